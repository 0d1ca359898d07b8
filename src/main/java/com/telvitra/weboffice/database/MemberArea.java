/*
 * Stores member areas per domain and caches each domain's full list, ordered by name, in a static
 * synchronized map. getAll fills that cache lazily, and setItem and deleteItem evict the domain's
 * entry after a successful change so the next getAll reloads from the table. Inserted rows are
 * found again by Name and updated rows by AreaID.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MemberAreaInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberArea extends DataCenter
{
	public static final String TABLE_NAME = "MemberArea";
        private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
        
        public MemberArea(Map hmCache)
        {
            super(hmCache);
        }
        
        public MemberAreaInfo setItem(String sDomainName, MemberAreaInfo info, boolean boolInsert)
        {
            String sCondition = null;
            if (boolInsert) {
                // On insert the row is matched by Name, with each single quote replaced by two
                // backticks, since its AreaID is not yet known.
                sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
            } else {
                sCondition = "AreaID=" + info.AreaID;
            }
            if (!setItem(sDomainName, info, TABLE_NAME, sCondition, boolInsert)) {
                return null;
            }
            MemberAreaInfo newInfo;
            if (boolInsert) {
                // An ID of -1 makes getItem look the new row up by name.
                newInfo = getItem(sDomainName, -1, info.Name);
            } else {
                newInfo = getItem(sDomainName, info.AreaID, null);
            }
            if (newInfo != null) {
                // The cache is evicted only when the read-back succeeds.
                m_hmAllDomain.remove(sDomainName);
            }
            return newInfo;
        }    

        public MemberAreaInfo getItem(String sDomainName, int nID, String sName)
        {
            String sSql;
            // -1 means look up by name, so sName must then be non-null or replaceAll throws a
            // NullPointerException.
            if (nID != -1) {
                sSql = "select * from " + TABLE_NAME + " where AreaID=" + nID;
            } else  {
                sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
            }
            return (MemberAreaInfo)getItem(sDomainName, sSql, new MemberAreaInfo());
        }    
 
        public int deleteItem(String sDomainName, int nID)
        {
            String sDeleteSql = "delete from " + TABLE_NAME + " where AreaID=" + nID;
            int nRet = deleteItem(sDomainName, sDeleteSql);
            // A delete that matched no rows leaves the cached list in place.
            if (nRet > 0) {
                m_hmAllDomain.remove(sDomainName);            
            }
            return nRet;
        }    

        
        public static List getAll(String sDomainName)
        {
            List ltArray = (List)m_hmAllDomain.get(sDomainName);
            if (ltArray == null) {
                MemberArea ma = new MemberArea(null);
                String sSql = "select * from " + TABLE_NAME + " order by Name";
                ltArray = ma.getList(sDomainName, sSql, true, MemberAreaInfo.class);
                // Callers receive the cached list instance itself, so changes they make to it are
                // visible to later callers.
                m_hmAllDomain.put(sDomainName, ltArray);
            }
            return ltArray;
        }
}
