/*
 * Holds a shipping zone: covered zips and fees kept as strings, a charge and increment settings,
 * built through the inherited factory.
 */
package com.telvitra.weboffice.model;

public class ShipZoneInfo extends BasicInfo {

	public int ZoneID = -1;
	public String Name;
	public String CoverZips;
	public String Fees;
	public float Charge;
	
	public short IncFlag;
	public float IncFee;
	public float IncDelta;
	
	public String CreateDate;
	
	public static ShipZoneInfo getInstance(boolean bInitial)
	{
		return (ShipZoneInfo) getInstance(ShipZoneInfo.class, bInitial);
	}
}
