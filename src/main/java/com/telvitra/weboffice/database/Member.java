/*
 * Manages Member rows for a domain: insert and update, lookup by id, e-mail or site name, login,
 * plain deletion, and a cascading removal. One static map holds two kinds of entries: the domain
 * name maps to the full member list ordered by Name, and "domain-id" maps to a single MemberInfo.
 * Writes and deletes drop the entries they affect so the next read reloads them. removeItem also
 * deletes the member's records through the other table classes and removes the member's folder.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Member extends DataCenter
{
    /**
     * Member Type codes. The value 2 is also written as a literal in updateType and
     * getItemBySiteName.
     */
    public static final byte MEMBERTYPE_COMMONUSER = 0;
    public static final byte MEMBERTYPE_COMPANY = 1;
    public static final byte MEMBERTYPE_WEBSITE = 2;

    public static final byte MEMBERSTATUS_ACTIVE = 0;
    public static final byte MEMBERSTATUS_CLOSE = 1;
    public static final byte MEMBERSTATUS_SUSPEND = 2;
    public static final byte MEMBERSTATUS_TERMINTATE = 3;
    
    public static final String TABLE_NAME = "Member";
    
    /**
     * For example, "shop" holds the list and "shop-7" holds member 7, both in the same map.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    public MemberInfo setItem(String sDomainName, MemberInfo info, boolean boolInsert)
    {
        String sCondition = null;
        if (boolInsert) {
            // An insert is matched by its encoded EMail, which is also how the new row is read
            // back to learn its MemberID.
            sCondition = "EMail='" + encodeData("EMail", info.EMail) + "'";
        } else {
            sCondition = "MemberID=" + info.MemberID;
        }
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, boolInsert)) {
            return null;
        }
        // The domain list is dropped as soon as the write succeeds, before the read-back, so it is
        // invalidated even if the read-back returns null.
        m_hmAllDomain.remove(sDomainName);
        MemberInfo newInfo;
        if (boolInsert) {
            newInfo = getItem(sDomainName, -1, info.EMail);
        } else {
            newInfo = getItem(sDomainName, info.MemberID, null);
        }
        if (newInfo != null) {
            m_hmAllDomain.remove(sDomainName + "-" + newInfo.MemberID);
            // Relationship's cache for this member is cleared only on updates whose info.Type is
            // zero or more.
            if (!boolInsert && info.Type >= 0) {
                Relationship db = new Relationship();
                db.removeCache(sDomainName, newInfo.MemberID);
            }
        }
        return newInfo;
    }
    
    public MemberInfo getItem(String sDomainName, int nId, String sEmail)
    {
        
        String sSql;
        if (nId != -1) {
            sSql = "select * from " + TABLE_NAME + " where MemberID=" + nId;
        } else {
            sSql = "select * from " + TABLE_NAME + " where EMail='" + encodeData("EMail", sEmail) + "'";
        }
        
        MemberInfo info = (MemberInfo)getItem(sDomainName, sSql, new MemberInfo());
        
        return info;
    }

    public boolean updateType(String sDomainName, int nId)
    {
        // Sets Type to 2 directly and leaves the "domain-id" cache entry alone, so getInfo can
        // still return the old Type.
        String sUpdateSql = "update " + TABLE_NAME + " set Type=2 where MemberID=" + nId;
        return updateItem(sDomainName, sUpdateSql) > 0;
    }
    
    public static MemberInfo getItemBySiteName(String sDomainName, String sSiteName)
    {
        Member db = new Member();
        // Joins Configuration on MemberID and keeps only Type 2 members whose SiteName matches the
        // encoded value.
        String sSql = "SELECT a.* FROM Member a,Configuration b where a.MemberID=b.MemberID and a.Type=2 and b.SiteName='" + db.encodeData("SiteName", sSiteName) + "'";
        return (MemberInfo)db.getItem(sDomainName, sSql, new MemberInfo());
    }
    
    public static MemberInfo getInfo(String sDomainName, int nId)
    {
        // Only non-null results are cached, so an id with no row is queried again on every call.
        MemberInfo info = (MemberInfo)m_hmAllDomain.get(sDomainName + "-" + nId);
        if (info == null) {
            Member db = new Member();
            info = db.getItem(sDomainName, nId, null);
            if (info != null) {
                m_hmAllDomain.put(sDomainName + "-" + nId, info);
            }
        }
        return info;
    }
    
    public int deleteItem(String sDomainName, int nId)
    {
        String sDeleteSql = "delete from " + TABLE_NAME + " where MemberID=" + nId;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0) {
            m_hmAllDomain.remove(sDomainName + "-" + nId);
            m_hmAllDomain.remove(sDomainName);
        }
        return nRet;
    }

    /**
     * The cascade runs only when the Member delete reports at least one row. Each helper call
     * passes the member id together with -1 in its other key positions, and what -1 selects is
     * decided in those classes. The folder is removed only when a path is given.
     */
    public int removeItem(String sDomainName, int nId, String sMemberFolder)
    {
        String sDeleteSql = "delete from " + TABLE_NAME + " where MemberID=" + nId;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0) {
            m_hmAllDomain.remove(sDomainName + "-" + nId);
            m_hmAllDomain.remove(sDomainName);
            Relationship dbShip = new Relationship();
            dbShip.deleteAllItem(sDomainName, nId);
            
            Config cfDB = new Config();
            cfDB.deleteItem(sDomainName, -1, nId);
            
            Content ctDB = new Content();
            ctDB.deleteItem(sDomainName, -1, nId);
 
            Company cpDB = new Company();
            cpDB.deleteItem(sDomainName, -1, nId);
            
            Category cgDB = new Category();
            cgDB.deleteItem(sDomainName, -1, nId);
            
            Product pdDB = new Product(null);
            pdDB.deleteItem(sDomainName, -1, nId);
            
            WebPage wpDB = new WebPage();
            wpDB.deleteItem(sDomainName, -1, nId, null);
            
            PageSequence psDB = new PageSequence();
            psDB.deleteItem(sDomainName, nId, -1, (byte)-1);
            
            FileStorage fsDB = new FileStorage();
            fsDB.deleteItem(sDomainName, -1, nId);
            
            OnlineMessage msDB = new OnlineMessage();
            msDB.deleteItem(sDomainName, -1, nId, null);
            
            if (sMemberFolder != null) {
                Utilities.rmAllFiles(sMemberFolder);
            }
        }
        return nRet;
    }
    
    public static List getAll(String sDomainName)
    {
        // The full list is loaded once per domain and reused until a write or delete removes it.
        List ltArray = (List)m_hmAllDomain.get(sDomainName);
        if (ltArray == null) {
            Member mb = new Member();
            String sSql = "select * from " + TABLE_NAME + " order by Name";
            ltArray = mb.getList(sDomainName, sSql, true, MemberInfo.class);
            m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    } 
    
    public MemberInfo login(String sDomainName, String sEmail, String sPassword)
    {
        // The password is encoded with encodeData before the comparison, so it matches only if the
        // stored value was written in the same encoded form.
        sPassword = encodeData("Password", sPassword);
        String sSql = "Select * from " + TABLE_NAME + " where Email='" + quoteLiteral(sEmail) + "' and Password='" + quoteLiteral(sPassword) + "'";
        MemberInfo info = (MemberInfo)getItem(sDomainName, sSql, new MemberInfo());
        return info;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String quoteLiteral(String sValue)
    {
        // For example, O'Neil becomes O''Neil, and null is returned unchanged.
        return sValue == null ? null : sValue.replace("'", "''");
    }
}
