<%@ page import="com.telvitra.weboffice.web.BasicWeb,com.telvitra.weboffice.web.LayoutWeb" %><%
	// A product image of the site (action=GetImage&domain=&filename=), as LayoutWeb.getLogo and the live chat logo link it
	String sRealPath = application.getRealPath("/");
	if (!sRealPath.endsWith("/"))
		sRealPath += "/";	// Manager.setRootPath takes the webapp folder with its trailing slash
	if (!"GetImage".equals(request.getParameter("action")) || !new BasicWeb(session, null).setDomainName(request, response, sRealPath)
		|| !new LayoutWeb(session, request).getFileContent(request, response))
		response.sendError(404);
%>