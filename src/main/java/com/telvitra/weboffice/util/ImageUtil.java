package com.telvitra.weboffice.util;

import com.telvitra.weboffice.graphimage.GraphImage;
import com.telvitra.weboffice.graphimage.Thumbnail;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Image helper: chart drawing, image sizing, thumbnails and cropping.
 *
 */
public class ImageUtil {
	//instance variable
	private GraphImage m_gi = new GraphImage ();
	
	// margins for the plot
	private static final int MARGIN_LEFT = 40;
	/**
	 * The bottom margin holds the rotated date labels and the legend row at nHeight - 15.
	 */
	private static final int MARGIN_TOP = 10;
	private static final int MARGIN_RIGHT = 20;
	private static final int MARGIN_BOTTOM = 100;
	
	/**
	 * Sizing modes chosen by nType in getImageFileSize; any other value makes it return null.
	 */
	public static final byte BESTSIZE_BESTZOOM = 0;
	public static final byte BESTSIZE_LIMITBOTH = 1;
	public static final byte BESTSIZE_LIMITWIDTH = 2;
	public static final byte BESTSIZE_LIMITHEIGHT = 3;
	
	/**
	 * Method to draw the selected chart (line or bar chart) in image
	 */
	public boolean drawChart(int nWidth, int nHeight, Color bkColor, String [] arDateFrame, 
			float [][] arLines, String [] arLabel, boolean bBar) {
		final int nOrginX = MARGIN_LEFT;
		final int nOrginY = MARGIN_TOP;
		int nSizeX = nWidth - MARGIN_LEFT - MARGIN_RIGHT;
		int nSizeY = nHeight - MARGIN_TOP - MARGIN_BOTTOM;
		
		int nLen = arLines.length;
		int nBottom = nOrginY + nSizeY;

		// The previous image is cleared before drawing. If no graphics can be made, false is
		// returned with nothing drawn.
		m_gi.clear();
		Graphics2D g = null;
		try {
			g = (Graphics2D) m_gi.createGraphics(nWidth, nHeight);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// fill background and draw border
		g.setColor(bkColor);
		g.fillRect(0, 0, nWidth, nHeight);
		g.setColor(new Color(0xc0, 0xc0, 0xc0));	// light gray line
		g.drawRect(0, 0, nWidth-1, nHeight-1);
		g.setColor(Color.darkGray);
		g.drawRect(nOrginX, nOrginY, nSizeX, nSizeY);

		// draw x-axis and labels
        AffineTransform at = new AffineTransform();
		at.rotate(Math.toRadians(-90));
		Font f = new Font("SansSerif", Font.PLAIN, 10);
		g.setColor(new Color(0x0, 0x0, 0x0));
		float fXSpace = (float) nSizeX / (arDateFrame.length-1);
		g.getFontMetrics();
		// The -90 degree font makes the date labels read bottom to top. They start nTextLen (70)
		// px below the axis, which is why MARGIN_BOTTOM is 100.
		g.setFont(f.deriveFont(at));
		
		int nTextLen = 70;
		for (int i=0; i < arDateFrame.length; i++) {
			int x = nOrginX + (int) (i*fXSpace);
			
			String [] arFromTo = arDateFrame[i].split("!");
			
			// draw tick mark
			g.drawLine(x, nOrginY + nSizeY, x, nOrginY + nSizeY + 6);

			g.drawString(arFromTo[0], x-10+1, nOrginY + nSizeY + nTextLen);
			g.drawString("|", x+2, nOrginY + nSizeY + nTextLen/2 + 6);
			g.drawString(arFromTo[1], x+10+4, nOrginY + nSizeY + nTextLen);			
		}

		// find minimum and maximum over all values
		float fMinValue, fMaxValue;
		fMaxValue = fMinValue = arLines[0][0];
		for (int j=0; j < arLines[0].length; j++) {
			for (int i=0; i < nLen; i++) {
				// Negative values are set to 0 in the caller's array itself, so the caller sees
				// the clamped data afterwards.
				if (arLines[i][j] < 0) arLines[i][j] = 0;
				if (fMaxValue < arLines[i][j]) fMaxValue = arLines[i][j];
				if (fMinValue > arLines[i][j]) fMinValue = arLines[i][j];
			}
		}

		// fMaxValue becomes the top of the plot: nHeight 400 gives nSizeY 290, and a maximum of 58
		// gives a scale of 5.0 px per unit.
		float fScale = nSizeY / fMaxValue;
		
		// draw y-axis and labels
		int nYSteps = 10;
		// With a maximum of 10 or less, the step count is its integer part, so a maximum of 7
		// gives 7 grid steps of 1.0.
		if (fMaxValue <= 10) nYSteps = (int)fMaxValue;
		float fYSpace = fMaxValue / nYSteps;
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));

