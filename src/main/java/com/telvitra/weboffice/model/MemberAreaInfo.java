/*
 * Holds a member area's ID, name and creation date, created through the inherited class-based
 * getInstance factory.
 */
package com.telvitra.weboffice.model;

public class MemberAreaInfo extends BasicInfo {
	public int AreaID = -1;
	public String Name;
	public String CreateDate;

	public static MemberAreaInfo getInstance(boolean bInitial) {
		return (MemberAreaInfo) getInstance(MemberAreaInfo.class, bInitial);
	}

}
