<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// Customers picked for a mass mail: the checks of each page are kept (SelectionBean); "selected customers" in email.jsp mails them
	SelectionBean bean = new SelectionBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	if ("Clear".equals(sAction))
		bean.clearAllSelection(request);
	else if ("Finish".equals(sAction))
		sMessage = bean.finishSelect(request) + " customers are selected. <a href=\"email.jsp?action=mass\">Write the mail</a>";
	bean.getAll(request);
	List ltRows = bean.getPageList(request, "selectionlist.jsp?");
	Map mapSelection = bean.getSelectionMap(false);
	StringBuffer sbCheckboxes = new StringBuffer();
%><html><head><title>Select customers</title></head><body>
<h2>Select customers</h2>
<p class="message"><%= sMessage %></p>
<form method="post" action="selectionlist.jsp">
<table>
<tr><th></th><th>E-mail</th><th>Name</th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	CustomerInfo info = (CustomerInfo)ltRows.get(i);
	String sName = "select" + info.CustomerID;
	sbCheckboxes.append((i > 0 ? "," : "") + sName); %>
<tr><td><input type="checkbox" name="<%= sName %>" value="1"<%= mapSelection.containsKey(sName) ? " checked" : "" %>></td><td><%= Utilities.getValue(info.EMail) %></td><td><%= Utilities.getValue(info.Yourname) %></td></tr>
<% } %></table>
<input type="hidden" name="checkboxes" value="<%= sbCheckboxes %>">
<input type="submit" name="action" value="Finish"> <input type="submit" name="action" value="Clear">
</form>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
