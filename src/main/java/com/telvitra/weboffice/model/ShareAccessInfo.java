/*
 * Holds one share-access record as public fields; getInstance passes its own class and flag to the
 * inherited factory and casts the result back.
 */
package com.telvitra.weboffice.model;

public class ShareAccessInfo extends BasicInfo {

	public int ShareID;
	public int MemberID;
	public byte Type;
	public String Title;
	public String Data; //Base64 string
	public int KeyId;
	public byte AccessMode;
	public String UnlockCode;	//encrypted string
	public int Status;
	public String ExpireDate;
	public String CreateDate;  
	
	public static ShareAccessInfo getInstance(boolean bInitial)
	{
		return (ShareAccessInfo) getInstance(ShareAccessInfo.class, bInitial);
	}
}
