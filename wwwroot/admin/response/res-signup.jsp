<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.util.Utilities" %><html><body>
<p>Thank you for signing up for your website <b><%= Utilities.getValue(request.getParameter("domainname")) %></b><%= "1".equals(request.getParameter("testflag")) ? " (free trial)" : "" %>.</p>
<p>Plan: <%= Utilities.getValue(request.getParameter("priceplan")) %></p>
<p>Back office: http://<%= Utilities.getValue(request.getParameter("domainname")) %>/ctr/admin/login.jsp, user admin, password <%= Utilities.getValue(request.getParameter("password")) %></p>
<p>E-mail domain: <%= Utilities.getValue(request.getParameter("emaildomain")) %></p>
</body></html>
