/*
 * Builds one domain's website usage report as a paged table and a chart, and also serves
 * online-user lists, session activity logs and JVM memory figures. getDateFrame sets the date
 * range, then getTotalRecords packs the range, period unit, description, init fields and chart
 * type into a '!'-joined string under "lastsql" in the shared cache map. getPageList,
 * getChartType, getPerUnit, getDisplayDateRange and the Reselect branches split that string again,
 * so they expect getTotalRecords to have run first. getPageList caches its summaries under
 * "listcache", which getGraphChart turns into a GIF.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.PageHit;
import com.telvitra.weboffice.database.Usage;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.WebSummaryInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AutoResponseStatusBean extends BasicBean
{
	public final static String KEY_CACHEMAP = "autoresponsestatus-cachemap";
	/**
	 * Set only by getDateFrame and null until it runs; getTotalRecords copies both dates into
	 * "lastsql".
	 */
	protected String m_sDateFrom;
	protected String m_sDateTo;

	/**
	 * Sets the id key and page size, and makes the default sort ToDate in descending order.
	 */
	public AutoResponseStatusBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);
		KEY_ID = "autoid";
		m_nMaxRowsPerPage= nRowPerPage;
		DEFAULTSORTFIELD = "ToDate";
		DEFAULTSORTASC = "desc";
	}

	/**
	 * Keeps whatever id key, page size and sort defaults BasicBean supplies.
	 */
	public AutoResponseStatusBean(HttpSession session, String sKey)
	{
		super(session, sKey);
	}

	public List getAll(HttpServletRequest request)
	{
		return getPageList(request);
	}

	public List getPageList(HttpServletRequest request)
	{
		int nPage = Utilities.getInt(request.getParameter("page"), 1);
		String sJspFile="websitelist.jsp?";
		int nStartRow = getStartRow(request, nPage, sJspFile);

		String sSql = (String)m_hmCache.get("lastsql");
		// Fields 0, 1 and 2 are the from date, to date and period unit, in the order
		// getTotalRecords wrote them.
		String[] arSql = sSql.split("!");
		String sSortField = (String)m_hmCache.get("sortfield");
		String sSortAsc = (String)m_hmCache.get("sortasc");
		List ltArray = new ArrayList();
		Usage ug = new Usage();
		// "all" yields a single summary over the whole range, matching the one row getTotalRecords
		// counts for it.
		if ("all".equalsIgnoreCase(arSql[2]))
		{
			WebSummaryInfo wsInfo = ug.getSummaryWeb( getDomainName(), arSql[0], arSql[1]);
			ltArray.add(wsInfo);
		}
		else
		{
			Calendar clFrom = Calendar.getInstance();
			clFrom.setTime( Utilities.getDate(arSql[0]) );
			Calendar clTo = Calendar.getInstance();
			clTo.setTime(Utilities.getDate(arSql[1]));

			// Passing nStartRow and the page size limits the work to the current page's periods;
			// each entry is a "from!to" pair.
			List ltRange = Utilities.getDateRangeList(clFrom, clTo, arSql[2], nStartRow, m_nMaxRowsPerPage, false);
			for (int i=0; i<ltRange.size(); i++)
			{
				String sDateRange = (String)ltRange.get(i);
				String[] arDate = sDateRange.split("!");
				WebSummaryInfo wsInfo= ug.getSummaryWeb( getDomainName(), arDate[0], arDate[1]);
				ltArray.add(wsInfo);
			}
		}

		// Only the current page is cached, so the chart shows the same periods as the table.
		m_hmCache.put("listcache", ltArray);
		return ltArray;
	}

	public boolean getGraphChart(HttpServletRequest request, HttpServletResponse response)
	{
		List ltArray = (List)m_hmCache.get("listcache");
		// False only when no list is cached; the method returns true even when drawing fails or
		// writing throws.
		if (ltArray==null) return false;

		String[] arDateFrame = new String[ltArray.size()];
		// One row per period, with four values in the same order as arLabel.
		float[][] arLines = new float[ltArray.size()][4];
		String[] arLabel = new String[4];
		arLabel[0] = "Visitors";
		arLabel[1] = "Customers";
		arLabel[2] = "Users";
		arLabel[3] = "Orders";
		for (int i=0; i<ltArray.size(); i++)
		{
			WebSummaryInfo info = (WebSummaryInfo)ltArray.get(i);
			arDateFrame[i] = info.DateFrom + '!' + info.DateTo;
			arLines[i][0] = info.ShopCustomer;
			arLines[i][1] = info.LoginCustomer;
			arLines[i][2] = info.CompanyUser;
			arLines[i][3] = info.ProductOrder;
		}

		ImageUtil util = new ImageUtil();
		int nWidth = 780;
		int nHeight = 400;
		boolean bBar = true;
		// The chart type is the last field of "lastsql"; any value other than "Bar"
		// (case-insensitive) passes false.
		if (!"Bar".equalsIgnoreCase(getChartType())) bBar = false;
		if (util.drawChart(nWidth, nHeight, Color.WHITE, arDateFrame, arLines, arLabel, bBar))
		{
			try
			{
				byte[] contentBytes =util.outputToByteArray();
				// reset clears any buffered output and headers, so the response carries only the
				// GIF bytes.
				response.reset();
				response.setContentType("image/gif");
				response.getOutputStream().write(contentBytes,0,contentBytes.length);
				response.getOutputStream().close();
			}
			catch (Exception e)
			{
				// Write failures are swallowed here and the caller still gets true.
				e.fillInStackTrace();
			}
		}

		return true;
	}

	public List getPageHitsList(HttpServletRequest request)
	{
		// Expects "from!to", the same form as the chart's x labels.
		String sDateRange = request.getParameter("daterange");
		String[] arDate = sDateRange.split("!");
		PageHit ph = new PageHit();
		return ph.getHitsList( getDomainName(), arDate[0], arDate[1], 1);
	}

	/**
	 * The three online-list methods differ only in the usage type they pass to the session
	 * manager.
	 */
	public List getTotalOnlineUsers()
	{
		return m_Manager.getSessionManager().getUserList(getDomainName(), UserSession.USAGETYPE_USER);
	}

	public List getTotalOnlineCustomers()
	{
		return m_Manager.getSessionManager().getUserList(getDomainName(), UserSession.USAGETYPE_CUSTOMER);
	}

	public List getTotalOnlineMembers()
	{
		return m_Manager.getSessionManager().getUserList(getDomainName(), UserSession.USAGETYPE_MEMBER);
	}

	public void getDateFrame(HttpServletRequest request)
	{
		String sAction = request.getParameter("action");
		if (sAction!=null && sAction.startsWith("Show "))
		{
			m_sDateFrom = request.getParameter("year_from") + '-' + request.getParameter("month_from") + '-' + request.getParameter("day_from");
			m_sDateTo = request.getParameter("year_to") + '-' + request.getParameter("month_to") + '-' + request.getParameter("day_to");
		}
		else if ("Reselect".equalsIgnoreCase(sAction))
		{
			String sSql = (String)m_hmCache.get("lastsql");
			String[] arSql = sSql.split("!");
			m_sDateFrom =  arSql[0];
			m_sDateTo = arSql[1];
		}
		else
		{
			Calendar clToday = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so 2 becomes "3" and is padded to "03" below; the from
			// date is the first of the current month.
			String sMonth = "" + (clToday.get(Calendar.MONTH)+1);
			if (sMonth.length()==1) sMonth = '0' + sMonth;
			m_sDateFrom = "" + clToday.get(Calendar.YEAR) + '-' + sMonth + "-01";
			m_sDateTo = Utilities.getDateValue(Utilities.getTodayDateTime(), 10);
		}
	}

	public String getYears(String sYear)
	{
		DomainInfo dmInfo = getDomainInfo();
		// Each year serves as both option value and label.
		List ltYears = Utilities.getYearList(dmInfo.CreateDate, false);
		String[][] arYears = new String[ltYears.size()][2];
		for (int i=0; i<ltYears.size(); i++)
		{
			arYears[i][0] = (String)ltYears.get(i);
			arYears[i][1] = (String)ltYears.get(i);
		}
		return getMeunSelection( arYears, sYear );
	}

	public String getLasts(int nField, int nMaxCount)
	{
		DomainInfo dmInfo = getDomainInfo();
		List ltArray = Utilities.getLastUnitList(dmInfo.CreateDate, nField, nMaxCount);
		String[][] arLasts = new String[ltArray.size()][2];
		for (int i=0; i<ltArray.size(); i++)
		{
			arLasts[i][0] = (String)ltArray.get(i);
			// Entry 0 reads "This ..."; entry i reads "Last i+1 ...", so i=2 with MONTH gives
			// "Last 3 Months". Any field other than YEAR or MONTH is labelled in weeks.
			if (i==0)
			{
				if (nField==Calendar.YEAR) arLasts[i][1] = "This Year";
				else if (nField==Calendar.MONTH) arLasts[i][1] = "This Month";
				else arLasts[i][1] = "This Weeks";
			}
			else
			{
				if (nField==Calendar.YEAR) arLasts[i][1] = "Last " + (i+1) + " Years";
				else if (nField==Calendar.MONTH) arLasts[i][1] = "Last " + (i+1) + " Months";
				else arLasts[i][1] = "Last " + (i+1) + " Weeks";
			}
		}
		return getMeunSelection( arLasts, null );
	}

	public String getInitFieldValue(HttpServletRequest request)
	{
		String sInitFields = "";
		String sAction = request.getParameter("action");
		if ("Reselect".equalsIgnoreCase(sAction))
		{
			String sSql = (String)m_hmCache.get("lastsql");
			// The -1 limit keeps empty fields, so the chart type stays last. Init fields run from
			// index 4 up to the one before last and may hold '!' themselves:
			// "f!t!month!d!month_which=05!year_which=Y!Bar" rebuilds
			// "month_which=05!year_which=Y".
			String[] arSql = sSql.split("!", -1);
			if (arSql.length>4) sInitFields = arSql[4];
			for (int i=5; i<arSql.length-1; i++) sInitFields += '!' + arSql[i];
		}
		else
		{
			String sValue = request.getParameter("week_last");
			// A "last" selection returns at once and drops the "which" fields; values of one
			// character or less are ignored.
			if (sValue!=null && sValue.length()>1) return "week_last="+sValue;
			sValue = request.getParameter("month_last");
			if (sValue!=null && sValue.length()>1) return "month_last="+sValue;
			sValue = request.getParameter("year_last");
			if (sValue!=null && sValue.length()>1) return "year_last="+sValue;

			sValue = request.getParameter("month_which");
			// month_which and year_which may both be kept, joined by '!' in the same form the
			// Reselect branch rebuilds.
			if (sValue!=null && sValue.length()>1) sInitFields = "month_which=" + sValue;
			sValue = request.getParameter("year_which");
			if (sValue!=null && sValue.length()>1)
			{
				if (sInitFields.length()>0) sInitFields += '!';
				sInitFields += "year_which=" + sValue;
			}
		}

		if (sInitFields.length()>0) return sInitFields;
		return "";
	}

	public String getDateRange(HttpServletRequest request)
	{
		StringBuffer sbDate = new StringBuffer();
		// The dates and the description come from request parameters, so they are escaped before
		// being put into HTML.
		sbDate.append(escapeHtml(getDateFrom()) + " - " + escapeHtml(getDateTo()) );

		String sDateDesc = request.getParameter("datedesc");
		if (sDateDesc!=null && sDateDesc.trim().length()>0)
		{
			sbDate.append( " ("+escapeHtml(sDateDesc)+")" );
		}
		return sbDate.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities; null passes through as null.
	 */
	private static String escapeHtml(String sText)
	{
		if (sText==null) return null;
		StringBuffer sb = new StringBuffer(sText.length());
		for (int i=0; i<sText.length(); i++)
		{
			char c = sText.charAt(i);
			switch (c)
			{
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

	public String getPerUnit(HttpServletRequest request)
	{
		String sAction = request.getParameter("action");
		if ("Reselect".equalsIgnoreCase(sAction))
		{
			String sSql = (String)m_hmCache.get("lastsql");
			String[] arSql = sSql.split("!");
			// The period unit is the third field; the default split drops only trailing empty
			// fields, so it stays at index 2.
			return arSql[2];
		}
		return "";
	}

	/**
	 * Overload that returns the saved chart type only when the page is reselected, so the form can
	 * preselect it.
	 */
	public String getGraphChart(HttpServletRequest request)
	{
		String sAction = request.getParameter("action");
		if ("Reselect".equalsIgnoreCase(sAction))
		{
			return getChartType();
		}
		return "";
	}

	public String getChartType()
	{
		String sSql = (String)m_hmCache.get("lastsql");
		// Keeping empty fields means an empty chart type gives "" rather than an earlier field.
		String[] arSql = sSql.split("!", -1);
		return arSql[arSql.length-1];
	}

	public String getDisplayDateRange()
	{
		String sSql = (String)m_hmCache.get("lastsql");
		// Without a limit, trailing empty fields are dropped, so the first branch runs whenever
		// any field from the description onward is non-empty.
		String[] arSql = sSql.split("!");

		StringBuffer sbDate = new StringBuffer();
		sbDate.append( escapeHtml(arSql[0]) + " - " + escapeHtml(arSql[1]) );
		if (arSql.length>=4)
		{
			sbDate.append( " (" + escapeHtml(arSql[3])+ " in each " + escapeHtml(arSql[2]) + ")" );
		}
		else if (!"all".equalsIgnoreCase(arSql[2]))
		{
			sbDate.append( " (In each " + escapeHtml(arSql[2]) + ")");
		}
		else
		{
			sbDate.append( " (All Together)" );
		}
		return sbDate.toString();
	}

	public int getTotalRecords(HttpServletRequest request)
	{
		String sPerUnit = request.getParameter("perunit");
		String sDateDesc = request.getParameter("datedesc");
		String sInitValue = getInitFieldValue(request);
		String sGraphChart = request.getParameter("graphchart");

		int nTotalRecords;
		// "all" counts as one row; otherwise Utilities.getTotalUnits counts the periods of that
		// unit between the two dates.
		if ("all".equalsIgnoreCase(sPerUnit)) nTotalRecords = 1;
		else nTotalRecords = Utilities.getTotalUnits(getDateFrom(), getDateTo(), sPerUnit);
		// Stored as text under "totalrows" in the cache map.
		m_hmCache.put("totalrows", new String(""+nTotalRecords));

		// from!to!perunit!datedesc!initfields!charttype
		String sSql = getDateFrom() + '!' + getDateTo() + '!' + sPerUnit + '!' + sDateDesc + '!' + sInitValue + '!' + sGraphChart;
		// A missing parameter, or a date getDateFrame has not set, is stored as the text "null"
		// because of string concatenation.
		m_hmCache.put("lastsql", sSql);
		return nTotalRecords;
	}

	public String getDateFrom() { return m_sDateFrom; }
	public String getDateTo() { return m_sDateTo; }
	/**
	 * Uses '|' as separator, unlike the '!' used in "lastsql".
	 */
	public String getDateRange() { return m_sDateFrom + '|' + m_sDateTo; }

	public String getDuration(long lLogin)
	{
		// Current time in epoch milliseconds; lLogin is passed to Utilities.getDuration alongside
		// it.
		long lNow = Calendar.getInstance().getTime().getTime();
		return Utilities.getDuration( lLogin, lNow );
	}

	public String getActionInfo(HttpServletRequest request)
	{
		// Each of the four log methods refreshes the session timer first and does nothing, or
		// returns "", when no user session is stored.
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		if (userSession!=null)
		{
			userSession.updateTimer();
			return m_Manager.getSessionManager().getLogInfo( getDomainName(), userSession.getSid(), Utilities.getInt( request.getParameter("showbit"), 1 ) );
		}
		return "";
	}

	public String getAllActionInfo(HttpServletRequest request)
	{
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		if (userSession!=null)
		{
			userSession.updateTimer();
			// Same as getActionInfo but calls the session manager overload that takes no domain
			// name.
			return m_Manager.getSessionManager().getLogInfo( userSession.getSid(), Utilities.getInt( request.getParameter("showbit"), 1 ) );
		}
		return "";
	}

	public void stopActionInfo(HttpServletRequest request)
	{
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		if (userSession!=null)
		{
			userSession.updateTimer();
			m_Manager.getSessionManager().removeLogInfo( getDomainName(), userSession.getSid() );
		}
	}

	public void stopAllActionInfo(HttpServletRequest request)
	{
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		if (userSession!=null)
		{
			userSession.updateTimer();
			m_Manager.getSessionManager().removeLogInfo( userSession.getSid() );
		}
	}

	public String getSessionTable(HttpServletRequest request)
	{
		String sCustomerGuide = m_Manager.getSessionManager().getGuide( getDomainName(), UserSession.USAGETYPE_CUSTOMER );
		String sUserGuide = m_Manager.getSessionManager().getGuide( getDomainName(), UserSession.USAGETYPE_USER );
		// When the guides match the "guide" parameter the request already has, an empty string is
		// returned and no table is built.
		if ((sCustomerGuide+'-'+sUserGuide).equals( request.getParameter("guide")) ) return "";

		String sRelativeUrl = "/admin/statistics/onlinelist.jsp?";
		String sTable = getLocalContent(request, sRelativeUrl);
		// Result has the form "customerGuide-userGuide<!!>table".
		return sCustomerGuide+'-'+sUserGuide + "<!!>" + sTable;
	}

	public long getTotalMemory()
	{
		Runtime rt = Runtime.getRuntime();
		return rt.totalMemory();
	}

	public long getUsedMemory(HttpServletRequest request)
	{
		Runtime rt = Runtime.getRuntime();
		// Used heap is allocated heap minus free heap; the request is not read.
		return rt.totalMemory() - rt.freeMemory();
	}
}
