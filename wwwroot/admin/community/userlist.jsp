<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// Omniserve's members (CommunityUserBean): search, edit, delete, backup of the Omniserve site
	CommunityUserBean bean = new CommunityUserBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	if ("Search".equals(sAction))
		bean.searchUserList(request, "userlist.jsp?");
	else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The member is deleted." : message(ret.m_InfoObject);
		bean.removeListCache();
	} else if ("backup".equals(sAction))
		sMessage = message(bean.backup(request).m_InfoObject);
	else if (request.getParameter("page") == null && request.getParameter("sortfield") == null)
		bean.getAll(request);
	List ltUser = bean.getPageList(request, "userlist.jsp?");
%><html><head><title>Community members</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="userlist.jsp">
E-mail <input name="email"> First name <input name="firstname"> Last name <input name="lastname"> Nick name <input name="nickname">
<input type="submit" name="action" value="Search">
</form>
<p><a href="userlist.jsp?action=backup">Backup</a> | <a href="subdomainlist.jsp">Sub domains</a> | <a href="subsitelist.jsp">Sub sites</a> | <a href="sitelist.jsp">Sites</a> | <a href="websitelist.jsp">Web sites</a> | <a href="proxyserverlist.jsp">Proxy servers</a> | <a href="optoutlist.jsp">Opt-outs</a></p>
<table>
<% for (int i = 0; i < ltUser.size(); i++) { CommunityUserInfo info = (CommunityUserInfo)ltUser.get(i); %>
<%= row(info, "<a href='user.jsp?action=edit&userid=" + info.UserID + "'>Edit</a> | <a href='userlist.jsp?action=delete&userid=" + info.UserID + "'>Delete</a> | "
	+ "<a href='quotalist.jsp?userid=" + info.UserID + "'>Quota</a> | <a href='storagelist.jsp?userid=" + info.UserID + "'>Storage</a> | "
	+ "<a href='usagelist.jsp?userid=" + info.UserID + "'>Usage</a> | <a href='paypallist.jsp?userid=" + info.UserID + "'>Payments</a> | "
	+ bean.getActiveStatus(info.Status) + " | " + bean.getRefereceLink(info.RefID) + " | " + bean.getExtraInfo(info.UserID)) %>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
