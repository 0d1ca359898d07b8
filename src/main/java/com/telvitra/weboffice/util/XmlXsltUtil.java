/*
 * Produces bytes from XML and an XSLT stylesheet, either as plain stylesheet output for HTML or by
 * streaming the output as SAX events into a FOP Driver for the other formats. getTransformContent
 * works entirely in memory and returns null on failure. convertFO2PDF instead reads an existing FO
 * file and writes a PDF file. The load and store helpers are what main chains around the
 * transform.
 */
package com.telvitra.weboffice.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.messaging.MessageHandler;
import org.xml.sax.InputSource;

public class XmlXsltUtil
{
  /**
   * The format is compared case-insensitively, and a null or unknown format falls into the FOP
   * branch with the same renderer as PDF.
   */
  public static byte[] getTransformContent(String sXml, String sXslt, String sFormat)
  {
    ByteArrayOutputStream out = null;
    try 
    {
      // the XSLT stylesheet
      TransformerFactory factory = TransformerFactory.newInstance();
      // A malformed stylesheet throws a TransformerException subtype here, which the first catch
      // turns into a null result.
      Transformer transformer = factory.newTransformer(
          new StreamSource(new StringReader(sXslt)));

      // the XML which provides the input
      Source src = new StreamSource(new StringReader(sXml));

      // creation of transformation result
      Result result;
      out = new ByteArrayOutputStream();
      if("HTML".equalsIgnoreCase(sFormat))
      {
        // For HTML the transformer writes its output straight into the buffer.
        result = new StreamResult(out);
      }
      else
      {
	      // For the other formats the stylesheet output goes to FOP, which renders it as the
	      // transformer emits SAX events.
	      Driver driver = new Driver();
	      if("PDF".equalsIgnoreCase(sFormat))
	      {
	        driver.setRenderer(1);
	      }
	      else if("SVG".equalsIgnoreCase(sFormat))
	      {
	        driver.setRenderer(9);        
	      }
	      else if("SVG".equalsIgnoreCase(sFormat))
	      {
	        driver.setRenderer(9);        
	      }
	      else if("TXT".equalsIgnoreCase(sFormat))
	      {
	        driver.setRenderer(8);        
	      }
	      else if("PCL".equalsIgnoreCase(sFormat))
	      {
	        driver.setRenderer(6);        
	      }
	      else if("PS".equalsIgnoreCase(sFormat))
	      {
	        driver.setRenderer(7);        
	      }
	      else
	      {
	        driver.setRenderer(1);        
	      }      
	      // The driver writes its rendered bytes into the same buffer that is returned.
	      driver.setOutputStream(out);	
	      
		    result = new SAXResult(driver.getContentHandler());      
      }

      transformer.transform(src, result);
    }
    catch(TransformerException e)
    {
      e.printStackTrace();
      // Nulling the buffer makes the finally block skip the return, so the method ends with null.
      out = null;
    }
    catch(Exception fopExp)
    {
      fopExp.printStackTrace();
      out = null;
    }
    finally
    {
      if(out!=null)
      {
        try
        {
          out.close();
          // This returns from inside finally, so on success the buffer's bytes are the result.
          return out.toByteArray();
        }
        catch(IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
  
  /**
   * This is an instance method, unlike the static helpers.
   */
  public void convertFO2PDF(File fo, File pdf)
  throws IOException, FOPException
  {
    Driver driver = new Driver();
    Logger logger = new ConsoleLogger(ConsoleLogger.LEVEL_INFO);
    driver.setLogger(logger);
    // The screen logger is set through a static call, so it applies beyond this driver.
    MessageHandler.setScreenLogger(logger);
    driver.setRenderer(1);
    OutputStream out = new FileOutputStream(pdf);
    // The nested try blocks close the input before the output, and the output is still closed if
    // opening the input fails.
    try
    {
      driver.setOutputStream(out);

      InputStream in = new FileInputStream(fo);
      try
      {
        driver.setInputSource(new InputSource(in));
        driver.run();
      } 
      finally
      {
        in.close();
      }
    }
    finally
    {
      out.close();
    }
  }  
  
  public static String loadTextFile(String strFileName)
	{
		try
		{
		  StringBuffer sbContent = new StringBuffer();
		  // Reads in 1024-byte chunks and decodes each chunk with the platform default charset;
		  // any exception gives null.
		  InputStream is = new FileInputStream(strFileName);
		  byte[] buf = new byte[1024];
		  int bytes_read;
		  while((bytes_read=is.read(buf))!=-1)
		  {
		  	sbContent.append(new String(buf, 0, bytes_read));
		  }
		  is.close();
		  return sbContent.toString();
		}
		catch(Exception e)
		{
		  e.printStackTrace();
		  return null;
		}
	}
  
  public static boolean storeBytesFile(String strFileName, byte[] btContent)
  {
    try
    {
      // Replaces any existing file. Null content throws inside the try and gives false, which is
      // what happens in main when the transform has failed.
      OutputStream os = new FileOutputStream(strFileName);
      os.write(btContent);
      os.close();
      return true;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  public static void main(String[] args)
  {
    new XmlXsltUtil();
    System.out.println("Start of test....");
    
    String sXML = loadTextFile("C:/TEMP/coverpage.xml");
    String sXSLT = loadTextFile("C:/TEMP/coverpage.xsl");
    
    System.out.println("Transforming...");
    
    // The "pdf" argument matches case-insensitively and takes the FOP path.
    byte[] btContent = getTransformContent(sXML, sXSLT, "pdf");
    storeBytesFile("c:/Temp/coverpage1.pdf", btContent);
    
    System.out.println("End of test");
  }
}
