/*
 * Holds one month's summary for a company: visitor, customer and user counts, input and output
 * totals, a MaxDiskSpace value, a charge with its description, the date range, and billing contact
 * and card fields, built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * MonthID starts at -1 while CompanyID starts at 0. The input, output and disk totals are longs,
 * so they can pass the int limit of 2147483647; the head counts stay ints. CreateDate is an int
 * here, unlike the String CreateDate of the sibling models, so copying it between them needs a
 * conversion.
 */
public class MonthSummaryInfo extends BasicInfo
{
	/** MonthID */
	public int                             MonthID                 = -1;

	/** CompanyID */
	public int                             CompanyID               = 0;

	/** Visitors */
	public int                             Visitors                = 0;

	/** Customers */
	public int                             Customers               = 0;

	/** Users */
	public int                             Users                   = 0;

	/** TotalInput */
	public long                            TotalInput              = 0;

	/** TotalOutput */
	public long                            TotalOutput             = 0;

	/** MaxDiskSpace */
	public long                            MaxDiskSpace            = 0;

	/** Charge */
	public float                           Charge                  = 0;

	/** ChargeDesc */
	public String                          ChargeDesc              = null;

	/** FromDate */
	public String                          FromDate                = null;

	/** ToDate */
	public String                          ToDate                  = null;

	/** Yourname */
	public String                          Yourname                = null;

	/** EMail */
	public String                          EMail                   = null;

	/** CreditNo */
	public String                          CreditNo                = null;

	/** CreditType */
	public String                          CreditType              = null;

	/** Csid */
	public String                          Csid                    = null;

	/** ExpiredYear */
	public String                          ExpiredYear             = null;

	/** ExpiredMonth */
	public String                          ExpiredMonth            = null;

	/** CreateDate */
	public int                           CreateDate              = 0;

	public static MonthSummaryInfo getInstance(boolean bInitial)
	{
		return (MonthSummaryInfo)getInstance(MonthSummaryInfo.class, bInitial);
	}
}
