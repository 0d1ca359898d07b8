<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The statistics of the campaign autoid (kept): letters sent, failed, opened, opt-outs, join-ins and clicks per period, and their chart
	AutoResponseStatisticsBean bean = new AutoResponseStatisticsBean(session);
	String sAction = Utilities.getValue(request.getParameter("action"));
	if ("chart".equals(sAction)) {
		out.clear();
		bean.getGraphChart(request, response);
		return;
	}
	bean.getReferenceId(request);
	bean.getDateFrame(request);
	bean.getTotalRecords(request);
	List ltRows = bean.getAll(request);
	AutoResponseInfo arInfo = bean.get();
	String[] arFrom = bean.getDateFrom().split("-");
	String[] arTo = bean.getDateTo().split("-");
%><html><head><title>Campaign statistics</title></head><body>
<h2>Statistics of <%= arInfo != null ? Utilities.getValue(arInfo.Name) : "the campaign" %></h2>
<p><a href="autoresponselist.jsp">Campaigns</a> | <a href="letterlist.jsp">Letters</a></p>
<form method="post" action="statisticsreport.jsp">
From <input name="year_from" size="4" value="<%= arFrom[0] %>">-<input name="month_from" size="2" value="<%= arFrom[1] %>">-<input name="day_from" size="2" value="<%= arFrom[2] %>">
to <input name="year_to" size="4" value="<%= arTo[0] %>">-<input name="month_to" size="2" value="<%= arTo[1] %>">-<input name="day_to" size="2" value="<%= arTo[2] %>">
<select name="perunit"><option value="all">All together</option><option value="day">Each day</option><option value="week">Each week</option><option value="month">Each month</option><option value="year">Each year</option></select>
<select name="graphchart"><option value="Bar">Bar chart</option><option value="Line">Line chart</option></select>
<input type="submit" name="action" value="Show Report">
</form>
<p><%= bean.getDateRange(request) %></p>
<table>
<tr><th>Period</th><th>Successful</th><th>Failure</th><th>Email Open</th><th>Up Out</th><th>Join In</th><th>Link Clicks</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	AutoResponseSummaryInfo info = (AutoResponseSummaryInfo)ltRows.get(i); %>
<tr><td><%= info.DateFrom %> - <%= info.DateTo %></td><td class="successful"><%= info.Successful %></td><td><%= info.Failure %></td><td><%= info.ReadCount %></td><td><%= info.UpOut %></td><td><%= info.JoinIn %></td><td><%= info.ClickTotal %></td><td><a href="statuslist.jsp?action=Load&autoid=<%= bean.getReferenceId() %>&dateframe=<%= info.DateFrom %>|<%= info.DateTo %>">Records</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><img src="statisticsreport.jsp?action=chart" alt="chart"></p>
</body></html>
