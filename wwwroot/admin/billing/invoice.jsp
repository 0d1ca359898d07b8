<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// An invoice to view (InvoiceBean.getInvoice), and its PDF or RTF (outputInvoce, filetype=pdf|rtf)
	InvoiceBean bean = new InvoiceBean(session, 20);
	if ("output".equals(BasicBean.getRealAction(request))) {
		bean.outputInvoce(request, response);
		return;
	}
	Object[] arInvoice = bean.getInvoice(request);
	InvoiceInfo info = (InvoiceInfo)arInvoice[0];
	List ltItem = (List)arInvoice[1];
	bean.saveInvoiceInfo(info, ltItem, (CompanyInfo)arInvoice[2]);
%><html><head><title>Invoice</title></head><body>
<p>Invoice <%= info.InvoiceNo %> <%= info.CreateDate %> <%= bean.getChargeBy() %></p>
<p><%= Utilities.getValue(info.Description) %> (<%= Utilities.getValue(info.DateFrom) %> - <%= Utilities.getValue(info.DateTo) %>)</p>
<table>
<% for (int i = 0; i < ltItem.size(); i++) { InvoiceItemInfo item = (InvoiceItemInfo)ltItem.get(i); %>
<tr><td><%= item.Name %></td><td><%= item.Amount %></td></tr>
<% } %></table>
<p>Total: <%= info.Amount %>, paid by <%= bean.getPayMethod(info) %></p>
<p><a href="invoice.jsp?action=output&filetype=pdf">PDF</a></p>
</body></html>
