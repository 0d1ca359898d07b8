// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunitySubdomain.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.entry.Service;
import com.omniserve.dbengine.model.CommunitySubdomainInfo;
import com.omniserve.dbengine.model.CommunityUserInfo;

public class CommunitySubdomain extends CommunityData<CommunitySubdomainInfo>
{
    public CommunitySubdomain()
    {
        super("CommunitySubdomain", "SubID", CommunitySubdomainInfo.class);
    }

    // A sub domain Name is taken once: a second one is refused (ERROR_ITEMEXISTED)
    public CommunitySubdomainInfo setItem(String sDomainName, CommunitySubdomainInfo info, boolean bAdd)
    {
        return setRow(sDomainName, info, equal("Name", info.Name), bAdd);
    }

    // The sub domain nSubId, or when it is -1 the one named sName
    public CommunitySubdomainInfo getItem(String sDomainName, int nSubId, String sName)
    {
        return getRow(sDomainName, nSubId != -1 ? "SubID=" + nSubId : equal("Name", sName));
    }

    // The sub domain that the member's own domain sCName points to
    public CommunitySubdomainInfo getItemByCName(String sDomainName, String sCName)
    {
        return getRow(sDomainName, equal("CName", sCName));
    }

    // The home page of the member with the e-mail sEmail, null when there is none
    public String getHomeUrl(String sEmail)
    {
        CommunityUserInfo info = new CommunityUser().getItem(Service.getDomainName(), -1, sEmail, null);
        if (info == null)
            return null;
        return "http://home." + Service.getDomain() + "/" + info.UserCode + "/index.html";
    }

    public int deleteItem(String sDomainName, int nSubId)
    {
        return deleteRows(sDomainName, "SubID=" + nSubId);
    }
}
