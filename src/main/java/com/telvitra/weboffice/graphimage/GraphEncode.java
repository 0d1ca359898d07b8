package com.telvitra.weboffice.graphimage;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image (a BufferedImage, as GraphImage makes) to a stream as GIF.
 */
public class GraphEncode {

	private Image m_Image;
	private OutputStream m_Out;

	public GraphEncode(Image image, OutputStream out) {
		m_Image = image;
		m_Out = out;
	}

	public void encode() throws IOException {
		if (!ImageIO.write((RenderedImage) m_Image, "gif", m_Out)) {
			throw new IOException("No GIF writer for this image");
		}
	}
}
