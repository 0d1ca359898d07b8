/*
 * Lists and deletes community opt-out records for the session's domain on top of BasicBean's
 * paging and per-session cache. The constructor fixes the request key for record ids, the page
 * size and a default newest-first sort on CreateDate. getAll drops the cached list, recounts every
 * CommunityOptOut row with no filter, then has getPageList build the page as CommunityOptOutInfo
 * objects.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunityOptOut;
import com.omniserve.dbengine.model.CommunityOptOutInfo;
import com.telvitra.weboffice.database.AutoResponse;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommunityOptOutBean extends BasicBean
{
  public static final String KEY_CACHEMAP = CommunityOptOutBean.class.getName() + "-cachemap";

  public CommunityOptOutBean(HttpSession session, int nRowPerPage)
  {
    super(session, KEY_CACHEMAP);
    super.KEY_ID = "outid";

    m_nMaxRowsPerPage = nRowPerPage;

    DEFAULTSORTFIELD = "CreateDate";
    DEFAULTSORTASC = "desc";
  }

  public List getAll(HttpServletRequest request, String sJspPage) {
    String sCondition = null;
    m_hmCache.remove("listcache");

    getTotalRecords(getDomainName(), "CommunityOptOut", sCondition);

    return getPageList(request, sJspPage);
  }

  public List getPageList(HttpServletRequest request, String sJspPage) {
    return getPageList(request, sJspPage, CommunityOptOutInfo.class);
  }

  public String getCampaignType(int nAutoId) {
    return Utilities.getValue(AutoResponse.getName(getDomainName(), nAutoId));
  }

  public BasicBean.Result delete(HttpServletRequest request) {
    Result ret = new Result();
    // A missing or non-numeric id parameter makes parseInt throw NumberFormatException before any
    // delete is tried.
    int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
    CommunityOptOut db = new CommunityOptOut();
    // Only a positive affected-row count counts as success, so an id that matches no row, e.g. one
    // already deleted, takes the error branch.
    if (db.deleteItem(getDomainName(), nID) > 0) {
      ret.m_bSuccess = true;
    }
    else {
      // On failure the database's last error number and text go both into the returned Result and
      // to the log.
      ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
      writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
    }

    return ret;
  }
}
