/*
 * Builds a paged sales report from a period cached in the session map as "from!to!unit", producing
 * one OrderSummaryInfo per row, and can render the rows last listed as a GIF chart.
 * getTotalRecords records the show type and, in per-product mode, the row count; getPageList then
 * reads "lastsql", the show type and the saved product selection from m_hmCache and stores its
 * rows under "listcache", which getGraphChart reads back. saveSelection writes the chosen product
 * ids as a comma-separated string that getSelectList and getSelection read.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Order;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.model.OrderSummaryInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SaleReportBean extends StatisticsBean 
{
	public static final String KEY_CACHEMAP = "sr-cachemap";
	/**
	 * Comma-separated product ids saved by saveSelection; when the key is absent, getSelectList
	 * uses every product of the domain.
	 */
	public static final String KEY_SELECTION = "sr-categories";
	/**
	 * "each" gives one row per product plus a total row; it is only stored when the unit is "all".
	 */
	public static final String KEY_SHOWTYPE = "sr-showtype";
	
	private OrderSummaryInfo m_Osi;
	
	public SaleReportBean(HttpSession session, int nRowPerPage)
	{
		// The cache map is the session-scoped store under KEY_CACHEMAP that all methods here
		// share.
		super(session, KEY_CACHEMAP);

		
		KEY_ID = "domainid";
		m_nMaxRowsPerPage = nRowPerPage;

		// By default the newest periods come first.
		DEFAULTSORTFIELD = "ToDate";
		DEFAULTSORTASC = "desc";
	}

	public List getAll(HttpServletRequest request)
	{
		return getPageList(request);
	}
	
	public List getPageList(HttpServletRequest request)
	{
		int nPage = Utilities.getInt(request.getParameter("page"), 1);
		String sJspFile = "salereportlist.jsp?";
		
        int nStartRow = getStartRow(request, nPage, sJspFile);

        // The cached query holds "from!to!unit"
        String sSql = (String) m_hmCache.get("lastsql");
        
        // arSql[0] is the start date, arSql[1] is the end date and arSql[2] is the unit.
        String[] arSql = sSql.split("!");
        
        String sSortField = (String)m_hmCache.get("sortfield");
        String sSortAsc = (String)m_hmCache.get("sortasc");

        List ltArray = new ArrayList();
        Order or = new Order();
        
		// With unit "all", the whole period forms one total or one row per product; any other unit
		// splits the period into one row per date slice.
		if ("all".equalsIgnoreCase(arSql[2]))
		{
	        // show the total sales for given period
	        String sShowEach = (String)m_hmCache.get(KEY_SHOWTYPE);
	        if ("each".equalsIgnoreCase(sShowEach))
	        {
		        // so we need to show the sales by product id
		        OrderSummaryInfo osi;
				String sSelection = (String)m_hmCache.get(KEY_SELECTION);
		        
		        List ltSelectedRange = getSelectList(nStartRow, m_nMaxRowsPerPage);
		        for (int i = 0; i < ltSelectedRange.size(); i++)
		        {
		        	String sID = (String)ltSelectedRange.get(i);
		        	if ("all".equalsIgnoreCase(sID))
		        	{
		        		// The trailing "all" entry summarizes the whole saved selection string in
		        		// one call instead of a single id.
		        		osi = or.getSummaryProducts(getDomainName(), arSql[0], arSql[1], sSelection);
		        	}
		        	else
		        	{
		        		osi = or.getSummaryProducts(getDomainName(), arSql[0], arSql[1], sID);
		        	}
		        	
		        	ltArray.add(osi);
		        }
	        }
	        else
	        {
	        	OrderSummaryInfo osi = or.getSummaryOrder(getDomainName(), arSql[0], arSql[1]);
	        	ltArray.add(osi);
	        }
		}
		else
		{
			Calendar clFrom = Calendar.getInstance();
			clFrom.setTime(Utilities.getDate(arSql[0]));
			Calendar clTo = Calendar.getInstance();
			clTo.setTime(Utilities.getDate(arSql[1]));
			
			// Each entry is a "from!to" pair for one slice on the current page, so each row covers
			// its own sub-range.
			List ltRange = Utilities.getDateRangeList(clFrom, clTo, arSql[2], nStartRow, m_nMaxRowsPerPage, false);
			for (int i = 0; i < ltRange.size(); i++)
			{
				String sDateRange = (String)ltRange.get(i);
				String[] arDate = sDateRange.split("!");
				OrderSummaryInfo os = or.getSummaryOrder(getDomainName(), arDate[0], arDate[1]);
				
				ltArray.add(os);
			}
		}
		
		// Caching the rows lets getGraphChart draw exactly the page last listed, without querying
		// again.
		m_hmCache.put("listcache", ltArray);
		
		return ltArray;
	}
    
    // Returns the product ids of the current page; the entry after the last product is "all"
    private List getSelectList(int nStartRow, int nMaxRowsPerPage)
    {
		String sSelection = (String)m_hmCache.get(KEY_SELECTION);
		
		String[] arSelection;
		if (sSelection != null)
		{
			arSelection = sSelection.split(",");
		}
		else
		{
			List ltArray = Product.getAll(getDomainName(), "");
			arSelection = new String[ltArray.size()];
			for (int i = 0; i < ltArray.size(); i++)
			{
				ProductInfo info = (ProductInfo)ltArray.get(i);
				arSelection[i] = "" + info.ProductID;
			}
		}
    	
		List ltSelectedRange = new ArrayList();
		// The bound of length+1 leaves one extra slot for the "all" row, and the break caps the
		// page size. With 5 ids, start 3 and max 4, the rows are ids[3], ids[4], then "all". With
		// start 0, the rows are ids[0] to ids[3] and there is no "all".
		for (int i = nStartRow; i < arSelection.length + 1; i++)
		{
			if (i >= nStartRow + nMaxRowsPerPage) break;
			
    		if (i < arSelection.length)
    		{
    			ltSelectedRange.add(arSelection[i]);
    		}
    		else
    		{
    			ltSelectedRange.add("all");
    		}
		}
    	
    	return ltSelectedRange;
    }
	
	public boolean getGraphChart(HttpServletRequest request, HttpServletResponse response) 
	{
		List ltArray = (List)m_hmCache.get("listcache");
		if (ltArray == null) return false;
		
		// Each row gives one x-axis label "from!to" and four values, in the same order as arLabel.
		String[] arDateFrame = new String[ltArray.size()];
		float[][] arLines = new float[ltArray.size()][4];
		String[] arLabel = new String[4];
		
		arLabel[0] = "Subtotal";
		arLabel[1] = "Discount";
		arLabel[2] = "Tax";
		arLabel[3] = "Shipping Fee";
		
		for (int i = 0; i < ltArray.size(); i++)
		{
			OrderSummaryInfo info = (OrderSummaryInfo)ltArray.get(i);
			arDateFrame[i] = info.DateFrom + '!' + info.DateTo;
			arLines[i][0] = info.SubTotal;
			arLines[i][1] = info.Discount;
			arLines[i][2] = info.Tax;
			arLines[i][3] = info.ShipFee;
		}
		
		ImageUtil util = new ImageUtil();
		
		int nWidth = 780;
		int nHeight = 400;
		boolean bBar = true;
		// Any chart type other than "Bar" (case ignored) draws lines.
		if (!"Bar".equalsIgnoreCase(getChartType()))
		{
			bBar = false;
		}
		
		if (util.drawChart(nWidth, nHeight, Color.WHITE, arDateFrame, arLines, arLabel, bBar))
		{
			try 
			{
				byte[] contentBytes = util.outputToByteArray();
				// Reset drops any buffered output, so the response body holds only the GIF bytes.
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
	
	public String getProductList()
	{
		List ltArray = Product.getAll(getDomainName(), "");
		StringBuffer sbMenu = new StringBuffer();

		for (int i = 0; i < ltArray.size(); i++)
		{
			ProductInfo info = (ProductInfo)ltArray.get(i);

			// The option value is the raw product id, and only the display name is XML-escaped.
			sbMenu.append("<option value=\"" + info.ProductID + "\"");
			sbMenu.append(">" + Utilities.escapeXMLData(info.Name) + "</option>\n");
		}
		
		return sbMenu.toString();
	}
	
	public void saveSelection(HttpServletRequest request)
	{
		String[] sValues = request.getParameterValues("productid");
		
		StringBuffer sbSelection = new StringBuffer();
		
		// A missing "productid" parameter means nothing was checked, and the loop does not run.
		for (int i = 0; sValues != null && i < sValues.length; i++)
		{
			if (sbSelection.length() > 0)
			{
				sbSelection.append(',');
			}
			
			sbSelection.append(sValues[i]);
		}
		
		// An empty selection removes the key, so paging falls back to all products.
		if (sbSelection.length() > 0)
		{
			m_hmCache.put(KEY_SELECTION, sbSelection.toString());
		}
		else
		{
			m_hmCache.remove(KEY_SELECTION);
		}
	}
	
	public String getSelection()
	{
		String sSelection = (String)m_hmCache.get(KEY_SELECTION);
		
		if (sSelection != null)
		{
			return sSelection;
		}
		
		// Callers get "" instead of null when nothing is saved.
		return "";
	}
	
	public int getTotalRecords(HttpServletRequest request) 
    {
        int nTotalRecords = super.getTotalRecords(request);
        
        // show the total sales for given period
        m_hmCache.remove(KEY_SHOWTYPE);
        // The show type is cleared first, so an earlier request's "each" does not leak into a
        // report with a different unit.
        String sPerUnit = request.getParameter("perunit");
        if ("all".equalsIgnoreCase(sPerUnit))
        {
	        String sShowEach = request.getParameter("showtype");
	        m_hmCache.put(KEY_SHOWTYPE, sShowEach);
	        // so we need to show the sales by product id
	        if ("each".equalsIgnoreCase(sShowEach))
	        {
	        	String[] sValues = request.getParameterValues("productid");
	        	// The row count is the number of checked products, or all products when none are
	        	// checked, plus one "all" row. For example, 3 checked ids give 4 rows, matching
	        	// the length+1 entries that getSelectList pages through.
	        	nTotalRecords = 0;
	    		for (int i = 0; sValues != null && i < sValues.length; i++)
	    		{
	    			nTotalRecords++;
	    		}
	    		
	    		if (nTotalRecords == 0)
	    		{
	    			List ltArray = Product.getAll(getDomainName(), "");
	    			nTotalRecords = ltArray.size();
	    		}
	    		// one more row for the "all" summary
	    		nTotalRecords++;
	    		
	    		m_hmCache.put("totalrows", new String("" + nTotalRecords));
	        }
        }
        
        return nTotalRecords; 
    }
}
