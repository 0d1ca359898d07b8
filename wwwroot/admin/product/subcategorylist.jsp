<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the sub-categories of a main category (maincategoryid; CategoryBean of the sub-category list): list and paging (action=switch), add/edit form, delete, move up/down
	CategoryBean bean = new CategoryBean(session, true);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	CategoryInfo info = null;
	if ("add".equalsIgnoreCase(sAction) || "update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, "add".equalsIgnoreCase(sAction));
		sMessage = ret.isSuccess() ? "The sub-category is saved." : message(ret.m_InfoObject);
		if (!ret.isSuccess())
			info = (CategoryInfo)ret.m_UpdateInfo;
	} else if ("edit".equalsIgnoreCase(sAction))
		info = bean.get(request);
	else if ("delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The sub-category is deleted." : message(ret.m_InfoObject);
	} else if ("up".equalsIgnoreCase(sAction) || "down".equalsIgnoreCase(sAction))
		bean.changeOrder(request, "up".equalsIgnoreCase(sAction));
	List ltCategory = bean.getAll(request);
	String sMainId = Utilities.getValue(bean.getCacheData("lastmainid"), "0");
	boolean bEdit = info != null && info.CategoryID > 0;
	if (info == null)
		info = new CategoryInfo();
%><html><head><title>Sub-categories</title></head><body>
<h2>Sub-categories</h2>
<p class="message"><%= sMessage %></p>
<p><a href="categorylist.jsp">Categories</a></p>
<table border="1">
<tr><th>Name</th><th>Active</th><th>Actions</th></tr>
<% for (int i = 0; ltCategory != null && i < ltCategory.size(); i++) {
	CategoryInfo cgInfo = (CategoryInfo)ltCategory.get(i); %>
<tr><td><%= Utilities.getValue(cgInfo.Name) %></td><td><%= cgInfo.Active %></td>
<td><a href="subcategorylist.jsp?action=edit&categoryid=<%= cgInfo.CategoryID %>">Edit</a> | <a href="subcategorylist.jsp?action=up&categoryid=<%= cgInfo.CategoryID %>">Up</a> | <a href="subcategorylist.jsp?action=down&categoryid=<%= cgInfo.CategoryID %>">Down</a> | <a onClick="return confirm('Are you sure you want to delete this sub-category?');" href="subcategorylist.jsp?action=delete&categoryid=<%= cgInfo.CategoryID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= bEdit ? "Edit the sub-category" : "Add a sub-category" %></h3>
<form method="post" action="subcategorylist.jsp">
<input type="hidden" name="action" value="<%= bEdit ? "update" : "add" %>"><input type="hidden" name="reference" value="<%= sMainId %>">
<% if (bEdit) { %><input type="hidden" name="categoryid" value="<%= info.CategoryID %>"><% } %>
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Description <input name="description" value="<%= Utilities.getValue(info.Description) %>"><br>
Layout <select name="layoutid"><option value="0">Default</option><%= bean.getLayoutList(info.LayoutID) %></select><br>
Rows per page <input name="rowsperpage" value="<%= info.RowsPerPage %>"><br>
Active <input type="checkbox" name="active" value="1"<%= info.Active != 0 || !bEdit ? " checked" : "" %>><br>
<input type="submit" value="Save">
</form>
</body></html>
