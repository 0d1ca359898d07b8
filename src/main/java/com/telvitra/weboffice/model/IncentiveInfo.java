/*
 * Public-field incentive record with type, Off and OverLimit floats, an ApplyToID target, expiry
 * date, count and AutoDelivery short, plus a typed getInstance.
 */
package com.telvitra.weboffice.model;

public class IncentiveInfo extends BasicInfo {
	public int IncID = -1;
	public String Name;
	public String Type;
	public float Off;
	public float OverLimit;
	public int ApplyToID;
	public String ExpiredDate;
	public int Count;
	public short AutoDelivery;
	public String CreateDate;
	public String Description;

	public static IncentiveInfo getInstance(boolean bInitial) {
		return (IncentiveInfo) getInstance(IncentiveInfo.class, bInitial);
	}

}
