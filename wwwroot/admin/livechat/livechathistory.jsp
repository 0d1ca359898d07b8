<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A finished live chat (View from the list), previous and next: the visitor's form and the chat lines
	LiveChatHistoryBean bean = new LiveChatHistoryBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	LiveChatInfo info = "View".equals(sAction) ? bean.get(request) : bean.getPrevOrNext(sAction);
%><html><head><title>Live chat</title></head><body>
<h2>Live chat</h2>
<p><a href="livechathistorylist.jsp">History</a><%= info != null ? " | " + bean.getPrevNextLinks("livechathistory.jsp?", "", false) : "" %></p>
<% if (info != null) { %><p><%= bean.getDetailText(info) %>Served by: <b><%= Utilities.getValue(info.Talker) %></b><br>End Time: <b><%= Utilities.getValue(info.FinishDate) %></b></p>
<div class="chat"><%= Utilities.getValue(info.Content) %></div><% } %>
</body></html>
