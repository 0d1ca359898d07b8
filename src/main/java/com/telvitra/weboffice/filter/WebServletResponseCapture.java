/*
 * Decides whether a request may proceed: when TrafficAdmin.blockIt flags it, the response gets
 * status 403 and false is returned so the caller skips the filter chain.
 */
package com.telvitra.weboffice.filter;

import com.telvitra.weboffice.controller.TrafficAdmin;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

 public class WebServletResponseCapture {
	    public static boolean doSpecialTask(ServletRequest request,
	                                        ServletResponse response) {
	    	if(TrafficAdmin.blockIt((HttpServletRequest)request)) {
	    		((HttpServletResponse)response).setStatus(HttpServletResponse.SC_FORBIDDEN);

	    		return false;
	    	}
	      return true;
	    }
	  }
