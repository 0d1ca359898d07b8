/*
 * Lists and edits content pages of an exam section, stored as Content rows whose Title is
 * "ExamPage-" plus the section id. getTitleName ties each request to a section. A sectionid
 * parameter is saved in the session and drops the cached list; otherwise the saved id is reused,
 * so listing and deleting follow the last chosen section. Edits compare against the page kept by
 * setLastInfo.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Content;
import com.telvitra.weboffice.model.ContentInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ExamPageBean extends BasicBean{
	public static final String KEY_CACHEMAP = "exampage-cachemap";
	public static final String KEY_SECTIONID = "ExamPageRef-sectionid";
	public static final String KEY_PAGEPREFIX = "ExamPage-";

	/**
	 * Rows are identified by the "contentid" parameter and sorted by ContentID.
	 */
	public ExamPageBean(HttpSession session, int nRowPerPage){
		super(session, KEY_CACHEMAP);
		KEY_ID = "contentid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "ContentID";
	}
	
	public List getAll(HttpServletRequest request, String sJspPage) {
		// escape the title before it goes into the SQL condition
		String sTitle = getTitleName(request).replace("\\", "\\\\").replace("'", "''");
		// Counts only rows whose Title matches the current section before building the page list.
		getTotalRecords(getDomainName(), "Content", "where Title='" + sTitle + "'");
		return getPageList(request, sJspPage);
	}
	
	@SuppressWarnings("unchecked")
	public List getPageList(HttpServletRequest request, String sJspPage) {
		return super.getPageList(request, sJspPage, ContentInfo.class);		
	}
	
	public ContentInfo get(HttpServletRequest request){
		return (ContentInfo)super.getInfoInList(request);
	}

	public ContentInfo getPrevOrNext(String sAction) {
		return (ContentInfo)super.goTo(sAction, ContentInfo.class);
	}
	
	/**
	 * A null key falls back to the section key. The result is null if nothing was stored.
	 */
	public String getReferenceId(String sKey){
		if ( sKey == null) sKey = ExamPageBean.KEY_SECTIONID; 		
		return (String)m_Session.getAttribute(sKey);
	}
	
	/**
	 * A true result from fillObjectChangedInfo stops with error 1017 and returns the old record.
	 * Text passes through convertHtml before storing. Adding drops the list cache and makes the
	 * new page the last info, while editing replaces only its cache entry.
	 */
	public Result update(HttpServletRequest request, boolean bAdd) {
		Result ret = new Result();
		ContentInfo info = ContentInfo.getInstance(true);
		if (bAdd){
			Utilities.fillObjectInfo(info, request);
		}else{
			ContentInfo oldInfo = (ContentInfo)getLastInfo();
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)){
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			info.ContentID = oldInfo.ContentID;
		}
		Content db = new Content();
		info.Text = Utilities.convertHtml(info.Text, false);
  	ContentInfo newInfo = db.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess()){
			ret.m_UpdateInfo = newInfo;
			if (bAdd){
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}else{
				updateCache(KEY_ID, newInfo);
			}
		}else{
			// Store error 3001 is reported as error 1002 for "page name", and other errors pass
			// through.
			if(3001 == db.getLastErrorNo()){
				ret.m_InfoObject = createError(1002, "page name");			
			}else{
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			}
			ret.m_UpdateInfo = info;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}
		return ret;
	}

	/**
	 * Deletes by id, limited to rows titled for the current section. A missing or non-numeric id
	 * throws NumberFormatException.
	 */
	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		Content db = new Content();
		if (db.deleteItem(getDomainName(), nID, getTitleName(request)) > 0){
			ret.m_bSuccess = true;
		}else{
			ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}
		return ret;		
	}

	/**
	 * Substitutes a single space for null or empty content; any other string is returned
	 * unchanged.
	 */
	public String getHtmlContet(String sContent) {
		if (sContent == null || sContent.length() == 0)
			return " ";
		return sContent;
	}

	public String getTitleName(HttpServletRequest request){
		String sSectionId = request.getParameter("sectionid");
		if (sSectionId != null){
			m_Session.setAttribute(KEY_SECTIONID, sSectionId);
			m_hmCache.remove("listcache");
		}else{
			sSectionId = (String)m_Session.getAttribute(KEY_SECTIONID);			
		}
		// With no section in either the request or the session, the result is "ExamPage-null".
		return KEY_PAGEPREFIX + sSectionId;
	}
}
