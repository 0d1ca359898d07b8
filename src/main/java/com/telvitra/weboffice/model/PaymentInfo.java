/*
 * Holds one payment method setting: a name, an options string, a gateway name with its username
 * and password, a short Active flag and a modification date, built through BasicInfo's generic
 * factory.
 */
package com.telvitra.weboffice.model;

/**
 * PaymentID starts at -1; the gateway is named here by a string, not by the numeric id of
 * PaymentGatewayInfo.
 */
public class PaymentInfo extends BasicInfo
{
	/** PaymentID */
	public int                             PaymentID               = -1;

	/** Name */
	public String                          Name                    = null;

	/** Options */
	public String                          Options                 = null;

	/** GatewayName */
	public String                          GatewayName             = null;

	/** Username */
	public String                          Username                = null;

	/** Password */
	public String                          Password                = null;

	/** Active */
	public short                           Active                  = 0;

	/** ModifyDate */
	public String                          ModifyDate              = null;

	public static PaymentInfo getInstance(boolean bInitial)
	{
		return (PaymentInfo)getInstance(PaymentInfo.class, bInitial);
	}
}
