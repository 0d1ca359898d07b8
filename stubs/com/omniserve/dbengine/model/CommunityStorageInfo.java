// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityStorage, extra storage a member orders.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityStorageInfo extends BasicInfo {
	public int StoreID;
	public int UserID;
	public long Quantity;
	public float TotalCharge;
	public short PayStatus;
	public String ExpiredDate;
	public String CreateDate;

	public static CommunityStorageInfo getInstance(boolean bInitial) {
		return (CommunityStorageInfo) getInstance(CommunityStorageInfo.class, bInitial);
	}
}
