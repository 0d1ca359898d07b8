/*
 * Adds or updates a member setting and returns the row read back by SetID, or null when the write
 * fails. An added setting is checked by Name and takes the new id that setItem2 returns.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MemberSettingInfo;

public class MemberSetting extends DataCenter
{
    public static final String TABLE_NAME = "MemberSetting";

    public MemberSettingInfo setItem(String sDomainName, MemberSettingInfo info, boolean bAdd)
    {
        String sCondition;
        if (bAdd)
            sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
        else
            sCondition = "SetID=" + info.SetID;
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, bAdd);
        if (nId <= 0)
            return null;
        if (bAdd)
            info.SetID = nId;
        String sSql = "select * from " + TABLE_NAME + " where SetID=" + info.SetID;
        return (MemberSettingInfo)getItem(sDomainName, sSql, new MemberSettingInfo());
    }
}
