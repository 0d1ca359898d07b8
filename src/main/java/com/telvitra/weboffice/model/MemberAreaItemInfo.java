/*
 * Pairs an AreaID with a PlanID under its own ItemID, created through the inherited getInstance
 * factory.
 */
package com.telvitra.weboffice.model;

public class MemberAreaItemInfo extends BasicInfo {
	public int ItemID = -1;
	public int AreaID;
	public int PlanID;

	public static MemberAreaItemInfo getInstance(boolean bInitial) {
		return (MemberAreaItemInfo) getInstance(MemberAreaItemInfo.class, bInitial);
	}
}
