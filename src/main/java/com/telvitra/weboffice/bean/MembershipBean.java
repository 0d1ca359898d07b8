/*
 * Saves a membership built from request parameters through Membership.setItem, and builds absolute
 * http URLs on getDomainName() for PayPal callbacks and a redirect.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Membership;
import com.telvitra.weboffice.model.MembershipInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MembershipBean extends BasicBean {

  private static String PAYPAL_CALLBACKURI = "/ctr/web/paypalcallback?action=";
  private static String PAYPAL_REDIRECTURI = "/prg/index?do=redirect";

  public static MembershipBean getObject(HttpSession session) {
    return (MembershipBean) BasicBean.getObject(session, MembershipBean.class);
  }

  public Result update(HttpServletRequest request) {
    Result ret = new Result();
    MembershipInfo info = MembershipInfo.getInstance(true);

    Utilities.fillObjectInfo(info, request);
    // A MembershipID of 0 or less selects insert; a positive id selects update.
    boolean bAdd = (info.MembershipID <= 0);

    Membership db = new Membership();

    MembershipInfo newInfo = db.setItem(getDomainName(), info, bAdd);

    // A null result from setItem means failure: the submitted info is returned with the error and
    // logged at level 2.
    ret.m_bSuccess = newInfo != null;
    if (!ret.isSuccess()) {
      ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
      ret.m_UpdateInfo = info;
      writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
    } else {
      ret.m_UpdateInfo = newInfo;
    }
    return ret;
  }

  public String getPaypalCallbackUrl(String sActionName) {
    return "http://" + getDomainName() + PAYPAL_CALLBACKURI + sActionName;
  }
  
  public String getRedirectUrl() {
    return "http://" + getDomainName() + PAYPAL_REDIRECTURI;
  }

}
