/*
 * Runs a live chat between a web visitor and staff members, with each chat held in memory as a
 * live-chat UserSession keyed by domain name and case number. submit creates that session and
 * attaches a ChatInfo with the transcript buffer, the comma-separated talker list and two hand-off
 * flags. Visitor calls (startChat, sendQuestion, getAnswer, endChat) and staff calls (beginChat,
 * sendAnswer, getQuestion, leaveChat, stopChat) append HTML to that shared buffer, and the polls
 * return only the text past the client's lastlen. Replies are framed as length, type and text
 * joined by SEPARATOR. A per-domain guide token changes whenever staff join or leave, so
 * getSessionTable can tell staff pages whether their session table is stale.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.LiveChat;
import com.telvitra.weboffice.model.LiveChatInfo;
import com.telvitra.weboffice.model.LiveSettingInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LiveChatBean extends LiveChatBasicBean {
	public final static String KEY_CACHEMAP ="livechat-cachemap";

	/**
	 * KEY_ID names the record key that update passes to updateCache, and the sort defaults to
	 * StartDate ascending.
	 */
	public LiveChatBean(HttpSession mySession, int nRowPerPage) {
		super(mySession, KEY_CACHEMAP);
		KEY_ID ="liveid";
		this.m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD ="StartDate";
		DEFAULTSORTASC ="asc";
	}
	/**
	 * Per-chat state stored as the session's object info, which every method casts back to
	 * ChatInfo; m_bRetriveTalkers set to false marks a talker-list change the visitor has not yet
	 * been sent.
	 */
	public class ChatInfo {
		public LiveChatInfo m_info;
		public StringBuffer m_sbChatContent;
		public String m_sTalkers = "";
		public boolean m_bRetriveTalkers = true;
	}
	
	/**
	 * Steps run in order: resolve the domain, refuse if the session limit is reached, then build
	 * the chat record and its session.
	 */
	public Result submit(HttpServletRequest request) {
		// get domain name by entrance at the first
		Result ret = getDynamicDomainName(request);
		if( ! ret.isSuccess() )
			return ret;
		String sDomainName = (String)ret.getInfoObject();
		String sSid = (String)ret.getUpdateInfo();
		// is exceed number for sessions
		LiveSettingInfo lvInfo = this.getLiveChatSettings(sDomainName);
		int nTotalSessions = this.m_Manager.getSessionManager().getTotalNumber(
				sDomainName, UserSession.USAGETYPE_LIVECHAT );
		// Uses >=, so with MaxSession 3 and three live sessions a fourth visitor is refused.
		if( nTotalSessions >= lvInfo.MaxSession ) {
			ret.m_bSuccess = false;
			ret.m_InfoObject = createError( 1057, "live chat" );
			return ret;
		}

		LiveChatInfo info = LiveChatInfo.getInstance(true);
		Utilities.fillObjectInfo(info, request);
		info.StartDate = Utilities.getTodayDateTime();
		// The 8-character case number is also passed as the session's user key, and staff calls
		// later find the chat with getUserSession(domain, caseno).
		info.CaseNo = Utilities.getUniqueId(8);
		// set domain name in session
		this.m_Session.setAttribute( "domainname", sDomainName );
		// write into session
		UserSession userSession = 
			this.m_Manager.getSessionManager().newSession( sDomainName, m_Session, 
					info.CaseNo, -1, UserSession.USAGETYPE_LIVECHAT, getClientIp( request ), info.CaseNo );
		// The Timeout setting is multiplied by 60 before setTimeout, so a setting of 15 becomes
		// 900.
		userSession.setTimeout( lvInfo.Timeout*60 );
		// Stored under "usersession" so getAnswer can reach the visitor's own session without a
		// case-number lookup.
		m_Session.setAttribute( "usersession", userSession );
		// to add
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.m_info = info;
		chatInfo.m_sbChatContent = new StringBuffer();
		userSession.setObjectInfo(chatInfo);
		ret.m_InfoObject = info;
		ret.m_bSuccess = true;
		return ret;
	}

	/**
	 * Persists a finished chat: stamps FinishDate, copies the talker list and transcript into the
	 * record and returns the result of addNew; objInfo must be a ChatInfo or the cast throws.
	 */
	public static boolean writeToDB( String sDomainName, Object objInfo ) {
		ChatInfo chatInfo = (ChatInfo)objInfo;
		chatInfo.m_info.FinishDate = Utilities.getTodayDateTime();
		chatInfo.m_info.Talker = chatInfo.m_sTalkers;
		chatInfo.m_info.Content = chatInfo.m_sbChatContent.toString();
		LiveChat lc = new LiveChat(null);
		return lc.addNew( sDomainName, chatInfo.m_info );
	}
	/**
	 * Visitor's first call after submit; it seeds the transcript with a greeting and returns it
	 * through getMessage.
	 */
	public String startChat(HttpServletRequest request) {
		String sDomainName = request.getParameter("domainname");
		request.getParameter("caseno");
		String sFirstName = request.getParameter("firstname");
		
		UserSession userSession = updateAccessHit( request,
				(short) 1, null );
		writeInfoToLog( "Start chat by " + sFirstName + "(" + userSession.getUsername() + ") from " + userSession.getClientIp(),
				1 );

		LiveSettingInfo lvInfo = this.getLiveChatSettings(sDomainName);
		ChatInfo chatInfo = (ChatInfo)userSession.getObjectInfo();
		StringBuffer sbChatContent = chatInfo.m_sbChatContent;
		// The first name is XML-escaped because the transcript is HTML, while the Welcome setting
		// is appended as stored.
		sbChatContent.append( getAnswerText("Hello, " + Utilities.escapeXMLData(sFirstName) + ",&nbsp;<br>" + lvInfo.Welcome) + "<br>" );

		return getMessage(request, sbChatContent);
	}
	/**
	 * A missing session yields length -1 and type 1, the same expired reply the other polls use.
	 */
	public String sendQuestion(HttpServletRequest request) {
		String sFirstName = request.getParameter("firstname");
		writeInfoToLog( "Ask by " + sFirstName,
				1 );
		UserSession userSession = updateAccessHit( request,
				(short) 1, null );
		if( userSession == null ) {
			return buildMessage( -1, 1, getAnswerText( "Sorry, your session has been expired and stopped." ) + "<br>" );
		}
		// Refreshes the session timer so an active visitor keeps the session alive.
		userSession.updateTimer();
		ChatInfo chatInfo = (ChatInfo)userSession.getObjectInfo();
		StringBuffer sbChatContent = chatInfo.m_sbChatContent;
		sbChatContent.append( getQuestionText( "<b>" + Utilities.escapeXMLData(sFirstName)
				+ ":</b>&nbsp;" + Utilities.escapeXMLData(request.getParameter("question")) ) + "<br>" );
		return getMessage(request, sbChatContent);
	}

	/**
	 * Visitor poll; a pending talker-list change is sent alone as a type 2 message, and the
	 * transcript follows on the next poll.
	 */
	public String getAnswer(HttpServletRequest request) {

		// get message
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		if( userSession == null ) {
			return buildMessage( -1, 1, getAnswerText( "Sorry, your session has been expired and stopped." ) + "<br>" );
		}
		ChatInfo chatInfo = (ChatInfo)userSession.getObjectInfo();
		StringBuffer sbChatContent = chatInfo.m_sbChatContent;
		
		// send the talker's info
		if( chatInfo.m_bRetriveTalkers == false ) {
			chatInfo.m_bRetriveTalkers = true;
			return buildMessage( chatInfo.m_sTalkers.length(), 2, chatInfo.m_sTalkers );
		}

		String sMessage = getMessage(request, sbChatContent);
		// The destroy flag set by stopChat ends the session here after the final text is taken.
		// The reply is split on SEPARATOR and rebuilt with length -1, e.g. "120<!!>1<!!>bye"
		// becomes "-1<!!>1<!!>bye"; an empty reply gives one part and so empty text.
		if( userSession.getDestroy() ) {
			userSession.destroy( (short) 1 );
			String[] arMessage = sMessage.split( SEPARATOR );
			sMessage = buildMessage( -1, 1, arMessage.length > 2 ? arMessage[2] : "" );
		}
		
		return sMessage;
	}
	/**
	 * Visitor ends the chat; with no session left it still returns the goodbye text, framed with
	 * length 0.
	 */
	public String endChat(HttpServletRequest request) {
		String sDomainName = request.getParameter("domainname");
		request.getParameter("caseno");
		String sFirstName = request.getParameter("firstname");

		writeInfoToLog( "End chat by " + sFirstName,
				1 );
		LiveSettingInfo lvInfo = this.getLiveChatSettings(sDomainName);

		UserSession userSession = updateAccessHit( request,
				(short) 1, null );
		if( userSession == null ) {
			return buildMessage( 0, 1, getAnswerText( lvInfo.GoodBye ) + "<br>" );
		}
		ChatInfo chatInfo = (ChatInfo)userSession.getObjectInfo();

		StringBuffer sbChatContent = chatInfo.m_sbChatContent;
		// The type parameter tells a button press from a closing window, and only the wording
		// differs.
		if( "Click Button".equalsIgnoreCase( request.getParameter("type") ) ) {
			sbChatContent.append( getQuestionText( "The chat session is stopped by <b>"
					+ Utilities.escapeXMLData(sFirstName) + "</b>." ) + "<br>" );
		}
		else {
			sbChatContent.append( getQuestionText( "The chat session is stopped by <b>"
					+ Utilities.escapeXMLData(sFirstName) + "</b> (closing window)." ) + "<br>" );
		}
		sbChatContent.append( getAnswerText( lvInfo.GoodBye ) + "<br>" );
		
		// destroy without lived people
		if( chatInfo.m_sTalkers.length() > 0 )
			userSession.setDestroy(true);
		else {
			userSession.destroy( (short) 1 );
		}
		
		return getMessage(request, sbChatContent);
	}
	/**
	 * Staff join a chat; the guide token changes first, so other staff tables refresh even if the
	 * chat has expired.
	 */
	public String beginChat(HttpServletRequest request) {

		UserSession userSession = updateAccessHit( request,
				(short) 2, null );
		writeInfoToLog( "Begin chat by " + userSession.getUsername(),
				2 );

		// notify other guides
		setGuide( getDomainName(), Utilities.getUniqueId(10) );
		
		// Passing true appends this talker to m_sTalkers and flags the change for the visitor.
		UserSession liveUserSession = getLiveUserSession(request,true);
		if( liveUserSession == null ) {
			return buildMessage( -1, 1, getAnswerText( "Sorry, your session has been expired and stopped." ) + "<br>" );
		}
		ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
		StringBuffer sbChatContent = chatInfo.m_sbChatContent;
		// The name is already appended, so no comma means this is the first talker and gets the
		// "connected" text, while "Ann,Bob" gives Bob the join text.
		if( chatInfo.m_sTalkers.indexOf(",") == -1 )
			sbChatContent.append( getAnswerText("You have been connected to <b>" + getTalkerName() + "</b>.") + "<br>" );
		else
			sbChatContent.append( getAnswerText("<b>" + getTalkerName() + "</b> join in to chat now.") + "<br>" );
		return getMessage( request, sbChatContent);
	}
	public String sendAnswer(HttpServletRequest request) {

		updateAccessHit( request,
				(short) 2, null );
		
		// false only looks the chat up and leaves the talker list unchanged.
		StringBuffer sbChatContent = getLiveUserBuffer(request,false);
		if( sbChatContent == null ) {
			return buildMessage( -1, 1, getAnswerText( "Sorry, your session has been expired and stopped." ) + "<br>" );
		}
		sbChatContent.append( getAnswerText("<b>" + getTalkerName()
				+ ":</b>&nbsp;" + Utilities.getValue(request.getParameter("answer"))) + "<br>" );

		return getMessage( request, sbChatContent);
	}
	/**
	 * Staff poll, mirroring getAnswer: a destroy flag set by endChat is acted on here after the
	 * last text is taken.
	 */
	public String getQuestion(HttpServletRequest request) {

		UserSession liveUserSession = getLiveUserSession(request,false);
		if( liveUserSession == null ) {
			return buildMessage( -1, 1, getAnswerText( "Sorry, your session has been expired and stopped." ) + "<br>" );
		}
		ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
		StringBuffer sbChatContent = chatInfo.m_sbChatContent;
		String sMessage = getMessage(request, sbChatContent);
		if( liveUserSession.getDestroy() ) {
			liveUserSession.destroy( (short) 1 );
			String[] arMessage = sMessage.split( SEPARATOR );
			sMessage = buildMessage( -1, 1, arMessage.length > 2 ? arMessage[2] : "" );
		}
		
		return sMessage;
	}
	/**
	 * Staff member leaves without ending the chat; the reply is always empty.
	 */
	public String leaveChat(HttpServletRequest request) {

		String sDomainName = request.getParameter("domainname");
		String sCaseNo = request.getParameter("caseno");
		UserSession liveUserSession = this.m_Manager.getSessionManager().getUserSession(sDomainName, sCaseNo);
		if( liveUserSession == null )
			return "";
		ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
		StringBuffer sbChatContent = chatInfo.m_sbChatContent;
		
		UserSession userSession = (UserSession)m_Session.getAttribute( "usersession" );
		writeInfoToLog( userSession.getUsername() + " is lelf the chat session.",
				2 );
		
		String sTalkerName = getTalkerName();
		// Rebuilds the list without every entry equal to this talker's name, so "Ann,Bob,Ann" with
		// Ann leaving gives "Bob".
		String[] arTalkers = chatInfo.m_sTalkers.split(",");
		chatInfo.m_sTalkers = "";
		for( int i = 0; i < arTalkers.length; i ++ ) {
			if( sTalkerName.equals(arTalkers[i]) )
				continue;
			if( chatInfo.m_sTalkers.length() == 0 )
				chatInfo.m_sTalkers = arTalkers[i];
			else
				chatInfo.m_sTalkers += ("," + arTalkers[i]);
		}
		// The visitor's next getAnswer then receives the new talker list.
		chatInfo.m_bRetriveTalkers = false;
		// notify other guides
		setGuide( getDomainName(), Utilities.getUniqueId(10) );
		
		return "";
	}
	/**
	 * Staff end the chat for everyone.
	 */
	public String stopChat(HttpServletRequest request) {

		String sDomainName = request.getParameter("domainname");
		String sCaseNo = request.getParameter("caseno");
		UserSession liveUserSession = this.m_Manager.getSessionManager().getUserSession(sDomainName, sCaseNo);
		if( liveUserSession == null )
			return "";
		ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
		StringBuffer sbChatContent = chatInfo.m_sbChatContent;

		UserSession userSession = (UserSession)m_Session.getAttribute( "usersession" );
		LiveSettingInfo lvInfo = this.getLiveChatSettings(sDomainName);
		sbChatContent.append( getAnswerText( "The chat session is terminated by <b>" + getTalkerName() + "</b>." ) + "<br>" );
		sbChatContent.append( getAnswerText( lvInfo.GoodBye ) + "<br>" );
		// destroy without lived people
		if( liveUserSession.getDestroy() )
			liveUserSession.destroy( (short) 1 );
		else
			liveUserSession.setDestroy(true);

		writeInfoToLog( "Stop chat by " + userSession.getUsername(),
				2 );
		return getMessage( request, sbChatContent);
	}

	/**
	 * Shown name is the RealName of the "companyuser" session attribute when non-blank, else its
	 * Username.
	 */
	public String getTalkerName () {
		UserInfo urInfo = (UserInfo)m_Session.getAttribute( "companyuser" );
		if( urInfo.RealName != null && urInfo.RealName.trim().length() > 0 )
			return urInfo.RealName;
		return urInfo.Username;
	}
	public String getSessionID () {
		UserSession userSession = (UserSession)m_Session.getAttribute( "usersession" );
		return userSession.getSid();
	}
	/**
	 * Framing token between length, type and text in every poll reply, and between guide token and
	 * table in getSessionTable.
	 */
	public final static String SEPARATOR = "<!!>";
	public List getAll(HttpServletRequest request) {

		// reset the cached list before counting and paging
		m_hmCache.remove("listcache");
		getTotalRecords( request );
		return getPageList( request );
	}
	/**
	 * The list comes from the live in-memory sessions, not from the database; an empty result is
	 * returned without being cached.
	 */
	public List getPageList(HttpServletRequest request) {

		request.getParameter("domainname");
		List userSessions = this.m_Manager.getSessionManager().getUserList(getDomainName(),UserSession.USAGETYPE_LIVECHAT);
		if( userSessions.size() == 0 )
			return userSessions;
		
		List infoList = new ArrayList();
		for( int i = 0; i < userSessions.size(); i++ ) {
			ChatInfo chatInfo = (ChatInfo)(((UserSession)userSessions.get(i)).getObjectInfo());
			infoList.add( chatInfo.m_info );
		}

		// cache
		m_hmCache.put("listcache", infoList);
		return infoList;
	}
	/**
	 * Searches the list cached by the last getPageList for the requested case number and returns
	 * null when none matches.
	 */
	public LiveChatInfo get(HttpServletRequest request) {
		
		String sCaseNo = request.getParameter("caseno");
		List infoList = (List)m_hmCache.get("listcache");
		for( int i = 0; i < infoList.size(); i ++ ) {
			LiveChatInfo info = (LiveChatInfo)infoList.get(i);
			if( info.CaseNo.equals(sCaseNo) )
				return info;
		}
		return null;
	}
	/**
	 * bAdd true inserts a record filled from the request with a new 10-character case number;
	 * false edits the last shown record.
	 */
	public Result update( HttpServletRequest request, boolean bAdd ) {

		UserInfo urInfo = (UserInfo)m_Session.getAttribute( "companyuser" );
		Result ret = new Result();
		LiveChat lc = new LiveChat(null);
		LiveChatInfo info = LiveChatInfo.getInstance(true);
		if( bAdd ) {
			Utilities.fillObjectInfo(info, request);
			info.CaseNo = Utilities.getUniqueId(10);
		}
		else {
			LiveChatInfo oldInfo = (LiveChatInfo)getLastInfo();
			// When fillObjectChangedInfo returns true the edit is refused with error 1017 and the
			// old record handed back in m_UpdateInfo.
			if( Utilities.fillObjectChangedInfo( info, oldInfo, request ) ) {
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError( 1017, null );
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			info.LiveID = oldInfo.LiveID;
		}
		LiveChatInfo newInfo = lc.setItem( getDomainName(), info, bAdd );
		ret.m_bSuccess = (newInfo != null);
		if( ret.isSuccess() ) {
			ret.m_UpdateInfo = newInfo;
			// A new record clears the list cache and becomes the last info; an edited one replaces
			// its cache entry matched by KEY_ID.
			if( bAdd ) {
				this.m_hmCache.remove("listcache");
				this.setLastInfo(newInfo);
			}
			else
				this.updateCache( KEY_ID, newInfo );
		}
		else {
			ret.m_InfoObject = createError( lc.getLastErrorNo(), lc.getLastError() );
			ret.m_UpdateInfo = info;
			writeToLog( lc.getLastErrorNo(), lc.getLastError(), 2 );
		}
		return ret;
	}

	/********** Utilities **********/
	public String getSessionTable( HttpServletRequest request) {

		String sGuide = request.getParameter("guide");
		if( sGuide != null && sGuide.equals(getGuide(getDomainName())) )
			return "";

		// Creates a token on first use so a later matching request can return early.
		if( getGuide(getDomainName()) == null )
			setGuide( getDomainName(), Utilities.getUniqueId(10) );
		
		String sRelativeUrl = "/admin/livechat/tablelist.jsp?";
		String sTable = getLocalContent( request, sRelativeUrl );
		return getGuide(getDomainName()) + SEPARATOR + sTable;
	}
	/**
	 * An open record (no FinishDate) shows the live talker list or "Waiting..." when nobody has
	 * joined, "Chating..." when no session is found, and a finished one shows its stored Talker.
	 */
	public String getServiceStatus( LiveChatInfo info ) {
		if( info.FinishDate == null ) {
			UserSession liveUserSession = this.m_Manager.getSessionManager().getUserSession(getDomainName(), info.CaseNo);
			if( liveUserSession != null ) {
				ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
				if( chatInfo.m_sTalkers.length() == 0 )
					return "Waiting...";
				return chatInfo.m_sTalkers;
			}
			return "Chating...";
		}
		else
			return info.Talker;
	}
	/**
	 * Counter giving each flashing link its own id (flashlink0, flashlink1, ...); it only grows
	 * for the life of this bean.
	 */
	private int m_nNo = -1;
	/**
	 * Chats with no talker get a flashing "Start Chat" link and all others a "Join Chat" link, and
	 * both open the same chat page.
	 */
	public String getAction( LiveChatInfo info ) {
		UserSession liveUserSession = this.m_Manager.getSessionManager().getUserSession(getDomainName(), info.CaseNo);
		if( liveUserSession != null ) {
			ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
			if( chatInfo.m_sTalkers.length() == 0 ) {
				m_nNo++;
				return "<a href=\"javascript:newWindow('livechat.jsp?action=Chat Now" + 
				"&domainname=" + getDomainName() + "&caseno=" + info.CaseNo + "','_blank',685,580,'no','center')\"" +
				" id='flashlink"+m_nNo+"' flashtype='1' flashcolor='red'>Start Chat</a>";
			}
		}
		return "<a href=\"javascript:newWindow('livechat.jsp?action=Chat Now" + 
		"&domainname=" + getDomainName() + "&caseno=" + info.CaseNo + "','_blank',685,580,'no','center')\">Join Chat</a>";
	}
	/**
	 * Returns the live talker list, or null when the case has no live session.
	 */
	public String getServicePerson( LiveChatInfo info ) {
		UserSession liveUserSession = this.m_Manager.getSessionManager().getUserSession(getDomainName(), info.CaseNo);
		if( liveUserSession != null ) {
			ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
			return chatInfo.m_sTalkers;
		}
		
		return null;
	}
	/**
	 * Wraps text in the question style from the live-chat settings, with non-zero bold and italic
	 * values switching those on.
	 */
	public String getQuestionText( String sContent ) {
		LiveSettingInfo lsInfo = this.getLiveChatSettings();
		return getText( sContent, lsInfo.QuestionSize, lsInfo.QuestionFont, lsInfo.QuestionColor,
				lsInfo.QuestionBold != 0, lsInfo.QuestionItalic != 0 );
	}
	/**
	 * Same as getQuestionText with the answer style settings.
	 */
	public String getAnswerText( String sContent ) {
		LiveSettingInfo lsInfo = this.getLiveChatSettings();
		return getText( sContent, lsInfo.AnswerSize, lsInfo.AnswerFont, lsInfo.AnswerColor,
				lsInfo.AnswerBold != 0, lsInfo.AnswerItalic != 0 );
	}
	/**
	 * Codes for the second field of a reply; getAnswer uses the literal 2 for the talker list.
	 */
	private final static int MESSAGE_CONTENT = 1;
	private final static int MESSAGE_CHATWITH = 2;
	private final static int MESSAGE_STATUS = 3;
	/**
	 * Incremental poll: with a 120-character buffer and lastlen 80 it returns "120" + SEPARATOR +
	 * "1" + SEPARATOR + characters 80 to 119. A lastlen of 120 or more returns "", and a missing
	 * or non-numeric lastlen reads as 0 and resends everything.
	 */
	private String getMessage( HttpServletRequest request, StringBuffer sbChatContent) {
		int nLastLen = Utilities.getInt( request.getParameter("lastlen"), 0 );
		if( nLastLen >= sbChatContent.length() )
			return "";
		return buildMessage( sbChatContent.length(), MESSAGE_CONTENT, sbChatContent.substring( nLastLen ) );
	}
	/**
	 * The length field tells the client the next lastlen; -1 and 0 are used for expired and closed
	 * replies.
	 */
	private String buildMessage( int nLen, int nType, String sMessage ) {
		return "" + nLen + SEPARATOR + nType + SEPARATOR + sMessage;
	}
	private StringBuffer getLiveUserBuffer( HttpServletRequest request, boolean bNew ) {
		UserSession liveUserSession = getLiveUserSession(request,bNew);
		if( liveUserSession == null )
			return null;
		ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
		return chatInfo.m_sbChatContent;
	}
	
	/**
	 * Finds the chat from the domainname and caseno parameters. With bNew true the current talker
	 * is appended even if the name is already listed, and the visitor is flagged to fetch the
	 * list.
	 */
	private UserSession getLiveUserSession( HttpServletRequest request, boolean bNew ) {
		String sDomainName = request.getParameter("domainname");
		String sCaseNo = request.getParameter("caseno");
		UserSession liveUserSession = this.m_Manager.getSessionManager().getUserSession(sDomainName, sCaseNo);
		if( liveUserSession == null )
			return null;
		ChatInfo chatInfo = (ChatInfo)liveUserSession.getObjectInfo();
		if( bNew ) {
			if( chatInfo.m_sTalkers.length() == 0 )
				chatInfo.m_sTalkers = getTalkerName();
			else
				chatInfo.m_sTalkers += ("," + getTalkerName());
			chatInfo.m_bRetriveTalkers = false;
		}
		return liveUserSession;
	}
	// 通知有没有变化
	private void setGuide( String sDomainName, String sGuide ) {
		this.m_Manager.getSessionManager().setGuide(sDomainName, sGuide, UserSession.USAGETYPE_LIVECHAT );
	}
	// 获取有没有变化
	private String getGuide( String sDomainName ) {
		return this.m_Manager.getSessionManager().getGuide(sDomainName, UserSession.USAGETYPE_LIVECHAT );
	}
	/**
	 * Counting runs only while "listcache" is absent, over LiveChat rows whose FinishDate is null;
	 * otherwise the cached "totalrows" is read, with 0 as default.
	 */
	private int getTotalRecords(HttpServletRequest request) {
		if( this.m_hmCache.get("listcache") == null ) {
			String sSqlTotal = "select count(*) from LiveChat";
			String sSql = "select * from LiveChat";
			String sCondition = " where FinishDate is null";		
			return getTotalRecords( getDomainName(), sSql, sSqlTotal, sCondition );
		}
		return Utilities.getInt((String)m_hmCache.get("totalrows"), 0);
	}
}
