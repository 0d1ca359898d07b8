/*
 * Aggregates seconds, counts, maximum space and byte totals, with date range fields marked as
 * output only.
 */
package com.telvitra.weboffice.model;

public class UsageSummaryInfo extends BasicInfo {
	
	public int TotalSeconds;
	public int TotalCounts;
	public long m_MaxSpaceBytes;
	public long TotalInputBytes;
	public long TotalOutputBytes;
	
	//OUT only
	public String DateFrom;
	public String DateTo;
	
	public static UsageSummaryInfo getInstance(boolean bInitial)
	{
		return (UsageSummaryInfo) getInstance(UsageSummaryInfo.class, bInitial);
	}
}
