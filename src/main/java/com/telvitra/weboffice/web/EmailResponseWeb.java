/*
 * Records what a recipient did with an email for the domain named in the request. The action
 * parameter picks the update: AutoResponseStatus gets an accept, an open or a link click for the
 * given status id, and Newsletter gets an unsubscribe. The result is false when the domain is
 * missing or a status id is needed but absent.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.database.AutoResponseStatus;
import com.telvitra.weboffice.database.Newsletter;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class EmailResponseWeb extends SessionWeb
{
	public EmailResponseWeb( HttpSession session, HttpServletRequest request )
	{
		super( session, request );
	}	

	public boolean takeAction( HttpServletRequest request )
	{
		String sAction = request.getParameter( "action" );
		String sDomainName = request.getParameter( "domainname" );

		if( sDomainName == null || sDomainName.length() == 0 )
			return false;

		String sStatusId = request.getParameter( "statusid" );
		
		// A trailing slash is dropped, so "42/" parses as 42 and does not fall back to the -1
		// default.
		if( sStatusId != null && sStatusId.length() > 0 && sStatusId.charAt( sStatusId.length()-1 ) == '/' )
			sStatusId = sStatusId.substring( 0, sStatusId.length()-1 );

		int nStatusId = Utilities.getInt( sStatusId, -1 );

		// Every action except unsubscribe needs a usable status id; unsubscribe goes on even when
		// the id is -1.
		if( nStatusId == -1 && !"unsubscribe".equalsIgnoreCase( sAction ) )
			return false;
		
		AutoResponseStatus db = new AutoResponseStatus();
		
		if( "upOut".equalsIgnoreCase( sAction ) )
			return db.updateAccept( sDomainName, nStatusId, (short)0 );
		
		if( "emailopen".equalsIgnoreCase( sAction ) )
			return db.updateRead( sDomainName, nStatusId, (short)1, getClientIp( request ) );
			
		if( "unsubscribe".equalsIgnoreCase( sAction ) )	
		{
			Newsletter nlDB = new Newsletter();
			int nNewslId = Utilities.getInt( request.getParameter( "newslid" ), 0x00 );
			
			System.out.println( "nNewsId=" + nNewslId );
			return nlDB.subscribe( sDomainName, nNewslId, (byte)0 );
		}
		
		// Any other action, a missing one included, is stored as a link click together with the
		// url parameter.
		return db.updateClickLink( sDomainName, nStatusId, (short)1, request.getParameter( "url" ) );
	}	
}
