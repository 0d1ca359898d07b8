<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.util.*" %><%
	// The back-office sign-in of the site named by the request (domainname, session or host)
	String sDomainName = BasicBean.getDomainNameFromUrl(session, request, true);
	LoginBean loginBean = new LoginBean(session);
	String sMessage = "";
	if (sDomainName == null)
		sMessage = "The website does not exist in our system.";
	else if ("logout".equals(request.getParameter("action")))
		loginBean.logout(request);
	else if (request.getParameter("username") != null) {
		BasicBean.Result ret = loginBean.login(request, sDomainName);
		if (ret.isSuccess()) {
			response.sendRedirect("index.jsp");
			return;
		}
		sMessage = ((Errors)ret.m_InfoObject).getError();
	}
%><html><head><title>Sign in</title></head><body>
<h2>Sign in to <%= Utilities.getValue(sDomainName) %></h2>
<p class="message"><%= sMessage %></p>
<form method="post" action="login.jsp">
Username <input name="username"><br>
Password <input type="password" name="password"><br>
<input type="submit" value="Sign in">
</form>
</body></html>
