/*
 * Holds one spending record of a member against an order number: subtotal, discount, tax, shipping
 * and grand total, a type string, a transaction code and card fields, built through BasicInfo's
 * generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * The five amounts are independent floats; nothing here derives GrandTotal from the others, so
 * whatever sets them must keep them consistent. Type is a String here, while MoneyPocketInfo holds
 * its Type as a short, so the two cannot be compared without a conversion.
 */
public class MoneySpendInfo extends BasicInfo
{
	/** SpendID */
	public int                             SpendID                 = 0;

	/** MemberID */
	public int                             MemberID                = 0;

	/** OrderNo */
	public String                          OrderNo                 = null;

	/** SubTotal */
	public float                           SubTotal                = 0;

	/** Discount */
	public float                           Discount                = 0;

	/** Tax */
	public float                           Tax                     = 0;

	/** ShipFee */
	public float                           ShipFee                 = 0;

	/** GrandTotal */
	public float                           GrandTotal              = 0;

	/** Type */
	public String                          Type                    = null;

	/** TransactCode */
	public String                          TransactCode            = null;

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

	/** CreateDate */
	public String                          CreateDate              = null;

	public static MoneySpendInfo getInstance(boolean bInitial)
	{
		return (MoneySpendInfo)getInstance(MoneySpendInfo.class, bInitial);
	}
}
