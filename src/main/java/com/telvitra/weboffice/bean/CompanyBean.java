/*
 * Reads and edits the company record attached to a domain. get and getCompayInfo store the loaded
 * record with setLastInfo, and update merges request values over that stored record before saving.
 * getCompayInfo, and update when setup is 0, address the database through a fixed management-site
 * domain instead of the session's domain. Also masks a card number for display.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Company;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CompanyBean extends BasicBean {
  public final static String KEY_CACHEMAP = "cy-cachemap";
	public CompanyBean(HttpSession session) {
    super(session, KEY_CACHEMAP);
    KEY_ID = "companyid";
  }
		  
  public CompanyInfo get(HttpServletRequest request) {
    DomainInfo dmInfo = getDomainInfo();

    Company cp = new Company();
    // The company is looked up by the DomainID of the session's domain record.
    CompanyInfo info = cp.getItem(getDomainName(), dmInfo.DomainID, -1);
    setLastInfo(info);
    return info;
  }
  
  public CompanyInfo getCompayInfo(HttpServletRequest request) {
    // Here the domain id comes from the request, with -1 as fallback, and the lookup goes through
    // the management-site domain.
    int nDomainID = Utilities.getInt(request.getParameter("domainid"), -1);
    Company cp = new Company();
    // select domain use manage site
    CompanyInfo info = cp.getItem("manage.telvitra.com", nDomainID, -1);
    setLastInfo(info);
    return info;
  }

  public Result update(HttpServletRequest request) {
    boolean bAdd = false;
    
    Result ret = new Result();
    CompanyInfo info = CompanyInfo.getInstance(true);
    if (bAdd) {
      Utilities.fillObjectInfo(info, request); 
      info.CompanyID = -1;
    } else {
      CompanyInfo oldInfo = (CompanyInfo)getLastInfo();
      if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
        ret.m_bSuccess  = false;
        ret.m_InfoObject = createError(1017, null);
        ret.m_UpdateInfo = oldInfo;
        return ret;
      }
      
      info.CompanyID = oldInfo.CompanyID;
    }
              
    Company cy = new Company();
    // set the Item information
    String sDomainName = getDomainName();    
    // Only a setup parameter of exactly 0 sends the save through the management-site domain; any
    // other value, or none, uses the session's domain.
    if ("0".equals(request.getParameter("setup"))) {
      sDomainName = "manage.telvitra.com";
    }
    CompanyInfo newInfo = cy.setItem(sDomainName, info, bAdd);
    
    ret.m_bSuccess = (newInfo != null);
    if (ret.isSuccess()) {
      ret.m_UpdateInfo = newInfo;
      setLastInfo(newInfo);
    } else {
      if (3001 == cy.getLastErrorNo()) {
        ret.m_InfoObject  = createError(1002, "Company");
      } else {
        ret.m_InfoObject  = createError(cy.getLastErrorNo(), cy.getLastError());
      }
      ret.m_UpdateInfo = info;
      // Failures are logged under code 2, and the submitted values are returned in m_UpdateInfo.
      writeToLog(cy.getLastErrorNo(), cy.getLastError(), 2);
    }
          
    return ret;
  }
  
  /**
   * Keeps the first and last four characters: 1234567890123456 becomes 1234-XXXX-XXXX-3456; null
   * or under four characters gives an empty string, and with four to seven characters the two ends
   * overlap.
   */
  public String getCreditNo(String sCreditNo) {
    if (sCreditNo != null && sCreditNo.length() >= 4) {
      return sCreditNo.substring(0, 4) + "-XXXX-XXXX-" + sCreditNo.substring(sCreditNo.length() - 4);
    } else {
      return "";
    }
  }
  	
}
