/*
 * Keeps one live chat settings record per domain and caches it in a static synchronized map keyed
 * by domain name. getSettingInfo answers from that cache, otherwise reads the table, and when no
 * row exists it builds default settings, inserts them and caches whatever results. setItem writes
 * through the inherited setItem, re-reads the row and refreshes the cache, while updateContent
 * runs a raw update and leaves the cache as it is.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.LiveSettingInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LiveChatSetting extends DataCenter
{    
    public static final String TABLE_NAME = "LiveChatSetting";

    /**
     * Values are LiveSettingInfo objects, and callers receive the cached instance itself.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    public LiveSettingInfo setItem(String sDomainName, LiveSettingInfo info, boolean boolInsert)
    {
        String sCondition = null;
        // Inserts pass no condition, and updates target the existing row by SetID.
        if (!boolInsert) {
            sCondition = "SetID=" + info.SetID;
        }
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, boolInsert)) {
            return null;
        }
        // The row is read back rather than returning the passed info, so the cache holds what the
        // table now contains.
        LiveSettingInfo newInfo = getItem(sDomainName, -1);
        if (newInfo != null) {
            m_hmAllDomain.put(sDomainName, newInfo);
        }
        return newInfo;
    }    

    public LiveSettingInfo getItem(String sDomainName, int nConfigID)
    {
        // The select has no where clause and nConfigID is never used, so every call reads the same
        // table whatever ID is passed.
        String sSql = "select * from " + TABLE_NAME;
        LiveSettingInfo info = (LiveSettingInfo)getItem(sDomainName, sSql, new LiveSettingInfo());
        return info;
    }
    
    
    public boolean updateContent(String sDomainName, String sSet)
    {
        String sUpdateSql = "update " + TABLE_NAME + " set " + sSet;
        return updateItem(sDomainName, sUpdateSql) > 0;
    }
    
 
    public static LiveSettingInfo getSettingInfo(String sDomainName)
    {
        LiveSettingInfo info = (LiveSettingInfo)m_hmAllDomain.get(sDomainName);
        if (info != null) {
            return info;
        }
        LiveChatSetting lcs = new LiveChatSetting();
        info = lcs.getItem(sDomainName, -1);
        // A domain with no stored row gets defaults for colours, font sizes, bold and italic
        // flags, messages, a Timeout and MaxSession of 10, and English.
        if (info == null) {
            info = LiveSettingInfo.getInstance(true);
            info.BackColor = "#ffffff";
            info.TitleText = "Live Chat Session";
            info.TitleColor = "#ff7f50";
            info.TitleSize = 4;
            info.TitleFont = null;
            info.TitleBold = 1;
            info.TitleItalic = 0;
            info.ShowTime = 1;
            info.ShowLeftArea = 1;
            info.LogoImage = null;
            info.Description = "Operating Hours:<br/>";
            info.Description += "Monday - Friday 8 a.m. to 5 p.m. PST<br />";
            info.Description += "Please have your account information ready before starting the chat.";
       
            info.DescColor = "#000000";
            info.DescFont = null;
            info.DescSize = 3;
            info.DescBold = 0;
            info.DescItalic = 1;
            
            info.QuestionColor = "#2f4f4f";
            info.QuestionFont = null;
            info.QuestionSize = 3;
            info.QuestionBold = 0;
            info.QuestionItalic = 0;
            
            info.AnswerColor = "#000000";
            info.AnswerFont = null;
            info.AnswerSize = 3;
            info.AnswerBold = 0;
            info.AnswerItalic = 0;
            
            info.Welcome = "Welcome to use our live chat service. A representative will be with you in a moment";
            info.GoodBye = "Bye, you have a nice day! See you next time.";
            info.Timeout = 10;
            info.MaxSession = 10;
            info.Language = "en";

            // If the insert or the read-back fails, the unsaved defaults are still cached below,
            // so later calls return them without trying the insert again.
            LiveSettingInfo newInfo = lcs.setItem(sDomainName, info, true);
            if (newInfo != null) {
                info = newInfo;
            }
        }
        m_hmAllDomain.put(sDomainName, info);
        return info;
    }
    

}
