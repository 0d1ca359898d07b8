package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SelectionBean extends BasicBean 
{
	public static final String KEY_CACHEMAP = "ct-cachemap";

	private List m_ltAreaItem;
	
	/** SelectionBean constructor
	 * 
	 * @param session
	 * @param nRowPerPage
	 */
	public SelectionBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);
		
		KEY_ID = "customerid";
		m_nMaxRowsPerPage = nRowPerPage;

		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	/** Get all the record list to be show.
	 * 
	 * @param request
	 * @return int
	 */
	public int getAll(HttpServletRequest request)
	{
		return getTotalRecords(request, null);
	}
	
	/** Get the page list record.
	 * 
	 * @param request
	 * @return List
	 */
	public List getPageList(HttpServletRequest request, String sJspFile)
	{
		// Save the select check box information
		updateSelection(request, false);
		
		int nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);
		if (nTotalRecords == 0)
		{
			m_hmCache.put("pagelinks", "");
			return null;
		}
		
		int nPage = Utilities.getInt(request.getParameter("page"), -1);
        int nStartRow = getStartRow(request, nPage, sJspFile);
        
        return getPageList(nStartRow, CustomerInfo.class);
	}
	
	/** Get the previous or next information.
	 * 
	 * @return CustomerInfo
	 */
	public CustomerInfo getPrevOrNext(String sAction)
	{
		return (CustomerInfo)super.goTo(sAction, CustomerInfo.class);
	}
	
	/** Clear all the selection from the memory
	 * 
	 * @param request
	 * @return 0
	 */
	public int clearAllSelection(HttpServletRequest request)
	{
		updateSelection(request, true);
		return 0;
	}
	
	/** Finish the selection phase.
	 * 
	 * @param request
	 * @return Integer
	 */
	public int finishSelect(HttpServletRequest request)
	{
		Map mapSelection = updateSelection(request, false);
		return mapSelection.size();
	}
	
	/** Update the selection result in memory.
	 * 
	 * @param request
	 * @param bClear
	 * @return Map
	 */
	private Map updateSelection(HttpServletRequest request, boolean bClear)
	{
		Map mapSelection = getSelectionMap(bClear);
		
		String sCheckBoxes = request.getParameter("checkboxes");
		if (sCheckBoxes != null)
		{
			String[] arChecks = sCheckBoxes.split(",");
			for (int i = 0; i < arChecks.length; i++)
			{
				if (request.getParameter(arChecks[i]) != null 
						&& "1".equalsIgnoreCase(request.getParameter(arChecks[i])))
				{
					mapSelection.put(arChecks[i], "1");
				}
				else
				{
					mapSelection.remove(arChecks[i]);
				}
			}
		}
		
		return mapSelection;
	}
	
	/**	Get the total records of the customer list.
	 * 
	 * @param request
	 * @param ctInfo
	 * @return int
	 */
	private int getTotalRecords(HttpServletRequest request, CustomerInfo ctInfo)
    {
		return super.getTotalRecords(getDomainName(), "Customer", null);
    }
}
