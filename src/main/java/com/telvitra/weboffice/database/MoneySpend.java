/*
 * Adds, loads and deletes rows of the MoneySpend table through the inherited DataCenter helpers,
 * with getItem and deleteItem selecting a row by its SpendID.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MoneySpendInfo;

public class MoneySpend extends DataCenter
{
   public final static String TABLE_NAME = "MoneySpend";

   public boolean addItem(String sDomainName, MoneySpendInfo info)
   {
      return setItem(sDomainName, info, TABLE_NAME, null, true);
	}

   public MoneySpendInfo getItem(String sDomainName, int nID)
   {
      String sSql = "select * from " + TABLE_NAME + " where SpendID=" + nID;
      return (MoneySpendInfo)getItem(sDomainName, sSql, new MoneySpendInfo());
   }

	/**
	 * The count or status from the inherited deleteItem is passed straight back to the caller.
	 */
	public int deleteItem(String sDomainName, int nId)
   {
      String sDeleteSql = "delete from " + TABLE_NAME + " where SpendID=" + nId;
      int nRet = deleteItem(sDomainName, sDeleteSql);
      return nRet;
   }
}
