<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the store's payment methods (PaymentBean): card gateway with its account, card types, PayPal account, check, monthly charge
	PaymentBean bean = new PaymentBean(session);
	String sMessage = "";
	if ("update".equalsIgnoreCase(BasicBean.getRealAction(request))) {
		BasicBean.Result ret = bean.update(request);
		sMessage = ret.isSuccess() ? "The payment methods are saved." : message(ret.m_InfoObject);
	}
	PaymentInfo cardInfo = bean.getPaymentInfo("creditcard");
	PaymentInfo paypalInfo = bean.getPaymentInfo("paypal");
	String sGateway = Utilities.getValue(request.getParameter("gateway"), (cardInfo != null) ? cardInfo.GatewayName : "");
%><html><head><title>Payment methods</title></head><body>
<h2>Payment methods</h2>
<p class="message"><%= sMessage %></p>
<form method="get" action="payment.jsp">Card gateway <select name="gateway"><%= bean.getGetewayList(sGateway) %></select> <input type="submit" value="Show its account fields"></form>
<form method="post" action="payment.jsp"><input type="hidden" name="action" value="update">
<h3><input type="checkbox" name="creditcard" value="1" <%= bean.getCheckFlag("creditcard") %>> Credit card</h3>
Gateway <select name="gateway"><%= bean.getGetewayList(sGateway) %></select> <%= Utilities.getValue(bean.getGetewayDescription(sGateway)) %><br>
<%= bean.getAccountLabel(sGateway) %> <%= bean.getAccountFields(sGateway) %><br>
<input type="checkbox" name="visa" value="1" <%= Utilities.getValue(bean.getOptionFlag("creditcard", "visa")) %>> Visa
<input type="checkbox" name="mastercard" value="1" <%= Utilities.getValue(bean.getOptionFlag("creditcard", "mastercard")) %>> MasterCard
<input type="checkbox" name="discover" value="1" <%= Utilities.getValue(bean.getOptionFlag("creditcard", "discover")) %>> Discover
<input type="checkbox" name="american_express" value="1" <%= Utilities.getValue(bean.getOptionFlag("creditcard", "american_express")) %>> American Express
<h3><input type="checkbox" name="paypal" value="1" <%= bean.getCheckFlag("paypal") %>> PayPal</h3>
PayPal account <input name="paypal_account" value="<%= (paypalInfo != null) ? Utilities.getValue(paypalInfo.Options) : "" %>">
<h3><input type="checkbox" name="check" value="1" <%= bean.getCheckFlag("check") %>> Check</h3>
<% if (bean.getPaymentInfo("MonthlyCharge") != null) { %><h3><input type="checkbox" name="monthlycharge" value="1" <%= bean.getCheckFlag("MonthlyCharge") %>> Monthly charge</h3><% } %>
<input type="submit" value="Save">
</form>
</body></html>
