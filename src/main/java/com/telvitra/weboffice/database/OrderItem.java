package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.OrderItemInfo;

import java.util.List;

public class OrderItem extends DataCenter {
	//Server Root Table Name
	public final static String TABLE_NAME = "OrderItem";
	/**
	 * Update a ordered-item.
	 * @param sDomainName
	 * @param oiInfo
	 * @param bAdd
	 * @return true - OK, or false - error.
	 */
	public boolean setItem(String sDomainName,
			OrderItemInfo oiInfo, boolean bAdd)
	{
		String sCondition;
		if (bAdd)
			sCondition = null;
		else
			sCondition = "ItemID=" + oiInfo.ItemID;
		
		if (!setItem(sDomainName, oiInfo, TABLE_NAME, sCondition, bAdd))
			return false;
		
		return true;
	}
	
	/**
	 * Get Order Item Information.
	 * @param sDomainName
	 * @param nItemID The ItemID key.
	 * @return the OrderItemInfo, or null if not found.
	 */
	public OrderItemInfo getItem(String sDomainName, long nItemID) {
		//Get Order Information.
		String sSql = "Select * from " + TABLE_NAME + " where ItemID=" + nItemID;

		//Get the orderItem from;
		return (OrderItemInfo)getItem(sDomainName, sSql, new OrderItemInfo());
	}
	
	/**
	 * Get order item list information based on OrderID.
	 * @param sDomainName
	 * @param nOrderID
	 * @return the list of OrderItemInfo of the order.
	 */
	public List getList(String sDomainName, int nOrderID) {
		//Get Order Information.
		String sSql = "Select * from " + TABLE_NAME + " where OrderID=" + nOrderID;

		//Get the OrderItemInfo List;
		return getList(sDomainName, sSql, false, OrderItemInfo.class);
	}
	
	/**
	 * Delete the items of the specified order.
	 * @param sDomainName
	 * @param nOrderID Where condition
	 * @return return the number of the deleted objects.
	 */
	public int deleteItem(String sDomainName, int nOrderID) {
		String sDeleteSql = "delete from " + TABLE_NAME + " where OrderID=" + nOrderID;
		return deleteItem(sDomainName, sDeleteSql);
	}
	
}
