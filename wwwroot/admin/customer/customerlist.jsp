<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// customers (CustomerBean): search, the list with its paging and the bean's actions (orders of the customer, delete), the Excel export link
	CustomerBean bean = new CustomerBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	if ("search".equalsIgnoreCase(sAction))
		bean.getSearchList(request);
	else if ("delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The customer is deleted." : message(ret.m_InfoObject);
	} else if (request.getParameter("page") == null && request.getParameter("sortfield") == null)
		bean.getAll(request);
	List ltCustomer = bean.getPageList(request);
%><html><head><title>Customers</title></head><body>
<h2>Customers</h2>
<p class="message"><%= sMessage %></p>
<p><a href="customer.jsp?action=add">Add a customer</a> | <a href="customerlist.jsp">All customers</a> | <a href="selectionlist.jsp">Select customers for a mail</a> | <%= bean.getExportLink() %></p>
<form method="get" action="customerlist.jsp"><input type="hidden" name="action" value="search">
E-mail <input name="email"> Name <input name="yourname"> Company <input name="companyname"> City <input name="city"> State <input name="state"> Zip <input name="zipcode"><br>
Created from <input name="createdate_from"> to <input name="createdate_to"> (yyyy-mm-dd) <input type="submit" value="Search"></form>
<table border="1">
<tr><th>E-mail</th><th>Name</th><th>Company</th><th>City</th><th>State</th><th>Phone</th><th>Created</th><th>Actions</th></tr>
<% for (int i = 0; ltCustomer != null && i < ltCustomer.size(); i++) {
	CustomerInfo info = (CustomerInfo)ltCustomer.get(i); %>
<tr><td><%= Utilities.getValue(info.EMail) %></td><td><%= Utilities.getValue(info.Yourname) %></td><td><%= Utilities.getValue(info.CompanyName) %></td><td><%= Utilities.getValue(info.City) %></td><td><%= Utilities.getValue(info.State) %></td><td><%= Utilities.getValue(info.Phone) %></td><td><%= Utilities.getValue(info.CreateDate) %></td>
<td><a href="customer.jsp?action=edit&customerid=<%= info.CustomerID %>">Edit</a> | <a href="moneypocketlist.jsp?customerid=<%= info.CustomerID %>&yourname=<%= Utilities.getUrlEncode(Utilities.getValue(info.Yourname)) %>">Credit</a> | <%= bean.getActions(info) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
