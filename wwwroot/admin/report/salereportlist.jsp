<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The sales of a period: all together, per product, or per day/week/month/year; action=chart is its chart image
	SaleReportBean bean = new SaleReportBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	if ("chart".equals(sAction)) {
		out.clear();
		bean.getGraphChart(request, response);
		return;
	}
	bean.getDateFrame(request);
	if (sAction.startsWith("Show ")) {
		bean.saveSelection(request);
		bean.getTotalRecords(request);
	}
	List ltRows = (bean.getCacheData("lastsql") != null) ? bean.getAll(request) : new ArrayList();
	String[] arFrom = bean.getDateFrom().split("-"), arTo = bean.getDateTo().split("-");
%><html><head><title>Sale report</title></head><body>
<h2>Sale report <%= ltRows.isEmpty() ? "" : bean.getDisplayDateRange() %></h2>
<table border="1">
<tr><th>From</th><th>To</th><th>Orders</th><th>Subtotal</th><th>Discount</th><th>Tax</th><th>Shipping fee</th><th>Total</th></tr>
<% for (int i = 0; i < ltRows.size(); i++) { OrderSummaryInfo info = (OrderSummaryInfo)ltRows.get(i); %>
<tr><td><%= info.DateFrom %></td><td><%= info.DateTo %></td><td><%= Utilities.getNumberFormat(info.TotalOrders, 'H', 0) %></td><td><%= Utilities.getNumberFormat(info.SubTotal, '$', 2) %></td><td><%= Utilities.getNumberFormat(info.Discount, '$', 2) %></td><td><%= Utilities.getNumberFormat(info.Tax, '$', 2) %></td><td><%= Utilities.getNumberFormat(info.ShipFee, '$', 2) %></td><td><%= Utilities.getNumberFormat(info.GrandTotal, '$', 2) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (!ltRows.isEmpty()) { %><img src="salereportlist.jsp?action=chart"><% } %>
<form method="post" action="salereportlist.jsp">
From <input name="year_from" size="4" value="<%= arFrom[0] %>">-<input name="month_from" size="2" value="<%= arFrom[1] %>">-<input name="day_from" size="2" value="<%= arFrom[2] %>">
to <input name="year_to" size="4" value="<%= arTo[0] %>">-<input name="month_to" size="2" value="<%= arTo[1] %>">-<input name="day_to" size="2" value="<%= arTo[2] %>"><br>
In each <select name="perunit"><option value="all">all together</option><option>day</option><option>week</option><option>month</option><option>year</option></select>
<select name="showtype"><option value="">all products together</option><option value="each">each product</option></select><br>
Products <select name="productid" multiple><%= bean.getProductList() %></select><br>
Chart <select name="graphchart"><option>Bar</option><option>Line</option></select>
Note <input name="datedesc"><br>
<input type="submit" name="action" value="Show Report">
</form>
</body></html>
