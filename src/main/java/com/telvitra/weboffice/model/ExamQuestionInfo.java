/*
 * Public-field question record belonging to a passage by PassageID, with score, a ChoiceID,
 * content, guide and font styling, plus a typed getInstance.
 */
package com.telvitra.weboffice.model;

public class ExamQuestionInfo extends BasicInfo {
	public int QuestionID = -1;
	public String Name;
	public int PassageID;
	public int Score;
	public int ChoiceID;
	public String Content;
	public String Guide;
	public String ForeColor;
	public String Font;
	public int Size;
	public short Active;
	public String CreateDate;

	public static ExamQuestionInfo getInstance(boolean bInitial) {
		return (ExamQuestionInfo) getInstance(ExamQuestionInfo.class, bInitial);
	}
}
