<%@ page import="com.telvitra.weboffice.session.MemberSession" %><%
	// the members-only files of the site under /memberarea/ (login page, error page or the file)
	if (!MemberSession.getMemberAreaFile(request, response))
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
%>