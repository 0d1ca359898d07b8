<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The traffic of a period (visitors, customers, staff users, orders), together or per day/week/month/year; action=chart is its chart image
	StatisticsBean bean = new StatisticsBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	if ("chart".equals(sAction)) {
		out.clear();
		bean.getGraphChart(request, response);
		return;
	}
	bean.getDateFrame(request);
	if (sAction.startsWith("Show "))
		bean.getTotalRecords(request);
	List ltRows = (bean.getCacheData("lastsql") != null) ? bean.getAll(request) : new ArrayList();
	String[] arFrom = bean.getDateFrom().split("-"), arTo = bean.getDateTo().split("-");
%><html><head><title>Website statistics</title></head><body>
<h2>Website statistics <%= ltRows.isEmpty() ? "" : bean.getDisplayDateRange() %></h2>
<table border="1">
<tr><th>From</th><th>To</th><th>Visitors</th><th>Customers</th><th>Users</th><th>Orders</th></tr>
<% for (int i = 0; i < ltRows.size(); i++) { WebSummaryInfo info = (WebSummaryInfo)ltRows.get(i); %>
<tr><td><%= info.DateFrom %></td><td><%= info.DateTo %></td><td><%= Utilities.getNumberFormat(info.ShopCustomer, 'H', 0) %></td><td><%= Utilities.getNumberFormat(info.LoginCustomer, 'H', 0) %></td><td><%= Utilities.getNumberFormat(info.CompanyUser, 'H', 0) %></td><td><%= Utilities.getNumberFormat(info.ProductOrder, 'H', 0) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (!ltRows.isEmpty()) { %><img src="websitelist.jsp?action=chart"><% } %>
<form method="post" action="websitelist.jsp">
From <input name="year_from" size="4" value="<%= arFrom[0] %>">-<input name="month_from" size="2" value="<%= arFrom[1] %>">-<input name="day_from" size="2" value="<%= arFrom[2] %>">
to <input name="year_to" size="4" value="<%= arTo[0] %>">-<input name="month_to" size="2" value="<%= arTo[1] %>">-<input name="day_to" size="2" value="<%= arTo[2] %>"><br>
In each <select name="perunit"><option value="all">all together</option><option>day</option><option>week</option><option>month</option><option>year</option></select>
Chart <select name="graphchart"><option>Bar</option><option>Line</option></select>
Note <input name="datedesc"><br>
<input type="submit" name="action" value="Show Statistics">
</form>
</body></html>
