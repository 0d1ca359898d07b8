/*
 * Encodes an image as JPEG at a chosen quality. Compress takes the first JPEG writer that ImageIO
 * offers and sets explicit compression at m_nQuality divided by 100, so 75 gives 0.75. It writes
 * the image only after getRGBImage has flattened it onto an opaque RGB canvas, and Thumbnail uses
 * getRGBImage too before writing formats other than PNG and GIF.
 */
package com.telvitra.weboffice.graphimage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image to a stream as JPEG of the given quality (0 to 100).
 */
public class JpegEncoder {

	private Image m_Image;
	private int m_nQuality;
	private OutputStream m_Out;

	public JpegEncoder(Image image, int nQuality, OutputStream out) {
		m_Image = image;
		m_nQuality = nQuality;
		m_Out = out;
	}

	public void Compress() throws IOException {
		// next() throws NoSuchElementException when no JPEG writer is installed.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// A quality outside 0 to 100 gives a value outside 0.0 to 1.0, which setCompressionQuality
		// rejects with IllegalArgumentException.
		param.setCompressionQuality(m_nQuality / 100f);
		ImageOutputStream out = ImageIO.createImageOutputStream(m_Out);
		writer.setOutput(out);
		writer.write(null, new IIOImage(getRGBImage(m_Image), null, null), param);
		writer.dispose();
		out.close();
	}

	// JPEG has no alpha: the image drawn on white
	static BufferedImage getRGBImage(Image image) {
		// With a null observer, an Image that is not yet loaded reports -1 for its sizes, and the
		// BufferedImage constructor then throws; a BufferedImage always reports its size.
		BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, Color.WHITE, null);
		g.dispose();
		return rgb;
	}
}
