/*
 * Lists community proxy clients a page at a time, newest first by CreateDate, optionally only
 * those of the server named by the "serverid" reference. getAll recounts on every call because it
 * clears the cached list first, then pages through BasicBean.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunityProxyClient;
import com.omniserve.dbengine.model.CommunityProxyClientInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommunityProxyClientBean extends BasicBean
{
  public static final String KEY_CACHEMAP = CommunityProxyClientBean.class.getName() + "-cachemap";

  public CommunityProxyClientBean(HttpSession session, int nRowPerPage)
  {
    super(session, KEY_CACHEMAP);
    super.KEY_ID = "clientid";

    m_nMaxRowsPerPage = nRowPerPage;

    DEFAULTSORTFIELD = "CreateDate";
    DEFAULTSORTASC = "desc";
  }

  public List getAll(HttpServletRequest request, String sJspPage) {
    String sCondition = null;
    // Clearing the cached list makes each getAll count and reload rows instead of reusing an
    // earlier filter.
    m_hmCache.remove("listcache");

    String sServerId = getReference(request, "serverid");
    if (sServerId != null) {
      sCondition = "where ServerID=" + Utilities.getInt(sServerId, -1);
    }

    getTotalRecords(getDomainName(), "CommunityProxyClient", sCondition);

    return getPageList(request, sJspPage);
  }

  public List getPageList(HttpServletRequest request, String sJspPage) {
    return getPageList(request, sJspPage, CommunityProxyClientInfo.class);
  }

  public int getTotalUsers(HttpServletRequest request) {
    CommunityProxyClient db = new CommunityProxyClient();
    // Counts clients directly through CommunityProxyClient for the requested server, apart from
    // the paging cache.
    return db.getTotal(getDomainName(), getReferenceInt(request, "serverid"));
  }
}
