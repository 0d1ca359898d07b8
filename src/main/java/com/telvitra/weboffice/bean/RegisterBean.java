/*
 * Registers a new company and its admin password from the request, then queues an activation mail.
 * Register.setCompany does the work; on failure its error is returned as Errors and logged under
 * code 1000. On success, the mail body is rendered from a local JSP and queued as a background
 * job, and the new domain is logged with the caller's address.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Register;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RegisterBean extends BasicBean {

	public Result register(HttpSession session, HttpServletRequest request) {
		String sPassword = request.getParameter("password");
		CompanyInfo cyInfo = new CompanyInfo();
		Utilities.fillObjectInfo(cyInfo, request);

		Register register = new Register();
		Result ret = new Result();
		ret.m_bSuccess = register.setCompany(cyInfo, sPassword);
		if (!ret.m_bSuccess) {
			ret.m_InfoObject = new Errors(register.getLastErrorNo(), register.getLastError());
			writeToLog(1000, register.getLastError(), 2);
		} else {
			
			// Setup the activation mail

            EmailQueue eq = m_Manager.getEmailQueue();
			EmailQueue.EmailPackage ep = eq.newEmailPackage();
			ep.m_ltTo.add(cyInfo.EMail);
            // The From address comes from the smpt-emailfrom config key, with a built-in fallback.
            ep.m_sFrom = Manager.getConfigFileValue("smpt-emailfrom", "Customer Service <customerservice@mail.example>"); 
			ep.m_sSubject = "Test Website and Admin Account Activation";
			String sResponseFile = "/admin/response/resregister.jsp";
			// The JSP gets the email URL and the URL-encoded password as query parameters, and its
			// output becomes the mail body.
			ep.m_sContent = getLocalContent(request, sResponseFile+"?emailurl="+getEmailUrl()+"&password="+Utilities.getUrlEncode(sPassword));
			ep.m_sType = "text/html";
			m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 2);
			
			writeInfoToLog("A new domain '"+getDomainName()+"' is registed, which is from "+request.getRemoteAddr(), 2);
		}
		
		return ret;
	}
}
