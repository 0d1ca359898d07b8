/*
 * Lists community usage records for one user, chosen by the userid request parameter, newest login
 * first, using BasicBean paging; it also maps a numeric usage type to a display label.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.model.CommunityUsageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommunityUsageBean extends BasicBean {
    public final static String KEY_CACHEMAP = CommunityUsageBean.class.getName() + "-cachemap";
    
    public CommunityUsageBean(HttpSession session, int nRowPerPage) {
      super(session, KEY_CACHEMAP);
      KEY_ID = "usageid";
      m_nMaxRowsPerPage = nRowPerPage;

      DEFAULTSORTFIELD = "LoginDate"; // field name to be sorted by default
      DEFAULTSORTASC   = "desc"; // "asc" or "desc"
    }
    
    public List getAll(HttpServletRequest request, String sJspPage) {
      // Utilities.getInt yields an int, with -1 passed as the fallback, so only a number is
      // appended after UserID=.
      String sCondition = "where UserID=" + Utilities.getInt(request.getParameter("userid"), -1);
      
      m_hmCache.remove("listcache");
      
      getTotalRecords(getDomainName(), "CommunityUsage", sCondition); 
      return getPageList(request, sJspPage);
    }
    
    public List getPageList(HttpServletRequest request, String sJspPage) { 
      return getPageList(request, sJspPage, CommunityUsageInfo.class);
    }
    
    public Result delete(HttpServletRequest request) {
      Result ret = new Result();
      return ret;
    }
    
    /**
     * Type 1 is a browser user; every other value, including 0 and negatives, gets the client
     * label.
     */
    public String getUsageType(short nUsageType) {
      if (nUsageType == 1)
        return "Browser User";
      
      return "O365 Client";
    }
  }
