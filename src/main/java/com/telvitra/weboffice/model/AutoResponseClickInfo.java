/*
 * Holds one click count and URL keyed by ClickID and StatusID as public fields; getInstance
 * delegates to BasicInfo.
 */
package com.telvitra.weboffice.model;

public class AutoResponseClickInfo extends BasicInfo
{
	public int ClickID;
	public int StatusID;
	public int ClickCount;
	public String ClickUrl;
	public String CreateDate;
	
	public static AutoResponseClickInfo getInstance(boolean bInitial)
	{
		return (AutoResponseClickInfo)getInstance(AutoResponseClickInfo.class, bInitial);
	}
}
