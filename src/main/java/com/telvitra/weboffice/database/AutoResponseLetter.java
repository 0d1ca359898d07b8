/*
 * Runs scheduled auto-response mail for a domain. The letters of an AutoResponse job are
 * AutoResponseLetter rows ordered by Day. tryToSendLetters picks the recipients of each letter
 * from the job's TypeFlag and JobType, and sendEmailNow fills the letter's placeholders and hands
 * it to the manager's email queue. Every send attempt first inserts an AutoResponseStatus row, and
 * that row's id goes into the tracking links so opens, opt-outs and clicks can be tied back to it.
 * Letter lists are also cached in a shared map per domain and job name, which setItem and
 * deleteItem clear through removeCacheByAutId.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.bean.EmailBean;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.model.AutoResponseInfo;
import com.telvitra.weboffice.model.AutoResponseLetterInfo;
import com.telvitra.weboffice.model.AutoResponseStatusInfo;
import com.telvitra.weboffice.model.Temp5Info;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoResponseLetter extends DataCenter {

	public static final String TABLE_NAME = "AutoResponseLetter";
	
	/**
	 * Cache of letter lists keyed by domain + "-" + the AutoResponse Name, filled lazily by
	 * getInfoList. The synchronized wrapper guards single get and put calls only, so two threads
	 * missing the same key can both query, and the later put wins.
	 */
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Tracking templates: [$domainname$], [$statusid$], [$redirurl$] and [$newslid$] are filled
	 * later by sendEmailNow or replaceRedir. The two open-pixel variants differ only in image
	 * width and height.
	 */
	public static final String EMAIL_OPEN 
		= "<IMG src='http://[$domainname$]/ctr/web/email-response.jsp?domainname=[$domainname$]&action=emailopen&open=1&statusid=[$statusid$]' width=1 height=1 border=0>";
	public static final String EMAIL_OPEN2 
		= "<IMG src='http://[$domainname$]/ctr/web/email-response.jsp?domainname=[$domainname$]&action=emailopen&open=1&statusid=[$statusid$]' width=0 height=0 border=0>";
	
	public static final String EMAIL_UPOUT 
		= "http://[$domainname$]/ctr/web/email-response.jsp?domainname=[$domainname$]&action=upout&accept=0&statusid=[$statusid$]";
	
	public static final String EMAIL_LINKCLICK 
		= "http://[$domainname$]/ctr/web/email-response.jsp?domainname=[$domainname$]&action=redirect&url=[$redirurl$]&statusid=[$statusid$]";

	public static final String EMAIL_UNSUBSCRIBE 
		= "http://[$domainname$]/ctr/web/email-response.jsp?domainname=[$domainname$]&action=unsubscribe&newslid=[$newslid$]";
	
	/**
	 * An add matches the row by AutoID plus Name, and an update matches it by LetterID. After an
	 * add, the new LetterID is taken as max(LetterID), which assumes no other insert lands in
	 * between. The row is then reread and its job's cached list is dropped, so getInfoList reloads
	 * it. Returns null when the base setItem fails.
	 */
	public AutoResponseLetterInfo setItem(String sDomainName, AutoResponseLetterInfo info, boolean bAdd) {
		String sCondition = null;
		if (bAdd) {
			sCondition = "AutoID=" + info.AutoID + " and Name='" + info.Name.replaceAll("'", "``") + "'";
		} else {
			sCondition = "LetterID=" + info.LetterID;
		}
		if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd)) {
			return null;
		}
		if (bAdd) {
			info.LetterID = getTotal(sDomainName, "select max(LetterID) from " + TABLE_NAME);
		}
		AutoResponseLetterInfo newInfo = getItem(sDomainName, info.LetterID);
		removeCacheByAutId(sDomainName, newInfo.AutoID);
		return newInfo;
	}
	
	public AutoResponseLetterInfo getItem(String sDomainName, int nId) {
		String sSql = "select * from " + TABLE_NAME + " where LetterID=" + nId;
		return (AutoResponseLetterInfo)getItem(sDomainName, sSql, new AutoResponseLetterInfo());
	}
	
	/**
	 * With nId > 0 one letter is deleted, and its AutoID is read before the delete because
	 * afterwards the row and its cache key are gone. Otherwise every letter of nAutoId is deleted.
	 * The cache is cleared only when at least one row was removed.
	 */
	public int deleteItem(String sDomainName, int nId, int nAutoId) {
		List ltQuestion = null;
		String sDeleteSql = null;
		if (nId > 0) {
			sDeleteSql = "delete from " + TABLE_NAME + " where LetterID=" + nId;
		} else {
			sDeleteSql = "delete from " + TABLE_NAME + " where AutoID=" + nAutoId;
		}
		
		int nCacheAutoId = nAutoId;
		if (nId > 0) {
			AutoResponseLetterInfo oldInfo = getItem(sDomainName, nId);
			if (oldInfo != null) {
				nCacheAutoId = oldInfo.AutoID;
			}
		}
		int nRet = deleteItem(sDomainName, sDeleteSql);
		if (nRet > 0) {
			removeCacheByAutId(sDomainName, nCacheAutoId);
		}
		return nRet; 
	}
	
	public static List getAll(String sDomainName, int nAutoId) {
		AutoResponseLetter db = new AutoResponseLetter();
		String sSql = "select * from " + TABLE_NAME + " where AutoId=" + nAutoId + " order by day";
		return db.getList(sDomainName, sSql, false, AutoResponseLetterInfo.class);
	}
	
	public static String getIDs(String sDomainName, int nAutoId) {
		AutoResponseLetter db = new AutoResponseLetter();
		String sSql = "select LetterID from " + TABLE_NAME + " where AutoId=" + nAutoId;
		return db.getIDs(sDomainName, sSql);
	}
	
	/**
	 * Takes the first active AutoResponse whose TypeFlag matches, in the order AutoResponse.getAll
	 * returns them, then returns that job's letter with the smallest Day. Returns null when no job
	 * or no letter fits.
	 */
	public static AutoResponseLetterInfo getFirstLetter(String sDomainName, int nTypeFlag) {
		List ltAutoResponse = AutoResponse.getAll(sDomainName, false);
		if (ltAutoResponse == null || ltAutoResponse.size() == 0) {
			return null;
		}
		int nAutoId = -1;
		for (int i = 0; i < ltAutoResponse.size(); i++) {
			AutoResponseInfo info = (AutoResponseInfo)ltAutoResponse.get(i);
			if (info.Active == 0) {
				continue;
			}
			if (info.TypeFlag == nTypeFlag) {
				nAutoId = info.AutoID;
				break;
			}
		}
		if (nAutoId == -1) {
			return null;
		}
		List ltLetter = getAll(sDomainName, nAutoId);
		if (ltLetter == null || ltLetter.size() == 0) {
			return null;
		} else {
			return (AutoResponseLetterInfo)ltLetter.get(0);
		}
	}
	
	/**
	 * Sends every due letter of one job and returns how many emails went out. Changes to autoInfo
	 * (Start, the counters, Active, Status, StartDate and SinceDate) are made in memory only here,
	 * so the caller has to store them.
	 */
	public static int tryToSendLetters(String sDomainName, AutoResponseInfo autoInfo) {
		List ltLetter = getAll(sDomainName, autoInfo.AutoID);
		if (ltLetter == null || ltLetter.size() == 0) {
			return 0;
		}
		int nTotalBytes = 0;
		int nCount = 0;
		int nTotalTry = 0;
		boolean bFinish = false;
		for (int i = 0; i < ltLetter.size(); i++) {
			AutoResponseLetterInfo info = (AutoResponseLetterInfo)ltLetter.get(i);
			String sSendDate = Utilities.getOldDate(info.Day);
			m_Manager.writeToLogFile(sDomainName, 4098, m_Manager.getSid(), "Send Date=" + sSendDate + "," + autoInfo.StartDate);
			// test if it is time to send auto-response mail
			if (sSendDate.compareTo(autoInfo.StartDate) <= 0 && autoInfo.JobType != 2) {
				// Letters come in ascending Day, and the date from Utilities.getOldDate(info.Day)
				// is compared as text with StartDate. For jobs other than JobType 2, the loop
				// stops at the first letter whose date is not later than StartDate, and no later
				// letter is tried.
				break;
			}
			// send emails to the user
			StringBuffer sbSql = new StringBuffer();
			String sId = null;
			if (autoInfo.TypeFlag == UserSession.USAGETYPE_CUSTOMER) {
				sbSql.append("select CustomerID as Id, Email, Yourname as Name from Customer");
				sId = "CustomerID";
			} else if (autoInfo.TypeFlag == UserSession.USAGETYPE_SUBSCRIBER) {
				sId = "NewslID";
				if (autoInfo.JobType != 2) {
					sbSql.append("select NewslID as Id, Email, Yourname as Name from NewsLetter where Subscribe>0 and GroupID=" + autoInfo.MailListID);
					// add "limit <Start>,<MaxSend>"
					if (autoInfo.MaxSend > 0) {
						int nStartRow = 0;
						if (autoInfo.Start > 0) {
							nStartRow = autoInfo.Start;
						}
						// Start and MaxSend page through the list across runs. With Start 100 and
						// MaxSend 50, this run reads rows 100 to 149, and Start becomes 150 at the
						// end of the method.
						sbSql.append(" limit " + nStartRow + "," + autoInfo.MaxSend);
					}
				} else { 
					// JobType 2 drips letters per subscriber. The first letter goes to subscribers
					// created on or before the send date who have no status row for it yet.
					if (i == 0) {
						// send mail to part
						sbSql.append("SELECT NewslID as Id, Email, Yourname as Name from NewsLetter L where Subscribe>0 and CreateDate<='" + 
							sSendDate.substring(0, 10) + " 23:59:59'");
						// not yet sent the first auto-response letter to the user
						sbSql.append(" and not exists (SELECT * FROM AutoResponseStatus S where L.NewslID=RecipientID and LetterID=" + info.LetterID + ")");
					} else {
						AutoResponseLetterInfo prevInfo = (AutoResponseLetterInfo)ltLetter.get(i-1);
						String sSendDate2 = sSendDate;
						// A later letter goes to subscribers whose status row for the previous
						// letter is old enough. With a previous Day of 3 and this Day of 7, the
						// cutoff is getOldDate(4). When the days are equal or out of order, the
						// plain send date is used.
						if (info.Day - prevInfo.Day > 0) {
							sSendDate2 = Utilities.getOldDate(info.Day - prevInfo.Day);
						}
						// success to send the previous auto-response letter to the user
						sbSql.append("SELECT NewslID as Id, L.Email as Email, Yourname as Name  from NewsLetter L INNER JOIN  AutoResponseStatus S1 on L.NewslID=S1.REcipientID");
						sbSql.append(" where L.Subscribe>0 and S1.LetterID=" + prevInfo.LetterID + " and S1.CreateDate<='" + sSendDate2.substring(0, 10) + " 23:59:59'");
						// but not yet sent this letter to the user
						sbSql.append(" and not exists (SELECT * FROM AutoResponseStatus S2 where L.NewslID=S2.RecipientID and S2.LetterID=" + info.LetterID + ")");
					}
				}
			} else if (autoInfo.TypeFlag == UserSession.USAGETYPE_COMMUNITYUSER) {
				sbSql.append("select UserID as Id, Email, FirstName as Name, LastName, NickName from CommunityUser");
				// JobType 1 skips addresses that opted out of this job. Other job types read users
				// ordered by UserID, paged by Start and MaxSend.
				if (autoInfo.JobType == 1) {
					sbSql.append(" where Email not in ");
					sbSql.append("(select Email from CommunityOptOut where AutoID=" + autoInfo.AutoID + ")");
				} else {
					sbSql.append(" order by UserID");
					// add "limit <Start>,<MaxSend>"
					if (autoInfo.MaxSend > 0) {
						int nStartRow = 0;
						if (autoInfo.Start > 0) {
							nStartRow = autoInfo.Start;
						}
						sbSql.append(" limit " + nStartRow + "," + autoInfo.MaxSend);
					}
				}
				sId = "UserID";
			
			} else if (autoInfo.TypeFlag == UserSession.USAGETYPE_MEMBER) {
				sbSql.append("select MemberID as Id, Email, Name from Member");
				sId = "MemberID";
				if (autoInfo.MaxSend > 0) {
					int nStartRow = 0;
					if (autoInfo.Start > 0) {
						nStartRow = autoInfo.Start;
					}
					sbSql.append(" limit " + nStartRow + "," + autoInfo.MaxSend);
				}
			} else if (autoInfo.TypeFlag == UserSession.USAGETYPE_MAILLIST) {
			} 
			// generate names and email addresses
			List ltRecipient = null;
			// The mail-list type has no query. Its recipients come from the comma-separated
			// EmailList, numbered from 1 with an empty name.
			if (autoInfo.TypeFlag != UserSession.USAGETYPE_MAILLIST) {
				m_Manager.writeToLogFile(sDomainName, 4098, m_Manager.getSid(), sbSql.toString());
				DataCenter db = new DataCenter();
				ltRecipient = db.getList(sDomainName, sbSql.toString(), true, Temp5Info.class);
			} else {
				ltRecipient = new ArrayList();
				String[] arEmail = autoInfo.EmailList.split(",");
				for (int k = 0; k < arEmail.length; k++) {
					Temp5Info tmInfo = Temp5Info.getInstance(true);
					tmInfo.Id = k+1;
					tmInfo.Name = "";
					tmInfo.EMail = arEmail[k];
					ltRecipient.add(tmInfo); 	
				}
			}
			// send email by email queue
			m_Manager.writeToLogFile(sDomainName, 4098, m_Manager.getSid(), 
				"Start to send mass e-email to users = " + ltRecipient.size());
			boolean bPromotion = false;
			Calendar cl = Calendar.getInstance();
			if (cl.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
				bPromotion = true;
				m_Manager.writeToLogFile(sDomainName, 4098, m_Manager.getSid(), "It is promotion day = " + cl.getTime());
			}
			// Each recipient gets a status row (Accept 1, Status 1) before sending, so its id can
			// go into the tracking links. A failed or refused send flips Status to 0, and progress
			// is logged every 50 attempts.
			for (int j = 0; j < ltRecipient.size(); j++) {
				Temp5Info tmInfo = (Temp5Info)ltRecipient.get(j);
				tmInfo.TypeID = sId;
				boolean bSend = true;
				String sMessages = null;
				if (bSend) {
					AutoResponseStatusInfo resInfo = AutoResponseStatusInfo.getInstance(true);
					resInfo.LetterID = info.LetterID;
					resInfo.RecipientID = tmInfo.Id;
					resInfo.Email = tmInfo.EMail;
					resInfo.Type = autoInfo.TypeFlag;
					resInfo.Accept = 1;
					resInfo.Status = 1;
					resInfo.TryTimes = 1;
					AutoResponseStatus statusDB = new AutoResponseStatus();
					int nStatusId = statusDB.addItem(sDomainName, resInfo);
					// send e-mail
					String sSinceDate = null;
					if (autoInfo.SinceDate != null && autoInfo.SinceDate.length() > 0) {
						sSinceDate = autoInfo.SinceDate.substring(0,10);
					}
					int nBytes = sendEmailNow(sDomainName, info, tmInfo, autoInfo.FromEmail, nStatusId, sMessages, sSinceDate);
					if (nBytes > 0) {
						nCount++;
						nTotalBytes += nBytes;
					} else {
						statusDB.updateStatus(sDomainName, nStatusId, (short)0);
					}
					nTotalTry++;
					if (nTotalTry%50 == 0) {
						m_Manager.writeToLogFile(sDomainName, 4098, m_Manager.getSid(),
							"Auto-Mail is progressing: " + nCount + " of " + nTotalTry);
					}
				} 
			}

			
			// set the notify user
			if (ltRecipient.size() > 0 && autoInfo.ToEmail != null
				&& autoInfo.ToEmail.trim().length() > 0) {
				// The notify address gets the same letter with status id -1 and no since date, and
				// it is not counted. It is added only when recipients existed, so it never changes
				// the bFinish test below.
				Temp5Info tmInfo = Temp5Info.getInstance(true);
				tmInfo.TypeID = sId;
				tmInfo.Id = 0;
				tmInfo.Name = "Notify Email";
				tmInfo.EMail = autoInfo.ToEmail;
				ltRecipient.add(tmInfo);
				sendEmailNow(sDomainName, info, tmInfo, autoInfo.FromEmail, -1, null, null);			
			}
			// For jobs other than JobType 2, an empty recipient list ends the job, and Active is
			// set to 0 after the loop.
			if (ltRecipient.size() == 0 && autoInfo.JobType != 2) {
				bFinish = true;
			}
		}
		// add to usage 
		if (nTotalBytes > 0) {
			Usage.writeUsage(sDomainName, 0, "127.0.0.1", m_Manager.getSid(), 0, 
				nTotalBytes, UserSession.USAGETYPE_EMAIL, 
				Calendar.getInstance().getTime().getTime(), Calendar.getInstance().getTime().getTime(), nCount);
		}
		
		m_Manager.writeToLogFile(sDomainName, 4098, m_Manager.getSid(), "Auto-Response Emails are succefully to sent to " + nCount + " of " + nTotalTry);
		// Start advances by the full MaxSend even when fewer rows were read, and nTotalTry counts
		// attempts over all letters of this run.
		autoInfo.Start += autoInfo.MaxSend;
		autoInfo.SuccessSend += nCount; 
		autoInfo.FailureSend += nTotalTry-nCount;
		// deactivate the auto-response job
		if (bFinish) {
			autoInfo.Active = 0;
		}
		
		// For JobType 0, Status becomes 1 when fewer attempts than MaxSend were made (for example,
		// 30 tried with MaxSend 50) or when there is no MaxSend. It becomes 0 when a full page was
		// used.
		if (autoInfo.JobType == 0) {
			if (autoInfo.MaxSend > 0) {
				if (nTotalTry < autoInfo.MaxSend) {
					autoInfo.Status = 1;
				} else {
					autoInfo.Status = 0;
				}
			} else {
				autoInfo.Status = 1;
			}
		}
		if (autoInfo.JobType == 1 
			|| autoInfo.JobType == 0) {
			autoInfo.SinceDate = autoInfo.StartDate;
			// refresh sending start time
			Calendar cl = Calendar.getInstance();
			// If the current time is past StartDate, the next start is built from today's date
			// plus StartDate's time-of-day part (the text from index 10) and is rolled by
			// IntervalHour. Otherwise StartDate itself is rolled by IntervalHour.
			long lStartDate = Utilities.getDate(autoInfo.StartDate).getTime();
			if (cl.getTime().getTime() > lStartDate) {
				autoInfo.StartDate = Utilities.rollHours(Utilities.getTodayDateTime().substring(0, 10) 
					+ autoInfo.StartDate.substring(10), autoInfo.IntervalHour);
			} else {
				autoInfo.StartDate = Utilities.rollHours(autoInfo.StartDate, autoInfo.IntervalHour);
			}
		} else if (autoInfo.JobType == 2) {
			
		}
		return nCount;
	}
	
	/**
	 * Returns the queued size in bytes. It returns 0 for an invalid address or a refused job,
	 * which tryToSendLetters treats as a failure.
	 */
	public static int sendEmailNow(String sDomainName, AutoResponseLetterInfo info, Temp5Info toInfo, 
		String sFromEmail, int nStatusId, String sMessages, String sSinceDate) {
		if (!Utilities.isValidateEmail(toInfo.EMail)) {
			m_Manager.writeToLogFile(sDomainName, 4098, m_Manager.getSid(), "Invalidate email address = " + toInfo.EMail);
			return 0;
		}
		// let's build the queue email package
		EmailQueue eq = m_Manager.getEmailQueue();
		EmailQueue.EmailPackage ep = eq.newEmailPackage(sDomainName);
		ep.m_ltTo.add(toInfo.getDisplayName() + " <" + toInfo.EMail + ">");
		ep.m_sFrom = sFromEmail;
		ep.m_sSubject = info.Subject;
		ep.m_sContent = Utilities.convertHtml(info.Content, false);
		// replace E-mail template
		ep.m_sContent = Utilities.replaceContent(ep.m_sContent, "[$name$]", toInfo.getDisplayName());
		// the tracking links of the letter: open pixel, opt-out and unsubscribe
		ep.m_sContent = Utilities.replaceContent(ep.m_sContent, EmailBean.EMAIL_OPENMAILURL, EMAIL_OPEN);
		ep.m_sContent = Utilities.replaceContent(ep.m_sContent, EmailBean.EMAIL_UPOUTURL, EMAIL_UPOUT);
		ep.m_sContent = Utilities.replaceContent(ep.m_sContent, EmailBean.EMAIL_UNSUBSCIBEURL, EMAIL_UNSUBSCRIBE);
		ep.m_sContent = Utilities.replaceContent(ep.m_sContent, "[$domainname$]", sDomainName);
		ep.m_sContent = Utilities.replaceContent(ep.m_sContent, "[$statusid$]", "" + nStatusId);
		ep.m_sContent = Utilities.replaceContent(ep.m_sContent, "[$newslid$]", "" + toInfo.Id);
		
		ep.m_sType = "text/html";
		if (m_Manager.sendSingleEmailJob(sDomainName + "!!" + m_Manager.getSid(), ep)) {
			return eq.getTotalEmailBytes(ep);
		} else {
			return 0;
		}
		
	}

	
	/**
	 * Scans ltStatus linearly and returns true as soon as a row's RecipientID equals the
	 * recipient's Id.
	 */
	public static boolean isSendBefore(Temp5Info tmInfo, List ltStatus) {
		for (int i = 0; i < ltStatus.size(); i++) {
			AutoResponseStatusInfo info = (AutoResponseStatusInfo)ltStatus.get(i);
			if (info.RecipientID == tmInfo.Id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rewrites each href="..." value into EMAIL_LINKCLICK with the target URL-encoded, leaving
	 * [$domainname$] and [$statusid$] for sendEmailNow. Example: for <a href="x">, the text up to
	 * and including <a href=" is kept, the redirect link with url set to encoded x is appended,
	 * and the scan resumes at the closing quote. A missing closing quote makes nEnd -1, and
	 * substring then throws.
	 */
	public static String replaceRedir(String sContent) {
		if (sContent == null) {
			return sContent;
		}
		// find first click url
		int nIndex = sContent.toLowerCase().indexOf("href=\"");
		if (nIndex == -1) {
			return sContent;
		}
		int nStart = 0;
		int nEnd = sContent.length();
		StringBuffer sbLinks = new StringBuffer();
		while (nIndex != -1) {
			sbLinks.append(sContent.substring(nStart, nIndex+6));
			nStart = nIndex + 6;
			nEnd = sContent.indexOf("\"", nStart);
			sbLinks.append(Utilities.replaceContent(EMAIL_LINKCLICK, "[$redirurl$]", Utilities.getUrlEncode(sContent.substring(nStart, nEnd))));
			nIndex = sContent.toLowerCase().indexOf("href=\"", nEnd);
			nStart = nEnd;
			nEnd = sContent.length();
		}
		sbLinks.append(sContent.substring(nStart, nEnd));
		return sbLinks.toString();
	}
	
	/**
	 * Looks up the job to get its Name and drops the cache entry getInfoList built under that
	 * name. Nothing happens if the job no longer exists.
	 */
	public void removeCacheByAutId(String sDomainName, int nAutoId) {
		AutoResponse db = new AutoResponse();
		AutoResponseInfo info = db.getItem(sDomainName, nAutoId, null);
		if (info != null) {
			m_hmAllDomain.remove(sDomainName + "-" + info.Name);
		}
	}
	
	/**
	 * On a miss, loads all letters of the jobs with that Name and keeps the list until
	 * removeCacheByAutId drops it.
	 */
	public static List getInfoList(String sDomainName, String sGroupName) {
		List ltArray = (List)m_hmAllDomain.get(sDomainName + "-" + sGroupName);
		if (ltArray == null) {
			String sSql = "select * from `AutoResponseLetter` where AutoID in (select AutoID from AutoResponse where Name='" + escapeLiteral(sGroupName) + "')";
			DataCenter db = new DataCenter();
			ltArray = db.getList(sDomainName, sSql, false, AutoResponseLetterInfo.class);
			m_hmAllDomain.put(sDomainName + "-" + sGroupName, ltArray);
		}
		return ltArray;
	}
	
	private static String escapeLiteral(String sValue) {
		return sValue == null ? null : sValue.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Compares sName case-insensitively with each cached letter's Name and returns the first
	 * match, or null.
	 */
	public static AutoResponseLetterInfo getInfo(String sDomainName, String sGroupName, String sName) {
		List ltArray = getInfoList(sDomainName, sGroupName);
		for (int i = 0; i < ltArray.size(); i++) {
			AutoResponseLetterInfo info = (AutoResponseLetterInfo)ltArray.get(i);
			if (sName.equalsIgnoreCase(info.Name)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Prints two remainders and runs replaceRedir on a string with no href, which comes back
	 * unchanged.
	 */
	public static void main(String[] args) {
		System.out.println("Mod1 = " + (27 % 2));
		System.out.println("Mod2 = " + (20 % 2));
		String sTest = "<script>\n" + "var imageObject = new Image();";
		System.out.println(AutoResponseLetter.replaceRedir(sTest));
	}
}
