/*
 * Builds HTML fragments for a storefront layout from a ConfigInfo: title, slogan and domain text,
 * logo, product search box and navigation links, and it also reads site files for a page body or a
 * raw response. Title, slogan and domain text all go through the inherited getText and differ only
 * in the last flag passed. getLogo falls back to title plus slogan text when no title image is
 * set.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LayoutWeb extends BasicWeb
{
	/**
	 * Passed to the BasicWeb constructor together with the session.
	 */
	public static final String KEY_CACHEMAP = "ly-web-cachemap";
		
	public LayoutWeb( HttpSession session, HttpServletRequest request )
	{
		super( session, KEY_CACHEMAP );
	}

	public String getTitleText( ConfigInfo cfInfo )
	{
		return getText( cfInfo.Title, cfInfo.TitleSize, cfInfo.TitleFont, cfInfo.TitleColor, false, false );
	}
	
	public String getSloganText( ConfigInfo cfInfo )
	{
		return getText( cfInfo.Slogan, cfInfo.SloganSize, cfInfo.SloganFont, cfInfo.SloganColor, false, false );
	}

	public String getDomainText( ConfigInfo cfInfo )
	{
		return getText( cfInfo.DomainContent, cfInfo.DomainSize, cfInfo.DomainFont, cfInfo.DomainColor, false, true );
	}

	public String getTitleImage( ConfigInfo cfInfo )
	{
		// A null or whitespace-only image name yields an empty string, so the caller can drop the
		// result straight into a tag. Otherwise the raw name is placed unescaped in a background
		// attribute.
		if( cfInfo.TitleImage == null || cfInfo.TitleImage.trim().length() <= 0 )
			return( "" );
		
		return( "background=\"/ctr/admin/util/displayimage.jsp?filename=" + cfInfo.TitleImage + "\"" );
	}

	public String getProductSearch( ConfigInfo cfInfo )
	{
		// A ProductSearch value of zero disables the widget; any other value renders it.
		if( cfInfo.ProductSearch == 0x00 )
			return( "" );
		
		// Produces the advanced-search link, a label, a text input named productname capped at 30
		// characters and a submit button, with every caption taken from getLabelText.
		StringBuffer sbPS = new StringBuffer();
		
		sbPS.append( "<font size=2><b><a href='" + encodedUrl( "index.jsp?action=advancesearch" ) + "' class='gen' title='" + getLabelText( cfInfo, "product-tip" ) + "'>" + getLabelText( cfInfo, "advanced-link" ) + "</a></b>" );
		sbPS.append( "&nbsp;&nbsp;&nbsp;<b>" + getLabelText( cfInfo, "productsea-lab" ) + "</b>&nbsp;</font>" );
		sbPS.append( "<input name='productname' size='18' maxlength='30'>&nbsp;&nbsp;" );
		sbPS.append( "<input type='submit' value='" + getLabelText( cfInfo, "go-but" ) + "' name='submit' title='" + getLabelText( cfInfo, "dosearch-tip" ) + "'>&nbsp;&nbsp;" );
		
		return( sbPS.toString() );
	}
	
	public String getLogo( ConfigInfo cfInfo, int nMaxWidth, int nMaxHeight )
	{
		if( cfInfo.TitleImage == null || cfInfo.TitleImage.trim().length() == 0 )
			return( "<b>" + getTitleText( cfInfo ) + "</b><br>" + getSloganText( cfInfo ) );
		
		// arWH holds the width at index 0 and the height at index 1, as computed by getImageWH
		// within the given limits.
		int[] arWH = getImageWH( cfInfo.TitleImage, nMaxWidth, nMaxHeight );
		
		// The path prefix depends on whether an HTTPS URL is configured: /ctr/web when one is
		// present, /web otherwise.
		if( getHttpsUrl() != null )
			return( "<IMG SRC=\"/ctr/web/getfile.jsp?action=GetImage&domain=" + getDomainName() + "&filename=" + getImageFileName( cfInfo.TitleImage ) + "\" width=" + arWH[0] + " height=" + arWH[1] + " alt=\"\" border=\"0\">" );
		else
			return( "<IMG SRC=\"/web/getfile.jsp?action=GetImage&domain=" + getDomainName() + "&filename=" + getImageFileName( cfInfo.TitleImage ) + "\" width2=" + arWH[0] + " height2=" + arWH[1] + " alt=\"\" border=\"0\">" );
	}

	public String getHtmlBodyContent( HttpServletRequest request )
	{
		String sFilename = request.getParameter( "filename" );
		String sFilePathName = getWebsitePath();

		// Puts exactly one separator between the website path and a name without a leading slash,
		// so "about.html" becomes path + "/about.html".
		if( sFilename == null || sFilename.charAt( 0 ) != '/' )
			sFilePathName += '/';

		sFilePathName += sFilename;

		// Wrapping the slash-normalised name in slashes lets a single "/../" search catch parent
		// segments at the start, middle or end. For example, "../x" becomes "/../x/" and matches.
		// Such names skip loading and get the not-found message.
		boolean bOutside = sFilename != null && ( "/" + sFilename.replace( '\\', '/' ) + "/" ).indexOf( "/../" ) != -1;
		String sContent = bOutside ? null : Utilities.loadTextFile( sFilePathName );
		
		if( sContent == null )
			return( "The file " + Utilities.escapeXMLData( sFilename ) + " could not be found." );

		// The body tag is located on a lowercased copy, and that index is then used on the
		// original text.
		int nStart = sContent.toLowerCase().indexOf( "<body" );
		int nEnd = sContent.length();
		
		if( nStart != -1 )
		{
			// Content starts just after the '>' that closes the body tag; if no '>' follows,
			// indexOf gives -1 and the +1 turns it into 0. Example: "<body class=x>Hi</body>"
			// gives start 14 and end 16, which returns "Hi".
			nStart = sContent.indexOf( ">", nStart+5 ) + 1;
			
			nEnd = sContent.toLowerCase().indexOf( "</body>" );
			
			if( nEnd == -1 )
				nEnd = sContent.length();
		}
		else
			nStart =0;
		
		return sContent.substring( nStart, nEnd );
	}
		
	public boolean getFileContent( HttpServletRequest request, HttpServletResponse response )
	{
		request.getParameter( "domain" );
		// The name passes through getImageFileName before the parent-segment check. Because the
		// rejection happens before response.reset, a refused request leaves the response
		// untouched.
		String sFilename = getImageFileName( request.getParameter( "filename" ) );
		
		String sFilePathName = getProductImagePath() + '/' + sFilename;
		if( sFilename == null || ( "/" + sFilename.replace( '\\', '/' ) + "/" ).indexOf( "/../" ) != -1 )
			return( false );
				
		response.reset();
		// The content type is derived from the file name by Utilities.getMimeType.
		response.setContentType( Utilities.getMimeType( sFilename ) );
		return writeOutput( sFilePathName, response );
	}
	
	public String getNavigationLinks( ConfigInfo cfInfo, String sClass )
	{
		StringBuffer sbLinks = new StringBuffer();
		
		// Each of the three links is emitted only when its flag is exactly 0x01. Each link passes
		// its own negative category id (-10, -11, -12) to the showproducts action and shows its
		// display name from cfInfo.
		if( cfInfo.NewArrivals == 0x01 )
		{
			sbLinks.append( "<A class=\"" + sClass + "\" href=\"" + encodedUrl( "index.jsp?action=showproducts&categoryid=-10" ) + "\">" );
			sbLinks.append( "<IMG src=\"/staticfile/web/images/tp01-2.gif\" border=0> " + cfInfo.NewName + "</A>&nbsp;&nbsp;" );
		}
			
		if( cfInfo.HotProducts == 0x01 )
		{
			sbLinks.append( "<A class=\"" + sClass + "\" href=\"" + encodedUrl( "index.jsp?action=showproducts&categoryid=-11" ) + "\">" );
			sbLinks.append( "<IMG src=\"/staticfile/web/images/tp01-2.gif\" border=0> " + cfInfo.HotName + "</A>&nbsp;&nbsp;" );
		}
			
		if( cfInfo.BestSellers == 0x01 )
		{
			sbLinks.append( "<A class=\"" + sClass + "\" href=\"" + encodedUrl( "index.jsp?action=showproducts&categoryid=-12" ) + "\">" );
			sbLinks.append( "<IMG src=\"/staticfile/web/images/tp01-2.gif\" border=0> " + cfInfo.BestName + "</A>&nbsp;&nbsp;" );
		}
			
		return( sbLinks.toString() );
	}	

}
