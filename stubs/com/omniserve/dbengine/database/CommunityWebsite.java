// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunityWebsite.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunityWebsiteInfo;

public class CommunityWebsite extends CommunityData<CommunityWebsiteInfo>
{
    public CommunityWebsite()
    {
        super("CommunityWebsite", "SiteID", CommunityWebsiteInfo.class);
    }

    // The new SiteID (set in info; with bReload info is read back as stored), -1 on error
    public int addItem(String sDomainName, CommunityWebsiteInfo info, boolean bReload)
    {
        return addRow(sDomainName, info, null, bReload);
    }

    // The row as stored with bReload, else info; null on error
    public CommunityWebsiteInfo updateItem(String sDomainName, CommunityWebsiteInfo info, boolean bReload)
    {
        CommunityWebsiteInfo newInfo = updateRow(sDomainName, info);
        return bReload || newInfo == null ? newInfo : info;
    }

    public int deleteItem(String sDomainName, int nSiteId)
    {
        return deleteRows(sDomainName, "SiteID=" + nSiteId);
    }
}
