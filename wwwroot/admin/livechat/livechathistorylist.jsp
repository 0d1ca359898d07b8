<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The finished live chats, with their view and delete links
	LiveChatHistoryBean bean = new LiveChatHistoryBean(session, 20);
	String sMessage = "";
	if ("Delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The chat was removed." : message(ret.getInfoObject());
	}
	List ltRows = bean.getAll(request);
%><html><head><title>Live chat history</title></head><body>
<h2>Live chat history</h2>
<p class="message"><%= sMessage %></p>
<p><a href="tablelist.jsp">Sessions now</a></p>
<table>
<tr><th>Case</th><th>Name</th><th>E-mail</th><th>Question</th><th>Served by</th><th>Start</th><th>End</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	LiveChatInfo info = (LiveChatInfo)ltRows.get(i); %>
<tr><td><%= Utilities.getValue(info.CaseNo) %></td><td><%= Utilities.escapeXMLData(info.FirstName) %> <%= Utilities.escapeXMLData(info.LastName) %></td><td><%= Utilities.escapeXMLData(info.EMail) %></td><td><%= Utilities.escapeXMLData(info.Question) %></td><td><%= Utilities.getValue(info.Talker) %></td><td><%= Utilities.getValue(info.StartDate) %></td><td><%= Utilities.getValue(info.FinishDate) %></td><td><%= bean.getAction(info) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
