// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunitySubsite.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunitySubsiteInfo;

import java.util.List;

public class CommunitySubsite extends CommunityData<CommunitySubsiteInfo>
{
    public CommunitySubsite()
    {
        super("CommunitySubsite", "SiteID", CommunitySubsiteInfo.class);
    }

    // The new SiteID (set in info; with bReload info is read back as stored), -1 on error
    public int addItem(String sDomainName, CommunitySubsiteInfo info, boolean bReload)
    {
        return addRow(sDomainName, info, null, bReload);
    }

    // The row as stored with bReload, else info; null on error
    public CommunitySubsiteInfo updateItem(String sDomainName, CommunitySubsiteInfo info, boolean bReload)
    {
        CommunitySubsiteInfo newInfo = updateRow(sDomainName, info);
        return bReload || newInfo == null ? newInfo : info;
    }

    public int deleteItem(String sDomainName, int nSiteId)
    {
        return deleteRows(sDomainName, "SiteID=" + nSiteId);
    }

    public List getList(String sDomainName)
    {
        return getList(sDomainName, "select * from " + m_sTable + " order by SiteID", false, CommunitySubsiteInfo.class);
    }
}
