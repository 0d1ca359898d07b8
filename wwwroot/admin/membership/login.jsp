<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.*,com.telvitra.weboffice.util.*" %><%
	// the members-only area's login for visitors: log in (back to prevuri), register, forgotten password, log out
	String sDomainName = BasicBean.getDomainNameFromUrl(session, request, true);
	if (sDomainName == null) {
		out.print("The website does not exist in our system.");
		return;
	}
	MemberBean bean = new MemberBean(session, 20);
	MemberSettingBean setting = new MemberSettingBean(session);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	BasicBean.Result ret = null;
	if ("Login".equals(sAction)) {
		ret = bean.login(request, sDomainName);
		if (ret.isSuccess()) {
			response.sendRedirect((String)ret.getInfoObject());
			return;
		}
	} else if ("Register".equals(sAction)) {
		ret = bean.Signup(request, sDomainName);
		if (ret.isSuccess())
			sMessage = "Thank you for registering. You can log in now.";
	} else if ("Forgot Password".equals(sAction)) {
		ret = bean.forgotPassword(request);
		if (ret.isSuccess())
			sMessage = (String)ret.getInfoObject();
	} else if ("logout".equals(sAction)) {
		String sUrl = bean.logout1(request);
		if (sUrl != null) {
			response.sendRedirect(sUrl);
			return;
		}
	}
	if (ret != null && !ret.isSuccess())
		sMessage = ((Errors)ret.getInfoObject()).getError();
	String sPrevUri = Utilities.getValue(request.getParameter("prevuri"));
%><html><head><title>Member login</title></head><body bgcolor="<%= setting.getLoginPage(0) %>">
<%= setting.getLoginPage(1) %>
<p class="message"><%= sMessage %></p>
<form method="post" action="login.jsp">
<input type="hidden" name="domainname" value="<%= sDomainName %>"><input type="hidden" name="prevuri" value="<%= sPrevUri %>">
E-mail <input name="email"><br>
Password <input type="password" name="password"><br>
<input type="submit" name="action" value="Login"> <input type="submit" name="action" value="Forgot Password">
</form>
<h3>Register</h3>
<form method="post" action="login.jsp">
<input type="hidden" name="domainname" value="<%= sDomainName %>"><input type="hidden" name="prevuri" value="<%= sPrevUri %>">
E-mail <input name="email"><br>
Password <input type="password" name="password"><br>
First name <input name="firstname"><br>
Last name <input name="lastname"><br>
<input type="submit" name="action" value="Register">
</form>
</body></html>
