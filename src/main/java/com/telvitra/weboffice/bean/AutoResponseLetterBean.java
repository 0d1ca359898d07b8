/*
 * Handles the letters that belong to one auto-response. The parent id is kept as a session
 * attribute under KEY_REFERENCEID and shared by the listing, the add path and the test-mail path.
 * getReferenceId(request) must run first, with the "autoid" parameter, to pick the parent. getAll
 * then lists only that parent's letters, update assigns new letters to it, and sendTestMail reads
 * its sender address. Caching follows BasicBean: a cached list plus the last shown letter.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.AutoResponse;
import com.telvitra.weboffice.database.AutoResponseLetter;
import com.telvitra.weboffice.model.AutoResponseInfo;
import com.telvitra.weboffice.model.AutoResponseLetterInfo;
import com.telvitra.weboffice.model.Temp5Info;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AutoResponseLetterBean extends BasicBean {
    public static final String KEY_CACHEMAP = "autoresponseletter-cachemap";
    public static final String KEY_REFERENCEID = "letterref-autoid";
    
    public AutoResponseLetterBean(HttpSession httpSession, int nRowPerPage) {
        super(httpSession, KEY_CACHEMAP);
        KEY_ID = "letterid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "Day";
    }
    
    /**
     * A new "autoid" is stored and the cached list dropped, because the cached page belongs to the
     * previous parent. Without the parameter the stored value is returned, which is null if none
     * was ever set.
     */
    public String getReferenceId(HttpServletRequest request) {
        String sAutoId = request.getParameter("autoid");
        if (sAutoId != null) {
            m_Session.setAttribute(KEY_REFERENCEID, sAutoId);
            m_hmCache.remove("listcache");
        }
        else {
            sAutoId = getReferenceId();
        }
        return sAutoId;
    }
    public String getReferenceId() {
        return (String) m_Session.getAttribute(KEY_REFERENCEID);
    }
    public List getAll(HttpServletRequest request, String sJspPage) {
        // Counts only letters whose AutoID equals the session reference, converted with getInt and
        // the default -1.
        getTotalRecords(getDomainName(), "AutoResponseLetter", "where AutoID=" + Utilities.getInt(getReferenceId(request), -1));
        return getPageList(request, sJspPage);
    }
    
    public List getPageList(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage, AutoResponseLetterInfo.class);
    }
    
    public AutoResponseLetterInfo get(HttpServletRequest request) {
        return (AutoResponseLetterInfo)getInfoInList(request);
    }
    
    public AutoResponseLetterInfo getPrevOrNext(String sAction) {
        return (AutoResponseLetterInfo)super.goTo(sAction, AutoResponseLetterInfo.class);
    }
    
    /**
     * On add, AutoID comes from the session reference, not the request. On edit, the LetterID of
     * the last shown letter is kept, and unchanged input returns error 1017 without saving.
     */
    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
        BasicBean.Result ret = new BasicBean.Result();
        AutoResponseLetterInfo info = AutoResponseLetterInfo.getInstance(true);
        if (bAdd) {
            Utilities.fillObjectInfo(info, request);
            info.AutoID = Utilities.getInt(getReferenceId(), -1);
        }
        else {
            AutoResponseLetterInfo oldInfo = (AutoResponseLetterInfo)getLastInfo();
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            info.LetterID = oldInfo.LetterID;
        }
        AutoResponseLetter db = new AutoResponseLetter();
        AutoResponseLetterInfo newInfo = db.setItem(getDomainName(), info, bAdd);
        ret.m_bSuccess = newInfo!=null;
        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            // An add drops the cached list and makes the new letter current. An edit replaces the
            // cached entry that matches on letterid.
            if (bAdd) {
                m_hmCache.remove("listcache");
                setLastInfo(newInfo);
            }
            else {
                updateCache(KEY_ID, newInfo);
            }
        }
        else {
            // Database error 3001 is reported as error 1002 naming "response".
            if (3001 == db.getLastErrorNo()) {
                ret.m_InfoObject = createError(1002, "response");
            }
            else {
                ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            }
            ret.m_UpdateInfo = info;
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }
    public BasicBean.Result delete(HttpServletRequest request) {
        BasicBean.Result ret = new BasicBean.Result();
        // Expects a numeric "letterid" parameter.
        int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
        AutoResponseLetter db = new AutoResponseLetter();
        if (db.deleteItem(getDomainName(), nID, -1) > 0) {
            ret.m_bSuccess = true;
        }
        else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }
    
    public String getTypeName(int nTypeFlag) {
        if (nTypeFlag == 2) {
            return "Customers";
        }
        else if (nTypeFlag == 256) {
            return "Subscribers";
        }
        else {
            return "Members";
        }
    }
    public String getTypeChecked(String sTypeName, int nTypeFlag) {
        boolean bChecked = false;
        if ("customers".endsWith(sTypeName)) {
            bChecked = (nTypeFlag&UserSession.USAGETYPE_CUSTOMER) != 0;
        }
        else if ("subscribers".endsWith(sTypeName)) {
            bChecked = (nTypeFlag&UserSession.USAGETYPE_SUBSCRIBER) != 0;
        }
        else if ("members".endsWith(sTypeName)) {
            bChecked = (nTypeFlag&UserSession.USAGETYPE_MEMBER) != 0;
        }
        return bChecked ? "checked" : "";
    }
    
    /**
     * Sends the subject and content from the form to the given address and name without saving a
     * letter. The sender is FromEmail of the parent auto-response looked up through the session
     * reference. The send counts as a success only when sendEmailNow returns a positive byte
     * count. The last shown letter goes back in the result so the form can show it again.
     */
    public BasicBean.Result sendTestMail(HttpServletRequest request) {
        AutoResponseLetterInfo info = AutoResponseLetterInfo.getInstance(true);
        info.Subject = request.getParameter("subject");
        info.Content = request.getParameter("emailcontent");
        Temp5Info tmInfo = Temp5Info.getInstance(true);
        tmInfo.EMail = request.getParameter("email");
        tmInfo.Name = request.getParameter("yourname");
        info.AutoID = Utilities.getInt(getReferenceId(), -1);
        AutoResponse db = new AutoResponse();
        AutoResponseInfo autoInfo = db.getItem(getDomainName(), info.AutoID, null);
        BasicBean.Result ret = new BasicBean.Result();
        int nTotalBytes = AutoResponseLetter.sendEmailNow(getDomainName(), info, tmInfo, autoInfo.FromEmail, -1, null, null);
        if (nTotalBytes > 0) {
            ret.m_bSuccess = true;
        }
        else {
            ret.m_InfoObject = createError(1000, "Send testing mail was failed.");
            ret.m_bSuccess = false;
        }
        AutoResponseLetterInfo oldInfo = (AutoResponseLetterInfo)getLastInfo();
        ret.m_UpdateInfo = oldInfo;
        return ret;
    }
}
