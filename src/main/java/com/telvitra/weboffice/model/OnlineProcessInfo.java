/*
 * Holds one online session record: the e-mail and password used, a serial number, the client IP
 * address, the login, last live-update, logout and expiry times as strings, and an order id. It
 * offers two factories that defer to BasicInfo.
 */
package com.telvitra.weboffice.model;

public class OnlineProcessInfo extends BasicInfo
{
	/** ProcessID */
	public int                             ProcessID               = 0;

	/** EMail */
	public String                          EMail                   = null;

	/** Password */
	public String                          Password                = null;

	/** SerialNo */
	public String                          SerialNo                = null;

	/** IPAddress */
	public String                          IPAddress               = null;

	/** LoginDate */
	public String                          LoginDate               = null;

	/** LiveUpdateDate */
	public String                          LiveUpdateDate          = null;

	/** LogoutDate */
	public String                          LogoutDate              = null;

	/** ExpiredDate */
	public String                          ExpiredDate             = null;

	/** OrderID */
	public int                             OrderID                 = 0;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static OnlineProcessInfo getInstance(boolean bInitial)
	{
		return (OnlineProcessInfo)getInstance(OnlineProcessInfo.class, bInitial);
	}
	  
	/**
	 * Passes only the class to BasicInfo's getInstance2, with no initialise flag; the difference
	 * from getInstance lies there.
	 */
	public static OnlineProcessInfo getInstance2()
	{
		return (OnlineProcessInfo)getInstance2(OnlineProcessInfo.class);
	}
}
