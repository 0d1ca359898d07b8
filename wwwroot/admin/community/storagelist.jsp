<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// The storage bought by Omniserve's members (CommunityStorageBean): edit, add, delete
	CommunityStorageBean bean = new CommunityStorageBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	Object info = null;
	if ("edit".equals(sAction))
		info = bean.get(request);
	else if ("new".equals(sAction))
		info = CommunityStorageInfo.getInstance(true);
	else if ("Save".equals(sAction) || "Add".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		sMessage = ret.isSuccess() ? "It is saved." : message(ret.m_InfoObject);
	}
	else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "It is deleted." : message(ret.m_InfoObject);
	}
	List ltRow = bean.getAll(request, "storagelist.jsp?");
%><html><head><title>The storage bought by Omniserve's members</title></head><body>
<p class="message"><%= sMessage %></p>
<% if (info != null) { %><form method="post" action="storagelist.jsp">
<%= inputs(info) %>
<input type="submit" name="action" value="<%= "new".equals(sAction) ? "Add" : "Save" %>">
</form><% } %>
<p><a href="storagelist.jsp?action=new">New</a></p>
<table>
<% for (int i = 0; i < ltRow.size(); i++) { %><%= row(ltRow.get(i), "<a href='storagelist.jsp?action=edit&storeid=" + Utilities.getFieldData("StoreID", ltRow.get(i)) + "'>Edit</a>" + " | " + "<a href='storagelist.jsp?action=delete&storeid=" + Utilities.getFieldData("StoreID", ltRow.get(i)) + "'>Delete</a>") %>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><a href="userlist.jsp">Members</a></p>
</body></html>
