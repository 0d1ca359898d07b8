/*
 * Public-field link page record with title, type, content, upload file and its ID, link URL,
 * Attribute, Postion, an int Sequence and Active and CanDelete shorts, plus a typed getInstance.
 */
package com.telvitra.weboffice.model;

public class LinkPageInfo extends BasicInfo {
	public int LinkID;
	public String Name;
	public String Title;
	public short Type;
	public String Content;
	public String UploadFile;
	public String LinkUrl;
	public int MemberID;
	public int UploadFileID;
	public short Attribute;
	public short Postion;
	public int Sequence;
	public short Active;
	public short CanDelete;
	public String CreateDate;

	public static LinkPageInfo getInstance(boolean bInitial) {
		return (LinkPageInfo) getInstance(LinkPageInfo.class, bInitial);
	}
}
