<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The site's visitors, customers, users and orders per period (AutoResponseStatusBean), their chart and who is online now
	AutoResponseStatusBean bean = new AutoResponseStatusBean(session, 20);
	if ("chart".equals(request.getParameter("action"))) {
		out.clear();
		bean.getGraphChart(request, response);
		return;
	}
	bean.getDateFrame(request);
	bean.getTotalRecords(request);
	List ltRows = bean.getAll(request);
	String[] arFrom = bean.getDateFrom().split("-");
	String[] arTo = bean.getDateTo().split("-");
%><html><head><title>Website summary</title></head><body>
<h2>Website summary</h2>
<p><a href="autoresponselist.jsp">Campaigns</a></p>
<form method="post" action="websitelist.jsp">
From <input name="year_from" size="4" value="<%= arFrom[0] %>">-<input name="month_from" size="2" value="<%= arFrom[1] %>">-<input name="day_from" size="2" value="<%= arFrom[2] %>">
to <input name="year_to" size="4" value="<%= arTo[0] %>">-<input name="month_to" size="2" value="<%= arTo[1] %>">-<input name="day_to" size="2" value="<%= arTo[2] %>">
<select name="perunit"><option value="all">All together</option><option value="day">Each day</option><option value="week">Each week</option><option value="month">Each month</option><option value="year">Each year</option></select>
<select name="graphchart"><option value="Bar">Bar chart</option><option value="Line">Line chart</option></select>
<input type="submit" name="action" value="Show Summary">
</form>
<p><%= bean.getDateRange(request) %></p>
<table>
<tr><th>Period</th><th>Visitors</th><th>Customers</th><th>Users</th><th>Orders</th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	WebSummaryInfo info = (WebSummaryInfo)ltRows.get(i); %>
<tr><td><%= info.DateFrom %> - <%= info.DateTo %></td><td><%= info.ShopCustomer %></td><td><%= info.LoginCustomer %></td><td><%= info.CompanyUser %></td><td><%= info.ProductOrder %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><img src="websitelist.jsp?action=chart" alt="chart"></p>
<p>Online now: <%= bean.getTotalOnlineUsers().size() %> users, <%= bean.getTotalOnlineCustomers().size() %> customers, <%= bean.getTotalOnlineMembers().size() %> members</p>
</body></html>
