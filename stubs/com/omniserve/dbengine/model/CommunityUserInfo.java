// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityUser, a member (UserCode: the folder of the member's home page).
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityUserInfo extends BasicInfo {
	public int UserID;
	public int RefID;
	public String UserCode;
	public String Email;
	public String FirstName;
	public String LastName;
	public String NickName;
	public short Status;
	public String ExpiredDate;
	public String CreateDate;

	public static CommunityUserInfo getInstance(boolean bInitial) {
		return (CommunityUserInfo) getInstance(CommunityUserInfo.class, bInitial);
	}
}
