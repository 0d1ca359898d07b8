<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A keyword page: new (action=add) or of the list (pageid, action=update); adding or deleting one rewrites the site map of the site's pages
	SearchPageBean bean = SearchPageBean.getObject(session);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	SearchPageInfo info = null;
	if ("add".equals(sAction) || "update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "add".equals(sAction));
		sMessage = ret.isSuccess() ? "Saved." : message(ret.m_InfoObject);
		info = (SearchPageInfo)ret.m_UpdateInfo;
	} else if (request.getParameter("pageid") != null)
		info = bean.get(request);
	boolean bEdit = (info != null && info.PageID > 0);
%><html><head><title>Keyword page</title></head><body>
<p class="message"><%= sMessage %></p>
<p><a href="searchpagelist.jsp">Keyword pages</a><%= bEdit ? " | <a href=\"" + request.getContextPath() + "/search/" + info.Keyword.replaceAll(" ", "+") + "\">Landing page</a>" : "" %></p>
<form method="post" action="searchpage.jsp">
<input type="hidden" name="action" value="<%= bEdit ? "update" : "add" %>">
Keyword <input name="keyword" value="<%= (info != null) ? Utilities.getValue(info.Keyword) : "" %>"><br>
Title <input name="title" value="<%= (info != null) ? Utilities.getValue(info.Title) : "" %>"><br>
Description <textarea name="description" rows="8" cols="60"><%= (info != null) ? Utilities.getValue(info.Description) : "" %></textarea><br>
Type <input name="type" size="2" value="<%= (info != null && info.Type > 0) ? info.Type : 0 %>"><br>
<input type="submit" value="Save">
</form>
</body></html>
