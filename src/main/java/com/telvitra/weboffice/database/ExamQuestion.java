/*
 * Questions belong to a passage and are cached as lists keyed by domain and PassageID. setItem
 * writes a question, rereads it and patches the cached list, and deleteItem removes one question
 * or all of a passage's questions before deleting their choices through ExamChoice. getAll loads
 * the cache on a miss or when asked to reload.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ExamQuestionInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamQuestion extends DataCenter {
    public final static String TABLE_NAME = "ExamQuestion";
    /**
     * Keys join domain and PassageID, e.g. "d1-7" for passage 7.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public ExamQuestion() {
    }

    /**
     * Adds reread the newest question of the passage by descending QuestionID, since no other
     * condition identifies the inserted row.
     */
    public ExamQuestionInfo setItem(String sDomainName, ExamQuestionInfo info, boolean bAdd) {
        String sCondition = null;
        if (bAdd)
            sCondition = null;
        else
            sCondition = "QuestionID=" + info.QuestionID;
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            return null;
        if (bAdd)
            info = (ExamQuestionInfo) getItem(sDomainName, "select * from " + TABLE_NAME + " where PassageID=" + info.PassageID + " order by QuestionID desc", new ExamQuestionInfo());
        else
            info = getItem(sDomainName, info.QuestionID, null);
        if (info != null) {
            if (bAdd)
                addCache((List) m_hmAllDomain.get(sDomainName + "-" + info.PassageID), "QuestionID", info);
            else
                updateCache((List) m_hmAllDomain.get(sDomainName + "-" + info.PassageID), "QuestionID", info);
        }
        return info;
    }

    public ExamQuestionInfo getItem(String sDomainName, int nID, String sName) {
        String sSql = "";
        if (nID != -1)
            sSql = "select * from " + TABLE_NAME + " where QuestionID=" + nID;
        else
            sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
        return (ExamQuestionInfo) getItem(sDomainName, sSql, new ExamQuestionInfo());
    }

    /**
     * A positive nId deletes one question; otherwise the passage's questions are captured before
     * the delete so that their choices can be removed afterwards.
     */
    public int deleteItem(String sDomainName, int nId, int nPassageId) {
        String sDeleteSql = "";
        List ltQuestion = null;
        if (nId > 0)
            sDeleteSql = "delete from " + TABLE_NAME + " where QuestionID=" + nId;
        else {
            ltQuestion = getAll(sDomainName, nPassageId, false);
            sDeleteSql = "delete from " + TABLE_NAME + " where PassageId=" + nPassageId;
        }
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0) {
            ExamChoice db = new ExamChoice();
            // A choice id of -1 removes every choice of the question.
            if (nId > 0)
                db.deleteItem(sDomainName, -1, nId);
            else {
                for (int i = 0; ltQuestion != null && i < ltQuestion.size(); i++) {
                    ExamQuestionInfo info = (ExamQuestionInfo) ltQuestion.get(i);
                    db.deleteItem(sDomainName, -1, info.QuestionID);
                }
            }
            if (nId > 0)
                removeCache((List) m_hmAllDomain.get(sDomainName + "-" + nPassageId), "QuestionID", nId);
            else
                m_hmAllDomain.remove(sDomainName + "-" + nPassageId);
        }
        return nRet;
    }

    /**
     * The query has no order clause, so list order is whatever the database returns; the cached
     * list object itself is returned.
     */
    public static List getAll(String sDomainName, int nPassageId, boolean bReload) {
        List ltArray = (List) m_hmAllDomain.get(sDomainName + "-" + nPassageId);
        if (ltArray == null || bReload) {
            ExamPassage db = new ExamPassage();
            String sSql = "select * from " + TABLE_NAME + " where PassageID=" + nPassageId;
            ltArray = db.getList(sDomainName, sSql, true, ExamQuestionInfo.class);
            m_hmAllDomain.put(sDomainName + "-" + nPassageId, ltArray);
        }
        return ltArray;
    }
}
