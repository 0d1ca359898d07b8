/*
 * Lists newsletters for a group, pages them, and adds, edits or deletes them through the
 * Newsletter database class. The group id comes from the request when present and otherwise from
 * the stored reference, so later page requests keep the last group. update either fills a new
 * record from the request or applies request changes onto the last viewed record. It then
 * refreshes the cached list or the cached entry.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Newsletter;
import com.telvitra.weboffice.model.NewsletterInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class NewsletterBean extends BasicBean {
	public final static String	KEY_CACHEMAP = "nl-cachemap";
	
	public NewsletterBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		
		KEY_ID			    = "newslid";
		m_nMaxRowsPerPage	= nRowPerPage;
		
		DEFAULTSORTFIELD	= "CreateDate";
		DEFAULTSORTASC		= "desc";
	}

	public int getAll(HttpServletRequest request) {
		String sGroupId = request.getParameter("groupid");
		// A given group id is stored with setReference for later requests that omit it.
		if (sGroupId != null) {
			setReference(sGroupId);
		} else {
			sGroupId = getReference();
		}

		// Drops the cached list so the next page is read again under the new condition.
		m_hmCache.remove("listcache");
		
		String sCondition = null;
		if (sGroupId != null) {
			// A non-numeric group id becomes -1, giving "where GroupID=-1". With no group at all
			// the condition stays null.
			sCondition = "where GroupID=" + Utilities.getInt(sGroupId, -1);
		}
		
		return getTotalRecords(getDomainName(), "NewsLetter", sCondition);
	}

	public List getPageList(HttpServletRequest request) {
		return getPageList(request, "newsletterlist.jsp?", NewsletterInfo.class);
	}

	public NewsletterInfo get(HttpServletRequest request) {
		return (NewsletterInfo) getInfoInList(request);
	}

	public NewsletterInfo getPrevOrNext(String sAction) {
		return (NewsletterInfo) super.goTo(sAction, NewsletterInfo.class);
	}
	
	public Result update(HttpServletRequest request, boolean bAdd) {
		Result ret = new Result();
		NewsletterInfo info = NewsletterInfo.getInstance(true);
		
		if (bAdd) {
			Utilities.fillObjectInfo(info, request);
		} else {
			NewsletterInfo oldInfo	= (NewsletterInfo) getLastInfo();
			// A true result from fillObjectChangedInfo stops the update with error 1017 and
			// returns the old record, and the database is not touched.
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
				ret.m_bSuccess		= false;
				ret.m_InfoObject 	= createError(1017, null);
				ret.m_UpdateInfo	= oldInfo;
				return ret;
			}
			
			info.NewslID = oldInfo.NewslID;
		}

		Newsletter db = new Newsletter();
		// This instance is replaced by the result of setItem in both branches. A null result means
		// the write failed.
		NewsletterInfo newInfo = NewsletterInfo.getInstance(true);
		if (bAdd) {
			newInfo = db.setItem(getDomainName(), info, true);
		} else {
			newInfo = db.setItem(getDomainName(), info, false);
		}
		
		ret.m_bSuccess	= newInfo != null;
		if (ret.isSuccess()) {
			ret.m_UpdateInfo = newInfo;
			// An add clears the list cache and makes the new record the current one, while an edit
			// replaces the cached entry matched by KEY_ID.
			if (bAdd) {
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			} else {
				updateCache(KEY_ID, newInfo);
			}
		} else {
			// Error 3001 is reported as error 1002 for the "Newslid" field, and any other error
			// passes through unchanged.
			if (3001 == db.getLastErrorNo()) {
				ret.m_InfoObject = createError(1002, "Newslid");
			} else {
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			}
			ret.m_UpdateInfo = info;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}
		return ret;
	}
	
	public boolean delete(HttpServletRequest request) {
		// A missing id makes parseInt throw. The method returns true only when deleteItem reports
		// more than zero rows, and otherwise logs the error.
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		
		Newsletter nl = new Newsletter();
		if (nl.deleteItem(getDomainName(), nID) > 0) {
			return true;
		}
		writeToLog(nl.getLastErrorNo(), nl.getLastError(), 2);
		return false;
	}

}
