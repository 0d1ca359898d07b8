/*
 * Builds auto-response delivery statistics for one reference id over a chosen date span, either as
 * a single total or split into date units with one summary row each, and can render those rows as
 * a GIF chart. Shared state lives in the session-backed m_hmCache map: getTotalRecords writes
 * "lastsql" (from!to!unit!datedesc!initfields!charttype) and "totalrows", getPageList reads
 * "lastsql" and writes "listcache", and the chart method draws from "listcache". The dates must be
 * set by getDateFrame before getTotalRecords runs, and getTotalRecords must run before
 * getPageList, getChartType or any Reselect handling, since those split a stored "lastsql".
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.AutoResponseLetter;
import com.telvitra.weboffice.database.AutoResponseStatus;
import com.telvitra.weboffice.model.AutoResponseInfo;
import com.telvitra.weboffice.model.AutoResponseSummaryInfo;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Statistics bean whose inherited cache is the session map under KEY_CACHEMAP, so a later request
 * in the same session sees the previous query.
 */
public class AutoResponseStatisticsBean extends BasicBean{
	public static final String KEY_CACHEMAP = "autoresponse-st-cachemap";
	public static final String KEY_REFERENCEID ="statistics-letterref-autoid";
	
	protected String m_sDateFrom;
	protected String m_sDateTo;
	
	/**
	 * Sets the inherited paging settings: rows are keyed by "autoid", 20 rows per page, sorted by
	 * CreateDate by default.
	 */
	public AutoResponseStatisticsBean(HttpSession session){
		super(session,KEY_CACHEMAP);
		KEY_ID="autoid";
		m_nMaxRowsPerPage=20;
		DEFAULTSORTFIELD="CreateDate";
	}
	
	/**
	 * An "autoid" request parameter is saved in the session, so later requests without it reuse
	 * the last id; with neither, null is returned.
	 */
	public String getReferenceId(HttpServletRequest request){
		String sAutoId = request.getParameter("autoid");
		if ( sAutoId != null )
			m_Session.setAttribute(KEY_REFERENCEID,sAutoId);
		else
			sAutoId = getReferenceId();
			
		return sAutoId;
	}

	public String getReferenceId(){
		return (String)m_Session.getAttribute(KEY_REFERENCEID);
	}
	
	/**
	 * Looks up the auto-response record in the list cached under "autoresponse-cachemap", using
	 * the stored reference id with -1 as the fallback when it is missing or not a number.
	 */
	public AutoResponseInfo get(){
		int nAutoId = Utilities.getInt(getReferenceId(),-1);
		return (AutoResponseInfo)getInfoFromList("autoresponse-cachemap", KEY_ID, nAutoId);
	}

	public List getAll(HttpServletRequest request){
		return getPageList(request);
	}

	/**
	 * Gets the page number (default 1) and start row, then queries one summary per date unit,
	 * restricted by an SQL fragment to the letter IDs of this domain and reference id.
	 */
	public List getPageList(HttpServletRequest request){
		int nPage = Utilities.getInt(request.getParameter("page"),1);
		String sJspFile = "statisticsreport.jsp?";
		int nStartRow = getStartRow(request,nPage,sJspFile);
		
		String sSql = (String)m_hmCache.get("lastsql");
		String[] arSql =sSql.split("!");
		String sSortField = (String)m_hmCache.get("sortfield");
		String sSortAsc = (String)m_hmCache.get("sortasc");

		List ltArray = new ArrayList();
	 	AutoResponseStatus db = new AutoResponseStatus();
	 	String sDomainName = getDomainName();
	 	int nAutoId = Utilities.getInt(getReferenceId(),-1);
	 	String sLetterIds = "LetterID in (" +AutoResponseLetter.getIDs(getDomainName(),nAutoId)+")";
	 	
		//lastsql = {from!to!unit!datedesc!initfields!charttype}
		if ("all".equalsIgnoreCase(arSql[2])){
			AutoResponseSummaryInfo arsInfo = db.getSummaryStatus(sDomainName,arSql[0],arSql[1],sLetterIds);
			ltArray.add(arsInfo);
			}
		else {
			Calendar clFrom = Calendar.getInstance();
			clFrom.setTime(Utilities.getDate(arSql[0]));
			Calendar clTo = Calendar.getInstance();
			clTo.setTime(Utilities.getDate(arSql[1]));
			List ltRange = Utilities.getDateRangeList(clFrom,clTo,arSql[2],nStartRow,m_nMaxRowsPerPage,false);
			
			for(int i=0;i<ltRange.size();i++){
				String sDateRange = (String)ltRange.get(i);
				String[] arDate = sDateRange.split("!");
				AutoResponseSummaryInfo arsInfo = db.getSummaryStatus(sDomainName,arDate[0],arDate[1],sLetterIds);
				ltArray.add(arsInfo);
			}
		}
		
		// Cached so the chart request, which has no query of its own, can draw exactly the rows
		// last shown.
		m_hmCache.put("listcache",ltArray);
		return ltArray;
	}
	
