/*
 * Lists, edits and looks up reading passages of an exam section through the ExamPassage store. The
 * section id arrives as a request parameter and is kept in the session, with an optional section
 * name. Later listing, adding and deleting read it back, and a missing or non-numeric id becomes
 * -1. getInfoFromUrl serves requests addressed by URL: it loads a passage by id and caches it, so
 * later requests without an id reuse it.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.ExamPassage;
import com.telvitra.weboffice.model.ExamPassageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ExamPassageBean extends BasicBean{
	public static final String KEY_CACHEMAP = "ExamPassage-cachemap";
	public static final String KEY_SECTIONID = "ExamPassageRef-sectionid";
	public static final String KEY_SECTIONNAME = "ExamPassageRef-sectionname";
	public static final String KEY_PASSAGEINFO = "exampassage-info";

	/**
	 * Rows are identified by the "passageid" parameter and sorted by CreateDate.
	 */
	public ExamPassageBean(HttpSession session, int nRowPerPage){
		super(session, KEY_CACHEMAP);
		KEY_ID = "passageid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
	}
	
	/**
	 * A new sectionid is stored in the session and drops the cached list, so paging restarts for
	 * that section.
	 */
	public List getAll(HttpServletRequest request, String sJspPage) {
		String sSectionId = request.getParameter("sectionid");
		if (sSectionId != null){
			m_Session.setAttribute(KEY_SECTIONID, sSectionId);
			if (request.getParameter("sectionname") != null)
				m_Session.setAttribute(KEY_SECTIONNAME, request.getParameter("sectionname"));
			m_hmCache.remove("listcache");
		}else{
			sSectionId = (String)m_Session.getAttribute(KEY_SECTIONID);			
		}
		// The section id is parsed to an int, defaulting to -1, before it is joined into the SQL
		// condition.
		getTotalRecords(getDomainName(), "ExamPassage", "where SectionId=" + Utilities.getInt(sSectionId, -1));
		return getPageList(request, sJspPage);
	}
	
	@SuppressWarnings("unchecked")
	public List getPageList(HttpServletRequest request, String sJspPage) {
		return super.getPageList(request, sJspPage, ExamPassageInfo.class);		
	}
	
	public ExamPassageInfo get(HttpServletRequest request){
		return (ExamPassageInfo)super.getInfoInList(request);
	}

	public ExamPassageInfo getPrevOrNext(String sAction) {
		return (ExamPassageInfo)super.goTo(sAction, ExamPassageInfo.class);
	}
	
	public String getReferenceId(String sKey){
		if ( sKey == null) sKey = ExamPassageBean.KEY_SECTIONID; 		
		return (String)m_Session.getAttribute(sKey);
	}
	
	/**
	 * New passages take their SectionID from the session's section, not from the request. Content
	 * passes through convertHtml before storing.
	 */
	public Result update(HttpServletRequest request, boolean bAdd) {
		Result ret = new Result();
		ExamPassageInfo info = ExamPassageInfo.getInstance(true);
		if (bAdd){
			Utilities.fillObjectInfo(info, request);
			info.SectionID = Utilities.getInt(this.getReferenceId(KEY_SECTIONID), -1);
		}else{
			// A true result from fillObjectChangedInfo stops with error 1017 and returns the last
			// shown passage.
			ExamPassageInfo oldInfo = (ExamPassageInfo)getLastInfo();
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)){
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			info.PassageID = oldInfo.PassageID;
		}
		ExamPassage db = new ExamPassage();
		info.Content = Utilities.convertHtml(info.Content, false);
  	ExamPassageInfo newInfo = db.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess()){
			ret.m_UpdateInfo = newInfo;
			// Adding drops the whole cached list and makes the new passage the last info; editing
			// replaces only its cache entry.
			if (bAdd){
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}else{
				updateCache(KEY_ID, newInfo);
			}
		}else{
			// Store error 3001 is reported as error 1002 for "passage name", and other errors pass
			// through.
			if(3001 == db.getLastErrorNo()){
				ret.m_InfoObject = createError(1002, "passage name");			
			}else{
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			}
			ret.m_UpdateInfo = info;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}
		return ret;
	}

	/**
	 * Deletion is limited to the session's current section. A missing or non-numeric id throws
	 * NumberFormatException.
	 */
	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		ExamPassage db = new ExamPassage();
		if (db.deleteItem(getDomainName(), nID, Utilities.getInt(getReferenceId(KEY_SECTIONID), -1)) > 0){
			ret.m_bSuccess = true;
		}else{
			ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}
		return ret;		
	}

	/**
	 * Substitutes a single space for null or empty content.
	 */
	public String getHtmlContet(String sContent) {
		if (sContent == null || sContent.length() == 0)
			return " ";
		return sContent;
	}
	
	/**
	 * Without a numeric passageid, for example passageid=abc, which parses to -1, it returns the
	 * passage cached under KEY_PASSAGEINFO, or error 1100 for "Section" if none is cached.
	 */
	public Result getInfoFromUrl(HttpServletRequest request){
		Result ret = new Result();
		int nID = Utilities.getInt(request.getParameter(KEY_ID), -1);
		ExamPassageInfo info = null;
		if (nID == -1){
			info = (ExamPassageInfo)getCacheObject(KEY_PASSAGEINFO);
			ret.m_bSuccess = (info != null);
			if (ret.isSuccess()){
				ret.m_UpdateInfo = info;
			}else{
				ret.m_InfoObject = createError(1100, "Section");
			}
			return ret;
		}else{
			// The domain is taken from the URL rather than the session. A passage found is cached
			// for later id-less requests; a failed lookup returns error 1101 and is logged.
			String sDomainName = getDomainNameFromUrl(request);
			ExamPassage db = new ExamPassage();
			info = db.getItem(sDomainName, nID, null);
			ret.m_bSuccess = (info != null);
			if (ret.isSuccess()){
				ret.m_UpdateInfo = info;
				this.setCacheObject(KEY_PASSAGEINFO, info);
			}else{
				ret.m_InfoObject = createError(1101, db.getLastError());
				writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
			}
		}
		return ret;		
	}
}
