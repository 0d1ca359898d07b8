/*
 * Builds the PayPal-related URLs used around a member payment and answers PayPal callback
 * requests. The static helpers assemble callback, redirect, return and cancel addresses from a
 * domain name and an action, and the return and cancel paths are passed through Encrypt.encodeUrl
 * into a request.html _url parameter. GET and POST both go to doPost. For action "notify", doPost
 * hands the request to MemberPaypal.notify and echoes the resulting invoice in an HTML page; any
 * other action gets a "not supported" page.
 */
package com.telvitra.weboffice.servlet;

import com.telvitra.weboffice.bean.MemberAccountBean;
import com.telvitra.weboffice.database.MemberPaypal;
import com.telvitra.weboffice.model.MemberPaypalInfo;
import com.telvitra.weboffice.util.Encrypt;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PaypalCallback extends HttpServlet {
	private static final String CONTENT_TYPE = "text/html";

	/**
	 * $TITLE and $REDIR are placeholders to be filled by regex replacement, with the refresh meta
	 * tag sending the browser to $REDIR at once.
	 */
	private static final String HTML_RETURNTEMPLATE = "<HTML>\n"
			+ "<HEAD>\n"
			+ "<TITLE>$TITLE</TITLE>\n"
			+ "<META http-equiv='Refresh' content='0; URL=$REDIR'>\n"
			+ "<META http-equiv='Content-Type' content='text/html; charset=utf-8'>\n"
			+ "</HEAD>\n"
			+ "<BODY bgcolor='#FFFFFF'>\n"
			+ "<div align='center'><font size='4'>The page is redirect to $REDIR, please waiting...</div>\n"
			+ "</BODY>\n" + "</HTML>";

	/**
	 * doPost fills $TITLE and $HTMLCONTENT with replaceAll, so a replacement value containing $ or
	 * a backslash is read as a group reference unless it is quoted.
	 */
	private static final String HTML_RESPONSETEMPLATE = "<HTML>\n"
			+ "<HEAD>\n"
			+ "<TITLE>$TITLE</TITLE>\n"
			+ "<META http-equiv='Content-Type' content='text/html; charset=utf-8'>\n"
			+ "</HEAD>\n" + "<BODY bgcolor='#FFFFFF'>\n" + "$HTMLCONTENT"
			+ "</BODY>\n" + "</HTML>\n";

	private static String PAYPAL_CALLBACKURI = "/ctr/web/paypalcallback?action=";

	private static String PAYPAL_REDIRECTURI = "/ctr/web/ser/index.jsp?";

	public static String getCallbackUrl(String sDomainName, String sActionName) {
		return "http://" + sDomainName + PAYPAL_CALLBACKURI + sActionName;
	}

	public static String getRedirectUrl(HttpServletRequest request,
			String sType) {
		String[] arField = request.getParameter("custom").split(",");

		String sUrl = PAYPAL_REDIRECTURI + "action=" + arField[1];
		sUrl += ("&type=" + sType);
		// The full custom value is passed back alongside invoice and quantity.
		sUrl += "&invoice=" + request.getParameter("invoice") + "&custom="
				+ request.getParameter("custom") + "&quantity="
				+ request.getParameter("quantity");

		return ("http://" + arField[0] + sUrl);
	}

	/**
	 * Return and cancel URLs differ only in type=return versus type=cancel inside the encoded
	 * target path.
	 */
	public static String getReturnUrl(String sDomainName, String sAction) {
		return ("http://"
				+ sDomainName
				+ "/ctr/web/request.html?_url="
				+ Encrypt.encodeUrl("/web/ser/index.jsp?action=" + sAction
						+ "&type=return"));
	}

	public static String getCancelUrl(String sDomainName, String sAction) {
		return ("http://"
				+ sDomainName
				+ "/ctr/web/request.html?_url="
				+ Encrypt.encodeUrl("/web/ser/index.jsp?action=" + sAction
						+ "&type=cancel"));
	}

	public void init() throws ServletException {
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String sAction = request.getParameter("action");
		String sHtmlContent;

		// A missing action is null, and equalsIgnoreCase(null) is false, so it falls to the
		// unsupported branch.
		if ("notify".equalsIgnoreCase(sAction)) {
			System.out.println("PayPal Notify = "
					+ request.getParameter("custom"));
			MemberAccountBean.dumpAllParameters(request);

			MemberPaypal pp = new MemberPaypal();
			MemberPaypalInfo info = pp.notify(request);
			sHtmlContent = HTML_RESPONSETEMPLATE.replaceAll("\\$TITLE",
					Matcher.quoteReplacement("Invoice No:" + info.invoice));
			sHtmlContent = sHtmlContent.replaceAll("\\$HTMLCONTENT",
					"We got your notify.");
		} else {
			sHtmlContent = HTML_RESPONSETEMPLATE.replaceAll("\\$TITLE",
					"The function is not supported.");
			sHtmlContent = sHtmlContent.replaceAll("\\$HTMLCONTENT",
					"The function is not supported.");
		}

		// The content type is set before the writer is obtained and anything is printed.
		response.setContentType(CONTENT_TYPE);
		PrintWriter out = response.getWriter();
		out.print(sHtmlContent);
	}

	/**
	 * Writes an XML envelope with status="error", carrying the message as CDATA text.
	 */
	protected void error(HttpServletRequest request,
			HttpServletResponse response, String message) throws IOException {
		response.setContentType("text/xml");
		PrintWriter writer = response.getWriter();
		writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		writer.print("<response status=\"error\"><![CDATA[");
		writer.print(message);
		writer.print("]]></response>");
	}

	public void destroy() {
	}

	/**
	 * Prints the response page as doPost builds it for a notify, but with an empty invoice number.
	 */
	public static void main(String[] args) {
		String sHtmlContent = HTML_RESPONSETEMPLATE.replaceAll("\\$TITLE",
				"Invoice No:");
		sHtmlContent = sHtmlContent.replaceAll("\\$HTMLCONTENT",
				"We got your notify.");
		System.out.println(sHtmlContent);
	}
}
