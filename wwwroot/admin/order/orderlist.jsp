<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// orders (OrderBean): all, search, the orders of a customer (action=customer&customerid=), paging, delete, the Excel export link
	OrderBean bean = new OrderBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	if ("search".equalsIgnoreCase(sAction))
		bean.getSearchList(request);
	else if ("customer".equalsIgnoreCase(sAction))
		bean.getCustomerList(request);
	else if ("delete".equalsIgnoreCase(sAction))
		sMessage = (bean.delete(request) >= 0) ? "The order is deleted." : "The order could not be deleted.";
	else if (request.getParameter("page") == null && request.getParameter("sortfield") == null)
		bean.getAll(request);
	List ltOrder = bean.getPageList(request);
%><html><head><title>Orders</title></head><body>
<h2>Orders</h2>
<p class="message"><%= sMessage %></p>
<p><a href="orderlist.jsp">All orders</a> | <a href="../customer/customerlist.jsp">Customers</a> | <%= bean.getExportLink() %></p>
<form method="get" action="orderlist.jsp"><input type="hidden" name="action" value="search">
Order no <input name="orderno"> Name <input name="yourname"> E-mail <input name="email"> Zip <input name="zipcode"><br>
Date from <input name="createdate_from"> to <input name="createdate_to"> (yyyy-mm-dd) Total from <input name="grandtotal_from"> to <input name="grandtotal_to"><br>
Payment <select name="payment"><option>None</option><option>Pending</option><option>Waiting</option><option>Completed</option><option>Refunded</option></select>
Shipped <select name="shipment"><option>All</option><option>Yes</option><option>No</option></select> <input type="submit" value="Search"></form>
<table border="1">
<tr><th>Order no</th><th>Date</th><th>Name</th><th>E-mail</th><th>Total</th><th>Payment</th><th>Shipped</th><th>Actions</th></tr>
<% for (int i = 0; ltOrder != null && i < ltOrder.size(); i++) {
	OrderInfo info = (OrderInfo)ltOrder.get(i); %>
<tr><td><%= Utilities.getValue(info.OrderNo) %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><%= Utilities.getValue(info.Yourname) %></td><td><%= Utilities.getValue(info.EMail) %></td><td><%= info.GrandTotal %></td><td><%= Utilities.getValue(info.PayStatus) %></td><td><%= Utilities.getValue(info.ShipDate) %></td>
<td><a href="order.jsp?action=View&orderid=<%= info.OrderID %>">View</a> | <a onClick="return confirm('Are you sure you want to delete this order?');" href="orderlist.jsp?action=delete&orderid=<%= info.OrderID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
