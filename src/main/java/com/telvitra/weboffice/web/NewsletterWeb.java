/*
 * Handles a newsletter signup by storing the request's fields as a new subscriber. On success it
 * then either queues a coupon mail through the background email queue or sends the first
 * subscriber auto-response letter and records its delivery status. The return code comes from
 * Newsletter.addNew, with 4 substituted when a coupon mail is queued.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.AutoResponseLetter;
import com.telvitra.weboffice.database.AutoResponseStatus;
import com.telvitra.weboffice.database.Newsletter;
import com.telvitra.weboffice.model.AutoResponseLetterInfo;
import com.telvitra.weboffice.model.AutoResponseStatusInfo;
import com.telvitra.weboffice.model.NewsletterInfo;
import com.telvitra.weboffice.model.Temp5Info;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class NewsletterWeb extends SessionWeb
{
	public NewsletterWeb( HttpSession session, HttpServletRequest request )
	{
		super( session, request );
	}	

	public int submit( HttpServletRequest request )
	{
		NewsletterInfo info = NewsletterInfo.getInstance( true );
		Utilities.fillObjectInfo( info, request );
		Newsletter nl = new Newsletter();
		int nRet = nl.addNew( getDomainName(), info );
		
		// Only a return of 0 leads to follow-up mail, and a return of 3 is logged as an error.
		// Every code still reaches the subscriber log line at the end.
		if( nRet == 0 )
		{
			String sCoupon = getAutoDeliveryCoupon( info.EMail, (short)6 );
			
			if( sCoupon != null )
			{
				EmailQueue eq = m_Manager.getEmailQueue();
				EmailQueue.EmailPackage ep =  eq.newEmailPackage( getDomainName() );
				ep.m_ltTo.add( info.EMail );
				ep.m_sFrom = "Customer Service <customerservice@" + getEmailDomain() + ">";
				// The sender address is also copied in CC.
				ep.m_ltCC.add( ep.m_sFrom );
				// The coupon string carries the coupon number and an optional note, separated by
				// the literal "<!~|>". For example, "AB12<!~|>10% off" puts AB12 in the subject
				// and adds a note line "10% off".
				String[] arCouponNote = sCoupon.split( "<!~\\|>" );
				ep.m_sSubject = "You won a coupon (" + arCouponNote[0] + ") for discount ordering.";
				String sRelativeUrl = "/admin/response/orderreceive.jsp?";
				ep.m_sContent = "Hi, " + info.Yourname + ":\n\nYou have won a coupon for discount ordering product(s) at http://" + getDomainName() + ".\nYour coupon number is: " + arCouponNote[0] + "\n";
						
				if( arCouponNote.length > 1 )
					ep.m_sContent += arCouponNote[1] + "\n";
						
				ep.m_sContent += "\nThank you.";
						
				// The package is queued for background sending rather than sent inline; nRet 4
				// tells the caller that a coupon mail went out.
				m_Manager.doBackGroundJob( -2, getDomainNameSid(), ep, 1 );
				m_Manager.writeToLogFile( getDomainName(), 4097, null, "A new mail with coupon is send to " + info.EMail );
				nRet = 4;
			}
			else
			{
				// Without a coupon, the domain's first letter for subscribers is sent immediately,
				// with tmInfo filling in the recipient's id, name and address.
				AutoResponseLetterInfo letterInfo = AutoResponseLetter.getFirstLetter( getDomainName(), UserSession.USAGETYPE_SUBSCRIBER );
				
				if( letterInfo != null )
				{
					Temp5Info tmInfo = Temp5Info.getInstance( true );
					tmInfo.TypeID = "NewslID";
					tmInfo.Id = info.NewslID;
					tmInfo.Name = info.Yourname;
					tmInfo.EMail = info.EMail;
					
					int nBytes = AutoResponseLetter.sendEmailNow( getDomainName(), letterInfo, tmInfo, "Customer Service <customerservice@" + getEmailDomain() + ">", -1, null, null );
					
					// A status row is written only when sendEmailNow reports more than zero bytes.
					// It is recorded as accepted, with status 1, after one try.
					if( nBytes > 0 )
					{
						AutoResponseStatusInfo resInfo = AutoResponseStatusInfo.getInstance( true );			
						resInfo.LetterID = letterInfo.LetterID;
						resInfo.RecipientID = tmInfo.Id;
						resInfo.Email = tmInfo.EMail;
						resInfo.Type = UserSession.USAGETYPE_SUBSCRIBER;
						resInfo.Accept = 0x01;
						resInfo.Status = 1;
						resInfo.TryTimes = 1;
						
						AutoResponseStatus statusDB = new AutoResponseStatus();
						statusDB.addItem( getDomainName(), resInfo );
					}
				}
			}
		}
		else if( nRet == 3 )
			writeToLog( nl.getLastErrorNo(), nl.getLastError(), 1 );			

		// This line is logged for every outcome, including failed inserts.
		m_Manager.writeToLogFile( getDomainName(), 4097, null, "A new subscriber is coming = " + info.EMail );
		return nRet;
	}
}
