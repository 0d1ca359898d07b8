// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunitySite, the community site's settings.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunitySiteInfo extends BasicInfo {
	public int SiteID;
	public String Name;
	public String Title;
	public String Email;
	public String Description;
	public String CreateDate;

	public static CommunitySiteInfo getInstance(boolean bInitial) {
		return (CommunitySiteInfo) getInstance(CommunitySiteInfo.class, bInitial);
	}
}
