<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.util.Utilities" %><html><body>
<p>Your test website and admin account are activated.</p>
<p>Webmail: <%= Utilities.getValue(request.getParameter("emailurl")) %>, password <%= Utilities.getValue(request.getParameter("password")) %></p>
</body></html>
