<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.CommunityOptOutInfo" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The addresses that opted out of a campaign's letters, with their delete
	CommunityOptOutBean bean = new CommunityOptOutBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The opt-out was removed." : message(ret.getInfoObject());
	}
	List ltRows = bean.getAll(request, "optoutlist.jsp?");
%><html><head><title>Opt-outs</title></head><body>
<h2>Opt-outs</h2>
<p class="message"><%= sMessage %></p>
<p><a href="autoresponselist.jsp">Campaigns</a></p>
<table>
<tr><th>E-mail</th><th>Campaign</th><th>Date</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	CommunityOptOutInfo info = (CommunityOptOutInfo)ltRows.get(i); %>
<tr><td><%= Utilities.getValue(info.Email) %></td><td><%= bean.getCampaignType(info.AutoID) %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><a href="optoutlist.jsp?action=delete&outid=<%= info.OutID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
