/*
 * Public-field customer record with login, card, billing and shipping details and Subscribe,
 * Member and Taxable shorts. It offers two ways to build one: getInstance delegates to the
 * inherited class-keyed factory, while getInstance2 constructs the object directly and optionally
 * passes it to Utilities.emptyObject.
 */
package com.telvitra.weboffice.model;

import com.telvitra.weboffice.util.Utilities;

public class CustomerInfo extends BasicInfo {
	public int CustomerID = -1;
	public String EMail;
	public String Password;
	public String CreditName;
	public String CreditType;
	public String CreditNo;
	public String CSid;
	public String ExpiredYear;
	public String ExpiredMonth;

	public String Yourname;
	public String Firstname;
	public String Lastname;
	public String CompanyName;
	public String Address;
	public String City;
	public String State;
	public String ZipCode;
	public String Country;
	public String Phone;
	public String Fax;
	public String Ship_Yourname;
	public String Ship_CompanyName;
	public String Ship_Address;
	public String Ship_City;
	public String Ship_State;
	public String Ship_ZipCode;
	public String Ship_Country;
	public String Ship_Phone;
	public short Subscribe;
	public short Member;
	public short Taxable;

	public String Option1;
	public String Roles;
	public String Photo;
	public String ModifyDate;
	public String CreateDate;

	public static CustomerInfo getInstance(boolean bInitial) {
		return (CustomerInfo) getInstance(CustomerInfo.class, bInitial);
	}

	/**
	 * Builds with new, so the field initializers apply (CustomerID = -1); when bEmpty is false the
	 * object is returned exactly as constructed, otherwise Utilities.emptyObject acts on it before
	 * it is returned.
	 */
	public static CustomerInfo getInstance2(boolean bEmpty) {
		CustomerInfo ctInfo = new CustomerInfo();
		if (bEmpty)
			Utilities.emptyObject(ctInfo);
		return ctInfo;
	}

}
