/*
 * Keeps an in-memory registry of user sessions grouped by domain: an outer synchronized map from
 * domain name to a synchronized map of session id to UserSession. newSession creates a domain's
 * inner map on first use and stores each session under its own sid. Lookups, counts and filters
 * first resolve the domain map and then scan a snapshot array of its values, so an unknown domain
 * gives null, zero or an empty list. The idle check and the shutdown both walk every domain and
 * call destroy on the chosen sessions. Logging calls go straight to ActionStatus, and a static map
 * holds guide strings per domain and user type.
 */
package com.telvitra.weboffice.session;

import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SessionManager
{
	/**
	 * Domain name to inner session map; an inner map appears only once newSession has run for that
	 * domain, and removeMap drops a whole domain.
	 */
	private Map			m_hmAllDomains	= Collections.synchronizedMap(new HashMap());
	/**
	 * Static, so every SessionManager instance shares it; keys join domain and user type, so
	 * domain "shop" with type 2 becomes "shop-2".
	 */
	private static Map	m_hmUpdateGuid	= Collections.synchronizedMap(new HashMap());
	
	public int getTotalDomains()
	{
		return m_hmAllDomains.size();
	}
	
	public int getTotalSessions()
	{
		int nTotal = 0;
		Iterator itAll = m_hmAllDomains.keySet().iterator();
		while (itAll.hasNext())
		{
			nTotal += getTotalSessions((String)itAll.next());
		}
		return nTotal;
	}
	
	public int getTotalSessions(String sDomainName)
	{
		Map hmSessionMap = (Map)m_hmAllDomains.get(sDomainName);
		if (hmSessionMap != null)
			return hmSessionMap.size();
		return 0;
	}
	
	public Map getSessionMap(String sDomainName)
	{
		if (sDomainName != null)
			return (Map)m_hmAllDomains.get(sDomainName);
		else
			return null;
	}

	public void removeMap(String sDomainName)
	{
		m_hmAllDomains.remove(sDomainName);
	}
	public int getTotalNumber(String sDomainName, short nUserType)
	{
		int nTotal = 0;
		Map hmAllSessions = getSessionMap(sDomainName);
		if (hmAllSessions != null)
		{
			// Copying the values to an array under the synchronized map's lock lets the loop run
			// while other threads add or remove sessions.
			Object[] objSessions = hmAllSessions.values().toArray();
			for (int i = 0; objSessions != null && i < objSessions.length; i++)
			{
				UserSession userSession = (UserSession) objSessions[i];
				// The user type works as a bit mask: a mask of 3 counts sessions whose type has
				// bit 1 or bit 2 set, while a mask of 0 counts none.
				if ((nUserType & userSession.getUserType()) != 0)
					nTotal ++;
			}
		}
		return nTotal;
	}
	
	public int getConCurrent(String sDomainName, String sUsername, short nUserType)
	{
		int nTotal = 0;
		Map hmAllSessions = getSessionMap(sDomainName);
		if (hmAllSessions != null)
		{
			Object[] objSessions = hmAllSessions.values().toArray();
			for (int i = 0; objSessions != null && i < objSessions.length; i++)
			{
				UserSession userSession = (UserSession) objSessions[i];
				// sUsername must not be null; names match ignoring case, so "Ann" and "ann" both
				// count.
				if ((nUserType & userSession.getUserType()) != 0
					&& sUsername.equalsIgnoreCase(userSession.getUsername()))
					nTotal ++;
			}
		}
		return nTotal;
	}
	
	public int getTotalNumber(String sDomainName, short nUserType,	String sDateFrom, String sDateTo)
	{
		int nTotal = 0;
		Map hmAllSessions = getSessionMap(sDomainName);
		if (hmAllSessions != null)
		{
			// The range runs from one second past midnight on the first day to the last second of
			// the last day, as read by Utilities.getDate.
			long nDateFrom = Utilities.getDate(sDateFrom+" 00:00:01").getTime();
			long nDateTo   = Utilities.getDate(sDateTo+" 23:59:59").getTime();
			Object[] objSessions = hmAllSessions.values().toArray();
			for (int i = 0; objSessions != null && i < objSessions.length; i++)
			{
				UserSession userSession = (UserSession) objSessions[i];
				if ((nUserType & userSession.getUserType()) != 0 &&
						userSession.isInDateFrame(nDateFrom, nDateTo))
					nTotal ++;
			}
		}
		return nTotal;
	}
	
	public List getUserList(String sDomainName, short nUserType)
	{
		List ltArray = new ArrayList();
		Map hmAllSessions = getSessionMap(sDomainName);
		if (hmAllSessions != null)
		{
			Object[] objSessions = hmAllSessions.values().toArray();
			for (int i = 0; objSessions != null && i < objSessions.length; i++)
			{
				UserSession userSession = (UserSession) objSessions[i];
				if ((nUserType & userSession.getUserType()) != 0)
					ltArray.add(userSession);
			}
		}
		return ltArray;
	}
	
	public void logInfo(String sDomainName, String sSid, String sSiteType,
		int nErrorType, String sMsg)
	{
		ActionStatus.logInfo(sDomainName, sSid, sSiteType, nErrorType, sMsg);
	}
	
	public String getLogInfo(String sDomainName, String sUserSid, int nShowBits)
	{
		return ActionStatus.getLogInfo(sDomainName, sUserSid, nShowBits);
	}
	
	public String getLogInfo(String sUserSid, int nShowBits)
	{
		return ActionStatus.getLogInfo(sUserSid, nShowBits);
	}
	
	public void removeLogInfo(String sDomainName, String sUserSid)
	{
		ActionStatus.removeLogInfo(sDomainName, sUserSid);
	}
	public void removeLogInfo(String sUserSid)
	{
		ActionStatus.removeLogInfo(sUserSid);
	}
	
	public UserSession getUserSession(String sDomainName, String sSid)
	{
		Map hmAllSessions = getSessionMap(sDomainName);
		if (hmAllSessions != null && sSid != null)
		{
			return (UserSession)hmAllSessions.get(sSid);
		}
		return null;
	}
	
	public UserSession getSessionByShopCartID(String sDomainName, String sShopCartID)
	{
		if (sShopCartID != null)
		{
			Map hmAllSessions = getSessionMap(sDomainName);
			if (hmAllSessions != null)
			{
				Object[] objSessions = hmAllSessions.values().toArray();
				for (int i = 0; objSessions != null && i < objSessions.length; i++)
				{
					UserSession userSession = (UserSession) objSessions[i];
					// Returns the first session whose cart id matches; the order in which the
					// HashMap yields its values is not defined.
					if (sShopCartID.equals(userSession.getShopCartID()))
						return userSession;
				}
			}
		}
		return null;
	}
	
	public UserSession getSession(String sDomainName, Object obj, String sUsername,
		String sClientIp)
	{
		Map hmAllSessions = getSessionMap(sDomainName);
		if (hmAllSessions != null)
		{
			Object[] objSessions = hmAllSessions.values().toArray();
			for (int i = 0; objSessions != null && i < objSessions.length; i++)
			{
				UserSession userSession = (UserSession) objSessions[i];
				// Unlike getConCurrent, the username match is case-sensitive and the client IP
				// must match too; a hit refreshes the session timer and replaces its attached
				// object.
				if (userSession.getUsername().equals(sUsername) &&
					sClientIp.equals(userSession.getClientIp()))
				{
					userSession.updateTimer();
					userSession.setObject(obj);
					return userSession;
				}
			}
		}
		return null;
	}
	
	public UserSession newSession(String sDomainName, Object obj, String sUsername,
		int nUserID, short nUserType, String sClientIp, String sOutSid)
	{
		Map hmAllSessions = getSessionMap(sDomainName);
		if (hmAllSessions == null)
		{
			// The first session for a domain creates that domain's inner map.
			hmAllSessions = Collections.synchronizedMap(new HashMap());
			m_hmAllDomains.put(sDomainName, hmAllSessions);
		}

		UserSession userSession = new UserSession(this, obj, sDomainName, sUsername,
			nUserID, nUserType, sClientIp, sOutSid);
		// Stored under the sid that the UserSession constructor produced, so a later
		// getUserSession or removeUserSession needs that sid.
		hmAllSessions.put(userSession.getSid(), userSession);
		return userSession;
	}
	
	public UserSession removeUserSession(String sDomainName, String sSid)
	{
		Map hmAllSessions = getSessionMap(sDomainName);
		// The domain must already have a session map; an absent sid gives null.
		UserSession userSession = (UserSession)hmAllSessions.remove(sSid);
		return userSession;
	}
	
	public void checkIdleSessions()
	{
		Object[] objSessions = m_hmAllDomains.values().toArray();
		for (int i = 0; objSessions != null && i < objSessions.length; i++)
		{
			// Logout type 2 is passed here, so only timed-out sessions are destroyed.
			doCheckIdleAction((Map) objSessions[i], (short) 2);
		}
	}

	public void destroyAllSession()
	{
		Object[] objSessions = m_hmAllDomains.values().toArray();
		for (int i = 0; objSessions != null && i < objSessions.length; i++)
		{
			// Logout type 5 makes doCheckIdleAction destroy every session in every domain.
			doCheckIdleAction((Map) objSessions[i], (short) 5);
		}
	}
	
	private void doCheckIdleAction(Map hmAllSessions, short nLogoutType)
	{
		// Working on a snapshot lets destroy run on each session while the live map may change
		// under it.
		Object[] objSessions = hmAllSessions.values().toArray();
		for (int i = 0; objSessions != null && i < objSessions.length; i++)
		{
			UserSession userSession = (UserSession) objSessions[i];
			//logout type 5 destroys every session, otherwise only timed-out ones
			if (nLogoutType == 5
				|| userSession.isTimeout())
			{
				userSession.destroy(nLogoutType);
			}
		}
	}
	
	public void setGuide(String sDomainName, String sGuide, short nUserType)
	{
		// The char '-' joins as text, so the key is the domain, a dash and the numeric user type.
		m_hmUpdateGuid.put(sDomainName + '-' + nUserType, sGuide);
	}
	
	public String getGuide(String sDomainName, short nUserType)
	{
		return (String)m_hmUpdateGuid.get(sDomainName + '-' + nUserType);
	}
}
