// Stand-in for Omniserve's data library (com.omniserve.dbengine): table CommunityProxyClient.
package com.omniserve.dbengine.database;

import com.omniserve.dbengine.model.CommunityProxyClientInfo;

public class CommunityProxyClient extends CommunityData<CommunityProxyClientInfo>
{
    public CommunityProxyClient()
    {
        super("CommunityProxyClient", "ClientID", CommunityProxyClientInfo.class);
    }

    // The number of clients connected through the proxy server, -1 on error
    public int getTotal(String sDomainName, int nServerId)
    {
        return getTotal(sDomainName, m_sTable, "ServerID=" + nServerId);
    }
}
