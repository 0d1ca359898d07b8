/*
 * Answer choices belong to a question and are cached per domain and question in one static map of
 * lists. setItem writes a choice, rereads it and patches the cached list in place, while
 * deleteItem removes one choice or all of a question's choices and then calls
 * ExamResult.deleteItem with the same arguments. updateItemList replaces a question's whole set of
 * choices. getAll loads a list on a cache miss or when asked to reload.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ExamChoiceInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamChoice extends DataCenter {
    public final static String TABLE_NAME = "ExamChoice";
    /**
     * Keys join domain and QuestionID, so domain "d1" and question 12 give "d1-12".
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public ExamChoice() {
    }

    /**
     * Adds pass no condition, and the reread by -1 resolves to the highest ChoiceID, so the result
     * is the new row only if no other insert landed in between.
     */
    public ExamChoiceInfo setItem(String sDomainName, ExamChoiceInfo info, boolean bAdd) {
        String sCondition = null;
        if (bAdd)
            sCondition = null;
        else
            sCondition = "ChoiceID=" + info.ChoiceID;
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            return null;
        if (bAdd)
            info = getItem(sDomainName, -1, info.Name);
        else
            info = getItem(sDomainName, info.ChoiceID, null);
        if (info != null) {
            if (bAdd)
                addCache((List) m_hmAllDomain.get(sDomainName + "-" + info.QuestionID), "ChoiceID", info);
            else
                updateCache((List) m_hmAllDomain.get(sDomainName + "-" + info.QuestionID), "ChoiceID", info);
        }
        return info;
    }

    public ExamChoiceInfo getItem(String sDomainName, int nID, String sName) {
        String sSql = "";
        // Without an id, fall back to the most recently inserted choice
        if (nID == -1)
            nID = getTotal(sDomainName, "select max(ChoiceID) from " + TABLE_NAME);
        // If the max lookup itself yields -1, the query falls back to matching by name.
        if (nID != -1)
            sSql = "select * from " + TABLE_NAME + " where ChoiceID=" + nID;
        else
            sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
        return (ExamChoiceInfo) getItem(sDomainName, sSql, new ExamChoiceInfo());
    }

    /**
     * A positive nId deletes one choice; otherwise every choice of nQuestionId goes. Cache and
     * result cleanup happen only when rows were deleted.
     */
    public int deleteItem(String sDomainName, int nId, int nQuestionId) {
        String sDeleteSql = "";
        if (nId > 0)
            sDeleteSql = "delete from " + TABLE_NAME + " where ChoiceID=" + nId;
        else
            sDeleteSql = "delete from " + TABLE_NAME + " where QuestionID=" + nQuestionId;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0) {
            if (nId > 0) {
                // The single choice is dropped from its question's cached list, while a
                // whole-question delete discards the list.
                removeCache((List) m_hmAllDomain.get(sDomainName + "-" + nQuestionId), "ChoiceID", nId);
            } else
                m_hmAllDomain.remove(sDomainName + "-" + nQuestionId);
            ExamResult db = new ExamResult();
            db.deleteItem(sDomainName, nId, nQuestionId);
        }
        return nRet;
    }

    /**
     * Existing rows and the cached list are cleared first, so the next getAll reloads. Each
     * entry's QuestionID is overwritten with nID. Failures from single adds are ignored and true
     * is always returned.
     */
    public boolean updateItemList(String sDomainName, int nID, List ltArray) {
        String sSql = "delete from " + TABLE_NAME + " where QuestionID=" + nID;
        deleteItem(sDomainName, sSql);
        m_hmAllDomain.remove(sDomainName + "-" + nID);
        for (int i = 0; i < ltArray.size(); i++) {
            ExamChoiceInfo info = (ExamChoiceInfo) ltArray.get(i);
            info.QuestionID = nID;
            setItem(sDomainName, info, true);
        }
        return true;
    }

    /**
     * Rows come back ordered by ChoiceID, and the cached list object itself is returned, so later
     * setItem calls change what callers hold.
     */
    public static List getAll(String sDomainName, int nQuestionId, boolean bReload) {
        List ltArray = (List) m_hmAllDomain.get(sDomainName + "-" + nQuestionId);
        if (ltArray == null || bReload) {
            ExamChoice db = new ExamChoice();
            String sSql = "select * from " + TABLE_NAME + " where QuestionID=" + nQuestionId + " order by ChoiceID";
            ltArray = db.getList(sDomainName, sSql, true, ExamChoiceInfo.class);
            m_hmAllDomain.put(sDomainName + "-" + nQuestionId, ltArray);
        }
        return ltArray;
    }
}
