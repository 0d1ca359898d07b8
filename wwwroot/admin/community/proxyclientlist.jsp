<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// The clients of a proxy server (serverid) (CommunityProxyClientBean)
	CommunityProxyClientBean bean = new CommunityProxyClientBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	Object info = null;
	List ltRow = bean.getAll(request, "proxyclientlist.jsp?");
%><html><head><title>The clients of a proxy server</title></head><body>
<p class="message"><%= sMessage %></p>
<table>
<% for (int i = 0; i < ltRow.size(); i++) { %><%= row(ltRow.get(i), "") %>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><a href="userlist.jsp">Members</a></p>
</body></html>
