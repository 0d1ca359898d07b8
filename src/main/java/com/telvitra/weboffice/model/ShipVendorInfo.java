/*
 * Holds a shipping vendor's name and tracking URL; getInstance delegates to the inherited
 * class-based factory.
 */
package com.telvitra.weboffice.model;

public class ShipVendorInfo extends BasicInfo {

	public int VendorID = -1;
	public String Name;
	public String TrackUrl;
	public String CreateDate;
	
	public static ShipVendorInfo getInstance(boolean bInitial)
	{
		return (ShipVendorInfo) getInstance(ShipVendorInfo.class, bInitial);
	}
}
