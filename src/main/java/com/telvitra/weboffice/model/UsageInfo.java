/*
 * Records one session's client IP, session ID, counts and input/output totals between login and
 * logout, built through the inherited factory.
 */
package com.telvitra.weboffice.model;

public class UsageInfo extends BasicInfo {

	public int UsageID = -1;
	public int UserID;
	public String ClientIP;
	public String SessionID;
	public short UsageType;
	public int TotalCount;
	public long TotalInput;
	public long TotalOutput;
	public String LoginDate;
	public String LogoutDate;

	public static UsageInfo getInstance(boolean bInitial)
	{
		return (UsageInfo) getInstance(UsageInfo.class, bInitial);
	}
}
