<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The newsletter groups, with their subscribers and delete (which removes the group's subscribers too)
	NewsletterGroupBean bean = new NewsletterGroupBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action")))
		sMessage = bean.delete(request) ? "The group was removed." : "The group could not be removed.";
	bean.getAll(request);
	List ltRows = bean.getPageList(request);
%><html><head><title>Newsletter groups</title></head><body>
<h2>Newsletter groups</h2>
<p class="message"><%= sMessage %></p>
<p><a href="newslettergroup.jsp?action=Add">Add a group</a> | <a href="newsletterlist.jsp">Subscribers</a></p>
<table>
<tr><th>Name</th><th>Site</th><th>Description</th><th>Created</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	NewsletterGroupInfo info = (NewsletterGroupInfo)ltRows.get(i); %>
<tr><td><%= Utilities.getValue(info.Name) %></td><td><%= Utilities.getValue(info.SiteUrl) %></td><td><%= Utilities.getValue(info.Description) %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><a href="newsletterlist.jsp?groupid=<%= info.GroupID %>">Subscribers</a> | <a href="newslettergroup.jsp?action=Edit&groupid=<%= info.GroupID %>">Edit</a> | <a href="newslettergrouplist.jsp?action=delete&groupid=<%= info.GroupID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
