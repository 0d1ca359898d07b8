<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The side panels of the site (VerticalPanelBean) with the links its getActions builds
	VerticalPanelBean bean = new VerticalPanelBean(session, 20, false);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The panel was deleted." : message(ret.getInfoObject());
	}
	List ltPanel = bean.getAll(request, "verticalpanellist.jsp?");
%><html><head><title>Side panels</title></head><body>
<p><a href="../index.jsp">Back office</a> | <a href="verticalpanel.jsp?action=Add">Add a panel</a></p>
<p class="message"><%= sMessage %></p>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<table>
<tr><th>Name</th><th>Title</th><th>Active</th><th></th></tr>
<% for (int i = 0; ltPanel != null && i < ltPanel.size(); i++) {
	VerticalPanelInfo info = (VerticalPanelInfo)ltPanel.get(i); %>
<tr><td><%= info.Name %></td><td><%= Utilities.getValue(info.Title) %></td><td><%= info.Active == 1 ? "Yes" : "No" %></td><td><%= bean.getActions(info) %></td></tr>
<% } %>
</table>
</body></html>
