/*
 * Manages a domain's member records: paged listing, view, edit, delete, and public
 * self-registration with an optional thank-you email. Listing, get and getPrevOrNext read through
 * the per-session cache of BasicBean; get falls back to a database lookup by the memberid
 * parameter. update and delete write through the Member2 database class. register saves a new
 * member for a given domain name, fills the thank-you page and email from the "thankhtml" and
 * "thankemail" settings by replacing the first-name and email tags, and hands the email to a
 * background job.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Member2;
import com.telvitra.weboffice.model.Member2Info;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Member2Bean extends BasicBean{
    /**
     * Placeholders replaced by getContent in the thank-you page, subject and body.
     */
    public static final String TAG_FIRSTNAME = "[$FirstName$]";
    public static final String TAG_EMAIL = "[$UserEmail$]";
    
	public static final String KEY_CACHEMAP = "mb-cachemap";
	
	/**
	 * Constructor of bean, it inits base values
	 * 
	 * @param session HttpSession object
	 * @param nRowPerPage how many rows per page 
	 */
	public Member2Bean(HttpSession session, int nRowPerPage){
		super(session, KEY_CACHEMAP);
	    KEY_ID = "memberid";
	    m_nMaxRowsPerPage = nRowPerPage;
	    DEFAULTSORTFIELD = "CreateDate";
	    DEFAULTSORTASC = "desc";
	}
	
	public List getAll(HttpServletRequest request) {
		// Refreshes the row count for Member2 with no condition before the current page is built.
		getTotalRecords(getDomainName(),"Member2", null);		
		return getPageList(request);
	}
	
	public List getPageList(HttpServletRequest request) {
		return getPageList(request, "member2list.jsp?", Member2Info.class);
	}
	
	public Member2Info get(HttpServletRequest request) {		
		// The cached listing is tried first; on a miss the memberid parameter (-1 when absent or
		// not numeric) is looked up, and a found record becomes the last info that update diffs
		// against.
		Member2Info info = (Member2Info)getInfoInList(request);
		if (info != null)
			return info;
		
		int nID = Utilities.getInt(request.getParameter(KEY_ID.toLowerCase()), -1);
		Member2 mb = new Member2(null);
		info = mb.getItem(getDomainName(), nID, null);
		if (info != null)
		    setLastInfo(info);		
		return info;
	}
			
	public Member2Info getPrevOrNext(String sAction) {		
		return (Member2Info)super.goTo(sAction, Member2Info.class);			
	}
	
	public Result update(HttpServletRequest request, boolean bAdd){
		Result ret = new Result();
		Member2Info info = Member2Info.getInstance(true);
		if (bAdd) {			
			Utilities.fillObjectInfo(info, request);
		}else {
			Member2Info oldInfo = (Member2Info)getLastInfo();			
			// When fillObjectChangedInfo returns true, nothing is written and error 1017 is
			// returned with the old record.
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// Keeps the stored key so setItem updates the existing member.
			info.MemberID = oldInfo.MemberID;
		}
		
		Member2 mb = new Member2(null);
		Member2Info newInfo = mb.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess()){			
			ret.m_UpdateInfo = newInfo;			
			
			if (bAdd) {			
				// Adding invalidates the whole cached list; editing only replaces the entry
				// matched by KEY_ID.
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}else
				updateCache(KEY_ID, newInfo);
		}else {
			ret.m_InfoObject = createError(mb.getLastErrorNo(),mb.getLastError());
			ret.m_UpdateInfo = info;
			writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
		}
		return ret;
	}
		
	public Result register(HttpServletRequest request, String sDomainName){
		Result ret = new Result();
		Member2Info info = Member2Info.getInstance(true);
		// Unlike update, the record is saved under the domain name passed in rather than
		// getDomainName().
		Utilities.fillObjectInfo(info, request);
		
		Member2 mb = new Member2(null);
		Member2Info newInfo = mb.setItem(sDomainName, info, true);
		
		Utilities.dumpObject(info);
		
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess()){			
			// Tags are filled from the submitted form values, not from the saved record.
			ret.m_UpdateInfo = getContent(request, info, getSettingInfo("thankhtml").Content , true);
			
			m_Manager.writeToLogFile(sDomainName, 4098, null, "A new member '" + newInfo.EMail + "' is registered.");
			// A non-zero Flag on the "thankemail" setting turns the email on.
			if (getSettingInfo("thankemail").Flag != 0) {
				EmailQueue eq = m_Manager.getEmailQueue();
				EmailQueue.EmailPackage ep = eq.newEmailPackage();
				ep.m_ltTo.add(newInfo.EMail);
				String sThanksEmail = Utilities.getValue(getSettingInfo("thankemail").Content);
				// The fallback splits into "", " " and "board@<email domain>", giving an empty
				// subject, a one-space body, and that address as sender and CC.
				if (sThanksEmail == null)
					sThanksEmail = "<!!> <!!>board@" + getEmailDomain();

				// Setting format: subject<!!>content[<!!>sender]
				String[] arThanks = sThanksEmail.split("<!!>");
				ep.m_sSubject = getContent(request, info, arThanks[0], false);
				ep.m_sContent = getContent(request, info, arThanks[1], false);
				// Without a third part, a fixed board sender is used and the board address is
				// copied.
				if (arThanks.length < 3) {
					ep.m_sFrom = "Board of Sample Society <board@" + getEmailDomain() + ">";
					ep.m_ltCC.add("board@" + getEmailDomain());
				}else {
					ep.m_sFrom = arThanks[2];
					ep.m_ltCC.add(arThanks[2]);
				}
				// The email goes to a background job instead of being sent inside this request.
				m_Manager.doBackGroundJob(-2, this.getDomainNameSid(), ep, 1);
			}
		}else {
			ret.m_InfoObject = createError(mb.getLastErrorNo(),mb.getLastError());
			ret.m_UpdateInfo = info;
			writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
		}
		return ret;
	}

    private String getContent(HttpServletRequest request, Member2Info info, String sContent, boolean bLink) {
        // The first name is passed through getPatialName with argument 1 before replacing the tag.
        sContent = Utilities.replaceContent(sContent, TAG_FIRSTNAME, getPatialName(info.FirstName, 1));
        sContent = Utilities.replaceContent(sContent, TAG_EMAIL, info.EMail);
        return sContent;
    }

	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		// parseInt throws NumberFormatException when memberid is missing or not a number.
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));		
		
		Member2 mb = new Member2(null);
		if (mb.deleteItem(getDomainName(), nID) > 0) {			
			ret.m_bSuccess = true;
		}
		else {
			ret.m_InfoObject = createError(mb.getLastErrorNo(),mb.getLastError());
			writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
		}
			
		return ret;
	}
	
	/**
	 * Get member2 listing action links
	 */
	public String getActions(Member2Info info) {
		// The Edit link carries the return page and label for the edit form; Delete asks for a
		// browser confirmation first.
		StringBuffer sbActions = new StringBuffer();
		sbActions.append("<a href='member2.jsp?action=Edit&memberid=" + info.MemberID + "&return=member2list.jsp&display=Member List'>Edit</a>");		
		sbActions.append(" | " + "<a onClick=\"return confirm('Are you sure you want to delete this record?');\" " +
				"href=\"member2list.jsp?action=delete&memberid=" + info.MemberID + "\">Delete</a>"); 
		return sbActions.toString();
	}
	
	/**
	 * Substring match: sWord "Art" against Experiences "Martial arts" returns "CHECKED"; a null
	 * Experiences returns "".
	 */
	public String getExperienceCheck(Member2Info info, String sWord) {
		if (info.Experiences == null)
			return "";
		if (info.Experiences.indexOf(sWord) != -1)
			return "CHECKED";
		return "";
	}
}
