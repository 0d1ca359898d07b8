package com.telvitra.weboffice.graphimage;

import com.telvitra.weboffice.util.Utilities;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.imgscalr.Scalr;

public class ImageScale {

	/**
	 *  Load an image file, then scale it to the size provided, and save the scaled image into a new file.
	 *  the format type is decided by the extension name of the input file.
	 *  
	 *  @param sInputFile - The full path name of original image file
	 *  
	 *  @param sOutputFile - The full path name of saved image file
	 *
	 *  @return true/false
	 */
	public static boolean scaleImageFile(String sInputFile, 
                                         String sOutputFile, 
			                             int width, int height){
		try {
			File imgFl = new File(sInputFile);
			BufferedImage originalBufImage = ImageIO.read(imgFl);
			BufferedImage scaledImage = Scalr.resize(originalBufImage, Scalr.Method.SPEED, Scalr.Mode.FIT_TO_WIDTH, width, height, Scalr.OP_BRIGHTER);
			File outputfile = new File(sOutputFile);
			
			String fileExtension = sInputFile.substring(sInputFile.lastIndexOf(".")+1, sInputFile.length());
			ImageIO.write(scaledImage, fileExtension, outputfile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Convert base-64 code to binary data and save as a binary file
	 * 
	 * @param  sFilename - Who store the binary data
	 * @param  imageString - The base-64 code
	 */
	public static boolean writeBase64Image( String sFilename, String imageString ){
		byte[] btImage = decodeBase64Image( imageString );
		
		if( btImage == null || btImage.length == 0 ) {
			return false;
		}
		
		return Utilities.storeBinaryFile( sFilename, btImage );
	}
	
	/**
	 * Remove the data URL prefix of base 64 code string, and convert the remainder string to binary data.
	 * 
	 * @param  imageString
	 * @return binary data
	 */
    public static byte[] decodeBase64Image(String imageString) {   
        byte[] decodedBytes = Base64.decodeBase64(imageString.replace("data:image/png;base64,", "").getBytes());
        return decodedBytes;
    } 
    
    /**
     *  Load an binary data from binary file, and convert to base-64 code
     *  
     *  @param sFilename
     *  @return base-64 code
     */
	public static String loadBase64Image( String sFilename ) {
		byte[] btImage = Utilities.loadBinaryFile( sFilename );
		return encodeBase64Image( btImage );
	}
	
	/**
	 * Convert binary data to base-64 codes
	 * 
	 * @param btImage
	 */
	public static String encodeBase64Image(byte[] btImage) {   
        byte[] encodedBytes = Base64.encodeBase64( btImage ); 
        return new String(encodedBytes);
    } 
	
    /**
     * Convert Base64 string to BufferedImage
     * 
     * @param imageString
     * @return Convert Base64 code to a image object
     */
    public static BufferedImage decodeToImage(String imageString) {   
        BufferedImage image = null;   
        try {   
            byte[] imageByte = java.util.Base64.getMimeDecoder().decode(imageString);   
            ByteArrayInputStream bis = new ByteArrayInputStream(imageByte);   
            image = ImageIO.read(bis);   
            bis.close();   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return image;   
    }   
    
    /**
     * Convert BufferedImage object to Base64 string
     * 
     * @param image
     * @param type
     * @return base64 code
     */
    public static String encodeToString(BufferedImage image, String type) {   
        String imageString = null;   
        ByteArrayOutputStream bos = new ByteArrayOutputStream();   
  
        try {   
            ImageIO.write(image, type, bos);   
            byte[] imageBytes = bos.toByteArray();   
  
            imageString = java.util.Base64.getMimeEncoder().encodeToString(imageBytes);   
  
            bos.close();   
        } catch (IOException e) {   
            e.printStackTrace();   
        }
  
        return imageString;   
    }   
	
	
	
	public static void main(String[] args) throws Exception{
		String sSoureFolder = "E:\\WebSites\\sample\\photos\\12-2018";
		String sTargetFolder = "E:\\WebSites\\sample\\photos\\12-2018\\1024";
		try{
			java.io.File dir = new java.io.File( sTargetFolder );
			dir.mkdirs();
		}catch(Exception ex){
		}
		
		int nWidth = 1024;
		File file = new File( sSoureFolder );
	    File[] arFile = file.listFiles();
	    
	    for( int i=0; i<arFile.length; i++ ){
	    	if( !arFile[i].isDirectory() ){
	    		boolean bRet = false;
	    		try{
	    			byte[] btIn  = Utilities.loadBinaryFile( arFile[i].getAbsolutePath() );
	    			byte[] btOut = ImageRotate.tryRotate( btIn );
	    			Utilities.storeBinaryFile( arFile[i].getAbsolutePath(), btOut );
	    			
	    			bRet = scaleImageFile(  arFile[i].getAbsolutePath(), 
        				                    sTargetFolder + "\\" + arFile[i].getName(),
        				                    nWidth, 0 );
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		
	    		System.out.println( "" + (i+1) + ". " + sTargetFolder + "\\" + arFile[i].getName() + ", " + bRet );
	    	}
	    }
	}
}
