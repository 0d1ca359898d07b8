/*
 * Serves the paged live-chat history list and its add, edit and delete actions for one domain, on
 * top of the per-session cache map of LiveChatBasicBean. getAll refreshes the record count before
 * returning the current page, and get and getPrevOrNext read entries through that cached listing.
 * update and delete write through the LiveChat database class and then drop or refresh the cached
 * list so the next page view shows the change. An edit is diffed against the bean's last
 * remembered info, so that record must already be remembered before update is called.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.LiveChat;
import com.telvitra.weboffice.model.LiveChatInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LiveChatHistoryBean extends LiveChatBasicBean{
	public static final String KEY_CACHEMAP = "livechathistory-cachemap";
	
	/**
	 * Constructor of bean, it inits base values
	 * 
	 * @param session HttpSession object
	 * @param nRowPerPage how many rows per page 
	 */
	public LiveChatHistoryBean(HttpSession session, int nRowPerPage){
		super(session, KEY_CACHEMAP);
	    // Request parameter name used for the record id; delete and the links built by getAction
	    // both use "liveid".
	    KEY_ID = "liveid";
	    m_nMaxRowsPerPage = nRowPerPage;	    
	    // The list defaults to newest chats first.
	    DEFAULTSORTFIELD = "StartDate";
	    DEFAULTSORTASC = "desc";
	}
	
	/**
	 * The count has to run first so the page list knows the total number of rows.
	 */
	public List getAll(HttpServletRequest request) {
		getTotalRecords(request);
		return getPageList(request);
	}

	public List getPageList(HttpServletRequest request) {
		return getPageList(request, "livechathistorylist.jsp?", LiveChatInfo.class);
	}
	
	public LiveChatInfo get(HttpServletRequest request) {		
		return (LiveChatInfo)getInfoInList(request);				
	}
		
	public LiveChatInfo getPrevOrNext(String sAction) {		
		return (LiveChatInfo)super.goTo(sAction, LiveChatInfo.class);			
	}
	
	public Result update(HttpServletRequest request, boolean bAdd){
		UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
		Result ret = new Result();
		LiveChat lc = new LiveChat(null);
		LiveChatInfo info = LiveChatInfo.getInstance(true);
		
		if (bAdd) {			
			Utilities.fillObjectInfo(info, request);						
			// New records get a fresh case number from Utilities.getUniqueId(10).
			info.CaseNo = Utilities.getUniqueId(10);
		}else {
			LiveChatInfo oldInfo = (LiveChatInfo)getLastInfo();			
			// When fillObjectChangedInfo returns true, the update stops before any database call
			// and returns error 1017 with the old record.
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// Carries the existing key over so setItem updates the same row instead of inserting
			// one.
			info.LiveID = oldInfo.LiveID;
		}
		
		LiveChatInfo newInfo = lc.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess()){			
			ret.m_UpdateInfo = newInfo;			
			if (bAdd) {			
				// A new row changes the count and order, so the whole cached list is dropped; an
				// edit only replaces the matching entry by KEY_ID.
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}else
				updateCache(KEY_ID, newInfo);
		}else {
			ret.m_InfoObject = createError(lc.getLastErrorNo(),lc.getLastError());
			// On failure the submitted values, not the stored ones, go back in the result.
			ret.m_UpdateInfo = info;
			writeToLog(lc.getLastErrorNo(), lc.getLastError(), 2);
		}
		return ret;
	}
	
	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		// parseInt throws NumberFormatException when the liveid parameter is missing or not a
		// number.
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));		
		
		LiveChat lc = new LiveChat(null);
		if (lc.deleteItem(getDomainName(), nID) > 0) {			
			m_hmCache.remove("listcache");
			ret.m_bSuccess = true;
		}
		else {
			ret.m_InfoObject = createError(lc.getLastErrorNo(),lc.getLastError());
			writeToLog(lc.getLastErrorNo(), lc.getLastError(), 2);
		}
			
		return ret;
	}
	
	public String getAction(LiveChatInfo info) {
		return "<a href='livechathistory.jsp?action=View&liveid=" + info.LiveID + "'>View</a>"
					+" | "
					+"<a href='livechathistorylist.jsp?action=Delete&liveid=" + info.LiveID + "' onClick=\"return confirm('Are you sure you want to delete it?');\">Delete</a>";
	}
	
	/**
	 * The count query runs only when no list is cached; otherwise the cached "totalrows" string is
	 * used, and 0 if it is absent or not numeric.
	 */
	private int getTotalRecords(HttpServletRequest request) {
		if (m_hmCache.get("listcache") == null) {
			String sSqlTotal = "select count(*) from LiveChat";
			String sSql = "select * from LiveChat";

			// A null condition counts and selects every LiveChat row.
			String sCondition = null;
			return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
		}
		return Utilities.getInt((String) m_hmCache.get("totalrows"), 0); 
	}
}
