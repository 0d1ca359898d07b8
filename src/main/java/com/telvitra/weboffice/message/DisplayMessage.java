package com.telvitra.weboffice.message;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Numbered messages and labels shown to users, in the site's language
 * (messages*.properties next to this class; English is the default).
 */
public class DisplayMessage
{
	private static final String BUNDLE_NAME = "com.telvitra.weboffice.message.messages";

	public static String getMessage(int nMsgNo, Object objArg)
	{
		return getMessage(null, nMsgNo, objArg);
	}

	/**
	 * @param sLanguage  language_region such as en_US, null for the default
	 * @param objArg     replaces %s in the text when not null
	 */
	public static String getMessage(String sLanguage, int nMsgNo, Object objArg)
	{
		String sMsg = getText(sLanguage, "" + nMsgNo);
		if (objArg != null)
			sMsg = sMsg.replace("%s", objArg.toString());
		return sMsg;
	}

	// The label as the charset of the document it goes into can show it
	public static String getLabelText(String sCharset, String sKey)
	{
		Charset charset = Charset.forName(sCharset);
		return new String(getText(null, sKey).getBytes(charset), charset);
	}

	private static String getText(String sLanguage, String sKey)
	{
		Locale locale = (sLanguage == null) ? Locale.US : Locale.forLanguageTag(sLanguage.replace('_', '-'));
		ResourceBundle messages = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		return messages.containsKey(sKey) ? messages.getString(sKey) : sKey;
	}
}
