package com.telvitra.weboffice.database.Apollogen;

import com.telvitra.weboffice.database.Apollogen.model.CancerInfo;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.util.Utilities;

/******************************************************************
 The Class
	Cancer is used to access the records of the table 'ApoCancer'.
******************************************************************/
public class Cancer extends DataCenter {

	public static final String TABLE_NAME = "ApoCancer";
	
	/**
	 * Contructor: construct the object.
	 */
	public Cancer()
	{
		
	}
	
	/**
	 * Sets the cancer information. An update of a missing record adds it instead.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	cyInfo CancerInfo object
	 * @param	bAdd	add a new record or modify an existed record
	 * @return	CancerInfo object
	 */
	public CancerInfo setItem(String sDomainName, CancerInfo cyInfo, boolean bAdd)
	{
		sDomainName = "www.labclient.example";
		String sCondition = null;
		
		// Updates are keyed on ID and need the stored record first; when none is found the call
		// turns into an insert with no condition.
		if (!bAdd) {
			sCondition = "ID=" + cyInfo.ID;
			CancerInfo oldInfo = getItem(sDomainName, cyInfo.ID, -1);
			if(oldInfo != null) {				
				Utilities.makeObjectChangedInfo(cyInfo, oldInfo);
			} else {
				bAdd = true;
				sCondition = null;
			}
		}
		
		// On insert, the ID returned by setItem2 becomes the object's ID.
		int nId = setItem2(sDomainName, cyInfo, "ApoCancer", sCondition, bAdd);
		if(bAdd)
			cyInfo.ID = nId;
		
		// After an update the record is read back, so the caller gets the stored values rather
		// than its own copy.
		if (!bAdd && cyInfo.ID > 0)
			cyInfo = getItem(sDomainName, cyInfo.ID, -1);
		
		return cyInfo;
	}
	
	/**
	 * Gets a cancer information by its identification number, or by general id when nId is not positive.
	 */
	public CancerInfo getItem(String sDomainName, int nId, int nGeneralId)
	{
		sDomainName = "www.labclient.example";
		String sSql = "Select * from ApoCancer where ";
		// A non-positive nId selects by GeneralID instead; setItem passes -1 here, so an ID of 0
		// queries "GeneralID=-1".
		if(nId > 0)
			sSql += "ID=" + nId;
		else
			sSql += "GeneralID=" + nGeneralId;
		
		return (CancerInfo)getItem(sDomainName, sSql, new CancerInfo());
	}
	
	/**
	 * Deletes a cancer information by its identification number.
	 * 
	 * @param	nId
	 * @return	number of deleted records
	 */
	public int deleteItem(String sDomainName, int nId)
	{
		sDomainName = "www.labclient.example";
		int nRet = 0;
		String sDeleteSql = "delete from ApoCancer where ID=" + nId;
		nRet = deleteItem(sDomainName, sDeleteSql);
		
		return nRet;
	}
	
	/**
	 * for test.
	 */
	public static void main(String[] args) {
		new Cancer();       	
	}
}
