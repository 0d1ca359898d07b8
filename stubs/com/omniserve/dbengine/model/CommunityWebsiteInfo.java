// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityWebsite, a member's web site on the top pages.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityWebsiteInfo extends BasicInfo {
	public int SiteID;
	public int UserID;
	public String Title;
	public String Url;
	public String Description;
	public short Active;
	public String CreateDate;

	public static CommunityWebsiteInfo getInstance(boolean bInitial) {
		return (CommunityWebsiteInfo) getInstance(CommunityWebsiteInfo.class, bInitial);
	}
}
