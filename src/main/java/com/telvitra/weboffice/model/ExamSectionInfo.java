/*
 * Public-field exam section record with display position, background color and image, Random
 * short, MaxNum, MaxTime and a GradeRanges string, plus a typed getInstance over the inherited
 * factory.
 */
package com.telvitra.weboffice.model;

public class ExamSectionInfo extends BasicInfo {
	public int SectionID = -1;
	public String Name;
	public String Description;
	public short ShowPos;
	public String BackColor;
	public String BackImage;
	public short Random;
	public int MaxNum;
	public int MaxTime;
	public String GradeRanges;
	public short Active;
	public String CreateDate;

	public static ExamSectionInfo getInstance(boolean bInitial) {
		return (ExamSectionInfo) getInstance(ExamSectionInfo.class, bInitial);
	}
}
