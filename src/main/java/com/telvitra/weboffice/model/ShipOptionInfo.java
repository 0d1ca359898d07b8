/*
 * Holds a shipping option with its flag and default charge, built through the inherited
 * class-based factory.
 */
package com.telvitra.weboffice.model;

public class ShipOptionInfo extends BasicInfo {

	public int ShipID = -1;
	public String Name;
	public short OptionFlag;
	public float DefaultCharge = 0;
	
	public static ShipOptionInfo getInstance(boolean bInitial)
	{
		return (ShipOptionInfo) getInstance(ShipOptionInfo.class, bInitial);
	}
}
