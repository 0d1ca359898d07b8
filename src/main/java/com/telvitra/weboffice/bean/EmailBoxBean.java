/*
 * Manages a domain's mailboxes for one web session. It pages and steps through the mailbox list
 * via BasicBean, writes records through the EmailBox store, and mirrors each change onto the mail
 * server as a list of shell commands. update, delete, addEmailBox and removeEmailBox change the
 * database row first. Only on success do they call updateEmailBox, which compares the new record
 * with the previous one to decide what to do and submits all commands as one batch through
 * m_Manager.doBatchJob. Edits read the record kept by setLastInfo, so get, getMyBox or
 * getPrevOrNext must run before an edit.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.EmailBox;
import com.telvitra.weboffice.database.User;
import com.telvitra.weboffice.model.EmailBoxInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class EmailBoxBean extends BasicBean{
	public static final String KEY_CACHEMAP = "emailbox-cachemap";
	/**
	 * Rows are identified by the "emailid" request parameter, and lists sort by CreateDate, newest
	 * first.
	 */
	public EmailBoxBean(HttpSession session, int nRowPerPage){
		super(session, KEY_CACHEMAP);
		KEY_ID = "emailid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	/**
	 * Recounts all rows of the domain's EmailBox table with no filter before building the current
	 * page, so paging bounds match the table.
	 */
	public List getAll(HttpServletRequest request, String sJspPage) {
		getTotalRecords(getDomainName(), "EmailBox", null);
		return getPageList(request, sJspPage);
	}

	@SuppressWarnings("unchecked")
	public List getPageList(HttpServletRequest request, String sJspPage) {
		return super.getPageList(request, sJspPage, EmailBoxInfo.class);
	}

	public EmailBoxInfo get(HttpServletRequest request) {
		return (EmailBoxInfo)super.getInfoInList(request);
	}

	/**
	 * Requires a UserInfo under the "companyuser" session attribute. Returns null both without
	 * access bit 8 and when the user owns no box. Only a found box becomes the last info, so a
	 * later update edits it.
	 */
	public EmailBoxInfo getMyBox(HttpServletRequest request) {
		UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
		// the user has no e-mail access
		if ((urInfo.AccessFlags & 8L) == 0L) return null;
		EmailBox db = new EmailBox();
		EmailBoxInfo info = db.getItemByOwnerId(this.getDomainName(), urInfo.UserID); 
		if (info != null) this.setLastInfo(info);
		return info;
	}

	public EmailBoxInfo getPrevOrNext(String sAction) {
		return (EmailBoxInfo) super.goTo(sAction, EmailBoxInfo.class);
	}

	/**
	 * When editing, only the request fields that changed are copied into a fresh info. A true
	 * result from fillObjectChangedInfo stops with error 1017 and hands back the old record. The
	 * EmailID always comes from the last record shown.
	 */
	public Result update(HttpServletRequest request, boolean bAdd) {
		EmailBoxInfo oldInfo = (EmailBoxInfo)this.getLastInfo();		
		Result ret = new Result();
		EmailBox db = new EmailBox();
		EmailBoxInfo info = EmailBoxInfo.getInstance(true);

		if (bAdd){
			Utilities.fillObjectInfo(info, request);
		}else{
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)){
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			info.EmailID = oldInfo.EmailID;
		}
  	// setItem returns null on failure; the store's last error number then picks the message.
  	EmailBoxInfo newInfo = db.setItem(this.getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess()){
			// The mail server is touched only when Active was supplied (not -1) or the old box was
			// active. The stored Active and Type replace the request values before updateEmailBox
			// compares old and new.
			if (info.Active != -1 || oldInfo.Active == 1){
				info.Active = newInfo.Active;
				info.Type = newInfo.Type;
				updateEmailBox(info, oldInfo, bAdd);
			}
			ret.m_UpdateInfo = newInfo;
			// A new row drops the whole cached list, while an edit replaces only the entry with
			// the matching EmailID.
			if (bAdd){
				m_hmCache.remove("listcache");
			}else{
				updateCache("EmailID", newInfo);
			}
			setLastInfo(newInfo);
		}else{
			// Store error 3001 is reported as error 1002 for "E-Mail Box", and any other error is
			// passed through as is.
			if(3001 == db.getLastErrorNo()){
				ret.m_InfoObject = createError(1002, "E-Mail Box");			
			}else{
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			}
			ret.m_UpdateInfo = info;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
		}
		return ret;
	}

	/**
	 * Reads the row before deleting it so its name is still known afterwards. Active 0 with no old
	 * record then selects the removal branch of updateEmailBox. A missing row returns failure with
	 * no error object. A missing or non-numeric id throws NumberFormatException.
	 */
	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		EmailBox db = new EmailBox();
		EmailBoxInfo info = db.getItem(getDomainName(), nID, null);
		if (info != null){
			if (db.deleteItem(getDomainName(), nID) > 0){
				ret.m_bSuccess = true;
				info.Active = 0;
				this.updateEmailBox(info, null, false);
			}else{
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
				writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
			}
		}
		return ret;
	}

	/**
	 * On success the box is provisioned through a new bean with page size 20 that shares this
	 * session. The commands are built from the passed boxInfo, not from the stored copy.
	 */
	public boolean addEmailBox(EmailBoxInfo boxInfo) {
		EmailBox db = new EmailBox();
		EmailBoxInfo newInfo = db.setItem(getDomainName(), boxInfo, true);
		if (newInfo != null){
			EmailBoxBean bean = new EmailBoxBean(this.m_Session, 20);
			bean.updateEmailBox(boxInfo, null, true);
			return true;
		}
		return false;
	}

	/**
	 * Returns false when the user owns no box or the delete affects no rows. Otherwise it also
	 * removes the box from the mail server.
	 */
	public boolean removeEmailBox(int nUserId){
		EmailBox db = new EmailBox();
		EmailBoxInfo info = db.getItemByOwnerId(getDomainName(), nUserId);
		if (info != null){
			if (db.deleteItem(getDomainName(), info.EmailID) > 0){
				info.Active = 0;
				updateEmailBox(info, null, false); 
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches all domain users linearly, returning a non-blank RealName, else the Username, and
	 * "No Owner" when no UserID matches.
	 */
	public String getOwnerName(EmailBoxInfo info){
		List ltUser = User.getAll(this.getDomainName());
		for(int i=0; i<ltUser.size(); i++){
			UserInfo urInfo = (UserInfo)ltUser.get(i);
			if (urInfo.UserID == info.UserID){
				if (urInfo.RealName != null && urInfo.RealName.trim().length() > 0)
					return urInfo.RealName;
				else 
					return urInfo.Username;
			}
		}
		return "No Owner";
	}

	/**
	 * Builds option tags for an owner select. First comes a value-0 entry, selected when UserID <=
	 * 0, then every user who owns no other box, each name escaped. The current owner is always
	 * listed and marked selected. Each other user costs one getItemByOwnerId lookup.
	 */
	public String getOwnerList(EmailBoxInfo info) {
		StringBuffer sbOwner = new StringBuffer();
		sbOwner.append("<option value=0" + (info.UserID <= 0 ? " selected" : "") + ">No Onwewr</option>\n");
		List ltUser = User.getAll(this.getDomainName());
		EmailBox db = new EmailBox();
		for(int i=0; i<ltUser.size(); i++){
			UserInfo urInfo = (UserInfo)ltUser.get(i);
			boolean bOwnered = false;
			if (info.UserID != urInfo.UserID){
				EmailBoxInfo otherInfo = db.getItemByOwnerId(this.getDomainName(), urInfo.UserID); 
				bOwnered = (otherInfo != null);
			}
			if (!bOwnered){
				sbOwner.append("<option value=" + urInfo.UserID + (urInfo.UserID == info.UserID ? " selected" : "") + ">");
				if (urInfo.RealName != null && urInfo.RealName.trim().length() > 0){
					sbOwner.append(Utilities.escapeXMLData(urInfo.RealName));
				}else{
					sbOwner.append(Utilities.escapeXMLData(urInfo.Username));
				}
				sbOwner.append("</option>\n");
			}
		}
		return sbOwner.toString();
	}

	public String getForwardList(EmailBoxInfo info) {
		if (info.Forward == null || info.Forward.trim().length() == 0) return "";
		String[] arForward = info.Forward.split(",");
		StringBuffer sbForward = new StringBuffer();
		for(int i=0; i<arForward.length; i++){
			if (i > 0) sbForward.append(',');
			sbForward.append(arForward[i]);
			if (arForward[i].indexOf('@') == -1){
				sbForward.append('@' + this.getEmailDomain());
			}			
		}
		return sbForward.toString();
	}

	/**
	 * When not adding, it picks one of four cases. Inactive-to-active becomes an add that keeps
	 * the old forwards. Turning inactive, or having no old record, removes the mailbox and its
	 * data. A new Name or changed Type removes the old box and adds it again. Otherwise only
	 * forward and password work is queued, and with neither it returns false without running
	 * anything. Returns true once the batch is submitted.
	 */
	public boolean updateEmailBox(EmailBoxInfo info, EmailBoxInfo oldInfo, boolean bAdd){
		List ltBatch = new ArrayList();
		boolean bChangePasswordOnly = false;
		boolean bForwardOnly = false;
		if (!bAdd){
			if ((info.Active == 1) && (oldInfo != null) && (oldInfo.Active == 0)){
				// from deactive to active, new mailbox with forward mail list
				if ((info.Forward == null || info.Forward.trim().length() == 0) && oldInfo != null) info.Forward = oldInfo.Forward;
				bAdd = true;
			}else if((info.Active == 0) && ((oldInfo == null) || oldInfo.Active == 1)){
				// from active to deactive, remove the mailbox
				if (info.Name == null && oldInfo != null) info.Name = oldInfo.Name;
				// The delete script needs the box name, so the old Name fills in when none was
				// supplied.
				ltBatch.add("rmmail.sh " + Utilities.getShellQuote(info.Name) + " " + getEmailDomain() + " delmaildata");
			}else if(info.Name !=	null || ((info.Type != -1) && (info.Type != oldInfo.Type))){
				// name or type changed, recreate the mailbox
				ltBatch.add("rmmail.sh " + Utilities.getShellQuote(oldInfo.Name) + " " + getEmailDomain() + " delmaildata");
				// Keeps the old forwards when none were given, so the recreated box gets them
				// again.
				if ((info.Forward == null || info.Forward.trim().length() == 0) && oldInfo != null) info.Forward = oldInfo.Forward;
				bAdd = true;
			}else{
				// Forward work runs when either the new or the old record has forwards, so
				// emptying the list still reaches the server.
				if (info.Forward != null && info.Forward.trim().length() > 0){
					bForwardOnly = true;
				}else if(oldInfo.Forward !=null && oldInfo.Forward.trim().length() > 0){
					bForwardOnly = true;
				}
				// A password change is queued only when a password was given and Type is not 0.
				if (info.Password != null && info.Type != 0){
					bChangePasswordOnly = true;
				}
				if (!bChangePasswordOnly && !bForwardOnly){
					// nothing to change, do nothing
					return false;
				}
			}
		} 
		// Inactive boxes are never created. A missing Name or Password comes from the old record.
		// Type 1 makes a normal box with the given password, and any other Type makes a
		// forward-only box with a fixed password literal.
		if (bAdd){
			// add new mail 
			if (info.Active == 0)	return false;
			if (info.Name == null) info.Name = oldInfo.Name;
			if (info.Password == null) info.Password = oldInfo.Password;
			if (info.Type == 1){
				ltBatch.add("addmailbox.sh " + Utilities.getShellQuote(info.Name) + " " + Utilities.getShellQuote(info.Password) + " " + getEmailDomain() + " normal notload");
			}else{
				ltBatch.add("addmailbox.sh " + Utilities.getShellQuote(info.Name) + " 123456 " + getEmailDomain() + " forwardonly notload");	
			}
			// caution : add only, no clear
			String sMailList = this.getForwardList(info);
			if (sMailList.length() > 0){
				String[] arMailList = sMailList.split(",");
				for(int i=0; i<arMailList.length; i++){
					int nIndex = arMailList[i].indexOf('@' + getEmailDomain());
					if (nIndex != -1){
						ltBatch.add("addmailforward.sh " + Utilities.getShellQuote(info.Name) + " " + Utilities.getShellQuote(arMailList[i].substring(0, nIndex)) + " " + getEmailDomain() + " local notload");
					}else{
						ltBatch.add("addmailforward.sh " + Utilities.getShellQuote(info.Name) + " " + Utilities.getShellQuote(arMailList[i]) + " " + getEmailDomain() + " remote notload");
					}
				}
			}
		}
		// For Type 1, a clearing self-forward keeps local delivery and each target is then
		// appended. For Type 0, the first target carries " clear", replacing the previous
		// forwards.
		if (bForwardOnly){
			if (info.Name == null) info.Name = oldInfo.Name;
			if (info.Type == 1)	ltBatch.add("addmailforward.sh " + Utilities.getShellQuote(info.Name) + " " + Utilities.getShellQuote(info.Name) + " " + this.getEmailDomain() + " local notload clear");
			String sMailList = this.getForwardList(info);
			if (sMailList.length() > 0){
				String[] arMailList = sMailList.split(",");
				for(int i=0; i<arMailList.length; i++){
					String sClear = "";
					if (i == 0 && info.Type == 0)	sClear = " clear";
					int nIndex = arMailList[i].indexOf('@' + getEmailDomain());
					if (nIndex != -1){
						ltBatch.add("addmailforward.sh " + Utilities.getShellQuote(info.Name) + " " + Utilities.getShellQuote(arMailList[i].substring(0, nIndex)) + " " + getEmailDomain() + " local notload" + sClear);
					}else{
						ltBatch.add("addmailforward.sh " + Utilities.getShellQuote(info.Name) + " " + Utilities.getShellQuote(arMailList[i]) + " " + getEmailDomain() + " remote notload" + sClear);
					}
				}
			}
		}
		// The password change addresses the box by oldInfo.Name. The postfix reload is queued only
		// when the batch creates or removes a box.
		if (bChangePasswordOnly || bForwardOnly){
			if (bChangePasswordOnly) ltBatch.add("chgpdmail.sh "+Utilities.getShellQuote(oldInfo.Name)+" "+Utilities.getShellQuote(info.Password)+" "+getEmailDomain());
		}else{
			ltBatch.add("/etc/init.d/postfix reload"); 
		}
		// Commands run as one batch in list order, so a removal precedes the recreation queued
		// after it.
		m_Manager.doBatchJob(getDomainName(), ltBatch.toArray());
		return true;
	}
}
