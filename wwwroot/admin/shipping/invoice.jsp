<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the invoice of the order being shipped (ShipOrderBean.outputInvoice through util/DocumentBase; filetype pdf or rtf)
	ShipOrderBean bean = new ShipOrderBean(session, 20);
	if (bean.getCacheObject(ShipOrderBean.KEY_DOC_ORDERINFO) == null) {
		response.sendRedirect("shiporderlist.jsp");
		return;
	}
	out.clear();
	bean.outputInvoice(request, response);
	return;
%>