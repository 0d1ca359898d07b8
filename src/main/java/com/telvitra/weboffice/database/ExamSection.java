/*
 * Keeps ExamSection rows per domain, using the inherited DataCenter helpers for SQL access and a
 * static per-domain list of ExamSectionInfo as a cache. The static getAll fills that list on first
 * use or on request. setItem writes a row, reads it back by name when adding or by SectionID when
 * updating, then patches the cached list. deleteItem deletes by SectionID and drops the entry from
 * the cache. getInfo searches the cached list, so its first call for a domain runs the full query.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ExamSectionInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamSection extends DataCenter {
    public static final String TABLE_NAME = "ExamSection";

    /**
     * Shared by all instances and static callers: one list per domain name, replaced whole by
     * getAll on reload and patched in place by setItem and deleteItem.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());// <domain, List<
                                                                                  // ExamSectionInfo>>

    public ExamSectionInfo setItem(String sDomainName, ExamSectionInfo info, boolean bAdd) {
        String sCondition = null;
        if (bAdd) {
            // When adding, the row is matched by Name rather than SectionID; single quotes in the
            // name become two backticks before the name goes into the condition.
            sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
        } else {
            sCondition = "SectionID=" + info.SectionID;
        }
        if (!setItem(sDomainName, info, ExamSection.TABLE_NAME, sCondition, bAdd)) {
            return null;
        }
        ExamSectionInfo newInfo = null;
        if (bAdd) {
            // The read-back row is what enters the cache, so the cache holds the stored values,
            // including the SectionID.
            newInfo = getItem(sDomainName, -1, info.Name);
        } else {
            newInfo = getItem(sDomainName, info.SectionID, null);
        }
        // The cache is left unchanged when the read-back finds no row.
        if (newInfo != null) {
            if (bAdd) {
                addCache((List) m_hmAllDomain.get(sDomainName), "SectionID", newInfo);
            } else {
                updateCache((List) m_hmAllDomain.get(sDomainName), "SectionID", newInfo);
            }
        }
        return newInfo;
    }

    public ExamSectionInfo getItem(String sDomainName, int nID, String sName) {
        String sSql;
        // An nID of -1 selects the lookup by name, so sName must then be non-null because
        // replaceAll is called on it.
        if (nID != -1) {
            sSql = "select * from ExamSection where SectionID=" + nID;
        } else {
            sSql = "select * from ExamSection where Name='"
                    + sName.replaceAll("'", "``") + "'";
        }
        return (ExamSectionInfo) getItem(sDomainName, sSql, new ExamSectionInfo());
    }

    public int deleteItem(String sDomainName, int nId) {
        String sDeleteSql = "delete from ExamSection where SectionID=" + nId;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        // The delete statement runs for any id, but the cache is touched only for positive ids.
        if (nId > 0) {
            removeCache((List) m_hmAllDomain.get(sDomainName), "SectionID", nId);
        }
        return nRet;
    }

    public static List getAllByIds(String sDomainName, String Ids) {
        ExamSection db = new ExamSection();
        // Ids is placed into the IN list unchanged, so it must already be comma-separated, such as
        // "3,7,9"; this result is not stored in the cache.
        String sSql = "select * from ExamSection where SectionID in (" + Ids
                + ") order by SectionID";
        return db.getList(sDomainName, sSql, true, ExamSectionInfo.class);
    }

    public static List getAll(String sDomainName, boolean bReload) {
        List ltArray = (List) m_hmAllDomain.get(sDomainName);
        // Passing bReload as true always runs the query and replaces the domain's cached list,
        // even when one is present.
        if (ltArray == null || bReload) {
            ExamSection db = new ExamSection();
            String sSql = "select * from ExamSection order by SectionID";
            ltArray = db.getList(sDomainName, sSql, true, ExamSectionInfo.class);
            m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }

    public static ExamSectionInfo getInfo(String sDomainName, int nSectionId) {
        List ltArray = getAll(sDomainName, false);
        // This is a linear scan; for nSectionId 7 it returns the first cached entry with SectionID
        // 7, or null if none matches.
        for (int i = 0; ltArray != null && i < ltArray.size(); ++i) {
            ExamSectionInfo info = (ExamSectionInfo) ltArray.get(i);
            if (info.SectionID == nSectionId) {
                return info;
            }
        }
        return null;
    }
}
