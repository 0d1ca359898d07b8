/*
 * Lists community PayPal payment records for the session's domain, optionally limited to one user,
 * with BasicBean's paging, newest-first default sort and session cache. getAll builds the row
 * filter, drops the cached list and recounts before getPageList loads CommunityPaypalInfo rows.
 * get and getPrevOrNext read or move within that list, and getMD5 looks up one user's code.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunityUser;
import com.omniserve.dbengine.model.CommunityPaypalInfo;
import com.omniserve.dbengine.model.CommunityUserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommunityPaypalBean extends BasicBean
{
  public static final String KEY_CACHEMAP = CommunityPaypalBean.class.getName() + "-cachemap";

  public CommunityPaypalBean(HttpSession session, int nRowPerPage)
  {
    super(session, KEY_CACHEMAP);
    super.KEY_ID = "paymentid";

    m_nMaxRowsPerPage = nRowPerPage;

    DEFAULTSORTFIELD = "CreateDate";
    DEFAULTSORTASC = "desc";
  }

  public List getAll(HttpServletRequest request, String sJspPage) {
    String sUserId = request.getParameter("userid");
    String sCondition = null;
    // Without a userid parameter every row is counted; with one, the value becomes an int before
    // it joins the SQL text, so only a number reaches the WHERE clause.
    if (sUserId != null)
      sCondition = " where UserID=" + Utilities.getInt(sUserId, 0);
    m_hmCache.remove("listcache");

    getTotalRecords(getDomainName(), "CommunityPayPal", sCondition);

    return getPageList(request, sJspPage);
  }

  public List getPageList(HttpServletRequest request, String sJspPage) {
    return getPageList(request, sJspPage, CommunityPaypalInfo.class);
  }

  public CommunityPaypalInfo get(HttpServletRequest request) {
    return (CommunityPaypalInfo)getInfoInList(request);
  }

  public CommunityPaypalInfo getPrevOrNext(String sAction) {
    return (CommunityPaypalInfo)super.goTo(sAction, CommunityPaypalInfo.class);
  }

  /**
   * Returns the user's UserCode field, or an empty string when getItem finds no user for the id.
   */
  public String getMD5(int nUserId) {
    CommunityUser db = new CommunityUser();
    CommunityUserInfo info = db.getItem(getDomainName(), nUserId, null, null);
    if (info != null) {
      return info.UserCode;
    }
    return "";
  }
}
