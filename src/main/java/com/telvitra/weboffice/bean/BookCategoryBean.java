/*
 * Keeps the list, paging and editing state for the categories of one book, using a per-session
 * cache map inherited from BasicBean. getAll stores the "bookid" request parameter under
 * KEY_BOOKID. getBookID and the count query read that cached id, so getAll must run first, or
 * getBookID throws NumberFormatException on the missing value. update inserts or edits through
 * BookCategory, then either drops the cached list or patches it. delete refuses while any BookItem
 * rows still point at the category.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.BookCategory;
import com.telvitra.weboffice.model.BookCategoryInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BookCategoryBean extends BasicBean {
	public static final String KEY_CACHEMAP = "bc-cachemap";
	public static final String KEY_BOOKID = "bc-bookid";

	/**
	 * KEY_ID "cateid" also names, lowercased, the request parameter that delete reads.
	 */
	public BookCategoryBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		KEY_ID = "cateid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	/**
	 * A request without "bookid" keeps the previously cached book. Removing "listcache" makes
	 * getTotalRecords run the count query instead of reusing the cached "totalrows".
	 */
	public int getAll(HttpServletRequest request) {
		String sBookID = request.getParameter("bookid");
		if (sBookID != null)
			m_hmCache.put(KEY_BOOKID, sBookID);

		m_hmCache.remove("listcache");
		return getTotalRecords(request);
	}

	@SuppressWarnings("rawtypes")
	public List getPageList(HttpServletRequest request) {
		return getPageList(request, "bookcategorylist.jsp?", BookCategoryInfo.class);
	}

	public BookCategoryInfo get(HttpServletRequest request) {
		return (BookCategoryInfo) getInfoInList(request);
	}

	public BookCategoryInfo getPrevOrNext(String sAction) {
		return (BookCategoryInfo) super.goTo(sAction, BookCategoryInfo.class);
	}

	/**
	 * With bAdd true this inserts into the cached book. Otherwise it edits the record last shown
	 * by the bean, taken from getLastInfo.
	 */
	public Result update(HttpServletRequest request, boolean bAdd) {
		Result ret = new Result();
		// set and update valid objects
		BookCategoryInfo info = BookCategoryInfo.getInstance(true);

		if (bAdd) {
			Utilities.fillObjectInfo(info, request);
			info.BookID = getBookID();
		} else {
			BookCategoryInfo oldInfo = (BookCategoryInfo) getLastInfo();

			// A true result is treated as a conflict: the call fails with error 1017 and hands
			// back the old record instead of writing.
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017,
						null);
				ret.m_UpdateInfo = oldInfo; // data has been modified
				return ret;
			}
			// Only the key is copied from the old record; the other fields come from the request.
			info.CateID = oldInfo.CateID; // update
		}

		// update database
		BookCategory bc = new BookCategory(null);
		BookCategoryInfo newInfo = bc.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);

		if (ret.isSuccess()) {
			ret.m_UpdateInfo = newInfo;
			// After an insert, the cached list is dropped so the new row is counted. After an
			// edit, only the matching cached row is replaced through KEY_ID.
			if (bAdd) {
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			} else
				updateCache(KEY_ID, newInfo);
		} else {
			ret.m_InfoObject = createError(bc.getLastErrorNo(), bc
					.getLastError()); // save error
			// On failure the submitted values, not the stored ones, go back to the caller.
			ret.m_UpdateInfo = info;
			writeToLog(bc.getLastErrorNo(), bc.getLastError(), 2);
		}
		return ret;
	}

	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		// get input parameters
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		int nBookId = Utilities.getInt(request.getParameter("bookid"), -1);

		// update database
		BookCategory bc = new BookCategory(null);
		// nID is an int, so the condition holds only digits. Error 1039 is returned while book
		// items still use the category.
		if (bc.hasAnyRecords(getDomainName(), "BookItem", "CateID=" + nID)) {
			ret.m_InfoObject = createError(1039, "book items");
		} else if (bc.deleteItem(getDomainName(), nID, nBookId) > 0) {
			ret.m_bSuccess = true;
		} else {
			ret.m_InfoObject = createError(bc.getLastErrorNo(), bc
					.getLastError()); // save error
			writeToLog(bc.getLastErrorNo(), bc.getLastError(), 2);
		}
		return ret;
	}

	public int getBookID() {
		return Integer.parseInt((String) m_hmCache.get(KEY_BOOKID));
	}

	/**
	 * getAll always removes "listcache" first, so getAll always queries. Other callers fall back
	 * to the cached "totalrows", or 0 if it is absent.
	 */
	private int getTotalRecords(HttpServletRequest request) {
		int nTotalRecords = 0;
		if (m_hmCache.get("listcache") == null)
		{
			String sSqlTotal = "select count(*) from BookCategory";
			String sSql = "select * from BookCategory";
			String sCondition = " where BookID=" + getBookID();
			nTotalRecords = getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
		} else
			nTotalRecords = Utilities.getInt(
					getCacheData("totalrows"), 0);
		return nTotalRecords;
	}
}
