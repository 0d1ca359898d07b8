/*
 * Holds a payment gateway's id, name, a LoginInfo string, a description and a creation date, built
 * through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * The id field is spelled CatewayID, and any code that reads it must use that spelling.
 */
public class PaymentGatewayInfo extends BasicInfo
{
	/** CatewayID */
	public int                             CatewayID               = -1;

	/** Name */
	public String                          Name                    = null;

	/** LoginInfo */
	public String                          LoginInfo               = null;

	/** Description */
	public String                          Description             = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static PaymentGatewayInfo getInstance(boolean bInitial)
	{
		return (PaymentGatewayInfo)getInstance(PaymentGatewayInfo.class, bInitial);
	}
}
