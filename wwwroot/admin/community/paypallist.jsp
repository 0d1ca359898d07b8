<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// The PayPal payments of Omniserve's members (CommunityPaypalBean)
	CommunityPaypalBean bean = new CommunityPaypalBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	Object info = null;
	List ltRow = bean.getAll(request, "paypallist.jsp?");
%><html><head><title>The PayPal payments of Omniserve's members</title></head><body>
<p class="message"><%= sMessage %></p>
<table>
<% for (int i = 0; i < ltRow.size(); i++) { %><%= row(ltRow.get(i), "") %>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><a href="userlist.jsp">Members</a></p>
</body></html>
