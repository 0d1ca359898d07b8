<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A new or edited invoice of a website (InvoiceBean): its items, the bytes used, saved and mailed
	InvoiceBean bean = new InvoiceBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	int nInvoiceId = Utilities.getInt(request.getParameter("invoiceid"), -1);
	InvoiceInfo info;
	List ltItem;
	if ("New".equals(sAction)) {
		info = bean.getNewInfoObject(request);
		ltItem = bean.getItemList(request);
	} else if ("Edit".equals(sAction)) {
		info = bean.get(request);
		ltItem = bean.getItemList(request);
	} else {
		info = InvoiceInfo.getInstance(true);
		Utilities.fillObjectInfo(info, request);
		info.InvoiceID = nInvoiceId;
		if (request.getParameter("actionlink") != null)
			ltItem = bean.deleteItem(request);
		else if ("Save".equals(sAction)) {
			BasicBean.Result ret = bean.update(request, nInvoiceId == -1);
			sMessage = ret.isSuccess() ? "The invoice is saved." : message(ret.m_InfoObject);
			if (ret.m_UpdateInfo != null)
				info = (InvoiceInfo)ret.m_UpdateInfo;
			ltItem = bean.updateItem(request);
		} else
			ltItem = bean.addItem(request);
	}
%><html><head><title>Invoice</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="invoiceedit.jsp">
<input type="hidden" name="domainid" value="<%= Utilities.getValue(request.getParameter("domainid")) %>">
<input type="hidden" name="dn" value="<%= Utilities.getValue(request.getParameter("dn")) %>">
<input type="hidden" name="invoiceid" value="<%= info.InvoiceID %>">
Invoice <%= Utilities.getValue(info.InvoiceNo) %><br>
Description <input name="description" value="<%= Utilities.getValue(info.Description) %>"><br>
From <input name="datefrom" value="<%= Utilities.getValue(info.DateFrom) %>"> to <input name="dateto" value="<%= Utilities.getValue(info.DateTo) %>"><br>
<input type="hidden" name="totalbytes" value="<%= Utilities.getValue(info.TotalBytes) %>"><%= bean.showBytesUsage(info.TotalBytes) %><br>
<% for (int i = 0; ltItem != null && i < ltItem.size(); i++) { InvoiceItemInfo item = (InvoiceItemInfo)ltItem.get(i); %>
<input name="name_<%= i %>" value="<%= Utilities.getValue(item.Name) %>"> <input name="amount_<%= i %>" value="<%= item.Amount %>">
<button type="submit" name="actionlink" value="Delete_<%= i %>">Delete</button><br>
<% } %>
Total <%= (ltItem != null) ? bean.getTotalAmount(ltItem) : 0 %><br>
Mail it <input type="checkbox" name="sendmail" value="1"><br>
<input type="submit" name="action" value="Add New Item"> <input type="submit" name="action" value="Save">
</form>
<p><a href="invoiceeditlist.jsp?action=InvoiceList&domainid=<%= Utilities.getValue(request.getParameter("domainid")) %>&dn=<%= Utilities.getValue(request.getParameter("dn")) %>">Invoices</a></p>
</body></html>
