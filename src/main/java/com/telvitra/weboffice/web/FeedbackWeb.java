/*
 * Saves feedback posted in a web request as a new record for a domain and returns a result that
 * holds either a confirmation message or error 1030. submitNow uses the session's domain. submit
 * resolves the domain from the request and logs the outcome. When the posted operator address
 * matches a user of that domain, submit also queues a background email with the feedback content.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Feedback;
import com.telvitra.weboffice.database.User;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.FeedbackInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import java.util.List;

public class FeedbackWeb extends BasicWeb
{
	public FeedbackWeb( HttpSession session )
	{
		super( session, null );
	}
	
	public BasicBean.Result submitNow( HttpServletRequest request )
	{
		FeedbackInfo info = FeedbackInfo.getInstance( true );
		// Request parameters are copied into the new record first, so setting CreateDate
		// afterwards overwrites any posted value.
		Utilities.fillObjectInfo( info, request );
		info.CreateDate = Utilities.getTodayDateTime();
		
		BasicBean.Result ret = new BasicBean.Result();
		Feedback fb = new Feedback( null );
		FeedbackInfo newInfo = fb.addNew( getDomainName(), info );
		// Success depends only on addNew returning a record. On failure, the error number and text
		// are read back from this same Feedback object.
		ret.m_bSuccess = ( newInfo != null );
		
		if( ret.isSuccess() )
		{
			ConfigInfo cfInfo = getConfigInfo( getDomainName() );
			ret.m_UpdateInfo = DisplayMessage.getMessage( cfInfo.Language, 1029, null );
		}
		else
		{
			writeToLog( fb.getLastErrorNo(), fb.getLastError(), 1 );
			ret.m_InfoObject = createError( getDomainName(), 1030, null );
		}

		return ret;
	}
	
	public FeedbackWeb()
	{}
	
	public BasicBean.Result submit( HttpServletRequest request, String sLanguage )
	{
		// On success, the domain comes back as the info object and the sid as the update info. A
		// failed lookup is returned unchanged.
		BasicBean.Result ret = getDynamicDomainName( request );
		
		if( ! ret.isSuccess() )
			return ret;
		
		String sDomainName = (String)ret.getInfoObject();
		String sSid = (String)ret.getUpdateInfo();
		FeedbackInfo info = FeedbackInfo.getInstance( true );
		Utilities.fillObjectInfo( info, request );
		info.CreateDate = Utilities.getTodayDateTime();
		
		Feedback fb = new Feedback( null );
		FeedbackInfo newInfo = fb.addNew( sDomainName, info );
		ret.m_bSuccess = ( newInfo != null );
		
		if( ret.isSuccess() )
		{
			// A null language uses message 1029 in the domain's configured language, while any
			// non-null value gets the fixed English text.
			if( sLanguage == null )
			{
				ConfigInfo cfInfo = getConfigInfo( sDomainName );
				ret.m_UpdateInfo = DisplayMessage.getMessage( cfInfo.Language, 1029, null );
			}
			else
				ret.m_UpdateInfo = "We have received your question and we will try to answer it and email to you as soon as we can. Thank you.";
			
			// Success is logged under code 4097 and failure under 16385, both with the sid.
			m_Manager.writeToLogFile( sDomainName, 4097, sSid, (String)ret.m_UpdateInfo );
			
			String sOperatorEmail = request.getParameter( "operater-email" );
			
			// the operator is one of the site's users: no mail to an address that is not the site's
			boolean bOperator = false;
			List ltUser = User.getAll( sDomainName );
			// A missing operator parameter or user list skips the loop and leaves bOperator false.
			// Otherwise every user is checked with a case-insensitive comparison.
			for( int i = 0; sOperatorEmail != null && ltUser != null && i < ltUser.size(); i++ )
				bOperator |= sOperatorEmail.equalsIgnoreCase( ((UserInfo)ltUser.get( i )).EMail );
			
			if( bOperator )
			{
				// send email to the operater
				EmailQueue eq = m_Manager.getEmailQueue();
				EmailQueue.EmailPackage ep =  eq.newEmailPackage( getDomainName() );
				ep.m_ltTo.add( sOperatorEmail );
				ep.m_sFrom = "Customer Support <support@" + sDomainName + ">";
				ep.m_sSubject = "A customer feedback/question is received from " + info.EMail;
				ep.m_sContent = info.Content;
				
				// The job key joins the domain and a unique id with "!!".
				m_Manager.doBackGroundJob( -2, sDomainName + "!!" + Utilities.getUniqueId( 8 ), ep, 1 );				
			}
		}
		else
		{
			m_Manager.writeToLogFile( sDomainName, 16385, sSid, fb.getLastError() );
			ret.m_InfoObject = createError( sDomainName, 1030, null );
		}
		
		return ret;
	}
}
