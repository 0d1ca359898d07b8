<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.BasicBean,com.telvitra.weboffice.web.ShopCartWeb,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.Utilities" %><%
	// The body of the order mail of ShopCartWeb.processOrder, fetched with the order's preorderno and the site's domainname
	BasicBean.getDomainNameFromUrl(session, request, true);
	ShopCartWeb cart = new ShopCartWeb(session, request, 0);
	String sPreOrderNo = request.getParameter("preorderno");
	OrderInfo orInfo = cart.getOrderInfo(sPreOrderNo);
	List ltItem = cart.getOrderItem(sPreOrderNo);
	if (orInfo == null)
		return;
%><html>
<body>
<p>Dear <%= Utilities.getValue(orInfo.Yourname) %>,</p>
<p>Thank you for your order <b><%= orInfo.OrderNo %></b> from <%= Utilities.getValue(cart.getDomainName()) %>, received on <%= Utilities.getDateValue(orInfo.CreateDate, 16) %>.</p>
<table border="1">
<tr><th>Item</th><th>Code</th><th>Quantity</th><th>Unit price</th><th>Subtotal</th></tr>
<%
	for (int i = 0; ltItem != null && i < ltItem.size(); i++) {
		OrderItemInfo oiInfo = (OrderItemInfo)ltItem.get(i);
%><tr><td><%= oiInfo.Name %></td><td><%= Utilities.getValue(oiInfo.Code) %></td><td><%= oiInfo.Quantity %></td><td><%= Utilities.getNumberFormat(oiInfo.Price, '$', 2) %></td><td><%= Utilities.getNumberFormat(oiInfo.Price * oiInfo.Quantity, '$', 2) %></td></tr>
<%
	}
%></table>
<p>Subtotal: <%= Utilities.getNumberFormat(orInfo.SubTotal, '$', 2) %><br>
Discount: <%= Utilities.getNumberFormat(orInfo.Discount, '$', 2) %><br>
Tax: <%= Utilities.getNumberFormat(orInfo.Tax, '$', 2) %><br>
Shipping: <%= Utilities.getNumberFormat(orInfo.ShipFee, '$', 2) %><br>
Total: <%= Utilities.getNumberFormat(orInfo.GrandTotal, '$', 2) %></p>
<p><%= cart.getPaymentDesc(orInfo, false) %></p>
<p><%= cart.getShipAddress(orInfo, true) %></p>
<p><%= cart.getIncentiveNote(orInfo.Note) %></p>
<p><%= cart.getOnlineProducts(orInfo, true) %></p>
<p><%= cart.getNextShopCoupon(orInfo.Coupon) %></p>
</body>
</html>
