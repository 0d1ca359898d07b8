/*
 * Reads and writes ShareAccess rows per domain and keeps a static, synchronized cache of one
 * record per domain for getInfo. setItem writes inside a transaction and returns the stored row.
 * After a successful setItem or deleteItem the domain's cached entry is removed, so the next
 * getInfo call reloads it from the table. updateStatus changes the Status column with a single
 * relative update rather than reading the value and writing it back.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ShareAccessInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShareAccess extends DataCenter
{
    public static final String TABLE_NAME = "ShareAccess";
    public static final String GETID = "select max(ShareID) from ShareAccess";
    /**
     * Maps a domain name to the record getInfo loaded for it.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
        
    public ShareAccess()
    {
    }
    
    /**
     * On add no condition is built, and the new ShareID is taken as max(ShareID) before the
     * transaction ends.
     */
    public ShareAccessInfo setItem(String sDomainName, ShareAccessInfo info, boolean bAdd)
    {
        ShareAccessInfo newInfo = null;
        String sCondition = null;
        if(!bAdd)
            sCondition = "ShareID=" + info.ShareID;
        if(startTransaction(sDomainName,(bAdd)?TABLE_NAME:null))
        {
            if(setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            {
                if(bAdd)
                {
                    newInfo = info;
                    newInfo.ShareID = getTotal(sDomainName, GETID);
                }
                else
                    newInfo = getItem(sDomainName, info.ShareID);
            }
            endTransaction();
        }
        if(newInfo != null)
            m_hmAllDomain.remove(sDomainName);
        
        return newInfo;
    }

    public ShareAccessInfo getItem(String sDomainName, int nId)
    {
        String sSql = "select * from ShareAccess where ShareID=" + nId;
        return (ShareAccessInfo) getItem(sDomainName, sSql, new ShareAccessInfo());
    }

    public int updateStatus(String sDomainName, int nId, int nCount)
    {
        // Adds nCount to the stored value, so 3 raises Status by 3 and -1 lowers it by 1.
        String sUpdateSql = "update ShareAccess set Status=Status+" + nCount + " where ShareID=" + nId;
        return updateItem(sDomainName, sUpdateSql); 
    }
    
    public int deleteItem(String sDomainName, int nId)
    {
        String sDeleteSql = "delete from ShareAccess where ShareID=" + nId;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if(nRet > 0)
            m_hmAllDomain.remove(sDomainName);
        
        return nRet;
    }
    
    /**
     * On a cache miss, loads the row whose ShareID is -1. A null result is not cached, so every
     * later call runs the query again until a row exists.
     */
    public static ShareAccessInfo getInfo(String sDomainName)
    {
        ShareAccessInfo info = (ShareAccessInfo) m_hmAllDomain.get(sDomainName);
        if (info == null)
        {
            ShareAccess db = new ShareAccess();
            info = db.getItem(sDomainName, -1);
            if (info != null) m_hmAllDomain.put(sDomainName, info);
        }
        return info;
    }

}
