/*
 * Stores the line items of invoices in InvoiceItem through DataCenter, read by item ID or name and
 * replaced as a whole per invoice.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.InvoiceItemInfo;

import java.util.List;

public class InvoiceItem extends DataCenter {
	public static final String TABLE_NAME = "InvoiceItem";
	
	/**
	 * Adds have no condition. The new row is reread by name and invoice, newest ItemID first, so
	 * the latest insert of a repeated name is returned. Returns null when the write fails.
	 */
	public InvoiceItemInfo setItem(String sDomainName, InvoiceItemInfo info, boolean bAdd) {
		String sCondition = null;
		if(!bAdd) {
			sCondition = "ItemID" + "=" + info.ItemID;
		}
		
		if(!this.setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd)) {
			return null;
		}

		InvoiceItemInfo newInfo;
		if(bAdd) {
			newInfo = (InvoiceItemInfo)getItem(sDomainName, "Select * from " + TABLE_NAME + " where " + "Name" + "='" + encodeData("Name", info.Name) + "' and " + "InvoiceID" + "=" + info.InvoiceID + " order by " + "ItemID" + " desc", new InvoiceItemInfo());
		}
		else {
			newInfo = getItem(sDomainName, info.ItemID, null);
		}
		
		return newInfo;
	}

	public InvoiceItemInfo getItem(String sDomainName, int nID, String sName) {
		String sSql;
		if(nID != -1) {
			sSql = "Select * from " + TABLE_NAME + " where " + "ItemID" + "=" + nID;
		}
		else {
			sSql = "Select * from " + TABLE_NAME + " where " + "Name" + "='" + encodeData("Name", sName) + "'";
		}
		
		return (InvoiceItemInfo)getItem(sDomainName, sSql, new InvoiceItemInfo());
	}

	public List getItemList(String sDomainName, int nID) {
		String sSql = "Select * from " + TABLE_NAME + " where " + "InvoiceID" + "=" + nID;
		return this.getList(sDomainName, sSql, false, InvoiceItemInfo.class);
	}
	
	/**
	 * Replaces all items of invoice nID: rows are deleted first, then each entry is inserted with
	 * that invoice ID. The result is false if any insert fails, but the deletion is not undone. An
	 * empty list just clears the invoice.
	 */
	public boolean updateItemList(String sDomainName, int nID, List ltArray) {
		String sSql = "delete from " + TABLE_NAME + " where " + "InvoiceID" + "=" + nID;
		this.deleteItem(sDomainName, sSql);
		boolean bRet = true;
		for(int i = 0; i < ltArray.size(); i++) {
			InvoiceItemInfo info = (InvoiceItemInfo)ltArray.get(i);
			info.InvoiceID = nID;
			if(this.setItem(sDomainName, info, true) == null) {
				bRet = false;
			}
		}
		
		return bRet;
	}

	/**
	 * Removes every item of invoice nID, not a single ItemID, and returns the deleted count.
	 */
	public int deleteItem(String sDomainName, int nID) {
		String sDeleteSql = "delete from " + TABLE_NAME + " where " + "InvoiceID" + "=" + nID;
		int nRet = this.deleteItem(sDomainName, sDeleteSql);
		
		return nRet;
	}
}
