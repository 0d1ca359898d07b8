/*
 * Holds one order line (order and product ids, quantity, name, code and unit price) and builds
 * itself without BasicInfo, calling Utilities.initialObject when asked.
 */
package com.telvitra.weboffice.model;

import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;

/**
 * Implements Serializable directly instead of extending BasicInfo; ItemID is a long that starts at
 * -1.
 */
public class OrderItemInfo implements Serializable
{
	/** ItemID */
	public long                           ItemID                 = -1;

	/** OrderID */
	public int                            OrderID                = 0;

	/** ProductID */
	public int                            ProductID              = 0;

	/** Quantity */
	public int                            Quantity               = 0;

	/** Name */
	public String                         Name                   = null;

	/** Code */
	public String                         Code                   = null;

	/** Price */
	public float                          Price                  = 0;

	public static OrderItemInfo getInstance(boolean bInitial)
	{
		OrderItemInfo oiInfo = new OrderItemInfo();
		// With bInitial false, the fields keep their declared defaults (-1, 0 and null).
		if (bInitial)
		{
			Utilities.initialObject(oiInfo);
		}
		return oiInfo;
	}
}
