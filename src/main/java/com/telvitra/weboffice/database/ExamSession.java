/*
 * Stores exam sessions in the ExamSession table and caches each student's sessions in a list per
 * domain and student number. getAll loads a student's sessions newest first and reuses the cached
 * list; getInfo searches that list for a section and, when none matches, builds an unsaved session
 * with a random 8-character name. Deleting sessions also deletes their rows in ExamResult through
 * ExamResult.deleteItem and then trims or drops the student's cached list.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ExamSessionInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamSession extends DataCenter {
    /**
     * Keyed by the domain name, a dash and the student number; each value is the list getAll
     * loaded for that student.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());// <domain-student, List<
                                                                                  // ExamSessionInfo>>
    public static final String TABLE_NAME = "ExamSession";

    public ExamSessionInfo setItem(String sDomainName, ExamSessionInfo info, boolean bAdd) {
        String sCondition = null;
        // On insert the condition names the section and the quoted session name; on update the row
        // is matched by SessionID.
        if (bAdd) {
            sCondition = "SectionID=" + info.SectionID + " and Name='"
                    + info.Name.replaceAll("'", "``") + "'";
        } else {
            sCondition = "SessionID=" + info.SessionID;
        }
        if (!setItem(sDomainName, info, ExamSession.TABLE_NAME, sCondition, bAdd)) {
            return null;
        }
        ExamSessionInfo newInfo;
        // An inserted row is read back by Name alone, such as the random 8-character name set in
        // getInfo.
        if (bAdd) {
            newInfo = getItem(sDomainName, -1, info.Name);
        } else {
            newInfo = getItem(sDomainName, info.SessionID, null);
        }
        if (newInfo != null) {
            if (bAdd) {
                // The cache key uses the StudentNo stored in the row read back.
                addCache((List) m_hmAllDomain.get(sDomainName + '-' + newInfo.StudentNo),
                        "SessionID", newInfo);
            } else {
                updateCache((List) m_hmAllDomain.get(sDomainName + '-' + newInfo.StudentNo),
                        "SessionID", newInfo);
            }
        }
        return newInfo;
    }

    public ExamSessionInfo getItem(String sDomainName, int nID, String sName) {
        String sSql;
        if (nID != -1) {
            sSql = "select * from ExamSession where SessionID=" + nID;
        } else {
            sSql = "select * from ExamSession where Name='"
                    + sName.replaceAll("'", "``") + "'";
        }
        return (ExamSessionInfo) getItem(sDomainName, sSql, new ExamSessionInfo());
    }

    public int deleteItem(String sDomainName, int nId, String sStudentNo) {
        String sDeleteSql;
        List ltSession = null;
        // A positive nId deletes one session; otherwise all of sStudentNo's sessions are deleted,
        // and their list is fetched first so their ids are still known for deleting their results
        // afterwards.
        if (nId > 0) {
            sDeleteSql = "delete from ExamSession where SessionID=" + nId;
        } else {
            ltSession = getAll(sDomainName, sStudentNo, false);
            sDeleteSql = "delete from ExamSession where StudentNo='"
                    + String.valueOf(sStudentNo).replaceAll("'", "``") + "'";
        }
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0) {
            ExamResult db = new ExamResult();
            if (nId > 0) {
                db.deleteItem(sDomainName, nId);
            } else {
                // ltSession can be null if loading the list gave nothing, so the loop checks it.
                for (int i = 0; ltSession != null && i < ltSession.size(); ++i) {
                    ExamSessionInfo info = (ExamSessionInfo) ltSession.get(i);
                    db.deleteItem(sDomainName, info.SessionID);
                }
            }
            if (nId > 0) {
                // For a single session the key is built from sStudentNo as passed, so the entry is
                // found only when the caller gives that session's student number.
                removeCache((List) m_hmAllDomain.get(sDomainName + '-' + sStudentNo), "SessionID",
                        nId);
            } else {
                m_hmAllDomain.remove(sDomainName + '-' + sStudentNo);
            }
        }
        return nRet;
    }

    public boolean updateBookmark(String sDomainName, int nID, String sBookmarks) {
        // A null bookmark is stored as an empty string; true is returned only when at least one
        // row was updated.
        if (sBookmarks == null) {
            sBookmarks = "";
        }
        String sUpdateSql = "update ExamSession set " + "Bookmark='"
                + sBookmarks.replaceAll("'", "``") + "' where SessionID=" + nID;
        return updateItem(sDomainName, sUpdateSql) > 0;
    }

    public static List getAll(String sDomainName, String sStudentNo, boolean bReload) {
        List ltArray = (List) m_hmAllDomain.get(sDomainName + '-' + sStudentNo);
        // A missing entry or bReload queries the table and replaces the cached list, ordered by
        // SessionID descending.
        if (ltArray == null || bReload) {
            ExamSession db = new ExamSession();
            String sSql = "select * from ExamSession where StudentNo='"
                    + String.valueOf(sStudentNo).replaceAll("'", "``")
                    + "' order by SessionID DESC";
            ltArray = db.getList(sDomainName, sSql, true, ExamSessionInfo.class);
            m_hmAllDomain.put(sDomainName + '-' + sStudentNo, ltArray);
        }
        return ltArray;
    }

    public static ExamSessionInfo getInfo(String sDomainName, int nSectionId, String sStudentNo) {
        List ltSession = getAll(sDomainName, sStudentNo, false);
        ExamSessionInfo info;
        for (int i = 0; ltSession != null && i < ltSession.size(); ++i) {
            info = (ExamSessionInfo) ltSession.get(i);
            // Student numbers are compared without regard to case.
            if (info.SectionID == nSectionId && sStudentNo.equalsIgnoreCase(info.StudentNo)) {
                return info;
            }

        }
        // init an info
        info = ExamSessionInfo.getInstance(true);
        info.Name = Utilities.getUniqueId(8);
        info.SectionID = nSectionId;
        info.StudentNo = sStudentNo;

        return info;
    }
}
