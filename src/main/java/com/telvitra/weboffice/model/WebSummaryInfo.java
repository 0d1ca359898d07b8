/*
 * Counts shop customers, logged-in customers, company users and product orders; the date range
 * fields are output only.
 */
package com.telvitra.weboffice.model;

public class WebSummaryInfo extends BasicInfo {

	public int ShopCustomer;
	public int LoginCustomer;
	public int CompanyUser;
	public int ProductOrder;
	
	//OUT only
	public String DateFrom;
	public String DateTo;
	
	public static WebSummaryInfo getInstance(boolean bInitial)
	{
		return (WebSummaryInfo) getInstance(WebSummaryInfo.class, bInitial);
	}
}
