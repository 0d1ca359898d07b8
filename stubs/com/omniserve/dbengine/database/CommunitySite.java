// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunitySite.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunitySiteInfo;

public class CommunitySite extends CommunityData<CommunitySiteInfo>
{
    public CommunitySite()
    {
        super("CommunitySite", "SiteID", CommunitySiteInfo.class);
    }

    // The settings of the community site kept in the domain's database: its first row
    public static CommunitySiteInfo getSiteInfo(String sDomainName)
    {
        return new CommunitySite().getRow(sDomainName, "SiteID>0 order by SiteID");
    }

    // Adds info when it has no SiteID yet (CommunitySiteBean.update passes false for a new site too), else updates its row
    public CommunitySiteInfo setItem(String sDomainName, CommunitySiteInfo info, boolean bAdd)
    {
        return setRow(sDomainName, info, null, bAdd || info.SiteID <= 0);
    }
}
