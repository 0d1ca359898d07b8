/*
 * Finishes a buffered response: doYourTask credits the captured output size, and the request's
 * input size, to the user session or else to PageHit under the request's domain, then copies the
 * captured bytes to the real response. isYourTask as shown always returns false.
 */
package com.telvitra.weboffice.filter;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.PageHit;
import com.telvitra.weboffice.session.UserSession;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SpecialTask {
	private HttpServletRequest m_request;
	public static boolean isYourTask(ServletRequest request) {
		return false;
	}
	
	public static void serverShutdown() {
		Manager.getInstance().shutdown();
	}
	
	public SpecialTask(ServletRequest request) {
		m_request = (HttpServletRequest)request;
	}
	

	public void doYourTask(WebServerletOutputStream newOutput, HttpServletResponse response) {
		// In pass-through mode the stream holds no buffer and its bytes already reached the
		// client, so there is nothing to count or copy.
		if(newOutput == null || newOutput.getOutputStreamBytes() == null) return;
		try {
			byte[] btOutput = newOutput.getOutputStreamBytes();
			int nTotalOutputBytes = btOutput.length;
			UserSession userSes = (UserSession)m_request.getSession().getAttribute("usersession");
			if(userSes != null) {
				userSes.addInputOutputBytes(m_request.getContentLength(), nTotalOutputBytes);
			}
			else {
				String sDomainName = BasicBean.getDomainNameFromUrl(m_request.getSession(), m_request, false);
				if (sDomainName != null) {
					String sInput = m_request.getRequestURL().toString();
					if (m_request.getQueryString() != null) sInput = sInput + m_request.getQueryString();
					// Without a session, input is counted as 256 plus the URL length with the
					// query string joined on directly: a 40-character URL with a 10-character
					// query gives 306.
					PageHit.addInputOutputBytes(sDomainName, 256 + sInput.length(), nTotalOutputBytes);
				}
			}
			response.getOutputStream().write(btOutput);
		}catch (Exception e) {
			e.printStackTrace();			
		}
	}
}
