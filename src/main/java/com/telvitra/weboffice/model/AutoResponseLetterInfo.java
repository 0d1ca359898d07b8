/*
 * Holds one letter linked by AutoID, with subject, content, day and a String of attachment ids, as
 * public fields; built through BasicInfo.
 */
package com.telvitra.weboffice.model;

public class AutoResponseLetterInfo extends BasicInfo
{
	public int LetterID = -1;
	public int AutoID;
	public String Name;
	public String Subject;
	public String Content;
	public int Day;
	public String AttachmentIds;
	public String CreateDate;

	public static AutoResponseLetterInfo getInstance(boolean bInitial)
	{
		return (AutoResponseLetterInfo)getInstance(AutoResponseLetterInfo.class, bInitial);
	}
}
