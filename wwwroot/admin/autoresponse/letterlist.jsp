<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The letters of the campaign autoid (kept while paging), by day, with their delete
	AutoResponseLetterBean bean = new AutoResponseLetterBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The letter was removed." : message(ret.getInfoObject());
	}
	List ltRows = bean.getAll(request, "letterlist.jsp?");
%><html><head><title>Campaign letters</title></head><body>
<h2>Letters of the campaign</h2>
<p class="message"><%= sMessage %></p>
<p><a href="letter.jsp?action=Add">Add a letter</a> | <a href="autoresponselist.jsp">Campaigns</a> | <a href="statisticsreport.jsp?autoid=<%= bean.getReferenceId() %>">Statistics</a></p>
<table>
<tr><th>Day</th><th>Name</th><th>Subject</th><th>Created</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	AutoResponseLetterInfo info = (AutoResponseLetterInfo)ltRows.get(i); %>
<tr><td><%= info.Day %></td><td><%= Utilities.getValue(info.Name) %></td><td><%= Utilities.getValue(info.Subject) %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><a href="letter.jsp?action=Edit&letterid=<%= info.LetterID %>">Edit</a> | <a href="letterlist.jsp?action=delete&letterid=<%= info.LetterID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
