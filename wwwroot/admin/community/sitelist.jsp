<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// Omniserve's sites (CommunitySiteBean): edit, add
	CommunitySiteBean bean = new CommunitySiteBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	Object info = null;
	if ("edit".equals(sAction))
		info = bean.get(request);
	else if ("new".equals(sAction))
		info = CommunitySiteInfo.getInstance(true);
	else if ("Save".equals(sAction) || "Add".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		sMessage = ret.isSuccess() ? "It is saved." : message(ret.m_InfoObject);
	}
	bean.getAll(request);
	List ltRow = bean.getPageList(request, "sitelist.jsp?");
%><html><head><title>Omniserve's sites</title></head><body>
<p class="message"><%= sMessage %></p>
<% if (info != null) { %><form method="post" action="sitelist.jsp">
<%= inputs(info) %>
<input type="submit" name="action" value="<%= "new".equals(sAction) ? "Add" : "Save" %>">
</form><% } %>
<p><a href="sitelist.jsp?action=new">New</a></p>
<table>
<% for (int i = 0; i < ltRow.size(); i++) { %><%= row(ltRow.get(i), "<a href='sitelist.jsp?action=edit&siteid=" + Utilities.getFieldData("SiteID", ltRow.get(i)) + "'>Edit</a>") %>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><a href="userlist.jsp">Members</a></p>
</body></html>
