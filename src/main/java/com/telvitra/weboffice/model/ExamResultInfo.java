/*
 * Public-field record joining a session, question and chosen choice by ID with a reason text;
 * ResultID starts at -1.
 */
package com.telvitra.weboffice.model;

public class ExamResultInfo extends BasicInfo {
	public int ResultID = -1;
	public int ChoiceID;
	public int QuestionID;
	public int SessionID;
	public String ChoiceReason;

	public static ExamResultInfo getInstance(boolean bInitial) {
		return (ExamResultInfo) getInstance(ExamResultInfo.class, bInitial);
	}
}
