// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunitySubsite, a domain served from a member's feature folder.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunitySubsiteInfo extends BasicInfo {
	public int SiteID;
	public int UserID;
	public String Domain;
	public String Feature;
	public String MD5;
	public String CreateDate;

	public static CommunitySubsiteInfo getInstance(boolean bInitial) {
		return (CommunitySubsiteInfo) getInstance(CommunitySubsiteInfo.class, bInitial);
	}
}
