/*
 * Manages community website records for the session's domain with the same list, fetch, add, edit
 * and delete flow as the subsite bean, keyed by siteid and sorted newest CreateDate first. Edits
 * merge request values over the record stored with setLastInfo. A successful add or edit runs a
 * shell command that fetches a local page to rebuild cached top pages; delete does not.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunityWebsite;
import com.omniserve.dbengine.model.CommunityWebsiteInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommunityWebsiteBean extends BasicBean {
  public final static String KEY_CACHEMAP = CommunityWebsiteBean.class.getName() + "-cachemap";
	 
  public CommunityWebsiteBean(HttpSession session, int nRowPerPage) {
    super(session, KEY_CACHEMAP);
    KEY_ID = "siteid";
    m_nMaxRowsPerPage = nRowPerPage;

    DEFAULTSORTFIELD = "CreateDate"; // field name to be sorted by default
    DEFAULTSORTASC   = "desc"; // "asc" or "desc"
  }
	
  public List getAll(HttpServletRequest request, String sJspPage) {
    m_hmCache.remove("listcache");
    
    getTotalRecords(getDomainName(), "CommunityWebsite", null); 
    return getPageList(request, sJspPage);
  }
  
  public List getPageList(HttpServletRequest request, String sJspPage) { 
    return getPageList(request, sJspPage, CommunityWebsiteInfo.class);
  }

  public CommunityWebsiteInfo get(HttpServletRequest request) {
    CommunityWebsiteInfo info = (CommunityWebsiteInfo)getInfoInList(request);
    return info;
  }
  
  public CommunityWebsiteInfo getPrevOrNext(String sAction) {
    return (CommunityWebsiteInfo)super.goTo(sAction, CommunityWebsiteInfo.class);
  }
	
  /**
   * An edit stops with error 1017 when fillObjectChangedInfo reports true, and its SiteID is taken
   * from the stored record, never from the request.
   */
  public Result update(HttpServletRequest request, boolean bAdd) {
    Result ret = new Result();
    CommunityWebsiteInfo info = CommunityWebsiteInfo.getInstance(true);
    if (bAdd) {
      Utilities.fillObjectInfo(info, request); 
    } else {
      CommunityWebsiteInfo oldInfo = (CommunityWebsiteInfo)getLastInfo();
      if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
        ret.m_bSuccess  = false;
        ret.m_InfoObject = createError(1017, null);
        ret.m_UpdateInfo = oldInfo;
        return ret;
      }
      
      info.SiteID = oldInfo.SiteID;
    }
              
    CommunityWebsite db = new CommunityWebsite();

    // set the Item information
    CommunityWebsiteInfo newInfo = CommunityWebsiteInfo.getInstance(true);
    if (bAdd) {
      Utilities.copyObject(info, newInfo);
      // A negative id from addItem marks a failed insert and nulls the result.
      newInfo.SiteID = db.addItem(getDomainName(), info, false);
      if (newInfo.SiteID < 0)
        newInfo = null;
    } else {
      newInfo = db.updateItem(getDomainName(), info, true);
    }
    
    ret.m_bSuccess = (newInfo != null);
    if (ret.isSuccess()) {
      ret.m_UpdateInfo = newInfo;
      if (bAdd) {
        m_hmCache.remove("listcache");
        setLastInfo(newInfo);
      } else {
        updateCache(KEY_ID, newInfo);
      }

      // rebuild cache page
      String sCommand = "lynx 'http://localhost:9090/prg/ac?do=@re&ty=toppages' -cookies < /var/www/websites/bin/quit-lynx.txt"; 
      StringBuffer sbContent = new StringBuffer();
      Utilities.runShellCmd(sCommand, sbContent);
    } else {
      // Error 3001 becomes error 1002 on SiteID; the submitted values go back in m_UpdateInfo and
      // the failure is logged under 4098.
      if (3001 == db.getLastErrorNo()) {
        ret.m_InfoObject  = createError(1002, "SiteID");
      } else {
        ret.m_InfoObject  = createError(db.getLastErrorNo(), db.getLastError());
      }
      ret.m_UpdateInfo = info;
      writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
    }
          
    return ret;
  }
  
	public Result delete(HttpServletRequest request) {
    Result ret = new Result();
		// parseInt throws if siteid is missing or not numeric; success needs deleteItem to report
		// at least one row.
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		CommunityWebsite db = new CommunityWebsite();
		
		if (db.deleteItem(getDomainName(), nID) > 0) {
			ret.m_bSuccess = true;
		} else {
			ret.m_InfoObject  = createError(db.getLastErrorNo(), db.getLastError());
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}
		
		return ret;
	}
	
}
