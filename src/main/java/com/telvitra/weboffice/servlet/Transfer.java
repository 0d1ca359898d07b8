/*
 * Maps incoming .asp request paths onto JSP pages in the same web application and forwards to
 * them. doGet strips a leading "/ctr" segment from the request URI, swaps ".asp" for ".jsp",
 * screens the result and forwards through the servlet context's request dispatcher; doPost takes
 * the same path. dumpAllInfo separately writes an HTML page listing parameters, server and request
 * data, sorted headers, sorted context attribute names and cookies. The servlet keeps no
 * per-request state in fields.
 */
package com.telvitra.weboffice.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Transfer extends HttpServlet {
	private static final String CONTENT_TYPE = "text/html";

	public void init() throws ServletException {

	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String sURI = request.getRequestURI();

		// the Request URI is like "/ctr/" + uri.
		if (sURI.startsWith("/ctr/")) {
			// substring(4) drops only "/ctr" and keeps the slash, so "/ctr/main.asp" becomes
			// "/main.asp"; a URI without that prefix passes through unchanged.
			sURI = sURI.substring(4);
		}

		// replace acts on every occurrence, not only a trailing extension, so "/a.asp/b.asp"
		// becomes "/a.jsp/b.jsp".
		String sJspUrl = sURI.replace(".asp", ".jsp");
		// Uppercasing with a fixed English locale makes the WEB-INF and META-INF checks
		// case-insensitive whatever the server's default locale is.
		String sCheck = sJspUrl.toUpperCase(Locale.ENGLISH);
		// The path must start with a slash and must not contain "..", percent escapes, semicolons,
		// backslashes or the WEB-INF and META-INF directories; any of these yields a 404 before a
		// dispatcher is looked up.
		if (!sCheck.startsWith("/") || sCheck.indexOf("..") >= 0
				|| sCheck.indexOf('%') >= 0 || sCheck.indexOf(';') >= 0
				|| sCheck.indexOf('\\') >= 0
				|| sCheck.indexOf("/WEB-INF") >= 0
				|| sCheck.indexOf("/META-INF") >= 0) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Forwarding needs a response that is not yet committed; the target JSP then writes the
		// whole response.
		getServletContext().getRequestDispatcher(sJspUrl).forward(request,
				response);
	}

	public void dumpAllInfo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		/* to test, print out all input */
		Enumeration names = request.getParameterNames();
		// This loop sends parameters to standard output and exhausts the enumeration, so the page
		// listing below fetches a fresh one.
		while (names.hasMoreElements()) {
			String sName = (String) names.nextElement();
			System.out.println(sName + " = " + request.getParameter(sName));
		}

		response.setContentType(CONTENT_TYPE);
		PrintWriter out = response.getWriter();
		out.println("<html>");
		out.println("<head>");
		out.println("<title>Login</title>");
		// The charset is declared only in this meta tag, since setContentType above gives just
		// text/html.
		out
				.println("<META http-equiv=Content-Type content=\"text/html; charset=gb2312\">");
		out.println("</head>");
		out.println("<body>");

		out.println("<BLOCKQUOTE>");
		out.println("<P><U><B>CGI Information:</B></U></P>");
		names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String sName = (String) names.nextElement();
			out.println(sName + " = " + request.getParameter(sName) + "<BR>");
		}
		out.println("<BR>");
		out.println("</BLOCKQUOTE>");

		out.println("<BLOCKQUOTE>");
		out.println("<P><U><B>Server Information:</B></U></P>");
		out.println("Root Path = " + getServletContext().getRealPath("/")
				+ "<BR>");
		out.println("Request method = " + request.getMethod() + "<BR>");
		out.println("Request URI = " + request.getRequestURI() + "<BR>");
		out.println("Request protocol = " + request.getProtocol() + "<BR>");
		out.println("Servlet path = " + request.getServletPath() + "<BR>");
		out.println("Path info = " + request.getPathInfo() + "<BR>");
		out.println("Path translated = " + request.getPathTranslated() + "<BR>");
		out.println("Query string = " + request.getQueryString() + "<BR>");
		out.println("Content length = " + request.getContentLength() + "<BR>");
		out.println("Content type = " + request.getContentType() + "<BR>");
		out.println("Server name = " + request.getServerName() + "<BR>");
		out.println("Server port = " + request.getServerPort() + "<BR>");
		out.println("Remote user = " + request.getRemoteUser() + "<BR>");
		out.println("Remote address = " + request.getRemoteAddr() + "<BR>");
		out.println("Remote host = " + request.getRemoteHost() + "<BR>");
		out.println("Scheme = " + request.getScheme() + "<BR>");
		out.println("Authorization scheme = " + request.getAuthType() + "<BR>");
		out.println("Request scheme = " + request.getScheme() + "<BR>");
		out.println("Request Locale = " + request.getLocale() + "<BR><BR>");

		out.println("<P><U><B>Header Information:</B></U></P>");
		List headerList = new ArrayList();
		Enumeration headers = request.getHeaderNames();
		while (headers.hasMoreElements()) {
			headerList.add((String) headers.nextElement());
		}
		// Header names are copied to an array and sorted so the output order is stable; getHeader
		// shows only the first value of a repeated header.
		String[] arrayHeaders = new String[headerList.size()];
		headerList.toArray(arrayHeaders);
		Arrays.sort(arrayHeaders);
		for (int i = 0; i < arrayHeaders.length; i++) {
			out.println(arrayHeaders[i] + " = "
					+ request.getHeader(arrayHeaders[i]) + "<BR>");
		}

		out.println("<P><U><B>Application Information:</B></U></P>");
		List paramList = new ArrayList();
		Enumeration params = getServletContext().getAttributeNames();
		while (params.hasMoreElements()) {
			paramList.add((String) params.nextElement());
		}
		String[] arrayParams = new String[paramList.size()];
		paramList.toArray(arrayParams);
		Arrays.sort(arrayParams);
		// Only context attribute names are printed, not their values.
		for (int i = 0; i < arrayParams.length; i++) {
			out.println(arrayParams[i] + "<BR>");
		}

		out.println("<P><U><B>Cookie Information:</B></U></P>");
		Cookie ck;
		Cookie[] reqck = request.getCookies();
		// getCookies returns null when the request carries no cookies, so the loop condition
		// checks for null before indexing.
		for (int i = 0; reqck != null && (i < reqck.length); i++) {
			ck = reqck[i];
			out.println(ck.getName() + "=" + ck.getValue() + "<BR>");
		}
		out.println("</BLOCKQUOTE>");

		out.println("</body></html>");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST requests go through the same prefix stripping, renaming and path checks as GET.
		doGet(request, response);
	}

	public void destroy() {
	}
}
