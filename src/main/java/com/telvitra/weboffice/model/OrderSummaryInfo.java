/*
 * Holds order totals over a date range: an order count and the summed subtotal, discount, tax,
 * shipping and grand total, built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * DateFrom and DateTo are strings with no format enforced here, and nothing in this class computes
 * the sums.
 */
public class OrderSummaryInfo extends BasicInfo
{
	/** TotalOrders */
	public int                             TotalOrders             = 0;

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

	/** DateFrom */
	public String                          DateFrom                = null;

	/** DateTo */
	public String                          DateTo                  = null;

	public static OrderSummaryInfo getInstance(boolean bInitial)
	{
		return (OrderSummaryInfo)getInstance(OrderSummaryInfo.class, bInitial);
	}
}
