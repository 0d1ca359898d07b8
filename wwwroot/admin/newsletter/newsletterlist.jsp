<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The newsletter subscribers (of the group groupid, kept while paging), with their delete
	NewsletterBean bean = new NewsletterBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action")))
		sMessage = bean.delete(request) ? "The subscriber was removed." : "The subscriber could not be removed.";
	bean.getAll(request);
	List ltRows = bean.getPageList(request);
%><html><head><title>Newsletter subscribers</title></head><body>
<h2>Newsletter subscribers</h2>
<p class="message"><%= sMessage %></p>
<p><a href="newsletter.jsp?action=Add">Add a subscriber</a> | <a href="newslettergrouplist.jsp">Groups</a></p>
<table>
<tr><th>E-mail</th><th>Name</th><th>Group</th><th>Subscribed</th><th>Since</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	NewsletterInfo info = (NewsletterInfo)ltRows.get(i); %>
<tr><td><%= Utilities.getValue(info.EMail) %></td><td><%= Utilities.getValue(info.Yourname) %></td><td><%= info.GroupID %></td><td><%= info.Subscribe %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><a href="newsletter.jsp?action=Edit&newslid=<%= info.NewslID %>">Edit</a> | <a href="newsletterlist.jsp?action=delete&newslid=<%= info.NewslID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
