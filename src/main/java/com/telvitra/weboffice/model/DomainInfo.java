/*
 * Public-field record of a hosted domain's provider account, email domain, website path, role
 * flags, price plan, fees, test flag, expiry and status, with a typed getInstance over the
 * inherited factory.
 */
package com.telvitra.weboffice.model;

public class DomainInfo extends BasicInfo {
	public int DomainID = -1;
	public String DomainName;
	public String Provider;
	public String Account;
	public String Passwd;
	public String EmailDomain;
	public String WebsitePath;
	/**
	 * RoleFlags is a long, so it holds 64 bits.
	 */
	public long RoleFlags;
	public int PricePlan;
	public float SetupFee;
	public float MonthCharge;
	public short TestFlag;
	public String ExpiredDate;
	public short Active;
	public short Setup;
	public String ModifyDate;
	public String CreateDate;

	public String m_sPricePlanDesc;

	public static DomainInfo getInstance(boolean bInitial) {
		return (DomainInfo) getInstance(DomainInfo.class, bInitial);
	}
}
