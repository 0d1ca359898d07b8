/*
 * Holds one status record tying LetterID and RecipientID to an email address, byte flags and read
 * and click counts, as public fields; getInstance delegates to BasicInfo.
 */
package com.telvitra.weboffice.model;

public class AutoResponseStatusInfo extends BasicInfo
{
	public int StatusID;
	public int LetterID;
	public int RecipientID;
	public String Email;
	public int Type;
	public byte Status;
	public byte TryTimes;
	public byte Accept;
	public int ReadCount;
	public String LatestReadTime;
	public String IPAddress;
	public byte JoinIn;
	public int ClickTotal;
	public String CreateDate;
	
	public static AutoResponseStatusInfo getInstance(boolean bInitial)
	{
		return (AutoResponseStatusInfo)getInstance(AutoResponseStatusInfo.class, bInitial);
	}
}
