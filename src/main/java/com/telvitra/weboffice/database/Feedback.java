/*
 * Stores and reads FeedBack rows per domain through DataCenter helpers; the cache map is only
 * passed to the superclass constructor and is not used here. setItem, which addNew calls with bAdd
 * true, writes the row and then reads it back by EMail when adding or by FeedID when updating. It
 * returns null if the write fails. deleteItem deletes by FeedID.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.FeedbackInfo;

import java.util.Map;

public class Feedback extends DataCenter {
    public static final String TABLE_NAME = "FeedBack";

    public Feedback(Map hmCache) {
        super(hmCache);
    }

    public FeedbackInfo setItem(String sDomainName, FeedbackInfo info, boolean bAdd) {

        String sCondition = null;
        if (!bAdd) {
            sCondition = "FeedID=" + info.FeedID;
        } else {
            // A null EMail becomes the text null through string concatenation, so the condition
            // reads EMail='null'.
            sCondition = "EMail='"
                    + (info.EMail == null ? null : info.EMail.replaceAll("'", "``")) + "'";

        }

        if (!setItem(sDomainName, info, Feedback.TABLE_NAME, sCondition, bAdd)) {
            return null;
        }

        FeedbackInfo newInfo;
        if (bAdd) {
            // This reads the row back by the same EMail used in the write condition.
            newInfo = getItem(sDomainName, -1, info.EMail);
        } else {
            newInfo = getItem(sDomainName, info.FeedID, null);
        }

        return newInfo;
    }

    public FeedbackInfo getItem(String sDomainName, int nID, String sEMail) {
        String sSql;
        // An nID of -1 selects the lookup by EMail, and a null sEMail matches the text 'null'.
        if (nID != -1) {
            sSql = "Select * from FeedBack where FeedID=" + nID;
        } else {
            sSql = "Select * from FeedBack where EMail='"
                    + (sEMail == null ? null : sEMail.replaceAll("'", "``")) + "'";
        }
        return (FeedbackInfo) getItem(sDomainName, sSql, new FeedbackInfo());
    }

    public FeedbackInfo addNew(String sDomainName, FeedbackInfo info) {
        FeedbackInfo newInfo = setItem(sDomainName, info, true);
        return newInfo;
    }

    /**
     * Deletes items
     */
    public int deleteItem(String sDomainName, int nFeedId) {
        String sDeleteSql = "delete from FeedBack where FeedID=" + nFeedId;
        // Unlike ExamSection, no cache is updated; the return value is whatever the DataCenter
        // delete reports.
        int nRet = deleteItem(sDomainName, sDeleteSql);
        return nRet;
    }
}
