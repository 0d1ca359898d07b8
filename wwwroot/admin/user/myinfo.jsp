<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The signed-in user's own information (getMyInfo): the password change and the users the files are shared with (applyShare)
	UserBean bean = new UserBean(session, 20);
	UserInfo info = bean.getMyInfo(request);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	BasicBean.Result ret = null;
	if ("Change Password".equals(sAction))
		ret = bean.update(request, false);
	else if ("Share".equals(sAction))
		ret = bean.applyShare(request);
	if (ret != null) {
		sMessage = ret.isSuccess() ? "Your information was saved." : message(ret.getInfoObject());
		info = bean.getMyInfo(request);
	}
%><html><head><title>My information</title></head><body>
<p><a href="../index.jsp">Back office</a></p>
<p class="message"><%= sMessage %></p>
<p>Username: <%= info.Username %><br>Name: <%= bean.getRealName(info) %><br>E-mail box: <%= bean.getEmail(info) %></p>
<form method="post" action="myinfo.jsp">
<input type="hidden" name="passwordupdate" value="1">
New password <input type="password" name="password">
<input type="submit" name="action" value="Change Password">
</form>
<h3>Share my files with</h3>
<form method="post" action="myinfo.jsp">
<% List ltUser = bean.getAllUsers();
   for (int i = 0; i < ltUser.size(); i++) {
	UserInfo urInfo = (UserInfo)ltUser.get(i); %>
<input type="checkbox" name="check_<%= urInfo.UserID %>" value="1" <%= bean.getAcceckCheckFlag(urInfo.UserID) %>> <%= bean.getRealName(urInfo) %><br>
<% } %>
<input type="submit" name="action" value="Share">
</form>
</body></html>
