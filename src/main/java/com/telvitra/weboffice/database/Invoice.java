/*
 * Reads, writes and deletes Invoice rows through DataCenter; the constructor hands a cache map to
 * the parent.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.InvoiceInfo;

import java.util.Map;

public class Invoice extends DataCenter {
	public static final String TABLE_NAME = "Invoice";
	
	public Invoice(Map hmCache) {
		super(hmCache);
	}

	/**
	 * Updates match InvoiceID. Adds reread the row by InvoiceNo, passing -1 as the ID, to get its
	 * generated InvoiceID. Returns null when the write fails.
	 */
	public InvoiceInfo setItem(String sDomainName, InvoiceInfo info, boolean bAdd) {
		String sCondition = null;
		if(!bAdd) {
			sCondition = "InvoiceID" + "=" + info.InvoiceID;
		}
		else {
			sCondition = "InvoiceNo" + "=" + info.InvoiceNo;
		}
		
		if(!this.setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd)) {
			return null;
		}

		InvoiceInfo newInfo;
		if(bAdd) {
			newInfo = getItem(sDomainName, -1, info.InvoiceNo);
		}
		else {
			newInfo = getItem(sDomainName, info.InvoiceID, null);
		}
		
		return newInfo;
	}

	public InvoiceInfo getItem(String sDomainName, int nID, String sInvoiceNo) {
		String sSql;
		// An ID of -1 switches the lookup to InvoiceNo, whose value goes through encodeData.
		if(nID != -1) {
			sSql = "Select * from " + TABLE_NAME + " where " + "InvoiceID" + "=" + nID;
		}
		else {
			sSql = "Select * from " + TABLE_NAME + " where " + "InvoiceNo" + "='" + encodeData("InvoiceNo", sInvoiceNo) + "'";
		}
		
		return (InvoiceInfo)getItem(sDomainName, sSql, new InvoiceInfo());
	}

	public int deleteItem(String sDomainName, int nID) {
		String sDeleteSql = "delete from " + TABLE_NAME + " where " + "InvoiceID" + "=" + nID;
		int nRet = this.deleteItem(sDomainName, sDeleteSql);
		
		return nRet;
	}
}
