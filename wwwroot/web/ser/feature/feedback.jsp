<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// the feedback page of a member's site (WebPageBean.getDislayLink, type 11): its text and the feedback form (FeedbackWeb)
	FeedbackWeb web = new FeedbackWeb(session);
	if (!web.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website is not available.");
		return;
	}
	BasicBean.Result pageContent = MemberAccountBean.getObject(session).getWebContentByRequest(request, Utilities.getInt(request.getParameter("mid"), 0));
	String sMessage = "";
	if ("Submit_Feedback".equals(request.getParameter("action"))) {
		BasicBean.Result ret = web.submitNow(request);
		sMessage = ret.isSuccess() ? (String)ret.getUpdateInfo() : ((Errors)ret.getInfoObject()).getError();
	}
%><html><head><title>Feedback</title></head><body>
<div class="content"><%= Utilities.getValue((String)pageContent.getUpdateInfo()) %></div>
<p class="message"><%= sMessage %></p>
<form method="post" action="feedback.jsp"><input type="hidden" name="action" value="Submit_Feedback">
<input type="hidden" name="mid" value="<%= Utilities.getValue(request.getParameter("mid")) %>"><input type="hidden" name="pid" value="<%= Utilities.getValue(request.getParameter("pid")) %>">
Your name <input name="yourname"> E-mail <input name="email"> Phone <input name="phone"><br>
<textarea name="content" rows="6" cols="60"></textarea><br>
<input type="submit" value="Send">
</form>
</body></html>
