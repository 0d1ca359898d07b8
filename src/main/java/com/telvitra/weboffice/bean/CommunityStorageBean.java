/*
 * Manages storage records for the current domain. Unlike the paged beans, getPageList reads a
 * summary list straight from CommunityStorage and keeps it in the bean cache under "list". That
 * list covers one user, or -1 when no user is named, and getAll only delegates to it. get and
 * getPrevOrNext work through the base class, update writes through CommunityStorage.setItem with
 * the last info as the baseline for an edit, and delete removes a record by id. getPayStatus turns
 * a numeric pay status into a label.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunityStorage;
import com.omniserve.dbengine.model.CommunityStorageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This bean class is used to manage CommunityStorage object.
 */
public class CommunityStorageBean extends BasicBean {
    public static final String KEY_CACHEMAP = "CommunityStorage-cachemap"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public CommunityStorageBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        KEY_ID = "storeid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "CreateDate";
        DEFAULTSORTASC = "desc";
    }

    public List getAll(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage);
    }

    /**
     * {@inheritDoc}
     */
    public List getPageList(HttpServletRequest request, String sJspPage) {
        int nUserId = -1;
        // A userid that is present but not numeric makes Integer.parseInt throw; an absent one
        // leaves -1.
        if (null != request.getParameter("userid")) //$NON-NLS-1$
            nUserId = Integer.parseInt(request.getParameter("userid")); //$NON-NLS-1$

        CommunityStorage db = new CommunityStorage();
        List ltArray = db.getSummaryList2(getDomainName(), nUserId, 0, -1, null, null);
        // The list is stored under "list", while a successful add clears "listcache"; these are
        // separate keys in the cache map.
        m_hmCache.put("list", ltArray);
        return ltArray;
    }

    public CommunityStorageInfo get(HttpServletRequest request) {
        return (CommunityStorageInfo) getInfoInList(request);
    }

    public CommunityStorageInfo getPrevOrNext(String sAction) {
        return (CommunityStorageInfo) super.goTo(sAction, CommunityStorageInfo.class);
    }

    public BasicBean.Result submitNow(HttpServletRequest request) {
        BasicBean.Result ret = new BasicBean.Result();
        return ret;
    }

    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
        BasicBean.Result ret = new BasicBean.Result();
        int nStatus = 0;
        CommunityStorageInfo info = CommunityStorageInfo.getInstance(true);
        if (bAdd) {
            Utilities.fillObjectInfo(info, request);
        }
        else {
            // An edit needs getLastInfo to hold a CommunityStorageInfo, and the cast fails on any
            // other record type.
            CommunityStorageInfo oldInfo = (CommunityStorageInfo) getLastInfo();
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            // Keeping the old StoreID ties the write to the loaded record and overrides any value
            // filled from the request.
            info.StoreID = oldInfo.StoreID;
        }
        CommunityStorage db = new CommunityStorage();
        CommunityStorageInfo newInfo = db.setItem(getDomainName(), info, bAdd);

        // A null from setItem is the only failure signal; the database's last error then supplies
        // the code and text.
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
        // parseInt throws on a missing or non-numeric id, so no Result is returned in that case.
        int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
        CommunityStorage db = new CommunityStorage();
        if (db.deleteItem(getDomainName(), nID) > 0) {
            ret.m_bSuccess = true;
        }
        else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }

    public String getPayStatus(short nValue) {
        // Codes 1 to 5 map to fixed labels, and anything else, including 0 or negative values,
        // yields "Reserved". For example, 2 gives "Paid" and 6 gives "Reserved".
        if (nValue == 1)
            return "Pending"; //$NON-NLS-1$
        else if (nValue == 3)
            return "Waiting"; //$NON-NLS-1$
        else if (nValue == 2)
            return "Paid"; //$NON-NLS-1$
        else if (nValue == 4)
            return "Expired"; //$NON-NLS-1$
        else if (nValue == 5)
            return "Terminate"; //$NON-NLS-1$
        else
            return "Reserved"; //$NON-NLS-1$
    }

}
