/*
 * Domain rows live in a central management database, while each domain also gets its own database
 * named from its domain name. setItem writes a row, reads it back and refreshes two static caches
 * shared by every instance: a name-keyed map used by getInfo and isDomainActive, and the lazily
 * loaded list returned by getAll. initialSetup provisions a new domain in order: createDomainHost
 * builds the per-domain database and tables, then a company row and an admin user are added, and
 * shell jobs for the website, virtual host and email domain are queued. removeInfo drops a name
 * from the map only, not from the list.
 */
package com.telvitra.weboffice.database;

import com.util.database.DBClient;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Domain extends DataCenter {
    public final static String TABLE_NAME = "Domain";
    /**
     * Keyed by DomainName and filled by getInfo and setItem; entries leave only through
     * removeInfo.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    /**
     * Stays null until getAll first runs; setItem appends to it only once loaded, so an unloaded
     * list is left for getAll to build.
     */
    private static List m_ltDomain = null;

    public Domain(Map hmCache) {
        super(hmCache);
    }

    /**
     * An update matches the row by DomainID, while an add matches by name because the ID is not
     * known before the insert. The row is reread so the result carries stored values such as a new
     * DomainID; null means the write or the reread failed.
     */
    public DomainInfo setItem(DomainInfo info, boolean bAdd) {
        String sCondition = null;
        if (!bAdd)
            sCondition = "DomainID=" + info.DomainID;
        else
            sCondition = "DomainName='" + encodeData("DomainName", info.DomainName) + "'";
        if (!setItem("manage.telvitra.com", info, TABLE_NAME, sCondition, bAdd))
            return null;
        // Passing -1 makes getItem take its name branch.
        if (bAdd)
            info = getItem(-1, info.DomainName);
        else
            info = getItem(info.DomainID, null);
        if (info != null) {
            m_hmAllDomain.put(info.DomainName, info);
            if (bAdd && m_ltDomain != null)
                m_ltDomain.add(info);
        }
        return info;
    }

    /**
     * Only -1 selects lookup by name; any other value, including 0, is queried as a DomainID.
     */
    public DomainInfo getItem(int nID, String sName) {
        String sSql = "";
        if (nID != -1)
            sSql = "Select * from Domain where DomainID=" + nID;
        else
            sSql = "Select * from Domain where DomainName='" + encodeData("DomainName", sName) + "'";
        return (DomainInfo) getItem("manage.telvitra.com", sSql, new DomainInfo());
    }

    /**
     * A result of zero or less from the create statement fails the call. Errors from individual
     * table statements are only printed, so true means the database exists, not that every table
     * was created.
     */
    public boolean createDomainHost(DomainInfo info) {
        int nRet = updateItem("manage.telvitra.com", "create database " + getDatabaseName(info.DomainName));
        if (nRet <= 0)
            return false;
        DBClient dbc = getDbConnection(info.DomainName);
        if (dbc == null)
            return false;
        String sTableScripts = Utilities.loadTextFile(m_Manager.getDataFilePath() + '/' + "tables_scripts.sql");
        if (sTableScripts != null) {
            // A semicolon anywhere in the script ends a statement; "create table A(x int); create
            // table B(y int);" yields two statements plus a trailing blank token, which the trim
            // check skips.
            StringTokenizer sToken = new StringTokenizer(sTableScripts, ";");
            String sSingleTable = null;
            while (sToken.hasMoreTokens()) {
                sSingleTable = sToken.nextToken();
                if (sSingleTable.trim().length() > 0) {
                    nRet = dbc.doUpdateAction(sSingleTable.trim());
                    if (nRet < 0)
                        System.out.println("Creating table = " + dbc.getLastError() + "\n" + sSingleTable.trim());
                }
            }
        }
        // Closed only after every statement has run.
        dbc.closeDatabase();
        return true;
    }

    /**
     * The per-domain database must exist before Company.setItem writes into it. The result
     * reflects admin user creation once the company row succeeded; the queued shell jobs are not
     * checked.
     */
    public boolean initialSetup(DomainInfo info, CompanyInfo cyInfo, String sPassword, boolean bReload) {
        boolean bRet = createDomainHost(info);
        if (!bRet)
            return false;
        if (cyInfo == null) {
            // Without company details a placeholder is used whose CompanyID equals the DomainID.
            cyInfo = CompanyInfo.getInstance(true);
            cyInfo.CompanyID = info.DomainID;
            cyInfo.CompanyName = "Company Name Here";
        }
        cyInfo.CreateDate = Utilities.getTodayDateTime();
        Company cy = new Company();
        cyInfo = cy.setItem(info.DomainName, cyInfo, true);
        if (cyInfo == null) {
            // Copied so callers read the company failure from this object.
            this.m_nLastErrorNo = cy.getLastErrorNo();
            this.m_sLastError = cy.getLastError();
            return false;
        }
        List ltBatch = new ArrayList();
        // Domain names are shell-quoted before going into the command lines.
        ltBatch.add("createwebsite.sh " + Utilities.getShellQuote(info.DomainName));
        ltBatch.add("addvirtualhost.sh " + Utilities.getShellQuote(info.DomainName) + " notload");
        m_Manager.doBatchJob(info.DomainName, ltBatch.toArray());
        User ur = new User();
        // The admin user takes its name from the company's Yourname field.
        UserInfo urInfo = ur.addAdminUser(info, cyInfo.Yourname, sPassword);
        ltBatch.clear();
        if (info.EmailDomain != null) {
            // With bReload the email script loads immediately and an httpd reload follows; without
            // it and with no EmailDomain the background job list is empty.
            if (bReload)
                ltBatch.add("addemaildomain.sh " + Utilities.getShellQuote(info.EmailDomain));
            else
                ltBatch.add("addemaildomain.sh " + Utilities.getShellQuote(info.EmailDomain) + " notload");
        }
        if (bReload)
            ltBatch.add("/etc/init.d/httpd reload");
        m_Manager.doBackGroundJob(-1, info.DomainName, ltBatch.toArray(), 5);
        return (urInfo != null);
    }

    /**
     * Cache first, then a database lookup through a throwaway Domain built with a null cache map.
     * Names not found are not cached, so each lookup of an unknown name queries again.
     */
    public static DomainInfo getInfo(String sDomainName) {
        DomainInfo info = (DomainInfo) m_hmAllDomain.get(sDomainName);
        if (info == null) {
            Domain dm = new Domain(null);
            info = dm.getItem(-1, sDomainName);
            if (info != null)
                m_hmAllDomain.put(sDomainName, info);
        }
        return info;
    }

    public static void removeInfo(String sDomainName) {
        m_hmAllDomain.remove(sDomainName);
    }

    public static boolean isDomainActive(String sDomainName) {
        DomainInfo dmInfo = getInfo(sDomainName);
        // An unknown domain counts as inactive; any nonzero Active counts as active.
        if (dmInfo == null || dmInfo.Active == 0)
            return false;
        return true;
    }

    /**
     * Returns the shared list itself, so callers see later additions from setItem; bReload
     * replaces it with a fresh query.
     */
    public static List getAll(boolean bReload) {
        if (m_ltDomain == null || bReload) {
            String sSql = "select * from " + TABLE_NAME;
            DataCenter dc = new DataCenter();
            m_ltDomain = dc.getList("manage.telvitra.com", sSql, false, DomainInfo.class);
        }
        return m_ltDomain;
    }
}
