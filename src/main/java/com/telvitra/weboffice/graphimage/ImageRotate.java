/*
 * Straightens JPEG photos by reading their EXIF orientation with the metadata-extractor library,
 * building an AffineTransform that undoes it, and re-encoding the result as JPEG with ImageIO. The
 * core rotate reads from a file path when one is given, otherwise from a byte array, and writes
 * into a caller's stream that it closes. The wrappers differ on failure: the file variant with
 * size limits falls back to ImageUtil's thumbnail routine, tryRotate on bytes hands back its
 * input, and main batch-processes a folder.
 */
package com.telvitra.weboffice.graphimage;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.jpeg.JpegDirectory;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;


public class ImageRotate {

	public static String rotateImage( String inFile, int nMaxWidth, int nMaxHeight) {
		// Only '/' counts as a separator: "photos/a.jpg" gets the temporary name
		// "photos/<millis>-a.jpg", while a path with no '/' gets the timestamp prefixed to the
		// whole path.
		int nBackSlash = inFile.lastIndexOf("/");
		String outFile = inFile.substring(0, nBackSlash+1) + Calendar.getInstance().getTimeInMillis() + "-" + inFile.substring(nBackSlash+1);
		String sWH = rotateImage(inFile, outFile, nMaxWidth, nMaxHeight);
		// The original is deleted and the temporary file renamed over it; the results of delete
		// and renameTo are not checked.
		File file = new File(inFile);
		file.delete();
		File tempFile = new File(outFile);
		tempFile.renameTo(file);
		return sWH;
	}

	public static String rotateImage(String inFile, String outFile, int nMaxWidth, int nMaxHeight) {
		boolean bRet = false;
		try {
			OutputStream out = new FileOutputStream(outFile);
			bRet = rotate(inFile, null, out);
		}catch (Exception e) {e.printStackTrace();}
		// On success the size limits are not applied; they reach only the thumbnail routine, which
		// also runs when the output file could not be opened.
		if(bRet)
			return ImageUtil.getImageWidthHeight(outFile);
		return ImageUtil.thumbNailImageFile(inFile, outFile, nMaxWidth, nMaxHeight, false);
	}
	
	public static boolean tryRotate(String inFile, String outFile) {
		try {
			OutputStream out = new FileOutputStream(outFile);
			return rotate(inFile, null, out);
		}catch (Exception e) {e.printStackTrace();}
		return false;
	}
	
