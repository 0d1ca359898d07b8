/*
 * Produces income/expense summary rows (BookSummaryInfo) for one book by calling
 * BookItem.getSummaryData. The period comes from the cached "lastsql" string, which holds three
 * '!'-separated parts: from date, to date and unit. When the unit is "all", the page holds either
 * one row for the whole selection, or, in "each" mode, one row per category followed by a summary
 * row. Any other unit produces one row per date slice. The cache map carries the book id, the
 * chosen category ids and the show type between requests. getTotalRecords must run first, because
 * it sets the show type and the row count that getPageList and getCategoryName read.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.BookCategory;
import com.telvitra.weboffice.database.BookItem;
import com.telvitra.weboffice.model.BookCategoryInfo;
import com.telvitra.weboffice.model.BookSummaryInfo;
import com.telvitra.weboffice.model.OrderSummaryInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BookSummaryBean extends StatisticsBean {
	public static final String KEY_CACHEMAP = "bs-cachemap";
	public static final String KEY_SELECTION = "bs-categories";
	public static final String KEY_BOOKID = "bs-bookid";
	public static final String KEY_SHOWTYPE = "bs-showtype";

	private OrderSummaryInfo m_Osi;

	public BookSummaryBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		KEY_ID = "domainid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "ToDate";
		DEFAULTSORTASC = "desc";
	}

	/**
	 * A missing "bookid" keeps the book already cached.
	 */
	public void setBookID(HttpServletRequest request) {
		String sBookID = request.getParameter("bookid");
		if (sBookID != null)
			m_hmCache.put(KEY_BOOKID, sBookID);
	}

	public int getBookID() {
		return Integer.parseInt((String) m_hmCache.get(KEY_BOOKID));
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List getAll(HttpServletRequest request) {
		return getPageList(request);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List getPageList(HttpServletRequest request) {
		// Page numbers default to 1 when "page" is absent or not numeric. getStartRow turns the
		// page into the first row index.
		int nPage = Utilities.getInt(request.getParameter("page"), 1);
		String sJspFile = "booksummarylist.jsp?";
		int nStartRow = getStartRow(request, nPage, sJspFile);
		String sSql = (String) m_hmCache.get("lastsql");
		String[] arSql = sSql.split("!");
		String sSortField = (String) m_hmCache.get("sortfield");
		String sSortAsc = (String) m_hmCache.get("sortasc");

		String sCateID = request.getParameter("cateid");
		String sCondition = "BookID="+getBookID();
		String sSelection = (String) m_hmCache.get(KEY_SELECTION);
		// The selection holds only integers, since saveSelection stores each id through getInt.
		if(sSelection != null) // restrict to the selected categories
			sCondition += " and CateID in (" + sSelection + ')';

		List ltArray = new ArrayList();
		BookItem bk = new BookItem(null);

		if ("all".equalsIgnoreCase(arSql[2])) // check for selected range or not
		{
			String sShowEach = (String) m_hmCache.get(KEY_SHOWTYPE);
			// In "each" mode, the page's share of category ids comes from getSelectList.
			if("each".equalsIgnoreCase(sShowEach)) // show each category
			{
				List ltSelectedRange = getSelectList(nStartRow, m_nMaxRowsPerPage);
				for(int i=0; i<ltSelectedRange.size(); i++) {
					String sID = (String)ltSelectedRange.get(i);
					BookSummaryInfo bs;
					// The trailing "all" entry sums the whole selection with sCondition.
					if ("all".equalsIgnoreCase(sID)) // check for all category or individual
						bs = bk.getSummaryData(getDomainName(), arSql[0], arSql[1], sCondition);
					else
					{
						// A single category row filters on just this book and CateID.
						String sCond = "BookID="+getBookID()+" and CateID="+sID;
						bs = bk.getSummaryData(getDomainName(), arSql[0], arSql[1], sCond);
					}
					ltArray.add(bs);
				}
			}
			else // show all together
			{
				BookSummaryInfo bs = bk.getSummaryData(getDomainName(), arSql[0], arSql[1], sCondition);
				ltArray.add(bs);
			}
		} else {
			// get from and to date range
			Calendar clFrom = Calendar.getInstance();
			clFrom.setTime(Utilities.getDate(arSql[0]));
			Calendar clTo = Calendar.getInstance();
			clTo.setTime(Utilities.getDate(arSql[1]));

			List ltRange = Utilities.getDateRangeList(clFrom, clTo, arSql[2],
					nStartRow, m_nMaxRowsPerPage, false);
			for (int i = 0; i < ltRange.size(); i++) {
				String sDateRange = (String) ltRange.get(i);
				String[] arDate = sDateRange.split("!"); // startDate!endDate
				BookSummaryInfo bs = bk.getSummaryData(getDomainName(), arDate[0], arDate[1], sCondition);
				ltArray.add(bs);
			}
		}
		return ltArray;
	}

	/**
	 * Pages over the selected ids plus one extra "all" entry at the end. Example: selection "3,7",
	 * start 0, page size 10 gives 3, 7, all; start 2 gives only all.
	 */
	public List getSelectList(int nStartRow, int nMaxRowsPerPage)
	{
		String sSelection = (String) m_hmCache.get(KEY_SELECTION);
		String[] arSelection;
		if (sSelection != null)
			arSelection = sSelection.split(",");
		else
		{
			// With no saved selection, every category of the book is used, in list order.
			List ltArray = BookCategory.getAllList(getDomainName(), getBookID());
			arSelection = new String[ltArray.size()];

			for (int i = 0; i < ltArray.size(); i++) {
				BookCategoryInfo info = (BookCategoryInfo) ltArray.get(i);
				arSelection[i] = "" + info.CateID;
			}
		}
		List ltSelectedRange = new ArrayList();
		for (int i = nStartRow; i < (arSelection.length + 1) && i < (nStartRow + nMaxRowsPerPage); i++) {
			if (i < (arSelection.length))
				ltSelectedRange.add(arSelection[i]);
			else
				ltSelectedRange.add("all");
		}
		return ltSelectedRange;
	}

	/**
	 * Same option markup as the item page but with no preselected entry. An empty book gives an
	 * empty string.
	 */
	public String getCategoryList() {
		List ltArray = BookCategory.getAllList(getDomainName(), getBookID());
		StringBuffer sbMenu = new StringBuffer();
		for (int i = 0; i < ltArray.size(); i++) {
			BookCategoryInfo info = (BookCategoryInfo) ltArray.get(i);
			sbMenu.append("<option value=\"" + info.CateID + "\"");
			sbMenu.append(">" + escapeHtml(info.Name) + "</option>\n");
		}
		return sbMenu.toString();
	}

	/**
	 * Converts & < > " and ' to entities; null passes through.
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
	 * Values that are not numbers are stored as -1, e.g. "4","x" becomes "4,-1". With no values
	 * the key is removed, which means all categories.
	 */
	public void saveSelection(HttpServletRequest request) {
		String[] sValues = request.getParameterValues("cateid");
		StringBuffer sbSelection = new StringBuffer();
		for (int i = 0; sValues != null && i < sValues.length; i++) {
			if (sbSelection.length() > 0)
				sbSelection.append(',');
			// only numeric ids, the selection is used in SQL conditions
			sbSelection.append(Utilities.getInt(sValues[i], -1));
		}
		if (sbSelection.length() > 0)
			m_hmCache.put(KEY_SELECTION, sbSelection.toString());
		else
			m_hmCache.remove(KEY_SELECTION);
	}

	/**
	 * nIndex is the row position on the page. Outside "each" mode: no selection gives "All
	 * Categories", several give a count, and one resolves to its name. In "each" mode the last
	 * row, at index totalrows-1, is the summary. Example: totalrows 3 makes index 2 "All Summary".
	 */
	public String getCategoryName(int nIndex) {
		String sShowEach = (String) m_hmCache.get(KEY_SHOWTYPE);
		if(!"each".equalsIgnoreCase(sShowEach)) // show all together
		{
			String sSelection = (String) m_hmCache.get(KEY_SELECTION);
			if(sSelection == null)
				return "All Categories";
			else
			{
				String[] arSelection = sSelection.split(",");
				if(arSelection.length > 1)
					return ""+arSelection.length+" selected categories";
				nIndex = 0;
			}
		} else { // show each category
			int nTotalRecords = Utilities.getInt(
					(String) m_hmCache.get("totalrows"), 1);
			if(nIndex >= (nTotalRecords-1))
				return "All Summary"; // summary row
		}
			
		String sSelection = (String) m_hmCache.get(KEY_SELECTION);
		int nCateID = -1;
		// With a selection, the id is looked up by position. nIndex is then set to -1 so the
		// positional match below cannot also fire.
		if (sSelection != null)
		{
			String[] arSelection = sSelection.split(",");
			nCateID = Utilities.getInt(arSelection[nIndex], -1);
			nIndex = -1; // done finding this one
		}
		// Without a selection, nIndex picks the category by its position in the list, matching
		// getSelectList's fallback order. An unmatched id gives an empty string.
		List ltArray = BookCategory.getAllList(getDomainName(), getBookID());
		for (int i = 0; i < ltArray.size(); i++) {
			BookCategoryInfo info = (BookCategoryInfo) ltArray.get(i);
			if (nCateID == info.CateID)
				return info.Name;
			if (nIndex == i)
				return info.Name;
		}
		return "";
	}

	public String getSelection() {
		String sSelection = (String) m_hmCache.get(KEY_SELECTION);
		if (sSelection != null)
			return sSelection;
		return "";
	}

	/**
	 * Negative balances are shown in red and the rest in green, each formatted with a dollar sign
	 * and 2 decimals.
	 */
	public String getTotalBalance(float fBalance) {
		if (fBalance < 0)
			return "<font color='#ff0000'>"
					+ Utilities.getNumberFormat(fBalance, '$', 2)
					+ "</font>";
		return "<font color='#439E7F'>"
			+ Utilities.getNumberFormat2(fBalance, '$', 2) + "</font>";
	}

	/**
	 * The show type is cleared first so a previous request's mode is not reused. Only
	 * "perunit=all" together with "showtype=each" replaces the base count.
	 */
	@Override
	public int getTotalRecords(HttpServletRequest request) {
		int nTotalRecords = super.getTotalRecords(request);
		m_hmCache.remove(KEY_SHOWTYPE);
		
		String sPerUnit = request.getParameter("perunit");
		if("all".equalsIgnoreCase(sPerUnit)) // show each category enabled ?
		{
			String sShowEach = request.getParameter("showtype");
			m_hmCache.put(KEY_SHOWTYPE, sShowEach);
			
			if("each".equalsIgnoreCase(sShowEach))
			{
				String[] sValues = request.getParameterValues("cateid");
				// The count uses this request's "cateid" values, while getSelectList reads the
				// saved selection. The two agree when saveSelection has stored the same values.
				nTotalRecords = 0; // get from selected categories
				for (int i = 0; sValues != null && i < sValues.length; i++) {
					nTotalRecords++;
				}
				
				if (nTotalRecords == 0)
				{
					List ltArray = BookCategory.getAllList(getDomainName(), getBookID());
					nTotalRecords = ltArray.size();
				}

				// Example: two chosen categories give 3 rows, the third being the summary. It is
				// stored as a string under "totalrows" for getCategoryName.
				nTotalRecords++; // add a row for the summary
				m_hmCache.put("totalrows", new String(""+nTotalRecords));
			}
		}
		return nTotalRecords;
	}
}
