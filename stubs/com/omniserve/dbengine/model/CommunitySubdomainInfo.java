// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunitySubdomain, a member's sub domain (Name) or own domain (CName).
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunitySubdomainInfo extends BasicInfo {
	public int SubID;
	public int UserID;
	public String Name;
	public String CName;
	public String EMail;
	public short PayStatus;
	public int ServicePlan;
	public float TotalCharge;
	public String ExpiredDate;
	public String CreateDate;

	public static CommunitySubdomainInfo getInstance(boolean bInitial) {
		return (CommunitySubdomainInfo) getInstance(CommunitySubdomainInfo.class, bInitial);
	}
}
