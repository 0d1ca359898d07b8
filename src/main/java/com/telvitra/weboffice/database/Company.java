/*
 * Reads, writes and deletes Company rows through the DataCenter helpers, and keeps a static cache
 * of member records keyed "domain-memberId". Successful writes and deletes evict the member's key,
 * so the next getInfo reads the row again. getInfo reads through the cache and inserts an empty
 * record for a member who has none. createDomain adds the domain row, then creates a database for
 * the domain and runs the table scripts in it.
 */
package com.telvitra.weboffice.database;

import com.util.database.DBClient;
import com.util.database.engine.DBTable;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class Company extends DataCenter {

	public static final String TABLE_NAME = "Company";

	/**
	 * Shared by all instances and keyed by domain name plus "-" plus member id, so one member's
	 * record in two domains gets two entries.
	 */
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

	/**
	 * An add matches the row by MemberID and an update matches it by CompanyID; returns null when
	 * the write fails.
	 */
	public CompanyInfo setItem(String sDomainName, CompanyInfo cyInfo, boolean bAdd)
	{
		String sCondition = null;
		if(bAdd)
		{
			sCondition = "MemberID=" + cyInfo.MemberID;
		}
		else
		{
			sCondition = "CompanyID=" + cyInfo.CompanyID;
		}

		if(!setItem(sDomainName, cyInfo, TABLE_NAME, sCondition, bAdd))
		{
			return null;
		}

		// Reads the row again so the result carries the stored values; on an add with CompanyID 0
		// and MemberID 7, getItem queries "MemberID=7".
		CompanyInfo newInfo = getItem(sDomainName, cyInfo.CompanyID, cyInfo.MemberID);
		m_hmAllDomain.remove(sDomainName + "-" + newInfo.MemberID);
		return newInfo;
	}

	public CompanyInfo getItem(String sDomainName, int nCompanyId, int nMemberId)
	{
		String sSql = "Select * from Company where ";
		if(nCompanyId > 0)
		{
			sSql += "CompanyID=" + nCompanyId;
		}
		else
		{
			sSql += "MemberID=" + nMemberId;
		}

		return (CompanyInfo ) getItem(sDomainName, sSql, new CompanyInfo());
	}


	public CompanyInfo getItemByMember(String sDomainName, int nMemberId)
	{
		String sSql = "Select * from Company where MemberID="+nMemberId;
		return (CompanyInfo ) getItem(sDomainName, sSql, new CompanyInfo());
	}

	/**
	 * A positive nId deletes by CompanyID, otherwise by member; the cache key always uses
	 * nMemberId, so passing 0 evicts only "domain-0".
	 */
	public int deleteItem(String sDomainName,  int nId, int nMemberId)
	{
		String sDeleteSql;
		if(nId > 0)
			sDeleteSql = "delete from Company where CompanyID="+nId;
		else
			sDeleteSql = "delete from Company where MemberID="+nMemberId;
		int nRet = deleteItem(sDomainName, sDeleteSql);
		if(nRet > 0)
		{
			m_hmAllDomain.remove(sDomainName + "-" + nMemberId);
		}
		return nRet;
	}


	/**
	 * Cached company of a member; creates an empty record when none exists.
	 */
	public static CompanyInfo getInfo(String sDomainName, int nMemberId) {
		CompanyInfo info = (CompanyInfo )m_hmAllDomain.get(sDomainName + "-" + nMemberId);
		if(info == null)
		{
			Company db = new Company();
			info = db.getItemByMember(sDomainName, nMemberId);
			if(info == null)
			{
				info = CompanyInfo.getInstance(true);
				info.MemberID = nMemberId;
				// Goes through setItem so the cached copy is the row read back from the database.
				info = db.setItem(sDomainName, info, true);
			}
			m_hmAllDomain.put(sDomainName + "-" + nMemberId, info);
		}

		return info;
	}

	/**
	 * Returns the new DomainID, or -1 on any failure with the reason left in m_sLastError.
	 */
	public int createDomain(String sDomainName)
	{
		DBClient dbc = getDbConnection(null);
		if(dbc == null)
		{
			return -1;
		}

		// A domain name already present in Company stops the creation before anything is written.
		if(dbc.findAnyRecord("Select CompanyId from Company where DomainName='" + sDomainName + "'"))
		{
			m_sLastError = "The domain is existed -- " + sDomainName;
			dbc.closeDatabase();
			return -1;
		}


		DomainInfo di= new DomainInfo();
		di.DomainName = sDomainName;

		di.CreateDate = Utilities.getTodayDateTime();

		String sUpdateSql = this.buildInsertSql(TABLE_NAME, di);
		int nRet = dbc.doUpdateAction(sUpdateSql);
		if(nRet < 1)
		{
			m_sLastError = dbc.getLastError();
			this.dumpDetail(sDomainName, sUpdateSql, m_sLastError);

			dbc.closeDatabase();
			return -1;
		}

		// Closed first because getDomainInfo opens its own connection.
		dbc.closeDatabase();

		di = this.getDomainInfo(sDomainName);
		if(di == null)
			return -1;
		dbc = getDbConnection(null);

		nRet = dbc.doUpdateAction("create database " + getDatabaseName(sDomainName));
		if(nRet <= 0)
		{
			m_sLastError = dbc.getLastError();
			dbc.closeDatabase();
			return -1;
		}

		if(this.swithchDatabase(dbc, sDomainName) == false)
		{
			m_sLastError = dbc.getLastError();
			dbc.closeDatabase();
			return -1;
		}

		String sTableScripts = Utilities.loadTextFile(m_Manager.getDataFilePath() + '/' + "tables_scripts.sql");
		if(sTableScripts != null)
		{
			// Splits the script on ';' and runs each statement alone; the loop does not stop when
			// a statement fails.
			StringTokenizer sToken = new StringTokenizer(sTableScripts, ";");
			while(sToken.hasMoreTokens())
			{
				String sSingleTable = sToken.nextToken();
				nRet = dbc.doUpdateAction(sSingleTable.trim());

			}
		}

		dbc.closeDatabase();
		return di.DomainID;
	}



	/**
	 * Returns null when no connection is available or the query fails, after logging the SQL and
	 * the error.
	 */
	public DomainInfo getDomainInfo(String sDomainName)
	{
		DomainInfo di = null;
		DBClient dbc = getDbConnection(null);
		if(dbc != null)
		{
			String sSql = "Select * from Company where DomainName='" + sDomainName + "'";
			DBTable table = dbc.openTable(sSql);
			if(table != null)
			{
				di = new DomainInfo();
				fillObjectInfo(table, di);
				table.closeTable();
			}
			else
			{
				m_sLastError = dbc.getLastError();
				this.dumpDetail(sDomainName, sSql, m_sLastError);
			}

			dbc.closeDatabase();
		}

		return di;
	}



	public static void main(String[] args) {
		new Company();

	}


}
