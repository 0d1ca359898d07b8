/*
 * Loads and saves a domain's content pages. get picks a record by the contentid parameter or,
 * without one, a default by name. Both paths store the result as the last info, which update later
 * uses as the baseline and the record id for edits. Saving the page whose id equals the site's
 * HomePageID also regenerates the home page.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Content;
import com.telvitra.weboffice.model.ContentInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ContentBean extends BasicBean {
  public static final String KEY_CACHEMAP = "cn-cachemap";

  public ContentBean(HttpSession session)
  {
    // Defaults to 20 rows per page.
    this(session, 20);
  }
  public ContentBean(HttpSession session, int nRowPerPage) {
    super(session, KEY_CACHEMAP);
    KEY_ID = "contentid";
    m_nMaxRowsPerPage = nRowPerPage;
  }

  public ContentInfo get(HttpServletRequest request) {
    int nContentID = Utilities.getInt(request.getParameter("contentid"), 0);
    // A missing or non-positive contentid falls back to the named default.
    if (nContentID <= 0) {
      return getDefault(request);
    }
    Content ct = new Content();
    ContentInfo ctInfo = ct.getItem(getDomainName(), nContentID, null, 0);
    // The last info stays unchanged when no record is found.
    if (ctInfo != null) {
      setLastInfo(ctInfo);
    }
    return ctInfo;
  }

  public ContentInfo getDefault(HttpServletRequest request) {
    ContentInfo ctInfo = Content.getInfo(getDomainName(), -1, request.getParameter("name"), 0); // the content of that name (the site's home page: HomePageID), edited in place; else a new one
    // Name and title come from the request, overriding the loaded values.
    ctInfo.Name = request.getParameter("name");
    ctInfo.Title = request.getParameter("title");
    setLastInfo(ctInfo);
    return ctInfo;
  }

  public Result update(HttpServletRequest request) {
    boolean bAdd = true;
    int nContentID = Utilities.getInt(request.getParameter("contentid"), 0);
    // Any positive contentid means an edit of the last loaded record, and the id itself is not
    // used further.
    if (nContentID > 0) bAdd = false;

    Result ret = new Result();
    ContentInfo ctInfo = ContentInfo.getInstance(true);
    if (request.getParameter("text") == null) { // text may be posted as "msg"
      request.setAttribute("text", request.getParameter("msg"));
    }
    if (bAdd) {
      Utilities.fillObjectInfo(ctInfo, request);
      ctInfo.ContentID = -1; // always insert
    } else {
      ContentInfo oldInfo = (ContentInfo)getLastInfo();
      // A true result aborts with error 1017 and returns the old values.
      if (Utilities.fillObjectChangedInfo(ctInfo, oldInfo, request)) {
        ret.m_bSuccess = false;
        ret.m_InfoObject = createError(1017, null);
        ret.m_UpdateInfo = oldInfo;
        return ret;
      }
      // The id comes from the last info, so the edit applies to the record loaded by get.
      ctInfo.ContentID = oldInfo.ContentID;
    }
    Content ct = new Content();
    ContentInfo newInfo = ct.setItem(getDomainName(), ctInfo, bAdd);
    ret.m_bSuccess = (newInfo != null);
    if (ret.isSuccess()) {
      ret.m_UpdateInfo = newInfo;
      setLastInfo(newInfo);
      if (newInfo.ContentID == getSiteConfig(request).HomePageID) { // only homepage
        createHomePage(request, getDomainName());
      }
    } else {
      // Database error 3001 is reported as 1002 naming Content. On any failure the entered values
      // are returned.
      if (3001 == ct.getLastErrorNo()) {
        ret.m_InfoObject = createError(1002, "Content");
      } else {
        ret.m_InfoObject = createError(ct.getLastErrorNo(), ct.getLastError());
      }
      ret.m_UpdateInfo = ctInfo;
      writeToLog(ct.getLastErrorNo(), ct.getLastError(), 2);
    }
    return ret;
  }
}
