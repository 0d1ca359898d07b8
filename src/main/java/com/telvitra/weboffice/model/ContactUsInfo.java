/*
 * Public-field record of a company's contact details, location code, link and map image, with
 * getInstance narrowing the inherited class-keyed factory's result to this type.
 */
package com.telvitra.weboffice.model;

public class ContactUsInfo extends BasicInfo {
	public int ContactID;
	public String CompanyName;
	public String CompanyDesc;
	public String Address;
	public String City;
	public String State;
	public String ZipCode;
	public String Country;
	public String Phone;
	public String Fax;
	public String Email;
	public short Location;
	public String LinkTo;
	public String MapImage;
	public String CreateDate;

	public static ContactUsInfo getInstance(boolean bInitial) {
		return (ContactUsInfo) getInstance(ContactUsInfo.class, bInitial);
	}
}
