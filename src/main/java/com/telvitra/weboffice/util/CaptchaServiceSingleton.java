/*
 * Builds one DefaultManageableImageCaptchaService when the class loads and returns that same
 * object to every caller of getInstance.
 */
package com.telvitra.weboffice.util;

import com.octo.captcha.service.image.DefaultManageableImageCaptchaService;
import com.octo.captcha.service.image.ImageCaptchaService;

/**
 * Holds one shared image captcha service.
 */
public class CaptchaServiceSingleton {

	private static ImageCaptchaService instance = new DefaultManageableImageCaptchaService();

	public static ImageCaptchaService getInstance() {
		return instance;
	}
}
