<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the login page, first page and thank-you settings of the members-only area (MemberSettingBean)
	MemberSettingBean bean = new MemberSettingBean(session);
	String sMessage = "";
	if ("Save Settings".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.update(request, false);
		sMessage = ret.isSuccess() ? "The settings are saved." : message(ret.getInfoObject());
	}
%><html><head><title>Member settings</title></head><body>
<h2>Login and thank-you settings</h2>
<p><a href="memberlist.jsp">Members</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="settings.jsp">
Login page address <input name="loginurl_content" value="<%= Utilities.getValue(bean.getSettingInfo("loginurl").Content) %>"><br>
Login page background colour <input name="loginpage_backcolor" value="<%= Utilities.getValue(bean.getLoginPage(0)) %>"><br>
Login page text<br><textarea name="loginpage_content" rows="4" cols="60"><%= Utilities.getValue(bean.getLoginPage(1)) %></textarea><br>
First page after login <input name="firsturl_content" value="<%= Utilities.getValue(bean.getSettingInfo("firsturl").Content) %>"><br>
Thank-you page<br><textarea name="thankhtml_content" rows="4" cols="60"><%= Utilities.getValue(bean.getSettingInfo("thankhtml").Content) %></textarea><br>
<input type="checkbox" name="thankemail_flag" value="1" <%= bean.getCheckFlag("thankemail") %>> Send a thank-you e-mail<br>
E-mail subject <input name="thankemail_subject" value="<%= bean.getPartialData("thankemail", 0) %>"><br>
E-mail text<br><textarea name="thankemail_content" rows="4" cols="60"><%= bean.getPartialData("thankemail", 1) %></textarea><br>
E-mail sender <input name="thankemail_address" value="<%= bean.getPartialData("thankemail", 2) %>"><br>
<input type="submit" name="action" value="Save Settings">
</form>
</body></html>
