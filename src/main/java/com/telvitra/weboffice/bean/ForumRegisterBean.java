/*
 * Lists and deletes forum users stored in phpbb_users for one session, with paging and navigation
 * inherited from the base bean. getAll clears the cached list and recounts, getPageList then pages
 * RegisterInfo rows through registerlist.jsp, and the row helpers build each row's date and delete
 * link. The session map m_hmCache is passed to each ForumRegister instance and holds the total row
 * count and last SQL.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.ForumRegister;
import com.telvitra.weboffice.model.RegisterInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ForumRegisterBean extends BasicBean {
  public static final String KEY_CACHEMAP = "forumRegister-cachemap";

  public ForumRegisterBean(HttpSession ss, int nRowPerPage) {
    super(ss, KEY_CACHEMAP);
    KEY_ID = "user_id";
    m_nMaxRowsPerPage = nRowPerPage;
    // Users are listed by username in ascending order by default.
    DEFAULTSORTFIELD = "username";
    DEFAULTSORTASC = "asc";
  }

  public int getAll(HttpServletRequest req) {
    m_hmCache.remove("listcache");
    return getTotalRecords(req);
  }

  public List getPageList(HttpServletRequest req) {
    return getPageList(req, "registerlist.jsp?", RegisterInfo.class);
  }

  public RegisterInfo get(HttpServletRequest req) {
    return (RegisterInfo) getInfoInList(req);
  }

  public RegisterInfo getPrevOrNext(String sAction) {
    return (RegisterInfo) super.goTo(sAction, RegisterInfo.class);
  }

  public Result delete(HttpServletRequest request) {
    Result ret = new Result();
    // The id is read from the "user_id" parameter and must parse as an integer.
    int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
    ForumRegister fr = new ForumRegister(m_hmCache);
    if (fr.deleteItem(getDomainName(), nID) > 0) {
      ret.m_bSuccess = true;
    }
    else {
      ret.m_InfoObject = createError(fr.getLastErrorNo(), fr.getLastError());
      writeToLog(fr.getLastErrorNo(), fr.getLastError(), 2);
    }
    return ret;
  }

  // nTime is added as an offset to 1999-01-01 00:00:01
  public String getDateTime(int nTime) {
    Calendar clDay = Calendar.getInstance();
    clDay.set(1999,0,1,0,0,1);
    // The offset is added to epoch milliseconds, so nTime is taken in milliseconds.
    return Utilities.getDateTime(clDay.getTime().getTime() + nTime);
  }

  public String getActions(RegisterInfo info) {
    // A user named "Admin" in any letter case gets an empty string, so no delete link is offered
    // for it.
    if (!"Admin".equalsIgnoreCase(info.username)) {
      StringBuffer sbActions = new StringBuffer();
      sbActions.append("<a onClick=\"return confirm('Are you sure you want to delete this user?');\" href=\"registerlist.jsp?action=delete&user_id=")
               .append(info.user_id)
               .append("\">Delete</a>");
      return sbActions.toString();
    }
    return "";
  }

  private int getTotalRecords(HttpServletRequest req) {
    int nTotalRecords;
    // Only when no list is cached is the table counted again, with the count stored as a string
    // under "totalrows" and the query under "lastsql"; otherwise the stored count is reused, with
    // 0 passed to Utilities.getInt as the fallback.
    if (m_hmCache.get("listcache")==null) {
      ForumRegister fr = new ForumRegister(m_hmCache);
      nTotalRecords = fr.getTotal(getDomainName(), "phpbb_users", null);
      m_hmCache.put("totalrows", new String("" + nTotalRecords) );
      String sSql = fr.getSql("phpbb_users", null);
      m_hmCache.put("lastsql", sSql);
    }
    else{
      nTotalRecords = Utilities.getInt(getCacheData("totalrows"), 0);
    }
    return nTotalRecords;
  }

}
