<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The invoices of a website (InvoiceBean), to view
	InvoiceBean bean = new InvoiceBean(session, 20);
	List ltInvoice = bean.getAll(request);
%><html><head><title>Invoices</title></head><body>
<table>
<tr><th>Invoice</th><th>Description</th><th>Amount</th><th>Date</th><th></th></tr>
<% for (int i = 0; i < ltInvoice.size(); i++) { InvoiceInfo info = (InvoiceInfo)ltInvoice.get(i); %>
<tr><td><%= info.InvoiceNo %></td><td><%= Utilities.getValue(info.Description) %></td><td><%= info.Amount %></td><td><%= info.CreateDate %></td><td><%= bean.getActionLink(request, info.InvoiceID) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
