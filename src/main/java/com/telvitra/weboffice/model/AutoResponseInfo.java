/*
 * Holds one auto-response job's settings and send counters as public fields; getInstance delegates
 * to BasicInfo's reflective factory.
 */
package com.telvitra.weboffice.model;

public class AutoResponseInfo extends BasicInfo
{
	/**
	 * Starts at -1, while the other int fields start at 0.
	 */
	public int AutoID = -1;
	public String Name;
	public String FromEmail;
	public String ToEmail;
	public String EmailList; 
	public int MailListID;
	public int TypeFlag;
	public String StartDate;
	public short Active;
	public int Start;
	public int MaxSend;
	public int SuccessSend;
	public int FailureSend;
	public short Status;
	public int IntervalHour;
	public short JobType;
	public String SinceDate;
	public String CreateDate;
	/**
	 * A long held alongside the record's columns.
	 */
	public long m_nExecuteTime;
	
	public static AutoResponseInfo getInstance(boolean bInitial)
	{
		return (AutoResponseInfo)getInstance(AutoResponseInfo.class, bInitial);
	}
}
