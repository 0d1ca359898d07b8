/*
 * Manages the community site record of the current domain through BasicBean's paging and caching.
 * get reads the single site for the session's domain with CommunitySite.getSiteInfo and stores it
 * as the last info, which update then uses as the baseline for an edit. update fills a
 * CommunitySiteInfo from the request and writes it with CommunitySite.setItem, then either clears
 * the cached list or patches it by KEY_ID.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunitySite;
import com.omniserve.dbengine.model.CommunitySiteInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This bean class is used to manage CommunitySite object.
 */
public class CommunitySiteBean extends BasicBean {
    public static final String KEY_CACHEMAP = CommunitySiteBean.class.getName() + "-cachemap"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public CommunitySiteBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        KEY_ID = "siteid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "CreateDate";
        DEFAULTSORTASC = "desc";
    }

    public int getAll(HttpServletRequest request) {
        m_hmCache.remove("listcache"); //$NON-NLS-1$

        // Count all the records
        int nTotalRecords = getTotalRecords(getDomainName(), "CommunitySite", null); //$NON-NLS-1$
        return nTotalRecords;
    }

    /**
     * {@inheritDoc}
     */
    public List getPageList(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage, CommunitySiteInfo.class);
    }

    public CommunitySiteInfo get(HttpServletRequest request) {
        // The record is chosen by domain alone, with no request parameter read, and even a null
        // result is stored as the last info.
        CommunitySiteInfo info = CommunitySite.getSiteInfo(getDomainName());
        setLastInfo(info);
        return info;
    }

    public CommunitySiteInfo getPrevOrNext(String sAction) {
        return (CommunitySiteInfo) super.goTo(sAction, CommunitySiteInfo.class);
    }

    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
        BasicBean.Result ret = new BasicBean.Result();
        CommunitySiteInfo info = CommunitySiteInfo.getInstance(true);
        if (bAdd) {
            Utilities.fillObjectInfo(info, request);
        }
        else {
            CommunitySiteInfo oldInfo = (CommunitySiteInfo) getLastInfo();
            // A true result stops the edit before any write and returns error 1017 with the
            // previous record.
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            // The site ID comes from the record loaded by get, not from the request.
            info.SiteID = oldInfo.SiteID;
        }

        CommunitySite db = new CommunitySite();
        // In both add and edit mode, setItem receives false as its third argument; bAdd only
        // decides how the cache is refreshed afterwards.
        CommunitySiteInfo newInfo = db.setItem(getDomainName(), info, false);

        ret.m_bSuccess = (newInfo != null);
        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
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
            // Error 3001 becomes error 1002 on SiteID; other codes are reported and logged as the
            // database gave them.
            if (3001 == db.getLastErrorNo()) {
                ret.m_InfoObject = createError(1002, "SiteID"); //$NON-NLS-1$
            }
            else {
                ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            }
            ret.m_UpdateInfo = info;
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }

}
