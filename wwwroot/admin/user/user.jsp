<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A staff user added or changed with UserBean.update: its details, the roles the site permits (getAllPermitedRoles) and the forwards of the site's virtual users
	UserBean bean = new UserBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	UserInfo info = null;
	if ("Add".equals(sAction) || "Update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		sMessage = ret.isSuccess() ? "The user was saved." : message(ret.getInfoObject());
		info = (UserInfo)ret.getUpdateInfo();
	}
	else if ("edit".equals(sAction))
		info = bean.get(request);
	if (info == null)
		info = new UserInfo();
	boolean bAdd = (info.UserID <= 0);
%><html><head><title>Staff user</title></head><body>
<p><a href="userlist.jsp">Staff users</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="user.jsp">
Username <input name="username" value="<%= Utilities.getValue(info.Username) %>"><br>
Password <input type="password" name="password" value="<%= Utilities.getValue(info.Password) %>"><br>
Name <input name="realname" value="<%= Utilities.getValue(info.RealName) %>"><br>
E-mail <input name="email" value="<%= Utilities.getValue(info.EMail) %>"><br>
Work phone <input name="workphone" value="<%= Utilities.getValue(info.WorkPhone) %>"><br>
Cell phone <input name="cellphone" value="<%= Utilities.getValue(info.CellPhone) %>"><br>
<% if (bAdd && bean.hasEmailDomain()) { %><input type="checkbox" name="emailbox" value="1"> with an e-mail box<br>
<% } %>
<h3>Roles</h3>
<% List ltRole = bean.getAllPermitedRoles(true);
   for (int i = 0; i < ltRole.size(); i++) {
	AccessRole.Role rl = (AccessRole.Role)ltRole.get(i);
	String sCheck = bean.getCheckFlag(rl.nFlag, info.AccessFlags, info.UserID); %>
<input type="checkbox" name="cb_<%= rl.sName.toLowerCase() %>" value="1" <%= sCheck %>> <%= rl.sName %>: <%= AccessRole.getRoleDescripiton(rl.sName) %><br>
<% if (sCheck.endsWith("disabled")) { %><input type="hidden" name="cb_<%= rl.sName.toLowerCase() %>" value="1">
<% } } %>
<%= bean.getHideCheckedRoles(info.AccessFlags) %>
<% if (bean.hasEmailDomain()) { %><h3>Mail of the virtual users forwarded to this user</h3>
<% List ltVirtual = bean.getVirtualUsers();
   for (int i = 0; i < ltVirtual.size(); i++) {
	UserInfo vurInfo = (UserInfo)ltVirtual.get(i); %>
<input type="checkbox" name="relation_<%= vurInfo.UserID %>" value="<%= vurInfo.UserID %>" <%= bean.getRelationCheckFlag(info.Relations, vurInfo.UserID) %>> <%= vurInfo.Username %>@<%= bean.getEmailDomain() %><br>
<% } } %>
<input type="submit" name="action" value="<%= bAdd ? "Add" : "Update" %>">
</form>
</body></html>
