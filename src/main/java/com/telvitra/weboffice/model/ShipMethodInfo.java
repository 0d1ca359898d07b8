package com.telvitra.weboffice.model;

import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;

public class ShipMethodInfo implements Serializable {

	public int ShipID = -1;
	public String Name;
	public String Vendor;
	public String Description;
	public float Charge;
	public String ModifyDate;
	
	/**
	 * @param bInit The ModifyDate maybe lost, if use DB to initial this object
	 */
	public static ShipMethodInfo getInstance(boolean bInit)
	{
		ShipMethodInfo smInfo = new ShipMethodInfo();
		if ( bInit ) {
			Utilities.initialObject(smInfo);
		}
		return smInfo;
	}
}
