/*
 * Session-scoped page bean for listing, viewing, adding, editing and deleting contact service
 * records of the current domain. List calls first count the domain's rows and then take one page
 * built from ContactServiceInfo objects, all through BasicBean. Add, edit and delete go through a
 * fresh ContactService object per call and then adjust the session cache map so later list and
 * detail calls see the change. It also builds the row action links and full email addresses for
 * the pages.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.ContactService;
import com.telvitra.weboffice.model.ContactServiceInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ContactServiceBean extends BasicBean {
  public static final String KEY_CACHEMAP = ContactServiceBean.class.getName() + "-cachemap";
  public static final String KEY_REFERENCE_ID = ContactUsBean.class.getName() + "reference-id";

  public ContactServiceBean(HttpSession session, int nRowPerPage) {
    super(session, KEY_CACHEMAP);
    // Used both as the request parameter name for the record id and as the key for updating cached
    // entries.
    this.KEY_ID = "serviceid";
    m_nMaxRowsPerPage = nRowPerPage;
    DEFAULTSORTFIELD = "CreateDate"; // sort by creation date
  }

  public List getAll(HttpServletRequest request, String sJspPage) {
    // The total for this domain must be counted before paging so getPageList can work out page
    // bounds.
    getTotalRecords(getDomainName(), "ContactService", null);
    return getPageList(request, sJspPage);
  }

  public List getPageList(HttpServletRequest request, String sJspPage) {
    return getPageList(request, sJspPage, ContactServiceInfo.class);
  }

  public void setReferenceId(String sReferenceId) {
    if (sReferenceId != null) {
      m_Session.setAttribute(KEY_REFERENCE_ID, sReferenceId);
    }
  }
  public String getReferenceId() {
    return (String)m_Session.getAttribute(KEY_REFERENCE_ID);
  }

  public ContactServiceInfo get(HttpServletRequest request) {
    ContactServiceInfo info = (ContactServiceInfo)getInfoInList(request);
    return info;
  }
  public ContactServiceInfo getPrevOrNext(String sAction) {
    return (ContactServiceInfo)super.goTo(sAction, ContactServiceInfo.class);
  }
  public Result update(HttpServletRequest request, boolean bAdd) {
    Result ret = new Result();
    ContactService db = new ContactService();
    ContactServiceInfo info = ContactServiceInfo.getInstance(true);
    // Adding takes every field from the request; editing starts from the record last shown.
    if (bAdd) {
      Utilities.fillObjectInfo(info, request);
    } else {
      ContactServiceInfo oldInfo = (ContactServiceInfo)getLastInfo();
      // When this returns true, the edit stops with error 1017 and the old record is handed back
      // for redisplay.
      if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
        ret.m_bSuccess = false;
        ret.m_InfoObject = createError(1017, null);
        ret.m_UpdateInfo = oldInfo;
        return ret;
      }
      // Copying the id makes setItem target the existing record instead of creating one.
      info.ServiceID = oldInfo.ServiceID;
    }
    ContactServiceInfo newInfo = db.setItem(getDomainName(), info, bAdd);
    ret.m_bSuccess = (newInfo != null);
    if (ret.isSuccess()) {
      ret.m_UpdateInfo = newInfo;
      if (bAdd) {
        // A new row changes the list's contents and count, so the whole cached list is dropped and
        // rebuilt on the next request.
        m_hmCache.remove("listcache"); // remove the entire list, should be re-created
        setLastInfo(newInfo);
      } else {
        updateCache(KEY_ID, newInfo);
      }
    } else {
      // Database error 3001 is reported as error 1002 for "Contact Service"; any other code is
      // passed through with the database's own message.
      if (3001 == db.getLastErrorNo()) {
        ret.m_InfoObject = createError(1002, "Contact Service");
      } else {
        ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
      }
      ret.m_UpdateInfo = info;
      writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
    }
    return ret;
  }
  public Result delete(HttpServletRequest request) {
    Result ret = new Result();
    // Throws NumberFormatException when the serviceid parameter is missing or not a number.
    int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
    ContactService db = new ContactService();
    // Only a positive count of deleted rows counts as success.
    if (db.deleteItem(getDomainName(), nID) > 0) {
      ret.m_bSuccess = true;
      m_hmCache.remove("listcache"); // remove the entire list, should be re-created
    } else {
      ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
      writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
    }
    return ret;
  }

  public String getActions(ContactServiceInfo info) {
    StringBuffer sbLinks = new StringBuffer();
    sbLinks.append("<a href='contactservice.jsp?action=Edit&serviceid=" + info.ServiceID + "'>Edit</a>");
    // The Delete link is offered only when CanDelete is nonzero.
    if (info.CanDelete != 0) {
      sbLinks.append(" | <a onClick=\"return confirm('Are you sure you want to delete it?');\" href='contactservicelist.jsp?action=delete&serviceid=" + info.ServiceID + "'>Delete</a>");
    }
    return sbLinks.toString();
  }
  public String getEmail(ContactServiceInfo csInfo) {
    if (csInfo.Email == null || csInfo.Email.length() == 0) {
      return "";
    }
    String sEmail = csInfo.Email;
    // A bare name gets the mail domain appended, so "sales" becomes "sales@" followed by
    // getEmailDomain(); an address that already has '@' is returned unchanged.
    if (csInfo.Email.indexOf("@") == -1) {
      sEmail += '@' + getEmailDomain();
    }
    return sEmail;
  }
}
