<%@ page import="com.telvitra.weboffice.bean.BasicBean,com.telvitra.weboffice.web.LayoutWeb" %><%
	// The image named by filename among the product images of the site (the store title background of LayoutWeb.getTitleImage)
	if (BasicBean.getDomainNameFromUrl(session, request, true) == null || !new LayoutWeb(session, request).getFileContent(request, response))
		response.sendError(404);
%>