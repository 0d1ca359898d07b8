<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The keyword pages of the site (landing page /search/<keyword>): add and change (searchpage.jsp), delete
	SearchPageBean bean = SearchPageBean.getObject(session);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "Deleted." : message(ret.m_InfoObject);
	}
	List ltRows = bean.getAll(request, "searchpagelist.jsp?");
%><html><head><title>Keyword pages</title></head><body>
<p class="message"><%= sMessage %></p>
<p><a href="searchpage.jsp">New keyword page</a></p>
<table border="1"><tr><th>Keyword</th><th>Title</th><th>Changed</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) { SearchPageInfo info = (SearchPageInfo)ltRows.get(i); %>
<tr><td><a href="<%= request.getContextPath() %>/search/<%= info.Keyword.replaceAll(" ", "+") %>"><%= info.Keyword %></a></td><td><%= Utilities.getValue(info.Title) %></td><td><%= Utilities.getValue(info.ModifyDate) %></td>
<td><a href="searchpage.jsp?pageid=<%= info.PageID %>">Edit</a> <a href="searchpagelist.jsp?action=delete&pageid=<%= info.PageID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
