/*
 * Handles the auto-response records of the current domain for the JSP pages: counting, paging,
 * fetching, adding, editing and deleting them, plus small helpers that fill form fields. It builds
 * on BasicBean, which holds the shared per-session cache map (m_hmCache under KEY_CACHEMAP) and
 * the last record shown. update reads request parameters into an AutoResponseInfo, joins the
 * chosen hour and minute onto the start date, can reset the send counters, and saves through the
 * AutoResponse database class. After each successful write the cache is refreshed, so the next
 * getAll or get sees current data.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.AutoResponse;
import com.telvitra.weboffice.database.NewsletterGroup;
import com.telvitra.weboffice.model.AutoResponseInfo;
import com.telvitra.weboffice.model.NewsletterGroupInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AutoResponseBean extends BasicBean {
    public static final String KEY_CACHEMAP = "autoresponse-cachemap";
    /**
     * KEY_ID "autoid" is both the cache key field and the request parameter that delete reads.
     */
    public AutoResponseBean(HttpSession httpSession, int nRowPerPage) {
        super(httpSession, KEY_CACHEMAP);
        KEY_ID = "autoid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "CreateDate";
    }
    
    public List getAll(HttpServletRequest request, String sJspPage) {
        // No filter is passed, so the total covers every AutoResponse row of the domain before the
        // page is cut.
        getTotalRecords(getDomainName(), "AutoResponse", null);
        return getPageList(request, sJspPage);
    }
    
    public List getPageList(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage, AutoResponseInfo.class);
    }
    
    public AutoResponseInfo get(HttpServletRequest request) {
        return (AutoResponseInfo)getInfoInList(request);
    }
    
    public AutoResponseInfo getPrevOrNext(String sAction) {
        return (AutoResponseInfo)super.goTo(sAction, AutoResponseInfo.class);
    }

    /**
     * On add, every field comes from the request and a non-positive IntervalHour falls back to 24.
     * On edit, the request is merged onto the last shown record, and if fillObjectChangedInfo
     * returns true the method returns error 1017 with the old record and nothing is saved.
     */
    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
        BasicBean.Result ret = new BasicBean.Result();
        AutoResponseInfo info = AutoResponseInfo.getInstance(true);
        if (bAdd) {
            Utilities.fillObjectInfo(info, request);
            if (info.IntervalHour <= 0) {
                info.IntervalHour = 24;
            }
        }
        else {
            AutoResponseInfo oldInfo = (AutoResponseInfo)getLastInfo();
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            info.AutoID = oldInfo.AutoID;
        }
        // Hour and minute are zero-padded and clamped by string comparison, so "7" becomes "07",
        // "25" becomes "23" and "75" becomes "59". Missing or empty values become "00".
        String sHour = request.getParameter("hour");
        String sMinute = request.getParameter("minute");
        if (sHour == null || sHour.length() == 0) {
            sHour = "00";
        }
        else if (sHour.length() == 1) {
            sHour = '0' + sHour;
        }
        if (sHour.compareTo("24") >= 0) {
            sHour = "23";
        }
        if (sMinute == null || sMinute.length() == 0) {
            sMinute = "00";
        }
        else if (sMinute.length() == 1) {
            sMinute = '0' + sMinute;
        }
        if (sMinute.compareTo("60") >= 0) {
            sMinute = "59";
        }
        // With StartDate from the form, hour "9" and minute "5", the stored value gets " 09:05:00"
        // appended.
        info.StartDate = info.StartDate + " " + sHour + ':' + sMinute + ":00";
        String sDeleteSql = null;
        // The status-row delete is only prepared here. It runs after a successful save, so a
        // failed save leaves the statuses in place.
        if ("yes".equalsIgnoreCase(request.getParameter("resetit"))) {
            info.Start = 0;
            info.SuccessSend = 0;
            info.FailureSend = 0;
            sDeleteSql = "delete FROM AutoResponseStatus where LetterID in (select LetterID from AutoResponseLetter where AutoID=" + info.AutoID + ")";
        }
        AutoResponse db = new AutoResponse();
        AutoResponseInfo newInfo = db.setItem(getDomainName(), info, bAdd);
        ret.m_bSuccess = newInfo!=null;
        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            // The 24-hour default is applied again to the saved record, which covers edits that
            // saved a non-positive interval.
            if (newInfo.IntervalHour <= 0) {
                newInfo.IntervalHour = 24;
            }
            // An add drops the cached list so the next page query picks up the new row, and an
            // edit replaces the cached entry that matches on autoid.
            if (bAdd) {
                m_hmCache.remove("listcache");
                setLastInfo(newInfo);
            }
            else {
                updateCache(KEY_ID, newInfo);
            }
            if (sDeleteSql != null) {
                db.deleteItem(getDomainName(), sDeleteSql);
            }
        }
        else {
            // Database error 3001 is reported as error 1002 naming "Auto-Response". Any other
            // error is passed through as it is, and the form data is returned so the user can
            // correct it.
            if (3001 == db.getLastErrorNo()) {
                ret.m_InfoObject = createError(1002, "Auto-Response");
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
        // Expects a numeric "autoid" parameter. On success the cached list is dropped.
        int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
        AutoResponse db = new AutoResponse();
        if (db.deleteItem(getDomainName(), nID) > 0) {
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
     * 2 gives "Customers" and 256 gives "Subscribers". Any other flag, combinations included,
     * gives "Members".
     */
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
    /**
     * A branch matches when sTypeName is a trailing part of its lowercase literal. The result is
     * the checkbox attribute "checked" when the matching usage bit is set in nTypeFlag.
     */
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
     * Reads the "HH" and "mm" of a start time laid out as update writes it, with a 10-character
     * date, a space, then HH:mm:ss. Shorter strings give "00".
     */
    public String getHour(String sStartTime) {
        return (sStartTime!=null && sStartTime.length()>=13) ? sStartTime.substring(11, 13) : "00";
    }
    public String getMinute(String sStartTime) {
        return (sStartTime!=null && sStartTime.length()>=16) ? sStartTime.substring(14, 16) : "00";
    }
    
    /**
     * Builds HTML option elements for every newsletter group of the domain and marks the one whose
     * GroupID equals nGroupId as selected. A null list yields an empty string.
     */
    public String getGroupList(int nGroupId) {
        StringBuffer sbMenu = new StringBuffer();
        List ltArray = NewsletterGroup.getAllList(getDomainName());
        for (int i=0; ltArray!=null && i<ltArray.size(); i++) {
            NewsletterGroupInfo info = (NewsletterGroupInfo)ltArray.get(i);
            sbMenu.append("<option value=\"" + info.GroupID + "\"");
            if (nGroupId == info.GroupID) {
                sbMenu.append(" selected");
            }
            sbMenu.append(">" + info.Name + "</option>\n");
        }
        return sbMenu.toString();
    }
}
