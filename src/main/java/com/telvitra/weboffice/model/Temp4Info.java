/*
 * Holds a plan ID with plan and area names, built through the inherited factory.
 */
package com.telvitra.weboffice.model;

public class Temp4Info extends BasicInfo {

	public int PlanID;
	public String PlanName;
	public String AreaName;
	
	public static Temp4Info getInstance(boolean bInitial)
	{
		return (Temp4Info) getInstance(Temp4Info.class, bInitial);
	}
}
