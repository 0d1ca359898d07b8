/*
 * Produces and checks digit-only image CAPTCHAs through one lazily built JCaptcha image service
 * held in a static field. The first getInstance call runs the private constructor, which
 * configures the service with the numeric engine and stores it. getImage asks that service for the
 * challenge tied to an id and encodes it as JPEG bytes, and validateInput checks an answer against
 * the same id, so both calls must use the id under which the image was issued.
 */
package com.telvitra.weboffice.graphimage;

import com.octo.captcha.CaptchaException;
import com.octo.captcha.component.image.backgroundgenerator.BackgroundGenerator;
import com.octo.captcha.component.image.backgroundgenerator.FunkyBackgroundGenerator;
import com.octo.captcha.component.image.fontgenerator.FontGenerator;
import com.octo.captcha.component.image.fontgenerator.TwistedAndShearedRandomFontGenerator;
import com.octo.captcha.component.image.textpaster.RandomTextPaster;
import com.octo.captcha.component.image.textpaster.TextPaster;
import com.octo.captcha.component.image.wordtoimage.ComposedWordToImage;
import com.octo.captcha.component.image.wordtoimage.WordToImage;
import com.octo.captcha.component.word.wordgenerator.RandomWordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;
import com.octo.captcha.service.CaptchaServiceException;
import com.octo.captcha.service.image.DefaultManageableImageCaptchaService;
import com.octo.captcha.service.image.ImageCaptchaService;
import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CaptchaService {

	/**
	 * Set only by the constructor; stays null until the first getInstance call.
	 */
	private static ImageCaptchaService instance = null;

	private CaptchaService() {
		DefaultManageableImageCaptchaService serv =
			new DefaultManageableImageCaptchaService();
		serv.setCaptchaEngine(new EngineNumeros());

		instance = serv;
	}

	public static ImageCaptchaService getInstance() {

		if (instance == null) {
					// The new object is discarded because the constructor itself stores the
					// configured service in instance.
					new CaptchaService();

		}

		return instance;
	}
		 
	public static byte[] getImage(String sCaptchaId) {

		try {
			BufferedImage challenge = null;
			// ask the service until it hands out a challenge image; a service error ends the attempt
			while ( challenge == null) {
				try {
					challenge = CaptchaService.getInstance().getImageChallengeForID(sCaptchaId);
				} catch (CaptchaException e) {
					e.printStackTrace();
					return null;
				} catch (CaptchaServiceException e) {
					e.printStackTrace();
					return null;
				}
			}


			// Encodes into memory so the caller gets the whole JPEG as one array; an encoding
			// failure falls through to return null.
			ByteArrayOutputStream jpegOutputStream = new ByteArrayOutputStream();
			ImageIO.write(challenge, "jpg", jpegOutputStream);

			return jpegOutputStream.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	public static boolean validateInput(String sCaptchaId, String sInput) {
		
		// Stays FALSE when the service throws, so a service failure reads as a wrong answer.
		Boolean isResponseCorrect = Boolean.FALSE;

		try {
			isResponseCorrect =
			CaptchaService.getInstance().validateResponseForID(
				sCaptchaId,
				sInput);
		} catch (CaptchaServiceException e) {
		}
		
		return isResponseCorrect.booleanValue();
	}


	 
	 /**
	  * An inner class, so new EngineNumeros() in the constructor takes its enclosing instance from
	  * that constructor.
	  */
	 class EngineNumeros extends ListImageCaptchaEngine {

		 protected void buildInitialFactories() {
			 // Accepts words of 5 to 8 characters, pasted in white onto a 200 by 36 background, in
			 // fonts sized 20 to 24.
			 TextPaster textPaster =
			 new RandomTextPaster(
			 new Integer(5),
			 new Integer(8),
 			Color.white);
			 BackgroundGenerator backgroundGenerator =
				 new FunkyBackgroundGenerator(new Integer(200), new Integer(36));
			
			 FontGenerator fontGenerator =
				 new TwistedAndShearedRandomFontGenerator(
					 new Integer(20),
					 new Integer(24));

			 WordToImage wordToImage =
					new ComposedWordToImage(
							fontGenerator,
							backgroundGenerator,
							textPaster);

			 // Words are drawn only from the ten digits, so every expected answer consists of
			 // digits alone.
			 addFactory(
					new GimpyFactory(
							new RandomWordGenerator("0123456789"), wordToImage));
		}
	}
}
