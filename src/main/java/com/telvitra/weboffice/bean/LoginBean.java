/*
 * Signs a user into a domain and builds the mail link and test-site notice for the signed-in web
 * office. The login method checks trimmed credentials through User and, on success, puts the user
 * info and a new timed UserSession into the HTTP session.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.database.User;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.EmailBoxInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LoginBean extends BasicBean{
	public LoginBean(HttpSession session){
		super(session, null);	    
	}
		
	/**
	 * Success is set only when User.login returns user info. On failure, the attempt is logged
	 * with the username, an error object is attached, and nothing is stored in the session.
	 */
	public Result login(HttpServletRequest request, String sDomainName) {		
		String sUsername = request.getParameter("username");		
		if (sUsername != null) 
			sUsername = sUsername.trim();
		
		String sPassword = request.getParameter("password");
		if (sPassword != null) 
			sPassword = sPassword.trim(); 
		
		User ur = new User();		
		UserInfo urInfo = ur.login(sDomainName, sUsername, sPassword);
		Result ret = new Result();
		ret.m_bSuccess = (urInfo != null);
		if (!ret.isSuccess()) {
			m_Manager.writeToLogFile(sDomainName, 16386, null, ur.getLastError() + "--" + sUsername);
			ret.m_InfoObject = createError(1028, null);			
			return ret;
		}
		
		// Session attributes are written only after a successful check, so later requests find
		// both the user info and the UserSession.
		m_Session.setAttribute("companyuser", urInfo);
						
		UserSession userSession = m_Manager.getSessionManager().newSession(sDomainName, m_Session, urInfo.Username, urInfo.UserID, UserSession.USAGETYPE_USER, getClientIp(request), null);									
		// The config value is in minutes, with 10 passed as the fallback; for example "15" becomes
		// 900 seconds.
		int nTimeoutSeconds = Utilities.getInt(getConfigValue("user-timeout"), 10) * 60;		
		userSession.setTimeout(nTimeoutSeconds);				
		m_Session.setAttribute("usersession", userSession);					
		return ret;
	}
		
	public String emailbox(HttpServletRequest request) {
		EmailBoxInfo info = this.getMyEmailBox(m_Session);		
		// With no mailbox, or a Type of 0, the plain mail URL is returned without any credentials
		// in it.
		if (info == null || info.Type == 0) {
			return this.getEmailUrl();				
		}				
		return getEmailUrl() + "?loginname=" + Utilities.getUrlEncode(info.Name + '@' +getEmailDomain()) +"&password=" + Utilities.getUrlEncode(info.Password);
	}
	
	public String getTestDriveMessage(String sDomainName) {
		DomainInfo dmInfo = Domain.getInfo(sDomainName);
		// Only test domains get a notice, and none is shown once the expiry date has passed.
		if (dmInfo != null && dmInfo.TestFlag == 1) {
			if (Utilities.isExpiredDate(dmInfo.ExpiredDate))
				return "";
			else return "Your free test site expires in <b>" + dmInfo.ExpiredDate+"</b>.  ";
		}
		return "";
	}
}
