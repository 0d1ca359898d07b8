/*
 * Builds ad delivery summary rows for a report page and draws a chart from them. The cached
 * "lastsql" holds "from!to!period". getPageList splits it and makes one summary per selected ad,
 * one overall summary, or one summary per date sub-range, depending on the period and the
 * KEY_SHOWTYPE setting. Each page is stored under "listcache", and getGraphChart reads that list
 * to draw total, success and failure counts as a GIF. getPageList must therefore run before
 * getGraphChart in the same session, or the chart method returns false.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Ads;
import com.telvitra.weboffice.database.AdsProcess;
import com.telvitra.weboffice.model.AdsInfo;
import com.telvitra.weboffice.model.AdsSummaryInfo;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AdsReportBean extends StatisticsBean 
{
	public final static String KEY_CACHEMAP = "adr-cachemap";
	/**
	 * Holds a comma-separated list of ad ids; when it is unset, getSelectList uses every ad.
	 */
	public final static String KEY_SELECTION = "adr-categories";	// comma separated
	public final static String KEY_SHOWTYPE = "adr-showtype";		// each | all
	
	private AdsSummaryInfo m_Osi;
	
	public AdsReportBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);
		KEY_ID = "domainid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "ToDate";
		DEFAULTSORTASC = "desc";
	}

	@Override
	public List getAll(HttpServletRequest request)
	{
		return getPageList(request);
	}
	
	@Override
	public List getPageList(HttpServletRequest request)
	{
		// The page number defaults to 1 when missing.
		int nPage = Utilities.getInt(request.getParameter("page"), 1);
		String sJspFile = "reportlist.jsp?";
		
		int nStartRow = getStartRow(request, nPage, sJspFile);
		
		String sSql = (String) m_hmCache.get("lastsql");
		// arSql[0] and arSql[1] are the from and to dates, and arSql[2] is the period, where "all"
		// means the range is not split into sub-ranges.
		String[] arSql = sSql.split("!");
		List ltArray = new ArrayList();
		AdsProcess ap = new AdsProcess();
		if("all".equalsIgnoreCase(arSql[2]))
		{
			String sShowEach = (String) m_hmCache.get(KEY_SHOWTYPE);
			if("each".equalsIgnoreCase(sShowEach))
			{
				String sSelection = (String) m_hmCache.get(KEY_SELECTION);
				// The ids for this page may end with an "all" entry, which is summarized across
				// the whole selection string.
				List ltSelectedRange = getSelectList(nStartRow, m_nMaxRowsPerPage);
				for (int i = 0; i < ltSelectedRange.size(); i ++) 
				{
					AdsSummaryInfo osi;
					String sID = (String) ltSelectedRange.get(i);
					if("all".equalsIgnoreCase(sID))
						osi = ap.getSummaryAds(getDomainName(), arSql[0], arSql[1], sSelection);
					else
						osi = ap.getSummaryAds(getDomainName(), arSql[0], arSql[1], sID);
					ltArray.add(osi);
				}
			}
			else
			{
				// With period "all" and no "each" show type, the page has one row covering the
				// full date range.
				AdsSummaryInfo osi = ap.getSummaryAds(getDomainName(), arSql[0], arSql[1]);
				ltArray.add(osi);
			}
		}
		else
		{
			Calendar clFrom = Calendar.getInstance();
			clFrom.setTime(Utilities.getDate(arSql[0]));
			Calendar clTo = Calendar.getInstance();
			clTo.setTime(Utilities.getDate(arSql[1]));
			// getDateRangeList returns the page's slice of sub-ranges, each written as "from!to".
			List ltRange = Utilities.getDateRangeList(clFrom, clTo, arSql[2], nStartRow, m_nMaxRowsPerPage, false);
			for (int i = 0; i < ltRange.size(); i ++) 
			{
				String sDateRange = (String) ltRange.get(i);
				String[] arDate = sDateRange.split("!");
				AdsSummaryInfo os = ap.getSummaryAds(getDomainName(), arDate[0], arDate[1]);
				ltArray.add(os);
			}
		}
		
		// Caches the rows so that getGraphChart can draw exactly what the page showed.
		m_hmCache.put("listcache", ltArray);
		return ltArray;
	}
	
	private List getSelectList(int nStartRow, int nMaxRowsPerPage)
	{
		String[] arSelection;
		String sSelection = (String) m_hmCache.get(KEY_SELECTION);
		if(sSelection != null)
			arSelection = sSelection.split(",");
		else
		{
			List ltArray = Ads.getAll(getDomainName());
			arSelection = new String[ltArray.size()];
			for (int i = 0; i < ltArray.size(); i ++) 
			{
				AdsInfo info = (AdsInfo) ltArray.get(i);
				arSelection[i] = "" + info.AdsID;
			}
		}
		
		List ltSelectedRange = new ArrayList();
		// The bound of length + 1 adds one trailing "all" row after the last id; for ids 5,6,7
		// with 10 rows per page, start 0 gives 5,6,7,all and start 3 gives only all.
		for (int i = nStartRow; i < arSelection.length + 1 && i < nStartRow + nMaxRowsPerPage; i ++) 
		{
			if(i < arSelection.length)
				ltSelectedRange.add(arSelection[i]);
			else
				ltSelectedRange.add("all");
		}
		return ltSelectedRange;
	}
	
	@Override
	public boolean getGraphChart(HttpServletRequest request, HttpServletResponse response)
	{
		List ltArray = (List) m_hmCache.get("listcache");
		// There is no chart until getPageList has cached a page.
		if(ltArray == null)
			return false;
		String[] arDateFrame = new String[ltArray.size()];
		float[][] arLines = new float[ltArray.size()][3];
		String[] arLabel = new String[3];
		arLabel[0] = "Total Ads";
		arLabel[1] = "Success";
		arLabel[2] = "Failure";
		for (int i = 0; i < ltArray.size(); i ++) 
		{
			AdsSummaryInfo info = (AdsSummaryInfo) ltArray.get(i);
			// Each x-axis label is written as "from!to".
			arDateFrame[i] = info.DateFrom + '!' + info.DateTo;
			arLines[i][0] = info.Total;
			arLines[i][1] = info.Success;
			arLines[i][2] = info.Failed;
		}
		
		ImageUtil util = new ImageUtil();
		
		// width and height of chart
		final int WIDTH = 780;
		final int HEIGHT = 400;
		
		// construct chart image
		boolean bBar = true;
		// A chart type of "Bar" in any case selects bars; any other value passes false.
		if(!"Bar".equalsIgnoreCase(getChartType()))
			bBar = false;
		if(util.drawChart(WIDTH, HEIGHT, Color.WHITE, arDateFrame, arLines, arLabel, bBar))
		{
			try 
			{
				byte[] contentBytes = util.outputToByteArray();
				// Resetting the response clears anything buffered so that only the GIF bytes are
				// sent.
				response.reset();
				response.setContentType("image/gif");
				response.getOutputStream().write(contentBytes, 0, contentBytes.length);
				response.getOutputStream().close();
				return true;
			}
			catch(Exception e) 
			{
				e.fillInStackTrace();
				return true;
			}
		}

		return true;
	}
}
