/*
 * Holds summary counts for success, failure, reads, join-ins and clicks over a DateFrom to DateTo
 * range as public fields, built via BasicInfo.getInstance.
 */
package com.telvitra.weboffice.model;

public class AutoResponseSummaryInfo extends BasicInfo
{
	public int Successful;
	public int Failure;
	public int UpOut;
	public int ReadCount;
	public int JoinIn;
	public int ClickTotal;
	public String DateFrom;
	public String DateTo;
	
	public static AutoResponseSummaryInfo getInstance(boolean bInitial)
	{
		return (AutoResponseSummaryInfo)getInstance(AutoResponseSummaryInfo.class, bInitial);
	}
}
