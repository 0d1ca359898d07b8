/*
 * Serves file downloads for a domain. beginAccess must run first: it resolves and stores the
 * domain from the URL, sets the root path, then logs and counts the action hit. The downloadFile
 * overload that takes a request relies on that stored domain to find the DownloadInfo by its
 * download number, rejects missing or expired entries, and streams the file from the private
 * online products folder. The other overload streams a file from the product image path under a
 * name the caller gives, without looking up a record.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.database.Download;
import com.telvitra.weboffice.database.PageHit;
import com.telvitra.weboffice.model.DownloadInfo;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class OneTimeWeb extends BasicWeb
{
	/**
	 * Stays true until beginAccess runs; after that it records whether the session lacked a
	 * domainname attribute. It is only printed by finishAccess.
	 */
	private boolean m_bNewSession;
	private String m_sDomainName;
	
	public OneTimeWeb( HttpSession session )
	{
		m_Session = session;
		m_bNewSession = true;
	}

	public boolean beginAccess( HttpSession session, HttpServletRequest request, String sRealPath )
	{
		// The session is checked for a domainname attribute before the domain is resolved from the
		// URL.
		m_bNewSession = ( session.getAttribute( "domainname" ) == null );
		m_sDomainName = getDomainNameFromUrl( session, request, false );
		
		// When no domain is found the method returns false, and nothing is logged or counted.
		if( m_sDomainName != null )
		{
			setRootPath( sRealPath );
			m_Manager.writeToLogFile( m_sDomainName, 4097, null, request.getParameter( "action" ) );
			PageHit.updateActionHit( m_sDomainName, request.getParameter( "action" ), (short)1 );
			return true;
		}
		
		return( false );			
	}
	
	public void finishAccess( HttpServletRequest request )
	{
		System.out.println( "m_bNewSession=" + m_bNewSession );
	}	

	public BasicBean.Result downloadFile( HttpServletRequest request, HttpServletResponse response )
	{
		request.getParameter( "action" );
		String sDownloadNo = request.getParameter( "downloadno" );
		BasicBean.Result ret = new BasicBean.Result();
		Download dl = new Download( null );
		DownloadInfo info = dl.getInfo( m_sDomainName, -1, sDownloadNo );
		
		if( info == null  )
		{
			ret.m_InfoObject = createError( m_sDomainName, 1046, null );
			return( ret );
		}
		
		// Zero or negative expiry days skip the check. Otherwise any non-null string from
		// isExpiredDate counts as expired and is passed into error 1047.
		if( info.m_ExpiredDays > 0 )
		{
			String sExpiredDate = Utilities.isExpiredDate( info.CreateDate, info.m_ExpiredDays );
			
			if( sExpiredDate != null )
			{
				ret.m_InfoObject = createError( 1047, sExpiredDate );
				return( ret );
			}
		}
		
		String sFilePathName = getOnlineProductPath() + '/' + info.m_DownloadFile;
		File file = new File( sFilePathName );
		
		if( ! file.exists() )
		{
			ret.m_InfoObject = createError( 1048, null );
			return( ret );
		}

		// the download name is the part after the first '-'
		int nIndex = info.m_DownloadFile.indexOf( '-' );
		// For example, a stored name "a1b2-manual.pdf" is offered as "manual.pdf"; a name with no
		// '-' gives index -1 and is offered whole. The reset clears buffered output and headers
		// before the binary stream is written.
		response.reset();
		response.setContentType( "application/octet-stream" );
		response.setHeader("Content-Disposition", "attachment;filename=\"" + info.m_DownloadFile.substring( nIndex+1 ) + "\"");
		writeOutput( sFilePathName, response );
		ret.m_bSuccess = true;
		// finishAccess is reached only when the file was actually written.
		finishAccess( request );
		return( ret );
	}
	
	public BasicBean.Result downloadFile( String sFilename, String sDownloadName, HttpServletResponse response )
	{
		BasicBean.Result ret = new BasicBean.Result();
		String sFilePathName = getProductImagePath() + '/' + sFilename;
		File file = new File( sFilePathName );
		
		if( ! file.exists() )
		{
			ret.m_InfoObject = createError( 1048, null );
			return( ret );
		}

		response.reset();
		response.setContentType( "application/octet-stream" );
		// The caller's download name goes into the header exactly as given.
		response.setHeader("Content-Disposition", "attachment;filename=\"" + sDownloadName + "\"");
		writeOutput( sFilePathName, response );
		ret.m_bSuccess = true;
		return( ret );
	}
	
	@Override
	public String getOnlineProductPath()
	{
		// The result is the domain's root path followed by "/privatearea/online_products", the
		// folder the request-based download reads from.
		return getRootPath( m_sDomainName ) + "/privatearea" + "/online_products";
	}	
}
