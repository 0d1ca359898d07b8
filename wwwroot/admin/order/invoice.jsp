<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the invoice of the order shown last (OrderBean.outputInvoice through util/DocumentBase; filetype pdf or rtf)
	OrderBean bean = new OrderBean(session, 20);
	if (bean.getCacheObject(OrderBean.KEY_DOC_ORDERINFO) == null) {
		response.sendRedirect("orderlist.jsp");
		return;
	}
	out.clear();
	bean.outputInvoice(request, response);
	return;
%>