/*
 * Pairs a usage type with a total; built through the inherited factory.
 */
package com.telvitra.weboffice.model;

public class Temp1Info extends BasicInfo {

	public int UsageType;
	public int Total;
	
	public static Temp1Info getInstance(boolean bInitial)
	{
		return (Temp1Info) getInstance(Temp1Info.class, bInitial);
	}
}
