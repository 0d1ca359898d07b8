/*
 * Lists, reads, adds, edits, merges and deletes newsletter groups for the current domain.
 * BasicBean handles paging, the session cache and navigation, and NewsletterGroup handles storage.
 * The page list is cached in m_hmCache under "listcache", so any change in row count must drop it.
 * An edit relies on the record held by getLastInfo, which earlier reads set. getToGroupList builds
 * the HTML options for picking a merge target.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.NewsletterGroup;
import com.telvitra.weboffice.model.NewsletterGroupInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This is used to manage news letter group.
 */
public class NewsletterGroupBean extends BasicBean {
	public static final String KEY_CACHEMAP = "nlgp-cachemap";

	public NewsletterGroupBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		KEY_ID = "groupid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	/**
	 * Drops the cached list first, so the next page read reloads it to match the fresh total.
	 */
	public int getAll(HttpServletRequest req) {
		m_hmCache.remove("listcache");
		return getTotalRecords(getDomainName(),"NewsLetterGroup",null);
	}

	@Override
	public List getPageList(HttpServletRequest req) {
		return getPageList(req,"newslettergrouplist.jsp?",NewsletterGroupInfo.class);
	}

	@Override
	public NewsletterGroupInfo get(HttpServletRequest req) {
		return (NewsletterGroupInfo)getInfoInList(req);
	}
	/**
	 * get the previous record or next record info of current one.
	 * @param sAction navigation action
	 * @return NewsletterGroupInfo
	 */
	public NewsletterGroupInfo getPrevOrNext(String sAction) {
		return (NewsletterGroupInfo)super.goTo(sAction,NewsletterGroupInfo.class);
	}

	@Override
	public Result update(HttpServletRequest req, boolean bAdd) {
		Result ret = new Result();
		// A merge request is handled here and returns before any add or edit work. Only togroupid
		// is checked: a missing or non-numeric value becomes -1 and is rejected with error 1002.
		if("1".equals(req.getParameter("merge"))) {
			int nGroupId = Utilities.getInt(req.getParameter("groupid"),-1);
			int nToGroupId = Utilities.getInt(req.getParameter("togroupid"),-1);
			if(nToGroupId <= 0) {
				ret.m_InfoObject = createError(1002,"There is no group to select.");
				ret.m_bSuccess = false;
			}
			else {
				NewsletterGroup db = new NewsletterGroup();
				db.mergeGroup(getDomainName(), nGroupId, nToGroupId);
				ret.m_bSuccess = true;
			}
			return ret;
		}
		NewsletterGroupInfo info = NewsletterGroupInfo.getInstance(true);
		if(bAdd) {
			Utilities.fillObjectInfo(info,req);
		}
		else {
			NewsletterGroupInfo oldInfo = (NewsletterGroupInfo)getLastInfo();
			// When this returns true, the edit stops with error 1017, and the previously loaded
			// record is returned for redisplay.
			if(Utilities.fillObjectChangedInfo(info, oldInfo, req)) {
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017,null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// The id comes from the last loaded record rather than the request, so the update
			// targets the record being viewed.
			info.GroupID = oldInfo.GroupID;
		}
		NewsletterGroup db = new NewsletterGroup();
		NewsletterGroupInfo newInfo = NewsletterGroupInfo.getInstance(true);
		if(bAdd) {
			newInfo = db.setItem(getDomainName(),info,true);
		}
		else {
			newInfo = db.setItem(getDomainName(),info,false);
		}
		ret.m_bSuccess = (newInfo != null);
		if(ret.isSuccess()) {
			ret.m_UpdateInfo = newInfo;
			// A new row changes the list and its paging, so the list cache is dropped. An edit
			// only replaces the matching cached entry by KEY_ID.
			if(bAdd) {
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}
			else {
				updateCache(KEY_ID, newInfo);
			}
		}
		else {
			// Storage error 3001 is reported as error 1002 naming the groupid field; other errors
			// pass through unchanged.
			if(3001 == db.getLastErrorNo()) {
				ret.m_InfoObject = createError(1002, "groupid");
			}
			else {
				ret.m_InfoObject = createError(db.getLastErrorNo(),db.getLastError());
			}
			ret.m_UpdateInfo = info;
			writeToLog(db.getLastErrorNo(),db.getLastError(),4098);
		}
		return ret;
	}

	public boolean delete(HttpServletRequest req) {
		// The parameter name is "groupid". A missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		int nID = Integer.parseInt(req.getParameter(KEY_ID.toLowerCase()));
		NewsletterGroup db = new NewsletterGroup();
		if(db.deleteItem(getDomainName(),nID) > 0) return true;
		writeToLog(db.getLastErrorNo(),db.getLastError(),2);
		return false;
	}

	/**
	 * get the list of group for merging news group.
	 * @param nGroupId group id
	 * @return String
	 */
	public String getToGroupList(int nGroupId){
		StringBuffer sbMenu = new StringBuffer();
		List ltArray = NewsletterGroup.getAllList(getDomainName());
		for(int i=0; ltArray!=null && i<ltArray.size(); i++) {
			NewsletterGroupInfo info = (NewsletterGroupInfo)ltArray.get(i);
			// The source group is skipped. For example, nGroupId 5 with groups 3, 5 and 7 yields
			// options for 3 and 7 only.
			if(nGroupId!=info.GroupID){
				sbMenu.append("<option value=\"" + info.GroupID+"\"");
				sbMenu.append(">"+escapeHtml(info.Name) +"</option>\n");
			}
		}
		return sbMenu.toString();
	}

	/**
	 * Null yields an empty string. For example, Tom & "Co" becomes Tom &amp; &quot;Co&quot;.
	 */
	private static String escapeHtml(String s) {
		if(s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
