<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The site's custom pages (LinkPageBean) with the links its getActions builds
	LinkPageBean bean = new LinkPageBean(session, 20, false);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The page was deleted." : message(ret.getInfoObject());
	}
	List ltLink = bean.getAll(request, "linkpagelist.jsp?");
%><html><head><title>Custom pages</title></head><body>
<p><a href="../index.jsp">Back office</a> | <a href="linkpage.jsp?action=Add">Add a page</a></p>
<p class="message"><%= sMessage %></p>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<table>
<tr><th>Title</th><th>Name</th><th>Shows</th><th>Active</th><th></th></tr>
<% for (int i = 0; ltLink != null && i < ltLink.size(); i++) {
	LinkPageInfo info = (LinkPageInfo)ltLink.get(i); %>
<tr><td><%= info.Title %></td><td><%= Utilities.getValue(info.Name) %></td>
<td><%= info.Type == 0 ? "Content" : (info.Type == 1 ? "File " + Utilities.getValue(info.UploadFile) : "Link " + Utilities.getValue(info.LinkUrl)) %></td>
<td><%= info.Active == 1 ? "Yes" : "No" %></td><td><%= bean.getActions(info) %></td></tr>
<% } %>
</table>
</body></html>
