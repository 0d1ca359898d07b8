/*
 * Serves a member's inbox of stored messages, joined to the sender's member row for the sender
 * name. getAll restricts the query to the current member as receiver, counts the matching rows and
 * returns the requested page. Opening a message by request or by prev/next navigation marks it
 * read in the database. New messages and replies are written through Message, and a reply or
 * delete clears the cached list. Forwarding builds an email package from a message and hands it to
 * the manager as a background job.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.Message;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.MessageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MessageBean extends BasicBean {
	public final static String KEY_CACHEMAP	= MessageBean.class.getName() + "-cachemap";
	/**
	 * Both queries join Message as A with Member as B but carry no condition of their own; getAll
	 * appends the join and filters, so the count and the page query always share one where-clause.
	 */
	private static final String SQLGET		= "select A.*, B.Name as m_Name from Message as A,Member as B";
	private static final String SQLTOTAL	= "select count(A.MessageID) from Message as A,Member as B";
	
	public MessageBean(HttpSession session, int nRowPerPage, boolean bWeb) {
		super(session, KEY_CACHEMAP);
		
		KEY_ID				= "messageid";
		m_nMaxRowsPerPage	= nRowPerPage;
		
		DEFAULTSORTFIELD 	= "CreateDate";
		DEFAULTSORTASC		= "desc";
		
		// In web mode a "client-currentsession" attribute, when present, rebinds the bean to that
		// parent session; without it the given session stays in use.
		if (bWeb) {
			HttpSession parentSession = (HttpSession) session.getAttribute("client-currentsession");
			if (parentSession != null) {
				setHttpSession(parentSession, null);
			}
		}
	}
	
	public List getAll(HttpServletRequest request, String sJspFile) {
		MemberInfo mbInfo = getMemberInfo();
		// MemberID goes into the SQL as a number, and Message adds its own receiver filter. The
		// join on SenderID supplies m_Name for each row.
		String sCondition = "where ReceiverID=" + mbInfo.MemberID;
		sCondition += " and " + Message.getReceiverCondition();
		sCondition += " and A.SenderID=B.MemberID";
		getTotalRecords(getDomainName(), SQLGET, SQLTOTAL, sCondition);
		
		// A missing or non-numeric page parameter becomes -1 before it reaches getStartRow.
		int nPage = Utilities.getInt(request.getParameter("page"), -1);
		return getPageList(request, nPage, sJspFile);
	}

	public List getPageList(HttpServletRequest request, int nPage, String sJspFile) {
		if (sJspFile == null) sJspFile = "Messagelist.jsp?";
		int nStartRow = getStartRow(request, nPage, sJspFile);
		return getPageList(nStartRow, MessageInfo.class);
	}

	public MessageInfo get(HttpServletRequest request) {
		MessageInfo info = (MessageInfo) getInfoInList(request);
		// The message is marked read as a side effect of fetching it.
		updateReadFlag(info);
		return info;
	}

	public MessageInfo getPrevOrNext(String sAction) {
		MessageInfo info = (MessageInfo) super.goTo(sAction, MessageInfo.class);
		updateReadFlag(info);
		return info;
	}

	/**
	 * Only unread messages (ReadFlag 0) reach the database, and a null info is ignored. The local
	 * flag becomes 1 only when readMessage reports success, so a failed update leaves the message
	 * shown as unread.
	 */
	private void updateReadFlag(MessageInfo info) {
		if (info != null && info.ReadFlag == 0) {
			Message db = new Message();
			if (db.readMessage(getDomainName(), info.MessageID)) {
				info.ReadFlag = 1;
			}
		}
	}

	/**
	 * Maps the insert result to a code: 1 for any addItem result of 0 or more, 2 when the error
	 * number is 3001, and 0 for any other failure. Failures are logged before being mapped.
	 */
	public int addMessage(HttpServletRequest request) {
		MessageInfo info = MessageInfo.getInstance(true);
		Utilities.fillObjectInfo(info, request);
		
		Message db = new Message();
		int nRet = db.addItem(getDomainName(), info, true);
		if (nRet >= 0) {
			nRet = 1;
		} else {
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
			if (db.getLastErrorNo() == 3001) {
				nRet = 2;
			} else {
				nRet = 0;
			}
		}
		
		return nRet;
	}

	public Result replayMessage(HttpServletRequest request) {
		// The original is loaded through get, so replying also marks it read.
		MessageInfo oriInfo = get(request);
		MemberInfo senderInfo = getSenderInfo(oriInfo.SenderID);
		
		MessageInfo info = MessageInfo.getInstance(true);
		Utilities.fillObjectInfo(info, request);
		
		// -1 marks a new row. Swapping sender and receiver addresses the reply to the original
		// sender, and ReferenceID links it to the message it answers.
		info.MessageID		= -1;
		info.ReferenceID	= oriInfo.MessageID;
		info.ReceiverID	= oriInfo.SenderID;
		info.SenderID		= oriInfo.ReceiverID;
		
		info.Subject		= "Fw: " + oriInfo.Subject;
		info.Content		= Utilities.getValue(request.getParameter("response"));
		info.Content		+= "\n\n-----Original Message-----\n<br>";
		info.Content		+= "From: " + senderInfo.FirstName + " [" + senderInfo.EMail + "]\n";
		// info.Subject already carries the "Fw: " prefix set above, so the quoted header shows the
		// prefixed subject.
		info.Content		+= "Subject: " + info.Subject + "\n\n";
		info.Content		+= oriInfo.Content;
		
		Result ret = new Result();
		
		Message db = new Message();
		int nRet = db.addItem(getDomainName(), info, true);
		// Success here needs a result above 0, so a 0 from addItem counts as failure, unlike in
		// addMessage. On failure the original message is returned as the update info.
		ret.m_bSuccess = nRet > 0;
		if (ret.isSuccess()) {
			ret.m_UpdateInfo	= info;
			removeListCache();
		} else {
			ret.m_InfoObject	= createError(db.getLastErrorNo(), db.getLastError());
			ret.m_UpdateInfo	= oriInfo;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
		}
		return ret;
	}	

	public Result delete(HttpServletRequest request) {
		// A missing or non-numeric id makes parseInt throw NumberFormatException. The current
		// member's ID is passed to cleanItem along with the message id.
		int nId	= Integer.parseInt(request.getParameter(KEY_ID));
		MemberInfo info	= getMemberInfo();
		
		Result ret = new Result();
		
		Message db = new Message();
		ret.m_bSuccess = db.cleanItem(getDomainName(), nId, info.MemberID, -1);
		if (ret.isSuccess()) {
			removeListCache();
		}
		return ret;
	}

	public MemberInfo getSenderInfo(int nSenderId) {
		Member db	= new Member();
		return db.getItem(getDomainName(), nSenderId, null);
	}

	public Result forwardMessage(HttpServletRequest request) {
		Result ret		= new Result();
		String sEmails	= request.getParameter("emails");
		// Each comma-separated address is trimmed before it is added to the recipient list.
		String[] arEmail = sEmails.split(",");
		
		EmailQueue eq	= m_Manager.getEmailQueue();
		EmailQueue.EmailPackage ep = eq.newEmailPackage(); 
		for (int i=0; i<arEmail.length; i++) {
			ep.m_ltTo.add(arEmail[i].trim());
		}
		
		MessageInfo msgInfo = get(request);
		MemberInfo mbInfo = getMemberInfo();
		ep.m_sFrom		= "Customer Support <support@" + getEmailDomain() + ">";
		ep.m_sSender	= mbInfo.EMail;
		ep.m_sSubject	= "Fw: " + msgInfo.Subject ;
		// A message of Type 1 is sent with its content unchanged. Any other type is rewritten as
		// labelled lines built by the helpers below.
		if (msgInfo.Type == 1) {
			ep.m_sContent	= msgInfo.Content;
		} else {
			ep.m_sContent  = "Keywords: " + Utilities.getValue(msgInfo.Keywords) + "\n";
			ep.m_sContent += "Brief Description: " + Utilities.getValue(msgInfo.BriefDesc) + "\n";
			ep.m_sContent += "Detail Description: " + Utilities.getValue(msgInfo.Content) + "\n";
			ep.m_sContent += "Purchase Type: " + getPurchaseType(msgInfo) + "\n";
			ep.m_sContent += "Price Range: " + getPriceRange(msgInfo) + "\n";
			ep.m_sContent += "Min Order Quantity: " + getMinOrderQty(msgInfo) + "\n";
		}
		
		// The email is only queued, and the result reports success without waiting for delivery.
		m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
		
		ret.m_InfoObject	= "You have successfully forward to " + sEmails;
		ret.m_bSuccess	= true;
		ret.m_UpdateInfo = msgInfo;
		return ret;		
	}

	public String getPurchaseType(MessageInfo msgInfo) {
		// A PurchaseType of 1 gives the long-time label and 2 the short-time label; any other
		// value, including 0, gives "Urgent Purchase".
		return (msgInfo.PurchaseType == 1 ? "Long-time Purchase" : (msgInfo.PurchaseType==2) ? "Short-time Purchase" : "Urgent Purchase");
	}

	/**
	 * With unit USD, PriceFrom 10 and PriceTo 20 give "10 - 20 USD", and only PriceTo 50 gives
	 * "Not more than 50 USD". An empty unit, or no positive price, gives "".
	 */
	public String getPriceRange(MessageInfo msgInfo) {
		if (msgInfo.CurrencyUnit != null && msgInfo.CurrencyUnit.length() > 0) {
			String sRange = null;
			if (msgInfo.PriceFrom > 0 && msgInfo.PriceTo > 0) {
				sRange = "" + msgInfo.PriceFrom + " - " + msgInfo.PriceTo;
			} else if (msgInfo.PriceFrom > 0) {
				sRange = "From " + msgInfo.PriceFrom;
			} else if (msgInfo.PriceTo > 0) {
				sRange = "Not more than " + msgInfo.PriceTo;
			}
			if (sRange != null) {
				return sRange + " " + msgInfo.CurrencyUnit;
			}
		}
		return "";
	}

	/**
	 * MinQuantity 100 with unit "pcs" gives "100 pcs". An empty unit or a quantity of 0 or less
	 * gives "".
	 */
	public String getMinOrderQty(MessageInfo msgInfo) {
		if (msgInfo.QuantityUnit != null && msgInfo.QuantityUnit.length() > 0) {
			if (msgInfo.MinQuantity > 0) {
				return "" + msgInfo.MinQuantity + " " +  msgInfo.QuantityUnit;
			}
		}
		return "";
	}
	
}
