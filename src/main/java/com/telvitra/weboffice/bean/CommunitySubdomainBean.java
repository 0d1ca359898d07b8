/*
 * Manages subdomain registrations for the community service. checkDomain classifies a requested
 * name as reserved (-1), unused (0) or taken, in which case it returns the existing record's pay
 * status. submitNow and the add path of update both refuse negative results and status 2.
 * submitNow registers a name under the domain taken from the URL and sets pay status, plan, fee
 * and expiry itself, while update and delete work under the session's domain with BasicBean
 * caching. getHomeUrl resolves a host name to its subdomain record and succeeds only at pay status
 * 2.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunitySubdomain;
import com.omniserve.dbengine.entry.Service;
import com.omniserve.dbengine.model.CommunitySubdomainInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This bean class is used to manage CommunitySubdomain database.
 */
public class CommunitySubdomainBean extends BasicBean {
    public static final String KEY_CACHEMAP = "CommunitySubdomain-cachemap"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public CommunitySubdomainBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        KEY_ID = "subid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "CreateDate";
        DEFAULTSORTASC = "desc";
    }

    public List getAll(HttpServletRequest request, String sJspPage) {
        // Count all the records
        getTotalRecords(getDomainName(), "CommunitySubdomain", null); //$NON-NLS-1$
        return getPageList(request, sJspPage);
    }

    public List getPageList(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage, CommunitySubdomainInfo.class);
    }

    public CommunitySubdomainInfo get(HttpServletRequest request) {
        return (CommunitySubdomainInfo) getInfoInList(request);
    }

    public CommunitySubdomainInfo getPrevOrNext(String sAction) {
        return (CommunitySubdomainInfo) super.goTo(sAction, CommunitySubdomainInfo.class);
    }

    /**
     * Direct submit the home page request:
     * If subdomain is free, set PayStatus to pending (1) and ServicePlan=1
     * else set PayStatus to waiting (3) and ServicePlan=1
     */
    public BasicBean.Result submitNow(HttpServletRequest request) {
        // The record is written under the domain parsed from the URL rather than getDomainName(),
        // and failures are reported against that domain too.
        String sDomainName = getDomainNameFromUrl(request);
        BasicBean.Result ret = new BasicBean.Result();

        // Check whether the submitted domain is valid.
        short nStatus = checkDomain(request);
        // Status 2 is the code getPayStatus labels "Paid". Together with a reserved name, it
        // blocks the request before anything is read from the form.
        if (nStatus < 0 || nStatus == 2) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1002, "domain"); //$NON-NLS-1$
            return ret;
        }

        CommunitySubdomainInfo info = CommunitySubdomainInfo.getInstance(true);
        Utilities.fillObjectInfo(info, request);

        // Submitted now action
        if (0 == nStatus) {
            info.PayStatus = 1;
        }
        else
            info.PayStatus = 3;
        info.ServicePlan = 1;
        // Fee and term come from configuration, with 79.0 and 365 passed as the defaults;
        // Utilities.getExpiredDateByDays derives the expiry from the day count.
        info.TotalCharge = Utilities.getFloat(getConfigValue("SubDmainFee"), 79.0F); //$NON-NLS-1$
        info.ExpiredDate = Utilities.getExpiredDateByDays(Utilities.getInt(getConfigValue("ServiceDays"), 365)); //$NON-NLS-1$

        CommunitySubdomain db = new CommunitySubdomain();
        CommunitySubdomainInfo newInfo = db.setItem(sDomainName, info, true);
        ret.m_bSuccess = (newInfo != null);
        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            // m_nStatus carries the checkDomain result: 0 for a new name, or the earlier pay
            // status, such as 3 when an existing record was waiting.
            ret.m_nStatus = nStatus;
        }
        else {
            // This path logs with 1 where the admin paths use 4098, and it returns error 1002
            // against the URL domain.
            writeToLog(db.getLastErrorNo(), db.getLastError(), 1);
            ret.m_InfoObject = createError(sDomainName, 1002, "domain"); //$NON-NLS-1$
        }
        return ret;
    }

    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
        BasicBean.Result ret = new BasicBean.Result();
        int nStatus = 0;
        CommunitySubdomainInfo info = CommunitySubdomainInfo.getInstance(true);
        if (bAdd) {
            Utilities.fillObjectInfo(info, request);

            // The add path applies the same name check as submitNow, and a rejected name returns
            // the filled info alongside error 1002.
            nStatus = checkDomain(request);
            if (nStatus < 0 || nStatus == 2) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1002, "domain"); //$NON-NLS-1$
                ret.m_UpdateInfo = info;
                return ret;
            }

            // We will insert the data.
            info.SubID = -1;
        }
        else {
            CommunitySubdomainInfo oldInfo = (CommunitySubdomainInfo) getLastInfo();
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            info.SubID = oldInfo.SubID;
        }

        CommunitySubdomain db = new CommunitySubdomain();
        CommunitySubdomainInfo newInfo = db.setItem(getDomainName(), info, bAdd);

        ret.m_bSuccess = (newInfo != null);
        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            // m_nStatus reports the checkDomain result for an add and stays 0 for an edit.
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
                ret.m_InfoObject = createError(1002, "SubID"); //$NON-NLS-1$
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
        CommunitySubdomain db = new CommunitySubdomain();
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

    public short checkDomain(HttpServletRequest request) {
        String sName = request.getParameter("name"); //$NON-NLS-1$
        String sReserved = getConfigValue("Reserved-Names", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // A name counts as reserved only when it appears followed by a comma in the Reserved-Names
        // setting. For example, "www" matches the value "www,mail,".
        if (sReserved.indexOf(sName + ",") != -1) //$NON-NLS-1$
            return -1; // Reserved names can't be used.

        CommunitySubdomain db = new CommunitySubdomain();
        // The lookup always searches the service's own domain, not the session domain, by name
        // with -1 as the ID argument.
        CommunitySubdomainInfo info = db.getItem(Service.getDomainName(), -1, sName);
        // No record means the name is free (0); otherwise the existing record's pay status is
        // returned, so callers see 2 for a paid one.
        if (info == null) {
            return 0;
        }
        else
            return info.PayStatus;
    }

	/**
	 * Get the home url for given domain. It requires the sub domain is paid.
	 */
    public BasicBean.Result getHomeUrl(String sDomainName) {
        // The site name is the text before the first dot, e.g. "shop.example.com" gives "shop". A
        // name without a dot makes substring throw StringIndexOutOfBoundsException.
        int nIndex = sDomainName.indexOf("."); //$NON-NLS-1$
        String sSiteName = sDomainName.substring(0, nIndex);

        BasicBean.Result ret = new BasicBean.Result();
        CommunitySubdomain db = new CommunitySubdomain();
        CommunitySubdomainInfo info = null;
        // Hosts under the service domain are looked up by site name; any other host is looked up
        // as a custom name with getItemByCName.
        if (sDomainName.endsWith(Service.getDomain())) {
            info = db.getItem(Service.getDomainName(), -1, sSiteName);
        }
        else {
            info = db.getItemByCName(Service.getDomainName(), sDomainName);
        }

        // Only pay status 2 counts; a missing record or any other status fails with no error
        // object.
        if (info == null || info.PayStatus != 2) {
            ret.m_bSuccess = false;
        }
        else
            ret.m_bSuccess = true;

        if (ret.isSuccess()) {
            ret.m_InfoObject = info;
            // The home URL is derived from the record's EMail and returned as the update info,
            // with the record itself as the info object.
            ret.m_UpdateInfo = db.getHomeUrl(info.EMail);
        }
        return ret;
    }
}
