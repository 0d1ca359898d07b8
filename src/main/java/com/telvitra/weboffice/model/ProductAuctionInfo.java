/*
 * Holds one auction bid: a customer, a product, the bid price, a byte type and a creation date,
 * built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * BidPrice is a float, and every id starts at 0.
 */
public class ProductAuctionInfo extends BasicInfo
{
	/** PriceID */
	public int                             PriceID                 = 0;

	/** CustomerID */
	public int                             CustomerID              = 0;

	/** ProductID */
	public int                             ProductID               = 0;

	/** BidPrice */
	public float                           BidPrice                = 0;

	/** Type */
	public byte                            Type                    = 0;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static ProductAuctionInfo getInstance(boolean bInitial)
	{
		return (ProductAuctionInfo)getInstance(ProductAuctionInfo.class, bInitial);
	}
}
