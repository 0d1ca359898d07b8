/*
 * Builds the usage-statistics rows for member usage, optionally limited to a saved set of member
 * ids, and supplies small HTML helpers for a member picker and a coloured balance. getPageList
 * reads the cached "lastsql" entry as a from date, a to date and a grouping, all separated by "!".
 * The grouping "all" yields a single summary over the whole span; any other grouping is split into
 * date ranges, paged by start row and rows per page, with one summary per range.
 * saveCategorySelection stores the id filter in the same cache map, so it takes effect on the next
 * getPageList call.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.Usage;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.OrderSummaryInfo;
import com.telvitra.weboffice.model.UsageSummaryInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MemberSummaryBean extends StatisticsBean {
	public static final String KEY_CACHEMAP		= "mbs-cachemap";
	
	public static final String KEY_SELECTION	= "mbs-membsers";
	
	private OrderSummaryInfo m_Osi;
	
	/**
	 * Sets the base-class defaults: "domainid" is the id parameter, and rows sort by ToDate,
	 * newest first.
	 */
	public MemberSummaryBean(HttpSession session, int nRowPerPage) {
		super(session, MemberSummaryBean.KEY_CACHEMAP);
		KEY_ID = "domainid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "ToDate";
		DEFAULTSORTASC = "desc";
	}

	public List getAll(HttpServletRequest request) {
		return getPageList(request);
	}
	
	/**
	 * Precondition: the cache must already hold "lastsql" with at least three "!"-separated parts.
	 * Otherwise the split or the array indexing fails.
	 */
	public List getPageList(HttpServletRequest request) {
		int nPage = Utilities.getInt(request.getParameter("page"), 1);
		String sJspFile = "statisticslist.jsp?";
		int nStartRow = getStartRow(request, nPage, sJspFile);
		
		String sSql = (String)m_hmCache.get("lastsql");
		String[] arSql = sSql.split("!");
		String sSortField = (String)m_hmCache.get("sortfield");
		String sSortAsc = (String)m_hmCache.get("sortasc");
		String sCateId = request.getParameter("cateid");
		String sCondition = null;
		String sSelection = (String)m_hmCache.get(KEY_SELECTION);
		// With a saved selection of "3,7", the condition becomes " UsageType=<member type> and
		// UserID in (3,7)". With no selection, only the usage type filters the rows.
		sCondition = " UsageType=" + UserSession.USAGETYPE_MEMBER;
		if (sSelection != null) {
			sCondition += " and UserID in (" + sSelection +')';
		}
				
		List ltArray = new ArrayList();
		Usage us = new Usage();
		if ("all".equalsIgnoreCase(arSql[2])) {
			UsageSummaryInfo usInfo = us.getSummaryUsage(getDomainName(), arSql[0], arSql[1], sCondition);
			ltArray.add(usInfo);
		} else {
			Calendar clFrom = Calendar.getInstance();
			clFrom.setTime(Utilities.getDate(arSql[0]));
			Calendar clTo = Calendar.getInstance();
			clTo.setTime(Utilities.getDate(arSql[1]));
			// Each returned entry is "from!to" and is split again below. Only the ranges for the
			// current page are produced.
			List ltRange = Utilities.getDateRangeList(clFrom, clTo, arSql[2], nStartRow, m_nMaxRowsPerPage, false);
			for (int i = 0; i < ltRange.size(); i++) {
				String sDateRange = (String)ltRange.get(i);
				String[] arDate = sDateRange.split("!");
				UsageSummaryInfo usInfo = us.getSummaryUsage(getDomainName(), arDate[0], arDate[1], sCondition);
				ltArray.add(usInfo);
			}
		}
		return ltArray;
	}
	
	/**
	 * Emits one option element per member of the domain, with the member id as the value and the
	 * escaped first name as the label.
	 */
	public String getMemberList() {
		List ltArray = Member.getAll(getDomainName());
		StringBuffer sbMenu = new StringBuffer();
		for (int i=0; i < ltArray.size(); i++) {
			MemberInfo info = (MemberInfo)ltArray.get(i);
			sbMenu.append("<option value=\"" + info.MemberID + "\"");
			sbMenu.append(">" + Utilities.escapeXMLData(info.FirstName) + "</option>\n");
		}
		return sbMenu.toString();
	}	

	public void saveCategorySelection(HttpServletRequest request) {
		String[] sValues = request.getParameterValues("memberid");
		StringBuffer sbSelection = new StringBuffer();
		for (int i=0; sValues != null && i < sValues.length; i++) {
			// the selection is put into an SQL "in (...)" list, so only numeric ids are kept
			if (!sValues[i].matches("-?\\d+")) {
				continue;
			}
			if (sbSelection.length() > 0) {
				sbSelection.append(',');
			}
			sbSelection.append(sValues[i]);
		}
		// An empty result removes the key, so getPageList drops the UserID filter. For example,
		// memberid=["5","x","-2"] stores "5,-2".
		if (sbSelection.length() > 0) {
			m_hmCache.put(KEY_SELECTION, sbSelection.toString());
		} else {
			m_hmCache.remove(KEY_SELECTION);
		}
	}
	
	/**
	 * Returns the stored comma-separated ids, or an empty string when nothing is selected.
	 */
	public String getSelectedCategories() {
		String sSelection = (String)m_hmCache.get(KEY_SELECTION);
		if (sSelection != null) {
			return sSelection;
		} else {
			return "";
		}
	}
	
	/**
	 * Negative balances are wrapped in red and all others in green. Both are formatted by
	 * getNumberFormat2 with '$' and 2.
	 */
	public String getTotalBalance(float fBalance) {
		if (fBalance < 0) {
			return "<font color='#ff0000'>" + Utilities.getNumberFormat2(fBalance, '$', 2) + "</font>";
		} else {
			return "<font color='#439E7F'>" + Utilities.getNumberFormat2(fBalance, '$', 2) + "</font>";
	
		}
	}
}
