/*
 * Public-field coupon record tracking its IncID, DeliverTo and UsedBy text, and usage counts, with
 * a typed getInstance over the inherited factory.
 */
package com.telvitra.weboffice.model;

public class CouponInfo extends BasicInfo {
	public int CouponID = -1;
	public String Name;
	public int IncID;
	public String DeliverTo;
	public String UsedBy;
	public int UsedCount;
	public int MaxCount;
	public String ModifyDate;

	public static CouponInfo getInstance(boolean bInitial) {
		return (CouponInfo) getInstance(CouponInfo.class, bInitial);
	}
}
