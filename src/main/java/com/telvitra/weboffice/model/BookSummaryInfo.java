/*
 * Holds income, expense, balance and item totals for a DateFrom to DateTo range as public fields,
 * built through BasicInfo.
 */
package com.telvitra.weboffice.model;

public class BookSummaryInfo extends BasicInfo
{
	public int TotalItems;
	public float TotalIncome;
	public float TotalExpense;
	public float TotalBalance;
	public String DateFrom;
	public String DateTo;
	
	public static BookSummaryInfo getInstance(boolean bInitial)
	{
		return (BookSummaryInfo)getInstance(BookSummaryInfo.class, bInitial);
	}
}
