<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.session.*,com.telvitra.weboffice.util.*" %><%
	// The sessions online now, the action log and the memory. Opened by the staff, or read by getSessionTable
	// (action=refresh answers "guide<!!>table") with the domainname and sid of their session, as getLocalContent sends them
	HttpSession ses = (request.getParameter("sid") == null) ? session : new BasicBean().getHttpSession(request.getParameter("domainname"), request.getParameter("sid"));
	if (ses == null || ses.getAttribute("usersession") == null) {
		response.sendRedirect(request.getContextPath() + "/admin/login.jsp");
		return;
	}
	StatisticsBean bean = new StatisticsBean(ses, 20);
	String sAction = request.getParameter("action");
	if ("refresh".equals(sAction)) {
		out.print(bean.getSessionTable(request));
		return;
	}
	if ("stop".equals(sAction))
		bean.stopActionInfo(request);
	List[] arLists = {bean.getTotalOnlineUsers(), bean.getTotalOnlineCustomers(), bean.getTotalOnlineMembers()};
	String[] arTitles = {"Users", "Customers", "Members"};
%><html><head><title>Online sessions</title></head><body>
<% for (int n = 0; n < arLists.length; n++) { %><h3><%= arTitles[n] %> online: <%= arLists[n].size() %></h3>
<table border="1"><tr><th>Name</th><th>IP</th><th>Login</th><th>Online</th></tr>
<% for (int i = 0; i < arLists[n].size(); i++) { UserSession us = (UserSession)arLists[n].get(i); %>
<tr><td><%= us.getUsername() %></td><td><%= us.getClientIp() %></td><td><%= us.getLoginTime() %></td><td><%= bean.getDuration(us.getStartTime()) %></td></tr>
<% } %></table>
<% } %>
<p>Memory used: <%= bean.getUsedMemory(request) %> of <%= bean.getTotalMemory() %> bytes</p>
<h3>Action log</h3>
<pre><%= ("stop".equals(sAction)) ? "" : Utilities.getValue(bean.getActionInfo(request)) %></pre>
<p><a href="onlinelist.jsp">Refresh</a> | <a href="onlinelist.jsp?action=stop">Stop the action log</a></p>
</body></html>
