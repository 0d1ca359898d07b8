/*
 * Gathers static helpers for a servlet web application: text replacement, HTML, XML, SQL and shell
 * escaping, lenient number parsing, date handling, file and stream copying, zip extraction, shell
 * execution, MIME types and charset conversion. Dates travel mostly as "yyyy-MM-dd HH:mm:ss" text
 * from the shared m_dateFormatter, so they compare correctly as plain strings and callers cut the
 * first 10 characters for the date part. Calendar shifts use roll, which never changes the larger
 * field, so the day, hour and month helpers carry across year ends by hand. The reflection helpers
 * move values between request parameters, maps, property files and the public fields of plain
 * objects through getFieldObjectValue and setFieldObjectValue, which store -1 in a numeric field
 * as "no value" and read it back as null. The charset helpers keep text in a form where each char
 * holds one UTF-8 byte (getISO) and read it back with getUnicode.
 */
package com.telvitra.weboffice.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.rmi.server.UID;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Checksum;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.filefilter.WildcardFileFilter;

import java.util.Base64;

/**
 * Has no state apart from its static fields; getDateTimeByFormat, setDateTimeFormat and
 * sortAnyObjectList are instance methods, and sortAnyObjectList must be one because its comparator
 * is a non-static inner class.
 */
public class Utilities {
	/**
	 * Pattern shared by most date methods here; its fixed 19-character output sorts
	 * chronologically as text, and substring(0, 10) of it is the "yyyy-MM-dd" date part that many
	 * callers cut out.
	 */
	static public SimpleDateFormat m_dateFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Same fields with no separators, so a moment prints as 14 digits in "yyyyMMddHHmmss" order;
	 * within this class only getShortTodayDateTime uses it.
	 */
	static public SimpleDateFormat m_dateShortFormatter = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	public Utilities() {
	}

	/**
	 * Case-insensitive by default: searching for "ab" also replaces "AB" and "aB".
	 */
	public static String replaceContent(String originalString,
			String searchforText, String replacementText) {
		return replaceContent(originalString, searchforText, replacementText,
				false);
	}

	/**
	 * Builds the result by cutting each matched prefix off originalString: the text before the
	 * match plus replacementText is appended, and the search resumes on the remainder. For
	 * ("aXbxc", "x", "-", false) the matches at index 1 and again at 1 give "a-", "b-" and the
	 * tail "c", so "a-b-c". A case-insensitive search compares lowercased copies but always copies
	 * the original characters. A null original returns null; searchforText must not be null.
	 */
	public static String replaceContent(String originalString,
			String searchforText, String replacementText, boolean casesensitive) {
		if (originalString == null) {
			return null;
		}
		StringBuffer strBuf = new StringBuffer();
		int foundPosition;
		if (casesensitive) {
			foundPosition = originalString.indexOf(searchforText);
		} else {
			foundPosition = originalString.toLowerCase().indexOf(
					searchforText.toLowerCase());
		}
		// An empty search string is found at index 0 on every pass and would never shorten the
		// remainder, so the input is returned unchanged here.
		if (searchforText.length() == 0 || foundPosition == -1) {
			return originalString;
		} else {
			while (foundPosition != -1) {
				strBuf.append(originalString.substring(0, foundPosition)
						+ replacementText);
				originalString = originalString.substring(foundPosition
						+ searchforText.length(), originalString.length());

				if (casesensitive) {
					foundPosition = originalString.indexOf(searchforText);
				} else {
					foundPosition = originalString.toLowerCase().indexOf(
							searchforText.toLowerCase());
				}
				// The text after the last match is appended only here, once no further match
				// exists.
				if (foundPosition == -1) {
					strBuf.append(originalString.substring(0, originalString
							.length()));
				}
			}
			return strBuf.toString();
		}
	}

	/**
	 * bHtml true prepares plain text for display: angle brackets, ampersands and both quote kinds
	 * become entities and line breaks become <br>. bHtml false turns the entity forms back into
	 * characters. Null or empty input yields "" through getValue.
	 */
	public static String convertHtml(String sSource, boolean bHtml) {
		if (sSource == null || sSource.length() == 0) {
			return getValue(sSource);
		}

		String sTarget = null;
		if (bHtml) {
			sTarget = replaceContent(sSource, "<", "&lt;", true);
			sTarget = replaceContent(sTarget, ">", "&gt;", true);
			// CRLF pairs are replaced before lone LF, so one Windows line break becomes a single
			// <br> and not a stray CR followed by <br>.
			sTarget = sTarget.replaceAll("\\\r\\\n", "<br>").replaceAll(
					"\\\n", "<br>");
			sTarget = replaceContent(sTarget, "&", "&amp;", true);
			sTarget = replaceContent(sTarget, "'", "&#039;", true);
			sTarget = replaceContent(sTarget, "\"", "&quot;", true);
		} else {
			sTarget = replaceContent(sSource, "&lt;", "<", true);
			sTarget = replaceContent(sTarget, "&gt;", ">", true);
			sTarget = replaceContent(sTarget, "&amp;", "&", true);

			sTarget = replaceContent(sTarget, "&#039;", "'", true);
			sTarget = replaceContent(sTarget, "&apos;", "'", true);
			sTarget = replaceContent(sTarget, "&quot;", "\"", true);
		}

		return sTarget;
	}

	/**
	 * Parses without trimming, unlike getInt and getLong, so " 5" falls back to nDefault; null and
	 * any parse error also give nDefault.
	 */
	public static byte getByte(String sValue, byte nDefault) {
		if (sValue != null) {
			try {
				return Byte.parseByte(sValue);
			} catch (Exception ex) {
			}
		}
		return nDefault;
	}

	/**
	 * Same rules as getByte: no trimming, and null or unparsable text yields nDefault.
	 */
	public static short getShort(String sValue, short nDefault) {
		if (sValue != null) {
			try {
				return Short.parseShort(sValue);
			} catch (Exception ex) {
			}
		}
		return nDefault;
	}

	/**
	 * Trims before parsing, so " 42 " gives 42, while "4.2", an out-of-range value or null gives
	 * nDefault.
	 */
	public static int getInt(String sValue, int nDefault) {
		if (sValue != null) {
			try {
				return Integer.parseInt(sValue.trim());
			} catch (Exception ex) {
			}
		}
		return nDefault;
	}

	/**
	 * Same as getInt for long values: trimmed first, and null or bad text returns lDefault.
	 */
	public static long getLong(String sValue, long lDefault) {
		if (sValue != null) {
			try {
				return Long.parseLong(sValue.trim());
			} catch (Exception ex) {
			}
		}
		return lDefault;
	}

	/**
	 * Has no null check of its own: a null sValue raises NullPointerException at trim inside the
	 * try, which is caught, so the default comes back. " 1.5 " parses to 1.5f.
	 */
	public static float getFloat(String sValue, float fDefault) {
		try {
			return Float.parseFloat(sValue.trim());
		} catch (Exception ex) {
		}
		return fDefault;
	}

	/**
	 * Null, blank or unparsable input returns dDefault through the caught exception; anything
	 * Double.parseDouble accepts after trimming, such as "1e3", is parsed.
	 */
	public static double getDouble(String sValue, double dDefault) {
		try {
			return Double.parseDouble(sValue.trim());
		} catch (Exception ex) {
		}
		return dDefault;
	}

	/**
	 * return a formated datetime, args : datetime : format: yyyy-MM-dd HH:mm:ss
	 */
	public String getDateTimeByFormat(String datetime, String format) {
		// The string is read by getDate position by position, so it must be a 10-character
		// "yyyy-MM-dd" or at least 19 characters of "yyyy-MM-dd HH:mm:ss"; format is any
		// SimpleDateFormat pattern used for the output.
		Date date = getDate(datetime);
		return getDateTimeByFormat(date, format);
	}

	/**
	 * return a formated datetime, args : datetime : long format "yyyy-MM-dd
	 * HH:mm:ss"
	 */
	public String getDateTimeByFormat(long datetime, String format) {
		// datetime is milliseconds since the epoch, rendered in the default time zone with the
		// given pattern.
		Date date = new Date(datetime);
		return getDateTimeByFormat(date, format);
	}

	/**
	 * return a formated datetime, args : datetime : Date format:
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	public String getDateTimeByFormat(Date date, String format) {
		// A new SimpleDateFormat is built per call, so each call can use its own pattern without
		// touching the shared formatters.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * strType selects the style: "F", "L", "M" and "S" join the default-locale date and time forms
	 * of that DateFormat style with a space, "C" uses strFormat as a SimpleDateFormat pattern, and
	 * null or any other code returns Date.toString. All eight formatters are built before the type
	 * is checked.
	 */
	public String setDateTimeFormat(Date d, String strType, String strFormat) {
		DateFormat formatDateFull = DateFormat
				.getDateInstance(DateFormat.FULL);
		DateFormat formatDateLong = DateFormat
				.getDateInstance(DateFormat.LONG);
		DateFormat formatDateMedium = DateFormat
				.getDateInstance(DateFormat.MEDIUM);
		DateFormat formatDateShort = DateFormat
				.getDateInstance(DateFormat.SHORT);
		DateFormat formatTimeFull = DateFormat
				.getTimeInstance(DateFormat.FULL);
		DateFormat formatTimeLong = DateFormat
				.getTimeInstance(DateFormat.LONG);
		DateFormat formatTimeMedium = DateFormat
				.getTimeInstance(DateFormat.MEDIUM);
		DateFormat formatTimeShort = DateFormat
				.getTimeInstance(DateFormat.SHORT);
		if (strType != null && strType.equals("F")) {
			return formatDateFull.format(d) + " " + formatTimeFull.format(d);
		} else if (strType != null && strType.equals("L")) {
			return formatDateLong.format(d) + " " + formatTimeLong.format(d);
		} else if (strType != null && strType.equals("M")) {
			return formatDateMedium.format(d) + " "
					+ formatTimeMedium.format(d);
		} else if (strType != null && strType.equals("S")) {
			return formatDateShort.format(d) + " " + formatTimeShort.format(d);
		} else if (strType != null && strType.equals("C")) {
			SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
			return formatter.format(d);
		} else {
			return d.toString();
		}
	}

	/**
	 * Convert string from sFormat, sDateTime into "yyyy-MM-dd HH:mm:ss"; args :
	 * sFormat="dd/MM/yy" sDateTime="25/02/04" Return : "2004-02-25 00:00:00"
	 */
	public static String convertDate(String sFormat, String sDateTime) {
		// A null sFormat makes parseDate read the input with the standard pattern itself, so such
		// a call only normalises the value.
		Date date = parseDate(sFormat, sDateTime);
		return m_dateFormatter.format(date);
	}

