/*
 * Public-field record pairing a LayoutID and LangID, both starting at -1, with a name and property
 * file.
 */
package com.telvitra.weboffice.model;

public class LanguageInfo extends BasicInfo {
	public int LayoutID = -1;
	public int LangID = -1;
	public String Name;
	public String PropertyFile;
	public String CreatDate;

	public static LanguageInfo getInstance(boolean bInitial) {
		return (LanguageInfo) getInstance(LanguageInfo.class, bInitial);
	}
}
