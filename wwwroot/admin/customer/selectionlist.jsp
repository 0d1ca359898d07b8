<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// customers picked for a mass mail (SelectionBean): checkboxes check_<customerid> named in checkboxes, kept across the pages; clear, finish
	SelectionBean bean = new SelectionBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	if ("clear".equalsIgnoreCase(sAction))
		bean.clearAllSelection(request);
	else if ("finish".equalsIgnoreCase(sAction))
		sMessage = bean.finishSelect(request) + " customers are selected for the mail to the selected customers.";
	else if (request.getParameter("page") == null && request.getParameter("checkboxes") == null)
		bean.getAll(request);
	List ltCustomer = bean.getPageList(request, "selectionlist.jsp?");
	Map mapSelection = bean.getSelectionMap(false);
	StringBuffer sbNames = new StringBuffer();
%><html><head><title>Select customers</title></head><body>
<h2>Select customers</h2>
<p class="message"><%= sMessage %></p>
<p><a href="customerlist.jsp">Customers</a></p>
<form method="post" action="selectionlist.jsp">
<table border="1"><tr><th>Select</th><th>E-mail</th><th>Name</th></tr>
<% for (int i = 0; ltCustomer != null && i < ltCustomer.size(); i++) {
	CustomerInfo info = (CustomerInfo)ltCustomer.get(i);
	String sName = "check_" + info.CustomerID;
	sbNames.append((i > 0 ? "," : "") + sName); %>
<tr><td><input type="checkbox" name="<%= sName %>" value="1"<%= mapSelection.get(sName) != null ? " checked" : "" %>></td><td><%= Utilities.getValue(info.EMail) %></td><td><%= Utilities.getValue(info.Yourname) %></td></tr>
<% } %></table>
<input type="hidden" name="checkboxes" value="<%= sbNames %>">
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<input type="submit" name="action" value="keep"> <input type="submit" name="action" value="finish"> <input type="submit" name="action" value="clear">
</form>
</body></html>
