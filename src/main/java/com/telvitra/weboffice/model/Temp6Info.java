/*
 * Holds a use count with paid, bought and balance totals over a from-to date range, built through
 * the inherited factory.
 */
package com.telvitra.weboffice.model;

public class Temp6Info extends BasicInfo {
	
	public int UseTimes;
	public float TotalPay;
	public float TotalBuy;
	public float Balance;
	public String DateFrom;
	public String DateTo;
	
	public static Temp6Info getInstance(boolean bInitial)
	{
		return (Temp6Info) getInstance(Temp6Info.class, bInitial);
	}
}
