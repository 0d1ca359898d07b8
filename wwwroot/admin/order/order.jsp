<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// an order (OrderBean): View, previous/next, its items, the edit form of OrderBean.update (action Update), the invoice
	OrderBean bean = new OrderBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	OrderInfo info = null;
	List ltItem = null;
	if ("Update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, false);
		sMessage = ret.isSuccess() ? "The order is saved." : message(ret.m_InfoObject);
		info = (OrderInfo)ret.m_UpdateInfo;
		ltItem = (List)bean.getCacheObject(OrderBean.KEY_DOC_ORDERITEMS);
	} else if ("View".equalsIgnoreCase(sAction) || sAction.startsWith("prev") || sAction.startsWith("next")) {
		Object[] arOrder = "View".equalsIgnoreCase(sAction) ? bean.get(request) : bean.getPrevOrNext(sAction);
		info = (OrderInfo)arOrder[0];
		ltItem = (List)arOrder[1];
	}
	if (info == null) {
		response.sendRedirect("orderlist.jsp");
		return;
	}
	bean.saveOrderInfo(info, ltItem);
%><html><head><title>Order</title></head><body>
<h2>Order <%= Utilities.getValue(info.OrderNo) %></h2>
<p class="message"><%= sMessage %></p>
<p><a href="orderlist.jsp">Orders</a> | <%= bean.getPrevNextLinks("order.jsp?", "", false) %> | <a href="invoice.jsp?filetype=pdf">Invoice (PDF)</a> | <a href="invoice.jsp?filetype=rtf">Invoice (RTF)</a></p>
<p>Date: <%= Utilities.getValue(info.CreateDate) %><br>Customer: <%= Utilities.getValue(info.Yourname) %>, <%= Utilities.getValue(info.EMail) %>, <%= Utilities.getValue(info.Phone) %><br>
<%= Utilities.getValue(info.Address) %>, <%= Utilities.getValue(info.City) %>, <%= Utilities.getValue(info.State) %> <%= Utilities.getValue(info.ZipCode) %>, <%= Utilities.getValue(info.Country) %><br>
<%= bean.getShipAddress(info, true) %><br><%= bean.getPaymentDesc(info, false) %></p>
<table border="1"><tr><th>Item</th><th>Code</th><th>Quantity</th><th>Price</th></tr>
<% for (int i = 0; ltItem != null && i < ltItem.size(); i++) {
	OrderItemInfo oiInfo = (OrderItemInfo)ltItem.get(i); %>
<tr><td><%= Utilities.getValue(oiInfo.Name) %></td><td><%= Utilities.getValue(oiInfo.Code) %></td><td><%= oiInfo.Quantity %></td><td><%= oiInfo.Price %></td></tr>
<% } %></table>
<p>Subtotal: <%= info.SubTotal %> Discount: <%= info.Discount %> Tax: <%= info.Tax %> Shipping: <%= info.ShipFee %> Total: <%= info.GrandTotal %></p>
<form method="post" action="order.jsp">
<input type="hidden" name="action" value="Update">
Payment status <input name="paystatus" value="<%= Utilities.getValue(info.PayStatus) %>"><br>
Tracking no <input name="trackno" value="<%= Utilities.getValue(info.TrackNo) %>"><br>
Comment <input name="comment" value="<%= Utilities.getValue(info.Comment) %>"><br>
<input type="submit" value="Save">
</form>
</body></html>
