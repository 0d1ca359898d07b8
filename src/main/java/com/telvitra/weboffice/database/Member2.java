/*
 * Follows the same pattern as Member for the Member2 table, writing rows keyed by MemberID or
 * EMail and reading them back after each write. A static map caches each domain's full list
 * ordered by LastName. A successful write or delete drops that domain's list. The constructor
 * passes its cache map on to DataCenter.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.Member2Info;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Member2 extends DataCenter
{
    public static final String TABLE_NAME = "Member2";
    /**
     * Keyed only by domain name. Unlike Member, there are no per-member entries.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    public Member2(Map hmCache)
    {
        super(hmCache);
    }
    
    public Member2Info setItem(String sDomainName, Member2Info info, boolean boolInsert)
    {
        String sCondition = null;
        if (boolInsert) {
            sCondition = "EMail='" + encodeData("EMail", info.EMail) + "'";
        } else {
            sCondition = "MemberID=" + info.MemberID;
        }
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, boolInsert)) {
            return null;
        }
        Member2Info newInfo;
        if (boolInsert) {
            newInfo = getItem(sDomainName, -1, info.EMail);
        } else {
            newInfo = getItem(sDomainName, info.MemberID, null);
        }
        // The list is dropped only when the read-back finds a row, so a write that succeeds but
        // whose read-back returns null leaves the old list cached.
        if (newInfo != null) {
            m_hmAllDomain.remove(sDomainName);
        }
        return newInfo;
    }

    public Member2Info getItem(String sDomainName, int nID, String sEmail)
    {
        String sSql;
        if (nID != -1) {
            sSql = "select * from " + TABLE_NAME + " where MemberID=" + nID;
        } else  {
            sSql = "select * from " + TABLE_NAME + " where EMail='" + encodeData("EMail", sEmail) + "'";
        }
        Member2Info info = (Member2Info)getItem(sDomainName, sSql, new Member2Info());
        return info;
    }    

    public int deleteItem(String sDomainName, int nID)
    {
        String sDeleteSql = "delete from " + TABLE_NAME + " where MemberID=" + nID;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0) {
            m_hmAllDomain.remove(sDomainName);
        }        
        return nRet;
    }    

    
    public static List getAll(String sDomainName)
    {
        List ltArray = (List)m_hmAllDomain.get(sDomainName);
        if (ltArray == null) {
            // The list is built through a Member instance's inherited getList, but it queries the
            // Member2 table and maps the rows to Member2Info.
            Member mb = new Member();
            String sSql = "select * from " + TABLE_NAME + " order by LastName";
            ltArray = mb.getList(sDomainName, sSql, true, Member2Info.class);
            m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    } 
}
