package com.telvitra.weboffice.graphimage;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.imgscalr.Scalr;

public class Thumbnail {

	/**
	 * Scales an image file and writes it to sOutFile in the format of its extension; a '*' in sOutFile
	 * becomes "_<width>x<height>" of the result (see FileStorage.getCacheFilter).
	 * bScaleType: 0 fits in nMaxWidth x nMaxHeight (a side <= 0 is free), 1 scales to nMaxWidth,
	 * 2 scales to nMaxHeight, 3 covers nMaxWidth x nMaxHeight (ImageUtil crops the rest).
	 * @return {width, height} of the new image, or null when it was not made
	 */
	public static int[] scaleImageFile(String sInFile, String sOutFile, int nMaxWidth, int nMaxHeight, byte bScaleType) {
		try {
			BufferedImage image = ImageIO.read(new File(sInFile));
			if (image == null) {
				return null;
			}
			double dWidth = (double) nMaxWidth / image.getWidth();
			double dHeight = (double) nMaxHeight / image.getHeight();
			double dScale;
			if (bScaleType == 1 || (bScaleType == 0 && nMaxHeight <= 0)) {
				dScale = dWidth;
			} else if (bScaleType == 2 || (bScaleType == 0 && nMaxWidth <= 0)) {
				dScale = dHeight;
			} else if (bScaleType == 3) {
				dScale = Math.max(dWidth, dHeight);
			} else {
				dScale = Math.min(dWidth, dHeight);
			}
			int nWidth = Math.max(1, (int) Math.round(image.getWidth() * dScale));
			int nHeight = Math.max(1, (int) Math.round(image.getHeight() * dScale));

			BufferedImage thumb = Scalr.resize(image, Scalr.Method.QUALITY, Scalr.Mode.FIT_EXACT, nWidth, nHeight);
			String sFormat = sOutFile.substring(sOutFile.lastIndexOf('.') + 1).toLowerCase();
			if (!sFormat.equals("png") && !sFormat.equals("gif")) {
				thumb = JpegEncoder.getRGBImage(thumb);
			}
			if (!ImageIO.write(thumb, sFormat, new File(sOutFile.replace("*", "_" + nWidth + "x" + nHeight)))) {
				return null;
			}
			return new int[] {nWidth, nHeight};
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
