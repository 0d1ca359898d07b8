// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunityQuota.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunityQuotaInfo;

public class CommunityQuota extends CommunityData<CommunityQuotaInfo>
{
    public CommunityQuota()
    {
        super("CommunityQuota", "QuotaID", CommunityQuotaInfo.class);
    }

    public CommunityQuotaInfo getItem(String sDomainName, int nQuotaId)
    {
        return getRow(sDomainName, nQuotaId);
    }

    // A member has one quota: a second one is refused (ERROR_ITEMEXISTED)
    public CommunityQuotaInfo setItem(String sDomainName, CommunityQuotaInfo info, boolean bAdd)
    {
        return setRow(sDomainName, info, "UserID=" + info.UserID, bAdd);
    }

    // Deletes the quota nQuotaId, or when it is -1 the quotas of the member nUserId
    public int deleteItem(String sDomainName, int nQuotaId, int nUserId)
    {
        return deleteRows(sDomainName, nQuotaId != -1 ? "QuotaID=" + nQuotaId : "UserID=" + nUserId);
    }
}