	/**
	 * Returns false only when no list is cached; otherwise it returns true whether or not the
	 * chart was drawn and written.
	 */
	public boolean getGraphChart(HttpServletRequest request,HttpServletResponse response){
			List ltArray = (List)m_hmCache.get("listcache");
			if (ltArray == null)
				return false;
				
			String[] arDateFrame = new String[ltArray.size()];
		    // One row per summary with six series, in the same order as arLabel: successful,
		    // failure, opens, up-outs, join-ins and link clicks.
		    float[][] arLines = new float[ltArray.size()][6];
		    String[] arLabel = new String[6];
		    arLabel[0] = "Successful";
		    arLabel[1] = "Failure";
		    arLabel[2] = "Email Open";
		    arLabel[3] = "Up Out";
		    arLabel[4] = "Join In";
		    arLabel[5] = "Link Clicks";
		    
			for(int i=0;i<ltArray.size();i++){
				AutoResponseSummaryInfo info = (AutoResponseSummaryInfo)ltArray.get(i);
				arDateFrame[i] = info.DateFrom+'!'+info.DateTo;
				arLines[i][0]=info.Successful;
				arLines[i][1]=info.Failure;
				arLines[i][2]=info.ReadCount;
				arLines[i][3]=info.UpOut;
				arLines[i][4]=info.JoinIn;
				arLines[i][5]=info.ClickTotal;
				}
				
				ImageUtil util = new ImageUtil();
				int nWidth = 820;
				int nHeight = 400;
				boolean bBar = ("Bar".equalsIgnoreCase(getChartType()));
				if (util.drawChart(nWidth,nHeight,Color.WHITE,arDateFrame,arLines,arLabel,bBar)){
					try
					{
					 byte[] contentBytes = null;
					 contentBytes = util.outputToByteArray();
					 // The response is reset before writing so the body holds only the GIF bytes.
					 response.reset();
					 response.setContentType("image/gif");
					 response.getOutputStream().write(contentBytes, 0, contentBytes.length);
					 response.getOutputStream().close();
					 return true;
					 }
					catch (Exception e)
					{
						e.fillInStackTrace();
					}
					}
				return true;
	}
	
	/**
	 * An action starting with "Show " builds both dates as year-month-day from the form fields;
	 * "Reselect" restores them from "lastsql"; anything else defaults to the first of the current
	 * month through today.
	 */
	public void getDateFrame(HttpServletRequest request){
		String sAction = request.getParameter("action");
		
		if ( sAction != null && sAction.startsWith("Show ")){
			m_sDateFrom = getDatePart(request.getParameter("year_from")) + "-"+getDatePart(request.getParameter("month_from"))+"-"+getDatePart(request.getParameter("day_from"));
			m_sDateTo = getDatePart(request.getParameter("year_to")) + "-"+getDatePart(request.getParameter("month_to"))+"-"+getDatePart(request.getParameter("day_to"));
		}
		else if ("Reselect".equalsIgnoreCase(sAction)){
			String sSql = (String)m_hmCache.get("lastsql");
			String[] arSql =sSql.split("!");
			m_sDateFrom = arSql[0];
			m_sDateTo = arSql[1];
			}
		else {
			//default this month
			Calendar clToday = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so index 2 gives "3", padded to "03".
			String sMonth = "" + (clToday.get(Calendar.MONTH)+1);
			if (sMonth.length() ==1)
				sMonth = '0'+sMonth;
			m_sDateFrom = "" +clToday.get(Calendar.YEAR)+ '-'+sMonth+"-01";
			m_sDateTo = Utilities.getDateValue(Utilities.getTodayDateTime(),10);
			}
	}
	
