<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.util.*,com.telvitra.weboffice.web.*" %><%
	// a visitor's feedback or question. action=submitnow: the form of this page, for the site of the session
	// (FeedbackWeb.submitNow); action=submit: posted from another site's page with its domainname and sid, and
	// optionally operater-email and language (FeedbackWeb.submit through getDynamicDomainName)
	String sMessage = "";
	if ("submit".equals(request.getParameter("action"))) {
		BasicBean.Result ret = new FeedbackWeb().submit(request, request.getParameter("language"));
		out.print(ret.isSuccess() ? ret.getUpdateInfo() : ((Errors)ret.getInfoObject()).getError());
		return;
	}
	FeedbackWeb fbWeb = new FeedbackWeb(session);
	if (!fbWeb.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website does not exist in our system.");
		return;
	}
	if ("submitnow".equals(request.getParameter("action"))) {
		BasicBean.Result ret = fbWeb.submitNow(request);
		sMessage = ret.isSuccess() ? (String)ret.getUpdateInfo() : ((Errors)ret.getInfoObject()).getError();
	}
%><html><head><title>Feedback</title></head><body>
<h2>Your feedback or question to <%= fbWeb.getDomainName() %></h2>
<p class="message"><%= sMessage %></p>
<form method="post" action="feedback.jsp">
<input type="hidden" name="action" value="submitnow">
Your name <input name="yourname"><br>
Phone <input name="phone"><br>
E-mail <input name="email"><br>
Your feedback or question<br><textarea name="content" rows="6" cols="60"></textarea><br>
<input type="submit" value="Send">
</form>
</body></html>
