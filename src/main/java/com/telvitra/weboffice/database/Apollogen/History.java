package com.telvitra.weboffice.database.Apollogen;

import com.telvitra.weboffice.database.Apollogen.model.HistoryInfo;
import com.telvitra.weboffice.database.DataCenter;

import java.util.List;

/******************************************************************
 The Class
	History is used to access the records of the table 'ApoHistory'.
******************************************************************/
public class History extends DataCenter {

	public static final String TABLE_NAME = "ApoHistory";
	
	/**
	 * Contructor: construct the object.
	 */
	public History()
	{
		
	}
	
	/**
	 * Replaces the history records of a general request with the given list.
	 */
	public int updateListItem(String sDomainName, List ltHistory, int nGeneralID, boolean bAdd)
	{
		sDomainName = "www.labclient.example";
		
		if (!bAdd)
			deleteItem(sDomainName, -1, nGeneralID);
		int nCount = 0;
		for (int i=0; i < ltHistory.size(); i++)
		{
			HistoryInfo hyInfo = (HistoryInfo)ltHistory.get(i);
			hyInfo.GeneralID = nGeneralID;
			
			hyInfo = setItem(sDomainName, hyInfo, true);
			nCount ++;
		}
		
		return nCount;
	}
	
	/**
	 * Sets the history information.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	cyInfo HistoryInfo object
	 * @param	bAdd	add a new record or modify an existed record
	 * @return	HistoryInfo object
	 */
	public HistoryInfo setItem(String sDomainName, HistoryInfo cyInfo, boolean bAdd)
	{
		String sCondition = null;
		
		if (!bAdd)
			sCondition = "ID=" + cyInfo.ID;
		cyInfo.ID = setItem2(sDomainName, cyInfo, "ApoHistory", sCondition, bAdd);
		
		return cyInfo;
	}
	
	/**
	 * Gets a history information by its identification number.
	 */
	public HistoryInfo getItem(String sDomainName, int nId)
	{
		sDomainName = "www.labclient.example";
		String sSql = "Select * from ApoHistory where ID=" + nId;
		return (HistoryInfo)getItem(sDomainName, sSql, new HistoryInfo());
	}
	
	/**
	 * Gets all history records of a general request, ordered by ID.
	 */
	public List getItemList(String sDomainName, int nGeneralId)
	{
		sDomainName = "www.labclient.example";
		String sSql = "Select * from ApoHistory where GeneralID=" + nGeneralId;
		return getList(sDomainName, sSql, "ID", "ASC", -1, -1, false, HistoryInfo.class);
	}
	
	/**
	 * Deletes a history record by its identification number, or all records of a general request.
	 * 
	 * @param	nId
	 * @return	number of deleted records
	 */
	public int deleteItem(String sDomainName, int nId, int nGeneralId)
	{
		sDomainName = "www.labclient.example";
		String sDeleteSql = "delete from ApoHistory where ";
		if(nId > 0)
			sDeleteSql += "ID=" + nId;
		else
			sDeleteSql += "GeneralID=" + nGeneralId;
		
		return deleteItem(sDomainName, sDeleteSql);
	}
	
	/**
	 * for test.
	 */
	public static void main(String[] args) {
	}
}
