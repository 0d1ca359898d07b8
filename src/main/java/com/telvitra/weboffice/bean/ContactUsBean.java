/*
 * Manages a domain's contact-us record, its map image and its list of contact services, for both
 * admin and web use. getContactUs loads the record, or builds one from the member's company data,
 * then stores it as the last info and caches a copy under KEY_TEMPINFO. update saves form input
 * and replaces the old map image. On failure it returns either the entered values or that cached
 * copy. The remaining methods render an image tag and mailto links with HTML-escaped text.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Company;
import com.telvitra.weboffice.database.ContactService;
import com.telvitra.weboffice.database.ContactUs;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.ContactServiceInfo;
import com.telvitra.weboffice.model.ContactUsInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ContactUsBean extends MultipartFormBean {
  /**
   * Keys are built from the class name, giving com.telvitra.weboffice.bean.ContactUsBean-cachemap,
   * so they differ from other beans' keys.
   */
  public static final String KEY_CACHEMAP = ContactUsBean.class.getName() + "-cachemap";
  public static final String KEY_TEMPINFO = ContactUsBean.class.getName() + "-tempinfo";

  public ContactUsBean(HttpSession session, int nRowPerPage, boolean bWeb) {
    super(session, KEY_CACHEMAP);
    this.KEY_ID = "serviceid";
    m_nMaxRowsPerPage = nRowPerPage;
    // For web use the bean switches to the HttpSession stored under client-currentsession, when
    // one is present, instead of the given session.
    if (bWeb) {
      HttpSession parentSession = (HttpSession)session.getAttribute("client-currentsession");
      if (parentSession != null) {
        setHttpSession(parentSession, null); // always use parent session
      }
    }
  }

  public ContactUsInfo get(HttpServletRequest request) {
    // Only a found record gets a cached copy; a null result leaves the cache untouched.
    ContactUsInfo info = (ContactUsInfo)getInfoInList(request);
    if (info != null) {
      ContactUsInfo tempInfo = ContactUsInfo.getInstance(true);
      Utilities.copyObject(info, tempInfo);
      m_hmCache.put(KEY_TEMPINFO, tempInfo);
    }
    return info;
  }
  public ContactUsInfo getContactUs() {
    return getContactUs(0);
  }
  public ContactUsInfo getContactUs(int nMemberId) {
    // fall back to the company details when no contact record exists
    ContactUsInfo usInfo = ContactUs.getInfo(getDomainName());
    if (usInfo == null) {
      usInfo = ContactUsInfo.getInstance(true);
      Company cp = new Company();
      CompanyInfo cpInfo = cp.getItem(getDomainName(), -1, nMemberId);
      usInfo.CompanyName = cpInfo.CompanyName;
      usInfo.CompanyDesc = cpInfo.CompanyDesc;
      usInfo.Address = cpInfo.Address;
      usInfo.City = cpInfo.City;
      usInfo.State = cpInfo.State;
      usInfo.ZipCode = cpInfo.ZipCode;
      usInfo.Country = cpInfo.Country;
      usInfo.Phone = cpInfo.Phone;
      usInfo.Fax = cpInfo.Fax;
      usInfo.Email = cpInfo.EMail;
    }
    setLastInfo(usInfo);
    ContactUsInfo tempInfo = ContactUsInfo.getInstance(true);
    Utilities.copyObject(usInfo, tempInfo);
    m_hmCache.put(KEY_TEMPINFO, tempInfo);
    return usInfo;
  }

  public CompanyInfo getContactInfo(int nMemberId) {
    // Only positive member ids are looked up, and zero or a negative id returns null.
    if (nMemberId > 0) {
      Company db = new Company();
      CompanyInfo info = db.getItemByMember(getDomainName(), nMemberId);
      return info;
    }
    return null;
  }

  public Result update(HttpServletRequest request) {
    Result ret = parseRequest(request, getProductImagePath());
    if (!ret.isSuccess()) return ret;

    Map hmParameter = (Map)ret.getInfoObject();
    ret.m_sAction = (String)hmParameter.get("action");
    ContactUsInfo info = ContactUsInfo.getInstance(true);
    Utilities.fillObjectInfo(info, hmParameter);
    // An uploaded map arrives as the filename-0 parameter and is resolved against the product
    // image path. Without it, MapImage keeps the value filled from the form.
    if (hmParameter.get("filename-0") != null) {
      info.MapImage = (String)hmParameter.get("filename-0");
      info.MapImage = getFilename(getProductImagePath(), info.MapImage);
    }
    // A missing or non-positive ContactID means a new record.
    boolean bAdd = info.ContactID <= 0;
    ContactUs db = new ContactUs();
    ContactUsInfo newInfo = db.setItem(getDomainName(), info, bAdd);
    ret.m_bSuccess = (newInfo != null);
    if (ret.isSuccess()) {
      // The last info from an earlier load supplies the previous map image to replace.
      ContactUsInfo oldInfo = (ContactUsInfo)getLastInfo();
      removeUploadFile(newInfo.MapImage, oldInfo.MapImage, getProductImagePath());
      // A new record becomes the last info, while an edited one is written into the cache through
      // updateCache.
      if (bAdd) {
        setLastInfo(newInfo);
      } else {
        updateCache(newInfo);
      }
      ret.m_UpdateInfo = newInfo;
      ret.m_InfoObject = hmParameter;
    } else {
      // Error 3001 from the database layer is reported as error 1002 naming ContactUs, and other
      // errors pass through unchanged.
      if (3001 == db.getLastErrorNo()) {
        ret.m_InfoObject = createError(1002, "ContactUs");
      } else {
        ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
      }
      // A failed add echoes the entered values, while a failed edit restores the copy cached at
      // load time.
      if (bAdd) {
        ret.m_UpdateInfo = info;
      } else {
        ret.m_UpdateInfo = m_hmCache.get(KEY_TEMPINFO);
      }
      writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
    }
    return ret;
  }

  public String getImageTag(ContactUsInfo csInfo, int nMaxWidth, int nMaxHeight) {
    // Returns null, so no image is shown, when Location is 0 or no map image is set.
    if (csInfo.Location == 0) {
      return null;
    }
    if (csInfo.MapImage == null || csInfo.MapImage.trim().length() == 0) {
      return null;
    }
    // arWH holds the width at index 0 and the height at index 1, bounded by the given maxima.
    int []arWH = getImageWH(csInfo.MapImage, nMaxWidth, nMaxHeight);
    StringBuffer sbImageTag = new StringBuffer("<img src='");
    sbImageTag.append("/productimages/" +  getImageFileName(csInfo.MapImage) + "' ");
    sbImageTag.append("width=" + arWH[0] + " height=" + arWH[1]+ " border=1>");
    return sbImageTag.toString();
  }
  public List getServiceList() {
    return ContactService.getAll(getDomainName(), false);
  }

  public String getEmailLink(ContactServiceInfo csInfo) {
    if (csInfo.Email == null || csInfo.Email.length() == 0) return "";
    String sEmail = csInfo.Email;
    // An address without @ gets the site's email domain appended, so sales becomes sales@ followed
    // by that domain.
    if (csInfo.Email.indexOf("@") == -1) {
      sEmail += '@' + getEmailDomain();
    }
    // The same escaped text is used for the href and for the link label.
    String sEscaped = escapeHtml(sEmail);
    return "<a href='mailto:" + sEscaped + "'>" + sEscaped + "</a>";
  }

  /**
   * The five HTML-special characters become entities, and null stays null.
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
