/*
 * Keeps one AutoResponseStatus row per send attempt and updates its tracking fields by StatusID.
 * AutoResponseLetter.tryToSendLetters creates these rows through addItem and marks failures with
 * updateStatus. Clicks are stored per StatusID and URL in AutoResponseClick, and getSummaryStatus
 * totals the table over a date range.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.AutoResponseStatusInfo;
import com.telvitra.weboffice.model.AutoResponseSummaryInfo;
import com.telvitra.weboffice.util.Utilities;

public class AutoResponseStatus extends DataCenter {
	public static final String TABLE_NAME = "AutoResponseStatus";
	
	public static final String GETID = "select max(StatusID) from " + TABLE_NAME;

	/**
	 * The insert and the read of the new id as max(StatusID) run inside one transaction. Returns
	 * -1 when the transaction cannot start or the insert fails.
	 */
	public int addItem(String sDomainName, AutoResponseStatusInfo info) {
		String sCondition = null;
		int	nStatusId = -1;
		if (startTransaction(sDomainName, TABLE_NAME)) {
			if (setItem(sDomainName, info, TABLE_NAME, null, true)) {
				nStatusId = getTotal(sDomainName, GETID);
			}
			endTransaction();
		}
		return nStatusId;
	}
	
	public AutoResponseStatusInfo getItem(String sDomainName, int nId) {
		String sSql = "select * from " + TABLE_NAME + " where StatusID=" + nId;
		return (AutoResponseStatusInfo)getItem(sDomainName, sSql, new AutoResponseStatusInfo());
	}
	
	// return success or failure
	public boolean updateStatus(String sDomainName, int nId, short nStatus) {
		String sUpdateSql = "update " + TABLE_NAME + " set Status=" + nStatus + " where StatusID=" + nId; 
		return (updateItem(sDomainName, sUpdateSql) > 0);
	}

	// return success or failure
	public boolean updateAccept(String sDomainName, int nId, short nAccept) {
		String sUpdateSql = "update " + TABLE_NAME + " set Accept=" + nAccept + " where StatusID=" + nId; 
		return (updateItem(sDomainName, sUpdateSql) > 0);
	}

	/**
	 * Runs the same statement as updateAccept and returns whether any row changed.
	 */
	public boolean updateOpenAccept(String sDomainName, int nId, short nAccept) {
		String sUpdateSql = "update " + TABLE_NAME + " set Accept=" + nAccept + " where StatusID=" + nId;
		boolean bRet = (updateItem(sDomainName, sUpdateSql) > 0);
		return bRet;
	}
	
	// return success or failure
	public boolean updateJoinIn(String sDomainName, int nId, short nJoinIn) {
		String sUpdateSql = "update " + TABLE_NAME + " set JoinIn=" + nJoinIn + " where StatusID=" + nId; 
		return (updateItem(sDomainName, sUpdateSql) > 0);
	}
	
	// return success or failure
	public boolean updateRead(String sDomainName, int nId, short nRead, String sIp) {
		String sUpdateSql = "update " + TABLE_NAME + " set ReadCount=" + nRead + ",IPAddress='" + escapeLiteral(sIp) +
			"',LatestReadTime='" + Utilities.getTodayDateTime() + "' where StatusID=" + nId; 
		return (updateItem(sDomainName, sUpdateSql) > 0);
	}

	// always returns true
	public boolean updateClickLink(String sDomainName, int nId, short nClick, String sClickUrl) {
		// escape the clicked url for use inside a SQL string literal
		String sSafeUrl = sClickUrl == null ? null : sClickUrl.replace("\\", "\\\\").replace("'", "''");
		// The URL is matched by exact text. When no click row exists yet, one is inserted and the
		// status row's ClickTotal rises by the insert count. ClickTotal therefore counts distinct
		// URLs clicked, while repeat clicks only change ClickCount.
		String sUpdateSql = "update AutoResponseClick set ClickCount=" + nClick + ",CreateDate='" + Utilities.getTodayDateTime() + "' where StatusID=" + nId + " and ClickUrl='" + sSafeUrl + "'";
		int nRet = updateItem(sDomainName, sUpdateSql);
		if (nRet == 0) {
			// insert
			sUpdateSql = "insert into AutoResponseClick (StatusID,ClickCount,ClickUrl,CreateDate) values (" + nId + "," + nClick + ",'" + sSafeUrl + "','" + Utilities.getTodayDateTime() + "')";
			nRet = updateItem(sDomainName, sUpdateSql);
			if (nRet > 0) {
				sUpdateSql = "update " + TABLE_NAME + " set ClickTotal=ClickTotal+" + nRet + " where StatusID=" + nId;
				boolean bRet = updateItem(sDomainName, sUpdateSql) > 0;
			}
		}
		return true;
	}
	
	/**
	 * Each figure comes from its own query over CreateDate, from 00:00:00 on sDateFrom to 23:59:59
	 * on sDateTo, both ends included. When sCondition is given, it is appended as raw SQL after
	 * "and".
	 */
	public AutoResponseSummaryInfo getSummaryStatus(String sDomainName, String sDateFrom, String sDateTo, String sCondition) {
		AutoResponseSummaryInfo info = AutoResponseSummaryInfo.getInstance(true);
		info.DateFrom = sDateFrom;
		info.DateTo = sDateTo;
		String sFrom = escapeLiteral(sDateFrom + " 00:00:00");
		String sTo = escapeLiteral(sDateTo + " 23:59:59");
		StringBuffer sbCondition = new StringBuffer();
		sbCondition.append("(CreateDate between '" + sFrom + "' and '" + sTo + "')");
		if (sCondition != null) {
			sbCondition.append(" and " + sCondition);
		}
		String sSql = "select count(Status) from " + TABLE_NAME + " where Status=1 and " + sbCondition.toString();
		info.Successful = getTotal(sDomainName, sSql);
		sSql = "select count(Status) from " + TABLE_NAME + " where Status=0 and " + sbCondition.toString();
		info.Failure = getTotal(sDomainName, sSql);
		// calculate total up-out
		sSql = "select count(Accept) from " + TABLE_NAME + " where Accept=0 and " + sbCondition.toString();
		info.UpOut = getTotal(sDomainName, sSql);
		// calculate read count
		sSql = "select sum(ReadCount) from " + TABLE_NAME + " where " + sbCondition.toString();
		info.ReadCount = getTotal(sDomainName, sSql);
		// calculate total join-in
		sSql = "select count(JoinIn) from " + TABLE_NAME + " where JoinIn=1 and " + sbCondition.toString();
		info.JoinIn = getTotal(sDomainName, sSql);
		
		sSql = "select sum(ClickTotal) from " + TABLE_NAME + " where " + sbCondition.toString();
		info.ClickTotal = getTotal(sDomainName, sSql);

		return info;
	}
	
	private static String escapeLiteral(String sValue) {
		return sValue == null ? null : sValue.replace("\\", "\\\\").replace("'", "''");
	}
	
}
