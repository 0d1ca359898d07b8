<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The site's staff users: the page of the list with the paging and delete links UserBean builds
	UserBean bean = new UserBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The user was deleted." : message(ret.getInfoObject());
	}
	List ltUser = bean.getAll(request);
%><html><head><title>Staff users</title></head><body>
<p><a href="../index.jsp">Back office</a> | <a href="user.jsp?action=add">Add a user</a> | <a href="myinfo.jsp">My information</a></p>
<p class="message"><%= sMessage %></p>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<table>
<tr><th>Username</th><th>Name</th><th>E-mail box</th><th></th></tr>
<% for (int i = 0; ltUser != null && i < ltUser.size(); i++) {
	UserInfo info = (UserInfo)ltUser.get(i); %>
<tr><td><%= info.Username %></td><td><%= bean.getRealName(info) %></td><td><%= bean.getEmail(info) %></td>
<td><a href="user.jsp?action=edit&userid=<%= info.UserID %>">Edit</a> | <%= bean.getDeleteLink(info) %></td></tr>
<% } %>
</table>
</body></html>