		g.setColor(new Color(0xc0, 0xc0, 0xc0));	// light gray line
		for (int i=1; i < nYSteps; i++) {
			int y = nBottom - (int)(fScale * i*fYSpace);
			g.drawLine(nOrginX, y, nOrginX+nSizeX, y);
		}
		
		g.setColor(Color.BLACK);
		for (int i=1; i < nYSteps; i++) {
			int y = nBottom - (int)(fScale * i*fYSpace);
			g.drawLine(nOrginX -6, y, nOrginX, y);

			String sYLabel = Utilities.getNumberFormat(i*fYSpace, 'n', 0);
			g.drawString(sYLabel, nOrginX - 30, y+6);
		}
		// can't miss the maximum value; need to draw last one too.
		g.drawLine(nOrginX -6, nOrginY, nOrginX, nOrginY);
		String sYLabel = Utilities.getNumberFormat(fMaxValue, 'n', 0);
		g.drawString(sYLabel, nOrginX - 30, nOrginY + 6);

		// draw each curve, with point marks.
		int blockWidth = 8;
		int barWidth = 12;
		int totalBarWidth = arLines[0].length * barWidth;	// space of width
		
		// draw legend
		int nLabelX = MARGIN_LEFT;
		int nLabelY = nHeight - 15;
		
		g.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		for (int j=0; j < arLines[0].length; j++) {
			// set color of each curve
			Color color;
			// Series from index 7 on are all yellow.
			if (j == 0) color = Color.BLUE;
			else if (j == 1) color=Color.RED;
			else if (j == 2) color=Color.GREEN;
			else if (j == 3) color=Color.MAGENTA;
			else if (j == 4) color=Color.BLACK;
			else if (j == 5) color=Color.CYAN;
			else if (j == 6) color=Color.PINK;
			else color=Color.YELLOW;
			g.setColor(color);
			
			int x1=0, y1=0;
			for (int i=0; i < nLen; i++) {
				// draw each data point
				int x = nOrginX + (int) (i*fXSpace);
				int y = nBottom - (int)(fScale * arLines[i][j]);
				
				// in case of overflow
				if (y < nOrginY) y = nOrginY;
				
				// draw bar (column) for each data
				if (bBar) {
					// fill the rect of each bar.
					int nLeftBar = x+j*barWidth - totalBarWidth/2;
					if (i == 0) nLeftBar+=totalBarWidth/2;
					else if (i == nLen-1) nLeftBar-=totalBarWidth/2;
					g.fillRect(nLeftBar, y, barWidth, nBottom - y);
				}
				else {
					// draw each data pointer box
					g.fillRect(x-blockWidth/2, y - blockWidth/2, blockWidth, blockWidth);
				
					if (i > 0) {
						// draw line for each piece
						g.drawLine(x1, y1, x, y);
					}
				}
				
				// Kept so the next point can be joined to this one; in bar mode they are unused.
				x1 = x;
				y1 = y;
			} // end for i

			// draw block of label color, at the bottom
			if (bBar) {
				// draw label box too
				g.fillRect(nLabelX+barWidth, nLabelY-barWidth/2, barWidth, barWidth);
				g.drawString(arLabel[j], nLabelX + 3*barWidth, nLabelY + 4);
			}
			else {
				// draw label box too
				g.drawLine(nLabelX, nLabelY, nLabelX+3*blockWidth, nLabelY);
				g.fillRect(nLabelX+blockWidth, nLabelY - blockWidth/2, blockWidth, blockWidth);
				g.drawString(arLabel[j], nLabelX + 3*blockWidth + 5, nLabelY + 4);
			}
			
			// Each legend entry advances by nWidth / series - 40: 600 px with 4 series gives 110
			// px.
			nLabelX += (nWidth / arLines[0].length) - 40;

		} // end for j
		
