// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityOptOut, a member who left an auto-response campaign.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityOptOutInfo extends BasicInfo {
	public int OutID;
	public int AutoID;
	public String Email;
	public String CreateDate;
}
