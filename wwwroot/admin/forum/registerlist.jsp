<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The users registered in the forum (phpbb_users); action=delete&user_id= removes one
	ForumRegisterBean bean = new ForumRegisterBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "Deleted." : message(ret.m_InfoObject);
	}
	bean.getAll(request);
	List ltRows = bean.getPageList(request);
%><html><head><title>Forum registrations</title></head><body>
<p class="message"><%= sMessage %></p>
<table border="1"><tr><th>User</th><th>E-mail</th><th>Registered</th><th>Posts</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) { RegisterInfo info = (RegisterInfo)ltRows.get(i); %>
<tr><td><%= info.username %></td><td><%= Utilities.getValue(info.user_email) %></td><td><%= bean.getDateTime(info.user_regdate) %></td><td><%= info.user_posts %></td><td><%= bean.getActions(info) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
