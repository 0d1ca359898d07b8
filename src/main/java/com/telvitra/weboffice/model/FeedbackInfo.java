/*
 * Public-field feedback record with sender contact, content, response, type, a Public short,
 * dates, a CustomizedFields string and MemberID, plus a typed getInstance.
 */
package com.telvitra.weboffice.model;

public class FeedbackInfo extends BasicInfo {
	public int FeedID = -1;
	public String Yourname;
	public String Phone;
	public String EMail;
	public String Content;
	public String Response;
	public String Sender;
	public String Type;
	public short Public;
	public String CreateDate;
	public String ResponseDate;
	public String CustomizedFields;
	public int MemberID;

	public static FeedbackInfo getInstance(boolean bInitial) {
		return (FeedbackInfo) getInstance(FeedbackInfo.class, bInitial);
	}
}
