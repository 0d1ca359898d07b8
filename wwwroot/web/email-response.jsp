<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.web.*" %><%
	// the links of the letters (database/AutoResponseLetter): emailopen (the open pixel), upout, redirect (a click), unsubscribe
	EmailResponseWeb erWeb = new EmailResponseWeb(session, request);
	if (!erWeb.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website does not exist in our system.");
		return;
	}
	boolean bDone = erWeb.takeAction(request);
	String sAction = String.valueOf(request.getParameter("action")).toLowerCase();
	if ("redirect".equals(sAction)) {
		// fetched with the sid of a session by TransferWeb.forwardToJsp, the page answers the link for its caller to redirect to
		if (request.getParameter("sid") != null)
			TransferWeb.sendRedirectContent(response, request.getParameter("url"));
		else
			response.sendRedirect(request.getParameter("url"));
		return;
	}
	if (!"emailopen".equals(sAction))
		out.print(erWeb.getKeyValue("email-response." + sAction + "." + bDone));
%>
