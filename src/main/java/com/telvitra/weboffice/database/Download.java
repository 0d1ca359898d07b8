/*
 * Reads and writes a domain's download records through the DataCenter helpers, building each SQL
 * statement from an ID or a name. A static map keyed by domain name caches the full name-ordered
 * list from getAll. Successful writes and deletes drop that domain's entry, so the next getAll
 * reloads it. getInfo joins the Product table and returns product fields under m_-prefixed column
 * aliases.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.DownloadInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Download extends DataCenter {
    public final static String TABLE_NAME = "Download";
    /**
     * Maps domain name to the list that getAll loaded; wrapped as a synchronized map because it is
     * static and shared.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public Download(Map hmCache) {
        super(hmCache);
    }

    /**
     * With bAdd the row is matched by Name, otherwise by DownloadID; after a successful write the
     * row is read back, so the result reflects the stored row, or is null if the write or reread
     * fails.
     */
    public DownloadInfo setItem(String sDomainName, DownloadInfo info, boolean bAdd) {
        String sCondition = null;
        if (bAdd)
            sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
        else
            sCondition = "DownloadID=" + info.DownloadID;
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            return null;
        // An add rereads by name, the same key its write condition used.
        if (bAdd)
            info = getItem(sDomainName, -1, info.Name);
        else
            info = getItem(sDomainName, info.DownloadID, null);
        // The cached list is dropped only when the reread found the row.
        if (info != null) {
            m_hmAllDomain.remove(sDomainName);
        }
        return info;
    }

    public DownloadInfo getItem(String sDomainName, int nID, String sName) {
        String sSql = "";
        // Passing -1 switches to a name lookup, and sName must then be non-null.
        if (nID != -1)
            sSql = "select * from " + TABLE_NAME + " where DownloadID=" + nID;
        else
            sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
        DownloadInfo info = (DownloadInfo) getItem(sDomainName, sSql, new DownloadInfo());
        return info;
    }

    public DownloadInfo getInfo(String sDomainName, int nID, String sName) {
        String sSql = "select a.*,b.Name as m_ProductName,b.DownloadFile as m_DownloadFile,b.Instruction as m_Instruction,b.ExpiredDays as m_ExpiredDays from " + TABLE_NAME + " as a, Product as b ";
        sSql += "where a.ProductID=b.ProductID and ";
        // Here a non-null name wins over any ID; the join matches only downloads whose ProductID
        // exists in Product.
        if (sName == null)
            sSql += "a.DownloadID=" + nID;
        else
            sSql += "a.Name='" + sName.replaceAll("'", "``") + "'";
        return (DownloadInfo) getItem(sDomainName, sSql, new DownloadInfo());
    }

    public int deleteItem(String sDomainName, int nID) {
        String sDeleteSql = "delete from " + TABLE_NAME + " where DownloadID=" + nID;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        // Nothing is invalidated when no row was deleted.
        if (nRet > 0)
            m_hmAllDomain.remove(sDomainName);
        return nRet;
    }

    /**
     * Loads once per domain through a Member instance and returns the same cached list to every
     * later caller.
     */
    public static List getAll(String sDomainName) {
        List ltArray = (List) m_hmAllDomain.get(sDomainName);
        if (ltArray == null) {
            Member mb = new Member();
            String sSql = "select * from " + TABLE_NAME + " order by Name";
            ltArray = mb.getList(sDomainName, sSql, true, DownloadInfo.class);
            m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }
}
