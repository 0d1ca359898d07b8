/*
 * Keeps the answers of each exam session in the ExamResult table and mirrors them in an in-memory
 * list for each domain and session. Reads go through getAll, which loads a session's rows once,
 * newest ResultID first, and reuses the cached list unless asked to reload. updateResult changes
 * only that cached list, so answers picked during an exam stay in memory until saveResultList
 * replaces the session's stored rows with the list's contents. setItem and the question-based
 * deleteItem write to the table first and then adjust the cached list of the affected session.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ExamResultInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamResult extends DataCenter {
    public static final String TABLE_NAME = "ExamResult";

    /**
     * Shared by all instances and threads; the key is the domain name, a dash and the session id
     * (session 42 of domain alpha gives "alpha-42"), and the value is the list getAll loaded for
     * it.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());// <domain-session, List<
                                                                                  // ExamResultInfo>>

    public ExamResultInfo setItem(String sDomainName, ExamResultInfo info, boolean bAdd) {
        String sCondition = null;
        // An update matches its row by ResultID; an insert is given no condition.
        if (bAdd) {
            sCondition = null;
        } else {
            sCondition = "ResultID=" + info.ResultID;
        }
        // Returns null without touching the cache when the base-class write fails.
        if (!setItem(sDomainName, info, ExamResult.TABLE_NAME, sCondition, bAdd)) {
            return null;
        }
        if (bAdd) {
            // The new row's id is read back as the largest ResultID in the table.
            info.ResultID = getTotal(sDomainName, "select max(ResultID) from ExamResult");
        }
        // The stored row is read again so the cache gets the values as saved; if it cannot be read
        // back, null is returned and the cache is left as it was.
        ExamResultInfo newInfo = (ExamResultInfo) getItem(sDomainName,
                "select * from ExamResult where ResultID=" + info.ResultID, new ExamResultInfo());

        if (newInfo != null) {
            if (bAdd) {
                addCache((List) m_hmAllDomain.get(sDomainName + '-' + newInfo.SessionID),
                        "ResultID", newInfo);
            } else {
                updateCache((List) m_hmAllDomain.get(sDomainName + '-' + newInfo.SessionID),
                        "ResultID", newInfo);
            }
        }
        return newInfo;
    }

    /**
     * Picks a row by ChoiceID when nID is not -1, otherwise by Name, with each single quote in the
     * name replaced by `` before it is put into the SQL text.
     */
    public ExamResultInfo getItem(String sDomainName, int nID, String sName) {
        String sSql;
        if (nID != -1) {
            sSql = "select * from ExamResult where ChoiceID=" + nID;
        } else {
            sSql = "select * from ExamResult where Name='"
                    + sName.replaceAll("'", "``") + "'";
        }
        return (ExamResultInfo) getItem(sDomainName, sSql, new ExamResultInfo());
    }

    public int deleteItem(String sDomainName, int nChoiceId, int nQuestionId) {
        // try to get the info first.
        String sSql = "select * from ExamResult where QuestionID=" + nQuestionId;
        // A positive nChoiceId narrows the match to that choice; zero or a negative value matches
        // every row of the question.
        if (nChoiceId > 0) {
            sSql += " and ChoiceID=" + nChoiceId;
        }
        List ltArray = getList(sDomainName, sSql, true, ExamResultInfo.class);
        if (ltArray == null || ltArray.size() == 0) {
            return 0;
        }

        String sDeleteSql;
        if (nChoiceId > 0) {
            sDeleteSql = "delete from ExamResult where ChoiceID=" + nChoiceId;
        } else {
            sDeleteSql = "delete from ExamResult where QuestionId=" + nQuestionId;
        }
        int nRet = deleteItem(sDomainName, sDeleteSql);
        // The cached lists are trimmed only when the delete reports affected rows.
        if (nRet > 0) {
            for (int i = 0; i < ltArray.size(); ++i) {
                ExamResultInfo info = (ExamResultInfo) ltArray.get(i);
                removeCache((List) m_hmAllDomain.get(sDomainName + '-' + info.SessionID),
                        "ResultID", info.ResultID);
            }
        }
        return nRet;
    }

    /**
     * Deletes the session's rows from the table only; any cached list for the session is kept.
     */
    public int deleteItem(String sDomainName, int nSessionId) {
        String sDeleteSql = "delete from ExamResult where SessionID=" + nSessionId;
        return deleteItem(sDomainName, sDeleteSql);
    }

    public boolean saveResultList(String sDomainName, int nSessionId) {
        List ltArray = getAll(sDomainName, nSessionId, false);
        // An empty or missing list returns false before the delete, so stored rows are never wiped
        // by an empty cache.
        if (ltArray == null || ltArray.size() == 0) {
            return false;
        }

        // replace the stored results of the session with the cached ones
        String sSql = "delete from ExamResult where SessionId=" + nSessionId;
        deleteItem(sDomainName, sSql);
        for (int i = 0; i < ltArray.size(); ++i) {
            ExamResultInfo info = (ExamResultInfo) ltArray.get(i);
            // Each cached entry is inserted through the base-class setItem, so nothing is read
            // back and the cache entries are not refreshed; the insert results are not checked,
            // and true is returned once the loop ends.
            setItem(sDomainName, info, ExamResult.TABLE_NAME, null, true);
        }
        return true;
    }

    public static List getAll(String sDomainName, int nSessionId, boolean bReload) {
        List ltArray = (List) m_hmAllDomain.get(sDomainName + '-' + nSessionId);
        // A missing entry or bReload reloads from the table and replaces the cached list for that
        // key.
        if (ltArray == null || bReload) {
            ExamResult db = new ExamResult();
            String sSql = "select * from ExamResult where SessionID=" + nSessionId + " order by ResultID desc";
            ltArray = db.getList(sDomainName, sSql, true, ExamResultInfo.class);
            m_hmAllDomain.put(sDomainName + '-' + nSessionId, ltArray);
        }
        return ltArray;
    }

    /**
     * Updates the cached result only.
     * 
     * @return 0 if unchanged, 1 if the choice was changed, 2 if a new result was added
     */
    public static int updateResult(String sDomainName, int nSessionId, int nQuestionId,
            int nChoiceId) {
        // Only the first entry for the question is looked at; its choice is changed in place, so
        // the cached list changes too.
        List ltResult = getAll(sDomainName, nSessionId, false);
        for (int i = 0; i < ltResult.size(); ++i) {
            ExamResultInfo info = (ExamResultInfo) ltResult.get(i);
            if (info.QuestionID == nQuestionId) {
                if (info.ChoiceID == nChoiceId) {
                    return 0;
                }
                info.ChoiceID = nChoiceId;
                return 1;
            }
        }
        // The new entry gets no ResultID here and is written to the table only by saveResultList.
        ExamResultInfo info = ExamResultInfo.getInstance(true);
        info.SessionID = nSessionId;
        info.QuestionID = nQuestionId;
        info.ChoiceID = nChoiceId;
        ltResult.add(info);
        return 2;
    }

    public static boolean isResultChecked(String sDomainName, int nSessionId, int nQuestionId,
            int nChoiceId) {
        // getChoiceId gives -1 for an unanswered question, so asking with nChoiceId -1 is true in
        // that case.
        return (getChoiceId(sDomainName, nSessionId, nQuestionId) == nChoiceId);
    }

    public static int getChoiceId(String sDomainName, int nSessionId, int nQuestionId) {
        // Returns the choice of the first cached entry for the question, or -1 when there is none.
        List ltResult = getAll(sDomainName, nSessionId, false);
        for (int i = 0; i < ltResult.size(); ++i) {
            ExamResultInfo info = (ExamResultInfo) ltResult.get(i);
            if (info.QuestionID == nQuestionId) {
                return info.ChoiceID;
            }
        }
        return -1;
    }
}
