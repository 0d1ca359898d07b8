/*
 * Serves pages of ad process history, the records of ad views and clicks, drawn from AdsProcess
 * joined with user names and ad titles, and keeps them in a per-session cache under its own key.
 * getAll drops the cached list on reload, sets up the record count, then returns the requested
 * page; get and getPrevOrNext read single records from that list, and getDetailText renders one as
 * HTML.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.model.AdsProcessInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AdsHistoryBean extends BasicBean 
{
	public final static String KEY_CACHEMAP = "adsh-cachemap";
	
	public AdsHistoryBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);
		KEY_ID = "ProcessID";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "ProcessID";
		DEFAULTSORTASC = "desc";
	}
	
	public List getAll(HttpServletRequest request, int nUserId, boolean bReload)
	{
		// Removing the cached list makes getTotalRecords rebuild its queries instead of reusing
		// the stored total.
		if(bReload)
			m_hmCache.remove("listcache");
		
		// Only the call's side effects matter here, since the returned count is dropped.
		getTotalRecords(nUserId);
		return getPageList(request);
	}

	public List getPageList(HttpServletRequest request)
	{
		return super.getPageList(request, "historylist.jsp?", AdsProcessInfo.class);
	}

	public AdsProcessInfo get(HttpServletRequest request)
	{
		return (AdsProcessInfo) super.getInfoInList(request);
	}
	
	public AdsProcessInfo getPrevOrNext(String sAction)
	{
		return (AdsProcessInfo) super.goTo(sAction, AdsProcessInfo.class);
	}
	
	public String getDetailText(AdsProcessInfo info)
	{
		StringBuffer sbText = new StringBuffer();
		sbText.append("Ads ID: <b>" + Utilities.getValue(info.AdsID) + "</b><br>");
		sbText.append("Title: <b>" + Utilities.getValue(info.m_Title) + "</b><br>");
		sbText.append("User Name: <b>" + Utilities.getValue(info.m_Username) + "</b><br>");
		sbText.append("From IP: <b>" + Utilities.escapeXMLData(Utilities.getValue(info.FromIP)) + "</b><br>");
		// A type of 0 or 1 shows as View; 2 and above show as Click.
		sbText.append("Action Type: <b>" + (info.Type < 2 ? "View" : "Click") + "</b><br>");
		sbText.append("Status Code: <b>" + info.Status + "</b><br>");
		sbText.append("Message: <b>" + Utilities.escapeXMLData(Utilities.getValue(info.Message)) + "</b><br>");
		sbText.append("Uri: <b>" + Utilities.escapeXMLData(Utilities.getValue(info.Query)) + "</b><br>");
		sbText.append("Date and Time: <b>" + Utilities.getDateValue(info.CreateDate, 19) + "</b><br>");
		return sbText.toString();
	}
	
	private int getTotalRecords(int nUserId)
	{
		if(m_hmCache.get("listcache") == null)
		{
			String sSqlTotal = "select count(*) from AdsProcess as A";
			String sSql = "SELECT A.*, B.Username as m_Username, C.Title as m_Title\nFROM AdsProcess as A";
			sSql += "\nleft join CompanyUser as B on A.UserID=B.UserID";
			sSql += "\nleft join Advertise as C on A.AdsID=C.AdsID";
			String sCondition = null;
			// A user id of zero or less leaves the condition null, so history for all users is
			// counted.
			if(nUserId > 0)
				sCondition = " where A.UserID=" + nUserId;
			return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
		}
		else
			return Utilities.getInt((String) m_hmCache.get("totalrows"), 0);
	}
}
