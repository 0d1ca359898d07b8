/*
 * Holds a tax rate for a county, state and country, built through the inherited class-based
 * factory.
 */
package com.telvitra.weboffice.model;

public class TaxRateInfo extends BasicInfo {

	public int RateID = -1;
	public String CountyCode;
	public String County;
	public String State;
	public String Country;
	public float Rate;
	
	public String ModifyDate;
	
	public static TaxRateInfo getInstance(boolean bInitial)
	{
		return (TaxRateInfo) getInstance(TaxRateInfo.class, bInitial);
	}
}
