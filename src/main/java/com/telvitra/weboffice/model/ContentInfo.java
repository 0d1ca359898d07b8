/*
 * Public-field record for a piece of content with name, title, type, text, upload file, link,
 * display flag, event date and owning MemberID, plus a typed getInstance over the inherited
 * factory.
 */
package com.telvitra.weboffice.model;

public class ContentInfo extends BasicInfo {
	public int ContentID = -1;
	public String Name;
	public String Title;
	public short Type = 0;
	public String Text;
	public String UploadFile;
	public String LinkUrl;
	public short Display = 0;
	public String EventDate;
	public int MemberID;
	public String CreateDate;
	public String ModifyDate;

	public static ContentInfo getInstance(boolean bInitial) {
		return (ContentInfo) getInstance(ContentInfo.class, bInitial);
	}
}
