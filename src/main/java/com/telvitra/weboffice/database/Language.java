package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.LanguageInfo;

import java.util.List;

public class Language extends DataCenter {

	public static final String TABLE_NAME	= "Languages";
	private static List m_ltLanguage;

	public Language() {
	}
	
	public static List getList() {
		// Loaded only on the first call and never refreshed, always from one fixed domain name.
		if(m_ltLanguage == null) {
			Language lg = new Language();
			String sSql = "SELECT * FROM " + TABLE_NAME + " ORDER BY LangID";
			m_ltLanguage = lg.getList("manage.telvitra.com", sSql, true, LanguageInfo.class);
		}
		
		return m_ltLanguage;
	}
}
