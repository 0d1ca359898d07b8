/*
 * Holds one shopping-cart line, pairing the stored item with product name, prices, weight and
 * delivery flags; it implements Serializable directly and builds itself instead of using an
 * inherited factory.
 */
package com.telvitra.weboffice.model;

import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;

public class ShopCartInfo implements Serializable {

	public int ItemID = -1;
	public String ShopcartID;
	public int ProductID;
	public int Quantity;
	public String CreateDate;
	
	public String Name;
	public String Code;
	public float Price;
	public float SalePrice;
	public float MemberPrice;
	public float Weight;
	public short Taxable;
	public short OnlineDelivery;
	
	/**
	 * @param bEmpty The CreateDate maybe lost, if use DB to initial this object
	 */
	public static ShopCartInfo getInstance(boolean bEmpty)
	{
		ShopCartInfo scInfo = new ShopCartInfo();
		// Utilities.initialObject runs only when bEmpty is true; otherwise fields keep Java
		// defaults, with ItemID at -1.
		if ( bEmpty ) {
			Utilities.initialObject(scInfo);
		}
		return scInfo;
	}
}
