<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.util.*,com.telvitra.weboffice.web.*" %><%
	// tell friends about the site: one mail from the visitor to up to nine friends (TellFriendsWeb.submit, no captcha).
	// The form is posted with the site's domainname and sid (BasicBean.encodedUrl), as the bean reads them.
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website does not exist in our system.");
		return;
	}
	String sMessage = "";
	if ("submit".equals(request.getParameter("action"))) {
		BasicBean.Result ret = new TellFriendsWeb().submit(request);
		sMessage = (ret.getInfoObject() instanceof Errors) ? ((Errors)ret.getInfoObject()).getError() : (String)ret.getInfoObject();
	}
%><html><head><title>Tell your friends</title></head><body>
<h2>Tell your friends about <%= web.getDomainName() %></h2>
<p class="message"><%= sMessage %></p>
<form method="post" action="<%= web.encodedUrl("tellfriend.jsp") %>">
<input type="hidden" name="action" value="submit">
Your e-mail <input name="email"><br>
<% for (int i = 1; i < 10; i++) { %>Friend's e-mail <%= i %> <input name="friendemail<%= i %>"><br>
<% } %>Subject <input name="subject"><br>
Message<br><textarea name="content" rows="6" cols="60"></textarea><br>
<input type="submit" value="Send">
</form>
</body></html>
