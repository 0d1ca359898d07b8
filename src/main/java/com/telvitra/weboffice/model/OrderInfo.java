/*
 * Holds one customer order as a flat record: the money amounts, the order number, notes, a coupon
 * and download ids, the customer's contact and card fields, a full billing address and a parallel
 * Ship_ address, and shipment details such as a ship id, vendor, quantity, weight, tracking number
 * and ship date. It is built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * OrderID starts at -1 while CustomerID starts at 0. SubTotal, Discount, Tax, ShipFee and
 * GrandTotal are independent floats; nothing in this class computes one from the others, so
 * whatever sets them has to keep them in agreement. A float keeps about seven significant digits,
 * so 123456.78 is held as 123456.78125. DownloadIDs is a single String.
 */
public class OrderInfo extends BasicInfo
{
	/** OrderID */
	public int                             OrderID                 = -1;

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

	/** OrderNo */
	public String                          OrderNo                 = null;

	/** Note */
	public String                          Note                    = null;

	/** Comment */
	public String                          Comment                 = null;

	/** Coupon */
	public String                          Coupon                  = null;

	/** DownloadIDs */
	public String                          DownloadIDs             = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	/** CustomerID */
	public int                             CustomerID              = 0;

	/** EMail */
	public String                          EMail                   = null;

	/** CreditName */
	public String                          CreditName              = null;

	/** CreditType */
	public String                          CreditType              = null;

	/** CreditNo */
	public String                          CreditNo                = null;

	/** CSid */
	public String                          CSid                    = null;

	/** ExpiredYear */
	public String                          ExpiredYear             = null;

	/** ExpiredMonth */
	public String                          ExpiredMonth            = null;

	/** Yourname */
	public String                          Yourname                = null;

	/** CompanyName */
	public String                          CompanyName             = null;

	/** Address */
	public String                          Address                 = null;

	/** City */
	public String                          City                    = null;

	/** State */
	public String                          State                   = null;

	/** ZipCode */
	public String                          ZipCode                 = null;

	/** Country */
	public String                          Country                 = null;

	/** Phone */
	public String                          Phone                   = null;

	/** Ship_Yourname */
	public String                          Ship_Yourname           = null;

	/** Ship_CompanyName */
	public String                          Ship_CompanyName        = null;

	/** Ship_Address */
	public String                          Ship_Address            = null;

	/** Ship_City */
	public String                          Ship_City               = null;

	/** Ship_State */
	public String                          Ship_State              = null;

	/** Ship_ZipCode */
	public String                          Ship_ZipCode            = null;

	/** Ship_Country */
	public String                          Ship_Country            = null;

	/** Ship_Phone */
	public String                          Ship_Phone              = null;

	/** ClientIP */
	public String                          ClientIP                = null;

	/**
	 * The shipment fields start at 0 or null, so an order whose shipment was never filled in reads
	 * ShipQty 0, ShipWeight 0 and a null TrackNo and ShipDate.
	 */
	public int                             ShipID                  = 0;

	public String                          Vendor                  = null;

	/**
	 * Description is a free string kept apart from Note and Comment; this class gives none of the
	 * three any format.
	 */
	public String                          Description             = null;
	
	/** PayStatus */
	public String                          PayStatus               = null;

	public int                             ShipQty                 = 0;

	/** ShipWeight */
	public float                           ShipWeight              = 0;
	  
	public String                          TrackNo                 = null;

	/**
	 * ShipDate is a String like CreateDate, so any date comparison needs parsing by the caller.
	 */
	public String                          ShipDate                = null;

	public static OrderInfo getInstance(boolean bInitial)
	{
		return (OrderInfo)getInstance(OrderInfo.class, bInitial);
	}
	
}
