<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// ship an order (ShipOrderBean.shipment: ship method, track number, quantity, weight, payment, the notice mail with sendmail=1), its invoice
	ShipOrderBean bean = new ShipOrderBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	OrderInfo info = null;
	List ltItem = null;
	if ("Ship".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.shipment(request);
		sMessage = ret.isSuccess() ? "The order is shipped." : message(ret.m_InfoObject);
		info = (OrderInfo)ret.m_UpdateInfo;
		ltItem = (List)bean.getCacheObject(ShipOrderBean.KEY_DOC_ORDERITEMS);
	} else if ("View".equalsIgnoreCase(sAction) || sAction.startsWith("prev") || sAction.startsWith("next")) {
		Object[] arOrder = "View".equalsIgnoreCase(sAction) ? bean.get(request) : bean.getPrevOrNext(sAction);
		info = (OrderInfo)arOrder[0];
		ltItem = (List)arOrder[1];
	}
	if (info == null) {
		response.sendRedirect("shiporderlist.jsp");
		return;
	}
	bean.saveOrderInfo(info, ltItem);
%><html><head><title>Ship the order</title></head><body>
<h2>Order <%= Utilities.getValue(info.OrderNo) %></h2>
<p class="message"><%= sMessage %></p>
<p><a href="shiporderlist.jsp">Orders to ship</a> | <%= bean.getPrevNextLinks("shiporder.jsp?", "", false) %> | <a href="invoice.jsp?filetype=pdf">Invoice (PDF)</a></p>
<p><%= Utilities.getValue(info.Yourname) %>, <%= Utilities.getValue(info.EMail) %><br><%= bean.getShipAddress(info, true) %><br>Shipped: <%= Utilities.getValue(info.ShipDate) %> <%= bean.getShipmentTrack(info, true) %></p>
<table border="1"><tr><th>Item</th><th>Code</th><th>Quantity</th><th>Price</th></tr>
<% for (int i = 0; ltItem != null && i < ltItem.size(); i++) {
	OrderItemInfo oiInfo = (OrderItemInfo)ltItem.get(i); %>
<tr><td><%= Utilities.getValue(oiInfo.Name) %></td><td><%= Utilities.getValue(oiInfo.Code) %></td><td><%= oiInfo.Quantity %></td><td><%= oiInfo.Price %></td></tr>
<% } %></table>
<p>Total: <%= info.GrandTotal %></p>
<form method="post" action="shiporder.jsp"><input type="hidden" name="action" value="Ship">
<%= bean.getPayOption(info.CreditType) %>: <%= bean.getPayOptionInfo(info) %><br>
Payment status <input name="paystatus" value="<%= Utilities.getValue(info.PayStatus) %>"><br>
Ship method <select name="shipid_charge"><%= bean.getShipMethodList(info.ShipID) %></select><br>
Tracking no <input name="trackno" value="<%= Utilities.getValue(info.TrackNo) %>"><br>
Quantity <input name="shipqty" value="<%= info.ShipQty %>"> Weight <input name="shipweight" value="<%= info.ShipWeight %>"><br>
<input type="checkbox" name="sendmail" value="1" checked> Send the shipment notice to the customer<br>
<input type="submit" value="Ship"></form>
</body></html>
