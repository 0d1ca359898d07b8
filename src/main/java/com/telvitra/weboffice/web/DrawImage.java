/*
 * Renders a fixed title-bar picture onto a shared GraphImage canvas, then hands that canvas off as
 * a file, a byte array or a stream. The output methods write whatever m_gi holds, so DrawTitleBar
 * is called before them, as main does. Each method reports failure by printing the stack trace and
 * returning false or null rather than throwing.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.graphimage.GraphImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class DrawImage
{
	private GraphImage m_gi;
	
	public DrawImage()
	{
		m_gi = new GraphImage();
	}
	
	public boolean DrawTitleBar( String sDomainName, int nWidth, int nHeight )
	{
		Graphics g = null;
		
		try
		{
			// White fill over the whole canvas gives the background before the remote picture is
			// painted at 400x250 from the top-left corner.
			g = m_gi.createGraphics( nWidth, nHeight );
	       	g.setColor( new Color( 255, 255, 255 ) );
	    	g.fillRect( 0, 0, nWidth, nHeight );
		     
		     // The image is read over the network on every call; an I/O failure lands in the catch
		     // and the method returns false.
		     Image image = ImageIO.read(new URL(
             "http://www.sample-images.example/images/chemicalbond.gif"));
		     g.drawImage(image, 0, 0, 400, 250, null);
		     
	    	g.setColor( new Color( 0, 0, 0 ) );
		     g.setFont( new Font( "SansSerif", Font.PLAIN, 12 ) );
		     g.drawString( "(Indices Re-Based)", 100, 10 );

		     // vertical label, rotated by -90 degrees
		     AffineTransform at = new AffineTransform();
		     // Rotating the font by -90 degrees makes drawString lay the glyphs upward along the
		     // left edge, with the baseline starting at (10, 108).
		     at.rotate(Math.toRadians(-90));
		     Font f = new Font( "SansSerif", Font.PLAIN, 12 );
		     f=f.deriveFont(at);
		     g.setFont(f);
		     g.drawString( "I  N  D  E  X", 10, 108 );
		     
			return true;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return false;
		}		
	}

	public boolean writeImageFile( String sFilename )
	{
		return m_gi.writeToFile( sFilename );
	}
	
	/**
	 * The encoded image is buffered in memory; a failed write yields null rather than a partial
	 * array.
	 */
	public byte[] outputToByteArray( int nImageType )
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		if( outputToStream( out, nImageType ) )
			return( out.toByteArray() );
		else
			return( null );
	}
	
	public boolean outputToStream( OutputStream out, int nImageType )
	{
		boolean bRet = false;
		
		try
		{
			m_gi.writeOutput( out, nImageType );
			bRet = true;
		}
		catch( Exception ie )
		{
			ie.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Demo entry point: draws a 420x270 title bar, writes it to a fixed local path and prints
	 * whether the write succeeded.
	 */
	public static void main( String[] args )
	{
		DrawImage dr = new DrawImage();
		
		if( dr.DrawTitleBar( "test.cnn.com", 420, 270 ) )
		{
			String sPathFilename = "d:/test.jpg";
			boolean bRet = dr.writeImageFile( sPathFilename );
			
			System.out.println( "bRet = " + bRet + ", " + sPathFilename );
		}
	}
}
