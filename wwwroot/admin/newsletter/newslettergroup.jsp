<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A newsletter group: add, edit (from the list), previous and next, merge of its subscribers into another group
	NewsletterGroupBean bean = new NewsletterGroupBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	NewsletterGroupInfo info = null;
	if ("Edit".equals(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("Add".equals(sAction) && request.getParameter("name") != null || "Update".equals(sAction) || "Merge".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		info = "Merge".equals(sAction) ? (NewsletterGroupInfo)bean.getLastInfo() : (NewsletterGroupInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The group was saved." : message(ret.getInfoObject());
	}
	if (info == null)
		info = new NewsletterGroupInfo();
%><html><head><title>Newsletter group</title></head><body>
<h2>Newsletter group</h2>
<p class="message"><%= sMessage %></p>
<p><a href="newslettergrouplist.jsp">Groups</a><%= info.GroupID > 0 ? " | " + bean.getPrevNextLinks("newslettergroup.jsp?", "", false) : "" %></p>
<form method="post" action="newslettergroup.jsp">
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Site <input name="siteurl" value="<%= Utilities.getValue(info.SiteUrl) %>"><br>
Description <textarea name="description"><%= Utilities.getValue(info.Description) %></textarea><br>
<input type="submit" name="action" value="<%= info.GroupID > 0 ? "Update" : "Add" %>">
</form>
<% if (info.GroupID > 0) { %><form method="post" action="newslettergroup.jsp">
<input type="hidden" name="merge" value="1"><input type="hidden" name="groupid" value="<%= info.GroupID %>">
Copy its subscribers into <select name="togroupid"><option value="">(choose a group)</option><%= bean.getToGroupList(info.GroupID) %></select>
<input type="submit" name="action" value="Merge">
</form><% } %>
</body></html>