	/**
	 * Keeps a value only if it is all digits; any other text becomes an empty string, and null is
	 * returned unchanged.
	 */
	private static String getDatePart(String sValue){
		if (sValue != null && !sValue.matches("\\d+"))
			return "";
		return sValue;
	}

	/**
	 * Replaces &, <, >, double and single quotes with HTML entities; null stays null.
	 */
	private static String escapeHtml(String sValue){
		if (sValue == null)
			return null;
		StringBuffer sb = new StringBuffer(sValue.length());
		for (int i=0;i<sValue.length();i++){
			char c = sValue.charAt(i);
			switch (c){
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
	 * Builds year options from the record's creation date, with each option's value and label
	 * being the same year string.
	 */
	public String getYears(String sYear){
			AutoResponseInfo info = get();
			List ltYears = Utilities.getYearList(info.CreateDate,false);
			String[][] arYears = new String[ltYears.size()][2];
			for (int i=0;i<ltYears.size();i++){
				arYears[i][0] = (String)ltYears.get(i);
				arYears[i][1] = (String)ltYears.get(i);
				}
			return getMeunSelection(arYears,sYear);
	}

	/**
	 * Labels the first entry "This Year/Month/Weeks" and the rest by count, so with nField MONTH
	 * the entry at i=2 reads "Last 3 Months"; any field other than YEAR or MONTH gets week labels.
	 */
	public String getLasts(int nField,int nMaxCount){
			AutoResponseInfo info = get();
			List ltArray = Utilities.getLastUnitList(info.CreateDate,nField,nMaxCount);
			String[][] arLasts = new String[ltArray.size()][2];
			for (int i=0;i<ltArray.size();i++){
				arLasts[i][0] = (String)ltArray.get(i);
				if (i == 0){
					if (nField == Calendar.YEAR)
						arLasts[i][1] = "This Year";
					else if (nField == Calendar.MONTH)
						arLasts[i][1] = "This Month";
					else
						arLasts[i][1] = "This Weeks";
					}
				else{
					if (nField == Calendar.YEAR)
						arLasts[i][1] = "Last "+(i+1)+" Years";
					else if (nField == Calendar.MONTH)
						arLasts[i][1] = "Last "+(i+1)+" Months";
					else
						arLasts[i][1] = "Last "+(i+1)+" Weeks";
					}
				}
			return getMeunSelection(arLasts,null);
	}

	public String getInitFieldValue(HttpServletRequest request){
		String sInitFields = "";
		
		String sAction = request.getParameter("action");
		// The stored init fields may themselves contain '!', so everything from index 4 up to, but
		// not including, the last field (the chart type) is joined back; for
		// "a!b!month!d!month_which=3!year_which=9!Bar" this gives "month_which=3!year_which=9".
		if ("Reselect".equalsIgnoreCase(sAction)){
			String sSql = (String)m_hmCache.get("lastsql");
			String[] arSql =sSql.split("!", -1);
			if (arSql.length > 4)
				sInitFields = arSql[4];
			for (int i=5;i<arSql.length-1;i++)
				sInitFields += '!' + arSql[i];
			}
		else{
			// The week, month and year "last" choices are checked in that order and the first
			// value longer than one character is returned alone; otherwise month_which and
			// year_which are joined with '!'.
			String sValue = request.getParameter("week_last");
			if (sValue != null && sValue.length() >1)
				return "week_last="+sValue;
			
			sValue= request.getParameter("month_last");
			if (sValue != null && sValue.length() >1)
				return "month_last="+sValue;

			sValue= request.getParameter("year_last");
			if (sValue != null && sValue.length() >1)
				return "year_last="+sValue;

			sValue= request.getParameter("month_which");
			if (sValue != null && sValue.length() >1)
				sInitFields = "month_which="+sValue;
			sValue= request.getParameter("year_which");
			if (sValue != null && sValue.length() >1){
				if (sInitFields.length() > 0)
					sInitFields += '!';
				sInitFields += "year_which="+sValue;
			}
		}
		
		if (sInitFields.length() > 0)
			return sInitFields;
			
		return "";
	}
	
	/**
	 * Shows the current dates and, when given, the escaped description in parentheses.
	 */
	public String getDateRange(HttpServletRequest request){
		StringBuffer sbDate = new StringBuffer();
		sbDate.append(getDateFrom() + " - "+getDateTo());
		String sDateDesc = request.getParameter("datedesc");
		if (sDateDesc != null && sDateDesc.trim().length() > 0)
			sbDate.append(" ("+escapeHtml(sDateDesc)+")");
		return sbDate.toString();
	}
	
	/**
	 * Only a Reselect returns the stored unit; a fresh request gets "".
	 */
	public String getPerUnit(HttpServletRequest request){
		String sAction = request.getParameter("action");
		if ("Reselect".equalsIgnoreCase(sAction)){
			String sSql = (String)m_hmCache.get("lastsql");
			String[] arSql =sSql.split("!");
			return arSql[2];
			}
		
		return "";
	}
	
	public String getGraphChart(HttpServletRequest request){
		String sAction = request.getParameter("action");
		if ("Reselect".equalsIgnoreCase(sAction))
			return getChartType();
		return "";
	}

	/**
	 * Uses the last field, with trailing empty fields kept by the -1 limit, because the init
	 * fields before it can add extra '!' parts.
	 */
	public String getChartType(){
			String sSql = (String)m_hmCache.get("lastsql");
			String[] arSql =sSql.split("!", -1);
			return arSql[arSql.length-1];
	}

	/**
	 * Split drops trailing empty fields, so a length of at least 4 means the description field
	 * survived and is shown with the unit; otherwise the text says per unit or "All Together".
	 */
	public String getDisplayDateRange(){
		//lastsql = {from!to!unit!datedesc!initfields!charttype}
		String sSql = (String)m_hmCache.get("lastsql");
		String[] arSql =sSql.split("!");
		StringBuffer sbDate = new StringBuffer();
		sbDate.append(arSql[0] + " - "+arSql[1]);
		if (arSql.length >= 4)
			sbDate.append(" ("+escapeHtml(arSql[3])+" in each "+escapeHtml(arSql[2])+")");
		else if (!"all".equalsIgnoreCase(arSql[2]))
			sbDate.append(" (In each "+escapeHtml(arSql[2])+")");
		else 
			sbDate.append(" (All Together)");
			
		return sbDate.toString();
	}

	/**
	 * Unit "all" counts as one row; any other unit counts the units between the dates via
	 * Utilities. The count and the new "lastsql" are stored for the paging and list calls that
	 * follow.
	 */
	public int getTotalRecords(HttpServletRequest request){
		int nTotalRecords;
		String sPerUnit = request.getParameter("perunit");
		String sDateDesc = request.getParameter("datedesc");
		String sInitValue = getInitFieldValue(request);
		String sGraphChart = request.getParameter("graphchart");
		
		if ("all".equalsIgnoreCase(sPerUnit))
			nTotalRecords = 1;
		else
			nTotalRecords = Utilities.getTotalUnits(getDateFrom(),getDateTo(),sPerUnit);

		m_hmCache.put("totalrows",new String(""+nTotalRecords));
		String sSql = getDateFrom()+'!'+getDateTo()+'!'+sPerUnit+'!'+sDateDesc + '!' + sInitValue+'!'+sGraphChart;
		m_hmCache.put("lastsql",sSql);

		return nTotalRecords;
	}
	public String getDateFrom(){
		return m_sDateFrom;
		}

	public String getDateTo(){
		return m_sDateTo;
		}

	/**
	 * Joins the two dates with '|', unlike the " - " used for display.
	 */
	public String getDateRange(){
		return m_sDateFrom+'|'+m_sDateTo;
		}
	
}
