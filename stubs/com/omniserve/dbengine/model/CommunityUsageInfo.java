// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityUsage, a member's log-in.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityUsageInfo extends BasicInfo {
	public int UsageID;
	public int UserID;
	public short UsageType;
	public String IPAddress;
	public String LoginDate;
	public String LogoutDate;
}
