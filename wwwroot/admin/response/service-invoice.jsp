<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.telvitra.weboffice.bean.InvoiceBean,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.Utilities" %><%
	// The mail body of a new invoice (InvoiceBean.update with sendmail=1): domainid, invoiceid, dn
	Object[] arInvoice = new InvoiceBean(session, 20).getInvoice(request);
	InvoiceInfo info = (InvoiceInfo)arInvoice[0];
	List ltItem = (List)arInvoice[1];
%><html><body>
<p>Invoice <%= info.InvoiceNo %> for <%= Utilities.getValue(request.getParameter("dn")) %>, <%= info.CreateDate %></p>
<p><%= Utilities.getValue(info.Description) %></p>
<table>
<% for (int i = 0; i < ltItem.size(); i++) { InvoiceItemInfo item = (InvoiceItemInfo)ltItem.get(i); %>
<tr><td><%= item.Name %></td><td><%= item.Amount %></td></tr>
<% } %></table>
<p>Total: <%= info.Amount %></p>
</body></html>
