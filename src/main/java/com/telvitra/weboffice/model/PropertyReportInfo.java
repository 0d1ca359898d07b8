/*
 * Holds one property report tied to a member, with a title, name, description, price and creation
 * date, built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * Price is a String here, unlike the float prices in the other models, so any arithmetic on it
 * needs parsing first.
 */
public class PropertyReportInfo extends BasicInfo
{
	/** ReportID */
	public int                             ReportID                = 0;

	/** MemberID */
	public int                             MemberID                = 0;

	/** Title */
	public String                          Title                   = null;

	/** Name */
	public String                          Name                    = null;

	/** Description */
	public String                          Description             = null;

	/** Price */
	public String                          Price                   = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static PropertyReportInfo getInstance(boolean bInitial)
	{
		return (PropertyReportInfo)getInstance(PropertyReportInfo.class, bInitial);
	}
}
