/*
 * Public-field invoice line with name and float Amount, tied to an invoice by InvoiceID.
 */
package com.telvitra.weboffice.model;

public class InvoiceItemInfo extends BasicInfo {
	public int ItemID = -1;
	public int InvoiceID;
	public String Name;
	public float Amount;

	public static InvoiceItemInfo getInstance(boolean bInitial) {
		return (InvoiceItemInfo) getInstance(InvoiceItemInfo.class, bInitial);
	}
}
