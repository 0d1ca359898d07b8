/*
 * Builds paged ad summary rows for a domain's statistics report, using the cache map and paging
 * supplied by StatisticsBean. getTotalRecords reads the per-unit and show-type choices from the
 * request into the cache and sizes the list, and saveSelection stores the chosen IDs. getPageList
 * then splits the cached "lastsql" value into from, to and unit, and asks AdsProcess for a summary
 * per date sub-range, per selected ID plus a closing "all" row, or once for the whole span. The
 * built page is cached under "listcache".
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Ads;
import com.telvitra.weboffice.database.AdsProcess;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.database.User;
import com.telvitra.weboffice.model.AdsSummaryInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AdsStatisticsBean extends StatisticsBean {
    public static final String KEY_CACHEMAP = "adr-cachemap";
    public static final String KEY_SELECTION = "adr-categories";
    public static final String KEY_SHOWTYPE = "adr-showtype";
    private AdsSummaryInfo m_Osi;
    
    
    public AdsStatisticsBean(HttpSession httpSession, int nRowPerPage) {
        // The cache map is keyed by KEY_CACHEMAP in the session; the sort defaults put the latest
        // ToDate first.
        super(httpSession, KEY_CACHEMAP);
        KEY_ID = "domainid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "ToDate";
        DEFAULTSORTASC = "desc";
    }
    
    public List getAll(HttpServletRequest request) {
        return getPageList(request);
    }
    public List getPageList(HttpServletRequest request) {
        int nPage = Utilities.getInt(request.getParameter("page"), 1);
        String sJspFile = "reportlist.jsp?";
        int nStartRow = getStartRow(request, nPage, sJspFile);
        String sSql = (String)m_hmCache.get("lastsql");
        // Expects "lastsql" to have been cached earlier as "from!to!unit", so the split must yield
        // at least three parts or the index below fails.
        String[] arSql = sSql.split("!");
        List ltArray = new ArrayList();
        AdsProcess or = new AdsProcess();
        // A unit of "all" means the whole span is one period; the rows then come from the ID
        // selection or from a single summary.
        if ("all".equalsIgnoreCase(arSql[2])) {
            String sShowEach = (String)m_hmCache.get(KEY_SHOWTYPE);
            if ("each".equalsIgnoreCase(sShowEach)) {
                String sSelection = (String)m_hmCache.get(KEY_SELECTION);
                List ltSelectedRange = getSelectList(nStartRow, m_nMaxRowsPerPage);
                for (int i=0; i<ltSelectedRange.size(); i++) {
                    String sID = (String)ltSelectedRange.get(i);
                    AdsSummaryInfo osi;
                    // The trailing "all" row summarises every saved ID in one call by passing the
                    // whole comma-separated selection, which is null when none was saved.
                    if ("all".equalsIgnoreCase(sID)) {
                        osi = or.getSummaryAds(getDomainName(), arSql[0], arSql[1], sSelection);
                    }
                    else {
                        osi = or.getSummaryAds(getDomainName(), arSql[0], arSql[1], sID);
                    }
                    ltArray.add(osi);
                }
            }
            else {
                AdsSummaryInfo osi = or.getSummaryAds(getDomainName(), arSql[0], arSql[1]);
                ltArray.add(osi);
            }
        }
        else {
            Calendar clFrom = Calendar.getInstance();
            clFrom.setTime(Utilities.getDate(arSql[0]));
            Calendar clTo = Calendar.getInstance();
            clTo.setTime(Utilities.getDate(arSql[1]));
            // Only the sub-ranges for the current page are produced, from nStartRow for at most
            // m_nMaxRowsPerPage entries, each as "start!end".
            List ltRange = Utilities.getDateRangeList(clFrom, clTo, arSql[2], nStartRow, m_nMaxRowsPerPage, false);
            for (int i=0; i<ltRange.size(); i++) {
                String sDateRange = (String)ltRange.get(i);
                String[] arDate = sDateRange.split("!");
                AdsSummaryInfo os = or.getSummaryAds(getDomainName(), arDate[0], arDate[1]);
                ltArray.add(os);
            }
        }
        // The page just built is kept so later requests can read it back from the cache.
        m_hmCache.put("listcache", ltArray);
        return ltArray;
    }
    
    private List getSelectList(int nStartRow, int nMaxRowsPerPage) {
        String sSelection = (String)m_hmCache.get(KEY_SELECTION);
        String[] arSelection;
        if (sSelection != null) {
            arSelection = sSelection.split(",");
        }
        else {
            // With no saved selection, every product ID of the domain is used, in the order
            // Product.getAll returns them.
            List ltArray = Product.getAll(getDomainName(), "");
            arSelection = new String[ltArray.size()];
            for (int i=0; i<ltArray.size(); i++) {
                ProductInfo info = (ProductInfo)ltArray.get(i);
                arSelection[i] = "" + info.ProductID;
            }
        }
        List ltSelectedRange = new ArrayList();
        // The index may reach arSelection.length, which stands for the extra "all" row. With 3
        // IDs, start 0 and 10 per page, i runs 0 to 3, giving three IDs then "all"; with start 2
        // and 2 per page it gives arSelection[2] then "all".
        for (int i=nStartRow; i<(arSelection.length+1) && i<(nStartRow+nMaxRowsPerPage); i++) {
            if (i<arSelection.length) {
                ltSelectedRange.add(arSelection[i]);
            }
            else {
                ltSelectedRange.add("all");
            }
        }
        return ltSelectedRange;
    }
    
    public List getUserList(UserInfo urInfo, int nSpecificUserId) {
        List ltArray = new ArrayList();
        // When bit 0 of AccessFlags is clear, the caller sees only their own record; otherwise
        // they see every user of the domain.
        if ((urInfo.AccessFlags&1L) == 0L) {
            ltArray.add(urInfo);
        }
        else {
            List ltAllUser = User.getAll(getDomainName());
            ltArray.addAll(ltAllUser);
            // A positive nSpecificUserId narrows the full list to that one user, and yields an
            // empty list if no user matches.
            if (nSpecificUserId > 0) {
                Iterator it = ltArray.iterator();
                while (it.hasNext()) {
                    UserInfo info = (UserInfo)it.next();
                    if (info.UserID != nSpecificUserId) {
                        it.remove();
                    }
                }
            }
        }
        return ltArray;
    }
    
    
    public void saveSelection(HttpServletRequest request) {
        String[] sValues = request.getParameterValues("userid");
        StringBuffer sbSelection = new StringBuffer();
        for (int i=0; sValues!=null && i<sValues.length; i++) {
            if (sbSelection.length()>0) {
                sbSelection.append(',');
            }
            // Values that are not integers are stored as -1 rather than skipped.
            sbSelection.append(Utilities.getInt(sValues[i], -1));
        }
        if (sbSelection.length() > 0) {
            m_hmCache.put(KEY_SELECTION, sbSelection.toString());
        }
        else {
            // An empty submission drops the key, so getSelectList falls back to all products.
            m_hmCache.remove(KEY_SELECTION);
        }
    }
    
    public String getSelection() {
        String sSelection = (String)m_hmCache.get(KEY_SELECTION);
        return sSelection!=null ? sSelection : "";
    }

    
    public int getTotalRecords(HttpServletRequest request) {
        int nTotalRecords = super.getTotalRecords(request);
        // Cleared first so a show type from an earlier request cannot outlive a new choice of
        // unit.
        m_hmCache.remove(KEY_SHOWTYPE);
        String sPerUnit = request.getParameter("perunit");
        if ("all".equalsIgnoreCase(sPerUnit)) {
            String sShowEach = request.getParameter("showtype");
            m_hmCache.put(KEY_SHOWTYPE, sShowEach);
            if ("each".equalsIgnoreCase(sShowEach)) {
                String[] sValues = request.getParameterValues("userid");
                nTotalRecords = 0;
                // Counts the submitted "userid" values, one row per value.
                for (int i=0; sValues!=null && i<sValues.length; i++) {
                    nTotalRecords++;
                }
                if (nTotalRecords==0) {     // all in default
                    List ltArray = Product.getAll(getDomainName(), "");
                    nTotalRecords = ltArray.size();
                }
                nTotalRecords++;    // +1 for the last line "All"
                // The adjusted count replaces the paging total in the cache, stored as a string.
                m_hmCache.put("totalrows", new String(""+nTotalRecords));
            }
        }
        return nTotalRecords;
    }
    
}
