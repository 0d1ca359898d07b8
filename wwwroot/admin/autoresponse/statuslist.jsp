<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The letters sent by the campaign autoid in the dateframe from|to (action=Load, kept while paging), and the links clicked in one of them
	AutoResponseStatusRecordBean bean = new AutoResponseStatusRecordBean(session, 20);
	List ltRows = bean.getAll(request, "statuslist.jsp?");
	List ltClicks = (request.getParameter("statusid") != null) ? bean.getUrlClickList(request) : null;
%><html><head><title>Status records</title></head><body>
<h2>Letters sent</h2>
<p><a href="statisticsreport.jsp">Statistics</a></p>
<table>
<tr><th>E-mail</th><th>Letter</th><th>Sent</th><th>Accept</th><th>Opened</th><th>Last read</th><th>From</th><th>Joined</th><th>Clicks</th><th>Date</th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	AutoResponseStatusInfo info = (AutoResponseStatusInfo)ltRows.get(i); %>
<tr><td><%= Utilities.getValue(info.Email) %></td><td><%= info.LetterID %></td><td><%= info.Status %></td><td><%= info.Accept %></td><td><%= info.ReadCount %></td><td><%= Utilities.getValue(info.LatestReadTime) %></td><td><%= Utilities.getValue(info.IPAddress) %></td><td><%= info.JoinIn %></td><td><a href="statuslist.jsp?statusid=<%= info.StatusID %>"><%= info.ClickTotal %></a></td><td><%= Utilities.getValue(info.CreateDate) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (ltClicks != null) { %><h3>Links clicked</h3>
<table>
<tr><th>Link</th><th>Clicks</th><th>Last click</th></tr>
<% for (int i = 0; i < ltClicks.size(); i++) {
	AutoResponseClickInfo info = (AutoResponseClickInfo)ltClicks.get(i); %>
<tr><td><%= Utilities.getValue(info.ClickUrl) %></td><td><%= info.ClickCount %></td><td><%= Utilities.getValue(info.CreateDate) %></td></tr>
<% } %></table><% } %>
</body></html>
