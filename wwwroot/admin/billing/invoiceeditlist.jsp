<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The provider's invoices of a website (InvoiceBean, action=InvoiceList): view, edit, delete, new
	InvoiceBean bean = new InvoiceBean(session, 20);
	String sMessage = "";
	if ("Delete".equals(BasicBean.getRealAction(request))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The invoice is deleted." : message(ret.m_InfoObject);
	}
	String sDomainCgi = bean.getDomainCGI(request) + "&dn=" + Utilities.getValue(request.getParameter("dn"));
	List ltInvoice = bean.getAll(request);
%><html><head><title>Invoices</title></head><body>
<p class="message"><%= sMessage %></p>
<p><a href="invoiceedit.jsp?action=New&<%= sDomainCgi %>">New invoice</a></p>
<table>
<tr><th>Invoice</th><th>Description</th><th>Amount</th><th>Date</th><th>Actions</th></tr>
<% for (int i = 0; i < ltInvoice.size(); i++) { InvoiceInfo info = (InvoiceInfo)ltInvoice.get(i); %>
<tr><td><%= info.InvoiceNo %></td><td><%= Utilities.getValue(info.Description) %></td><td><%= info.Amount %></td><td><%= info.CreateDate %></td><td><%= bean.getActionLink(request, info.InvoiceID) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
