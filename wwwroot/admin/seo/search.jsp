<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*" %><%
	// The landing page /search/<keyword> (web.xml maps /search/* here) of the site's keyword page, as the site map links it
	if (!new BasicWeb(session, null).setDomainName(request, response, application.getRealPath("/")))
		return;
	String sPath = request.getPathInfo();
	out.print(SearchPageBean.getObject(session).getSearchResultByKeyword((sPath == null) ? "" : sPath.substring(1).replace('+', ' ')));
%>
