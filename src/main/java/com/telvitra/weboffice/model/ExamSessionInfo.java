/*
 * Public-field session record holding a student number, SectionID and Bookmark string with create
 * and modify dates; SessionID starts at -1.
 */
package com.telvitra.weboffice.model;

public class ExamSessionInfo extends BasicInfo {
	public int SessionID = -1;
	public String Name;
	public String StudentNo;
	public int SectionID;
	public String Bookmark;
	public String CreateDate;
	public String ModifyDate;

	public static ExamSessionInfo getInstance(boolean bInitial) {
		return (ExamSessionInfo) getInstance(ExamSessionInfo.class, bInitial);
	}
}
