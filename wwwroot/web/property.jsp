<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.BasicBean,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// The storefront's property reports (W5) of the site that BasicWeb.setDomainName finds
	String sRealPath = application.getRealPath("/");
	if (!sRealPath.endsWith("/"))
		sRealPath += "/";	// Manager.setRootPath takes the webapp folder with its trailing slash
	String sAction = BasicBean.getRealAction(request);
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, sRealPath)) {
		Object obj = web.checkActive(Utilities.getValue(request.getParameter("domainname"), BasicBean.getDomainNameFromUrl2(request))).getInfoObject();
		out.print((obj instanceof Errors) ? ((Errors)obj).getError() : "");
		return;
	}
%><%@ include file="/WEB-INF/include/property.jspf" %>
