/*
 * Supports the tax-rate JSP pages: it lists rates a page at a time, sorted by State ascending by
 * default, through the inherited BasicBean paging, and it adds, edits and deletes rates through
 * TaxRate. It shares the session cache map m_hmCache with TaxRate. Add and delete drop the
 * "listcache" entry. getCounties stores each county list under KEY_COUNTYLIST plus the first two
 * characters of the county code, and getInfoByCountyCode reads that entry back to find a county
 * name.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.TaxRate;
import com.telvitra.weboffice.model.CountyInfo;
import com.telvitra.weboffice.model.TaxRateInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>A TaxRateBean class</p>
 * <p> used by taxrate-related jsp pages.
 */

public class TaxRateBean extends BasicBean
{
	public static final String KEY_CACHEMAP = "tr-cachemap";
	public static final String KEY_COUNTYLIST = "tr-countylist";
    
    public TaxRateBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        KEY_ID = "rateid";
        m_nMaxRowsPerPage = nRowPerPage;
        
        DEFAULTSORTFIELD = "State";
        DEFAULTSORTASC = "asc";
    }
    public List getAll(HttpServletRequest request) {
    	// Refreshes the record total for the domain's TaxRate rows before the page is built.
    	getTotalRecords(getDomainName(), "TaxRate", null);
        return getPageList(request);
    }
    public List getPageList(HttpServletRequest request) {
        return getPageList(request, "taxlist.jsp?", TaxRateInfo.class);
    }
    public TaxRateInfo get(HttpServletRequest request) {
    	return (TaxRateInfo) getInfoInList(request);
    }
    public TaxRateInfo getPrevOrNext(String sAction) {
     	return (TaxRateInfo) super.goTo(sAction, TaxRateInfo.class);
    }
    public Result update(HttpServletRequest request, boolean bAdd) {
    	Result ret = new Result();
    	
		TaxRate tr = new TaxRate(null);
		TaxRateInfo info = TaxRateInfo.getInstance(true);
		if(bAdd) {
			Utilities.fillObjectInfo(info, request);
			info.ModifyDate = Utilities.getTodayDateTime();
		} else {
		 	TaxRateInfo oldInfo = (TaxRateInfo) getLastInfo();
			// A true return signals an error, so the edit is rejected with error 1017 and the
			// unchanged old record is handed back.
			if(Utilities.fillObjectChangedInfo(info, oldInfo, request)) { // error
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// Keeps the edited record's RateID so setItem writes to the existing row.
			info.RateID = oldInfo.RateID;
		}
		TaxRateInfo newInfo = tr.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if(ret.isSuccess()) {
	    	ret.m_UpdateInfo = newInfo;
			if(bAdd) { // add
		    	// A new row changes the list contents, so the cached list is dropped and the new
		    	// record becomes the current one for prev/next navigation.
		    	m_hmCache.remove("listcache");
		    	setLastInfo(newInfo);
			} else {
		    	// An edit replaces only the cached entry whose rateid matches.
		    	updateCache(KEY_ID, newInfo);
			}
		} else {
			// TaxRate error 3001 is reported as error 1002 naming "County"; any other error number
			// and text are passed through.
			if(3001 == tr.getLastErrorNo())
				ret.m_InfoObject = createError(1002, "County");
			else
				ret.m_InfoObject = createError(tr.getLastErrorNo(), tr.getLastError());
			ret.m_UpdateInfo = info;
    		writeToLog(tr.getLastErrorNo(), tr.getLastError(), 2);
		}
    	return ret;
    }
    public Result delete(HttpServletRequest request) {
    	// A missing or non-numeric rateid makes parseInt throw NumberFormatException.
    	int nID = Integer.parseInt(request.getParameter(KEY_ID));
    	Result ret = new Result();
    	
		TaxRate tr = new TaxRate(null);
		ret.m_bSuccess = (tr.deleteItem(getDomainName(), nID) > 0);
		if(!ret.isSuccess()) {
			ret.m_InfoObject = createError(1003, "County Tax");
    		writeToLog(tr.getLastErrorNo(), tr.getLastError(), 2);
		} else {
	    	m_hmCache.remove("listcache");
		}
       	return ret;
    }
    public TaxRateInfo getInfoByCountyCode(HttpServletRequest request) {
    	String sCountyCode = request.getParameter("countycode");
    	// Without a countycode parameter the lookup defaults to "AL000".
    	if(sCountyCode == null)
    		sCountyCode = "AL000";
    	TaxRate tr = new TaxRate(m_hmCache);
    	TaxRateInfo trInfo = tr.getInfoByCounty(getDomainName(), sCountyCode);
    	if(trInfo == null) {
    		trInfo = TaxRateInfo.getInstance(true);
    		trInfo.CountyCode = sCountyCode;
    		trInfo.Country = "USA";
	    	// Codes ending in "000" are shown as Statewide; other codes need a county name.
	    	if(!sCountyCode.endsWith("000")) {
	    		// For "AL001" this reads the cached list under "tr-countylist-AL", the same key
	    		// getCounties fills.
	    		List ltArray = (List) m_hmCache.get(KEY_COUNTYLIST + '-' + sCountyCode.substring(0, 2));
	    		for(int i=0; i<ltArray.size(); i++) {
	    			CountyInfo coInfo = (CountyInfo) ltArray.get(i);
	    			// Entries are matched on the code that getCountyFip derives; if none matches,
	    			// County stays unset.
	    			if(sCountyCode.equalsIgnoreCase(TaxRate.getCountyFip(coInfo.CountyCode))) {
		    			trInfo.County = Utilities.makeFirstWordLetterUpper(coInfo.CountyName);
		    			break;
	    			}
	    		}
    		} else {
    			trInfo.County = "Statewide";
    		}
    	}
    	return trInfo;
    }
    public String getCounties(String sCountyCode) {
    	TaxRate tr = new TaxRate(m_hmCache);
    	List ltArray = (List) m_hmCache.get(KEY_COUNTYLIST + '-' + sCountyCode.substring(0, 2));
    	if(ltArray == null) {
    		ltArray = tr.getCountyList(sCountyCode.substring(0, 2));
    		// cache the county list of this state
    		m_hmCache.put(KEY_COUNTYLIST + '-' + sCountyCode.substring(0, 2), ltArray);
    	}
    	StringBuffer sbCounties = new StringBuffer();
        // For "AL123" the first option has the value "AL000" and the label Statewide, followed by
        // one option per cached county.
        sbCounties.append("<option value=\"" + sCountyCode.substring(0, 2) + "000\"");
        sbCounties.append(">Statewide</option>\n");
    	for(int i=0; i<ltArray.size(); i++) {
    		CountyInfo coInfo = (CountyInfo) ltArray.get(i);
            sbCounties.append("<option value=\"" + TaxRate.getCountyFip(coInfo.CountyCode) +'"');
            sbCounties.append('>' + Utilities.makeFirstWordLetterUpper(coInfo.CountyName) + "</option>\n");
    	}
    	return sbCounties.toString();
	}
}
