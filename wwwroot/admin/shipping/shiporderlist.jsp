<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the orders not shipped yet (ShipOrderBean) with their paging
	ShipOrderBean bean = new ShipOrderBean(session, 20);
	if (request.getParameter("page") == null && request.getParameter("sortfield") == null)
		bean.getAll(request);
	List ltOrder = bean.getPageList(request);
%><html><head><title>Orders to ship</title></head><body>
<h2>Orders to ship</h2>
<p><a href="shiplist.jsp">Ship methods</a> | <a href="../order/orderlist.jsp">Orders</a></p>
<table border="1"><tr><th>Order no</th><th>Date</th><th>Name</th><th>Total</th><th>Payment</th><th>Status</th><th>Actions</th></tr>
<% for (int i = 0; ltOrder != null && i < ltOrder.size(); i++) {
	OrderInfo info = (OrderInfo)ltOrder.get(i); %>
<tr><td><%= Utilities.getValue(info.OrderNo) %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><%= Utilities.getValue(info.Yourname) %></td><td><%= info.GrandTotal %></td><td><%= Utilities.getValue(info.CreditType) %></td><td><%= Utilities.getValue(info.PayStatus) %></td>
<td><a href="shiporder.jsp?action=View&orderid=<%= info.OrderID %>">Ship</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
