/*
 * Manages the entries of one book in the same way as the category bean: cached book id, paged
 * list, add, edit and delete, plus CSV-style export through ExportBean. Besides the book id, the
 * cache map keeps the date of the last saved entry, and getDefaultOccurDate offers that date for
 * the next form. The remaining methods render category data for pages. Each one reloads the book's
 * category list through BookCategory.getAllList with the cached book id, so they all need getAll
 * to have stored it.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.BookCategory;
import com.telvitra.weboffice.database.BookItem;
import com.telvitra.weboffice.internet.Base64Encoder;
import com.telvitra.weboffice.model.BookCategoryInfo;
import com.telvitra.weboffice.model.BookItemInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BookItemBean extends ExportBean {
	public static final String KEY_CACHEMAP = "bi-cachemap";
	public static final String KEY_BOOKID = "bi-bookid";
	public static final String KEY_DEFAULTDATE = "bi-defaultdate";

	public BookItemBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		KEY_ID = "itemid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "OccurDate";
		DEFAULTSORTASC = "desc";
	}

	public int getAll(HttpServletRequest request) {
		String sBookID = request.getParameter("bookid");
		if (sBookID != null)
			m_hmCache.put(KEY_BOOKID, sBookID);

		m_hmCache.remove("listcache");
		return getTotalRecords(request);
	}

	@SuppressWarnings("rawtypes")
	public List getPageList(HttpServletRequest request) {
		return getPageList(request, "bookitemlist.jsp?", BookItemInfo.class);
	}

	public BookItemInfo get(HttpServletRequest request) {
		return (BookItemInfo) getInfoInList(request);
	}

	public BookItemInfo getPrevOrNext(String sAction) {
		return (BookItemInfo) super.goTo(sAction, BookItemInfo.class);
	}

	public Result update(HttpServletRequest request, boolean bAdd) {
		Result ret = new Result();
		// set and update valid objects
		BookItemInfo info = BookItemInfo.getInstance(true);
		// The form's "when" date gets a midnight time appended and is stored as the request
		// attribute "occurdate" before filling. A missing "when" yields "null 00:00:00.0".
		String sDate = request.getParameter("when");
		request.setAttribute("occurdate", sDate + " 00:00:00.0");
		if (bAdd) {
			Utilities.fillObjectInfo(info, request);
			info.BookID = getBookID();
		} else {
			BookItemInfo oldInfo = (BookItemInfo) getLastInfo();

			// A true return is handled as a stale edit: error 1017 and the old record are returned
			// without a database write.
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017,
						null);
				ret.m_UpdateInfo = oldInfo; // data has been modified
				return ret;
			}
			info.ItemID = oldInfo.ItemID; // update
		}

		// update database
		BookItem bk = new BookItem(null);
		BookItemInfo newInfo = bk.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);

		if (ret.isSuccess()) {
			ret.m_UpdateInfo = newInfo;
			if (bAdd) {
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			} else
				updateCache(KEY_ID, newInfo);
			// Both adds and edits remember this entry's date, so the next new entry defaults to
			// it.
			m_hmCache.put(KEY_DEFAULTDATE, newInfo.OccurDate);
		} else {
			ret.m_InfoObject = createError(bk.getLastErrorNo(), bk
					.getLastError()); // save error
			ret.m_UpdateInfo = info;
			writeToLog(bk.getLastErrorNo(), bk.getLastError(), 2);
		}
		return ret;
	}

	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		// get input parameters
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));

		// update database
		BookItem bk = new BookItem(null);
		// Success means at least one row was deleted. Zero rows is reported with BookItem's last
		// error.
		if (bk.deleteItem(getDomainName(), nID) > 0) {
			ret.m_bSuccess = true;
		} else {
			ret.m_InfoObject = createError(bk.getLastErrorNo(), bk
					.getLastError()); // save error
			writeToLog(bk.getLastErrorNo(), bk.getLastError(), 2);
		}
		return ret;
	}

	/**
	 * Builds <option> tags for a category dropdown; the option whose CateID equals nID is
	 * preselected. With no categories it emits one selected option with value -1.
	 */
	public String getCategoryList(int nID) {
		List ltArray = BookCategory.getAllList(getDomainName(), getBookID());
		StringBuffer sbMenu = new StringBuffer();
		if (ltArray == null || ltArray.size() == 0) {
			sbMenu.append("<option value=\"-1\"");
			sbMenu.append(" selected");
			sbMenu.append(">No category is avaiable</option>\n");
			return sbMenu.toString();
		}
		for (int i = 0; i < ltArray.size(); i++) {
			BookCategoryInfo info = (BookCategoryInfo) ltArray.get(i);
			sbMenu.append("<option value=\"" + info.CateID + "\"");
			if (info.CateID == nID)
				sbMenu.append(" selected");
			// Category names are escaped, so user text cannot break the option markup.
			sbMenu.append(">" + escapeHtml(info.Name) + "</option>\n");
		}
		return sbMenu.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. Tom's <A&B> becomes Tom&#39;s
	 * &lt;A&amp;B&gt;. null is returned unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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

	/**
	 * Linear search by CateID; "n/a" when no category matches.
	 */
	public String getCategoryName(int nCateID) {
		List ltArray = BookCategory.getAllList(getDomainName(), getBookID());
		for (int i = 0; i < ltArray.size(); i++) {
			BookCategoryInfo info = (BookCategoryInfo) ltArray.get(i);
			if (info.CateID == nCateID)
				return info.Name;
		}
		return "n/a";
	}

	/**
	 * Black, "#000000", when the id is not among the book's categories.
	 */
	public String getForeColor(int nCateID) {
		List ltArray = BookCategory.getAllList(getDomainName(), getBookID());
		for (int i = 0; i < ltArray.size(); i++) {
			BookCategoryInfo info = (BookCategoryInfo) ltArray.get(i);
			if (info.CateID == nCateID)
				return info.ForeColor;
		}
		return "#000000";
	}

	/**
	 * Type 1 is income; every other value, including 0 and negatives, reads as expense.
	 */
	public String getAmountType(int nType) {
		if (nType == 1)
			return "Income";
		return "Expense";
	}

	/**
	 * Precedence: a non-empty given date, then the date of the last saved entry in this session,
	 * then the current date and time.
	 */
	public String getDefaultOccurDate(String sOccurDate) {
		if (Utilities.getValue(sOccurDate).length() > 0)
			return sOccurDate;
		if (m_hmCache.get(KEY_DEFAULTDATE) != null)
			return (String) m_hmCache.get(KEY_DEFAULTDATE);
		return Utilities.getTodayDateTime();
	}

	public int getBookID() {
		return Integer.parseInt((String) m_hmCache.get(KEY_BOOKID));
	}

	/**
	 * The link appears only for role value 128 and when the cached list has at least one row. The
	 * page to return to is Base64-encoded into the "return" parameter; otherwise the result is an
	 * empty string.
	 */
	public String getExportLink(int nBookId) {
		if(hasAccessRole(128L)
			&& Utilities.getInt(getCacheData("totalrows"), 0) > 0 )
		{
			StringBuffer sbLinks = new StringBuffer();
			sbLinks.append("<a href='itemexport.jsp?action=export&return=");
			sbLinks.append(Base64Encoder.encode("bookitemlist.jsp?action=Book Item&bookid="+nBookId));
			sbLinks.append("&display=Item List'>Export</a>");
			return sbLinks.toString();
		}
		return "";
	}

	/**
	 * m_sType is set before delegating.
	 */
	public boolean export(HttpServletRequest request, HttpServletResponse response) {
		m_sType = "bookitem";
		return export(request, response, "bookitem-records", BookItemInfo.class);
	}

	/**
	 * getAll clears "listcache", so this counts from the database there. Otherwise it reuses the
	 * cached "totalrows", defaulting to 0.
	 */
	private int getTotalRecords(HttpServletRequest request) {
		int nTotalRecords = 0;
		if (m_hmCache.get("listcache") == null)
		{
			String sSqlTotal = "select count(*) from BookItem";
			String sSql = "select * from BookItem";
			String sCondition = " where BookID=" + getBookID();
			nTotalRecords = getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
		} else
			nTotalRecords = Utilities.getInt(
					getCacheData("totalrows"), 0);
		return nTotalRecords;
	}
}
