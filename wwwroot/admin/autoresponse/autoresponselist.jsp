<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The auto-responder campaigns, with their letters, statistics, status records and delete (which removes their letters too)
	AutoResponseBean bean = new AutoResponseBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The campaign was removed." : message(ret.getInfoObject());
	}
	List ltRows = bean.getAll(request, "autoresponselist.jsp?");
%><html><head><title>Auto-responder</title></head><body>
<h2>Auto-responder campaigns</h2>
<p class="message"><%= sMessage %></p>
<p><a href="autoresponse.jsp?action=Add">Add a campaign</a> | <a href="optoutlist.jsp">Opt-outs</a> | <a href="websitelist.jsp">Website summary</a> | <a href="../newsletter/newslettergrouplist.jsp">Newsletter groups</a></p>
<table>
<tr><th>Name</th><th>To</th><th>Start</th><th>Active</th><th>Sent</th><th>Failed</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	AutoResponseInfo info = (AutoResponseInfo)ltRows.get(i); %>
<tr><td><%= Utilities.getValue(info.Name) %></td><td><%= bean.getTypeName(info.TypeFlag) %></td><td><%= Utilities.getValue(info.StartDate) %></td><td><%= info.Active %></td><td><%= info.SuccessSend %></td><td><%= info.FailureSend %></td><td><a href="autoresponse.jsp?action=Edit&autoid=<%= info.AutoID %>">Edit</a> | <a href="letterlist.jsp?autoid=<%= info.AutoID %>">Letters</a> | <a href="statisticsreport.jsp?autoid=<%= info.AutoID %>">Statistics</a> | <a href="autoresponselist.jsp?action=delete&autoid=<%= info.AutoID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
