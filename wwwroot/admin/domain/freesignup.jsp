<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// The free trial website (DomainBean.freeSignup), behind the captcha of /web/captcha.jsp
	BasicBean.getDomainNameFromUrl(session, request, true);
	String sMessage = "";
	if ("Sign Up".equals(request.getParameter("action"))) {
		BasicBean.Result ret = new DomainBean(session, 20).freeSignup(request, null);
		sMessage = ret.isSuccess() ? "Your free website <b>" + request.getParameter("domainname") + "</b> is ready."
			: ((Errors)ret.m_InfoObject).getError();
	}
%><html><head><title>Free website</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="freesignup.jsp">
Website (www.yourname.example) <input name="domainname"><br>
Your name <input name="yourname"><br>
Phone <input name="phone"><br>
E-mail <input name="email"><br>
Password <input type="password" name="password"><br>
<img src="<%= request.getContextPath() %>/web/captcha.jsp"><br>
The code shown <input name="input"><br>
<input type="submit" name="action" value="Sign Up">
</form>
</body></html>
