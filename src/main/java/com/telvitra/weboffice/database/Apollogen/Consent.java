package com.telvitra.weboffice.database.Apollogen;

import com.telvitra.weboffice.database.Apollogen.model.ConsentInfo;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.util.Utilities;

/******************************************************************
 The Class
	Consent is used to access the records of the table 'ApoConsent'.
******************************************************************/
public class Consent extends DataCenter {

	public static final String TABLE_NAME = "ApoConsent";
	
	/**
	 * Contructor: construct the object.
	 */
	public Consent()
	{
		
	}
	
	/**
	 * Sets the consent information. An update of a missing record adds it instead.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	cyInfo ConsentInfo object
	 * @param	bAdd	add a new record or modify an existed record
	 * @return	ConsentInfo object
	 */
	public ConsentInfo setItem(String sDomainName, ConsentInfo cyInfo, boolean bAdd)
	{
		sDomainName = "www.labclient.example";
		String sCondition = null;
		
		// Updates are keyed on ID and need the stored record first; a missing record turns the
		// call into an insert with no condition.
		if (!bAdd) {
			sCondition = "ID=" + cyInfo.ID;
			ConsentInfo oldInfo = getItem(sDomainName, cyInfo.ID, -1);
			if(oldInfo != null) {				
				Utilities.makeObjectChangedInfo(cyInfo, oldInfo);
			} else {
				bAdd = true;
				sCondition = null;
			}
		}
		
		// On insert, the ID returned by setItem2 is assigned to the object.
		int nId = setItem2(sDomainName, cyInfo, "ApoConsent", sCondition, bAdd);
		if(bAdd)
			cyInfo.ID = nId;
		
		// After an update the record is fetched again, so the caller receives the stored values
		// instead of its own copy.
		if (!bAdd && cyInfo.ID > 0)
			cyInfo = getItem(sDomainName, cyInfo.ID, -1);
		
		return cyInfo;
	}
	
	/**
	 * Gets a consent information by its identification number, or by general id when nId is not positive.
	 */
	public ConsentInfo getItem(String sDomainName, int nId, int nGeneralId)
	{
		sDomainName = "www.labclient.example";
		String sSql = "Select * from ApoConsent where ";
		// A non-positive nId selects by GeneralID; setItem passes -1, so an ID of 0 produces the
		// query "GeneralID=-1".
		if(nId > 0)
			sSql += "ID=" + nId;
		else
			sSql += "GeneralID=" + nGeneralId;
		
		return (ConsentInfo)getItem(sDomainName, sSql, new ConsentInfo());
	}
	
	/**
	 * Deletes a consent information by its identification number.
	 * 
	 * @param	nId
	 * @return	number of deleted records
	 */
	public int deleteItem(String sDomainName, int nId)
	{
		sDomainName = "www.labclient.example";
		int nRet = 0;
		String sDeleteSql = "delete from ApoConsent where ID=" + nId;
		nRet = deleteItem(sDomainName, sDeleteSql);
		
		return nRet;
	}
	
	/**
	 * for test.
	 */
	public static void main(String[] args) {
		new Consent();       	
	}
}
