<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The items of the book item list shown last, as an Excel sheet (the link of BookItemBean.getExportLink)
	BookItemBean bean = new BookItemBean(session, 20);
	if ("export".equals(request.getParameter("action"))) {
		out.clear();
		if (bean.export(request, response))
			return;
	}
%><html><head><title>Export</title></head><body>
<p>Nothing to export.</p>
<p><a href="bookitemlist.jsp"><%= Utilities.getValue(request.getParameter("display")) %></a></p>
</body></html>
