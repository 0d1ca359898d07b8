/*
 * Public-field record of a member's cover page details (name, company, address, email, phones, web
 * URL), plus m_ct_ fields holding a second set of name, company, address, phones and comments;
 * getInstance casts the inherited factory's result.
 */
package com.telvitra.weboffice.model;

public class CoverPageInfo extends BasicInfo {
	public int PageID ;
	public int MemberID;
	public String YourName;
	public String Company;
	public String Street;
	public String CityStateZip;
	public String EMail;
	public String Phone;
	public String Fax;
	public String WebUrl;
	public String CreateDate;

	public String m_ct_YourName;
	public String m_ct_Company;
	public String m_ct_Street;
	public String m_ct_CityStateZip;
	public String m_ct_Phone;
	public String m_ct_Fax;
	public String m_ct_Comments;

	public static CoverPageInfo getInstance(boolean bInitial) {
		return (CoverPageInfo) getInstance(CoverPageInfo.class, bInitial);
	}
}
