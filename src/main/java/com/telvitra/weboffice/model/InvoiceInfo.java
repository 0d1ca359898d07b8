/*
 * Public-field invoice record for a domain by DomainID, carrying card details, a date range,
 * TotalBytes as a String and a float Amount, with a typed getInstance.
 */
package com.telvitra.weboffice.model;

public class InvoiceInfo extends BasicInfo {
	public int InvoiceID = -1;
	public int DomainID;
	public String InvoiceNo;
	public String NameOnCard;
	public String CreditNo;
	public String CreditType;
	public String Csid;
	public String ExpiredYear;
	public String ExpiredMonth;
	public String Description;
	public String DateFrom;
	public String DateTo;
	public String TotalBytes;
	public float Amount;
	public String CreateDate;

	public static InvoiceInfo getInstance(boolean bInitial) {
		return (InvoiceInfo) getInstance(InvoiceInfo.class, bInitial);
	}
}
