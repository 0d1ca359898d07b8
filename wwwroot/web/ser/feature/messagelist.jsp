<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// the message board page of a member's site (WebPageBean.getDislayLink, type 13): its text and its messages (OnlineMessageBean)
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website is not available.");
		return;
	}
	BasicBean.Result pageContent = MemberAccountBean.getObject(session).getWebContentByRequest(request, Utilities.getInt(request.getParameter("mid"), 0));
	OnlineMessageBean board = OnlineMessageBean.getObject(session);
	MemberInfo mbInfo = web.getMemberInfo();
	List ltMessage = board.getPage(request, "messagelist.jsp?", web.getPageID(request), (mbInfo != null) ? mbInfo.MemberID : 0, BasicBean.getRealAction(request));
%><html><head><title>Messages</title></head><body>
<div class="content"><%= Utilities.getValue((String)pageContent.getUpdateInfo()) %></div>
<% for (int i = 0; ltMessage != null && i < ltMessage.size(); i++) {
	OnlineMessageInfo info = (OnlineMessageInfo)ltMessage.get(i); %>
<h4><%= Utilities.getValue(info.Title) %></h4><p><%= Utilities.getValue(info.AuthorName) %></p><div><%= Utilities.getValue(info.Content) %></div>
<% } %>
<p><%= Utilities.getValue(board.getCacheData("pagelinks")) %></p>
<p><a href="../onlinemessagelist.jsp?pid=<%= web.getPageID(request) %>">Posts with their comments and files, search</a></p>
</body></html>
