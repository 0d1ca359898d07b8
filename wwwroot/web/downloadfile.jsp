<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.BasicBean,com.telvitra.weboffice.web.OneTimeWeb,com.telvitra.weboffice.util.Errors" %><%
	// The file of a digital product bought (action=Download File&downloadno=), while its download days last
	String sRealPath = application.getRealPath("/");
	if (!sRealPath.endsWith("/"))
		sRealPath += "/";	// Manager.setRootPath takes the webapp folder with its trailing slash
	OneTimeWeb web = new OneTimeWeb(session);
	BasicBean.Result ret;
	if (!web.beginAccess(session, request, sRealPath))
		ret = web.checkActive(BasicBean.getDomainNameFromUrl2(request));
	else
		ret = web.downloadFile(request, response);
	if (!ret.isSuccess())
		out.print(((Errors)ret.getInfoObject()).getError());
%>