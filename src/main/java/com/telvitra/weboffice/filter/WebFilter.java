/*
 * Servlet filter that wraps each response, lets WebServletResponseCapture veto the request, and
 * passes allowed requests down the chain. Chain errors are logged to the servlet context rather
 * than rethrown, and the finally block calls finishResponse on any wrapper whatever the outcome,
 * including a blocked request.
 */
package com.telvitra.weboffice.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public class WebFilter extends HttpServlet implements Filter {
	private FilterConfig filterConfig;
	
	public void setFilterConfig(FilterConfig filterConfig) {
		init(filterConfig);
	}
	
	public FilterConfig getFilterConfig() {
		return filterConfig;
	}
	
	
	public void init(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}
	
	public void doFilter(ServletRequest request,
			ServletResponse response,
			FilterChain filterChain) {
		
		ServletResponse newResponse = WebServletResponseWrapper.getServletResponseObject(request, response);
		
		try {
			// A false result means the request was refused with 403, so the chain, and with it the
			// target servlet, is skipped.
			if (WebServletResponseCapture.doSpecialTask(request, newResponse)) {
				filterChain.doFilter(request, newResponse);
			}
		}catch (ServletException sx) {
			filterConfig.getServletContext().log(sx.getMessage());
		}catch (IOException iox) {
			filterConfig.getServletContext().log(iox.getMessage());
		}finally {
			if (newResponse instanceof WebServletResponseWrapper) {
				WebServletResponseWrapper sptWrapper = (WebServletResponseWrapper) newResponse;
				sptWrapper.finishResponse();
			}
		}
	}
	
	/**
	 * On container teardown the wrapper class is told to shut down, then the config is dropped so
	 * getFilterConfig returns null.
	 */
	public void destroy() {
		WebServletResponseWrapper.serverShutdown();

		filterConfig = null;
	}
}
