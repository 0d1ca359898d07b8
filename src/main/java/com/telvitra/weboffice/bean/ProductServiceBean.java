/*
 * Handles a site owner's members and membership relations for the current domain. It lists paid
 * services page by page, adds or edits member accounts, deletes them, and runs the apply, invite,
 * approve, accept, remove and quit steps, which write relation rows through
 * Relationship.joinMember or removeMember. After a successful change, most methods drop the
 * "listcache" entry of the shared cache map. update and delete treat the session member as owner,
 * while the relation steps take the owner from getSiteOwnerInfo or from a payment's custom field.
 * update also picks which mail to queue and hands it to the manager as a background job.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.Membership;
import com.telvitra.weboffice.database.Payment;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.database.Relationship;
import com.telvitra.weboffice.database.Template;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.MembershipInfo;
import com.telvitra.weboffice.model.PaidServiceInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.model.RelationshipInfo;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProductServiceBean extends BasicBean {
    /**
     * Key under which BasicBean keeps this bean's cache map; it is the class name plus
     * "-cachemap".
     */
    static public final String KEY_CACHEMAP = ProductServiceBean.class.getName() + "-cachemap";

	static public ProductServiceBean getObject(HttpSession session) {
		return(ProductServiceBean) getObject(session, ProductServiceBean.class);
	}

	public ProductServiceBean() {
		// Defaults to no session and 10 rows per page.
		this(null, 10);
	}
	
	public ProductServiceBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);

		// Request parameter that delete, invite, accept, remove and the non-payment path of
		// approve read as the target member id.
		KEY_ID = "paidid";
		m_nMaxRowsPerPage = nRowPerPage;

		// The default sort is CreateDate descending, so the newest rows come first.
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	/**
	 * The product name is joined in as m_ProductName, while the count query skips the join; both
	 * share the MemberID condition. getTotalRecords is called first, then the page is built as
	 * PaidServiceInfo rows.
	 */
	public List getAll(HttpServletRequest request, String sJspPage, int nOwnerId) {	    
		String sSql = "SELECT S.*, P.Name as m_ProductName FROM PaidService as S left join Product P on P.ProductID=S.ProductID";
		String sSqlTotal = "select count(S.MemberID) from PaidService as S";
		String sCondition = "where S.MemberID="+nOwnerId;
		getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
		return getPageList(request, sJspPage);
	}

	public List getPageList(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage, PaidServiceInfo.class);
	}
	
	public MemberInfo get(HttpServletRequest request) {		
		return (MemberInfo)getInfoInList(request);
	}
	
	public MemberInfo getPrevOrNext(String sAction) {
		return (MemberInfo)goTo(sAction, MemberInfo.class);
	}
	
	public List getProductServices() {
	    return Product.getAll(getDomainName(), "Active");
	}
	
	@Override
	public PaymentInfo getPaymentInfo(String sName) {
	    // Scans every payment method of the domain and returns the first whose Name matches sName
	    // ignoring case; null means no match.
	    List ltArray = Payment.getAll(getDomainName());
	    for (int i=0; i < ltArray.size(); i++) {
	        PaymentInfo info = (PaymentInfo)ltArray.get(i);
	        if (info.Name.equalsIgnoreCase(sName)) {
	            return info;
	        }
	    }
	    
	    return null;
	}
	
	/**
	 * Adds a member account (an action starting with "Add") or edits the last shown one, links it
	 * to the session member and may queue a mail. Bit 1 of nUpdateFlag marks a member record write
	 * and bit 2 a changed membership expiry; with neither set, error 1017 is returned. A failed
	 * add with error 3001 links the existing account of that e-mail instead. nSendMailFlag picks
	 * the mail: 1 new account, 2 invite, 3 approval from type 10, 4 reminder while pending.
	 */
	public Result update(HttpServletRequest request, String sAction) {
		Result ret = new Result();
		Member db = new Member();
		MemberInfo info = MemberInfo.getInstance(true);
		boolean bAdd = sAction.startsWith("Add");
		short nUpdateFlag = 0;
		
		MemberInfo mbInfo = getMemberInfo();
		MemberInfo oldInfo = (MemberInfo)getLastInfo();
		if (bAdd) {			
			Utilities.fillObjectInfo(info, request);
			if (info.Password == null  || info.Password.trim().length() == 0) {
			    // A blank password is replaced by Encrypt.getUniqueId built from the owner's
			    // MemberID with length argument 8.
			    info.Password =  Encrypt.getUniqueId(""+mbInfo.MemberID, 8);
			}
			// Stores the owner's MemberID on the new account.
			info.ReferenceID = mbInfo.MemberID;
		} else {
			// e.g. update
			if (!Utilities.fillObjectChangedInfo(info, oldInfo, request)) nUpdateFlag = (short)(nUpdateFlag | 1);
			// " 23:59:59" is appended to the parameter before the case-insensitive compare, so a
			// stored "d 23:59:59" matches a submitted "d" and leaves bit 2 clear. Any other
			// difference sets it. Bit 1 is set when fillObjectChangedInfo returns false.
			if (!Utilities.getValue(oldInfo.m_MemershipExpiredDate).equalsIgnoreCase(Utilities.getValue(request.getParameter("msexpireddate"))+" 23:59:59")) {
			    nUpdateFlag = (short)(nUpdateFlag | 2);
			}
			// Nothing to save, so error 1017 is returned together with the old info.
			if (nUpdateFlag == 0) {
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			
			// Edits write to the last shown member's id.
			info.MemberID = oldInfo.MemberID;			
		}
		
		// ExpiredDate is cleared before any write; the membership expiry returned to the caller is
		// read back from the relation row further down.
		info.ExpiredDate = null;
        MemberInfo newInfo;
        // setItem runs for adds and when bit 1 is set. For example, flag 2 alone keeps oldInfo and
        // changes only the relation row, while flag 3 does both.
        if (bAdd || (nUpdateFlag & 1) != 0) newInfo = db.setItem(getDomainName(), info, bAdd);
        else {
            // Only the membership expired date changed, the member record stays as it is
            newInfo = oldInfo;
        }
		
		// A null from setItem counts as failure and leads to the duplicate e-mail check below.
		ret.m_bSuccess = newInfo != null;
        int nSendMailFlag = 0;
        Relationship rsDB = new Relationship();
		if (ret.isSuccess()) {
			ret.m_UpdateInfo = newInfo;
			if (bAdd) {
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
				ret.m_InfoObject = "The account ("+newInfo.EMail+") is successfully added and "+newInfo.getFullName()+" has become the member of your website.";
				ret.m_bSuccess = true;
				
				// Add to the relation list with type 9 (added by the owner)
				rsDB.joinMember(getDomainName(), mbInfo.MemberID, newInfo.MemberID, (byte) 9, request.getParameter("msexpireddate"));
                nSendMailFlag = 1;
			} else {
				// An edit refreshes the cached entry instead of dropping the whole list.
				updateCache(newInfo);

				if ((nUpdateFlag & 2) != 0) {
				    // The relation's expiry is rewritten, with type argument 0, only when bit 2 is
				    // set.
				    rsDB.updateItem(getDomainName(), mbInfo.MemberID, newInfo.MemberID, (byte) 0, request.getParameter("msexpireddate"));
				}
				ret.m_InfoObject = "The account with membership information is updated successfully.";

				// No need to send the mail
				ret.m_bSuccess = true;
			}			
			
			// Reloads the relation after an add or an edit so the returned info carries its type,
			// creation date and expiry.
			RelationshipInfo rsInfo = rsDB.getItem(getDomainName(), mbInfo.MemberID, newInfo.MemberID);
			newInfo.m_RelationType = rsInfo.Type;
			newInfo.m_ActionDate = rsInfo.CreateDate;
			newInfo.m_MemershipExpiredDate = rsInfo.ExpiredDate;
		} else {
            // If the e-mail of the new record is already in the system, use that existing account
			if (3001 == db.getLastErrorNo()) {

                // Loads the existing account by e-mail, with -1 passed as the id.
                newInfo = db.getItem(getDomainName(), -1, info.EMail);
				ret.m_UpdateInfo = newInfo;
				setLastInfo(newInfo);
				
				// Look up the relation
				RelationshipInfo rsInfo = rsDB.getItem(getDomainName(), mbInfo.MemberID, newInfo.MemberID);
				
				// With no relation yet, a type 11 relation is created and mail 2 is queued.
				if (rsInfo == null) {
                    rsDB.joinMember(getDomainName(), mbInfo.MemberID, newInfo.MemberID, (byte) 11, request.getParameter("msexpireddate"));
                    m_hmCache.remove("listcache");
                    
    				String sMessage = "The account ( " +newInfo.EMail+" ) was in the system already. A email is sent to this person to invite her/him to become one of your member.";
    				// The extra sentence matches the recipient choice made when the mail is built:
    				// with sendmail "1" the person gets the mail.
    				if ("1".equalsIgnoreCase(request.getParameter("sendmail"))) {
    					sMessage += " A email with the login information was also send to her/him.";
    				}
    				
    				ret.m_InfoObject = sMessage;
    				ret.m_bSuccess = true;
                    
                    // Send the invitation mail
                    nSendMailFlag = 2;
				}
				else if (rsInfo.Type < 10) {
			        // A type below 10 is reported as an existing member, with no relation change
			        // and no mail.
			        ret.m_InfoObject = createError(1001, newInfo.getFullName()+"("+newInfo.EMail+") has been one of you member now.");
				    ret.m_bSuccess = false;
				} else if (rsInfo.Type == 10) {
				    // Type 10 becomes type 3 with the submitted expiry, and mail 3 is queued.
				    rsDB.joinMember(getDomainName(), mbInfo.MemberID, newInfo.MemberID, (byte) 3, request.getParameter("msexpireddate"));
				    m_hmCache.remove("listcache");
				    ret.m_InfoObject = newInfo.getFullName()+"("+newInfo.EMail+") is approved to be a member.";
				    ret.m_bSuccess = true;
                    
                    // Send the invitation mail
                    nSendMailFlag = 3;
				} else {
    				// A type above 10 leaves the relation unchanged; only the mail is queued
    				// again, with flag 4.
    				String sMessage = "You are waiting for " + newInfo.getFullName()+"("+newInfo.EMail+") to accept your memebership. "+
                                        "Another email is send to this person to accept it.";
                    
    				ret.m_InfoObject = sMessage;
    				ret.m_bSuccess = true;
                    
                    // Send the invitation mail
                    nSendMailFlag = 4;
				}
				
			} else {
				// Any other failure returns the database error with the submitted info and logs
				// it.
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
				ret.m_UpdateInfo = info;

				writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
			}
		}
		
		// Builds one HTML mail from the "AddNewAccount" template for any nonzero flag; only the
		// subject and the password variable depend on the flag.
		if (nSendMailFlag > 0) {
            EmailQueue eq = m_Manager.getEmailQueue();
			EmailQueue.EmailPackage ep = eq.newEmailPackage(getDomainName());
			ep.m_sType = "text/html";
            // From is the owner's address, while the sender is a customer service name at the
            // site's e-mail domain.
            ep.m_sFrom = mbInfo.EMail;

			ep.m_sSender = "Customer Service <customerservice@"+getEmailDomain()+">";
            
            
            if (nSendMailFlag == 1) ep.m_sSubject = "Your free account is setup and you have become the member of my website now.";
            else if (nSendMailFlag == 2 || nSendMailFlag == 3) ep.m_sSubject = mbInfo.getFullName() + " invites you to become the member of his/her website. Pleas click the linke to accept it.";
            else ep.m_sSubject = mbInfo.getFullName() + " has accept you to be the member of his/her website. Pleas click the linke to visit it.";

			// With sendmail "1" the member gets the mail and the owner is copied; otherwise only
			// the owner receives it.
			if ("1".equalsIgnoreCase(request.getParameter("sendmail"))) {
				ep.m_ltTo.add(newInfo.EMail);
				ep.m_ltCC.add(mbInfo.EMail);
			} else {
				ep.m_ltTo.add(mbInfo.EMail);
			}

			// Prepare the variables
			Map mpVariable = new HashMap();
			mpVariable.put("[$name$]", newInfo.FirstName);
			mpVariable.put("[$owner$]", mbInfo.FirstName);
			mpVariable.put("[$siteurl$]", getDomainName());
			mpVariable.put("[$email$]", newInfo.EMail);
			// The password is filled in only for a new account (flag 1) whose mail goes to the
			// member; every other case gets an empty string.
			mpVariable.put("[$password$]", (nSendMailFlag == 1 && "1".equalsIgnoreCase(request.getParameter("sendmail"))) ? newInfo.Password : "");

			ep.m_sContent = Template.getContent(getDomainName(), "AddNewAccount", mpVariable);								
			// The mail is queued as a background job, not sent within this call.
			m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
		}
		
		return ret;		
	}
	
	
	/**
	 * Deletes the member record named by KEY_ID. Only if at least one row is deleted does it
	 * remove that member's relation to the session member and drop the list cache. Otherwise it
	 * returns error 1003 for "Member". A missing or non-numeric id makes parseInt throw
	 * NumberFormatException.
	 */
	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		Member db = new Member();
        int nID = Integer.parseInt(request.getParameter(KEY_ID));
		ret.m_bSuccess = db.deleteItem(getDomainName(), nID)>0;
		if (!ret.isSuccess()) {
			ret.m_InfoObject = createError(1003, "Member");
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
		} else {
			MemberInfo mbInfo = getMemberInfo();
			Relationship rsDB = new Relationship();
			rsDB.removeMember(getDomainName(), mbInfo.MemberID, nID);
			m_hmCache.remove("listcache");
		}
		
		return ret;
	}
    
    /**
     * Dispatches on the action prefix to apply with quantity 1, accept, quit or the payment return
     * path; any other action yields null.
     */
    public Result submitMembership(HttpServletRequest request, String sAction) {
        if (sAction.startsWith("SubmitApply")) {
            return apply(request, 1);
        } else if (sAction.startsWith("SubmitAccept")) {
            return accept(request);
        } else if (sAction.startsWith("SubmitQuit")) {
            return quit(request);
        } else if (sAction.startsWith("SubmitBuy")) {

            String sType = request.getParameter("type");
            // A cancel from the payment step returns a failure result and changes no relation.
            if ("cancel".equalsIgnoreCase(sType)) {
                Result ret = new Result();
                ret.m_bSuccess = false;
                ret.m_InfoObject = "You have canceled the payment process.";
                return ret;
            }
            
            // Need to test if it is paid 
            Relationship db = new Relationship();
            String sCustom = request.getParameter("custom");            
            // custom must hold at least four comma-separated fields. The third is read as the
            // owner id and the fourth as the member id, each defaulting to 0.
            String[] arFields = sCustom.split(",");
            int nOwnerId = Utilities.getInt(arFields[2], 0);
            int nMemberId = Utilities.getInt(arFields[3], 0);
            RelationshipInfo rsInfo = db.getItem(getDomainName(), nOwnerId, nMemberId);            
            // A relation already of type 2 returns success without joining again; otherwise
            // approve runs with the non-null action, which takes the payment path.
            if (rsInfo != null && rsInfo.Type == 2) {
                // type 2: already joined through a payment
                Result ret = new Result();
                ret.m_bSuccess = true;
                ret.m_InfoObject = "You have successfully to join the membership of this website.";
                return ret;
            }
                        
            return approve(request, sAction);
        }
        return null;
    }

    /**
     * Joins the session member to the site owner with a type chosen from the owner's JoinType.
     * JoinType 1 gives type 3 with a one-term expiry, 0 gives type 10 with no expiry, and any
     * other value gives type 12. joinMember signals success by returning 0, while removeMember
     * signals it with a positive count.
     */
    public Result apply(HttpServletRequest request, int nQuantity) {
        MemberInfo ownerInfo = getSiteOwnerInfo();
        MembershipInfo msInfo = Membership.getInfo2(getDomainName(), ownerInfo.MemberID);
        byte nMemberType;
        String sExpiredDate = null;
        if (msInfo.JoinType == 1) {
            nMemberType = 3;
            sExpiredDate = Membership.getExpiredDate(getDomainName(), ownerInfo.MemberID, 1);
        } else if (msInfo.JoinType == 0) nMemberType = 10;
        else nMemberType = 12;
            
        Result ret = new Result();
        MemberInfo mbInfo = getMemberInfo();
        Relationship db = new Relationship();
        ret.m_bSuccess = db.joinMember(getDomainName(), ownerInfo.MemberID, mbInfo.MemberID, nMemberType, sExpiredDate)==0;
        if (ret.m_bSuccess) {
            m_hmCache.remove("listcache");
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
            
        return ret;
    }

    /**
     * Records a type 11 relation with no expiry from the site owner to the member in KEY_ID.
     */
    public Result invite(HttpServletRequest request) {
        Result ret = new Result();

        MemberInfo ownerInfo = getSiteOwnerInfo();
        int nOwnerId =  ownerInfo.MemberID;
        int nMemberId = Integer.parseInt(request.getParameter(KEY_ID));
        byte nJoinType = 11;
        
        Relationship db = new Relationship();
        ret.m_bSuccess = db.joinMember(getDomainName(), nOwnerId, nMemberId, nJoinType, null)==0;
        if (ret.m_bSuccess) {
            m_hmCache.remove("listcache");
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        
        return ret;
    }
    
    
    /**
     * With a null action, the owner is the site owner, the member comes from KEY_ID, and type 3 is
     * granted for one term. With an action, both ids come from custom, the term count from
     * quantity (default 1), and the type is 2. For example, quantity "3" asks getExpiredDate for
     * three terms.
     */
    public Result approve(HttpServletRequest request, String sAction) {
        Result ret = new Result();
        int nOwnerId;
        int nMemberId;
        int nTerms = 1;
        byte nJoinType = 3;
        if (sAction == null) {
            MemberInfo ownerInfo = getSiteOwnerInfo();
            nOwnerId =  ownerInfo.MemberID;
            nMemberId = Integer.parseInt(request.getParameter(KEY_ID));
        } else {
            String sCustom = request.getParameter("custom");
            String[] arFields = sCustom.split(",");
            nOwnerId = Utilities.getInt(arFields[2], 0);
            nMemberId = Utilities.getInt(arFields[3], 0);
            nTerms = Utilities.getInt(request.getParameter("quantity"), 1);
            nJoinType = 2;
        }
        
        String sExpiredDate = Membership.getExpiredDate(getDomainName(), nOwnerId, nTerms);
        Relationship db = new Relationship();
        ret.m_bSuccess = db.joinMember(getDomainName(), nOwnerId, nMemberId, nJoinType, sExpiredDate)==0;
        if (ret.m_bSuccess) {
            m_hmCache.remove("listcache");
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        
        return ret;
    }
    
    /**
     * Sets type 4 with a one-term expiry between the site owner and the member in KEY_ID.
     */
    public Result accept(HttpServletRequest request) {
        Result ret = new Result();

        MemberInfo ownerInfo = getSiteOwnerInfo();
        int nMemberId = Integer.parseInt(request.getParameter(KEY_ID));
        String sExpiredDate = Membership.getExpiredDate(getDomainName(), ownerInfo.MemberID, 1);
        
        Relationship db = new Relationship();
        ret.m_bSuccess = db.joinMember(getDomainName(), ownerInfo.MemberID, nMemberId, (byte) 4, sExpiredDate)==0;
        if (ret.m_bSuccess) {
            m_hmCache.remove("listcache");
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        
        return ret;
    }

    /**
     * Removes the member in KEY_ID from the site owner; success needs removeMember to report at
     * least one row.
     */
    public Result remove(HttpServletRequest request) {
        Result ret = new Result();

        MemberInfo ownerInfo = getSiteOwnerInfo();
        int nID = Integer.parseInt(request.getParameter(KEY_ID));
        Relationship db = new Relationship();
        ret.m_bSuccess = db.removeMember(getDomainName(), ownerInfo.MemberID, nID)>0;
        if (ret.m_bSuccess) {
            m_hmCache.remove("listcache");
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        
        return ret;
    }
	
	/**
	 * Member-side counterpart of remove: the session member leaves the site owner's list.
	 */
	public Result quit(HttpServletRequest request) {
		Result ret = new Result();

		MemberInfo ownerInfo = getSiteOwnerInfo();
		MemberInfo mbInfo = getMemberInfo();
		Relationship db = new Relationship();
		ret.m_bSuccess = db.removeMember(getDomainName(), ownerInfo.MemberID, mbInfo.MemberID)>0;
		if (!ret.m_bSuccess) {
			ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
		}
		
		return ret;
	}
	
	/**
	 * Builds a condition from the filled-in filters, joined with "and": first and last name match
	 * as prefixes, e-mail as a substring. For example, firstname "Ann" and email "ex" give
	 * firstname like 'Ann%' and email like '%ex%'; with no filters the condition is empty. Page
	 * defaults to 0 and page size to 20.
	 */
	public List searchUsers(HttpServletRequest request) {
	    MemberInfo ownerInfo = getSiteOwnerInfo();
	    StringBuffer sbQuery = new StringBuffer();
	    if (Utilities.getValue(request.getParameter("firstname")).trim().length() > 0) {
	        sbQuery.append("firstname like '"+escapeSql(request.getParameter("firstname").trim())+"%'");
	    }
	    if (Utilities.getValue(request.getParameter("lastname")).trim().length() > 0) {
	        if (sbQuery.length() > 0) sbQuery.append(" and ");
	        sbQuery.append("lastname like '"+escapeSql(request.getParameter("lastname").trim())+"%'");
	    }
	    if (Utilities.getValue(request.getParameter("email")).trim().length() > 0) {
	        if (sbQuery.length() > 0) sbQuery.append(" and ");
	        sbQuery.append("email like '%"+escapeSql(request.getParameter("email").trim())+"%'");
	    }
	    
	    int nPage = Utilities.getInt(request.getParameter("page"), 0);
	    int nMaxPerPage = Utilities.getInt(request.getParameter("maxperpage"), 20);
	    Relationship db = new Relationship();
	    return db.searchUsers(getDomainName(), ownerInfo.MemberID, sbQuery.toString(), nPage, nMaxPerPage);
	}

	// Doubles single quotes so user input stays inside the SQL string literal
	private static String escapeSql(String sValue) {
	    // For example, it's becomes it''s.
	    return sValue.replace("'", "''");
	}
	
}
