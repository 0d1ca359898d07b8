/*
 * Holds one archived property lookup tied to a member and an order number, built through
 * BasicInfo's generic factory. It carries the client IP, a street address split into house number,
 * directions, street name, suffix and unit, first and last names, an APN, city, state, Zip, Zip4
 * and CountyFip, the reports and prices, a total charge and a file name.
 */
package com.telvitra.weboffice.model;

/**
 * Every address part, including Zip and Zip4, is a String, so leading zeros survive: "02134" stays
 * "02134", where an int would become 2134. Reports and Prices are single strings beside the float
 * TotalCharge, and nothing here sums the prices into it.
 */
public class PropertyArchiveInfo extends BasicInfo
{
	/** ArchiveID */
	public int                             ArchiveID               = 0;

	/** MemberID */
	public int                             MemberID                = 0;

	/** OrderNo */
	public String                          OrderNo                 = null;

	/** ClientIp */
	public String                          ClientIp                = null;

	/** HouseNo */
	public String                          HouseNo                 = null;

	/** PreDir */
	public String                          PreDir                  = null;

	/** StreetName */
	public String                          StreetName              = null;

	/** PostDir */
	public String                          PostDir                 = null;

	/** Suffix */
	public String                          Suffix                  = null;

	/** UnitNo */
	public String                          UnitNo                  = null;

	/** LastName */
	public String                          LastName                = null;

	/** FirstName */
	public String                          FirstName               = null;

	/** APN */
	public String                          APN                     = null;

	/** City */
	public String                          City                    = null;

	/** State */
	public String                          State                   = null;

	/** Zip */
	public String                          Zip                     = null;

	/** Zip4 */
	public String                          Zip4                    = null;

	/** CountyFip */
	public String                          CountyFip               = null;

	/** Reports */
	public String                          Reports                 = null;

	/** Prices */
	public String                          Prices                  = null;

	/** TotalCharge */
	public float                           TotalCharge             = 0;

	/** Filename */
	public String                          Filename                = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static PropertyArchiveInfo getInstance(boolean bInitial)
	{
		return (PropertyArchiveInfo)getInstance(PropertyArchiveInfo.class, bInitial);
	}
}
