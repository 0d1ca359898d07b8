/*
 * Parses XML from a file path, a string or a stream and forwards each element's attributes and
 * text to a caller-supplied XmlInterface. Every public entry point funnels into startParse.
 * startParse builds a fresh SAX reader per call, disables external entities, attaches a
 * CallBackEvent handler and returns false on any exception. CallBackEvent keeps a text buffer
 * between events: startElement clears it and reports attributes, and endElement reports the text
 * only when it is non-empty.
 */
package com.telvitra.weboffice.util;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlSaxParser
{
  private XmlInterface m_XmlInterface;
  
  public XmlSaxParser(XmlInterface xmlface)
  {
    m_XmlInterface = xmlface;
  }
  
  /**
   * Passes no reader, so startParse takes the file branch.
   */
  public boolean startParseFile(String strXmlFile)
  {
    return startParse(strXmlFile, null);
  }  
  
  public boolean startParseContent(String strXmlContent)
  {
    // Null content returns false without creating a reader.
    if (strXmlContent != null)
    {
      // The string is turned into bytes under the UTF-8 name and read back through a UTF-8 reader,
      // so both sides of the round trip name the same charset.
      ByteArrayInputStream in = new ByteArrayInputStream(Utilities.getBytes(strXmlContent, "UTF-8"));
      return startParse(null, new InputStreamReader(in, Charset.forName("UTF-8")));
    }
    return false;
  }
  
  public boolean startParseInputStream(InputStream is)
  {
    // No charset is given, so the reader decodes with the platform default.
    InputStreamReader ir = new InputStreamReader(is);
    return startParse(null, ir);
  }  
  
  /**
   * One of the two arguments is expected to be non-null; when both are given, the filename wins.
   */
  private boolean startParse(String sFilename, InputStreamReader ir)
  {
    try
    {
      // Xerces for this reader only: as the JVM's org.xml.sax.driver it would also serve the JDK's XSLT, which it fails
      XMLReader xr = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      // Runs before parse so that entity handling is already set when the document is read.
      disableExternalEntities(xr);
      xr.setContentHandler(new CallBackEvent(m_XmlInterface));

      if(sFilename != null)
      {
        xr.parse(new InputSource(new FileReader(sFilename)));
      }
      else
      {
        xr.parse(new InputSource(ir));
      }
      // Callbacks may already have fired before an exception, so a false result does not mean
      // nothing was delivered.
      return true;
    }
    catch (Exception e)
    {
      // Parse errors and I/O errors such as a missing file are printed and reported as false.
      e.printStackTrace();
      return false;
    }
  }

  // Turns off resolving of external entities where the reader supports it
  private static void disableExternalEntities(XMLReader xr)
  {
    // Each feature has its own try, so an unsupported first feature does not stop the second from
    // being set.
    try
    {
      xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    }
    catch (SAXException e)
    {
      // feature not supported by this reader
    }
    try
    {
      xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (SAXException e)
    {
      // feature not supported by this reader
    }
  }
  
  public class CallBackEvent extends DefaultHandler
  {
    private XmlInterface m_XmlInterface;
    /**
     * Holds the text seen since the last start or end tag.
     */
    private CharArrayWriter contents = new CharArrayWriter();    
    
    public CallBackEvent(XmlInterface xmlface)
    {
      m_XmlInterface = xmlface;
    }
    
    public void startElement(String namespaceURI, String localName, String qName, 
        Attributes attr) throws SAXException
    {
      // Clearing here drops a parent's text that comes before a child: for <a>x<b>y</b>z</a> the
      // calls are handleNode("b","y") then handleNode("a","z"), and "x" is lost.
      contents.reset();
      
      Map mpAttrs = null;
      
      // Stays null when there are no attributes, and it is keyed by local name, so two attributes
      // with the same local name keep only the later value.
      if(attr!=null&&attr.getLength()>0)
      {
        mpAttrs = new HashMap();
        for(int i=0;i<attr.getLength();i++)
        {
          mpAttrs.put(attr.getLocalName(i), attr.getValue(i));
        }
      }
      
      if(m_XmlInterface!=null)
      {
	      m_XmlInterface.handleAttributes(localName, null, mpAttrs);
      }      
    }       
    
    public void characters( char[] ch, int start, int length )
      throws SAXException
    {
      // One text run can arrive in several calls, and appending joins the pieces.
      contents.write(ch, start, length);
    }
    
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {
      // Empty elements are skipped, but whitespace-only text has a non-zero size and is still
      // reported.
      if(m_XmlInterface!=null&&contents.size()>0)
      {
	      m_XmlInterface.handleNode(localName,contents.toString());
      }
      contents.reset();
    }
  } 

  public interface XmlInterface
  {
    public void handleNode(String elementName, String text);
    public void handleAttributes(String elementName, String text, Map attributes);
  }     
  
  public static void main(String[] argv)
  {
    System.out.println("Start parser.");
    String sFilename = "c:/reportinfo.xml";
    // With a null interface the null checks skip every callback, so this run only shows whether
    // the file parses.
    XmlSaxParser sxp = new XmlSaxParser(null);
    sxp.startParseFile(sFilename);
    System.out.println("End of parser");
  }
}
