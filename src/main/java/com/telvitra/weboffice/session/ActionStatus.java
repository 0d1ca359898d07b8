/*
 * Collects log lines per session and hands them out when a session fetches them. It keeps one
 * shared global instance and one instance per domain name, created when first needed. Callers
 * register a session id and its show bits through getLogInfo, which also returns and clears that
 * session's pending text. logInfo appends a line to every session that has not timed out and whose
 * show bits accept the site type, in both the global instance and the domain's instance. Sessions
 * that have not fetched for five minutes are dropped when the next line is logged, and
 * removeLogInfo discards a domain instance once it has no sessions left.
 */
package com.telvitra.weboffice.session;

import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActionStatus
{
	private Map			m_hmSids		= Collections.synchronizedMap(new HashMap());
	/**
	 * Compared against a difference of millisecond timestamps, so the value 300000 means five
	 * minutes without a fetch.
	 */
	private static long	TIMEOUTINSECONDS= 1000*60*5;

	/**
	 * Keyed by domain name; entries are added by the domain overload of getLogInfo and removed
	 * once their last session is removed.
	 */
	private static Map	m_hmActionStatus= Collections.synchronizedMap(new HashMap());
	private static ActionStatus m_atStatus = new ActionStatus();

	/**
	 * Per-session state: log text waiting to be fetched, the time of the last fetch, and show bits
	 * where bit 1 selects Website messages and bit 2 all other site types.
	 */
	public class RealUser implements java.io.Serializable
	{
		public StringBuffer m_sbLogBuf		= new StringBuffer();
		public long 		m_nLastAccestTime	= Calendar.getInstance().getTime().getTime();
		public int			m_nShowBits		= 1; //Website
	}

	public static void logInfo(
			String sDomainName, String sSid, String sSiteType,
			int nErrorType, String sMsg)
	{
		//for session log info
		m_atStatus.logInfoToUser(sDomainName, sSid, sSiteType, nErrorType, sMsg);
		//for webadmin log info
		ActionStatus atStatus = (ActionStatus)m_hmActionStatus.get(sDomainName);
		if (atStatus != null)
		{
			// The domain instance gets null as the domain, so its lines leave out the domain
			// column that the global instance writes.
			atStatus.logInfoToUser(null, sSid, sSiteType, nErrorType, sMsg);
		}
	}

	public static String getLogInfo(String sDomainName, String sUserSid, int nShowBits)
	{
		ActionStatus atStatus = (ActionStatus)m_hmActionStatus.get(sDomainName);
		if (atStatus == null)
		{
			atStatus = new ActionStatus();
			m_hmActionStatus.put(sDomainName, atStatus);
		}
		atStatus.addSession(sUserSid, nShowBits);
		return atStatus.getLogInfo(sUserSid);
	}
	
	public static String getLogInfo(String sUserSid, int nShowBits)
	{
		m_atStatus.addSession(sUserSid, nShowBits);
		return m_atStatus.getLogInfo(sUserSid);
	}
	
	public static void removeLogInfo(String sDomainName, String sUserSid)
	{
		ActionStatus atStatus = (ActionStatus)m_hmActionStatus.get(sDomainName);
		//remove the session
		if (atStatus != null && !atStatus.removeSession(sUserSid))
		{
			//if no session in the ActionStatus, remove it also.
			m_hmActionStatus.remove(sDomainName);
		}
	}

	public static void removeLogInfo(String sUserSid)
	{
		m_atStatus.removeSession(sUserSid);
	}
	
	public void addSession(String sUserSid, int nShowBits)
	{
		RealUser ru =(RealUser)m_hmSids.get(sUserSid);
		if (ru == null)
		{
			ru = new RealUser();
			m_hmSids.put(sUserSid, ru);
		}
		ru.m_nShowBits = nShowBits;

	}
	
	/**
	 * Returns whether any session remains, so false tells the caller the instance is now empty.
	 */
	public boolean removeSession(String sUserSid)
	{
		m_hmSids.remove(sUserSid);
		return m_hmSids.size() > 0;
	}

	public void logInfoToUser(String sDomainName, String sSid, 
			String sSiteType, int nErrorType, String sMsg)
	{
    	if (m_hmSids.size() == 0)
    		return;
    		
		// Loops over a snapshot of the keys so that expired sessions can be removed from the map
		// inside the loop.
		Object[] objKeys = m_hmSids.keySet().toArray();
		for (int i=0; i<objKeys.length; i++)
		{
			RealUser ru = (RealUser)m_hmSids.get(objKeys[i]);
			if (ru == null)
				continue;
			// A session that has fetched within the timeout gets the line; any other session is
			// removed instead.
			if (Calendar.getInstance().getTime().getTime() - ru.m_nLastAccestTime < TIMEOUTINSECONDS)
			{
				boolean bShow = false;
				if ("Website".equalsIgnoreCase(sSiteType))
				{
					if ((ru.m_nShowBits & 1) == 1)
						bShow = true;
				}
				else
				{
					if ((ru.m_nShowBits & 2) == 2)
						bShow = true;
				}
				
				if (bShow)
				{
					ru.m_sbLogBuf.append(Utilities.getTodayDateTime() +	"|");
					ru.m_sbLogBuf.append(sSid +	"|");
					ru.m_sbLogBuf.append(sSiteType + "|");
					if (sDomainName != null)
						ru.m_sbLogBuf.append(sDomainName +	"|");
					ru.m_sbLogBuf.append(sMsg + '\n');
				}
			}
			else
				m_hmSids.remove(objKeys[i]);
		}
	}

	public String getLogInfo(String sUserSid)
	{
		RealUser ru = (RealUser)m_hmSids.get(sUserSid);
		if (ru != null)
		{
			// Fetching counts as activity and restarts the timeout. The buffer is returned and
			// then emptied, so each line is handed out once. Null means nothing is pending or the
			// session is unknown.
			ru.m_nLastAccestTime = Calendar.getInstance().getTime().getTime();
			if (ru.m_sbLogBuf != null && ru.m_sbLogBuf.length() > 0)
			{
				String sInfo = ru.m_sbLogBuf.toString();
				ru.m_sbLogBuf.delete(0, ru.m_sbLogBuf.length());
				return sInfo;
			}
		}
		return null;
	}
}
