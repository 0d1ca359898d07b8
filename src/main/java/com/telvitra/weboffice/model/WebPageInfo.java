package com.telvitra.weboffice.model;

public class WebPageInfo extends BasicInfo {

	public int PageID;
	public int MemberID;
	public String Name;
	public String Title;
	public String Content;
	public String LinkUrl;	
	public int UploadFileID;
	public String EmbedCode;	//embed file code
	public String FileStorage;	//embed file storage
	public int CategoryID;
	public String Attributes;	//CSV strings, e.g. cols,rows
	public short Width;
	public short Height;
	public byte Type;
	public byte Style;
	public byte ShowWay;		//display location
	public int Place;
	public byte UseFrame;
	public byte AccessMode;
	public byte ShowMenuLink;
	//members only fields
	public String CreateDate;
	
	public String m_Action;	//for update
	
	public static WebPageInfo getInstance(boolean bInitial)
	{
		return (WebPageInfo) getInstance(WebPageInfo.class, bInitial);
	}
}
