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
    this(session, 20);
  }
  public ContentBean(HttpSession session, int nRowPerPage) {
    super(session, KEY_CACHEMAP);
    KEY_ID = "contentid";
    m_nMaxRowsPerPage = nRowPerPage;
  }

  public ContentInfo get(HttpServletRequest request) {
    int nContentID = Utilities.getInt(request.getParameter("contentid"), 0);
    if (nContentID <= 0) {
      return getDefault(request);
    }
    Content ct = new Content();
    ContentInfo ctInfo = ct.getItem(getDomainName(), nContentID, null, 0);
    if (ctInfo != null) {
      setLastInfo(ctInfo);
    }
    return ctInfo;
  }

  public ContentInfo getDefault(HttpServletRequest request) {
    Content ct = new Content();
    ContentInfo ctInfo = ContentInfo.getInstance(true);
    ctInfo.Name = request.getParameter("name");
    ctInfo.Title = request.getParameter("title");
    ctInfo.ContentID = 0;
    ctInfo.Text = ct.getContent(getDomainName(), 0, ctInfo.Name, 0);
    return ctInfo;
  }

  public Result update(HttpServletRequest request) {
    boolean bAdd = true;
    int nContentID = Utilities.getInt(request.getParameter("contentid"), 0);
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
      if (Utilities.fillObjectChangedInfo(ctInfo, oldInfo, request)) {
        ret.m_bSuccess = false;
        ret.m_InfoObject = createError(1017, null);
        ret.m_UpdateInfo = oldInfo;
        return ret;
      }
      ctInfo.ContentID = oldInfo.ContentID;
    }
    Content ct = new Content();
    ContentInfo newInfo = ct.setItem(getDomainName(), ctInfo, bAdd);
    ret.m_bSuccess = (newInfo != null);
    if (ret.isSuccess()) {
      ret.m_UpdateInfo = newInfo;
      setLastInfo(newInfo);
      if (Utilities.getInt(request.getParameter("contentid"), 0) == 0) { // only homepage
        createHomePage(request, getDomainName());
      }
    } else {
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
