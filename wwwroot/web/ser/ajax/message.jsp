<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.util.*" %><%
	// the answer text of the file sharing steps (MemberFileBean fetches it with getLocalContent): errorno 0 is a success
	if ("getMessage".equals(request.getParameter("action"))) {
		String sErrorNo = Utilities.getValue(request.getParameter("errorno"), "0");
%><span class="<%= "0".equals(sErrorNo) ? "message" : "error" %>" title="<%= sErrorNo %>"><%= Utilities.getValue(request.getParameter("message")) %></span><%
	}
%>
