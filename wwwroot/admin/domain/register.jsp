<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.util.*" %><%
	// The test-website registration of RegisterBean.register
	BasicBean.getDomainNameFromUrl(session, request, true);
	String sMessage = "";
	if ("Register".equals(request.getParameter("action"))) {
		RegisterBean bean = new RegisterBean();
		bean.setHttpSession(session, null);
		BasicBean.Result ret = bean.register(session, request);
		sMessage = ret.isSuccess() ? "Your registration is received." : ((Errors)ret.m_InfoObject).getError();
	}
%><html><head><title>Register</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="register.jsp">
Company name <input name="companyname"><br>
Your name <input name="yourname"><br>
E-mail <input name="email"><br>
Password <input type="password" name="password"><br>
<input type="submit" name="action" value="Register">
</form>
</body></html>
