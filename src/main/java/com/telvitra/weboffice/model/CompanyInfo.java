/*
 * Holds one company profile as public fields. These are contact and address details, a second
 * address set suffixed _Bill, payment card fields, a map flag and key, and m_DomainName.
 * getInstance delegates to BasicInfo's reflective factory.
 */
package com.telvitra.weboffice.model;

public class CompanyInfo extends BasicInfo
{
	/**
	 * Has no -1 initializer, unlike ConfigID or AdsID in the other classes, so it starts at 0.
	 */
	public int CompanyID;
	public String Yourname;
	public String EMail;
	public String Phone;
	public String Fax;
	public String CompanyName;
	public String CompanyDesc;
	public String SalePolicy;
	public String Address;
	public String City;
	public String State;
	public String ZipCode;
	public String Country;
	public String WebSite;
	public int MemberID;
	public String PaypalAccount;
	public String ContactUsPage;
	public int PhotoImageID;
	public byte ShowMap;
	public String GoogleMapKey;
	public String Password;
	public String NameOnCard;
	public String CreditNo;
	public String CreditType;
	public String Csid;
	public String ExpiredYear;
	public String ExpiredMonth;
	public String Address_Bill;
	public String City_Bill;
	public String State_Bill;
	public String ZipCode_Bill;
	public String Country_Bill;
	public String ModifyDate;
	public String CreateDate;

	public String m_DomainName;
	
	public static CompanyInfo getInstance(boolean bInitial)
	{
		return (CompanyInfo)getInstance(CompanyInfo.class, bInitial);
	}
}
