/*
 * Holds aggregate counts, points and a DateFrom to DateTo range as public fields; getInstance
 * builds it through BasicInfo's reflective factory.
 */
package com.telvitra.weboffice.model;

public class AdsSummaryInfo extends BasicInfo
{
	public int Total;
	public int Success;
	public int Failed;
	public byte Status;
	public float Points;
	public String DateFrom;
	public String DateTo;
	
	public static AdsSummaryInfo getInstance(boolean bInitial)
	{
		return (AdsSummaryInfo)getInstance(AdsSummaryInfo.class, bInitial);
	}
}
