<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The usage of the members (all or the chosen ones) in a period, together or per day/week/month/year
	MemberSummaryBean bean = new MemberSummaryBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	bean.getDateFrame(request);
	if (sAction.startsWith("Show ")) {
		bean.saveCategorySelection(request);
		bean.getTotalRecords(request);
	}
	List ltRows = (bean.getCacheData("lastsql") != null) ? bean.getAll(request) : new ArrayList();
	String[] arFrom = bean.getDateFrom().split("-"), arTo = bean.getDateTo().split("-");
%><html><head><title>Member statistics</title></head><body>
<h2>Member statistics <%= ltRows.isEmpty() ? "" : bean.getDisplayDateRange() %></h2>
<table border="1">
<tr><th>From</th><th>To</th><th>Visits</th><th>Seconds</th><th>Bytes in</th><th>Bytes out</th></tr>
<% for (int i = 0; i < ltRows.size(); i++) { UsageSummaryInfo info = (UsageSummaryInfo)ltRows.get(i); %>
<tr><td><%= info.DateFrom %></td><td><%= info.DateTo %></td><td><%= Utilities.getNumberFormat(info.TotalCounts, 'H', 0) %></td><td><%= Utilities.getNumberFormat(info.TotalSeconds, 'H', 0) %></td><td><%= Utilities.getNumberFormat(info.TotalInputBytes, 'H', 0) %></td><td><%= Utilities.getNumberFormat(info.TotalOutputBytes, 'H', 0) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<form method="post" action="statisticslist.jsp">
From <input name="year_from" size="4" value="<%= arFrom[0] %>">-<input name="month_from" size="2" value="<%= arFrom[1] %>">-<input name="day_from" size="2" value="<%= arFrom[2] %>">
to <input name="year_to" size="4" value="<%= arTo[0] %>">-<input name="month_to" size="2" value="<%= arTo[1] %>">-<input name="day_to" size="2" value="<%= arTo[2] %>"><br>
In each <select name="perunit"><option value="all">all together</option><option>day</option><option>week</option><option>month</option><option>year</option></select><br>
Members <select name="memberid" multiple><%= bean.getMemberList() %></select><br>
<input type="hidden" name="graphchart" value="Bar">
Note <input name="datedesc"><br>
<input type="submit" name="action" value="Show Statistics">
</form>
</body></html>