	/**
	 * Convert string from sOldFormat, sDateTime into sNewFormat; args :
	 * sOldFormat="MM/dd/yyyy" sNewFormat="dd/MM/yyyy" sDateTime="02/25/2004"
	 * Return : "25/02/2004"
	 */
	public static String convertDate2(String sOldFormat, String sNewFormat,
			String sDateTime) {
		// A failed parse leaves date null, and formatting it throws; that and any bad pattern is
		// caught, the stack trace printed, and the original sDateTime returned unchanged.
		try {
			Date date = parseDate(sOldFormat, sDateTime);
			SimpleDateFormat dateFormatter = new SimpleDateFormat(sNewFormat);
			return dateFormatter.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sDateTime;
	}

	public static String convertDateToLocale(String sFormat, String sDateTime,
			Locale ll) {
		// Output is "yyyy-MMM-dd" with the month abbreviation in locale ll, while the input is
		// parsed with the default locale.
		Date date = parseDate(sFormat, sDateTime);
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MMM-dd", ll);
		return dateFormatter.format(date);
	}

	public static String convertDateTimeTo(String sDateTime, String sToFormat,
			Locale ll) {
		// Input must follow the standard "yyyy-MM-dd HH:mm:ss" pattern; a null ll formats with the
		// default locale.
		Date date = parseDate("yyyy-MM-dd HH:mm:ss", sDateTime);
		SimpleDateFormat dateFormatter;
		if (ll != null) {
			dateFormatter = new SimpleDateFormat(sToFormat, ll);
		} else {
			dateFormatter = new SimpleDateFormat(sToFormat);
		}

		return dateFormatter.format(date);
	}

	public static String convertDateOnlineSince(String sDateTime, Locale ll) {
		// Only 9-character values, the length of a "dd-MMM-yy" date, are converted, and only when
		// ll's display name is not exactly "English". getDisplayName is rendered in the default
		// locale, so a locale with a country such as Locale.US shows "English (United States)" and
		// is still converted.
		if (getValueLength(sDateTime) == 9 && ll != null
				&& !"English".equalsIgnoreCase(ll.getDisplayName())) {
			return convertDateToLocale("dd-MMM-yy", sDateTime, ll);
		}
		return sDateTime;
	}

	/**
	 * SimpleDateFormat is lenient by default, so an out-of-range field rolls over (a 30th of
	 * February becomes a day in March), and parse ignores text after the part the pattern
	 * consumes. Null input, a bad pattern or a mismatch returns null.
	 */
	public static Date parseDate(String sFormat, String sDateTime) {
		try {
			if (sFormat == null) {
				sFormat = "yyyy-MM-dd HH:mm:ss";
			}

			SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
			return sdf.parse(sDateTime);
		} catch (Exception ex) {
		}
		return null;
	}

	public static String getTimeZoneDateTime() {
		// Current moment rendered in GMT with the pattern below.
		return getTimeZoneDateTime(Calendar.getInstance().getTime(), "GMT");
	}

	public static String getTimeZoneDateTime(String sDateTime, String sZone) {
		// The input is read in the default time zone and re-rendered in sZone, so the same instant
		// shows a different clock time.
		Date dt = parseDate(null, sDateTime);
		return getTimeZoneDateTime(dt, sZone);
	}

	/**
	 * 
	 * @param dt
	 * @param sZone
	 *            -- "GMT", "PST", "EST"
	 * @return "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
	 */
	public static String getTimeZoneDateTime(Date dt, String sZone) {
		// yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// The trailing 'Z' is a literal and is printed whatever sZone is; TimeZone.getTimeZone
		// falls back to GMT for an ID it does not know. An instant at 10:25 in a zone eight hours
		// behind GMT prints as 18:25:00.000Z with "GMT".
		formatter.setTimeZone(TimeZone.getTimeZone(sZone));
		return formatter.format(dt);
	}

	/**
	 * Get string-formatted date time "yyyy-MM-dd HH:mm:ss" by long date time
	 * (long)
	 */
	public static String getDateTime(long lDateTime) {
		// lDateTime is milliseconds since the epoch.
		return getDateTime(new Date(lDateTime));
	}

	/**
	 * Get string-formatted date time "yyyy-MM-dd HH:mm:ss" by date time (Date)
	 */
	public static String getDateTime(Date dt) {
		return m_dateFormatter.format(dt);
	}

	/**
	 * Return today's date(yyyy-MM-dd HH:mm:ss), args:
	 */
	public static String getTodayDateTime() {
		// Get today's date;
		return m_dateFormatter.format(Calendar.getInstance().getTime());
	}

	/**
	 * 14-digit timestamp of the current moment, from m_dateShortFormatter.
	 */
	public static String getShortTodayDateTime() {
		// Get today's date;
		return m_dateShortFormatter.format(Calendar.getInstance().getTime());
	}

	/**
	 * substring(0, 10) keeps the "yyyy-MM-dd" part of the 19-character standard form.
	 */
	public static String getTodayDate(boolean bDateOnly) {
		if (bDateOnly) {
			return m_dateFormatter.format(Calendar.getInstance().getTime())
					.substring(0, 10);
		} else {
			return m_dateFormatter.format(Calendar.getInstance().getTime());
		}
	}

	public static String getYesterdayDate(boolean bDateOnly) {
		// getOldDate(1) subtracts exactly 24 hours from now, so the time of day is kept.
		String sYesterday = getOldDate(1);
		if (bDateOnly) {
			return sYesterday.substring(0, 10);
		} else {
			return sYesterday;
		}
	}

	public static String getThisweekBeginDate(boolean bDateOnly) {
		Calendar cl = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, and that many whole days are
		// subtracted from now; on a Wednesday (4) the result lies 4 days back.
		int nDayWeek = cl.get(Calendar.DAY_OF_WEEK);
		String sWeekDay = getOldDate(nDayWeek);
		if (bDateOnly) {
			return sWeekDay.substring(0, 10);
		} else {
			return sWeekDay;
		}
	}

	public static Date getDate(String sDateTime) {
		// Only a 10-character date or a string of at least 19 characters is accepted; anything
		// else, including null, yields null.
		if (sDateTime == null
				|| !(sDateTime.length() == 10 || sDateTime.length() >= 19)) {
			return null;
		}

		// * return date object from date time (yyyy-MM-dd HH:mm:ss)
		Calendar runDate = Calendar.getInstance();
		try {
			// Fields are read by fixed position and the separators are not checked, so a
			// slash-separated "yyyy/MM/dd" string reads the same as "yyyy-MM-dd"; text beyond
			// position 19 is ignored.
			int nYear = Integer.parseInt(sDateTime.substring(0, 4));
			// Calendar months are zero-based, so the text month 02 becomes 1.
			int nMonth = Integer.parseInt(sDateTime.substring(5, 7)) - 1;
			int nDay = Integer.parseInt(sDateTime.substring(8, 10));
			int nHour = 0;
			int nMinute = 0;
			int nSecond = 0;
			if (sDateTime.length() == 10) {
				// The date-only form sets just year, month and day, so hour, minute, second and
				// millisecond keep the values Calendar.getInstance gave them.
				runDate.set(nYear, nMonth, nDay);
			} else {
				nHour = Integer.parseInt(sDateTime.substring(11, 13));
				nMinute = Integer.parseInt(sDateTime.substring(14, 16));
				nSecond = Integer.parseInt(sDateTime.substring(17, 19));
				// Calendar is lenient, so an hour of 25 or a day of 32 rolls into the next day or
				// month instead of failing; a non-numeric field throws and ends in null.
				runDate.set(nYear, nMonth, nDay, nHour, nMinute, nSecond);
			}
			return runDate.getTime();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * args : sLimitDate : limit year ("2004-02-25 10:25:00") bUp: true : get
	 * year list to up from current year to sLimitDate; false : get year list to
	 * down from current year to sLimitDate; return : List includes year strings
	 */
	public static List getYearList(String sLimitDate, boolean bUp) {
		// Lists years as strings, starting with the current one and stepping one year at a time
		// toward the limit year, which is widened to its last second (bUp) or its first second
		// (down) so the limit year itself is included. With current year Y and a limit in Y-2,
		// stepping down gives "Y", "Y-1" and "Y-2".
		Calendar clToday = Calendar.getInstance();
		Calendar clLimit = Calendar.getInstance();
		clLimit.setTime(getDate(sLimitDate));
		if (bUp) {
			clLimit.set(clLimit.get(Calendar.YEAR), 11, 31, 23, 59, 59);
		} else {
			clLimit.set(clLimit.get(Calendar.YEAR), 0, 1, 0, 0, 0);
		}

		List ltYear = new ArrayList();
		while (true) {
			// The current year is added before any check, so it is always in the list, even when
			// the limit lies on the other side.
			ltYear.add("" + clToday.get(Calendar.YEAR));

			if (bUp) {
				// roll changes only the YEAR field and keeps today's month, day and time, which is
				// then compared against the widened limit instant.
				clToday.roll(Calendar.YEAR, 1);
				if (clToday.getTime().getTime() > clLimit.getTime().getTime()) {
					break;
				}
			} else {
				clToday.roll(Calendar.YEAR, -1);
				if (clToday.getTime().getTime() < clLimit.getTime().getTime()) {
					break;
				}
			}
		}

		return ltYear;
	}

	/**
	 * args : sLimitDate : limit year ("2004-02-25 10:25:00") nField : time unit
	 * Calendar object Calendar.YEAR(1), MONTH(2), any other value for week;
	 * return: List of strings : "fromdate|todate" sorted with down limit to top
	 */
	public static List getLastUnitList(String sLimitDate, int nField,
			int nMaxCount) {
		// Returns up to nMaxCount "from|to" strings from getRangeDate, newest first, stepping
		// clToday back one year, month or week per entry and stopping once it falls before the
		// limit, which is first truncated to the start of its year, month or day.
		Calendar clToday = Calendar.getInstance();
		Calendar clLimit = Calendar.getInstance();
		clLimit.setTime(getDate(sLimitDate));
		if (nField == Calendar.YEAR) {
			clLimit.set(clLimit.get(Calendar.YEAR), 0, 1, 0, 0, 0);
		} else if (nField == Calendar.MONTH) {
			clLimit.set(clLimit.get(Calendar.YEAR), clLimit.get(Calendar.MONTH),
					1, 0, 0, 0);
		} else {
			clLimit.set(clLimit.get(Calendar.YEAR),
					clLimit.get(Calendar.MONTH), clLimit.get(Calendar.DATE), 0,
					0, 0);
		}

		List ltArray = new ArrayList();
		// The current period is added unconditionally, so even an nMaxCount of 0 or 1 yields one
		// entry.
		ltArray.add(getRangeDate(clToday, nField));
		for (int nCount = 1; nCount < nMaxCount; nCount++) {
			if (nField == Calendar.YEAR) {
				clToday.roll(Calendar.YEAR, -1);
			} else if (nField == Calendar.MONTH) {
				// Rolling MONTH never changes the year, so January is handled by moving the year
				// back and rolling MONTH forward by 11, which lands on December of the previous
				// year.
				if (clToday.get(Calendar.MONTH) > 0) {
					clToday.roll(Calendar.MONTH, -1);
				} else {
					clToday.roll(Calendar.YEAR, -1);
					clToday.roll(Calendar.MONTH, 11);
				}
			} else {
				// Rolling DAY_OF_YEAR by -7 wraps within the same year; when fewer than 7 days of
				// the year had passed, the year is moved back too so the step crosses into the
				// previous year.
				int nDaysLeft = clToday.get(Calendar.DAY_OF_YEAR);
				clToday.roll(Calendar.DAY_OF_YEAR, -7);
				if (nDaysLeft < 7) {
					clToday.roll(Calendar.YEAR, -1);
				}
			}

			if (clToday.getTime().getTime() < clLimit.getTime().getTime()) {
				break;
			}
			ltArray.add(getRangeDate(clToday, nField));
		}

		return ltArray;
	}

	/**
	 * Builds "yyyy-MM-dd|yyyy-MM-dd"; the from-part is the first day of the year, month or
	 * Sunday-based week that contains clToday, and the to-part is taken from clTo, a fresh
	 * Calendar for the current moment.
	 */
	public static String getRangeDate(Calendar clToday, int nField) {
		Calendar clFrom = Calendar.getInstance();
		Calendar clTo = Calendar.getInstance();

		if (nField == Calendar.YEAR) {
			clFrom.set(clToday.get(Calendar.YEAR), 0, 1);
		} else if (nField == Calendar.MONTH) {
			clFrom.set(clToday.get(Calendar.YEAR), clToday.get(Calendar.MONTH),
					1);
		} else {
			int nDays = clToday.get(Calendar.DAY_OF_WEEK);// SUNDAY=1
			clFrom.set(clToday.get(Calendar.YEAR),
					clToday.get(Calendar.MONTH), clToday.get(Calendar.DATE));
			// DAY_OF_WEEK is 1 on Sunday, so rolling by 1 - nDays goes back to that week's Sunday:
			// a Wednesday (4) goes back 3 days. The roll wraps within the year and never changes
			// YEAR.
			clFrom.roll(Calendar.DAY_OF_YEAR, 1 - nDays);
		}

		String sFrom = m_dateFormatter.format(clFrom.getTime());
		String sTo = m_dateFormatter.format(clTo.getTime());

		// Both 19-character timestamps are cut to their date part before being joined with '|'.
		return sFrom.substring(0, 10) + '|' + sTo.substring(0, 10);
	}

	/**
	 * get a date string of "yyyy-MM-dd HH:mm:ss" for of current day minus
	 * nDaysBack args nDaysBack : 1 for one day before today's date
	 */
	public static String getOldDate(int nDaysBack) {
		// Subtracts whole 24-hour blocks in milliseconds, so across a daylight-saving change the
		// clock time shifts by an hour. nDaysBack * 24 * 60 * 60 is computed in int before the
		// 1000L widens it, so the day count must stay within about 24855 days either way.
		return getDateTime(Calendar.getInstance().getTime().getTime()
				- nDaysBack * 24 * 60 * 60 * 1000L);
	}

	public static String getForwardDate(int nDaysForward) {
		// Forward counterpart of getOldDate, with the same 24-hour step and the same int range for
		// the day count.
		return getDateTime(Calendar.getInstance().getTime().getTime()
				+ nDaysForward * 24 * 60 * 60 * 1000L);
	}

	/**
	 * get a date string of "yyyy-MM-dd HH:mm:ss" for of current day plus
	 * nDaysForward args sExitingDate: currrent data : 2006-02-05 nDaysForward :
	 * 1 for one day after current date
	 */
	public static String getAddDateByDay(String sExistingDate, int nDaysForward) {
		Calendar clToday = Calendar.getInstance();
		// The start is now, unless sExistingDate holds at least 19 characters and is later than
		// now; the text comparison works because both sides use the fixed-width standard pattern.
		if (sExistingDate != null && sExistingDate.length() > 18
				&& sExistingDate.compareTo(getTodayDateTime()) > 0) {
			clToday.setTime(parseDate("yyyy-MM-dd HH:mm:ss", sExistingDate
					.substring(0, 19)));
		}

		// The carry into the next year uses a fixed 365-day year: from day 360 with 10 days
		// forward, 370 is not below 365, so the year is rolled on and the day of year set to 360 +
		// 10 - 365 = 5. Below 365 the day is rolled within the year.
		int nDaysLeft = clToday.get(Calendar.DAY_OF_YEAR);
		int nTotalDays = 365;
		if (nDaysLeft + nDaysForward < nTotalDays) {
			clToday.roll(Calendar.DAY_OF_YEAR, nDaysForward);
		} else {
			clToday.roll(Calendar.YEAR, 1);
			clToday
					.set(Calendar.DAY_OF_YEAR, nDaysForward + nDaysLeft
							- nTotalDays);
		}

		return m_dateFormatter.format(clToday.getTime());
	}

	/**
	 * get a date string of "yyyy-MM-dd HH:mm:ss" for of current day minus
	 * nMonths args nMonth : 1 for one month before today's date
	 * 
	 */
	public static String getOldDateByMonth(int nMonths) {
		Calendar clToday = Calendar.getInstance();
		// nLeftMonths is the 1-based month minus nMonths; a positive value means the target is
		// still in the current year, so MONTH can simply be rolled back. In January with nMonths 1
		// it is 0, so the year is rolled back and MONTH rolled forward by 11 to December.
		int nLeftMonths = clToday.get(Calendar.MONTH) + 1 - nMonths;
		if (nLeftMonths > 0) {
			clToday.roll(Calendar.MONTH, -nMonths);
		} else {
			clToday.roll(Calendar.YEAR, -1);
			clToday.roll(Calendar.MONTH, 12 + nLeftMonths - 1);
		}

		return m_dateFormatter.format(clToday.getTime());
	}

	public static String getForwardDateByMonth(int nMonths) {
		// Steps forward from the current moment.
		Calendar clToday = Calendar.getInstance();
		return getForwardDateByMonth(clToday, nMonths);
	}

	public static String getForwardDateByMonth(Calendar clToday, int nMonths) {
		// Modifies clToday in place. nLeftMonths counts the months up to the next January: in
		// October (MONTH 9) it is 3, so for nMonths 4 the year is rolled on and MONTH set to 1,
		// February. set is lenient, so a month index of 12 or more carries into later years.
		// nMonths of 0 or less leaves the date unchanged.
		if (nMonths > 0) {
			int nLeftMonths = 11 - clToday.get(Calendar.MONTH) + 1;
			if (nMonths < nLeftMonths) {
				clToday.roll(Calendar.MONTH, nMonths);
			} else {
				clToday.roll(Calendar.YEAR, 1);
				clToday.set(Calendar.MONTH, nMonths - nLeftMonths);
			}
		}

		return m_dateFormatter.format(clToday.getTime());
	}

	/**
	 * get a date string of "yyyy-MM-dd HH:mm:ss" for of current day plus
	 * nMonths args sExitingDate: 2006-02-05 nMonths : 1 for one month after
	 * current date
	 */
	public static String getAddDateByMonth(String sExistingDate, int nMonths) {
		// Uses the same start rule as getAddDateByDay, then getForwardDateByMonth.
		Calendar clToday = Calendar.getInstance();
		if (sExistingDate != null && sExistingDate.length() > 18
				&& sExistingDate.compareTo(getTodayDateTime()) > 0) {
			clToday.setTime(parseDate("yyyy-MM-dd HH:mm:ss", sExistingDate
					.substring(0, 19)));
		}

		return getForwardDateByMonth(clToday, nMonths);
	}

	/**
	 * Get Checksum of string sSource by java.util.zip.Checksum; sSource : input
	 * string to be calculated; CRC32 method to get cheksum; return: checksum
	 * value, 0 for empty input
	 */
	public static long getCheckSum(String sSource) {
		// String.getBytes uses the platform default charset, so the CRC32 of non-ASCII text
		// depends on the platform; the value lies between 0 and 2^32 - 1. Null or empty input
		// returns 0.
		if (sSource != null && sSource.length() > 0) {
			byte[] bytes = sSource.getBytes();
			Checksum checksum = new CRC32();
			checksum.update(bytes, 0, bytes.length);

			return checksum.getValue();
		}
		return 0;
	}

	/**
	 * Lengths in seconds: a minute is 60, an hour 3600 and a day 86400; getDuration divides by
	 * them.
	 */
	private static int MINUTE = 60;
	private static int HOUR = 60 * MINUTE;
	private static int DAY = 24 * HOUR;

	public static String getDuration(long lStart, long lEnd) {
		// Converts a millisecond span to whole seconds, dropping any remainder.
		return getDuration((lEnd - lStart) / 1000);
	}

	public static String getDuration(long lSeconds) {
		// Splits seconds into days, hours, minutes and seconds by successive division and
		// remainder, padding the last three to two digits. 90061 seconds gives 1 day, then 3661
		// left is 1 hour, 61 left is 1 minute and 1 second, so "1days 01:01:01". Zero or negative
		// returns "".
		if (lSeconds <= 0) {
			return "";
		}

		int nDays = (int) (lSeconds / DAY);
		lSeconds = lSeconds % DAY;

		int nHours = (int) (lSeconds / HOUR);
		lSeconds = lSeconds % HOUR;

		int nMinutes = (int) (lSeconds / MINUTE);
		lSeconds = lSeconds % MINUTE;

		StringBuffer sbDuration = new StringBuffer();
		if (nDays > 0) {
			sbDuration.append("" + nDays + "days ");
		}

		if (nHours < 10) {
			sbDuration.append("0" + nHours + ":");
		} else {
			sbDuration.append(nHours + ":");
		}

		if (nMinutes < 10) {
			sbDuration.append("0" + nMinutes + ":");
		} else {
			sbDuration.append(nMinutes + ":");
		}

		if (lSeconds < 10) {
			sbDuration.append("0" + lSeconds);
		} else {
			sbDuration.append(lSeconds);
		}

		return sbDuration.toString();
	}

	public static String convertFileSize(long size) {
		// Picks the largest of GB, MB and KB that fits and adds a two-digit fraction that is
		// truncated, not rounded. 1536 bytes gives 1 and 100 * 512 / 1024 = 50, so "1.50 KB"; 1034
		// bytes gives a fraction of 0 and prints "1 KB". Below 1024 the plain count is printed as
		// "N bytes"; zero or negative returns "".
		if (size <= 0) {
			return "";
		}

		int divisor = 1;
		String unit = "bytes";

		if (size >= 1024 * 1024 * 1024) {
			divisor = 1024 * 1024 * 1024;
			unit = "GB";
		} else if (size >= 1024 * 1024) {
			divisor = 1024 * 1024;
			unit = "MB";
		} else if (size >= 1024) {
			divisor = 1024;
			unit = "KB";
		} else {
			return size / divisor + " " + unit;
		}

		String aftercomma = "" + 100 * (size % divisor) / divisor;
		if (aftercomma.length() == 1) {
			aftercomma = "0" + aftercomma;
		}
		if ("00".equals(aftercomma)) {
			return size / divisor + " " + unit;
		} else {
			return size / (divisor) + "." + aftercomma + " " + unit;
		}
	}

	public static String formatDayTime(double timeInSeconds) {
		// Each count is a floor of the whole span: 3725 seconds gives 62 minutes and 1 hour, so "1
		// hr 2 min ago". Larger units are shown with the remainders below them, and anything under
		// a minute prints "1 min ago".
		long seconds = (long) Math.floor(timeInSeconds);
		long minutes = (long) Math.floor(timeInSeconds / 60);
		long hours = (long) Math.floor(minutes / 60.0);
		long days = (long) Math.floor(hours / 24.0);
		if (days != 0) {
			return days + " day " + (hours % 24) + " hr " + (minutes % 60)
					+ " min ago";
		}
		if (hours != 0) {
			return hours + " hr " + (minutes % 60) + " min ago";
		}
		if ((minutes % 60) != 0) {
			return (minutes % 60) + " min ago";
		}
		return "1 min ago";
	}

	public static String formatDayTime2(double timeInSeconds) {
		// days counts full 24-hour periods; 1 prints "Today", 2 prints "Yesterday", more than 30
		// prints whole 30-day months (65 days gives "2 month ago"), otherwise "N day ago". Under a
		// day only hours or minutes are shown, and under a minute "N sec ago", so 42.7 seconds
		// gives "42 sec ago".
		long seconds = (long) Math.floor(timeInSeconds);
		long minutes = (long) Math.floor(timeInSeconds / 60);
		long hours = (long) Math.floor(minutes / 60.0);
		long days = (long) Math.floor(hours / 24.0);
		if (days != 0) {
			if (days == 1) {
				return "Today";
			}
			if (days == 2) {
				return "Yesterday";
			}
			if (days > 30) {
				return (days / 30) + " month ago";
			}
			return "" + days + " day ago";
		}
		if (hours != 0) {
			return hours + " hr ago";
		}
		if ((minutes % 60) != 0) {
			return (minutes % 60) + " min ago";
		}
		if (minutes > 30) {
			return "1 min ago";
		}
		return (seconds % 60) + " sec ago";
	}

	public static String formatDayTime(double millionSeconds, int nDecimal) {
		// millionSeconds is in milliseconds. The fraction comes from getNumberFormat rounded to
		// nDecimal places and is appended to the whole seconds: 61500 ms with nDecimal 1 gives
		// 61.5 seconds, ".5" and 1 minute, so "1 min 1.5 sec" in a locale using '.' as decimal
		// point. With nDecimal 0 there is no '.' and no fraction is shown.
		double timeInSeconds = millionSeconds / 1000;
		long seconds = (long) Math.floor(timeInSeconds);
		long minutes = (long) Math.floor(timeInSeconds / 60);
		long hours = (long) Math.floor(minutes / 60.0);
		long days = (long) Math.floor(hours / 24.0);
		String sPointSec = getNumberFormat(timeInSeconds, 'N', nDecimal);
		int nIndex = sPointSec.lastIndexOf(".");
		if (nIndex != -1) {
			sPointSec = sPointSec.substring(nIndex);
		} else {
			sPointSec = "";
		}

		if (days != 0) {
			return days + " day " + (hours % 24) + " hr " + (minutes % 60)
					+ " min " + (seconds % 60) + sPointSec + " sec";
		}
		if (hours != 0) {
			return hours + " hr " + (minutes % 60) + " min " + (seconds % 60)
					+ sPointSec + " sec";
		}
		if ((minutes % 60) != 0) {
			return (minutes % 60) + " min " + (seconds % 60) + sPointSec
					+ " sec";
		}
		return (seconds % 60) + sPointSec + " sec";
	}

	public static String formatDayTime2(double millionSeconds, int nDecimal) {
		// Produces the same text as formatDayTime(double, int); the two bodies match step for
		// step.
		double timeInSeconds = millionSeconds / 1000;
		long seconds = (long) Math.floor(timeInSeconds);
		long minutes = (long) Math.floor(timeInSeconds / 60);
		long hours = (long) Math.floor(minutes / 60.0);
		long days = (long) Math.floor(hours / 24.0);

		String sPointSec = getNumberFormat(timeInSeconds, 'N', nDecimal);
		int nIndex = sPointSec.lastIndexOf(".");
		if (nIndex != -1) {
			sPointSec = sPointSec.substring(nIndex);
		} else {
			sPointSec = "";
		}

		if (days != 0) {
			return days + " day " + (hours % 24) + " hr " + (minutes % 60)
					+ " min " + (seconds % 60) + sPointSec + " sec";
		}
		if (hours != 0) {
			return hours + " hr " + (minutes % 60) + " min " + (seconds % 60)
					+ sPointSec + " sec";
		}
		if ((minutes % 60) != 0) {
			return (minutes % 60) + " min " + (seconds % 60) + sPointSec
					+ " sec";
		}
		return (seconds % 60) + sPointSec + " sec";
	}

	public static boolean isNotExpired(String sExpiredDate) {
		// Compares only the "yyyy-MM-dd" prefixes as text, so the expiry day itself still counts
		// as valid. The value must be longer than 10 characters; a bare 10-character date returns
		// false here.
		if (sExpiredDate == null || sExpiredDate.length() <= 10) {
			return false;
		}

		return getTodayDateTime().substring(0, 10).compareTo(
				sExpiredDate.substring(0, 10)) <= 0;
	}

	public static boolean isExpiredDate(String sExpiredDate) {
		// Reads sExpiredDate as "MM/dd/yyyy" by position and treats it as ending at 23:59:59 that
		// day, so it is expired only once that moment has passed. An unreadable month falls back
		// to the current month, the day to 1 and the year to the current year; null or shorter
		// input returns false.
		if (sExpiredDate != null && sExpiredDate.length() >= 10) {
			Calendar clToday = Calendar.getInstance();
			Calendar clExpiredDate = Calendar.getInstance();
			int nMonth = getInt(sExpiredDate.substring(0, 2), clToday
					.get(Calendar.MONTH) + 1) - 1;
			int nDay = getInt(sExpiredDate.substring(3, 5), 1);
			int nYear = getInt(sExpiredDate.substring(6), clToday
					.get(Calendar.YEAR));
			clExpiredDate.set(nYear, nMonth, nDay, 23, 59, 59);
			return clExpiredDate.getTime().before(clToday.getTime());
		}
		return false;
	}

	public static boolean isExpiredDate(String sExpiredDate, boolean bUpToDay) {
		// Uses the standard "yyyy-MM-dd HH:mm:ss" pattern.
		return isExpiredDate(sExpiredDate, bUpToDay, null);
	}

	public static boolean isExpiredDate(String sExpiredDate, boolean bUpToDay,
			String sFormat) {
		// Unlike the one-argument form, null, short or unparsable input counts as expired here.
		// With bUpToDay the time is moved to 23:59:59 so the whole expiry day stays valid; without
		// it the exact parsed moment is compared with now.
		if (sExpiredDate == null || sExpiredDate.length() < 10) {
			return true;
		}

		Date dt = parseDate(getValue(sFormat, "yyyy-MM-dd HH:mm:ss"), sExpiredDate);
		if (dt == null) {
			return true;
		}

		Calendar clToday = Calendar.getInstance();
		Calendar clExpiredDate = Calendar.getInstance();

		clExpiredDate.setTime(dt);
		if (bUpToDay) {
			clExpiredDate.set(Calendar.HOUR_OF_DAY, 23);
			clExpiredDate.set(Calendar.MINUTE, 59);
			clExpiredDate.set(Calendar.SECOND, 59);
		}

		return clExpiredDate.getTime().before(clToday.getTime());
	}

	public static String isExpiredDate(String sDate, int nAfterDays) {

		// sDate is read by getDate, shifted forward nAfterDays with the year-aware rollDays, then
		// turned into "MM/dd/yyyy" so the one-argument isExpiredDate can check it. Returns sDate
		// itself when that shifted day is over, otherwise null.
		Calendar cl = Calendar.getInstance();
		cl.setTime(getDate(sDate));
		Utilities.rollDays(cl, nAfterDays);
		if (Utilities.isExpiredDate(Utilities.getNormalDate(cl))) {
			return sDate;
		}
		return null;
	}

	public static boolean isWarningExpired(String sExpiredDate, int nAfterDays) {
		// True when the expiry moment falls before now plus nAfterDays, that is, when it has
		// passed or will pass within the window; null or short input also gives true.
		if (sExpiredDate != null && sExpiredDate.length() >= 10) {
			String sForwardDate = getForwardDate(nAfterDays);
			Date dtExpireDate = getDate(sExpiredDate);
			Date dtFowwardDate = getDate(sForwardDate);
			return dtExpireDate.before(dtFowwardDate);
		}
		return true;
	}

	public static boolean isNotExpiredDate(String sExpiredDate) {
		// Reads "yyyy-MM-dd" by position, treats the day as ending at 23:59:59 and returns true
		// while that moment is still ahead. Null or short input returns true, and unreadable parts
		// fall back to the current month and year or to day 1.
		if (sExpiredDate != null && sExpiredDate.length() >= 10) {
			Calendar clToday = Calendar.getInstance();
			Calendar clExpiredDate = Calendar.getInstance();
			int nMonth = getInt(sExpiredDate.substring(5, 7), clToday
					.get(Calendar.MONTH) + 1) - 1;
			int nDay = getInt(sExpiredDate.substring(8, 10), 1);
			int nYear = getInt(sExpiredDate.substring(0, 4), clToday
					.get(Calendar.YEAR));
			clExpiredDate.set(nYear, nMonth, nDay, 23, 59, 59);
			return clExpiredDate.getTime().after(clToday.getTime());
		}
		return true;
	}

	public static boolean isStartDate(String sStartDate) {
		// True once the current moment is after the start read by getDate.
		Date dtStart = getDate(sStartDate);
		Calendar clToday = Calendar.getInstance();
		return clToday.getTime().after(dtStart);
	}

	/**
	 * 
	 * @param cl
	 * @return string date : mm/dd/yyyy
	 */
	public static String getNormalDate(Calendar cl) {
		// Builds zero-padded "MM/dd/yyyy", the layout read back by isExpiredDate(String).
		String sDay = "" + cl.get(Calendar.DATE);
		if (sDay.length() < 2) {
			sDay = '0' + sDay;

		}
		String sMonth = "" + (cl.get(Calendar.MONTH) + 1);
		if (sMonth.length() < 2) {
			sMonth = '0' + sMonth;
		}
		return sMonth + '/' + sDay + '/' + cl.get(Calendar.YEAR);
	}

	/**
	 * 
	 * @param cl
	 * @return format:"mm/01/yyyy"
	 */
	public static String getFirstDateOfMonth(Calendar cl) {
		// Month from the calendar with the day fixed at 01: a calendar in March gives
		// "03/01/yyyy".
		String sDate = "";
		if (cl.get(Calendar.MONTH) + 1 < 10) {
			sDate = "0" + (cl.get(Calendar.MONTH) + 1) + '/';
		} else {
			sDate = "" + (cl.get(Calendar.MONTH) + 1) + '/';
		}

		sDate += "01/";

		sDate += cl.get(Calendar.YEAR);
		return sDate;
	}

	public static String getLastDateOfMonth(Calendar cl) {
		String sDate = "";
		if (cl.get(Calendar.MONTH) + 1 < 10) {
			sDate = "0" + (cl.get(Calendar.MONTH) + 1) + '/';
		} else {
			sDate = "" + (cl.get(Calendar.MONTH) + 1) + '/';
		}

		// getActualMaximum follows the calendar's month and year, so February gives 29 in a leap
		// year; the last day is always at least 28, so it needs no padding.
		sDate += "" + cl.getActualMaximum(Calendar.DATE) + '/';

		sDate += (cl.get(Calendar.YEAR));
		return sDate;
	}

	/**
	 * 
	 * sDate format: yyyy-MM-dd HH:mm:ss
	 * 
	 */
	public static String rollHours(String sDate, int nHours) {
		// Splits the shift into whole days and leftover hours. Java's % keeps the sign, so -30
		// hours becomes -1 day and -6 hours, each applied by the Calendar overloads that carry
		// across day and year ends.
		int nDays = nHours / 24;
		nHours = nHours % 24;

		Calendar cl = Calendar.getInstance();
		cl.setTime(getDate(sDate));

		if (nDays != 0) {
			Utilities.rollDays(cl, nDays);
		}

		if (nHours != 0) {
			Utilities.rollHours(cl, nHours);
		}

		return m_dateFormatter.format(cl.getTime());
	}

	/**
	 * 
	 * @param nDays
	 * @return date string format "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getExpiredDateByDay(int nDays) {
		// Now plus nDays, carried across a year end by rollDays.
		return rollDays(getTodayDateTime(), nDays);
	}

	public static String rollDays(String sDate, int nDays) {
		// sDate must be in a form getDate reads; the day shift goes through the Calendar overload.
		Calendar cl = Calendar.getInstance();
		cl.setTime(getDate(sDate));
		rollDays(cl, nDays);

		return m_dateFormatter.format(cl.getTime());
	}

	/**
	 * roll forward or backward to some days
	 * 
	 * @param cl
	 * @param nDays
	 */
	public static void rollDays(Calendar cl, int nDays) {
		// Calendar.roll on DAY_OF_YEAR wraps inside the same year, so a shift past a year end is
		// done in two parts. Forward from day 360 of a 365-day year by 10: 370 exceeds 365, so the
		// year is rolled on, the date set to 1 January and rolled 360 + 10 - 365 - 1 = 4 more days
		// to 5 January. Backward from day 3 by -5: the sum is not positive, so the year is rolled
		// back, the date set to 31 December and rolled -2 to 29 December.
		int nCurDay = cl.get(Calendar.DAY_OF_YEAR);
		if (nDays > 0) {
			// getActualMaximum gives 366 in a leap year, so the carry test follows the real length
			// of the year.
			int nDaysPerYear = cl.getActualMaximum(Calendar.DAY_OF_YEAR);
			if (nCurDay + nDays <= nDaysPerYear) {
				cl.roll(Calendar.DAY_OF_YEAR, nDays);
			} else {
				cl.roll(Calendar.YEAR, 1);
				cl.set(cl.get(Calendar.YEAR), Calendar.JANUARY, 1);
				cl.roll(Calendar.DAY_OF_YEAR, nCurDay + nDays - nDaysPerYear
						- 1);
			}
		} else if (nDays < 0) {
			if (nCurDay + nDays > 0) {
				cl.roll(Calendar.DAY_OF_YEAR, nDays);
			} else {
				cl.roll(Calendar.YEAR, -1);
				cl.set(cl.get(Calendar.YEAR), Calendar.DECEMBER, 31);
				cl.roll(Calendar.DAY_OF_YEAR, nCurDay + nDays);
			}
		}
	}

	/**
	 * 
	 * @param cl
	 * @param nHours
	 */
	public static void rollHours(Calendar cl, int nHours) {
		// HOUR_OF_DAY is rolled within the day; when the shift passes midnight the day is moved
		// with rollDays and the hour rebuilt from 0 or 23. From 22:00 by +5 the sum 27 reaches 24,
		// so the next day at hour 0 is rolled by 3 to 03:00. From 02:00 by -5 the sum -3 is not
		// positive, so the previous day at 23 is rolled by 2 - 5 + 1 = -2 to 21:00.
		int nCurHour = cl.get(Calendar.HOUR_OF_DAY);
		if (nHours > 0) {
			if (nCurHour + nHours < 24) {
				cl.roll(Calendar.HOUR_OF_DAY, nHours);
			} else {
				rollDays(cl, 1);
				cl.set(Calendar.HOUR_OF_DAY, 0);
				cl.roll(Calendar.HOUR_OF_DAY, nCurHour + nHours - 24);
			}
		} else if (nCurHour + nHours > 0) {
			cl.roll(Calendar.HOUR_OF_DAY, nHours);
		} else {
			rollDays(cl, -1);
			cl.set(Calendar.HOUR_OF_DAY, 23);
			cl.roll(Calendar.HOUR_OF_DAY, nCurHour + nHours + 1);
		}
	}

	public static String formatTime(double timeInSeconds) {
		// Prints an "hh:mm:ss" clock from a span in seconds; hours are not wrapped at 24, so 90000
		// seconds gives "25:00:00" and 3725 gives "01:02:05".
		long seconds = (long) Math.floor(timeInSeconds);
		long minutes = (long) Math.floor(timeInSeconds / 60);
		long hours = (long) Math.floor(minutes / 60.0);
		if (hours != 0) {
			return getTwoDigits(hours) + ":" + getTwoDigits(minutes % 60)
					+ ":" + getTwoDigits(seconds % 60);
		}
		if ((minutes % 60) != 0) {
			return "00:" + getTwoDigits(minutes % 60) + ":"
					+ getTwoDigits(seconds % 60);
		}
		return "00:00:" + getTwoDigits(seconds % 60);
	}

	public static String getTwoDigits(long nNum) {
		// Adds one leading zero below 10, so 7 becomes "07" and 12 stays "12".
		if (nNum < 10) {
			return "0" + nNum;
		}
		return "" + nNum;
	}

	public static String getExpiredDateByDays(int nDays) {
		// Now plus nDays in "MM/dd/yyyy", the layout isExpiredDate(String) reads.
		Calendar cl = Calendar.getInstance();
		rollDays(cl, nDays);
		return getNormalDate(cl);
	}

	public static String getExpiredDateByYear(int nYears) {
		// Moves the year by nYears, then one day back by rolling DAY_OF_YEAR, so the result is the
		// day before the same date nYears later.
		Calendar cl = Calendar.getInstance();
		cl.roll(Calendar.YEAR, nYears);
		cl.roll(Calendar.DAY_OF_YEAR, -1);
		return getNormalDate(cl);
	}

	public static int getTotalUnits(String sDateFrom, String sDateTo,
			String sPerUnit) {
		// Counts ranges by calling getDateRange until it returns null; each call advances clFrom
		// by one unit, so the result is the number of "day", "week", "month" or "year" periods
		// from sDateFrom through sDateTo.
		Calendar clFrom = Calendar.getInstance();
		clFrom.setTime(getDate(sDateFrom));
		Calendar clTo = Calendar.getInstance();
		clTo.setTime(getDate(sDateTo));

		int nTotal = 0;
		while (getDateRange(clFrom, clTo, sPerUnit) != null) {
			nTotal++;
		}
		return nTotal;
	}

	/**
	 * Collects every range first, then pages through them. Ascending, nMaxRow is an end index:
	 * with 10 ranges, nStart 2 and nMaxRow 5 it returns indexes 2, 3 and 4. Descending, nStart
	 * entries are skipped from the end and up to nMaxRow are taken: indexes 7, 6, 5, 4 and 3.
	 * clFrom ends up past clTo as a side effect.
	 */
	public static List getDateRangeList(Calendar clFrom, Calendar clTo,
			String sPerUnit, int nStart, int nMaxRow, boolean bAsc) {
		List ltRange;
		List ltAll = new ArrayList();

		String sDates = null;
		do {
			sDates = getDateRange(clFrom, clTo, sPerUnit);

			if (sDates != null) {
				ltAll.add(sDates);
			}
		} while (sDates != null);

		if (ltAll.size() == 0) {
			return ltAll;
		}

		ltRange = new ArrayList();
		if (bAsc) {
			for (int nCount = nStart; nCount < nMaxRow && nCount < ltAll.size(); nCount++) {
				ltRange.add(ltAll.get(nCount));
			}
		} else {
			for (int nCount = 0, nEnd = ltAll.size() - nStart - 1; nEnd >= 0
					&& nCount < nMaxRow; nCount++, nEnd--) {
				ltRange.add(ltAll.get(nEnd));
			}
		}

		return ltRange;
	}

	/**
	 * sPerUnit : day, week, month, year return: "fromdate!todate"
	 */
	public static String getDateRange(Calendar clFrom, Calendar clTo,
			String sPerUnit) {
		// Returns one "from!to" range and advances clFrom to the start of the next period, so
		// repeated calls walk from clFrom to clTo; null once clFrom is after clTo. Any unit other
		// than day, week or month is treated as year, and the to-part never goes past clTo's date.
		if (clFrom.after(clTo)) {
			return null;
		}
		int nField;
		int nDays = 1;
		String sFrom = null;
		String sTo = null;

		sFrom = getDateValue(getDateTime(clFrom.getTime().getTime()), 10);
		if ("day".equalsIgnoreCase(sPerUnit)) {
			nField = Calendar.DAY_OF_YEAR;
			sTo = getDateValue(getDateTime(clFrom.getTime().getTime()), 10);
		} else if ("week".equalsIgnoreCase(sPerUnit)) {
			nField = Calendar.DAY_OF_YEAR;
			nDays = 1;
			int nCurDay = clFrom.get(Calendar.DATE);
			// Days left until Saturday, counting Sunday as 1: a Wednesday (4) moves 3 days. In
			// December a move past the 31st is set into January of the next year by hand, because
			// rolling DAY_OF_YEAR would wrap into the same year's January: 29 December plus 4
			// becomes 2 January.
			int nMoveDays = 7 - clFrom.get(Calendar.DAY_OF_WEEK);
			if (nMoveDays > 0) {
				if (clFrom.get(Calendar.MONTH) == 11
						&& nCurDay + nMoveDays > 31) {
					clFrom.set(clFrom.get(Calendar.YEAR) + 1, 0, nCurDay
							+ nMoveDays - 31);
				} else {
					clFrom.roll(Calendar.DAY_OF_YEAR, nMoveDays);
				}
			}
			sTo = getDateValue(getDateTime(clFrom.getTime().getTime()), 10);
		} else if ("month".equalsIgnoreCase(sPerUnit)) {
			nField = Calendar.MONTH;
			// nDays is the step checked by the December carry below: 1 for day and week, 31 for
			// month so any December date carries into January.
			nDays = 31;
			int nMonth = clFrom.get(Calendar.MONTH) + 1;
			if (nMonth < 10) {
				// The month is zero-padded so the built "yyyy-MM-dd" compares correctly as text
				// with the cap below; the day is the month's actual last day.
				sTo = "" + clFrom.get(Calendar.YEAR) + "-0" + nMonth + '-'
						+ clFrom.getActualMaximum(Calendar.DATE);
			} else {
				sTo = "" + clFrom.get(Calendar.YEAR) + '-' + nMonth + '-'
						+ clFrom.getActualMaximum(Calendar.DATE);
			}
		} else {
			nField = Calendar.YEAR;
			sTo = clFrom.get(Calendar.YEAR) + "-12-31";
		}

		// Both sides are fixed-width "yyyy-MM-dd", so text comparison orders them by date; a
		// period ending after clTo is cut at clTo's day.
		if (sTo.compareTo(getDateValue(getDateTime(clTo.getTime().getTime()),
				10)) > 0) {
			sTo = getDateValue(getDateTime(clTo.getTime().getTime()), 10);
		}

		boolean bRoll = true;
		// Rolling DAY_OF_YEAR or MONTH never changes YEAR, so when the step would pass 31 December
		// the calendar is set straight into January of the next year: 31 December with a day step
		// gives 1 January, and any December date with the month step of 31 lands in January, then
		// fixed to day 1 below.
		if (nField != Calendar.YEAR && clFrom.get(Calendar.MONTH) == 11) {
			int nCurDay = clFrom.get(Calendar.DATE);
			if (nCurDay + nDays > 31) {
				clFrom.set(clFrom.get(Calendar.YEAR) + 1, 0, nCurDay + nDays
						- 31);
				bRoll = false;
			}
		}

		if (bRoll) {
			clFrom.roll(nField, 1);
		}
		// After stepping, the next range is snapped to the first day of its month or year, so only
		// the first range can start mid-period.
		if (nField == Calendar.MONTH) {
			if (clFrom.get(Calendar.DAY_OF_MONTH) != clFrom
					.getActualMinimum(Calendar.DAY_OF_MONTH)) {
				clFrom.set(clFrom.get(Calendar.YEAR), clFrom
						.get(Calendar.MONTH), 1);
			}
		} else if (nField == Calendar.YEAR) {
			if (clFrom.get(Calendar.DAY_OF_YEAR) != clFrom
					.getActualMinimum(Calendar.DAY_OF_YEAR)) {
				clFrom.set(clFrom.get(Calendar.YEAR), 0, 1);
			}
		}

		return sFrom + '!' + sTo;
	}

	public static String doBatchJob(String sDomain, Object[] arCmd,
			String sJobFolder) {
		// With no folder each command runs now through runShellCmd, one after another, and the
		// collected output is returned; the elements must then be Strings since they are cast.
		// With a folder the commands become lines of a bash script written by doContentLogJob, and
		// only the script's path is returned; the script is not run here.
		StringBuffer sbContent = new StringBuffer();
		if (sJobFolder == null) {
			for (int i = 0; i < arCmd.length; i++) {
				Utilities.runShellCmd((String) arCmd[i], sbContent);
			}
			return sbContent.toString();
		}

		sbContent.append("#!/bin/bash\r\n");
		sbContent.append("\r\n");
		for (int i = 0; i < arCmd.length; i++) {
			sbContent.append(arCmd[i] + "\r\n");
		}

		return Utilities.doContentLogJob(sDomain, sbContent.toString(),
				sJobFolder);
	}

	public static String writeMenuVarArray(String sVerName, List ltArray,
			String sSeparator) {
		// Emits JavaScript that declares sVerName as an array of two-element arrays; each item is
		// split at the first sSeparator, so ("m", ["Home|/index"], "|") produces m[0]=new
		// Array("Home","/index");. Every item must contain the separator, since an indexOf of -1
		// makes substring(0, -1) throw. A null or empty list gives "".
		if (ltArray == null || ltArray.size() == 0)
			return "";
		int nCount = 0;
		int nLen = sSeparator.length();
		StringBuffer sbArray = new StringBuffer("var " + sVerName
				+ "=new Array();\n");
		for (int i = 0; i < ltArray.size(); i++) {
			String sValueName = (String) ltArray.get(i);
			int nIndex = sValueName.indexOf(sSeparator);
			sbArray.append(sVerName + '[' + nCount + "]=new Array(\""
					+ sValueName.substring(0, nIndex) + "\",\""
					+ sValueName.substring(nIndex + nLen) + "\");\n");
			nCount++;
		}

		return sbArray.toString();
	}

	public static String doContentLogJob(String sDomain, String sContent,
			String sJobFolder) {
		// Creates the folder, then writes sContent as ISO-8859-1 to "<folder>/<domain>-<16
		// digits>.sh", with the digits from getUniqueId, and returns that path.
		makeDirs(sJobFolder);
		String sFilename = sJobFolder + '/' + sDomain + '-'
				+ getUniqueId(16) + ".sh";
		storeTextFile(sFilename, sContent);
		return sFilename;
	}

	public static boolean makeDirs(String sFolders) {
		// Returns true whether or not mkdirs created anything, since its result is not checked;
		// false only when File itself throws.
		try {
			File file = new File(sFolders);
			if (!file.exists()) {
				file.mkdirs();
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public static int runShellCmd(String sCommand, StringBuffer sbOutput) {
		try {
			// The whole command line is handed to one shell as a single argument, so the shell
			// does the word splitting, quoting and pipes. Text ending in .cmd, .exe or .com
			// switches to CMD /C, unless it contains ".sh ".
			String[] cmd = { "/bin/sh", "-c", "" };
			if ((sCommand.toLowerCase().endsWith(".cmd")
					|| sCommand.toLowerCase().endsWith(".exe") || sCommand
					.toLowerCase().endsWith(".com"))
					&& sCommand.indexOf(".sh ") == -1) {
				cmd[0] = "CMD";
				cmd[1] = "/C";
			}
			cmd[2] = sCommand;

			// With a buffer, a "Begin to exec ... <" marker, the process's standard output and an
			// "> End of exec = code" marker are appended to it; with null they go to System.out
			// instead.
			if (sbOutput != null) {
				sbOutput.append("Begin to exec '" + sCommand + "' <");
			} else {
				System.out.println("Begin to exec '" + sCommand + "' <");
			}

			// Spawn a new process
			Process p = Runtime.getRuntime().exec(cmd);

			// Get process's output: its InputStream
			InputStream in = p.getInputStream();
			int count;
			byte[] b = new byte[256];

			// Standard output is read to end of stream before waitFor, so the process is not left
			// waiting on a full output pipe; each chunk is decoded with the default charset.
			// Standard error is not read.
			while ((count = in.read(b)) > 0) {
				if (sbOutput != null) {
					sbOutput.append(new String(b, 0, count));
				} else {
					System.out.write(b, 0, count);
				}
			}

			// Display the return code.
			in.close();
			int nRet = p.waitFor();
			if (sbOutput != null) {
				sbOutput.append("> End of exec = " + nRet);
			} else {
				System.out.println("> End of exec = " + nRet);
			}
			// Returns the exit code, or -1 when starting or reading the process throws.
			return nRet;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return -1;
	}

	public static String runShellCmd(String sCommand) {
		try {
			// Only the first whitespace-separated word decides between CMD /C and /bin/sh -c, so
			// "setup.exe /q" runs through CMD. Returns the captured standard output, ignoring the
			// exit code, or null on failure.
			String[] arCommand = sCommand.toLowerCase().split("\\s+");
			StringBuffer sbOutput = new StringBuffer();
			String[] cmd = { "/bin/sh", "-c", "" };
			if (arCommand[0].endsWith(".cmd") || arCommand[0].endsWith(".exe")
					|| arCommand[0].endsWith(".com")) {
				cmd[0] = "CMD";
				cmd[1] = "/C";
			}
			cmd[2] = sCommand;

			// Spawn a new process
			Process p = Runtime.getRuntime().exec(cmd);

			// Get process's output: its InputStream
			InputStream in = p.getInputStream();
			int count;
			byte[] b = new byte[1024];

			while ((count = in.read(b)) > 0) {
				sbOutput.append(new String(b, 0, count));
			}

			in.close();
			p.waitFor();
			return sbOutput.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * get sub-content of given node in sContent.
	 */
	public static String getNodeValue(String sContent, String node) {
		// Finds "<node" ignoring case, skips to the next '>', and returns the text up to
		// "</node>", or to the end if none follows: ("<a><b x='1'>hi</b></a>", "b") gives "hi".
		// Null content returns null, as does a missing tag or a tag without '>'.
		if (sContent != null) {
			int index1 = -1;
			String sFrontTag = "<" + node.toUpperCase();

			index1 = sContent.toUpperCase().indexOf(sFrontTag);
			if (index1 != -1) {
				index1 = sContent.indexOf(">", index1 + sFrontTag.length());
				if (index1 != -1) {
					int index2;
					String sEndTag = "</" + node.toUpperCase() + ">";

					index2 = sContent.toUpperCase().indexOf(sEndTag, index1);
					if (index2 == -1) {
						index2 = sContent.length();
					}

					return sContent.substring(index1 + 1, index2);
				}
			}
			return null;
		}
		return sContent;
	}

	public static String getAttribute(String sSection, String sName) {
		// Only sSection is lowercased, so sName must be given in lowercase to match. A value in
		// single or double quotes runs to the matching quote; an unquoted value runs to the next
		// space. ("<img src='a.gif' border=0 >", "src") gives "a.gif" and "border" gives "0"; an
		// unquoted value with no space after it returns null.
		int nStart = sSection.toLowerCase().indexOf(sName + "=");
		if (nStart == -1) {
			return null;
		}

		nStart += (sName.length() + 1);

		char q = sSection.charAt(nStart);
		if (q != '\'' && q != '"') {
			q = ' ';
			nStart--;
		}

		for (int nStep = nStart + 1; nStep < sSection.length(); nStep++) {
			if (q == sSection.charAt(nStep)) {
				return sSection.substring(nStart + 1, nStep);
			}
		}

		return null;
	}

	public static String getXmlLine(String sNodeName, String sValue) {
		// The value is trimmed and null becomes an empty element; the text is inserted as given.
		return '<' + sNodeName + '>' + getValue(sValue) + "</" + sNodeName
				+ ">\n";
	}

	public static String getXmlLine2(String sNodeName, String sValue) {
		// Wraps the trimmed value in a CDATA section inside the element.
		return '<' + sNodeName + "><![CDATA[" + getValue(sValue) + "]]></"
				+ sNodeName + ">\n";
	}

	/**
	 * Load a text string stored in file of 'filename'; filename : file name to
	 * be loaded; return : reading string or null
	 */
	public static String loadTextFile(String strFileName) {
		// A missing file gives null; otherwise the bytes are decoded by getContentFromBytes.
		File file = new File(strFileName);
		if (!file.exists()) {
			return null;
		}
		byte[] btContent = loadBinaryFile(strFileName);
		return getContentFromBytes(btContent);
	}

	public static String getContentFromBytes(byte[] btContent) {
		if (btContent != null) {
			// The charset name comes from CharsetDetector. After decoding, the text goes through
			// getISO, so each char of the result holds one byte of the text's UTF-8 form and "é"
			// comes back as two chars. An unsupported charset name falls back to reading the raw
			// bytes as ISO-8859-1.
			String sEncoding = CharsetDetector.getContentEncoding(btContent);
			try {
				String sContent = new String(btContent, sEncoding);

				// Java's UTF-16LE and UTF-16BE decoders keep a leading byte-order mark as the char
				// U+FEFF, so it is dropped when the matching mark bytes start the content.
				if ("UTF-16LE".equalsIgnoreCase(sEncoding)) {
					if ((btContent[0] == (byte) 0xFF)
							&& (btContent[1] == (byte) 0xFE)) {
						sContent = sContent.substring(1);
					}
				} else if ("UTF-16BE".equalsIgnoreCase(sEncoding)) {
					if ((btContent[0] == (byte) 0xFE)
							&& (btContent[1] == (byte) 0xFF)) {
						sContent = sContent.substring(1);
					}
				}
				return getISO(sContent);
			} catch (Exception ex) {
				try {
					return new String(btContent, "iso-8859-1");
				} catch (Exception ign) {
					ign.printStackTrace();
				}
			}
		}
		return null;
	}

	public static List getLinesFromFile(String sFilename) {
		// Reads lines with the platform default charset; any error returns null, unlike
		// loadFileLines, which returns the lines read so far.
		List ltLine = new ArrayList();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(sFilename));

			String strLine = null;
			while ((strLine = br.readLine()) != null) {
				ltLine.add(strLine);
			}
			br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			ltLine = null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ingore) {
			}
		}

		return ltLine;
	}

	public static boolean storeTextFile(String strFileName, String sContent) {
		// ISO-8859-1 maps each char up to 255 to one byte; chars above that are written as '?'.
		return storeTextFile(strFileName, sContent, "iso-8859-1");
	}

	public static boolean storeTextFile(String strFileName, String sContent,
			String sCharset) {
		// Null content writes nothing and returns false; an unknown charset name is caught and
		// also gives false.
		if (sContent != null) {
			try {
				return storeBinaryFile(strFileName, sContent.getBytes(sCharset));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Load all string lines from file of 'filename'
	 *
	 * @return : list of lines read
	 */
	public static List loadFileLines(String strFileName) {
		// On error the stack trace is printed and the lines read so far, possibly none, are
		// returned; the result is never null.
		List ltLines = new ArrayList();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(strFileName));

			String strLine = null;
			while ((strLine = br.readLine()) != null) {
				ltLines.add(strLine);
			}
			br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ingore) {
			}
		}

		return ltLines;
	}

	/**
	 * Load a binary content from InputStream in into file of 'filename'
	 *
	 * @param strFileName
	 *            : file name to be stored;
	 * @param in
	 *            : InputStream to be loaded;
	 * @return : true on success
	 */
	public static boolean storeBinaryFile(String strFileName, InputStream in) {
		// Copies in 1 KB chunks and closes both streams, the caller's InputStream included; an
		// existing file is overwritten. A null stream or any error gives false.
		OutputStream os = null;
		byte[] buf = new byte[1024];
		boolean bRet = false;

		if (in != null) {
			try {
				int bytes_read;

				os = new FileOutputStream(strFileName);
				while ((bytes_read = in.read(buf)) != -1) {
					os.write(buf, 0, bytes_read);
				}
				os.close();
				in.close();
				bRet = true;
			} catch (Exception ie) {
				ie.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception ie) {
				}
			}
		}
		return bRet;
	}

	public static boolean storeBinaryFile(String strFileName, byte[] btData) {
		// Writes the whole array at once, replacing any existing file; null data gives false
		// without touching the file.
		OutputStream os = null;
		boolean bRet = false;

		if (btData != null) {
			try {
				os = new FileOutputStream(strFileName);
				os.write(btData, 0, btData.length);
				os.close();
				bRet = true;
			} catch (Exception ie) {
				ie.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (Exception ingore) {
					ingore.printStackTrace();
				}
			}
		}
		return bRet;
	}

	public static String storeBinaryFileByStream(String strFileName,
			InputStream in) {
		// Reports by string: "0:<bytes written>" on success, "1:<exception message>" on failure.
		// Both streams are closed either way.
		OutputStream os = null;
		byte[] buf = new byte[1024];
		String sResponse;

		try {
			int bytes_read;
			long nTotalBytes = 0L;

			os = new FileOutputStream(strFileName);
			while ((bytes_read = in.read(buf)) != -1) {
				os.write(buf, 0, bytes_read);
				nTotalBytes += bytes_read;
			}
			os.close();
			in.close();
			sResponse = "0:" + nTotalBytes;
		} catch (Exception ie) {
			sResponse = "1:" + ie.getMessage();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception ie) {
			}
		}

		return sResponse;
	}

	/**
	 * Load binary content from file of 'filename'
	 *
	 * @param strFileName
	 *            : file name to be loaded;
	 * @return binary array or null
	 */
	public static byte[] loadBinaryFile(String strFileName) {
		// Reads the whole file into memory in 1 KB steps; a missing file or a read error returns
		// null.
		FileInputStream in = null;
		try {
			int bytes_read;
			in = new FileInputStream(strFileName);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			while ((bytes_read = in.read(buf)) != -1) {
				out.write(buf, 0, bytes_read);
			}

			return out.toByteArray();
		} catch (IOException ie) {
			ie.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ingore) {
			}
		}

		return null;
	}

	public static String getResourceContent(String sResourceName) {
		try {
			// Class.getResourceAsStream resolves a name without a leading '/' relative to this
			// class's package. The bytes are read as ISO-8859-1, one char per byte; a missing
			// resource ends in the caught exception and null.
			Class resourceClass = Utilities.class;
			InputStream fileStream = resourceClass
					.getResourceAsStream(sResourceName);
			byte[] btContent = Utilities.getBinaryBytes(fileStream);
			return new String(btContent, "iso-8859-1");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static Properties getResourceProperty(String sResourceName) {
		// Properties.load(InputStream) reads the resource as ISO-8859-1 key=value lines; names
		// resolve as in getResourceContent.
		try {
			Properties lgProperty = new Properties();
			InputStream fileStream = Utilities.class
					.getResourceAsStream(sResourceName);
			lgProperty.load(fileStream);
			return lgProperty;
		} catch (IOException io) {
			io.printStackTrace();
		}
		return null;
	}

	public static String unZipFile(String sFilePathName) {
		// Unpacks each entry into the folder that holds the zip, creating folders as needed, and
		// returns the path of the first entry unpacked, the parent folder if none was, or null on
		// failure.
		String sFilename = null;
		final File file = new File(sFilePathName);
		final String sParentRoot = file.getParent();
		try {
			final ZipFile zf = new ZipFile(file);
			final Enumeration entries = zf.entries();
			// One 64 KB buffer is reused for every entry.
			final byte[] buffer = new byte[65535];
			while (entries.hasMoreElements()) {
				final ZipEntry entry = (ZipEntry) entries.nextElement();
				// an entry that names a place outside the folder is not unpacked
				if (!new File(sParentRoot + File.separator + entry.getName()).getCanonicalPath()
						.startsWith(new File(sParentRoot).getCanonicalPath() + File.separator)) {
					continue;
				}
				// Only the first entry that passes the check above sets the returned path.
				if (sFilename == null) {
					sFilename = sParentRoot + File.separator + entry.getName();
				}

				final File n = new File(sParentRoot + File.separator
						+ entry.getName());
				if (entry.isDirectory()) {
					// a directory
					n.mkdirs();
				} else {
					// a file
					n.getParentFile().mkdirs();
					// The parent folders are made just before this because an archive may list a
					// file without a separate entry for its folder; writeStream then copies the
					// entry and closes both streams.
					n.createNewFile();
					writeStream(zf.getInputStream(entry),
							new FileOutputStream(n), buffer);
				}

			}
			zf.close();

			if (sFilename == null) {
				sFilename = sParentRoot;
			}

		} catch (final ZipException ex) {
			ex.printStackTrace();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		return sFilename;
	}

	/**
	 * Copies until end of stream using the caller's buffer, then closes both streams; if reading
	 * or writing throws, neither is closed here.
	 */
	public static void writeStream(final InputStream in, final OutputStream out,
			final byte[] buffer) throws Exception {
		int b;
		while ((b = in.read(buffer)) != -1)
			out.write(buffer, 0, b);
		in.close();
		out.close();
	}

	public static boolean copyFile(String sSourceFilename, String sTargetFilename) {
		InputStream in = null;
		// storeBinaryFile closes the input itself, and closing it again in finally has no further
		// effect. A missing source file gives false.
		try {
			in = new FileInputStream(sSourceFilename);
			return Utilities.storeBinaryFile(sTargetFilename, in);
		} catch (IOException ie) {
			ie.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignore) {
			}
		}
		return false;
	}

	public static long getFileSize(String sFilename) {
		// File.length returns 0 for a file that does not exist, the same as for an empty one.
		final File file = new File(sFilename);
		return file.length();
	}

	private static byte[] getContentBytes(String sContentCode) {
		// The MIME decoder skips line breaks and any other characters outside the Base64 alphabet;
		// undecodable input prints a stack trace and returns null.
		try {
			return Base64.getMimeDecoder().decode(sContentCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static String getBase64Content(byte[] btContent) {
		// The MIME encoder inserts CRLF every 76 output characters; null input returns null.
		try {
			return Base64.getMimeEncoder().encodeToString(btContent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public static int rmAllFiles(String sFolder) {
		// Lists the tree breadth-first by appending each folder's children to the list being
		// walked, then deletes from the end backward, so contents go before the folder holding
		// them: a/, a/b/ and a/b/c.txt are deleted as c.txt, then b, then a. Returns the number of
		// deletions, the folder itself included; a missing folder, a read-only parent or any
		// exception gives 0.
		try {
			final File file = new File(sFolder);
			if (!file.exists()) {
				return 0;
			}
			if (!file.getParentFile().canWrite()) {
				return 0;
			}

			List ltFiles = new ArrayList();
			ltFiles.add(file);
			for (int i = 0; i < ltFiles.size(); i++) {
				final File file1 = (File) ltFiles.get(i);
				if (file1.isDirectory()) {
					File[] fs = file1.listFiles();
					for (int n = 0; n < fs.length; n++) {
						ltFiles.add(fs[n]);
					}
				}
			}

			int nTotal = 0;
			for (int i = ltFiles.size() - 1; i >= 0; i--) {
				final File file1 = (File) ltFiles.get(i);
				if (file1.canWrite() && file1.delete()) {
					nTotal++;
				} else {
					System.out.println("Cannot delete "
							+ file.getAbsolutePath());
				}
			}

			return nTotal;
		} catch (final Exception ex) {
		}
		return 0;
	}

	/**
	 * 
	 * @param strFilesDir
	 * @param nDaysInMMSeconds
	 *            how many miliseconds time ago
	 */
	public static int rmFiles(String strFilesDir, long nDaysInMMSeconds) {
		// Deletes the folder's direct entries last modified more than nDaysInMMSeconds
		// milliseconds before now; subfolders are not entered. Each entry tried is counted whether
		// or not delete succeeds.
		File dir = new File(strFilesDir);
		File[] files = dir.listFiles();
		int nCount = 0;

		for (int i = 0; i < files.length; i++) {
			if (files[i].lastModified() < Calendar.getInstance().getTime()
					.getTime()
					- nDaysInMMSeconds) {
				files[i].delete();
				nCount++;
			}
		}

		return nCount;
	}

	public static byte[] getBinaryBytes(InputStream in) {
		// Reads to end of stream without closing it; a null stream or a read error returns null.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int bytes_read;
			while ((bytes_read = in.read(buf)) != -1) {
				out.write(buf, 0, bytes_read);
			}

			return out.toByteArray();
		} catch (Exception ex) {
		}
		return null;
	}

	public static void writeOutput(InputStream ins, OutputStream sos) {
		// Copies to end of stream without closing either side; an IOException stops the copy
		// silently.
		try {
			byte[] buf = new byte[1024];
			int bytes_read;
			while ((bytes_read = ins.read(buf)) != -1) {
				sos.write(buf, 0, bytes_read);
			}
		} catch (IOException ie) {
		}
	}

	/**
	 * response.reset clears any status, headers and buffered body set earlier, so this must run
	 * before the response is committed; the body is then written as text/html and flushed. Null
	 * content writes nothing and returns false.
	 */
	public static boolean writeHtmlOutput(HttpServletResponse response,
			String sContent) {
		if (sContent != null) {
			try {
				response.reset();
				response.setContentType("text/html");
				response.getWriter().print(sContent);
				response.flushBuffer();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void sleepWait(int nMiniSeconds) {
		// An interruption ends the sleep early and is swallowed; Thread.sleep clears the thread's
		// interrupt flag when it throws, so callers do not see it.
		try {
			Thread.currentThread();
			Thread.sleep(nMiniSeconds);
		} catch (InterruptedException ex) {
		}
	}

	/**
	 * Get unique filename under folder sFolder with sExt extension
	 */
	public static String getUniqueFilename(String sFolder, String sPrefix,
			String sExt) {
		// Creates the folder first, then names the file "<prefix>-<8 digits>.<ext>" or "<8
		// digits>.<ext>"; the file itself is not created.
		makeDirs(sFolder);
		if (sPrefix != null) {
			return sFolder + '/' + sPrefix + '-' + getUniqueId(8) + '.' + sExt;
		} else {
			return sFolder + '/' + getUniqueId(8) + '.' + sExt;
		}
	}

	public static String getUniqueId(int nLen) {
		// Takes the hash code of a new java.rmi.server.UID, drops its sign and fits it to nLen
		// digits: longer values keep their last nLen digits and shorter ones are left-padded with
		// zeros, so 12345 with nLen 8 becomes "00012345".
		UID uid = new UID();
		int nHashCode = uid.hashCode();
		String sSid;
		if (nHashCode > 0) {
			sSid = "" + nHashCode;
		} else {
			sSid = "" + (-nHashCode);
		}
		if (sSid.length() > nLen) {
			return sSid.substring(sSid.length() - nLen);
		}

		if (sSid.length() < nLen) {
			int nZeros = nLen - sSid.length();
			StringBuffer sbUid = new StringBuffer();
			for (int i = 0; i < nZeros; i++) {
				sbUid.append('0');
			}

			sbUid.append(sSid);
			return sbUid.toString();
		}

		return sSid;
	}

	public static String getIdString(int nId, int nLen) {
		// Fits nId to nLen digits the same way: (42, 5) gives "00042" and (123456, 4) gives
		// "3456".
		String sId = Integer.toString(nId);

		if (sId.length() > nLen) {
			return sId.substring(sId.length() - nLen);
		}

		if (sId.length() < nLen) {
			int nZeros = nLen - sId.length();
			StringBuffer sbUid = new StringBuffer();
			for (int i = 0; i < nZeros; i++) {
				sbUid.append('0');
			}

			sbUid.append(sId);
			return sbUid.toString();
		}

		return sId;
	}

	public static int[] getRandomIndexArray(int nSize, int nOrigSize,
			boolean bSort) {
		// Picks nSize distinct indexes from 0 to nOrigSize - 1 by drawing until enough new ones
		// are found. nOrigSize 0 returns null, and nSize above nOrigSize returns every index in
		// order. Indexes are stored plus one while drawing so 0 can mark an unused slot, then
		// shifted back; bSort orders the result ascending with a selection sort.
		if (nOrigSize == 0) {
			return null;
		}

		if (nSize > nOrigSize) {
			int[] arIndex = new int[nOrigSize];
			for (int i = 0; i < arIndex.length; i++) {
				arIndex[i] = i;
			}

			return arIndex;
		}

		int nCount = 0;
		int[] arIndex = new int[nSize];
		while (nCount < nSize) {
			boolean bAdd = true;
			// (nOrigSize - 1) * random + 0.5, truncated to int, gives a value from 0 to nOrigSize
			// - 1; with nOrigSize 5 that is 0 to 4.
			int nIndex = (int) ((nOrigSize - 1) * Math.random() + 0.5);
			// The duplicate scan stops at the first 0, which marks the end of the filled slots
			// because of the plus-one offset.
			for (int i = 0; i < arIndex.length && arIndex[i] != 0; i++) {
				if (nIndex + 1 == arIndex[i]) {
					bAdd = false;
					break;
				}
			}

			if (bAdd) {
				arIndex[nCount] = nIndex + 1;
				nCount++;
			}
		}

		for (int i = 0; i < arIndex.length; i++) {
			arIndex[i]--;
		}

		if (bSort) {
			for (int i = 0; i < arIndex.length; i++) {
				int nMin = arIndex[i];
				int nNo = i;
				for (int k = i + 1; k < arIndex.length; k++) {
					if (nMin > arIndex[k]) {
						nMin = arIndex[k];
						nNo = k;
					}
				}

				if (nNo != i) {
					arIndex[nNo] = arIndex[i];
					arIndex[i] = nMin;
				}
			}
		}

		return arIndex;
	}

	public static String getWFont(String strSource) {
		return getFont(strSource, "#FFFFFF", "2", "arial");
	}

	public static String getBFont(String strSource) {
		return getFont(strSource, "#000000", "2", "arial");
	}

	public static String getFont(String strSource) {
		return getFont(strSource, null, "2", "arial");
	}

	public static String getFont(String strSource, String strColor) {
		return getFont(strSource, strColor, "2", "arial");
	}

	public static String getFont(String strSource, String strColor,
			String strSize) {
		return getFont(strSource, strColor, strSize, "arial");
	}

	/**
	 * Builds a <FONT> tag with unquoted attributes, leaving out each one passed as null:
	 * getFont("Hi") gives <FONT size=2 face=arial>Hi</FONT>.
	 */
	public static String getFont(String strSource, String strColor,
			String strSize, String strFace) {
		String temp = "<FONT";

		if (strColor != null) {
			temp += " color=" + strColor;
		}
		if (strSize != null) {
			temp += " size=" + strSize;
		}
		if (strFace != null) {
			temp += " face=" + strFace;
		}
		temp += ">" + strSource + "</FONT>";
		return temp;
	}

	public static String getHTML(String strSource, String strTag) {
		return getHTML(strSource, strTag, null, null);
	}

	public static String getHTML(String strSource, String strTag,
			String strHREF, String sTitle) {
		// strTag is a comma-separated list applied left to right, each tag wrapping the result so
		// far, so the first ends up innermost: "B,I" on "x" gives <I><B>x</B></I>. A tag starting
		// with 'A' becomes a link to strHREF with an optional title. A tag written as
		// "A|class='nav'" keeps only its first letter as the element name and puts the text after
		// "|" into the opening tag as attributes; that form takes no title.
		StringTokenizer sToken = new StringTokenizer(strTag, ",");
		while (sToken.hasMoreTokens()) {
			strTag = sToken.nextToken();
			if (strTag.charAt(0) == 'A') {
				if (strTag.indexOf("|") != -1) {
					strSource = "<" + strTag.charAt(0) + " "
							+ strTag.substring(2, strTag.length()) + " href='"
							+ strHREF + "'>" + strSource + "</"
							+ strTag.charAt(0) + ">";
				} else {
					if (sTitle == null) {
						strSource = "<" + strTag + " href='" + strHREF + "'>"
								+ strSource + "</" + strTag + ">";
					} else {
						strSource = "<" + strTag + " href='" + strHREF
								+ "' title='" + sTitle + "'>" + strSource
								+ "</" + strTag + ">";
					}
				}
			} else {
				if (strTag.indexOf("|") != -1) {
					strSource = "<" + strTag.charAt(0) + " "
							+ strTag.substring(2, strTag.length()) + ">"
							+ strSource + "</" + strTag.charAt(0) + ">";
				} else {
					if (sTitle == null) {
						strSource = "<" + strTag + ">" + strSource + "</"
								+ strTag + ">";
					} else {
						strSource = "<" + strTag + "' title='" + sTitle + "'>"
								+ strSource + "</" + strTag + ">";
					}
				}
			}
		}

		return strSource;
	}

	public static String getPageDisplay(int iTotalRecord, int iRecordPerPage,
			String strURL, int iPageNo) {
		return getPageDisplay(iTotalRecord, iRecordPerPage, strURL, iPageNo, "");
	}

	/**
	 * Number of page links shown per block, and the records-per-page default when iRecordPerPage
	 * is below 1.
	 */
	private static int MAX_PAGES = 10;

	public static String getPageDisplay(int iTotalRecord, int iRecordPerPage,
			String strURL, int iPageNo, String strURLAtt) {
		// Builds "Records: from-to of total" plus numbered page links in blocks of MAX_PAGES, with
		// first, previous, next and last image links around them; iPageNo is 1-based. With 95
		// records, 10 per page and page 3: 10 pages, "Records: 21-30 of 95", links 1 to 10 with 3
		// marked current, previous to page 2, next to page 4, and no first or last link since the
		// block covers every page.
		if (iTotalRecord <= 0) {
			return "";
		}

		int istart = 0;
		int iTotalPage = 0;

		if (iRecordPerPage < 1) {
			iRecordPerPage = MAX_PAGES;
		}

		if (iTotalRecord % iRecordPerPage == 0) {
			iTotalPage = iTotalRecord / iRecordPerPage;
		} else {
			iTotalPage = (iTotalRecord / iRecordPerPage) + 1;
		}

		// istart is the zero-based block of the current page: pages 1 to 10 fall in block 0 and 11
		// to 20 in block 1, so a multiple of 10 such as page 10 must be taken one block lower.
		if (iPageNo != ((iPageNo / MAX_PAGES) * MAX_PAGES)) {
			istart = iPageNo / MAX_PAGES;
		} else {
			istart = (iPageNo / MAX_PAGES) - 1;
		}

		int nFrom, nTo;
		nFrom = (iPageNo - 1) * iRecordPerPage + 1;
		nTo = iPageNo * iRecordPerPage;
		if (nTo > iTotalRecord) {
			nTo = iTotalRecord;
		}

		String sRange = "Records: <b>" + nFrom + "-" + nTo + "</b> of <b>"
				+ iTotalRecord + "</b>";
		// When every record fits on one page only the range text is returned.
		if (iRecordPerPage >= iTotalRecord) {
			return sRange;
		}

		if (strURLAtt.length() > 0) {
			// The "|" makes getHTML use its attribute form, "A|" followed by these attributes.
			strURLAtt = "|" + strURLAtt;
		}

		StringBuffer sbLink = new StringBuffer();
		String strPrev = "";
		String strNext = "";
		String strFirst = "";
		String strLast = "";

		int nMaxPage = Math.min(istart * MAX_PAGES + MAX_PAGES, iTotalPage);
		for (int i = istart * MAX_PAGES; i < nMaxPage; i++) {
			if (iPageNo == (i + 1)) {
				sbLink
						.append("<A href='#' class='currentpage' onClick='return false' title='Current Page'>"
								+ Integer.toString((i + 1)) + "</A> ");
				if (i > 0) {
					// i is iPageNo - 1 here, which is exactly the previous page number; i + 2
					// below is the next page.
					strPrev = getHTML("<img src='/staticfile/web/images/previous.gif' border=0>", "A"
							+ strURLAtt, getHrefLink(strURL, iRecordPerPage, i),
							"Go to Previous Page")
							+ " ";
				}
				if ((iPageNo * iRecordPerPage) < iTotalRecord) {
					strNext = getHTML("<img src='/staticfile/web/images/next.gif' border=0>", "A"
							+ strURLAtt, getHrefLink(strURL, iRecordPerPage,
							(i + 2)), "Go to Next Page");
				}
			} else {
				sbLink.append(getHTML(Integer.toString((i + 1)), "A"
						+ strURLAtt, getHrefLink(strURL, iRecordPerPage,
						(i + 1)), "Go to Page " + Integer.toString((i + 1)))
						+ " ");
			}
		}
		if (istart > 0) {
			strFirst = getHTML("<img src='/staticfile/web/images/first.gif' border=0>", "A"
					+ strURLAtt, getHrefLink(strURL, iRecordPerPage, 1),
					"Go to First Page")
					+ " ";
		}
		// A last-page link appears only when the shown block stops before the final page.
		if (nMaxPage < iTotalPage) {
			strLast = " "
					+ Utilities.getHTML("<img src='/staticfile/web/images/last.gif' border=0>", "A"
							+ strURLAtt, getHrefLink(strURL, iRecordPerPage,
							iTotalPage), "Go to Last Page");
		}

		return sRange + ", Total <b>" + Integer.toString(iTotalPage)
				+ "</b> Pages " + strFirst + strPrev + sbLink.toString()
				+ strNext + strLast;
	}

	public static String getHrefLink(String strURL, int iRecordPerPage, int nPage) {
		// An ordinary URL gets "&rpp=" and "&page=" appended, so strURL must already carry a query
		// string. For a javascript: URL the words rpp and page in its text are replaced:
		// "javascript:go(rpp,page)" with 10 per page and page 3 becomes "javascript:go(10,3)".
		if (!strURL.toLowerCase().startsWith("javascript:")) {
			return strURL + "&rpp=" + iRecordPerPage + "&page=" + nPage;
		} else {
			return strURL.replaceAll("rpp", "" + iRecordPerPage).replaceAll(
					"page", "" + nPage);
		}
	}

	public static String getRegularLink(String sDisplayText, String sLink) {
		return getRegularLink(sDisplayText, sLink, null, null, null);
	}

	public static String getRegularLink(String sDisplayText, String sLink,
			String sTitle, String sClassName) {
		return getRegularLink(sDisplayText, sLink, sTitle, sClassName, null);
	}

	public static String getRegularLink(String sDisplayText, String sLink,
			String sTitle, String sClassName, String sTarget) {
		// Each optional attribute is written in double quotes only when non-null; all texts are
		// inserted as given.
		StringBuffer sbDataLink = new StringBuffer();
		sbDataLink.append("<a href=\"" + sLink + '"');
		if (sTitle != null) {
			sbDataLink.append(" title=\"" + sTitle + '"');
		}
		if (sClassName != null) {
			sbDataLink.append(" class=\"" + sClassName + '"');
		}
		if (sTarget != null) {
			sbDataLink.append(" target=\"" + sTarget + '"');
		}
		sbDataLink.append('>' + sDisplayText + "</a>");

		return sbDataLink.toString();
	}

	public static String getRegularLink(String sDisplayText, String sLink,
			String sTitle, String sClassName, String sTarget, String sClick) {
		// Same as the five-argument form, with an onClick handler added when sClick is non-null.
		StringBuffer sbDataLink = new StringBuffer();
		sbDataLink.append("<a href=\"" + sLink + '"');
		if (sTitle != null) {
			sbDataLink.append(" title=\"" + sTitle + '"');
		}
		if (sClassName != null) {
			sbDataLink.append(" class=\"" + sClassName + '"');
		}
		if (sTarget != null) {
			sbDataLink.append(" target=\"" + sTarget + '"');
		}

		if (sClick != null) {
			sbDataLink.append(" onClick=\"" + sClick + '"');
		}

		sbDataLink.append('>' + sDisplayText + "</a>");

		return sbDataLink.toString();
	}

	public static String getRegularLink2(String sDisplayText, String sLink,
			String sTitle, String sClick) {
		// Builds an <option> rather than a link: sLink becomes its value, and sClick goes into a
		// "message" attribute.
		StringBuffer sbDataLink = new StringBuffer();
		sbDataLink.append("<option value=\"" + sLink + '"');
		if (sTitle != null) {
			sbDataLink.append(" title=\"" + sTitle + '"');
		}

		if (sClick != null) {
			sbDataLink.append(" message=\"" + sClick + '"');
		}

		sbDataLink.append('>' + sDisplayText + "</option>");

		return sbDataLink.toString();
	}

	/**
	 *
	 * @param sValue
	 * @param nLen
	 *            : total length
	 * @param nAlign
	 *            : -1 : left; 0 : center; +1 : right
	 */
	public static String getFixedLengthValue(String sValue, int nLen,
			int nAlign) {
		// Pads with spaces to nLen. nAlign -1 puts all spaces before the value, 0 splits them
		// evenly and drops an odd one ("ab" to 5 gives " ab ", length 4), and any other value puts
		// them after. A value already nLen or longer is returned unchanged, and null yields only
		// spaces.
		int nSpaceLen = nLen;
		StringBuffer sbText = new StringBuffer();
		if (sValue != null) {
			sbText.append(sValue);
			nSpaceLen = nLen - sValue.length();
		}

		if (nAlign == -1) {
			for (int i = 0; i < nSpaceLen; i++) {
				sbText.insert(0, ' ');
			}
		} else if (nAlign == 0) {
			for (int i = 0; i < nSpaceLen / 2; i++) {
				sbText.insert(0, ' ');
			}
			for (int i = 0; i < nSpaceLen / 2; i++) {
				sbText.append(' ');
			}
		} else {
			for (int i = 0; i < nSpaceLen; i++) {
				sbText.append(' ');
			}
		}

		return sbText.toString();
	}

	public static String parseFullAddress(String strAddress) {
		String strParsed = "";

		// Breaks a US-style street address into query fragments: house number (&HSE), leading
		// direction (&DIR), street name (&STR), street suffix (&SFX) and a word after the suffix
		// (&RDIR). "123 N Main St SW" is uppercased and gives
		// "&HSE=123&DIR=N&STR=MAIN&SFX=ST&RDIR=SW". A leading '@' is just dropped; strAddress must
		// not be empty.
		strAddress = strAddress.trim().toUpperCase();
		int i, nLen = strAddress.length();
		int nIndex = 0;

		if (strAddress.charAt(nIndex) == '@') {
			strAddress = strAddress.substring(nIndex + 1);
		} else if (strAddress.charAt(nIndex) >= '0'
				&& strAddress.charAt(nIndex) <= '9') {
			// number house string
			while ((strAddress.charAt(nIndex) >= '0'
					&& strAddress.charAt(nIndex) <= '9' || strAddress
					.charAt(nIndex) == '-')
					&& nIndex < nLen - 1) {
				nIndex++;
			}

			strParsed = "&HSE=";
			// The digit scan stops on the character after the number, so stepping back one makes
			// substring(0, nIndex + 1) end on the last digit: in "123 N..." it stops on the space
			// at 3 and steps back to 2, giving "123". An all-digit string stops on its last digit
			// without stepping past it and is returned whole below.
			if (nIndex < nLen - 1 && strAddress.charAt(nIndex + 1) != ' ') {
				nIndex--;
			}

			strParsed += strAddress.substring(0, nIndex + 1);
			if (strParsed.charAt(strParsed.length() - 1) == ' ') {
				strParsed = strParsed.substring(0, strParsed.length() - 1);
			}

			if (nIndex >= nLen - 1) {
				return strParsed;
			}

			strAddress = strAddress.substring(nIndex + 1);
			strAddress = strAddress.trim();
		}

		String leftdir[] = { "N ", "E ", "S ", "W ", "SE ", "SW ", "NE ",
				"NW " };
		// Only the first matching direction prefix is taken; the space inside each prefix keeps "S
		// " from matching the start of "SE ".
		for (i = 0; i < leftdir.length; i++) {
			if (strAddress.indexOf(leftdir[i]) == 0) {// find left direction
				strParsed = strParsed + "&DIR=";
				strParsed = strParsed + leftdir[i];
				strParsed = strParsed.substring(0, strParsed.length() - 1);

				int len = leftdir[i].length();
				strAddress = strAddress.substring(len);
				strAddress = strAddress.trim();
				break;
			}
		}

		// STRSFX
		String suffix[] = { " AV", " ST", " DR", " LN", " TE", " CI", " RD",
				" CT", " WY", " PL", " ROAD", " WAY", " LANE", " COURT", " TER",
				" PLZ" };
		String strSuffix = new String();

		String strRight = new String();
		int nPos;
		// The first suffix in list order found anywhere in the remaining text is used; if a word
		// follows it, that last word becomes &RDIR and is cut off before the suffix is taken.
		for (i = 0; i < suffix.length; i++) {
			nPos = -1;
			if ((nPos = strAddress.indexOf(suffix[i])) != -1) {
				int nPos2 = strAddress.lastIndexOf(" ");
				if (nPos2 > nPos) {
					strRight = "&RDIR=";
					strRight += strAddress.substring(nPos2 + 1);
					strAddress = strAddress.substring(0, nPos2);
				}

				strSuffix = "&SFX=";
				strSuffix += strAddress.substring(nPos).trim();
				strAddress = strAddress.substring(0, nPos);
				strAddress = strAddress.trim();
				break;
			}
		}

		if (strAddress.length() > 0) {
			strParsed = strParsed + "&STR=";
			strParsed = strParsed + strAddress;
		}

		if (strSuffix.length() > 0) {
			strParsed = strParsed + strSuffix;
		}
		if (strRight.length() > 0) {
			strParsed += strRight;
		}

		return strParsed;
	}

	/**
	 * Get field value from given cgi string, and cgi string can be like fname=user&age=23
	 * fname=user fname=user&age=23&aaa=99
	 */
	public static String getCGIFieldValue(String strCGI, String strField) {
		// Looks for "&name=" ignoring case, and accepts "name=" without the ampersand only at the
		// very start, so "xname=1" never matches "name". The value runs to the next '&' and is
		// trimmed but not URL-decoded: ("fname=user&age=23", "age") gives "23". A missing or empty
		// value returns null, as does null input.
		if (strCGI == null) {
			return null;
		}

		strField = '&' + strField + '=';
		int nIndex1 = strCGI.toUpperCase().indexOf(strField.toUpperCase());
		if (nIndex1 == -1) {
			nIndex1 = strCGI.toUpperCase().indexOf(strField.toUpperCase().substring(1));
			if (nIndex1 != 0) {// only accepted at the very beginning
				nIndex1 = -1;
			} else {
				strField = strField.substring(1);
			}
		}

		if (nIndex1 == -1) {
			return null;
		}

		int nIndex2 = strCGI.toUpperCase().indexOf('&', nIndex1 + strField.length());
		String strTemp;
		if (nIndex2 == -1) {
			strTemp = strCGI.substring(nIndex1 + strField.length()).trim();
		} else {
			strTemp = strCGI.substring(nIndex1 + strField.length(), nIndex2)
					.trim();
		}
		if (strTemp.length() > 0) {
			return strTemp;
		}

		return null;
	}

	/**
	 * split string into parts with certain symbol
	 */
	public static String[] split(String sSource, String sSeparator) {
		// Splits on the literal separator, not a regex. Empty parts before or between separators
		// are kept, but a trailing empty part is dropped: ("a,,b,", ",") gives ["a", "", "b"].
		// sSeparator must not be empty, since an empty one is found at the same index forever.
		if (sSource == null) {
			return null;
		}

		List ltTarget = new ArrayList();
		int nStart = 0;
		int nIndex = sSource.indexOf(sSeparator, nStart);
		while (nIndex != -1) {
			ltTarget.add(sSource.substring(nStart, nIndex));
			nStart = nIndex + sSeparator.length();
			if (nStart < sSource.length()) {
				nIndex = sSource.indexOf(sSeparator, nStart);
			} else {
				nIndex = -1;
			}
		}

		if (nStart < sSource.length()) {
			ltTarget.add(sSource.substring(nStart));
		}

		String[] arTarget = new String[ltTarget.size()];
		ltTarget.toArray(arTarget);
		return arTarget;
	}

	public static String getValueForInput(String sValue) {
		// Trims and replaces each double quote with &#34; so the value can sit inside a
		// double-quoted HTML attribute; null gives "".
		if (sValue == null) {
			return "";
		}
		return sValue.trim().replaceAll("\\\"", "&#34;");
	}

	public static String getValue(String sValue, String sDefault) {
		// Trims non-null values; only null is replaced by sDefault, so a blank string comes back
		// as "".
		if (sValue == null) {
			return sDefault;
		}

		return sValue.trim();
	}

	public static String getValue(String sValue) {
		if (sValue == null) {
			return "";
		}

		return sValue.trim();
	}

	public static String getValue(int nValue) {
		// -1 is the "no value" marker that setFieldObjectValue stores for an empty number, so it
		// prints as ""; the float and double overloads follow the same rule.
		if (nValue == -1) {
			return "";
		}
		return "" + nValue;
	}

	public static String getValue(float fValue) {
		if (fValue == -1) {
			return "";
		}
		return "" + fValue;
	}

	public static String getValue(double dValue) {
		if (dValue == -1) {
			return "";
		}
		return "" + dValue;
	}

	public static String getValue2(int nValue) {
		// Treats zero and negatives as empty.
		if (nValue <= 0) {
			return "";
		}
		return "" + nValue;
	}

	public static String getValue2(float fValue) {
		if (fValue <= 0) {
			return "";
		}
		return "" + fValue;
	}

	public static int getValueLength(String sValue) {
		// Null counts as length 0, and so does whitespace-only text.
		return getValue(sValue).trim().length();
	}

	public static String getMaxLengthValue(String sValue, int nMaxLen) {
		// The length check uses the trimmed value but the cut is taken from the untrimmed one;
		// short values come back trimmed.
		if (getValueLength(sValue) <= nMaxLen) {
			return getValue(sValue);
		}
		return sValue.substring(0, nMaxLen);
	}

	public static String getPureContent(String sContent) {
		// Only the first <script and the first <iframe are looked at, matched ignoring case; blank
		// input is returned as is.
		if (getValueLength(sContent) == 0) {
			return sContent;
		}
		int nStart = sContent.toLowerCase().indexOf("<script");
		int nEnd = -1;
		if (nStart != -1) {// remove all java script flags.
			nEnd = sContent.toLowerCase().indexOf("</script>");
			if (nEnd != -1 && nEnd + 9 >= sContent.length()) {
				sContent = sContent.substring(0, nStart)
						+ sContent.substring(nEnd + 9);
			} else {
				sContent = sContent.substring(0, nStart);
			}
		}

		nStart = sContent.toLowerCase().indexOf("<iframe");// remove all
		// iframe flags.
		if (nStart != -1) {
			nEnd = sContent.toLowerCase().indexOf("</iframe>");
			if (nEnd != -1 && nEnd + 9 >= sContent.length()) {
				sContent = sContent.substring(0, nStart)
						+ sContent.substring(nEnd + 9);
			} else {
				sContent = sContent.substring(0, nStart);
			}
		}

		return sContent;
	}

	public static String getLineValue(String sPrefix, String sValue) {
		// A blank value gives ""; otherwise the prefix, the trimmed value and a <br>.
		if (sValue == null || sValue.trim().length() == 0) {
			return "";
		}

		return sPrefix + sValue.trim() + "<br>";
	}

	public static String trimContent(String sContent, String sChars) {
		// Strips any of the characters in sChars from both ends until neither end matches; blank
		// content returns null.
		if (getValueLength(sContent) == 0) {
			return null;
		}

		if (getValueLength(sContent) == 0) {
			return null;
		}

		if (sChars == null || sChars.length() == 0) {
			return sContent;
		}

		for (int i = 0; i < sChars.length(); i++) {
			if (sContent.startsWith(sChars.substring(i, i + 1))) {
				sContent = sContent.substring(1);
				// Setting i to -1 restarts the scan over sChars after every removal: ("--a.-",
				// "-.") loses two leading '-', then a trailing '-', then '.', leaving "a".
				i = -1;
			} else if (sContent.endsWith(sChars.substring(i, i + 1))) {
				sContent = sContent.substring(0, sContent.length() - 1);
				i = -1;
			}
		}

		return sContent;
	}

	/**
	 * Get date string with length nLen from string sValue;
	 */
	public static String getDateValue(String sValue, int nLen) {
		// Keeps the first nLen characters, such as the 10-character date part of a standard
		// timestamp; shorter input or a negative nLen returns the input, and null returns "".
		if (sValue == null) {
			return "";
		}

		if (nLen < 0 || sValue.length() < nLen) {
			return sValue;
		}

		return sValue.substring(0, nLen);
	}

	public static String convertDateValue(String sValue, boolean bFlag) {
		// true turns "MM/dd/yyyy" into "yyyy-MM-dd"; false turns "yyyy-MM-dd" into "MM/dd/yyyy".
		// Fields are taken by position, and input under 10 characters gives "".
		if (sValue == null || sValue.length() < 10) {
			return "";
		}

		if (bFlag) {// return yyyy-MM-dd
			return sValue.substring(6, 10) + '-' + sValue.substring(0, 2)
					+ '-' + sValue.substring(3, 5);
		} else {// return MM/dd/yyyy
			return sValue.substring(5, 7) + '/' + sValue.substring(8, 10) + '/'
					+ sValue.substring(0, 4);
		}
	}

	/**
	 *
	 * @param sData
	 * @param nType
	 *            : 'H'--no ",", '$'--US currency,'Y'--China currency
	 *            'p'--percent
	 * @param nDecimal
	 */
	public static String getNumberFormat(String sData, char nType, int nDecimal) {
		// Text that Double cannot parse, or null, returns null.
		try {
			Double dDecimal = new Double(sData);
			return getNumberFormat(dDecimal.doubleValue(), nType, nDecimal);
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 *
	 * @param dValue
	 * @param nType
	 *            : 'H'--no ",",'$'--US currency, 'Y'--China currency
	 *            'p'--percent
	 * @param nDecimal
	 */
	public static String getNumberFormat(double dValue, char nType, int nDecimal) {
		// -1 is the "no value" marker and prints as "". The sign is taken off and added back as a
		// plain '-', so -5 with '$' and 2 decimals prints "-$5.00". '$' and '2' use US currency,
		// 'Y' the China locale's currency, anything else the default-locale number format with
		// grouping; 'H' removes commas and 'p' multiplies by 100 and appends '%', so 0.125 with
		// 'p' and 1 decimal gives "12.5%". Exactly nDecimal fraction digits are printed.
		if (dValue == -1) {
			return "";
		}

		String sSign = "";
		if (dValue < 0) {
			sSign = "-";
			dValue = -dValue;
		}

		NumberFormat nfFormat;
		if (nType == '$' || nType == '2') {
			nfFormat = NumberFormat.getCurrencyInstance(Locale.US);
		} else if (nType == 'Y') {
			nfFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
		} else {
			nfFormat = NumberFormat.getNumberInstance();
		}

		nfFormat.setMaximumFractionDigits(nDecimal);
		nfFormat.setMinimumFractionDigits(nDecimal);
		if (nType == 'H') {
			return sSign + nfFormat.format(dValue).replaceAll(",", "");
		} else if (nType == 'p') {
			return sSign + nfFormat.format(dValue * 100) + '%';
		} else {
			return sSign + nfFormat.format(dValue);
		}
	}

	public static String getNumberFormat2(double dValue, char nType,
			int nDecimal) {
		// Zero and negatives print as "". Only the maximum fraction digits are set, so the plain
		// number format drops trailing zeros (1.5 with 2 decimals gives "1.5"); 'Y' formats as US
		// dollars here.
		if (dValue <= 0) {
			return "";
		}

		String sSign = "";
		if (dValue < 0) {
			sSign = "-";
			dValue = -dValue;
		}

		NumberFormat nfFormat;
		if (nType == '$' || nType == '2' || nType == 'Y') {
			nfFormat = NumberFormat.getCurrencyInstance(Locale.US);
		} else {
			nfFormat = NumberFormat.getNumberInstance();
		}

		nfFormat.setMaximumFractionDigits(nDecimal);
		if (nType == 'H') {
			return sSign + nfFormat.format(dValue).replaceAll(",", "");
		} else if (nType == 'p') {
			return sSign + nfFormat.format(dValue * 100) + '%';
		} else {
			return sSign + nfFormat.format(dValue);
		}
	}

	public static String getNumberCurrency(double dValue, Locale ll,
			int nDecimal) {
		// Formats in ll's currency with exactly nDecimal fraction digits; -1 prints as "" and a
		// negative value gets a plain leading '-'.
		if (dValue == -1) {
			return "";
		}

		String sSign = "";
		if (dValue < 0) {
			sSign = "-";
			dValue = -dValue;
		}
		NumberFormat nfFormat = NumberFormat.getCurrencyInstance(ll);
		nfFormat.setMaximumFractionDigits(nDecimal);
		nfFormat.setMinimumFractionDigits(nDecimal);

		return sSign + nfFormat.format(dValue);
	}

	/**
	 * get timer string;
	 *
	 */
	public static String getTimerField() {
		// Returns "timer=" followed by the current epoch milliseconds.
		return "timer=" + Calendar.getInstance().getTime().getTime();
	}

	public static void fillObjectInfo(Object obj,
			javax.servlet.http.HttpServletRequest request) {
		fillObjectInfo(obj, request, false);
	}

	public static void fillObjectInfo(Object obj,
			javax.servlet.http.HttpServletRequest request, boolean bDefault) {
		// Sets every public field, inherited ones included, from the request parameter named by
		// the field name in lowercase, so a field UserName reads "username"; ModifyDate and
		// CreateDate are skipped. A missing parameter still overwrites the field:
		// setFieldObjectValue stores null or -1, while with bDefault setFieldObjectValue2 stores
		// "" or 0.
		String sValue;
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			if ("ModifyDate".equalsIgnoreCase(publicFields[i].getName())
					|| "CreateDate".equalsIgnoreCase(publicFields[i].getName())) {
				continue;
			}

			sValue = getRequestValues(request, publicFields[i].getName()
					.toLowerCase());
			if (!bDefault) {
				setFieldObjectValue(publicFields[i], obj, sValue);
			} else {
				setFieldObjectValue2(publicFields[i], obj, sValue);
			}
		}
	}

	public static void fillObjectInfo2(Object obj,
			javax.servlet.http.HttpServletRequest request) {
		// Only fields whose lowercase parameter is present are set; all others keep their current
		// values.
		String sValue;
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			if ("ModifyDate".equalsIgnoreCase(publicFields[i].getName())
					|| "CreateDate".equalsIgnoreCase(publicFields[i].getName())) {
				continue;
			}

			sValue = request.getParameter(publicFields[i].getName()
					.toLowerCase());
			if (sValue != null) {
				sValue = getRequestValues(request, publicFields[i].getName()
						.toLowerCase());
				setFieldObjectValue(publicFields[i], obj, sValue);
			}
		}
	}

	public static boolean fillObjectInfo(Object obj,
			javax.servlet.http.HttpServletRequest request, String postfix) {
		// Parameter names carry the postfix, so with postfix "1" a field Name reads "name1";
		// returns true when at least one value is non-blank, which is how fillObjectList tells a
		// filled row from an empty one.
		boolean hasData = false;
		String sValue;
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			if ("ModifyDate".equalsIgnoreCase(publicFields[i].getName())
					|| "CreateDate".equalsIgnoreCase(publicFields[i].getName())) {
				continue;
			}

			sValue = getRequestValues(request, publicFields[i].getName()
					.toLowerCase()
					+ postfix);
			setFieldObjectValue(publicFields[i], obj, sValue);
			if (getValueLength(sValue) > 0) {
				hasData = true;
			}
		}
		return hasData;
	}

	public static List fillObjectList(Class c,
			javax.servlet.http.HttpServletRequest request, int nMaxCount) {
		return fillObjectList(c, request, 0, nMaxCount);
	}

	public static List fillObjectList(Class c,
			javax.servlet.http.HttpServletRequest request, int nStart, int nEnd) {
		// Creates one object per index from nStart to nEnd - 1 and keeps only rows with data; c
		// needs a public no-argument constructor, and a row whose creation fails is logged and
		// skipped.
		Object obj;
		List list = new ArrayList();
		for (int i = nStart; i < nEnd; i++) {
			try {
				obj = c.newInstance();
				boolean hasData = fillObjectInfo(obj, request, Integer
						.toString(i));
				if (hasData) {
					list.add(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	public static void fillObjectInfo(Object obj, Map hmParameter) {
		// Map keys are lowercase field names and values must be Strings; fields starting with m_
		// are skipped as well, and a missing key sets null or -1.
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			if ("ModifyDate".equalsIgnoreCase(publicFields[i].getName())
					|| "CreateDate".equalsIgnoreCase(publicFields[i].getName())
					|| publicFields[i].getName().startsWith("m_")) {
				continue;
			}

			setFieldObjectValue(publicFields[i], obj, (String) hmParameter
					.get(publicFields[i].getName().toLowerCase()));
		}
	}

	public static boolean fillObjectChangedInfo(Object obj1, Object obj2,
			javax.servlet.http.HttpServletRequest request) {
		// Writes into obj1 only request values that differ from obj2's field; absent parameters
		// are left alone. The result is inverted: true means nothing differed.
		String sValue1, sValue2;
		boolean bAnyChange = false;
		Field[] publicFields1 = obj1.getClass().getFields();
		for (int i = 0; i < publicFields1.length; i++) {
			if ("ModifyDate".equalsIgnoreCase(publicFields1[i].getName())
					|| "CreateDate".equalsIgnoreCase(publicFields1[i].getName())
					|| publicFields1[i].getName().startsWith("m_")) {
				continue;
			}

			sValue1 = getRequestValues(request, publicFields1[i].getName()
					.toLowerCase());
			if (sValue1 != null) {
				sValue1 = sValue1.trim();
				sValue2 = getFieldData(publicFields1[i].getName(), obj2);
				// bFill true makes fillObject copy the new value into obj1 when it changed.
				bAnyChange |= fillObject(obj1, publicFields1[i], sValue1,
						sValue2, true);
			}
		}

		return !bAnyChange;
	}

	public static boolean fillUpdateObjectInfo(Object obj1, Object obj2,
			javax.servlet.http.HttpServletRequest request) {
		// With no stored object every field is filled from the request and the result is true;
		// otherwise only changed values are copied, and true means none changed.
		if (obj2 == null) {
			fillObjectInfo(obj1, request);
			return true;
		} else {
			return fillObjectChangedInfo(obj1, obj2, request);
		}
	}

	public static boolean makeObjectChangedInfo(Object obj1, Object obj2) {
		// Compares obj1 with obj2 field by field, skipping ID, CreateDate and m_ fields;
		// fillObject clears each field of obj1 that equals obj2's, so obj1 keeps only changed
		// values, and true is returned when no change was recorded.
		String sValue1, sValue2;
		boolean bAnyChange = false;
		Field[] publicFields1 = obj1.getClass().getFields();
		for (int i = 0; i < publicFields1.length; i++) {
			if ("ID".equalsIgnoreCase(publicFields1[i].getName())
					|| "CreateDate".equalsIgnoreCase(publicFields1[i].getName())
					|| publicFields1[i].getName().startsWith("m_")) {
				continue;
			}

			sValue1 = getFieldData(publicFields1[i].getName(), obj1);
			if (sValue1 != null) {
				sValue2 = getFieldData(publicFields1[i].getName(), obj2);
				bAnyChange |= fillObject(obj1, publicFields1[i], sValue1,
						sValue2, false);
			} else {
				bAnyChange = false;
			}
		}

		return !bAnyChange;
	}

	public static String getRequestValues(javax.servlet.http.HttpServletRequest request, String sName) {
		// Joins multiple values of one parameter with ';', so "?c=a&c=b" gives "a;b". Without a
		// parameter, a request attribute of that name is used, which must be a String.
		String sValue = request.getParameter(sName);

		if (sValue != null) {// need to get all value for multi-value filed
			String[] arValue = request.getParameterValues(sName);
			for (int i = 1; i < arValue.length; i++) {
				sValue += (';' + arValue[i]);
			}
		}

		if (sValue == null) {// may get from setAttribute
			sValue = (String) request.getAttribute(sName);
		}

		return sValue;
	}

	public static boolean filterObjectChangedInfo(Object obj1, Object obj2) {
		// Like makeObjectChangedInfo but skipping ModifyDate instead of ID: obj1 is left holding
		// only values that differ from obj2, and true means none differed.
		String sValue1, sValue2;
		boolean bAnyChange = false;
		Field[] publicFields1 = obj1.getClass().getFields();

		for (int i = 0; i < publicFields1.length; i++) {
			if ("ModifyDate".equalsIgnoreCase(publicFields1[i].getName())
					|| "CreateDate".equalsIgnoreCase(publicFields1[i].getName())
					|| publicFields1[i].getName().startsWith("m_")) {
				continue;
			}

			sValue1 = getFieldData(publicFields1[i].getName(), obj1);
			if (sValue1 != null) {
				sValue2 = getFieldData(publicFields1[i].getName(), obj2);
				bAnyChange |= fillObject(obj1, publicFields1[i], sValue1,
						sValue2, false);
			}
		}

		return !bAnyChange;
	}

	/**
	 * A change is a non-null sValue1 that differs case-sensitively from sValue2, or a null sValue1
	 * where sValue2 is non-blank. With bFill a change writes sValue1 into obj1, a null one as ""
	 * for String fields or "0" otherwise; without bFill an unchanged field is cleared to null or
	 * -1. Returns whether a change was found.
	 */
	private static boolean fillObject(Object obj1, Field field1,
			String sValue1, String sValue2, boolean bFill) {
		boolean bUpdate = false;
		if (sValue1 != null) {
			if (!sValue1.equals(sValue2)) {
				bUpdate = true;
			}
		} else if (sValue2 != null && sValue2.trim().length() > 0 && !sValue2.equals(sValue1)) {
			bUpdate = true;
		}

		if (bUpdate) {
			if (bFill) {
				if (sValue1 == null) {
					if (field1.getType().getName().endsWith("String")) {
						sValue1 = "";
					} else {
						sValue1 = "0";
					}
				}
				setFieldObjectValue(field1, obj1, sValue1);
			}
		} else {
			if (!bFill) {
				setFieldObjectValue(field1, obj1, null);
			}
		}

		return bUpdate;
	}

	public static void initialObject(Object obj) {
		// Sets every non-String public field, except m_ ones, to -1, the "no value" marker;
		// boolean and other types keep their values because setFieldObjectValue does not handle
		// them.
		if (obj != null) {
			String fieldType;
			Field[] publicFields = obj.getClass().getFields();

			for (int i = 0; i < publicFields.length; i++) {
				fieldType = publicFields[i].getType().getName();
				if (!fieldType.endsWith("String") && !publicFields[i].getName().startsWith("m_")) {
					setFieldObjectValue(publicFields[i], obj, "-1");
				}
			}
		}
	}

	public static void emptyObject(Object obj) {
		// Strings become "" and each primitive number type 0; the checks match primitive type
		// names, so wrapper types such as Integer and boolean fields are untouched.
		if (obj == null) {
			return;
		}
		String fieldType;
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			fieldType = publicFields[i].getType().getName();
			if (fieldType.endsWith("String")) {
				setFieldObjectValue(publicFields[i], obj, "");
			} else if (fieldType.endsWith("byte")) {
				setFieldObjectValue(publicFields[i], obj, "0");
			} else if (fieldType.endsWith("short")) {
				setFieldObjectValue(publicFields[i], obj, "0");
			} else if (fieldType.endsWith("int")) {
				setFieldObjectValue(publicFields[i], obj, "0");
			} else if (fieldType.endsWith("long")) {
				setFieldObjectValue(publicFields[i], obj, "0");
			} else if (fieldType.endsWith("float")) {
				setFieldObjectValue(publicFields[i], obj, "0");
			} else if (fieldType.endsWith("double")) {
				setFieldObjectValue(publicFields[i], obj, "0");
			}
		}
	}

	public static void emptyObjectStringFields(Object obj) {
		// Only String fields that are currently null are set to "".
		if (obj == null) {
			return;
		}
		String fieldType;
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			fieldType = publicFields[i].getType().getName();
			if (fieldType.endsWith("String") && getFieldData(publicFields[i].getName(), obj) == null) {
				setFieldObjectValue(publicFields[i], obj, "");
			}
		}
	}

	public static boolean twoObjectsEqual(Object obj1, Object obj2) {
		String sValue1, sValue2;
		// Fields are paired by position in getFields order, so both objects should be of the same
		// class. Values are compared as strings ignoring case, and -1 numbers read as null, so two
		// -1 fields count as equal while null against a value does not.
		Field[] publicFields1 = obj1.getClass().getFields();
		Field[] publicFields2 = obj2.getClass().getFields();

		for (int i = 0; i < publicFields1.length; i++) {
			if ("ModifyDate".equalsIgnoreCase(publicFields1[i].getName())
					|| "CreateDate".equalsIgnoreCase(publicFields1[i].getName())
					|| publicFields1[i].getName().startsWith("m_")) {
				continue;
			}

			sValue1 = getFieldObjectValue(publicFields1[i], obj1);
			sValue2 = getFieldObjectValue(publicFields2[i], obj2);

			if (sValue1 != null) {
				if (!sValue1.equalsIgnoreCase(sValue2)) {
					return false;
				}
			} else {
				if (sValue2 != null) {
					if (!sValue2.equalsIgnoreCase(sValue1)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	public static void copyObject(Object obj1, Object obj2) {
		String sValue1;
		// Copies by field position through the string form, so obj2 should be the same class. -1
		// values travel as null and are stored as -1 again, and boolean fields are not set because
		// setFieldObjectValue leaves that type out.
		Field[] publicFields1 = obj1.getClass().getFields();
		Field[] publicFields2 = obj2.getClass().getFields();

		for (int i = 0; i < publicFields1.length; i++) {
			sValue1 = getFieldObjectValue(publicFields1[i], obj1);
			setFieldObjectValue(publicFields2[i], obj2, sValue1);
		}
	}

	public static String getObjectXml(Object obj) {
		// One element per public field with no enclosing root element; values are escaped by
		// escapeXMLData, and null or -1 values give an empty element.
		StringBuffer sbXml = new StringBuffer();
		String sValue;
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			sValue = getFieldObjectValue(publicFields[i], obj);
			sbXml.append("\n<" + publicFields[i].getName() + ">");
			sbXml.append(escapeXMLData(sValue));
			sbXml.append("</" + publicFields[i].getName() + ">");
		}

		return sbXml.toString();
	}

	/**
	 * Convert a string to xml decimal format string.
	 *
	 * @param in
	 *            an input string
	 * @return a escaped string
	 */
	public static String escapeXMLData(String in) {
		if (getValueLength(in) > 0) {
			// Characters below 0x1F, anything above 0x7E, and each of < > " ' \ & become decimal
			// references: "a<b" gives "a&#60;b" and "é" gives "&#233;". Blank input,
			// whitespace-only included, returns "".
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < in.length(); i++) {
				char c = in.charAt(i);

				if ((c < 0x1F || c > 0x7E)
						|| ("<>\"\'\\&".indexOf(c) >= 0)) {
					out.append("&#" + (int) c + ";");
				} else
					out.append(c);
			}

			return out.toString();
		}
		return "";
	}

	public static void dumpObject(Object obj) {
		// Prints each public field as name=value to System.out; null and -1 values print as "=?".
		if (obj == null) {
			System.out.println("The dumpping object is null.");
			return;
		} else {
			System.out.println("Begin to dump object of " + obj + ":");
		}

		String sValue;
		Field[] publicFields = obj.getClass().getFields();
		for (int i = 0; i < publicFields.length; i++) {
			sValue = getFieldObjectValue(publicFields[i], obj);
			if (sValue != null) {
				System.out.println(publicFields[i].getName() + "=" + sValue);
			} else {
				System.out.println(publicFields[i].getName() + "=?");
			}
		}

		System.out.println("Finish dump object of " + obj + ".");
	}

	public static Object loadObjectFromFile(String sFilename, Class c) {
		// Property keys must equal the field names exactly, case included; missing keys set null
		// or -1, and m_ fields are skipped. c needs a public no-argument constructor; any failure
		// prints a stack trace and returns null.
		Properties property = new Properties();
		try {
			property.load(new FileInputStream(sFilename));

			Object obj = c.newInstance();
			String sValue;
			Field[] publicFields = obj.getClass().getFields();
			for (int i = 0; i < publicFields.length; i++) {
				if (!publicFields[i].getName().startsWith("m_")) {
					sValue = (String) property.get(publicFields[i].getName());
					if (sValue != null && publicFields[i].getType().getName().endsWith("String")) {
						setFieldObjectValue(publicFields[i], obj, sValue);
					} else {
						setFieldObjectValue(publicFields[i], obj, sValue);
					}
				}
			}

			return obj;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public static boolean saveObjectToFile(String sFilename, Object obj) {
		// Stores every non-m_ field that has a value; null and -1 are left out, so
		// loadObjectFromFile restores them as null and -1. The class name is written as the header
		// comment.
		Properties property = new Properties();
		String sValue;
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			if (!publicFields[i].getName().startsWith("m_")) {
				sValue = getFieldObjectValue(publicFields[i], obj);
				if (sValue != null) {
					property.put(publicFields[i].getName(), sValue);
				}
			}
		}

		try {
			property.store(new FileOutputStream(sFilename), obj.getClass()
					.getName());
			return true;
		} catch (IOException ie) {
			ie.printStackTrace();
		}

		return false;
	}

	public static String getFieldData(String sFieldName, Object obj) {
		String sValue;

		// Finds the public field by name ignoring case and returns its string form; null when obj
		// or the name is null, no field matches, or the value is null or -1.
		if (obj == null || sFieldName == null) {
			return null;
		}

		Field[] publicFields = obj.getClass().getFields();
		for (int i = 0; i < publicFields.length; i++) {
			if (sFieldName.equalsIgnoreCase(publicFields[i].getName())) {
				sValue = getFieldObjectValue(publicFields[i], obj);
				return sValue;
			}
		}

		return null;
	}

	public static String getFieldType(String sFieldName, Object obj) {
		// Returns the type name, such as "int" or "java.lang.String", of the public field matched
		// ignoring case.
		if (obj == null || sFieldName == null) {
			return null;
		}

		Field[] publicFields = obj.getClass().getFields();
		for (int i = 0; i < publicFields.length; i++) {
			if (sFieldName.equalsIgnoreCase(publicFields[i].getName())) {
				return publicFields[i].getType().getName();
			}
		}

		return null;
	}

	public static String getFieldObjectValue(Field objField, Object obj) {
		return getFieldObjectValue(objField, obj, false);
	}

	public static String getFieldObjectValue(Field objField, Object obj, boolean bMinueOneOk) {
		String fieldType = objField.getType().getName();
		String sValue = null;
		try {
			if (fieldType.endsWith("String")) {
				sValue = (String) objField.get(obj);
			} else if (fieldType.endsWith("byte")) {
				if (bMinueOneOk || objField.getByte(obj) != -1) {
					sValue = "" + objField.getByte(obj);
				}
			} else if (fieldType.endsWith("short")) {
				if (bMinueOneOk || objField.getShort(obj) != -1) {
					sValue = "" + objField.getShort(obj);
				}
			} else if (fieldType.endsWith("int")) {
				if (bMinueOneOk || objField.getInt(obj) != -1) {
					sValue = "" + objField.getInt(obj);
				}
			} else if (fieldType.endsWith("long")) {
				if (bMinueOneOk || objField.getLong(obj) != -1) {
					sValue = "" + objField.getLong(obj);
				}
			} else if (fieldType.endsWith("float")) {
				if (bMinueOneOk || objField.getFloat(obj) != -1) {
					sValue = "" + objField.getFloat(obj);
				}
			} else if (fieldType.endsWith("double")) {
				if (bMinueOneOk || objField.getDouble(obj) != -1) {
					sValue = "" + objField.getDouble(obj);
				}
			} else if (fieldType.endsWith("boolean")) {
				sValue = "" + objField.getBoolean(obj);
			}
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (sValue != null) {
			return sValue.trim();
		}
		return sValue;
	}

	/**
	 * Set value to field sFieldName with sFieldValue accordign to object obj. return true: success; false: failed
	 */
	public static boolean setFieldValue(Object obj, String sFieldName, String sFieldValue) {
		boolean bRet = false;
		if (obj != null) {
			try {
				Field field = obj.getClass().getField(sFieldName);
				if (field == null) {
					return false;
				}

				bRet = setFieldObjectValue(field, obj, sFieldValue);
			} catch (java.lang.NoSuchFieldException nf) {
			} catch (Exception ex) {
			}
		}

		return bRet;
	}

	public static boolean setFieldObjectValue(Field objField, Object obj,
			String sValue) {

		String fieldType = objField.getType().getName();
		if (fieldType.endsWith("String")) {
			if (sValue != null) {
				sValue = sValue.trim();
			}
		} else {
			if (sValue == null) {
				sValue = "-1";
			} else if (sValue.trim().length() == 0) {
				sValue = "-1";
			}
		}

		String fieldName = objField.getName();

		boolean bRet = true;
		try {
			if (fieldType.endsWith("String")) {
				objField.set(obj, sValue);
			} else if (fieldType.endsWith("byte")) {
				objField.setByte(obj, Byte.parseByte(sValue));
			} else if (fieldType.endsWith("short")) {
				objField.setShort(obj, Short.parseShort(sValue));
			} else if (fieldType.endsWith("int")) {
				objField.setInt(obj, Integer.parseInt(sValue));
			} else if (fieldType.endsWith("long")) {
				objField.setLong(obj, Long.parseLong(sValue));
			} else if (fieldType.endsWith("float")) {
				objField.setFloat(obj, Float.parseFloat(sValue));
			} else if (fieldType.endsWith("double")) {
				objField.setDouble(obj, Double.parseDouble(sValue));
			} else {
				bRet = false;
			}
		} catch (IllegalAccessException ie) {
			System.out.println("setFieldObjectValue=" + fieldName + ", Type="
					+ fieldType + ", Value=" + sValue
					+ " -- IllegalAccessException = " + ie.getMessage());
			bRet = false;
		} catch (Exception ex) {
			System.out.println("setFieldObjectValue=" + fieldName + ", Type="
					+ fieldType + ", Value=" + sValue + " -- Exception = "
					+ ex.getMessage());
			bRet = false;
		}

		return bRet;
	}

	public static boolean setFieldObjectValue2(Field objField, Object obj,
			String sValue) {
		String fieldType = objField.getType().getName();
		if (fieldType.endsWith("String")) {
			if (sValue != null) {
				sValue = sValue.trim();
			} else {
				sValue = "";
			}
		} else {
			if (sValue == null) {
				sValue = "0";
			} else if (sValue.trim().length() == 0) {
				sValue = "0";
			}
		}

		String fieldName = objField.getName();

		boolean bRet = true;
		try {
			if (fieldType.endsWith("String")) {
				objField.set(obj, sValue);
			} else if (fieldType.endsWith("byte")) {
				objField.setByte(obj, Byte.parseByte(sValue));
			} else if (fieldType.endsWith("short")) {
				objField.setShort(obj, Short.parseShort(sValue));
			} else if (fieldType.endsWith("int")) {
				objField.setInt(obj, Integer.parseInt(sValue));
			} else if (fieldType.endsWith("long")) {
				objField.setLong(obj, Long.parseLong(sValue));
			} else if (fieldType.endsWith("float")) {
				objField.setFloat(obj, Float.parseFloat(sValue));
			} else if (fieldType.endsWith("double")) {
				objField.setDouble(obj, Double.parseDouble(sValue));
			} else {
				bRet = false;
			}
		} catch (IllegalAccessException ie) {
			System.out.println("setFieldObjectValue=" + fieldName + ", Type="
					+ fieldType + ", Value=" + sValue
					+ " -- IllegalAccessException = " + ie.getMessage());
			bRet = false;
		} catch (Exception ex) {
			System.out.println("setFieldObjectValue=" + fieldName + ", Type="
					+ fieldType + ", Value=" + sValue + " -- Exception = "
					+ ex.getMessage());
			bRet = false;
		}

		return bRet;
	}

	public static boolean copyObjectValues(Object source, Object target) {
		if (source != null) {
			try {
				String sValue;
				Field[] publicFields = target.getClass().getFields();
				for (int i = 0; i < publicFields.length; i++) {
					sValue = getFieldData(publicFields[i].getName(), source);
					if (sValue != null) {
						setFieldValue(target, publicFields[i].getName(), sValue);
					}
				}
				return true;
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}

		return false;
	}

	public static Object copyObjectValues(Object source, Class c) {
		Object target;
		if (source != null) {
			try {
				target = c.newInstance();
				String sValue;
				Field[] publicFields = target.getClass().getFields();
				for (int i = 0; i < publicFields.length; i++) {
					sValue = getFieldData(publicFields[i].getName(), source);
					if (sValue != null) {
						setFieldValue(target, publicFields[i].getName(), sValue);
					}
				}
				return target;
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}

		return null;
	}

	public static void dumpAllParameters(
			javax.servlet.http.HttpServletRequest request) {
		System.out.println("Beging to dump request object=" + request);
		Enumeration names = request.getParameterNames();
		String sName;
		while (names.hasMoreElements()) {
			sName = (String) names.nextElement();
			System.out.println(sName + " = " + request.getParameter(sName));
		}
		System.out.println("Finish dump request object.");
	}

	public static void buildConditionSql(Object obj, StringBuffer sbFields,
			boolean bWildCard) {
		String sValue;
		Field[] publicFields = obj.getClass().getFields();

		for (int i = 0; i < publicFields.length; i++) {
			sValue = getFieldObjectValue(publicFields[i], obj);

			if (publicFields[i].getName().startsWith("m_")) {
				continue;
			}

			if (sValue == null || sValue.trim().length() <= 0) {
				continue;
			}

			if (!publicFields[i].getType().getName().endsWith("String")) {
				continue;
			}

			if (publicFields[i].getType().getName().endsWith("String")) {
				if (bWildCard) {
					if (publicFields[i].getName().equalsIgnoreCase("email")
							&& sValue.indexOf("@") == -1) {
						appendCondition(publicFields[i].getName()
								+ " like "
								+ getConditionValue('%' + sValue.trim() + '%',
										publicFields[i].getType().getName()),
								sbFields);
					} else {
						appendCondition(publicFields[i].getName()
								+ " like "
								+ getConditionValue(sValue.trim() + '%',
										publicFields[i].getType().getName()),
								sbFields);
					}
				} else {
					appendCondition(publicFields[i].getName()
							+ " like "
							+ getConditionValue(sValue.trim(), publicFields[i]
									.getType().getName()), sbFields);
				}
			} else {// for all int, float, double, byte, short
				appendCondition(publicFields[i].getName()
						+ "="
						+ getConditionValue(sValue.trim(), publicFields[i]
								.getType().getName()), sbFields);
			}
		}
	}

	public static void getRangeCondition(HttpServletRequest request,
			String sFieldName, String sFieldType, StringBuffer sbFields) {
		String sFrom = request
				.getParameter(sFieldName.toLowerCase() + "_from");
		String sTo = request.getParameter(sFieldName.toLowerCase() + "_to");
		if ((sFrom == null || sFrom.trim().length() == 0)
				&& (sTo == null || sTo.trim().length() == 0)) {
			return;
		}

		if (sFrom != null && sFrom.trim().length() != 0) {
			if (!sFieldType.equalsIgnoreCase("date")) {
				appendCondition(sFieldName
						+ ">="
						+ getConditionValue(sFrom.trim(), sFieldType), sbFields);
			} else {
				appendCondition(
						sFieldName
								+ ">='"
								+ getConditionValue(sFrom.trim(), sFieldType)
								+ " 00:00:01'", sbFields);
			}
		}

		if (sTo != null && sTo.trim().length() != 0) {
			if (!sFieldType.equalsIgnoreCase("date")) {
				appendCondition(sFieldName
						+ "<="
						+ getConditionValue(sTo.trim(), sFieldType), sbFields);
			} else {
				appendCondition(sFieldName
						+ "<='"
						+ getConditionValue(sTo.trim(), sFieldType)
						+ " 23:59:59'", sbFields);
			}
		}
	}

	public static void appendCondition(String sCondition, StringBuffer sbFields) {
		if (sCondition != null && sCondition.length() > 0) {
			if (sbFields.length() > 0) {
				sbFields.append(" and ");
			}

			sbFields.append(sCondition);
		}
	}

	public static String getConditionValue(String sValue, String sFieldType) {
		// a quote is written the way DataCenter stores it, and a number is compared as a quoted value, so the text stays a value
		sValue = sValue.replace("\\", "\\\\").replace("'", "``");
		if (sFieldType.endsWith("String")) {
			return "'" + sValue + "'";
		} else if (sFieldType.equalsIgnoreCase("date")) {
			return sValue.substring(6) + '-' + sValue.substring(0, 2) + '-'
					+ sValue.substring(3, 5);
		} else {
			return "'" + sValue + "'";
		}
	}

	/**
	 * make all first word latter Uper, all the left latter lower.
	 */
	public static String makeFirstWordLetterUpper(String sSource) {
		if (sSource == null || sSource.length() == 0) {
			return null;
		}

		StringBuffer sbTarget = new StringBuffer(sSource.toLowerCase());
		String sTemp;
		char cChar;
		boolean bPrevious = true;
		for (int i = 0; i < sbTarget.length(); i++) {
			if (bPrevious) {
				bPrevious = false;
				sTemp = sbTarget.substring(i, i + 1);
				sbTarget.replace(i, i + 1, sTemp.toUpperCase());
			}

			cChar = sbTarget.charAt(i);
			if (cChar == ' ' || cChar == ';' || cChar == '\"'
					|| cChar == ',') {
				bPrevious = true;
			} else {
				bPrevious = false;
			}
		}

		return sbTarget.toString();
	}

	public static String getColumnData(String sOriginal, int nCol,
			String sSeparator) {
		String sTemp;
		StringTokenizer sToken = new StringTokenizer(sOriginal, sSeparator,
				true);
		int nCount = 0;
		while (sToken.hasMoreTokens()) {
			sTemp = sToken.nextToken();
			if (!sSeparator.equals(sTemp)) {
				if (nCol == nCount) {
					return sTemp;
				}
			} else {
				nCount++;// meet separator
			}
		}

		return null;
	}

	public static Calendar dateToCalendar(Date date) {
		if (date == null)
			return null;
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		return calendar;
	}

	public static String getMimeType(String fName, String sMineTypes) {
		int nIndex = getValue(fName).lastIndexOf(".");
		if (nIndex == -1) {
			return "text/plain";
		}
		// match the whole extension between tags
		String sExt = ">" + fName.substring(nIndex).toLowerCase() + "<";
		nIndex = getValue(sMineTypes).indexOf(sExt);
		if (nIndex == -1) {
			return getMimeType(fName);
		}

		int nStart = sMineTypes.indexOf("\"memberDesc\">", nIndex);
		int nEnd = sMineTypes.indexOf("</td>", nStart + 13);

		return sMineTypes.substring(nStart + 13, nEnd);
	}

	public static String getMimeType(String fName) {
		if (fName != null) {
			fName = fName.toLowerCase();
			if (fName.endsWith(".jpg") || fName.endsWith(".jpeg")
					|| fName.endsWith(".jpe")) {
				return "image/jpeg";
			} else if (fName.endsWith(".gif")) {
				return "image/gif";
			} else if (fName.endsWith(".png")) {
				return "image/png";
			} else if (fName.endsWith(".ico")) {
				return "icon/ico";
			} else if (fName.endsWith(".bmp")) {
				return "image/bmp";
			} else if (fName.endsWith(".pdf")) {
				return "application/pdf";
			} else if (fName.endsWith(".swf")) {
				return "application/swf";
			} else if (fName.endsWith(".htm") || fName.endsWith(".html")
					|| fName.endsWith(".shtml")) {
				return "text/html";
			} else if (fName.endsWith(".tiff") || fName.endsWith(".tif")) {
				return "image/tiff";
			} else if (fName.endsWith(".rtf")) {
				return "application/rtf";
			} else if (fName.endsWith(".xl") || fName.endsWith(".xls")
					|| fName.endsWith(".xlv") || fName.endsWith(".xla")
					|| fName.endsWith(".xlb") || fName.endsWith(".xlt")
					|| fName.endsWith(".xlm") || fName.endsWith(".xlk")) {
				return "application/vnd.ms-excel";
			} else if (fName.endsWith(".doc") || fName.endsWith(".dot")) {
				return "application/vnd.ms-msword";
			} else if (fName.endsWith(".ppt") || fName.endsWith(".pptx")) {
				return "application/vnd.ms-powerpoint";
			} else if (fName.endsWith(".apk")) {
				return "application/android-apk";
			} else if (fName.endsWith(".plist")) {
				return "application/apple-plist";
			} else if (fName.endsWith(".xml")) {
				return "text/xml";
			} else if (fName.endsWith(".svg")) {
				return "image/svg+xml";
			} else if (fName.endsWith(".mid") || fName.endsWith(".midi")) {
				return "audio/x-midi";
			} else if (fName.endsWith(".ram")) {
				return "audio/ram";
			} else if (fName.endsWith(".mp3")) {
				return "audio/mpeg";
			} else if (fName.endsWith(".m4a")) {
				return "audio/mp4";
			} else if (fName.endsWith(".ogg") || fName.endsWith(".oga")) {
				return "audio/ogg";
			} else if (fName.endsWith(".webma")) {
				return "audio/webm";
			} else if (fName.endsWith(".wav")) {
				return "audio/wav";
			} else if (fName.endsWith(".caf")) {
				return "audio/x-caf";
			} else if (fName.endsWith(".aac")) {
				return "audio/aac";
			} else if (fName.endsWith(".aif")) {
				return "audio/aiff";
			} else if (fName.endsWith(".aifc")) {
				return "audio/aiff";
			} else if (fName.endsWith(".aiff")) {
				return "audio/aiff";
			} else if (fName.endsWith(".avi")) {
				return "video/x-msvideo";
			} else if (fName.endsWith(".asf")) {
				return "video/x-ms-asf";
			} else if (fName.endsWith(".asr")) {
				return "video/x-ms-asf";
			} else if (fName.endsWith(".asx")) {
				return "video/x-ms-asf";
			} else if (fName.endsWith(".mp4") || fName.endsWith(".m4v")) {
				return "video/mp4";
			} else if (fName.endsWith(".ogv")) {
				return "video/ogg";
			} else if (fName.endsWith(".webm") || fName.endsWith(".webmv")) {
				return "video/webm";
			} else if (fName.endsWith(".mov") || fName.endsWith(".qt")) {
				return "video/quicktime";
			} else if (fName.endsWith(".mpg") || fName.endsWith(".mpeg")
					|| fName.endsWith(".mpe")) {
				return "video/mpeg";
			} else if (fName.endsWith(".css")) {
				return "text/css";
			} else if (fName.endsWith(".js")) {
				return "text/javascript";
			} else if (fName.endsWith(".zip")) {
				return "application/zip";
			} else if (fName.endsWith(".gz")) {
				return "application/zip";
			} else if (fName.endsWith(".tar")) {
				return "application/zip";
			} else if (fName.endsWith(".jar")) {
				return "application/zip";
			} else if (fName.endsWith(".rar")) {
				return "application/zip";
			} else if (fName.endsWith(".ear")) {
				return "application/zip";
			} else if (fName.endsWith(".war")) {
				return "application/zip";
			} else if (fName.endsWith(".asf")) {
				return "video/x-ms-asf";
			} else if (fName.endsWith(".asx")) {
				return "video/x-ms-asf";
			} else if (fName.endsWith(".wma")) {
				return "audio/x-ms-wma";
			} else if (fName.endsWith(".wax")) {
				return "audio/x-ms-wax";
			} else if (fName.endsWith(".wmv")) {
				return "audio/x-ms-wmv";
			} else if (fName.endsWith(".wvx")) {
				return "audio/x-ms-wvx";
			} else if (fName.endsWith(".wm")) {
				return "video/x-ms-wm";
			} else if (fName.endsWith(".wmx")) {
				return "audio/x-ms-wmx";
			} else if (fName.endsWith(".wmz")) {
				return "application/x-ms-wmz";
			} else if (fName.endsWith(".wmd")) {
				return "application/x-ms-wmd";
			}
		}

		return "text/plain";
	}

	public static boolean isImageFile(String sFilename) {
		String fName = sFilename.toLowerCase();
		if (fName.endsWith(".jpg") || fName.endsWith(".jpeg")
				|| fName.endsWith(".jpe") || fName.endsWith(".gif")
				|| fName.endsWith(".png")) {
			return true;
		}
		return false;
	}

	public static boolean isSourceCodeFile(String sFilename) {
		return sFilename.toLowerCase().endsWith(".cpp")
				|| sFilename.toLowerCase().endsWith(".c")
				|| sFilename.toLowerCase().endsWith(".h")
				|| sFilename.toLowerCase().endsWith(".java")
				|| sFilename.toLowerCase().endsWith(".js")
				|| sFilename.toLowerCase().endsWith(".css")
				|| sFilename.toLowerCase().endsWith(".php");
	}

	/**
	 * convert html numeric character references like &#NNNNN; into
	 * javascript unicode escapes
	 */
	public static String convert2JavaScript(String sSource) {
		if (sSource == null) {
			return "";
		}

		int nEnd = sSource.indexOf("&#");
		if (nEnd == -1) {
			return sSource;
		}

		int nStart = 0;
		StringBuffer sbTarget = new StringBuffer();
		int nDigit;
		while (nEnd < sSource.length()) {
			if (nEnd > nStart) {
				sbTarget.append(sSource.substring(nStart, nEnd));
			}

			try {
				nStart = nEnd + 2;
				if (sSource.charAt(nStart) == 'x' || sSource.charAt(nStart) == 'X') {
					nStart++;
					nEnd = nStart + 4;
					sbTarget.append("\\u" + sSource.substring(nStart, nEnd));
				} else {
					nEnd = nStart + 5;
					nDigit = Integer.parseInt(sSource.substring(nStart, nEnd));
					sbTarget.append("\\u" + Integer.toHexString(nDigit));
				}
			} catch (Exception ex) {
			}

			nStart = ++nEnd;
			if (nStart < sSource.length()) {
				nEnd = sSource.indexOf("&#", nStart);
				if (nEnd == -1) {
					nEnd = sSource.length();
					sbTarget.append(sSource.substring(nStart, nEnd));
				}
			}
		}

		return sbTarget.toString();
	}

	public static boolean isEqual(String sStr1, String sStr2,
			boolean bCaseSensitive) {
		if (sStr1 == null) {
			if (sStr2 == null) {
				return true;
			} else {
				return false;
			}
		}

		if (bCaseSensitive) {
			return sStr1.equals(sStr2);
		} else {
			return sStr1.equalsIgnoreCase(sStr2);
		}
	}

	public static String convert2Html(String sSource) {
		if (sSource != null) {
			return sSource.replaceAll("\"", convert2Html('"'));
		}
		return "";
	}

	public static String convert2Html2(String sSource) {
		if (sSource != null) {
			return sSource.replaceAll("<", convert2Html('<')).replaceAll(">",
					convert2Html('>'));
		}
		return "";
	}

	public static String convert2Html(char i) {
		if (i == '&') {
			return "&amp;";
		} else if (i == '<') {
			return "&lt;";
		} else if (i == '>') {
			return "&gt;";
		} else if (i == '"') {
			return "&quot;";
		} else {
			return "" + i;
		}
	}

	public static String getMonth(String sNum) {
		if ("01".endsWith(sNum)) {
			return "January";
		} else if ("02".endsWith(sNum)) {
			return "February";
		} else if ("03".endsWith(sNum)) {
			return "March";
		} else if ("04".endsWith(sNum)) {
			return "April";
		} else if ("05".endsWith(sNum)) {
			return "May";
		} else if ("06".endsWith(sNum)) {
			return "June";
		} else if ("07".endsWith(sNum)) {
			return "July";
		} else if ("08".endsWith(sNum)) {
			return "August";
		} else if ("09".endsWith(sNum)) {
			return "September";
		} else if ("10".endsWith(sNum)) {
			return "October";
		} else if ("11".endsWith(sNum)) {
			return "November";
		} else if ("12".endsWith(sNum)) {
			return "December";
		} else {
			return "";
		}
	}

	static char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * convert original bytes to an uppercase hex string, two chars per byte,
	 * e.g. 0xFF => "FF"
	 *
	 * @param b
	 *            the original bytes
	 *
	 * @return String, hex string with length of 2*b.length
	 */
	public static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	private static Pattern m_pattern = Pattern
			.compile("^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");

	private static final String UTF_SEPARATOR = "\\u";
	private static final String UNI_SEPARATOR = "&#x";

	public static final int ALL_ASCII = 1;
	public static final int MAJORITY_ASCII = 2;
	public static final int MINORITY_ASCII = 3;

	public static boolean isValidateEmail(String sEmail) {
		Matcher m = m_pattern.matcher(sEmail);
		return m.matches();
	}

	public static String[] spliter(String sSource, String sReg) {
		Pattern p;
		if (sReg != null) {
			p = Pattern.compile(sReg);
		} else {
			p = Pattern.compile("[,\\s]+");
		}

		String[] result = p.split(sSource);
		return result;
	}

	public static String buildDateRangeSql(String sFieldName, String sDateFrom,
			String sDateTo) {
		StringBuffer sbCondition = new StringBuffer();
		if (sDateFrom != null && sDateTo != null) {
			sbCondition.append("(" + sFieldName + " between '" + sDateFrom);
			if (sDateFrom.length() <= 10) {
				sbCondition.append(" 00:00:00");
			}
			sbCondition.append("'");

			sbCondition.append(" and '" + sDateTo);
			if (sDateTo.length() <= 10) {
				sbCondition.append(" 23:59:59");
			}
			sbCondition.append("')");
		} else if (sDateFrom != null) {
			sbCondition.append(sFieldName + ">='" + sDateFrom);
			if (sDateFrom.length() <= 10) {
				sbCondition.append(" 00:00:00");
			}
			sbCondition.append("'");
		} else if (sDateTo != null) {
			sbCondition.append(sFieldName + "<='" + sDateTo);
			if (sDateTo.length() <= 10) {
				sbCondition.append(" 23:59:59");
			}
			sbCondition.append("'");
		}

		if (sbCondition.length() > 0) {
			return sbCondition.toString();
		}

		return null;
	}

	/**
	 * now is based entirely on UTF-8
	 */
	public static String getUrlEncode(String sUrl) {
		try {
			return URLEncoder.encode(sUrl, "UTF-8");
		} catch (Exception ex) {
			return sUrl;
		}
	}

	public static String getUrlDecode(String sUrl) {
		try {
			return URLDecoder.decode(sUrl, "UTF-8");
		} catch (Exception ex) {
			return sUrl;
		}
	}

	/**
	 * avoid using any UTF-8 encode
	 *
	 * @param sUrl
	 */
	public static String getUrlEncodeByISO(String sUrl) {
		try {
			return URLEncoder.encode(sUrl, "iso-8859-1");
		} catch (Exception ex) {
			return sUrl;
		}
	}

	public static String getUrlDecodeByISO(String sUrl) {
		try {
			return URLDecoder.decode(sUrl, "iso-8859-1");
		} catch (Exception ex) {
			return sUrl;
		}
	}

	/**
	 * URL-encode (iso-8859-1) every char above 127, leave the others as is
	 *
	 * @param sFilename
	 */
	public static String getEncodeFilename(String sFilename) {
		if (getValueLength(sFilename) == 0) {
			return sFilename;
		}

		StringBuffer sbFilename = new StringBuffer();
		for (int i = 0; i < sFilename.length(); i++) {
			if (sFilename.charAt(i) <= 127) {
				sbFilename.append(sFilename.charAt(i));
			} else {
				sbFilename.append(Utilities.getUrlEncodeByISO(sFilename
						.substring(i, i + 1)));
			}
		}

		return sbFilename.toString();
	}

	/**
	 * URL-decode (UTF-8) a filename, keeping '+' characters
	 *
	 * @param sFilename
	 */
	public static String getDecodeFilename(String sFilename) {
		if (getValueLength(sFilename) == 0) {
			return sFilename;
		}

		return Utilities.getUrlDecode(sFilename.replaceAll("\\+", "%2B"));
	}

	public static String getDecodeFilenameISO(String sFilename) {
		if (getValueLength(sFilename) == 0) {
			return sFilename;
		}

		return Utilities.getISO(getDecodeFilename(sFilename));
	}

	public static String getEncodeFilenameByAll(String sFilename, boolean bFlag) {
		return getEncodeFilenameByPlus(getEncodeFilenameBySpace(
				getEncodeFilenameByQuote(sFilename, bFlag), bFlag), bFlag);
	}

	public static String getEncodeFilenameByPlus(String sFilename, boolean bFlag) {
		if (bFlag) {
			return getValue(sFilename).replaceAll("\\+", "%2B");
		} else {
			return Utilities.replaceContent(sFilename, "%2B", "+");
		}
	}

	/**
	 * encode file name to match WEB UTF-8 bFlag: true : get WEB JavaScript false : get ASP/JSP Java
	 */
	public static String getEncodeFilenameBySpace(String sFilename,
			boolean bFlag) {
		if (bFlag) {
			return Utilities.replaceContent(sFilename, " ", "%20");
		} else {
			return Utilities.replaceContent(sFilename, "%20", " ");
		}
	}

	public static String getEncodeFilenameByQuote(String sFilename,
			boolean bFlag) {
		if (bFlag) {
			return Utilities.replaceContent(sFilename, "'", "%27");
		} else {
			return Utilities.replaceContent(sFilename, "%27", "'");
		}
	}

	public static String getEncodeFilenameByDQuote(String sFilename,
			boolean bFlag) {
		if (bFlag) {
			return Utilities.replaceContent(sFilename, "\"", "%22");
		} else {
			return Utilities.replaceContent(sFilename, "%22", "\"");
		}
	}

	public static String getEncodeSingleQuot(String sContent) {
		return getValue(sContent).replaceAll("\'", "\\\\\'");
	}

	public static String getEncodeDoubleQuot(String sContent) {
		return getValue(sContent).replaceAll("\"", "\\\\\"");
	}

	public static String getEncodeQuots(String sContent) {
		return getValue(sContent).replaceAll("\'", "\\\\\'").replaceAll("\"",
				"\\\\\"");
	}

	public static String getEncodeQuots2(String sContent) {
		return getEncodeQuots(sContent).replaceAll("&#39;", "\\\\'").replaceAll(
			"\"", "&#34;").replaceAll("\r\n", " ").replaceAll("\r"," ").replaceAll("\n", " ");
	}

	// One word for /bin/sh: in single quotes, each quote in it as '\''
	public static String getShellQuote(String sContent) {
		return "'" + String.valueOf(sContent).replace("'", "'\\''") + "'";
	}

	public static String getEncodeDBContent(String sContent) {
		return getValue(sContent).replace("\\", "\\\\").replace("\'",
				"\\\'");
	}

	public static byte[] getBytes(String sSource, String sFromSet) {
		try {
			if (sFromSet == null) {
				return sSource.getBytes();
			}
			return sSource.getBytes(sFromSet);
		} catch (Exception ex) {
		}

		return sSource.getBytes();
	}

	public static String convertCharset(String sSource, String sFromSet,
			String sToSet) {
		try {
			if (sSource == null || sSource.trim().length() == 0) {
				return sSource;
			}

			if (sFromSet == null) {
				return new String(sSource.getBytes(), sToSet);
			}

			if (sToSet == null) {
				return new String(sSource.getBytes(sFromSet));
			}

			if (sFromSet.equalsIgnoreCase(sToSet)) {
				return sSource;
			}

			return new String(sSource.getBytes(sFromSet), sToSet);
		} catch (Exception ex) {
		}

		return sSource;
	}

	/**
	 *
	 * @param sValue
	 * @param sCharset
	 */
	public static String getUnicodeByCharset(String sValue, String sCharset) {
		return getUnicodeByHexaHtmlcode(convertCharset(sValue, "iso-8859-1",
				sCharset));
	}

	/**
	 * for Web Page's using
	 */
	public static String getUTF8ByCharset(String sValue, String sCharset) {
		if ("iso-8859-1".equalsIgnoreCase(sCharset)) {
			return getUnicodeByHexaHtmlcode(sValue);
		}

		return getISO(getUnicodeByCharset(sValue, sCharset));
	}

	/**
	 *
	 * @param sValue
	 *            -- ISO string
	 */
	public static String getUnicode(String sValue) {
		return Utilities.convertCharset(sValue, "iso-8859-1", "UTF-8");
	}

	/**
	 *
	 * @param sValue
	 *            -- UTF-8 string
	 */
	public static String getISO(String sValue) {
		return Utilities.convertCharset(sValue, "UTF-8", "iso-8859-1");
	}

	public static int convertListStringFields(List<? extends Object> objs,
			boolean unicode) {
		if (objs == null) {
			return 0;
		}

		int count = 0;
		for (Object obj : objs) {
			if (convertObjectStringFields(obj, unicode)) {
				count++;
			}
		}

		return count;
	}

	public static boolean convertObjectStringFields(Object obj, boolean unicode) {
		if (obj == null) {
			return false;
		}

		boolean ret = false;
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (Modifier.isPrivate(field.getModifiers())) {
				field.setAccessible(true);
			}
			// only handle Strings
			try {
				String fieldType = field.getType().getName();
				if (fieldType.endsWith("String")) {
					String value = (String) field.get(obj);

					if (value != null && value.length() > 0) {
						if (unicode) {
							field.set(obj, getUnicode(value));
						} else {
							field.set(obj, getISO(value));
						}
						ret = true;
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * can only transfer hexa decimal code
	 *
	 * @param sContent
	 *            -- original string with '&#x8890;&#x6446;'
	 * @return String -- original string with Unicode s chars
	 */
	public static String getUnicodeByHexaHtmlcode(String sContent) {
		if (getValueLength(sContent) == 0) {
			return sContent;
		}

		int nIndex = sContent.indexOf(UNI_SEPARATOR);
		if (nIndex == -1) {
			return sContent;
		}

		int nStart = 0;
		StringBuffer sbContent = new StringBuffer();
		while (true) {
			if (nIndex > nStart) {
				sbContent.append(sContent.substring(nStart, nIndex));
			}

			if ((nIndex + 8) > sContent.length()) {
				sbContent.append(sContent.substring(nIndex));
				break;
			}

			if (!BaseConvertor.isHexaDecimal(sContent.substring(
					(nIndex + UNI_SEPARATOR.length()), (nIndex
							+ UNI_SEPARATOR.length() + 4)))) {
				sbContent.append(sContent.substring(nIndex, nIndex
						+ UNI_SEPARATOR.length()));
				nStart = nIndex + UNI_SEPARATOR.length();
				nIndex = sContent.indexOf(UNI_SEPARATOR, nStart);
				if (nIndex == -1) {
					if (nStart < sContent.length()) {
						sbContent.append(sContent.substring(nStart));
					}
					break;
				}

				continue;
			}

			// four hex digits => one char
			sbContent.append((char) ((Integer.parseInt(sContent.substring(
					nIndex + UNI_SEPARATOR.length(), nIndex
							+ UNI_SEPARATOR.length() + 2), 16) * 256) + Integer
					.parseInt(sContent.substring(
							nIndex + UNI_SEPARATOR.length() + 2, nIndex
									+ UNI_SEPARATOR.length() + 4), 16)));

			if (sContent.charAt(nIndex + UNI_SEPARATOR.length() + 4) == ';') {
				nStart = nIndex + UNI_SEPARATOR.length() + 5;
			} else {
				nStart = nIndex + UNI_SEPARATOR.length() + 4;
			}

			nIndex = sContent.indexOf(UNI_SEPARATOR, nStart);
			if (nIndex == -1) {
				if (nStart < sContent.length()) {
					sbContent.append(sContent.substring(nStart));
				}
				break;
			}
		}

		return sbContent.toString();
	}

	public static int asciiStatus(byte[] bytes) {
		int asciiCount = 0;
		int nonAsciiCount = 0;
		for (int i = 0; i < bytes.length; ++i) {
			if (Utilities.isAscii(bytes[i])) {
				++asciiCount;
			} else {
				++nonAsciiCount;
			}
		}
		if (nonAsciiCount == 0) {
			return Utilities.ALL_ASCII;
		} else if (asciiCount <= nonAsciiCount) {
			return Utilities.MINORITY_ASCII;
		} else {
			return Utilities.MAJORITY_ASCII;
		}
	}

	/**
	 * Printable ASCII from 32 to 127 plus CR, LF and TAB count as ASCII.
	 *
	 * @param c
	 */
	public static final boolean isAscii(int c) {
		if (c < 0)
			c += 255;
		return (c < 0x80 && c > 31) || c == 0x0D || c == 0x0A || c == 0x09;
	}

	public static String convertFilename(String sFilename, boolean bEncode) {
		try {
			if (bEncode) {
				int nIndex = sFilename.lastIndexOf(".");
				if (nIndex > 0) {
					return Utilities.replaceContent(MimeUtility.encodeText(
							sFilename.substring(0, nIndex), "UTF-8", null), "?",
							"!")
							+ sFilename.substring(nIndex);
				}

				return Utilities.replaceContent(MimeUtility.encodeText(
						sFilename, "UTF-8", null), "?", "!");
			} else {
				if (!sFilename.startsWith("=!")) {
					return sFilename;
				}

				int nIndex = sFilename.lastIndexOf(".");
				if (nIndex > 0) {
					return Utilities.convertCharset(MimeUtility.decodeText(
							Utilities.replaceContent(sFilename.substring(0,
									nIndex), "!", "?")), "UTF-8", "iso-8859-1")
							+ sFilename.substring(nIndex);
				} else {
					return Utilities.convertCharset(MimeUtility
							.decodeText(Utilities.replaceContent(sFilename,
									"!", "?")), "UTF-8", "iso-8859-1");
				}
			}
		} catch (Exception ex) {
		}

		return sFilename;
	}

	public static String convertMime(String sSource, boolean bEncode) {
		try {
			if (bEncode) {
				return MimeUtility.encodeText(sSource, "UTF-8", null);
			} else {
				return javax.mail.internet.MimeUtility.decodeText(sSource);
			}
		} catch (Exception ex) {
		}

		return sSource;
	}

	public static boolean isDomainName(String sDomainName) {
		if (sDomainName != null) {
			String regExpr = ".+\\.(.+)\\.(.+)";

			Pattern pat = Pattern.compile(regExpr, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pat.matcher(sDomainName);
			boolean found = matcher.find();
			return found;
		}
		return false;
	}

	public static String getHostIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
		}
		return null;
	}

	public static boolean isEmailAddress(String sEmail) {
		if (sEmail != null) {
			String regExpr = ".+@.+\\.[a-z]+";
			Pattern pat = Pattern.compile(regExpr);
			Matcher matcher = pat.matcher(sEmail);
			boolean found = matcher.find();
			return found;
		}
		return false;
	}

	private static String SpecialChars = "<\"!#$%\'^&*()>";

	public static boolean containReservedChar(String sContent) {
		if (sContent != null) {
			for (int i = 0; i < SpecialChars.length(); i++) {
				if (sContent.indexOf(SpecialChars.charAt(i)) != -1) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean isAscii(String sWord) {
		for (int i = 0; i < sWord.length(); i++) {
			if (!(sWord.charAt(i) >= '0' && sWord.charAt(i) <= '9') // 0-9
					&& !(sWord.charAt(i) >= 'A' && sWord.charAt(i) <= 'Z') // A-Z
					&& !(sWord.charAt(i) >= 'a' && sWord.charAt(i) <= 'z')) { // a-z
				return false;
			}
		}

		return true;
	}

	public static String[] getFileArray(String sFolderFilter) {
		sFolderFilter = sFolderFilter.replaceAll("\\\\", "\\/");
		int nIndex = sFolderFilter.lastIndexOf("/");
		String sFolder;
		String sExtFilter = null;
		if (nIndex == -1) {
			sFolder = ".";
			sExtFilter = sFolderFilter;
		} else {
			sFolder = sFolderFilter.substring(0, nIndex + 1);
			sExtFilter = sFolderFilter.substring(nIndex + 1);
		}

		if (sExtFilter.startsWith("*")) {
			sExtFilter = sExtFilter.substring(1);
		}
		String[] arFile = getFileArray(sFolder, sExtFilter, 2);
		if (arFile != null && !sFolder.equals(".")) {
			for (int i = 0; i < arFile.length; i++) {
				arFile[i] = sFolder + arFile[i];
			}
		}

		return arFile;
	}

	public static String[] getFileArray(String sFolder, String sFilter,
			int nPosition) {
		File directory = new File(sFolder);
		if (nPosition != 4) {// only list filename
			return directory.list(new FileFilter2(sFilter, nPosition));
		} else {
			FileFilter fileFilter = new WildcardFileFilter(sFilter);
			// iterate files using our FileFilter
			File[] files = directory.listFiles(fileFilter);
			if (files == null || files.length == 0) {
				return null;
			}
			String[] arFileName = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				arFileName[i] = files[i].getName();
			}
			return arFileName;
		}
	}

	public static String getLatestFile(String sFolder, String sFilter,
			int nPosition, boolean bLatest) {
		String[] arFile = getFileArray(sFolder, sFilter, nPosition);
		String sEarlyFile = null;
		String sLateFile = null;
		long nEarlyTime = 0;
		long nLateTime = 0;

		for (int i = 0; arFile != null && i < arFile.length; i++) {
			File file = new File(sFolder + "/" + arFile[i]);
			if (nEarlyTime == 0) {
				nEarlyTime = nLateTime = file.lastModified();
				sEarlyFile = sLateFile = arFile[i];
			} else if (nEarlyTime > file.lastModified()) {
				nEarlyTime = file.lastModified();
				sEarlyFile = arFile[i];
			} else if (nLateTime < file.lastModified()) {
				nLateTime = file.lastModified();
				sLateFile = arFile[i];
			}
		}

		if (sEarlyFile != null) {
			if (bLatest) {
				return sFolder + "/" + sLateFile;
			} else {
				return sFolder + "/" + sEarlyFile;
			}
		}

		return null;
	}

	static class FileFilter2 implements FilenameFilter {
		private String m_sFilter;
		private int m_nPosition;
		private String m_sStart;
		private String m_sEnd;

		public FileFilter2(String sFilter, int nPosition) {
			m_sFilter = sFilter;
			m_nPosition = nPosition;

			if (nPosition == 3) {
				int nIndex = sFilter.indexOf("*");
				if (nIndex > 0) {
					m_sStart = sFilter.substring(0, nIndex);
					m_sEnd = sFilter.substring(nIndex + 1);
				}
			}
		}

		@Override
		public boolean accept(File dir, String name) {
			if (new File(dir, name).isDirectory()) {
				return false;
			}

			if (m_sFilter != null) {
				if (m_nPosition == 1) {
					return name.startsWith(m_sFilter);
				} else if (m_nPosition == 2) {
					return name.endsWith(m_sFilter);
				} else if (m_nPosition == 3) {
					return (name.startsWith(m_sStart) && name.endsWith(m_sEnd));
				} else {// regular expression match
					return Pattern.matches(m_sFilter, name);
				}
			}

			return true;
		}
	}

	/**
	 * ltSource include another column to store latter value, because may not sortable for original value and used
	 * in other stage
	 */
	public List sortAnyObjectList(List ltSource, String sSortName, String sAsc) {
		if (ltSource == null || ltSource.size() <= 1 || getValue(sSortName).length() == 0) {
			return ltSource;
		}

		Object objSummaryInfo = ltSource.remove(ltSource.size() - 1);
		try {
			Field field = objSummaryInfo.getClass().getDeclaredField(sSortName);
			Collections.sort(ltSource, new ObjectComp(sSortName, sAsc, field
					.getType().getName()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		ltSource.add(objSummaryInfo);

		return ltSource;
	}

	private class ObjectComp implements Comparator {
		private String sSortName;
		private String sAsc;
		private String sType;

		ObjectComp(String sSortName, String sAsc, String sType) {
			this.sSortName = sSortName;
			this.sAsc = sAsc;
			this.sType = sType;
		}

		@Override
		public int compare(Object o1, Object o2) {
			String sValue1 = getValue(Utilities.getFieldData(sSortName,
					o1)).toUpperCase();
			String sValue2 = getValue(Utilities.getFieldData(sSortName,
					o2)).toLowerCase();

			if (sValue1.equals(sValue2)) {
				return 0;
			}

			if (sType.endsWith("String")) {
				if ("DESC".equalsIgnoreCase(sAsc)) {
					return sValue2.compareTo(sValue1);
				}

				return sValue1.compareTo(sValue2);
			}

			double dValue1 = getDouble(sValue1, 0);
			double dValue2 = getDouble(sValue2, 0);
			if ("DESC".equalsIgnoreCase(sAsc)) {
				if (dValue1 > dValue2) {
					return -1;
				}

				return 1;
			}

			if (dValue1 > dValue2) {
				return 1;
			}

			return -1;
		}
	}

	public static boolean isWindows() {
		String os = System.getProperty("os.name").toLowerCase();
		return (os.indexOf("win") >= 0);

	}

	public static boolean isMac() {
		String os = System.getProperty("os.name").toLowerCase();
		return (os.indexOf("mac") >= 0);

	}

	public static boolean isUnix() {
		String os = System.getProperty("os.name").toLowerCase();
		return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
	}

	public static void dumpSystemPooperties() {
		for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
			System.out.println(e);
		}
	}

	/**
	 *
	 * @param sFolderPathName
	 * @return number of deleted entries; 1 -- a single file was deleted. 0 -- nothing deleted. -1 -- the folder is
	 *         not exist. -2 -- the parent folder is read-only.
	 */
	public static int deleteFilesFromFolder(String sFolderPathName,
			boolean bDeleteRootFolder) {
		final File file = new File(sFolderPathName);
		if (!file.exists()) {
			return -1;
		}
		if (!file.getParentFile().canWrite()) {
			return -2;
		}
		if (file.isFile()) {
			if (bDeleteRootFolder) {
				file.delete();
				return 1;
			}
			return 0;
		}

		List ltFiles = new ArrayList();
		ltFiles.add(file);
		for (int i = 0; i < ltFiles.size(); i++) {
			final File file1 = (File) ltFiles.get(i);
			if (file1.isDirectory()) {
				File[] fs = file1.listFiles();
				for (int n = 0; n < fs.length; n++) {
					ltFiles.add(fs[n]);
				}
			}
		}

		if (!bDeleteRootFolder) {
			ltFiles.remove(0);
		}

		int nCount = 0;
		for (int i = ltFiles.size() - 1; i >= 0; i--) {
			final File file1 = (File) ltFiles.get(i);
			if (file1.canWrite() && file1.delete()) {
				nCount++;
			} else {
				System.out.println("Cannot delete " + file.getAbsolutePath());
			}
		}

		return nCount;
	}

	/**
	 *
	 * @param sSoureFolder
	 *            -- it won't check if be a parent or not
	 * @param sTargetFolder
	 * @param bDeleteRootFolder
	 * @return number of moved entries. -1 -- the source folder is not exist. -2 -- the target folder's parent is
	 *         read-only. -3 -- the target folder can't be created.
	 */
	public static int moveFilesBetweenFolders(String sSoureFolder,
			String sTargetFolder, boolean bDeleteRootFolder) {
		final File file = new File(sSoureFolder);
		if (!file.exists()) {
			return -1;
		}

		File targetFile = new File(sTargetFolder);
		if (targetFile.exists()) {
			if (!targetFile.getParentFile().canWrite()) {
				return -2;
			}
		} else {// create target folder
			if (!targetFile.mkdirs()) {
				return -3;
			}
		}

		try {
			sSoureFolder = file.getCanonicalPath();
		} catch (Exception ex) {
		}
		List ltFiles = new ArrayList();
		ltFiles.add(file);
		for (int i = 0; i < ltFiles.size(); i++) {
			final File file1 = (File) ltFiles.get(i);
			if (file1.isDirectory()) {
				File[] fs = file1.listFiles();
				for (int n = 0; n < fs.length; n++) {
					ltFiles.add(fs[n]);
				}
			}
		}

		for (int i = ltFiles.size() - 1; i >= 0; i--) {
			final File oldfile = (File) ltFiles.get(i);
			String sOldFileName = oldfile.getAbsolutePath();
			String sOldRelativeName = sOldFileName.substring(sSoureFolder
					.length());
			String sNewFileName = sTargetFolder + "/" + sOldRelativeName;
			oldfile.renameTo(new File(sNewFileName));
		}

		if (bDeleteRootFolder) {
			file.delete();
		}

		return ltFiles.size();
	}

	public static void main(String[] args) {
		new Utilities();

		String sFilePathName = "E:/WebApps/WebCenter/wwwroot/memberarea/2/out/9_18719556-iphone.jpg";
		try {
			new FileInputStream(sFilePathName);
		} catch (Exception ex) {
			ex.printStackTrace();

			System.out.println("Could not load file -- " + sFilePathName);
		}
		int nHours = -5;
	}
}
