<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The views and clicks of the signed-in user's ads on the ad server, and the detail of one
	AdsHistoryBean bean = new AdsHistoryBean(session, 20);
	UserInfo urInfo = (UserInfo)session.getAttribute("companyuser");
	String sAction = Utilities.getValue(request.getParameter("action"));
	AdsProcessInfo detail = null;
	if ("View".equals(sAction))
		detail = bean.get(request);
	List ltRows = bean.getAll(request, urInfo.UserID, !"View".equals(sAction) && request.getParameter("page") == null);
%><html><head><title>Ad history</title></head><body>
<h2>Ad history</h2>
<p><a href="addlist.jsp">Ads</a> | <a href="reportlist.jsp">Report</a></p>
<% if (detail != null) { %><p><%= bean.getDetailText(detail) %></p><% } %>
<table>
<tr><th>Ad</th><th>Action</th><th>Status</th><th>From</th><th>Date</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	AdsProcessInfo info = (AdsProcessInfo)ltRows.get(i); %>
<tr><td><%= info.AdsID %></td><td><%= info.Type < 2 ? "View" : "Click" %></td><td><%= Utilities.getValue(info.Message) %></td><td><%= Utilities.getValue(info.FromIP) %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><a href="historylist.jsp?action=View&processid=<%= info.ProcessID %>">Detail</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
