/*
 * Public-field record with case number, first and last name, email, account, type, question,
 * content, Talker and start and finish dates, plus a typed getInstance.
 */
package com.telvitra.weboffice.model;

public class LiveChatInfo extends BasicInfo {
	public int LiveID = -1;
	public String CaseNo;
	public String FirstName;
	public String LastName;
	public String EMail;
	public String Account;
	public String Type;
	public String Question;
	public String Content;
	public String Talker;
	public String StartDate;
	public String FinishDate;

	public static LiveChatInfo getInstance(boolean bInitial) {
		return (LiveChatInfo) getInstance(LiveChatInfo.class, bInitial);
	}

}
