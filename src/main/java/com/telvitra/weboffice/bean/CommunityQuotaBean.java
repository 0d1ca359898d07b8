/*
 * Manages per-user quota records for the current domain on top of BasicBean's paging and caching.
 * getAll narrows the rows to one user, taken from the request or from the linked list field, then
 * clears the cached list, counts the matching rows and returns a page from getPageList. get loads
 * one record by id and keeps it with setLastInfo, and update reads that record back as the
 * baseline for an edit. update converts the submitted quantity before writing through
 * CommunityQuota.setItem, and delete removes a record by id.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunityQuota;
import com.omniserve.dbengine.model.CommunityQuotaInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This bean class is used to manage CommunityQuota object.
 */
public class CommunityQuotaBean extends BasicBean {
    public static final String KEY_CACHEMAP = "CommunityQuota-cachemap"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public CommunityQuotaBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        KEY_ID = "quotaid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "CreateDate";
        DEFAULTSORTASC = "desc";
    }

    public List getAll(HttpServletRequest request, String sJspPage) {
        // Following is used to support linked list.
        String sUserId = request.getParameter("userid"); //$NON-NLS-1$
        if (null == sUserId) {
            // Without a userid parameter, the value linked from the Quota List view is used; if
            // both are absent the condition stays null and the count covers every quota row.
            sUserId = getLinkFieldValue("Quota List", "userid"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        String sCondition = null;
        if (null != sUserId) {
            // Only a numeric id goes into the condition
            sCondition = " where UserID=" + Utilities.getInt(sUserId, -1); //$NON-NLS-1$
        }

        m_hmCache.remove("listcache"); //$NON-NLS-1$

        // Count all the records matching the condition
        getTotalRecords(getDomainName(), "CommunityQuota", sCondition); //$NON-NLS-1$
        return getPageList(request, sJspPage);
    }

    public List getPageList(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage, CommunityQuotaInfo.class);
    }

    public CommunityQuotaInfo get(HttpServletRequest request) {
        CommunityQuota db = new CommunityQuota();
        CommunityQuotaInfo info = db.getItem(getDomainName(), Utilities.getInt(request.getParameter(KEY_ID), -1));
        // Only a found record replaces the last info, so a failed lookup leaves the earlier record
        // as the baseline for a later edit.
        if (null != info) {
            setLastInfo(info);
        }
        return info;
    }

    public CommunityQuotaInfo getPrevOrNext(String sAction) {
        return (CommunityQuotaInfo) super.goTo(sAction, CommunityQuotaInfo.class);
    }

    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
        BasicBean.Result ret = new BasicBean.Result();
        int nStatus = 0;
        CommunityQuotaInfo info = CommunityQuotaInfo.getInstance(true);
        if (bAdd) {
            Utilities.fillObjectInfo(info, request);
        }
        else {
            CommunityQuotaInfo oldInfo = (CommunityQuotaInfo) getLastInfo();
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            info.QuotaID = oldInfo.QuotaID;
        }

        // Quantity is entered in GB and stored in bytes
        info.Quantity *= 1073741824L;
        CommunityQuota db = new CommunityQuota();
        CommunityQuotaInfo newInfo = db.setItem(getDomainName(), info, bAdd);

        ret.m_bSuccess = (newInfo != null);
        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            ret.m_nStatus = nStatus;
            if (bAdd) {
                m_hmCache.remove("listcache"); //$NON-NLS-1$
                setLastInfo(newInfo);
            }
            else {
                // We must update the cache information
                updateCache(KEY_ID, newInfo);
            }
        }
        else {
            // Error 3001 becomes error 1002 with a field name, while other database codes are
            // reported and logged as given.
            if (3001 == db.getLastErrorNo()) {
                ret.m_InfoObject = createError(1002, "StoreID"); //$NON-NLS-1$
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
        int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));

        CommunityQuota db = new CommunityQuota();
        if (db.deleteItem(getDomainName(), nID, -1) > 0) {
            ret.m_bSuccess = true;
        }
        else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }

}