		return true;
	}

	// outputs the image to a file.
	public boolean outputToFile(String strFilename) {
		boolean bRet = false; //success?
		try {
			m_gi.writeToFile(strFilename);
			bRet = true;
		}
		catch(Exception ie) {
			ie.printStackTrace();
		}
		
		return bRet;
	}

	/**
	 *  to save the stream to given file; an existing file is overwritten.
	 * @param in
	 * @param strFilename
	 * @return
	 */
	public boolean writeOutput(InputStream in, String strFilename) {
		boolean bRet = false; //success?
		try {
			// Both streams are closed at the end of the loop, so the caller's input stream is used
			// up and closed on success.
			OutputStream out = new FileOutputStream(strFilename);
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int bytes_read;
			while ((bytes_read = in.read(buf)) != -1)
				out.write(buf, 0, bytes_read);
			
			out.close();
			in.close();
			bRet = true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	// outputs to a byte array.
	public byte[] outputToByteArray() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// null signals that writing the image failed.
		if (outputToStream(out)) {
			return out.toByteArray();
		}
		return null;
	}

	// outputs to a stream.
	public boolean outputToStream(OutputStream out) {
		boolean bRet = false; //success?
		try {
			m_gi.writeOutput(out, 1);	
			bRet = true;
		}
		catch(Exception ie) {
			ie.printStackTrace();
		}
		
		return bRet;
	}
	

    /**
     * Get the dimensions of the image in a file or at a URL
     * 
     * @param sFilenameOrUrl
     * @return get string of width and height separated by an X
     */
  public static String getImageWidthHeight(String sFilenameOrUrl) {
		try {
			Image image;
			// Only these schemes are loaded as a URL; anything else is treated as a file path.
			if (sFilenameOrUrl.startsWith("http:") || sFilenameOrUrl.startsWith("https:") 
					|| sFilenameOrUrl.startsWith("ftp:")) {
				URL urlObj = new URL (sFilenameOrUrl);
				image = new ImageIcon(urlObj).getImage();
			}
			else {
				image = new ImageIcon(sFilenameOrUrl).getImage();
			}
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			return w + "x" + h;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// "-1x-1" on error matches the startsWith("-1") checks in the thumbnail methods.
		return "-1x-1";
	}
	/**
	 * Get the dimensions of the image in byte array
	 * 
	 * @param btData
	 * @return get string of width and height separated by an X
	 */
  public static String getImageWidthHeight(byte [] btData) {
		try {
			Image image = new ImageIcon (btData).getImage();
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			return w + "x" + h;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return "-1x-1";
	}
	
	/**
	 * Get image tag with suggest image width and height, using browser fit to fit image to the display
	 * 
	 * @param sFilePathName
	 * @param sImageSrc
	 * @return
	 */
  public static String getImageTag(String sFilePathName, String sImageSrc, byte nType, int nMaxWidth, int nMaxHeight, 
		int nBorder) {
	  
	  int [] arWH = getImageFileSize(sFilePathName, nType, nMaxWidth, nMaxHeight);
		if (null != arWH) {
			return "<IMG SRC='" + sImageSrc + "' width='"  
				+ arWH[0] + "' height='" + arWH[1] + "' alt='' border='" + nBorder + "'>";
		}
		return "<IMG SRC='" + sImageSrc + "' alt='' border='" + nBorder + "'>";
	}

  public static int [] getImageFileSize(String sFilePathName, byte nType, int nMaxWidth, int nMaxHeight) {
		String sWH = ImageUtil.getImageWidthHeight(sFilePathName);
		String [] arWH = sWH.split("x");
		int [] arWidthHeight = new int[2];
		arWidthHeight[0] = Utilities.getInt(arWH[0], 0);
		arWidthHeight[1] = Utilities.getInt(arWH[1], 0);
		
		// A width of 0 or less, as from the "-1x-1" error result, gives null. getImageTag then
		// writes the tag without width and height.
		if (null != arWidthHeight && arWidthHeight[0] > 0) {
			if (nType == BESTSIZE_BESTZOOM) return getImageFitSize(arWidthHeight[0], arWidthHeight[1], nMaxWidth, nMaxHeight);
			else if (nType == BESTSIZE_LIMITBOTH) return getImageLimitedSize(arWidthHeight[0], arWidthHeight[1], nMaxWidth, nMaxHeight);
			else if (nType == BESTSIZE_LIMITWIDTH) return getImageSizeLimitedByWidth(arWidthHeight[0], arWidthHeight[1], nMaxWidth);
			else if (nType == BESTSIZE_LIMITHEIGHT) return getImageSizeLimitedByHeight(arWidthHeight[0], arWidthHeight[1], nMaxHeight);
		}

		return null;
}
  
  /**
   * A limit width of 0 or less keeps the original size. Otherwise the image fits the box keeping
   * its ratio, and it can grow as well as shrink. Example: 800x600 into 160x160 has box ratio 1.0
   * < 1.333, so the height becomes 160/1.333 = 120, giving 160x120.
   */
  public static int [] getImageFitSize(int nWidth, int nHeight, int nMaxWidth, int nMaxHeight) {
		// compute new coordinates of the original image
		if (nMaxWidth <= 0) {
			nMaxWidth = nWidth;
			nMaxHeight = nHeight;
		}
		else {
			double thumbRatio = (double)nMaxWidth / (double)nMaxHeight;
			double imageRatio = (double)nWidth / (double)nHeight;
			
			if (thumbRatio < imageRatio) {
				nMaxHeight = (int)(nMaxWidth / imageRatio);
			} else {
				nMaxWidth = (int)(nMaxHeight * imageRatio);
		  }
		}
		
		return new int [] {nMaxWidth, nMaxHeight};
  }

  // Ensure the image is not larger than the limit size.
  public static int [] getImageLimitedSize(int nWidth, int nHeight, int nMaxWidth, int nMaxHeight) {
		// Only an image strictly smaller in both directions keeps its size, so small images are
		// never enlarged; 100x50 with limit 200x200 stays 100x50.
		if (nWidth < nMaxWidth && nHeight < nMaxHeight) {
			return new int [] {nWidth, nHeight};
		}
	  	return getImageFitSize(nWidth, nHeight, nMaxWidth, nMaxHeight);
  }

  // Ensure the image is not larger than the limit size.
  public static int [] getImageSizeLimitedByWidth(int nWidth, int nHeight, int nMaxWidth) {
		// Never enlarges: 1000x500 with limit 400 becomes 400x200.
		if (nWidth > nMaxWidth) {
			  double imageRatio = (double)nWidth / (double)nHeight;
			  nHeight = (int)(nMaxWidth /imageRatio);
			  nWidth = nMaxWidth;
	  	}
	  	
		return new int [] {nWidth, nHeight};
  }

  // Ensure the image is not larger than the limit size.
  public static int [] getImageSizeLimitedByHeight(int nWidth, int nHeight, int nMaxHeight) {
		// Never enlarges: 300x900 with limit 300 has ratio 3, giving 100x300.
		if (nHeight > nMaxHeight) {
			  double imageRatio = (double)nHeight / (double)nWidth;
			  nWidth = (int)(nMaxHeight / imageRatio);
			  nHeight = nMaxHeight; 
	  	}
	  	
	  	return new int [] {nWidth, nHeight};
 }

	/**
	 * Create thumb for given image file
	 *
	 * @param sFilePathName
	 * @param nMaxWidth
	 * @param nMaxHeight of image ; if image is small than both, don't do the conversion
	 * @return file length if transfer is successful
	 */
	public static long thumbNailImageFile(String sFilePathName, int nMaxWidth, int nMaxHeight) {		
		if (!Utilities.isImageFile(sFilePathName)) return 0;	// not image file
		
  	// invoke thumbnail to resize
  	int nIndex = sFilePathName.lastIndexOf (".");
  	// The name needs a "." or substring throws. The temporary output always ends in "-temp.jpg".
  	String sTempFileName = sFilePathName.substring(0, nIndex) + "-temp.jpg";			  

  	// once a jpg file will be generated for upload.
  	long nFileSize = ImageUtil.thumbNailImageFile(sFilePathName, sTempFileName, nMaxWidth, nMaxHeight);
  	
	  // The original is deleted and replaced only when a thumbnail was written, so the file keeps
	  // its name but holds the new content.
	  if (nFileSize > 0) {
		  	// delete original file first
  			File file = new File (sFilePathName);
  			file.delete();

  			// rename given file
  			File tempFile = new File (sTempFileName);
  			tempFile.renameTo(file);
	  }
  	
  	return nFileSize;
  }
 
	/**
	 * Create thumb for given image file
	 *
	 * @param sFilePathName
	 * @param sNewFileName
	 * @param nMaxWidth
	 * @param nMaxHeight of image ; if image is small than both, don't do the conversion
	 * @return file length if transfer is successful
	 */
	public static long thumbNailImageFile (
			String sFilePathName,
			String sNewFileName,
			int nMaxWidth,
			int nMaxHeight
	) {
		String sWH = ImageUtil.getImageWidthHeight(sFilePathName);
		
		// scale type passed on to Thumbnail.scaleImageFile
		byte bScaleType = 0;
		// When the size cannot be read, no early return is made and scaling is tried with type 0.
		if (!sWH.startsWith("-1")) {
			String [] arWH = sWH.split("x");
			int nWidth = Utilities.getShort(arWH[0], (short)-1);
			int nHeight = Utilities.getShort(arWH[1], (short)-1);
			
			// just check the maximum limit and not minimum
			if (nMaxWidth <= 0) {
				if(nHeight < nMaxHeight) return 0;
				else bScaleType = 2;
			}
			else if (nMaxHeight <= 0) {
				if(nWidth < nMaxWidth) return 0;
				else bScaleType = 1;			
			}
			else { // both has values
				if(nWidth <= nMaxWidth && nHeight <= nMaxHeight) return 0;		// don't do it
			}
		}
		
  	int [] arWH = Thumbnail.scaleImageFile (
  			sFilePathName,
  			sNewFileName,
  			nMaxWidth, // maximum width of the thumbnail
  			nMaxHeight,// maximum height of the thumb nail
  			bScaleType
  	);		

	  if (null != arWH) {
			File file = new File (sNewFileName);
		  	// The result is the length of the written thumbnail; 0 always means no thumbnail was
		  	// made.
		  	return file.length();
	  }
	  
	  return 0;
  }
 
	/**
	 * Create thumb for given image file
	 *
	 * @param sFilePathName
	 * @param sNewFileName
	 * @param nMaxWidth
	 * @param nMaxHeight of image ; if image is small than both, don't do the conversion
	 * @param bMatch match the exact width and height requested
	 * @return
	 */
	public static String thumbNailImageFile (
			String sFilePathName,
			String sNewFileName,
			int nMaxWidth,
			int nMaxHeight,
			boolean bMatch
	) {
		String sWH = ImageUtil.getImageWidthHeight(sFilePathName);
		
		// scale type passed on to Thumbnail.scaleImageFile
		byte bScaleType = 0;
		if (!sWH.startsWith("-1")) {
			String [] arWH = sWH.split("x");
			int nWidth = Utilities.getShort(arWH[0], (short)-1);
			int nHeight = Utilities.getShort(arWH[1], (short)-1);
			
			// just check the maximum limit and not minimum
			if (nMaxWidth <= 0) {
				// The original size is returned when no scaling is needed, and null when scaling
				// fails.
				if(nHeight < nMaxHeight) return sWH;	// don't do it
				else bScaleType = 2;
			}
			else if (nMaxHeight <= 0) {
				if(nWidth < nMaxWidth) return sWH;	// don't do it
				else bScaleType = 1;			
			}
			else { // both has values
				if(nWidth <= nMaxWidth && nHeight <= nMaxHeight) return sWH;		// don't do it
			}
		}
		
		// Exact matching applies only when both limits are given.
		if (bMatch && bScaleType == 0) bScaleType = 3;
		
  	int [] arWH = Thumbnail.scaleImageFile (
  			sFilePathName,
  			sNewFileName,
  			nMaxWidth, // maximum width of the thumbnail
  			nMaxHeight,// maximum height of the thumb nail
  			bScaleType
  	);		

	  if (null != arWH) {
				// resize was created
				if (bScaleType == 3) {
					if (arWH[0] > nMaxWidth || arWH[1] > nMaxHeight) {
						// should have same width or height; no more than the requested size.
						// for maximum 160 x 120,
						//		if image is best fit to 160 x 140, will show exactly to 160 x 120
						//		if the image is best fit to 160 x 160, image will still be best fit to 160 x 120
						// Process: scale image to best size, and then crop the image.
						
						if (arWH[0] > nMaxWidth) arWH[0] = nMaxWidth;
						if (arWH[1] > nMaxHeight) arWH[1] = nMaxHeight;						
						
						// crop the image with given parameters
						if (corpImage(sNewFileName, 0, 0, arWH[0], arWH[1])) {
							// After cropping from the top-left corner, the file has exactly the
							// requested size.
							return nMaxWidth + "x" + nMaxHeight;
						}
					}
				}
		  		
				return arWH[0] + "x" + arWH[1];
		  }
		  
		  return null;
  }
 
	/**
	 * Create thumb in byte array for given image file content
	 *
	 * @param btContent
	 * @param sUploadFilename
	 * @param nMaxWidth
	 * @param nMaxHeight of image ; if image is small than both, don't do the conversion
	 * @return content of the thumb, or the given content if no thumb was made
	 */
	public static byte[] thumbNailImageFile (
		byte [] btContent,
		String sUploadFilename,
		int nMaxWidth,
		int nMaxHeight
			) {
		String sWH = ImageUtil.getImageWidthHeight(btContent);
		
		// scale type passed on to Thumbnail.scaleImageFile
		byte bScaleType = 0;
		if (!sWH.startsWith("-1")) {
			String [] arWH = sWH.split("x");
			int nWidth = Utilities.getShort(arWH[0], (short)-1);
			int nHeight = Utilities.getShort(arWH[1], (short)-1);
			
			// just check the maximum limit and not minimum
			if (nMaxWidth <= 0) {
				if(nHeight < nMaxHeight) return btContent;
				else bScaleType = 2;
			}
			else if (nMaxHeight <= 0) {
				if(nWidth < nMaxWidth) return btContent;
				else bScaleType = 1;			
			}
			else { // both has values
				if(nWidth <= nMaxWidth && nHeight <= nMaxHeight) return btContent;
			}
		}
		
		// only the bare file name, so the upload name cannot leave the temp directory
		String sTempFile1 = System.getProperty("java.io.tmpdir") + "/" + getFilename(sUploadFilename);
		// A unique name keeps the scaled output apart from the stored upload file.
		String sTempFile2 = System.getProperty("java.io.tmpdir") + "/" + Utilities.getUniqueId(10) + ".jpg";
		Utilities.storeBinaryFile(sTempFile1, btContent);

		int [] arWH = Thumbnail.scaleImageFile (
			sTempFile1,
			sTempFile2,
			nMaxWidth, // maximum width of the thumbnail
			nMaxHeight,// maximum height of the thumb nail
			bScaleType
		);		

		if (null != arWH) {
			// resize was created; delete old file
			File file = new File (sTempFile1);
			file.delete();
			
			// load binary of the file.
			byte [] newContent = Utilities.loadBinaryFile(sTempFile2);
			
			// now delete new file.
			file = new File (sTempFile2);
			file.delete();
			if (null != newContent) {
				return newContent;
			}
		}
	  
		// The original content is returned when no thumbnail was made or it could not be loaded.
		return btContent;
	}

	public static String getFilename(String sPathFilename) {
	  	// Null for an empty name.
	  	if (Utilities.getValueLength(sPathFilename) == 0) return null;
  	
	  	// find the separator
	  	int nIndex = Math.max(sPathFilename.lastIndexOf("\\"), sPathFilename.lastIndexOf("/"));
		if (nIndex == -1) nIndex = sPathFilename.lastIndexOf("/");

		if (nIndex != -1) {
			return sPathFilename.substring(nIndex+1);
		}
		
		return sPathFilename;
	}

    /**
     * Method to crop the image in place
     * x = from left, y = from top
     * @param inFile In image file
     * @param x
     * @param y
     * @param nWidth
     * @param nHeight
     */
    public static boolean corpImage(String inFile, int x, int y, int nWidth, int nHeight) {
    	// A backslash is looked for first. The cropped copy gets the current milliseconds as a
    	// prefix in the same directory, so it cannot take the input's name. Without a separator it
    	// goes to the working directory.
    	int nIndex = inFile.lastIndexOf("\\");
   		if (nIndex == -1) nIndex = inFile.lastIndexOf("/");
   		String sOutFile = inFile.substring(0, nIndex+1) + Calendar.getInstance().getTimeInMillis() +
					"-" + inFile.substring(nIndex+1);
   		
   		boolean bRet = corpImage(inFile, sOutFile, x, y, nWidth, nHeight);
   		// The input is replaced only after a successful crop, by deleting it and then renaming the
   		// copy.
   		if (bRet) {
   			// delete original file first
   			File rnFile = new File (sOutFile);
  			File file = new File (inFile);
  			file.delete();
  			rnFile.renameTo(file);
   		}
   		
   		return bRet;
    }
    
    /**
     * Method to crop the image
     * x = from left, y = from top
     * @param inFile In image file
     * @param sOutFile Out file path
     * @param x
     * @param y
     * @param nWidth
     * @param nHeight
     */
    public static boolean corpImage(String inFile, String sOutFile, int x, int y, int nWidth, int nHeight) {
        //Returns a sub-image defined by a specified rectangular region.
        try {
			BufferedImage image = ImageIO.read(new File(inFile));
			// A rectangle outside the image throws, and the catch turns that into false.
			BufferedImage out = image.getSubimage(x, y, nWidth, nHeight);
			
			int nIndex = inFile.lastIndexOf(".");
	       // The format name is the input's extension, so the output keeps the input's format.
	       ImageIO.write(out, inFile.substring(nIndex+1), new File(sOutFile));
       
	       return true;
		} catch (Exception e) {
			return false;
        }
    } 
    
    public static void main(String[] args) {
    	// test code
		System.out.println("Start to create image:");
    	
		ImageUtil.getImageWidthHeight("E:/WebSites/demo/shop/sample.jpg");
		
		System.out.println("End of write to file");
	}

	
}
