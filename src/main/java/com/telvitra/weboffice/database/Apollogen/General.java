package com.telvitra.weboffice.database.Apollogen;

import com.telvitra.weboffice.database.Apollogen.model.GeneralInfo;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Utilities;

/******************************************************************
 The Class
	General is used to access the records of the table 'ApoGeneral'.
******************************************************************/
public class General extends DataCenter {

	public static final String TABLE_NAME = "ApoGeneral";
	
	/**
	 * Contructor: construct the object.
	 */
	public General()
	{
		
	}
	
	/**
	 * Sets the general request information and creates a request code when it has none.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	cyInfo GeneralInfo object
	 * @param	bAdd	add a new record or modify an existed record
	 * @return	GeneralInfo object
	 */
	public GeneralInfo setItem(String sDomainName, GeneralInfo cyInfo, boolean bAdd)
	{
		sDomainName = "www.labclient.example";
		String sCondition = null;
		boolean bCreateCode = false;
		
		GeneralInfo oldInfo = null;
		// The update path reads the stored record; a missing one turns the call into an insert,
		// with the ID reset to -1 until setItem2 supplies the new one.
		if (!bAdd) {
			sCondition = "ID=" + cyInfo.ID;
			oldInfo = getItem(sDomainName, cyInfo.ID);
			if (oldInfo == null) {
				bAdd = true;
				sCondition = null;
				cyInfo.ID = -1;
			} else {
				Utilities.makeObjectChangedInfo(cyInfo, oldInfo);
				// An existing record without a request code gets one on this save.
				if(Utilities.getValueLength(oldInfo.RequestCode) == 0)
					bCreateCode = true;
			}
		}
		
		if (bAdd || bCreateCode)
		{
			// The current date-time is appended, so the same name, phone and email give a
			// different key on each call.
			String sKey = cyInfo.FirstName + "-" + cyInfo.LastName + "-" + Utilities.getValue(cyInfo.Phone)
						+ "-" + Utilities.getValue(cyInfo.EMail) + Utilities.getTodayDateTime();
			cyInfo.RequestCode = Encrypt.getUniqueId(sKey, 10);
		}
		
		// Whenever a stored record exists, the caller's totals are replaced with -1 before saving.
		if(oldInfo != null) { // check pay and charge
			cyInfo.TotalPay = -1;
			cyInfo.TotalCharge = -1;
		}
		
		int nId = setItem2(sDomainName, cyInfo, "ApoGeneral", sCondition, bAdd);
		if(bAdd)
			cyInfo.ID = nId;
		
		if (!bAdd && cyInfo.ID > 0)
			cyInfo = getItem(sDomainName, cyInfo.ID);
		
		return cyInfo;
	}
	
	/**
	 * Updates an existing general request record.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	cyInfo GeneralInfo object
	 * @return	TRUE if the update succeeded
	 */
	public boolean update(String sDomainName, GeneralInfo cyInfo)
	{
		sDomainName = "www.labclient.example";
		// A plain update with no change comparison and no request code; success means setItem2
		// returned a positive value.
		String sCondition = "ID=" + cyInfo.ID;
		
		int nId = setItem2(sDomainName, cyInfo, "ApoGeneral", sCondition, false);
		return (nId > 0);
	}
	
	/**
	 * Gets a general request information by its identification number.
	 */
	public GeneralInfo getItem(String sDomainName, int nId)
	{
		sDomainName = "www.labclient.example";
		String sSql = "Select * from ApoGeneral where ID=" + nId;
		return (GeneralInfo)getItem(sDomainName, sSql, new GeneralInfo());
	}
	
	/**
	 * Gets a request form item by request code.
	 */
	public GeneralInfo getItem(String sDomainName, String sRequestCode)
	{
		sDomainName = "www.labclient.example";
		// Quotes are doubled to keep the code inside the SQL literal; a null code is concatenated
		// as the text null.
		String sSql = "Select * from ApoGeneral where RequestCode='" + (sRequestCode == null ? null : sRequestCode.replace("'", "''")) + "'";
		return (GeneralInfo)getItem(sDomainName, sSql, new GeneralInfo());
	}
	
	public GeneralInfo getNames(String sDomainName, int nId)
	{
		sDomainName = "www.labclient.example";
		
		// Left joins keep the ApoGeneral row when no Customer or CompanyUser matches; the joined
		// name columns are then null.
		String sSql = "SELECT A.ID, A.CustomerID, A.UserID, B.Yourname as m_Yourname, C.Username as m_Username, C.RealName as m_RealName \n"+
			"FROM ApoGeneral as A \n" +
			"left join Customer as B on A.CustomerID=B.CustomerID\n"+
			"left join CompanyUser as C on A.UserID=C.UserID\n"+
			"where A.ID=" + nId;
		
		return (GeneralInfo)getItem(sDomainName, sSql, new GeneralInfo());	
		
	}
	
	public boolean updateCardFile(String sDomainName, int nId, String files)
	{
		// Quotes in the file names are doubled as in the request code lookups; true only when at
		// least one row was updated.
		String sUpdateSql = "Update ApoGeneral set CardFilename='" + (files == null ? null : files.replace("'", "''")) + "' where ID=" + nId;		
		return (updateItem(sDomainName, sUpdateSql) > 0);
	}
	
	/**
	 * Gets a request form item by request code.
	 */
	public GeneralInfo getItemByRequestCode(String sDomainName, String sCode)
	{
		sDomainName = "www.labclient.example";
		String sSql = "Select * from ApoGeneral where RequestCode='" + (sCode == null ? null : sCode.replace("'", "''")) + "'";
		return (GeneralInfo)getItem(sDomainName, sSql, new GeneralInfo());
	}
	
	/**
	 * Deletes a general request information by its identification number.
	 * 
	 * @param	nId
	 * @return	number of deleted records
	 */
	public int deleteItem(String sDomainName, int nId)
	{
		sDomainName = "www.labclient.example";
		int nRet = 0;
		String sDeleteSql = "delete from ApoGeneral where ID=" + nId;
		nRet = deleteItem(sDomainName, sDeleteSql);
		
		return nRet;
	}
	
	/**
	 * for test.
	 */
	public static void main(String[] args) {
		new General();       	
	}
}
