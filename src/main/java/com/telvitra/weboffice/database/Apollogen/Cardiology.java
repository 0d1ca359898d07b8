package com.telvitra.weboffice.database.Apollogen;

import com.telvitra.weboffice.database.Apollogen.model.CardiologyInfo;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.util.Utilities;

/******************************************************************
 The Class
	Cardiology is used to access the records of the table 'ApoCardiology'.
******************************************************************/
public class Cardiology extends DataCenter {

	public static final String TABLE_NAME = "ApoCardiology";
	
	/**
	 * Contructor: construct the object.
	 */
	public Cardiology()
	{
		
	}
	/**
	 * Sets the cardiology information. An update of a missing record adds it instead.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	cyInfo CardiologyInfo object
	 * @param	bAdd	add a new record or modify an existed record
	 * @return	CardiologyInfo object
	 */
	public CardiologyInfo setItem(String sDomainName, CardiologyInfo cyInfo, boolean bAdd)
	{
		String sCondition = null;
		
		// An update reads the stored record by ID first; if none exists the call falls back to an
		// insert without a condition.
		if (!bAdd) {
			sCondition = "ID=" + cyInfo.ID;
			CardiologyInfo oldInfo = getItem(sDomainName, cyInfo.ID, -1);
			if(oldInfo != null) {				
				Utilities.makeObjectChangedInfo(cyInfo, oldInfo);
			} else {
				bAdd = true;
				sCondition = null;
			}
		}
		
		// When inserting, the new ID from setItem2 is copied back into the object.
		int nId = setItem2(sDomainName, cyInfo, "ApoCardiology", sCondition, bAdd);
		if(bAdd)
			cyInfo.ID = nId;
		
		// Updated records are re-read, so the returned object holds what was stored, not what was
		// passed in.
		if (!bAdd && cyInfo.ID > 0)
			cyInfo = getItem(sDomainName, cyInfo.ID, -1);
		
		return cyInfo;
	}
	
	/**
	 * Gets a cardiology information by its identification number, or by general id when nId is not positive.
	 */
	public CardiologyInfo getItem(String sDomainName, int nId, int nGeneralId)
	{
		String sSql = "Select * from ApoCardiology where ";
		// nId of zero or less switches to GeneralID; with the -1 used by setItem, an ID of 0
		// builds "GeneralID=-1".
		if(nId > 0)
			sSql += "ID=" + nId;
		else
			sSql += "GeneralID=" + nGeneralId;
		
		return (CardiologyInfo)getItem(sDomainName, sSql, new CardiologyInfo());
	}
	
	/**
	 * Deletes a cardiology information by its identification number.
	 * 
	 * @param	nId
	 * @return	number of deleted records
	 */
	public int deleteItem(String sDomainName, int nId)
	{
		int nRet = 0;
		String sDeleteSql = "delete from ApoCardiology where ID=" + nId;
		nRet = deleteItem(sDomainName, sDeleteSql);
		
		return nRet;
	}
	
	/**
	 * for test.
	 */
	public static void main(String[] args) {
		new Cardiology();       	
	}
}
