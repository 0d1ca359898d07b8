// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunityProxyServer.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunityProxyServerInfo;

public class CommunityProxyServer extends CommunityData<CommunityProxyServerInfo>
{
    public CommunityProxyServer()
    {
        super("CommunityProxyServer", "ServerID", CommunityProxyServerInfo.class);
    }

    // A second server on the same Host and Port is refused (ERROR_ITEMEXISTED)
    public CommunityProxyServerInfo addItem(String sDomainName, CommunityProxyServerInfo info)
    {
        String sUnique = equal("Host", info.Host);
        return setRow(sDomainName, info, sUnique == null ? null : sUnique + " and Port=" + info.Port, true);
    }

    public CommunityProxyServerInfo updateItem(String sDomainName, CommunityProxyServerInfo info)
    {
        return updateRow(sDomainName, info);
    }

    public int deleteItem(String sDomainName, int nServerId)
    {
        return deleteRows(sDomainName, "ServerID=" + nServerId);
    }
}