	public static byte[] tryRotate(byte[] btIn) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean bRet = rotate(btIn, out);
		// Failure returns the very input array, so a caller can only tell it from success by
		// reference comparison.
		if(bRet) return out.toByteArray();
		return btIn;
	}
		
	public static boolean rotate(byte[] btIn, OutputStream out) {
		return rotate(null, btIn, out);
	}

	public static boolean rotate(String inFile, byte[] btIn, OutputStream out) {
		boolean bRet = false;
		try {
			File imageFile = null;
			Metadata metadata;
			if(inFile != null) {
				imageFile = new File(inFile);
				metadata = ImageMetadataReader.readMetadata(imageFile);			
			}
			else
				metadata = ImageMetadataReader.readMetadata(new BufferedInputStream(new ByteArrayInputStream(btIn)), true);
			
            ExifIFD0Directory exifIFD0Directory = metadata.getDirectory(ExifIFD0Directory.class);
            JpegDirectory jpegDirectory = metadata.getDirectory(JpegDirectory.class);

            // If the EXIF directory or tag is missing, the exception is swallowed and orientation
            // stays 0, which the switch treats like 1 as an identity transform.
            int orientation = 0;            
            try {
                // 274 is the EXIF orientation tag
                orientation = exifIFD0Directory.getInt(274);
            } catch (Exception me) {
            }
            
            int width = jpegDirectory.getImageWidth();
            int height = jpegDirectory.getImageHeight();            

            AffineTransform affineTransform = new AffineTransform();

            switch (orientation) {
                case 1:
                    break;
                // Mirror: (x,y) goes to (width-x, y), so in a 400-pixel-wide image column 0
                // becomes column 400.
                case 2:
                    affineTransform.scale(-1.0, 1.0);
                    affineTransform.translate(-width, 0);
                    break;
                // Half turn: (x,y) goes to (width-x, height-y); in a 400x300 image corner (0,0)
                // lands at (400,300).
                case 3:
                    affineTransform.translate(width, height);
                    affineTransform.rotate(Math.PI);
                    break;
                case 4:
                    affineTransform.scale(1.0, -1.0);
                    affineTransform.translate(0, -height);
                    break;
                // Transpose: the mirror is applied first, then the -90 degree turn, sending (x,y)
                // to (y,x).
                case 5:
                    affineTransform.rotate(-Math.PI / 2);
                    affineTransform.scale(-1.0, 1.0);
                    break;
                // Quarter turn: (x,y) goes to (height-y, x); a 400x300 image yields x in 0..300
                // and y in 0..400, matching the swapped destination size.
                case 6:
                    affineTransform.translate(height, 0);
                    affineTransform.rotate(Math.PI / 2);
                    break;
                case 7:
                    affineTransform.scale(-1.0, 1.0);
                    affineTransform.translate(-height, 0);
                    affineTransform.translate(0, width);
                    affineTransform.rotate(3 *  Math.PI / 2);
                    break;
                case 8:
                    affineTransform.translate(0, width);
                    affineTransform.rotate(3 *  Math.PI / 2);
                    break;
                default:
                    break;
            }
            
    		BufferedImage originalImage;            
    		if(inFile != null)
    			originalImage = ImageIO.read(imageFile);
    		else
    			originalImage = ImageIO.read(new ByteArrayInputStream(btIn));
    		

    		AffineTransformOp affineTransformOp = new AffineTransformOp(affineTransform, AffineTransformOp.TYPE_BICUBIC);
            
            BufferedImage destinationImage;
            // only the 90/270 degree orientations (5-8) swap width and height
            if (orientation > 4) {
                destinationImage = new BufferedImage(originalImage.getHeight(), originalImage.getWidth(), originalImage.getType());
            } else {
                destinationImage = new BufferedImage(originalImage.getWidth(), originalImage.getHeight(), originalImage.getType());
            }
            destinationImage = affineTransformOp.filter(originalImage, destinationImage);
            // Output is re-encoded as JPEG even for orientation 1, where the transform changes
            // nothing.
            ImageIO.write(destinationImage, "jpg", out);
            out.close();
            bRet = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } finally {
			// The caller's stream is closed on every path; tryRotate can still read its
			// ByteArrayOutputStream afterwards because closing that class has no effect.
			try {if(out != null) out.close();}catch (Exception e) {}
		}
        return bRet;
    }
	
	/**
	 * Batch tool: copies each plain file of the source folder into the target folder, rotated when
	 * possible and unchanged otherwise, printing its index, target path and whether loading and
	 * storing succeeded.
	 */
	public static void main(String[] args) throws Exception {
		String sSoureFolder = "E:\\WebSites\\sitedemo\\PhotoSet\\2-9-2019";
		String sTargetFolder = "E:\\WebSites\\sitedemo\\PhotoSet\\2-9-2019\\1024";
		File dir;
		
		try {dir = new   File(sTargetFolder);dir.mkdirs();
		}catch (Exception e) {}
		File file = new   File(sSoureFolder);
		File[] arFile = file.listFiles();
		for(int i=0; i<arFile.length; i++) {
			if(arFile[i].isDirectory() == false) {
				boolean bRet = false;
				try {
					byte[] btIn = Utilities.loadBinaryFile(arFile[i].getAbsolutePath());
					byte[] btOut = tryRotate(btIn);
					Utilities.storeBinaryFile(sTargetFolder + "\\" + arFile[i].getName(), btOut);
					bRet = true;
				}catch (Exception e) {e.printStackTrace();}
				System.out.println("" + (i+1) + ". " + sTargetFolder + "\\" + arFile[i].getName() + ", " + bRet);
			}
		}		
	}
}
