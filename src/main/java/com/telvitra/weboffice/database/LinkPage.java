/*
 * Reads and writes LinkPage rows for a domain and keeps a static per-domain list of the active
 * rows ordered by Sequence. setItem runs inserts and updates inside
 * startTransaction/endTransaction and drops the domain's cached list when the write succeeds.
 * deleteItem patches that list through removeCache instead. getAll rebuilds the list when the
 * cache is empty or when a reload is requested.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.LinkPageInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkPage extends DataCenter
{
    public static final String TABLE_NAME = "LinkPage";
    /**
     * After an insert, this is read through getTotal to fill in the new LinkID, which relies on
     * the newest row having the highest LinkID.
     */
    public static final String GETID = "select max(LinkID) from LinkPage";
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    public LinkPageInfo setItem(String sDomainName, LinkPageInfo info, boolean bAdd)
    {
        LinkPageInfo newInfo = null;
        String sCondition = null;
        // An update finds its row by LinkID. An insert is matched by Title, with each single quote
        // turned into two backticks, and it gets the next Sequence, for example a current maximum
        // of 4 gives 5. That maximum is read before the transaction starts.
        if (!bAdd) {
            sCondition = "LinkID=" + info.LinkID;
        } else {
            sCondition = "Title='" + info.Title.replaceAll("'", "``") + "'";
            info.Sequence = getMaxSequence(sDomainName) + 1;
        }
        // startTransaction gets the table name only for inserts and null for updates.
        // endTransaction runs whenever the start succeeded, even if the write fails.
        if (startTransaction(sDomainName, bAdd ? TABLE_NAME:null)) {
            if (setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd)) {
                if (bAdd) {
                    newInfo = info;
                    // newInfo is the caller's own object, so the caller's info also ends up with
                    // the new LinkID and Sequence.
                    newInfo.LinkID = getTotal(sDomainName, GETID);
                } else {
                    newInfo = getItem(sDomainName, info.LinkID, null);
                }
            }
            endTransaction();
        }
            
        // The cached list is dropped only after a successful write, so the next getAll reloads it
        // from the table.
        if (newInfo != null) {
            m_hmAllDomain.remove(sDomainName);
        }
        return newInfo;
    }
    
    public boolean updateItem(String sDomainName, LinkPageInfo info)
    {
        // This update finds its row by Name, not LinkID, and it does not touch the cache, so
        // getAll can keep returning the old list until it reloads.
        String sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
        boolean bOK = setItem(sDomainName, info, TABLE_NAME, sCondition, false);
        return bOK;
    }

    public LinkPageInfo getItem(String sDomainName, int nID, String sTitle)
    {
        String sSql;
        // An nID of -1 means a lookup by text. The same sTitle is then matched against both Title
        // and Name, so it must not be null.
        if (nID != -1) {
            sSql = "select * from " + TABLE_NAME + " where LinkID=" + nID;
        } else {
            sSql = "select * from " + TABLE_NAME + " where Title='" + sTitle.replaceAll("'", "``") + "' or Name='" + sTitle.replaceAll("'", "``") + "'";
        }
        LinkPageInfo info = (LinkPageInfo)getItem(sDomainName, sSql, new LinkPageInfo());
        return info;
    }
    
    public int deleteItem(String sDomainName, int nId)
    {
        String sDeleteSql = "delete from " + TABLE_NAME + " where LinkID=" + nId;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0) {
            // The domain's cached list is passed as it stands, which is null if getAll has not run
            // for that domain.
            removeCache((List)m_hmAllDomain.get(sDomainName), "LinkID", nId);
        }    
        return nRet;
    }
    
    public int getMaxSequence(String sDomainName)
    {
        String sSql = "select MAX(Sequence) from LinkPage";
        int nMax = getTotal(sDomainName, sSql);
        return nMax;
    }
    
    public static List getAll(String sDomainName, boolean bReload)
    {
        List ltArray = (List)m_hmAllDomain.get(sDomainName);
        // bReload forces a fresh query and replaces any cached list. Only rows with a nonzero
        // Active value are included.
        if (ltArray == null || bReload) {
            LinkPage db = new LinkPage();
            String sSql = "select * from " + TABLE_NAME + " where Active<>0 order by Sequence";
            ltArray = db.getList(sDomainName, sSql, true, LinkPageInfo.class);
            m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }    
    
}
