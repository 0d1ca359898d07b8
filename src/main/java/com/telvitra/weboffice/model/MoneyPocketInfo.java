/*
 * Holds one money pocket entry for a member: an amount, a short type code, a reference number and
 * card fields (name, type, number, CSID and expiry parts), built through BasicInfo's generic
 * factory.
 */
package com.telvitra.weboffice.model;

/**
 * Money is a float, which keeps about seven significant digits, so 123456.78 is held as
 * 123456.78125. The expiry appears three times as strings (year, month and a full date), and no
 * code here keeps them in step.
 */
public class MoneyPocketInfo extends BasicInfo
{
	/** PocketID */
	public int                             PocketID                = 0;

	/** MemberID */
	public int                             MemberID                = 0;

	/** Money */
	public float                           Money                   = 0;

	/** Type */
	public short                           Type                    = 0;

	/** ReferenceNo */
	public String                          ReferenceNo             = null;

	/** CreditName */
	public String                          CreditName              = null;

	/** CreditType */
	public String                          CreditType              = null;

	/** CreditNo */
	public String                          CreditNo                = null;

	/** Csid */
	public String                          Csid                    = null;

	/** ExpiredYear */
	public String                          ExpiredYear             = null;

	/** ExpiredMonth */
	public String                          ExpiredMonth            = null;

	/** ExpiredDate */
	public String                          ExpiredDate             = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static MoneyPocketInfo getInstance(boolean bInitial)
	{
		return (MoneyPocketInfo)getInstance(MoneyPocketInfo.class, bInitial);
	}
}
