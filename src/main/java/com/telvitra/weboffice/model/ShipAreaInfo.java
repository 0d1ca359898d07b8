/*
 * Holds a shipping area's location codes, weight and fee, built through the inherited class-based
 * factory.
 */
package com.telvitra.weboffice.model;

public class ShipAreaInfo extends BasicInfo {

	/**
	 * Starts at -1 rather than 0 on construction.
	 */
	public int AreaID = -1;
	public String CountyCode;
	public String County;
	public String State;
	public String Country;
	public String ZipCode;
	
	public float Weight;
	public float Fee;
	
	public String CreateDate;
	
	public static ShipAreaInfo getInstance(boolean bInitial)
	{
		return (ShipAreaInfo) getInstance(ShipAreaInfo.class, bInitial);
	}
}
