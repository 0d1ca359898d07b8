// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityProxyClient, a member connected through a proxy server.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityProxyClientInfo extends BasicInfo {
	public int ClientID;
	public int ServerID;
	public int UserID;
	public String ClientIP;
	public String CreateDate;
}
