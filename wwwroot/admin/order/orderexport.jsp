<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the Excel sheet of the orders listed last (OrderBean.export, action=export); return and display name the list page
	OrderBean bean = new OrderBean(session, 20);
	if ("export".equalsIgnoreCase(request.getParameter("action"))) {
		out.clear();
		if (bean.export(request, response))
			return;
	}
%><html><head><title>Export</title></head><body>
<p class="message">The list could not be exported.</p>
<p><a href="<%= Utilities.getValue(request.getParameter("return"), "orderlist.jsp") %>"><%= Utilities.getValue(request.getParameter("display"), "Order List") %></a></p>
</body></html>
