<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The ad server's deliveries per period (AdsReportBean), of the users chosen (AdsStatisticsBean), and their chart
	AdsReportBean bean = new AdsReportBean(session, 20);
	AdsStatisticsBean stBean = new AdsStatisticsBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	if ("chart".equals(sAction)) {
		out.clear();
		bean.getGraphChart(request, response);
		return;
	}
	if (sAction.startsWith("Show "))
		stBean.saveSelection(request);
	bean.getDateFrame(request);
	stBean.getDateFrame(request);
	stBean.getTotalRecords(request);
	List ltRows = bean.getAll(request);
	List ltUsers = stBean.getUserList((UserInfo)session.getAttribute("companyuser"), -1);
	String sSelection = "," + stBean.getSelection() + ",";
	String[] arFrom = bean.getDateFrom().split("-");
	String[] arTo = bean.getDateTo().split("-");
%><html><head><title>Ad report</title></head><body>
<h2>Ad report</h2>
<p><a href="addlist.jsp">Ads</a> | <a href="historylist.jsp">History</a></p>
<form method="post" action="reportlist.jsp">
From <input name="year_from" size="4" value="<%= arFrom[0] %>">-<input name="month_from" size="2" value="<%= arFrom[1] %>">-<input name="day_from" size="2" value="<%= arFrom[2] %>">
to <input name="year_to" size="4" value="<%= arTo[0] %>">-<input name="month_to" size="2" value="<%= arTo[1] %>">-<input name="day_to" size="2" value="<%= arTo[2] %>">
<select name="perunit"><option value="all">All together</option><option value="day">Each day</option><option value="week">Each week</option><option value="month">Each month</option><option value="year">Each year</option></select>
<select name="showtype"><option value="all">All users</option><option value="each">Each user chosen</option></select>
<select name="graphchart"><option value="Bar">Bar chart</option><option value="Line">Line chart</option></select><br>
<% for (int i = 0; i < ltUsers.size(); i++) {
	UserInfo info = (UserInfo)ltUsers.get(i); %><input type="checkbox" name="userid" value="<%= info.UserID %>"<%= sSelection.contains("," + info.UserID + ",") ? " checked" : "" %>> <%= Utilities.getValue(info.Username) %>
<% } %><br><input type="submit" name="action" value="Show Report">
</form>
<p><%= bean.getDateRange(request) %></p>
<table>
<tr><th>Period</th><th>Total</th><th>Success</th><th>Failure</th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	AdsSummaryInfo info = (AdsSummaryInfo)ltRows.get(i); %>
<tr><td><%= Utilities.getValue(info.DateFrom) %> - <%= Utilities.getValue(info.DateTo) %></td><td><%= info.Total %></td><td><%= info.Success %></td><td><%= info.Failed %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><img src="reportlist.jsp?action=chart" alt="chart"></p>
</body></html>
