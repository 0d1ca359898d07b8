/*
 * Reads and writes a domain's email boxes by EmailID or name, and looks one up by its owner's
 * UserID. A static map per domain caches the list from getAll. Unlike a reload, each successful
 * add, update or delete patches that cached list in place through addCache, updateCache or
 * removeCache, matching entries on the EmailID field. getAll can be forced to requery with
 * bReload.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.EmailBoxInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailBox extends DataCenter {
    public final static String TABLE_NAME = "EmailBox";
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public EmailBox() {
    }

    public EmailBoxInfo setItem(String sDomainName, EmailBoxInfo info, boolean bAdd) {
        String sCondition = null;
        if (bAdd)
            sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
        else
            sCondition = "EmailID=" + info.EmailID;
        // A failed write returns null and leaves the cache as it was.
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            return null;
        if (bAdd)
            info = getItem(sDomainName, -1, info.Name);
        else
            info = getItem(sDomainName, info.EmailID, null);
        // The reread row, not the caller's object, goes into the cache, so stored values replace
        // input ones.
        if (info != null) {
            if (bAdd)
                addCache((List) m_hmAllDomain.get(sDomainName), "EmailID", info);
            else
                updateCache((List) m_hmAllDomain.get(sDomainName), "EmailID", info);
        }
        return info;
    }

    public EmailBoxInfo getItem(String sDomainName, int nID, String sName) {
        String sSql = "";
        if (nID != -1)
            sSql = "select * from " + TABLE_NAME + " where EmailID=" + nID;
        else
            sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
        return (EmailBoxInfo) getItem(sDomainName, sSql, new EmailBoxInfo());
    }

    /**
     * Matches on UserID, the owner, rather than on EmailID.
     */
    public EmailBoxInfo getItemByOwnerId(String sDomainName, int nUserID) {
        String sSql = "";
        sSql = "select * from " + TABLE_NAME + " where UserID=" + nUserID;
        return (EmailBoxInfo) getItem(sDomainName, sSql, new EmailBoxInfo());
    }

    public int deleteItem(String sDomainName, int nId) {
        String sDeleteSql = "delete from " + TABLE_NAME + " where EmailID=" + nId;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        // Removes the cached entry only when the delete affected at least one row.
        if (nRet > 0)
            removeCache((List) m_hmAllDomain.get(sDomainName), "EmailID", nId);
        return nRet;
    }

    /**
     * When bReload is true the cached list is replaced even if present. The query has no ORDER BY,
     * so the order is whatever the database returns.
     */
    public static List getAll(String sDomainName, boolean bReload) {
        List ltArray = (List) m_hmAllDomain.get(sDomainName);
        if (ltArray == null || bReload) {
            // A fresh instance is needed because this method is static and getList is an instance
            // method.
            EmailBox db = new EmailBox();
            String sSql = "select * from " + TABLE_NAME;
            ltArray = db.getList(sDomainName, sSql, true, EmailBoxInfo.class);
            m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }

}
