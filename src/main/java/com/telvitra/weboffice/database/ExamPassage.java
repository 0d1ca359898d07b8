/*
 * Passages belong to a section and are cached as lists keyed by domain and SectionID. setItem
 * writes a passage, rereads it by the same section-and-name condition and patches the cached list.
 * deleteItem removes one passage or a whole section's passages and cascades to
 * ExamQuestion.deleteItem, which in turn clears questions and their choices.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ExamPassageInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamPassage extends DataCenter {
    public final static String TABLE_NAME = "ExamPassage";
    /**
     * Keys join domain and SectionID, e.g. "d1-3" for section 3.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public ExamPassage() {
    }

    public ExamPassageInfo setItem(String sDomainName, ExamPassageInfo info, boolean bAdd) {
        String sCondition = null;
        // SectionID 3 and Name "Part A" give "SectionID=3 and Name='Part A'"; the same string
        // rereads the inserted row.
        if (bAdd)
            sCondition = "SectionID=" + info.SectionID + " and Name='" + info.Name.replaceAll("'", "``") + "'";
        else
            sCondition = "PassageID=" + info.PassageID;
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            return null;
        if (bAdd)
            info = (ExamPassageInfo) getItem(sDomainName, "select * from " + TABLE_NAME + " where " + sCondition, new ExamPassageInfo());
        else
            info = getItem(sDomainName, info.PassageID, null);
        if (info != null) {
            if (bAdd)
                addCache((List) m_hmAllDomain.get(sDomainName + "-" + info.SectionID), "PassageID", info);
            else
                updateCache((List) m_hmAllDomain.get(sDomainName + "-" + info.SectionID), "PassageID", info);
        }
        return info;
    }

    public ExamPassageInfo getItem(String sDomainName, int nID, String sName) {
        String sSql = "";
        if (nID != -1)
            sSql = "select * from " + TABLE_NAME + " where PassageID=" + nID;
        else
            sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
        return (ExamPassageInfo) getItem(sDomainName, sSql, new ExamPassageInfo());
    }

    /**
     * A positive nId deletes one passage; otherwise the section's passage list is captured before
     * the delete, because the cascade needs each PassageID.
     */
    public int deleteItem(String sDomainName, int nId, int nSectionId) {
        String sDeleteSql = "";
        List ltPassage = null;
        if (nId > 0)
            sDeleteSql = "delete from " + TABLE_NAME + " where PassageID=" + nId;
        else {
            ltPassage = getAll(sDomainName, nSectionId, false);
            sDeleteSql = "delete from " + TABLE_NAME + " where SectionID=" + nSectionId;
        }
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0) {
            ExamQuestion db = new ExamQuestion();
            if (nId > 0)
                db.deleteItem(sDomainName, -1, nId);
            else {
                for (int i = 0; ltPassage != null && i < ltPassage.size(); i++) {
                    ExamPassageInfo info = (ExamPassageInfo) ltPassage.get(i);
                    db.deleteItem(sDomainName, -1, info.PassageID);
                }
            }
            if (nId > 0) {
                // The single passage is removed from its cached section list, while a section-wide
                // delete discards the list.
                removeCache((List) m_hmAllDomain.get(sDomainName + "-" + nSectionId), "PassageID", nId);
            } else
                m_hmAllDomain.remove(sDomainName + "-" + nSectionId);
        }
        return nRet;
    }

    /**
     * Rows come back ordered by PassageID; the cached list object itself is returned.
     */
    public static List getAll(String sDomainName, int nSectionId, boolean bReload) {
        List ltArray = (List) m_hmAllDomain.get(sDomainName + "-" + nSectionId);
        if (ltArray == null || bReload) {
            ExamPassage db = new ExamPassage();
            String sSql = "select * from " + TABLE_NAME + " where SectionID=" + nSectionId + " order by PassageID";
            ltArray = db.getList(sDomainName, sSql, true, ExamPassageInfo.class);
            m_hmAllDomain.put(sDomainName + "-" + nSectionId, ltArray);
        }
        return ltArray;
    }
}
