/*
 * Stores LiveChat records for a domain through DataCenter, using a cache map that is handed to the
 * constructor. A row is identified either by its LiveID or by its CaseNo. setItem writes and then
 * reads the row back, addNew only inserts, and finishChat closes a chat by writing its talkers,
 * content and finish time to every row with that CaseNo.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.LiveChatInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Map;

public class LiveChat extends DataCenter
{
    public static final String TABLE_NAME = "LiveChat";
    
    public LiveChat(Map hmCache)
    {
        super(hmCache);
    }
    
    public LiveChatInfo setItem(String sDomainName, LiveChatInfo info, boolean boolInsert)
    {
            String sCondition = null;
            if (!boolInsert) {
                sCondition = "LiveID=" + info.LiveID;
            } else {
                sCondition = "CaseNo='" + info.CaseNo + "'";
            }
            if (!setItem(sDomainName, info, TABLE_NAME, sCondition, boolInsert)) {
                return null;
            }
            LiveChatInfo newInfo;
            if (boolInsert) {
                // After an insert, the row is read back by CaseNo so the returned object carries
                // the LiveID the table assigned. An update reads it back by LiveID.
                newInfo = getItem(sDomainName, -1, info.CaseNo);
            } else {
                newInfo = getItem(sDomainName, info.LiveID, null);
            }
            
            return newInfo;
    }    

    public LiveChatInfo getItem(String sDomainName, int nID, String sCaseNo)
    {
        String sSql;
        if (nID != -1) {
            sSql = "Select * from " + TABLE_NAME + " where LiveID=" + nID;
        } else  {
            // A lookup by CaseNo passes the value through Utilities.getEncodeDBContent before it
            // goes into the SQL literal.
            sSql = "Select * from " + TABLE_NAME + " where CaseNo='" + Utilities.getEncodeDBContent(sCaseNo) + "'";
        }
        LiveChatInfo info = (LiveChatInfo)getItem(sDomainName, sSql, new LiveChatInfo());
        return info;
    }    
 
    
    public boolean addNew(String sDomainName, LiveChatInfo info)
    {
        // Inserts with a null condition and returns only whether the write succeeded, without
        // reading the row back.
        return setItem(sDomainName, info, TABLE_NAME, null, true);
    }    
        
    public boolean finishChat(String sDomainName, String sCaseNo, String sTalkers, String sChatContent)
    {
        // Only CaseNo, Talker, FinishDate and Content are set here. Which other fields of the
        // instance reach the table is decided by the inherited setItem.
        LiveChatInfo info = LiveChatInfo.getInstance(true);
        info.CaseNo = sCaseNo;
        info.Talker = sTalkers;
        info.FinishDate = Utilities.getTodayDateTime();
        info.Content = sChatContent;
        
        // The update is located by CaseNo, so every row that shares that case number receives
        // these values.
        String sCondition = "CaseNo='" + Utilities.getEncodeDBContent(sCaseNo) + "'";
        boolean bOK = setItem(sDomainName, info, TABLE_NAME, sCondition, false);
        return bOK;
    }    
    
    public int deleteItem(String sDomainName, int nID)
    {
        String sDeleteSql = "delete from " + TABLE_NAME + " where LiveID=" + nID;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        return nRet;
    }    


}
