/*
 * Holds one paid service that a member bought from a seller: product and order ids, a term type, a
 * unit price, a quantity, an expiry date and the product name, built through BasicInfo's generic
 * factory.
 */
package com.telvitra.weboffice.model;

/**
 * Quantity is a short, so it cannot exceed 32767; the class stores a unit price and a quantity but
 * no line total.
 */
public class PaidServiceInfo extends BasicInfo
{
	/** PaidID */
	public int                             PaidID                  = 0;

	/** SellerID */
	public int                             SellerID                = 0;

	/** MemberID */
	public int                             MemberID                = 0;

	/** ProductID */
	public int                             ProductID               = 0;

	/** OrderID */
	public int                             OrderID                 = 0;

	/** TermType */
	public short                           TermType                = 0;

	/** UnitPrice */
	public float                           UnitPrice               = 0;

	/** Quantity */
	public short                           Quantity                = 0;

	/** ExpireDate */
	public String                          ExpireDate              = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	/** m_ProductName */
	public String                          m_ProductName           = null;

	public static PaidServiceInfo getInstance(boolean bInitial)
	{
		return (PaidServiceInfo)getInstance(PaidServiceInfo.class, bInitial);
	}
}
