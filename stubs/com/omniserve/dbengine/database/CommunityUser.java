// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunityUser.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunityUserInfo;

public class CommunityUser extends CommunityData<CommunityUserInfo>
{
    // The tables that keep rows of a member (column UserID)
    private final static String USER_TABLES = "CommunityQuota,CommunityStorage,CommunitySubdomain,CommunitySubsite,"
        + "CommunityWebsite,CommunityProxyClient,CommunityUsage,CommunityPayPal";

    public CommunityUser()
    {
        super("CommunityUser", "UserID", CommunityUserInfo.class);
    }

    // The member nUserId, or when it is -1 the one with the e-mail sEmail, or else with the code sUserCode
    public CommunityUserInfo getItem(String sDomainName, int nUserId, String sEmail, String sUserCode)
    {
        if (nUserId != -1)
            return getRow(sDomainName, nUserId);
        return getRow(sDomainName, sEmail != null ? equal("Email", sEmail) : equal("UserCode", sUserCode));
    }

    public CommunityUserInfo getProfile(String sDomainName, int nUserId, String sUserCode)
    {
        return getItem(sDomainName, nUserId, null, sUserCode);
    }

    // An e-mail belongs to one member: a second one is refused (ERROR_ITEMEXISTED)
    public CommunityUserInfo setItem(String sDomainName, CommunityUserInfo info, boolean bAdd)
    {
        return setRow(sDomainName, info, equal("Email", info.Email), bAdd);
    }

    // The member as it was before it was deleted, null when there is none or on error
    public CommunityUserInfo deleteItem(String sDomainName, int nUserId)
    {
        CommunityUserInfo info = getRow(sDomainName, nUserId);
        if (info == null || deleteRows(sDomainName, "UserID=" + nUserId) <= 0)
            return null;
        return info;
    }

    // "Quota: 1, Storage: 0, ..." the member's rows in each of sTables (comma list; null: all the member tables)
    public String getTotalItemsOfTables(String sDomainName, int nUserId, String sTables)
    {
        String[] arTable = (sTables == null ? USER_TABLES : sTables).split(",");
        StringBuffer sbRet = new StringBuffer();
        for (int i = 0; i < arTable.length; i++)
        {
            sbRet.append(i > 0 ? ", " : "").append(arTable[i].trim().replaceFirst("^Community", "")).append(": ")
                .append(getTotal(sDomainName, arTable[i].trim(), "UserID=" + nUserId));
        }
        return sbRet.toString();
    }
}
