/*
 * Holds one in-memory ARGB image that callers draw on through createGraphics and then encode as
 * GIF via GraphEncode or as JPEG via JpegEncoder at quality 100. The write methods report success
 * as a boolean and record the reason for any failure in a field read back with getError, which
 * reflects only the latest write call.
 */
package com.telvitra.weboffice.graphimage;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GraphImage {
	
	public static final int IMAGETYPE_GIF = 1;
	public static final int IMAGETYPE_JPEG = 2;
	
	public static final int IMAGEERROR_NOERROR = 0;
	public static final int IMAGEERROR_UNSUPPORT = 1;
	public static final int IMAGEERROR_NOTCREATE = 2;
	public static final int IMAGEERROR_EXCEPTION = 3;

	public Graphics createGraphics(int width, int height) {
		return createImage(width, height).getGraphics();
	}

	/**
	 * Each call replaces the held image, so drawing done through Graphics from an earlier call is
	 * not what gets written.
	 */
	public Image createImage(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		return image;
	}
	
	public boolean writeToFile(String filename) {
		error = IMAGEERROR_NOERROR;
		int type = 0;
		
		if(filename != null) {
			// The type comes from the first matching substring anywhere in the name, so
			// "a.gif.jpg" is written as GIF; a name with none of them leaves type 0, which
			// writeOutput rejects as unsupported.
			if(filename.indexOf(".gif") != -1)
				type = IMAGETYPE_GIF;
			else if(filename.indexOf(".jpg") != -1)
				type = IMAGETYPE_JPEG;
			else if(filename.indexOf(".jpeg") != -1)
				type = IMAGETYPE_JPEG;
		}
		
		boolean bRet = false;
		try {
			// The file is opened, and so created or truncated, before writeOutput checks that an
			// image exists and that the type is supported.
			OutputStream out = new FileOutputStream(filename);
			bRet = writeOutput(out, type);
			out.close();
		}
		catch(IOException io) {
			error = IMAGEERROR_EXCEPTION;
			io.printStackTrace();
		}
		return bRet;		
	}

	public boolean writeOutput(OutputStream out, int type) {		
		
		error = IMAGEERROR_NOERROR;
		if(image == null) {
			error = IMAGEERROR_NOTCREATE;
			return false;			
		}
		
		if (type != IMAGETYPE_GIF && type != IMAGETYPE_JPEG) {
			error = IMAGEERROR_UNSUPPORT;
			return false;
		}

		boolean bRet = false;
		try {
			if (type == IMAGETYPE_GIF) {
				GraphEncode ge = new GraphEncode(image, out);
				ge.encode();
			}
			else {
				int quality = 100;
				JpegEncoder jpg = new JpegEncoder(image, quality, out);
				jpg.Compress();
			}
			
			bRet = true;
		}
		catch(Exception io) {
			error = IMAGEERROR_EXCEPTION;		
			io.printStackTrace();
		}
		
		return bRet;
	}

	public int getError() {
		return error;		
	}

	public void clear() {
		if(image != null)
			image.getGraphics().dispose();
		if(frame != null)
			frame.removeNotify();			
    	frame = null;
    	image = null;
	}

	private Frame frame = null;
    private Image image = null;
	private int error;
}
