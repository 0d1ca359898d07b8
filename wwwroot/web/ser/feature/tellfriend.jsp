<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// the tell-a-friend page of a member's site (WebPageBean.getDislayLink, type 12): its text as the mail, sent by TellFriendsWeb
	TellFriendsWeb web = new TellFriendsWeb();
	web.setHttpSession(session, null);
	if (!web.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website is not available.");
		return;
	}
	BasicBean.Result pageContent = MemberAccountBean.getObject(session).getWebContentByRequest(request, Utilities.getInt(request.getParameter("mid"), 0));
	String sMessage = "";
	if ("Submit_TellFriend".equals(request.getParameter("action"))) {
		BasicBean.Result ret = web.submit(request);
		sMessage = (ret.getInfoObject() instanceof Errors) ? ((Errors)ret.getInfoObject()).getError() : (String)ret.getInfoObject();
	}
%><html><head><title>Tell a friend</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="tellfriend.jsp"><input type="hidden" name="action" value="Submit_TellFriend">
<input type="hidden" name="mid" value="<%= Utilities.getValue(request.getParameter("mid")) %>"><input type="hidden" name="pid" value="<%= Utilities.getValue(request.getParameter("pid")) %>">
Your e-mail <input name="email"><br>
Friends' e-mails <input name="friendemail1"> <input name="friendemail2"> <input name="friendemail3"><br>
Subject <input name="subject" size="60"><br>
<textarea name="content" rows="8" cols="60"><%= Utilities.getValue((String)pageContent.getUpdateInfo()) %></textarea><br>
<input type="submit" value="Send">
</form>
</body></html>
