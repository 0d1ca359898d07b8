package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.IncentiveInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Incentive extends DataCenter {
	public static final String TABLE_NAME = "IncentivePlan";
	/**
	 * Static, so all instances share it: domain name mapped to that domain's cached list.
	 */
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
	
	public IncentiveInfo setItem(String sDomainName, IncentiveInfo info, boolean bAdd) {
		String sCondition = null;
		if(!bAdd) {
			sCondition = "IncID=" + info.IncID;
		}
		else {
			// A new row has no IncID yet, so it is matched by name, with single quotes turned into
			// two backticks as getItem does.
			sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
		}
		
		if(!this.setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd)) {
			return null;
		}

		IncentiveInfo newInfo;
		if(bAdd) {
			newInfo = getItem(sDomainName, -1, info.Name);
		}
		else {
			newInfo = getItem(sDomainName, info.IncID, null);
		}
		
		if(newInfo != null) {
			if(bAdd) {
				m_hmAllDomain.remove(sDomainName);
			}
			else {
				updateCache((List)m_hmAllDomain.get(sDomainName), "IncID", newInfo);
			}
		}
		
		return newInfo;
	}

	public IncentiveInfo getItem(String sDomainName, int nID, String sName) {
		String sSql;
		// An nID of -1 means look the row up by name instead.
		if(nID != -1) {
			sSql = "Select * from " + TABLE_NAME + " where IncID=" + nID;
		}
		else {
			sSql = "Select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
		}
		
		return (IncentiveInfo)getItem(sDomainName, sSql, new IncentiveInfo());
	}

	public int deleteItem(String sDomainName, int nID) {
		String sDeleteSql = "delete from " + TABLE_NAME + " where IncID=" + nID;
		int nRet = this.deleteItem(sDomainName, sDeleteSql);
		if(nRet > 0) {
			m_hmAllDomain.remove(sDomainName);
		}
		
		return nRet;
	}
	
	public List getList(String sDomainName) {
		List ltArray = (List)m_hmAllDomain.get(sDomainName);
		if(ltArray == null) {
			String sSql = "select * from " + TABLE_NAME + " order by Name";
			ltArray = this.getList(sDomainName, sSql, true, IncentiveInfo.class);
			m_hmAllDomain.put(sDomainName, ltArray);
		}
		
		return ltArray;
	}
}
