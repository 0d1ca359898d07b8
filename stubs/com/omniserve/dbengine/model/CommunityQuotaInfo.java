// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityQuota, a member's disk quota in bytes.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityQuotaInfo extends BasicInfo {
	public int QuotaID;
	public int UserID;
	public long Quantity;
	public String CreateDate;

	public static CommunityQuotaInfo getInstance(boolean bInitial) {
		return (CommunityQuotaInfo) getInstance(CommunityQuotaInfo.class, bInitial);
	}
}
