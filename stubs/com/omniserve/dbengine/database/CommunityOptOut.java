// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunityOptOut.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunityOptOutInfo;

public class CommunityOptOut extends CommunityData<CommunityOptOutInfo>
{
    public CommunityOptOut()
    {
        super("CommunityOptOut", "OutID", CommunityOptOutInfo.class);
    }

    public int deleteItem(String sDomainName, int nOutId)
    {
        return deleteRows(sDomainName, "OutID=" + nOutId);
    }
}
