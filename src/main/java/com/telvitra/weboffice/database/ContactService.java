/*
 * Stores contact service rows for each domain through the DataCenter helpers and keeps a cached
 * list of active services per domain. getAll fills that list from rows with Active<>0. setItem and
 * deleteItem patch the cached list by ServiceID after a successful write, while updateItem writes
 * by Name without touching it.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ContactServiceInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactService extends DataCenter {

	public static final String TABLE_NAME  = "ContactService";

	public static final String GETID = "select max(ServiceID) from " + TABLE_NAME;

	/**
	 * Maps a domain name to its cached List of ContactServiceInfo; the entry stays absent until
	 * getAll runs for that domain.
	 */
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

	public ContactService() {
	}


	public ContactServiceInfo setItem(String sDomainName, ContactServiceInfo info, boolean bAdd)
	{
		ContactServiceInfo newInfo = null;

		String sCondition = null;
		// Adds need no condition; updates match on ServiceID.
		if(!bAdd)
			sCondition = "ServiceID=" + info.ServiceID;

		if(startTransaction(sDomainName, bAdd?TABLE_NAME:null))
		{
			if(setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
			{
				if(bAdd)
				{
					newInfo = info;
					// The new ID is the table's maximum ServiceID, read before endTransaction.
					newInfo.ServiceID = getTotal(sDomainName, GETID);
				}
				else
					newInfo = this.getItem(sDomainName, info.ServiceID, null);

			}

			endTransaction();
		}

		// update the cache after the database operation
		if(newInfo != null)
		{
			// The cache is patched by ServiceID only once the write has produced newInfo.
			if(bAdd)
				addCache((List)m_hmAllDomain.get(sDomainName), "ServiceID", newInfo);
			else
				updateCache((List)m_hmAllDomain.get(sDomainName), "ServiceID", newInfo);
		}

		return newInfo;
	}



	public boolean updateItem(String sDomainName, ContactServiceInfo info)
	{
		// Single quotes in the name become two backticks before the name is matched.
		String sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";

		return this.setItem(sDomainName, info,TABLE_NAME, sCondition, false);
	}


	public ContactServiceInfo getItem(String sDomainName, int nID, String sName)
	{
		String sSql;
		// An ID of -1 selects by name; any other value selects by ServiceID.
		if(nID != -1)
			sSql = "select * from " + TABLE_NAME + " where ServiceID=" + nID;
		else
			sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";

		return (ContactServiceInfo )getItem(sDomainName, sSql, new ContactServiceInfo());
	}

	public int deleteItem(String sDomainName,  int nId)
	{
		String sDeleteSql = "delete from " + TABLE_NAME + " where ServiceID="+nId;

		int nRet = this.deleteItem(sDomainName, sDeleteSql);
		if(nRet > 0)
		{
			removeCache((List)m_hmAllDomain.get(sDomainName), "ServiceID", nId);
		}
		return nRet;
	}


	/**
	 * Active contact services of a domain, cached per domain.
	 */
	public static List getAll(String sDomainName, boolean bReload) {
		List ltArray = (List )m_hmAllDomain.get(sDomainName);
		// bReload forces a fresh query, and the result replaces the cached list for the domain.
		if(ltArray == null || bReload)
		{
			ContactService db = new ContactService();
			String sSql = "select * from " + TABLE_NAME + " where Active<>0";
			ltArray = db.getList(sDomainName, sSql, true, ContactServiceInfo.class);
			m_hmAllDomain.put(sDomainName, ltArray);
		}

		return ltArray;
	}


}
