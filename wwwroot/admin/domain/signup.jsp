<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// The paid sign-up of a new website on the provider's site (DomainBean.signup); the provider sets it up from domainlist.jsp
	BasicBean.getDomainNameFromUrl(session, request, true);
	String sMessage = "";
	if ("Sign Up".equals(request.getParameter("action"))) {
		BasicBean.Result ret = new DomainBean(session, 20).signup(request);
		sMessage = ret.isSuccess() ? "Your sign-up for <b>" + request.getParameter("domainname") + "</b> is received."
			: ((Errors)ret.m_InfoObject).getError();
	}
%><html><head><title>Sign up</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="signup.jsp">
Website (domain name) <input name="domainname"><br>
Price plan <select name="priceplan"><option value="1">Basic</option><option value="2">Full</option></select>
<input type="hidden" name="priceplandesc" value="Monthly plan"><br>
Forum <input type="checkbox" name="forum" value="1"><br>
Company name <input name="companyname"><br>
Company description <input name="companydesc"><br>
Your name <input name="yourname"><br>
Phone <input name="phone"><br>
E-mail <input name="email"><br>
Password <input type="password" name="password"><br>
<input type="submit" name="action" value="Sign Up">
</form>
</body></html>
