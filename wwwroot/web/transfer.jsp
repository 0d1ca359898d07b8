<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.web.*" %><%
	// the page _url of this webapp, fetched over HTTP with this request's parameters and the domainname and sid
	// of this session (TransferWeb.forwardToJsp); a text/url answer is sent to the browser as a redirect
	TransferWeb transferWeb = new TransferWeb(session, request);
	if (!transferWeb.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website does not exist in our system.");
		return;
	}
	TransferWeb.ResponseResult result = transferWeb.forwardToJsp(request, request.getParameter("_url"));
	if (result.bRedirect) {
		response.sendRedirect(result.sContent);
		return;
	}
	out.print(result.sContent);
%>
