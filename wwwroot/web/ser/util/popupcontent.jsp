<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// a page of a member's site in its own window (WebPageBean.getDislayLink: action=Show_WebContent&mid=&pid=)
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website is not available.");
		return;
	}
	BasicBean.Result ret = MemberAccountBean.getObject(session).getWebContentByRequest(request, Utilities.getInt(request.getParameter("mid"), 0));
	Object objInfo = ret.getInfoObject();
%><html><head><title><%= (objInfo instanceof WebPageInfo) ? Utilities.getValue(((WebPageInfo)objInfo).Title) : "" %></title></head><body>
<div class="content"><%= Utilities.getValue((String)ret.getUpdateInfo()) %></div>
<% if (objInfo instanceof String) { %><div><%= objInfo %></div><% } %>
</body></html>
