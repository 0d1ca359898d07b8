<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// The usage of an Omniserve member (userid) (CommunityUsageBean): delete
	CommunityUsageBean bean = new CommunityUsageBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	Object info = null;
	if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "It is deleted." : message(ret.m_InfoObject);
	}
	List ltRow = bean.getAll(request, "usagelist.jsp?");
%><html><head><title>The usage of an Omniserve member</title></head><body>
<p class="message"><%= sMessage %></p>
<table>
<% for (int i = 0; i < ltRow.size(); i++) { %><%= row(ltRow.get(i), "<a href='usagelist.jsp?action=delete&usageid=" + Utilities.getFieldData("UsageID", ltRow.get(i)) + "'>Delete</a>") %>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><a href="userlist.jsp">Members</a></p>
</body></html>
