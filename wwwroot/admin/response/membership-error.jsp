<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.util.*" %><html><head><title>Members only</title></head><body>
<h3>The page cannot be shown</h3>
<p class="reason"><%= Utilities.getValue(request.getParameter("reason")) %></p>
<p><a href="<%= request.getContextPath() %>/admin/membership/login.jsp?action=loadlogin&domainname=<%= Utilities.getValue(request.getParameter("domainname")) %>">Member login</a></p>
</body></html>
