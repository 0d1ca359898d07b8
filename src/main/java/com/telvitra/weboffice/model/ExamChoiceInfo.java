/*
 * Public-field answer-choice record tied to a question through QuestionID, holding a RightChoice
 * short, content and solution.
 */
package com.telvitra.weboffice.model;

public class ExamChoiceInfo extends BasicInfo {
	public int ChoiceID = -1;
	public String Name;
	public short RightChoice;
	public String Content;
	public String Solution;
	public int QuestionID;
	public String CreateDate;

	public static ExamChoiceInfo getInstance(boolean bInitial) {
		return (ExamChoiceInfo) getInstance(ExamChoiceInfo.class, bInitial);
	}
}
