/*
 * Public-field passage record belonging to a section by SectionID, holding content, Cols and Items
 * counts, colors, a Random short and MaxNum, with a typed getInstance over the inherited factory.
 */
package com.telvitra.weboffice.model;

public class ExamPassageInfo extends BasicInfo {
	public int PassageID = -1;
	public String Name;
	public int SectionID;
	public String Content;
	public int Cols;
	public int Items;
	public short Lable;
	public String ForeColor;
	public String BackColor;
	public short Random;
	public int MaxNum;
	public short Active;
	public String CreateDate;

	public static ExamPassageInfo getInstance(boolean bInitial) {
		return (ExamPassageInfo) getInstance(ExamPassageInfo.class, bInitial);
	}
}
