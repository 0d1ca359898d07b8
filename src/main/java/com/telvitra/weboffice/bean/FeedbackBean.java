/*
 * Manages a session's paged view of feedback records and the replies sent to customers. Listing,
 * single-record lookup and previous/next navigation hand off to the base bean with FeedbackInfo as
 * the row type. update and sendReply save a record through Feedback, refresh the session cache and
 * then queue an email to the customer as a background job. The edit paths rely on getLastInfo
 * holding the record the user last opened, so a record has to be fetched before it is edited or
 * answered. Adding or deleting drops the cached list so the next listing reads it again.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Feedback;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.FeedbackInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FeedbackBean extends BasicBean {
  public static final String KEY_CACHEMAP = "fb-cachemap";

  public FeedbackBean(HttpSession ss, int nRowPerPage) {
    super(ss, KEY_CACHEMAP);
    KEY_ID = "feedid";
    m_nMaxRowsPerPage = nRowPerPage;
    // The default sort is CreateDate descending, so the newest feedback is listed first.
    DEFAULTSORTFIELD = "CreateDate";
    DEFAULTSORTASC = "desc";
  }

  public List getAll(HttpServletRequest req, String sJsp, int nMemberId) {
    // Dropping the cached list before counting forces the page list to be rebuilt from the new
    // count and filter.
    m_hmCache.remove("listcache");
    String sCondition = null;
    // Only a positive member id filters the rows; for 42 the condition becomes " where
    // MemberID=42", while 0 or a negative id counts all feedback.
    if (nMemberId > 0) {
      sCondition = " where MemberID=" + nMemberId;
    }
    getTotalRecords(getDomainName(), "FeedBack", sCondition);
    return getPageList(req, sJsp);
  }

  public List getPageList(HttpServletRequest req, String sJsp) {
    return getPageList(req, sJsp, FeedbackInfo.class);
  }

  public FeedbackInfo get(HttpServletRequest req) {
    return (FeedbackInfo) getInfoInList(req);
  }

  public FeedbackInfo getPrevOrNext(String sAction) {
    return (FeedbackInfo) super.goTo(sAction, FeedbackInfo.class);
  }

  public FeedbackInfo getPrevOrNext(HttpServletRequest req, String sAction) {
    return (FeedbackInfo) super.goTo(req, sAction, FeedbackInfo.class);
  }

  public Result update(HttpServletRequest request, boolean bAdd) {
    // The sender name comes from the session's "companyuser" attribute, so a logged-in company
    // user is required on both branches.
    UserInfo urInfo = (UserInfo) m_Session.getAttribute("companyuser");
    Result ret = new Result();
    Feedback fb = new Feedback(null);
    FeedbackInfo info = FeedbackInfo.getInstance(true);
    if (bAdd) {
      Utilities.fillObjectInfo(info, request);
      info.Sender = urInfo.RealName;
    }
    else {
      FeedbackInfo oldInfo = (FeedbackInfo) getLastInfo();
      // When the helper returns true, nothing is saved and error 1017 is returned together with
      // the unchanged old record.
      if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
        ret.m_bSuccess = false;
        ret.m_InfoObject = createError(1017, null);
        ret.m_UpdateInfo = oldInfo;
        return ret;
      }
      // These assignments come after the request is copied in, so they override any request
      // values, and FeedID from the last-viewed record fixes which row is updated.
      info.ResponseDate = Utilities.getTodayDateTime();
      info.Sender = urInfo.RealName;
      info.FeedID = oldInfo.FeedID;
    }

    FeedbackInfo newInfo = fb.setItem(getDomainName(), info, bAdd);
    ret.m_bSuccess = newInfo != null;
    if (ret.isSuccess()) {
      ret.m_UpdateInfo = newInfo;
      // A new record is not in the cached page, so the whole list is dropped; an edit only
      // replaces the matching entry by FeedID.
      if (bAdd) {
        m_hmCache.remove("listcache");
        setLastInfo(newInfo);
      }
      else
        updateCache("FeedID", newInfo);

      EmailQueue eq = m_Manager.getEmailQueue();
      EmailQueue.EmailPackage ep = eq.newEmailPackage(getDomainName());
      ep.m_ltTo.add(newInfo.EMail);
      ep.m_sFrom = "Customer Service <customerservice@" + getEmailDomain() + ">";
      ep.m_sSubject = "Here is our response to your feedback. Thank you.";
      StringBuffer sbResponse = new StringBuffer(newInfo.Response);
      sbResponse.append("\n\n-----------------------------------------------------\n");
      sbResponse.append("Your feedback wrote (submitted in " + Utilities.getDateValue(newInfo.CreateDate, 16) + " ):\n<<");
      // The "<<" prefix is written before the content and replaceAll adds one after each newline,
      // so "a\nb" becomes "<<a\n<<b", quoting every line.
      sbResponse.append(newInfo.Content.replaceAll("\n", "\n<<"));
      ep.m_sContent = sbResponse.toString();

      m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
      writeInfoToLog("A response is send to the customer -- " + newInfo.Yourname, 2);
      ret.m_InfoObject = DisplayMessage.getMessage(1031, null).replaceAll("%s", ep.m_ltTo.toString());
    }
    else {
      ret.m_InfoObject = createError(fb.getLastErrorNo(), fb.getLastError());
      ret.m_UpdateInfo = info;
      writeToLog(fb.getLastErrorNo(), fb.getLastError(), 2);
    }

    return ret;
  }

  public Result sendReply(HttpServletRequest request, MemberInfo mbInfo) {
    Result ret = new Result();
    Feedback fb = new Feedback(null);
    FeedbackInfo info = FeedbackInfo.getInstance(true);

    FeedbackInfo oldInfo = (FeedbackInfo) getLastInfo();
    if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
      ret.m_bSuccess = false;
      ret.m_InfoObject = createError(1017, null);
      ret.m_UpdateInfo = oldInfo;
      return ret;
    }
    info.ResponseDate = Utilities.getTodayDateTime();
    info.Sender = mbInfo.getFullName();
    info.FeedID = oldInfo.FeedID;

    FeedbackInfo newInfo = fb.setItem(getDomainName(), info, false);
    ret.m_bSuccess = newInfo != null;
    if (ret.isSuccess()) {
      ret.m_UpdateInfo = newInfo;
      updateCache("FeedID", newInfo);

      EmailQueue eq = m_Manager.getEmailQueue();
      EmailQueue.EmailPackage ep = eq.newEmailPackage(getDomainName());
      ep.m_ltTo.add(newInfo.EMail);
      // Only the exact value "1" in any case copies the replying member.
      if ("1".equalsIgnoreCase(request.getParameter("sendmyself"))) {
        ep.m_ltCC.add(mbInfo.EMail);
      }
      ep.m_sFrom = mbInfo.getPersonalName() + " <" + mbInfo.EMail + ">";
      ep.m_sSubject = "Here is our response to your feedback. Thank you.";
      // Unlike update, this reply is sent as HTML, so line breaks use tags and the customer's text
      // is escaped to show as literal text.
      StringBuffer sbResponse = new StringBuffer(newInfo.Response);
      sbResponse.append("<p>-----------------------------------------------------\n");
      sbResponse.append("<br>Your feedback wrote (submitted in " + Utilities.getDateValue(newInfo.CreateDate, 16) + " ):<br>\n");
      sbResponse.append(escapeHtml(newInfo.Content));
      ep.m_sContent = sbResponse.toString();
      ep.m_sType = "text/html";

      m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
      writeInfoToLog("A response is send to the customer -- " + newInfo.Yourname, 2);
      ret.m_InfoObject = DisplayMessage.getMessage(1031, null).replaceAll("%s", ep.m_ltTo.toString());
    }
    else {
      ret.m_InfoObject = createError(fb.getLastErrorNo(), fb.getLastError());
      ret.m_UpdateInfo = info;
      writeToLog(fb.getLastErrorNo(), fb.getLastError(), 2);
    }

    return ret;
  }

  public Result delete(HttpServletRequest request) {
    Result ret = new Result();
    // The id parameter name is the lowercased KEY_ID, "feedid"; a missing or non-numeric value
    // throws NumberFormatException before anything is deleted.
    int nId = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));

    Feedback db = new Feedback(null);
    if (db.deleteItem(getDomainName(), nId) > 0) {
      ret.m_bSuccess = true;
      m_hmCache.remove("listcache");
    }
    else {
      ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
      writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
    }

    return ret;
  }

  /**
   * Replaces the five HTML-special characters with entities, for example "a<b" becomes "a&lt;b";
   * null is returned unchanged.
   */
  private static String escapeHtml(String s) {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public String getMoreInformation(String sCustomizedFields) {
    // Fields are separated by "!!" and joined with "<br>", so "a!!b" gives "a<br>b"; a separator
    // is added only once text exists, so "!!b" gives just "b".
    String[] arFields = sCustomizedFields.split("!!");
    StringBuffer sbContent = new StringBuffer();
    for (int i = 0; i < arFields.length; i++) {
      if (sbContent.length() > 0)
        sbContent.append("<br>");
      sbContent.append(arFields[i]);
    }
    return sbContent.toString();
  }
}
