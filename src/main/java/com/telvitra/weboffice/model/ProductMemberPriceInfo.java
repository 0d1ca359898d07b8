/*
 * Holds one customer-specific price for a product, with its creation date, built through
 * BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * This per-customer Price is separate from the MemberPrice of ProductInfo, and nothing here
 * chooses between them.
 */
public class ProductMemberPriceInfo extends BasicInfo
{
	/** PriceID */
	public int                             PriceID                 = 0;

	/** CustomerID */
	public int                             CustomerID              = 0;

	/** ProductID */
	public int                             ProductID               = 0;

	/** Price */
	public float                           Price                   = 0;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static ProductMemberPriceInfo getInstance(boolean bInitial)
	{
		return (ProductMemberPriceInfo)getInstance(ProductMemberPriceInfo.class, bInitial);
	}
}
