<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The live chat sessions of the site now: who waits, who is served by whom, and the link that opens the operator's chat window
	LiveChatBean bean = new LiveChatBean(session, 20);
	List ltRows = bean.getAll(request);
%><html><head><title>Live chat</title>
<script>function newWindow(sUrl, sName, nWidth, nHeight, sScroll, sPos) { window.open(sUrl, sName, 'width=' + nWidth + ',height=' + nHeight + ',scrollbars=' + sScroll); }</script>
</head><body>
<h2>Live chat sessions</h2>
<p><a href="tablelist.jsp">Refresh</a> | <a href="livechathistorylist.jsp">History</a> | <a href="livechatsetting.jsp">Settings</a></p>
<table>
<tr><th>Case</th><th>Name</th><th>E-mail</th><th>Department</th><th>Question</th><th>Since</th><th>Served by</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	LiveChatInfo info = (LiveChatInfo)ltRows.get(i); %>
<tr><td><%= info.CaseNo %></td><td><%= Utilities.escapeXMLData(info.FirstName) %> <%= Utilities.escapeXMLData(info.LastName) %></td><td><%= Utilities.escapeXMLData(info.EMail) %></td><td><%= Utilities.escapeXMLData(info.Type) %></td><td><%= Utilities.escapeXMLData(info.Question) %></td><td><%= Utilities.getValue(info.StartDate) %></td><td><%= bean.getServiceStatus(info) %></td><td><%= bean.getAction(info) %></td></tr>
<% } %></table>
</body></html>
