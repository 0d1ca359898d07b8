/*
 * Holds a user account: login, access flags, group and role, phones, and credit-card billing
 * details, built through the inherited class-based factory.
 */
package com.telvitra.weboffice.model;

public class UserInfo extends BasicInfo {

	public int UserID = -1;
	public String Username;
	public String Password;
	public String EMail;
	public String RealName;
	/**
	 * A long, so up to 64 separate bit flags fit in one value.
	 */
	public long AccessFlags;
	public short VirtualFlag;
	public String GroupIds;
	public String RoleName;
	public String Csid;				//member id
	public String Relations;		//parent account info
	public String ShareUsers;
	
	public String WorkPhone;
	public String HomePhone;
	public String CellPhone;
	public String Organization;
	
	public String NameOnCard;		//for credit card
	public String CreditType;
	public String CreditNo;
	public String ExpiredMonth;
	public String ExpiredYear;
	public String Address_Bill;
	public String City_Bill;
	public String State_Bill;
	public String Country_Bill;
	public String ZipCode_Bill;
	
	public String ModifyDate;
	public String CreateDate;
	
	//encoded property
	public short m_Encorded = 2;
	
	public static UserInfo getInstance(boolean bInitial)
	{
		return (UserInfo) getInstance(UserInfo.class, bInitial);
	}
}
