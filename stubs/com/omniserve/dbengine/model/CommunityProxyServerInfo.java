// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityProxyServer.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityProxyServerInfo extends BasicInfo {
	public int ServerID;
	public String Name;
	public String Host;
	public int Port;
	public short Active;
	public String CreateDate;

	public static CommunityProxyServerInfo getInstance(boolean bInitial) {
		return (CommunityProxyServerInfo) getInstance(CommunityProxyServerInfo.class, bInitial);
	}
}
