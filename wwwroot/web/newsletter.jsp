<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.web.*" %><%
	// the newsletter sign-up of the storefront. NewsletterWeb is a SessionWeb: reached with another site's
	// domainname and sid (the form's own link, BasicBean.encodedUrl) it works in that parent session.
	NewsletterWeb nlWeb = new NewsletterWeb(session, request);
	if (!nlWeb.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website does not exist in our system.");
		return;
	}
	String sMessage = "";
	if ("subscribe".equals(request.getParameter("action")))
		sMessage = nlWeb.getKeyValue("newsletter.result." + nlWeb.submit(request), request.getParameter("email"));
%><html><head><title>Newsletter</title></head><body>
<h2>Newsletter of <%= nlWeb.getDomainName() %></h2>
<p class="message"><%= sMessage %></p>
<form method="post" action="<%= nlWeb.encodedUrl("newsletter.jsp") %>">
<input type="hidden" name="action" value="subscribe">
<input type="hidden" name="subscribe" value="1">
<input type="hidden" name="groupid" value="0">
Your name <input name="yourname"><br>
E-mail <input name="email"><br>
<input type="submit" value="Subscribe">
</form>
</body></html>
