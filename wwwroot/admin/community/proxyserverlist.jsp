<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// Omniserve's proxy servers (CommunityProxyServerBean): edit, add, delete
	CommunityProxyServerBean bean = new CommunityProxyServerBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	Object info = null;
	if ("edit".equals(sAction))
		info = bean.get(request);
	else if ("new".equals(sAction))
		info = CommunityProxyServerInfo.getInstance(true);
	else if ("Save".equals(sAction) || "Add".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		sMessage = ret.isSuccess() ? "It is saved." : message(ret.m_InfoObject);
	}
	else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "It is deleted." : message(ret.m_InfoObject);
	}
	bean.getAll(request);
	List ltRow = bean.getPageList(request, "proxyserverlist.jsp?");
%><html><head><title>Omniserve's proxy servers</title></head><body>
<p class="message"><%= sMessage %></p>
<% if (info != null) { %><form method="post" action="proxyserverlist.jsp">
<%= inputs(info) %>
<input type="submit" name="action" value="<%= "new".equals(sAction) ? "Add" : "Save" %>">
</form><% } %>
<p><a href="proxyserverlist.jsp?action=new">New</a></p>
<table>
<% for (int i = 0; i < ltRow.size(); i++) { %><%= row(ltRow.get(i), "<a href='proxyserverlist.jsp?action=edit&serverid=" + Utilities.getFieldData("ServerID", ltRow.get(i)) + "'>Edit</a>" + " | " + "<a href='proxyserverlist.jsp?action=delete&serverid=" + Utilities.getFieldData("ServerID", ltRow.get(i)) + "'>Delete</a>" + " | " + "<a href='proxyclientlist.jsp?serverid=" + Utilities.getFieldData("ServerID", ltRow.get(i)) + "'>Clients</a>") %>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><a href="userlist.jsp">Members</a></p>
</body></html>
