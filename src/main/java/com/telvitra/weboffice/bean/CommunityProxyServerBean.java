/*
 * Administers proxy-server records for the current domain on top of BasicBean's paging and
 * caching. getAll clears the cached list and returns the record count, while getPageList, get and
 * getPrevOrNext read rows through the base class. update and delete write through a
 * CommunityProxyServer created per call. Edits use the record from getLastInfo as their baseline,
 * and a successful write either clears the cached list (add) or patches it by KEY_ID (edit).
 * getTotalUsers counts the proxy clients attached to one server.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunityProxyClient;
import com.omniserve.dbengine.database.CommunityProxyServer;
import com.omniserve.dbengine.model.CommunityProxyServerInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This bean class is used to manage CommunityProxyServer object.
 */
public class CommunityProxyServerBean extends BasicBean {
    /**
     * Built from the class name, this key is passed with the session to the BasicBean constructor
     * to name this bean's cache map.
     */
    public static final String KEY_CACHEMAP = CommunityProxyServerBean.class.getName() + "-cachemap"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public CommunityProxyServerBean(HttpSession session, int nRowPerPage) {
        // KEY_ID serves both as the request parameter that names a record and as the key passed to
        // updateCache; rows default to newest first by CreateDate.
        super(session, KEY_CACHEMAP);
        KEY_ID = "serverid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "CreateDate";
        DEFAULTSORTASC = "desc";
    }

    public int getAll(HttpServletRequest request) {
        // The entry under "listcache" is removed before counting, so code that later reads that
        // key finds no list from before this call.
        m_hmCache.remove("listcache"); //$NON-NLS-1$

        // Count all the records
        int nTotalRecords = getTotalRecords(getDomainName(), "CommunityProxyServer", null); //$NON-NLS-1$
        return nTotalRecords;
    }

    /**
     * {@inheritDoc}
     */
    public List getPageList(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage, CommunityProxyServerInfo.class);
    }

    public CommunityProxyServerInfo get(HttpServletRequest request) {
        CommunityProxyServerInfo info = (CommunityProxyServerInfo) getInfoInList(request);
        return info;
    }

    public CommunityProxyServerInfo getPrevOrNext(String sAction) {
        return (CommunityProxyServerInfo) super.goTo(sAction, CommunityProxyServerInfo.class);
    }

    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
        BasicBean.Result ret = new BasicBean.Result();
        CommunityProxyServerInfo info = CommunityProxyServerInfo.getInstance(true);
        // In add mode every field comes from the request; in edit mode the record from getLastInfo
        // is the baseline, so it must hold a CommunityProxyServerInfo or the cast fails.
        if (bAdd) {
            Utilities.fillObjectInfo(info, request);
        }
        else {
            CommunityProxyServerInfo oldInfo = (CommunityProxyServerInfo) getLastInfo();
            // A true result from fillObjectChangedInfo ends the edit before any database call,
            // with error 1017 and the previous record as the update info.
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            // The ID is copied from the previous record after filling, so it overrides any ID
            // taken from the request.
            info.ServerID = oldInfo.ServerID;
        }

        CommunityProxyServer db = new CommunityProxyServer();
        CommunityProxyServerInfo newInfo = null;
        if (bAdd) {
            newInfo = db.addItem(getDomainName(), info);
        }
        else {
            newInfo = db.updateItem(getDomainName(), info);
        }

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
            // Database error 3001 is reported as error 1002 with a field name; any other code
            // passes through unchanged, and the submitted info is returned either way.
            if (3001 == db.getLastErrorNo()) {
                ret.m_InfoObject = createError(1002, "UserID"); //$NON-NLS-1$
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
        // A missing or non-numeric id makes Integer.parseInt throw NumberFormatException instead
        // of producing a failed Result.
        int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
        CommunityProxyServer db = new CommunityProxyServer();
        // Only a positive count of deleted rows is success; zero falls through to the database's
        // last error.
        if (db.deleteItem(getDomainName(), nID) > 0) {
            ret.m_bSuccess = true;
        }
        else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }

    public int getTotalUsers(int nServerId) {
        CommunityProxyClient db = new CommunityProxyClient();
        return db.getTotal(getDomainName(), nServerId);
    }
}
