/*
 * Supports a credit payment page. savePayAmount stores the request's amount and invoice number in
 * this page's cache, and getPayAmount later reads the amount back from it. Customer details come
 * from the cache CustomerWeb keeps in the session. isPayOptionOn checks a payment method's active
 * flag and, when given a customer, can refuse by credit type. Order numbers and callback links are
 * also built here.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PayCreditWeb extends BasicWeb
{
	public static final String KEY_CACHEMAP = "PayCreditWeb-cachemap";
	public static final String KEY_PAYINFOMATION = "PayInformation";
	
	public class PayInfo
	{
		public float amount;
		public String orderno;
	}
	
	public PayCreditWeb( HttpSession session, HttpServletRequest request )
	{
		super( session, KEY_CACHEMAP );
	}	

	@Override
	public CustomerInfo getCustomerInfo()
	{
		// This reads the CustomerWeb cache rather than this page's own cache, and returns null
		// when that cache is absent from the session.
		Map hmCache = (Map)m_Session.getAttribute( CustomerWeb.KEY_CACHEMAP );
		
		if( hmCache != null )
			return( (CustomerInfo)hmCache.get( "lastinfo" ) );
		
		return( null );
	}
	
	public void savePayAmount( HttpServletRequest request )
	{
		PayInfo info = new PayInfo();
		
		// A missing amount falls back to the 0.0 default passed to getFloat.
		info.amount = Utilities.getFloat( request.getParameter( "amount" ), 0.0F );
		info.orderno = request.getParameter( "invoice" );
		m_hmCache.put( KEY_PAYINFOMATION, info );
	}
	
	public float getPayAmount()
	{
		PayInfo info = (PayInfo)m_hmCache.get( KEY_PAYINFOMATION );
		
		if( info != null )
			return( info.amount );
		
		// The result is 0 when savePayAmount has not stored anything yet.
		return( 0 );
	}
	
	public void submitPayment( HttpServletRequest request )
	{
		dumpAllParameters( request );
	}
	
	public boolean isPayOptionOn( String sPayname )
	{
		PaymentInfo info = getPaymentInfo( sPayname );
		
		// An option is off when it has no PaymentInfo or its Active flag is zero.
		if( info == null || info.Active == 0x00 )
			return( false );
		
		return( true );
	}
	
	public boolean isPayOptionOn( String sPayname, CustomerInfo ctInfo )
	{
		PaymentInfo info = getPaymentInfo( sPayname );
		
		if( info == null || info.Active == 0x00 )
			return( false );
		
		if( ! "offline".endsWith( sPayname ) )
			return( true );
		
		// ctInfo must be non-null here. A credit type of PayPal or Check, in any letter case,
		// turns the option off.
		if( "PayPal".equalsIgnoreCase( ctInfo.CreditType ) || "Check".equalsIgnoreCase( ctInfo.CreditType ) )
			return( false );
		
		return( true );
	}
	
	public String getPreOrderNo()
	{
		return Utilities.getUniqueId( 10 );
	}
	
	public String getCallbackUrl( String sActionType )
	{
		// For example, sActionType "paypal" links to index.jsp?action=orderconfirm&type=paypal.
		return getHttpsLink2( "index.jsp?action=orderconfirm&type=" + sActionType );
	}	
		
}
