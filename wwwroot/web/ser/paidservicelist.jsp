<%@ include file="/WEB-INF/include/memberpage.jspf" %><%
	// my paid services (ProductServiceBean): the services paid for, the services offered and how they are paid
	if (mbInfo == null) {
		response.sendRedirect("index.jsp?action=Load_Account");
		return;
	}
	ProductServiceBean bean = ProductServiceBean.getObject(session);
	List ltRow = bean.getAll(request, "paidservicelist.jsp?", mbInfo.MemberID);
	List ltService = bean.getProductServices();
	PaymentInfo ppInfo = bean.getPaymentInfo("paypal");
%><html><head><title>Paid services</title></head><body>
<p><a href="index.jsp">My site</a> | <a href="membership.jsp">Membership</a></p>
<h3>My paid services</h3>
<table>
<tr><th>Service</th><th>Unit price</th><th>Quantity</th><th>Expires</th><th>Paid</th></tr>
<% for (int i = 0; ltRow != null && i < ltRow.size(); i++) {
	PaidServiceInfo row = (PaidServiceInfo)ltRow.get(i); %>
<tr><td><%= Utilities.getValue(row.m_ProductName) %></td><td><%= row.UnitPrice %></td><td><%= row.Quantity %></td><td><%= Utilities.getValue(row.ExpireDate) %></td><td><%= Utilities.getValue(row.CreateDate) %></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3>Services offered</h3>
<table>
<% for (int i = 0; ltService != null && i < ltService.size(); i++) {
	ProductInfo pdInfo = (ProductInfo)ltService.get(i); %>
<tr><td><%= Utilities.getValue(pdInfo.Name) %></td><td><%= pdInfo.Price %></td></tr>
<% } %>
</table>
<% if (ppInfo != null && ppInfo.Active > 0) { %><p>Paid by PayPal to <%= Utilities.getValue(ppInfo.Options) %>.</p><% } %>
</body></html>
