/*
 * Public-field display settings: colors, fonts, sizes and bold and italic shorts for title,
 * description, question and answer text, plus logo, welcome and goodbye text, Timeout, MaxSession,
 * language and a day and time schedule; getInstance casts the inherited factory's result.
 */
package com.telvitra.weboffice.model;

public class LiveSettingInfo extends BasicInfo {
	public int SetID = -1;
	public String BackColor;
	public String TitleText;
	public String TitleColor;
	public String TitleFont;
	public int TitleSize;
	public short TitleBold;
	public short TitleItalic;
	public short ShowTime;
	public short ShowLeftArea;
	public String LogoImage;
	public String Description;
	public String DescColor;
	public String DescFont;
	public int DescSize;
	public short DescBold;
	public short DescItalic;
	public String QuestionColor;
	public String QuestionFont;
	public int QuestionSize;
	public short QuestionBold;
	public short QuestionItalic;
	public String AnswerColor;
	public String AnswerFont;
	public int AnswerSize;
	public short AnswerBold;
	public short AnswerItalic;
	public String Welcome;
	public String GoodBye;
	public int Timeout;
	public int MaxSession;
	public String Language;
	/**
	 * Schedule is a short kept beside the DayFrom/DayTo and TimeFrom/TimeTo strings, so days and
	 * times are held as text, not as date types.
	 */
	public short Schedule;
	public String DayFrom;
	public String DayTo;
	public String TimeFrom;
	public String TimeTo;
	public String CreateDate;

	public static LiveSettingInfo getInstance(boolean bInitial) {
		return (LiveSettingInfo) getInstance(LiveSettingInfo.class, bInitial);
	}
}
