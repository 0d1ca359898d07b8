<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// main categories (CategoryBean page type 0): list and paging (action=switch), add/edit form, delete, move up/down, the products placed in a category (updateSelection)
	CategoryBean bean = new CategoryBean(session, 0);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	CategoryInfo info = null;
	boolean bProducts = false;
	if ("add".equalsIgnoreCase(sAction) || "update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, "add".equalsIgnoreCase(sAction));
		sMessage = ret.isSuccess() ? "The category is saved." : message(ret.m_InfoObject);
		if (!ret.isSuccess())
			info = (CategoryInfo)ret.m_UpdateInfo;
	} else if ("edit".equalsIgnoreCase(sAction))
		info = bean.get(request);
	else if ("delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The category is deleted." : message(ret.m_InfoObject);
	} else if ("up".equalsIgnoreCase(sAction) || "down".equalsIgnoreCase(sAction))
		bean.changeOrder(request, "up".equalsIgnoreCase(sAction));
	else if ("products".equalsIgnoreCase(sAction)) {
		info = bean.get(request);
		bProducts = true;
	} else if ("addproducts".equalsIgnoreCase(sAction) || "removeproducts".equalsIgnoreCase(sAction)) {
		info = bean.updateSelection(request, "addproducts".equalsIgnoreCase(sAction));
		bProducts = true;
	}
	List ltCategory = bean.getAll(request);
	boolean bEdit = info != null && info.CategoryID > 0 && !bProducts;
	if (info == null || bProducts && info.CategoryID <= 0)
		info = new CategoryInfo();
%><html><head><title>Categories</title>
<script>function expandIt(s){var e=document.getElementById(s+'Child');e.style.display=(e.style.display=='none')?'':'none';}</script></head><body>
<h2>Categories</h2>
<p class="message"><%= sMessage %></p>
<p><a href="productlist.jsp">Products</a> | <a href="categoryleft.jsp">Category menu</a></p>
<table border="1">
<tr><th>Name</th><th>Active</th><th>Sub-categories</th><th>Products</th><th>Actions</th></tr>
<% for (int i = 0; ltCategory != null && i < ltCategory.size(); i++) {
	CategoryInfo cgInfo = (CategoryInfo)ltCategory.get(i); %>
<tr><td><%= Utilities.getValue(cgInfo.Name) %></td><td><%= cgInfo.Active %></td><td><%= bean.getSubList(cgInfo.CategoryID, "Sub-categories") %></td><td><%= bean.getProductList(cgInfo.CategoryID, "Products") %></td>
<td><a href="categorylist.jsp?action=edit&categoryid=<%= cgInfo.CategoryID %>">Edit</a> | <a href="subcategorylist.jsp?maincategoryid=<%= cgInfo.CategoryID %>">Sub-categories</a> | <a href="categorylist.jsp?action=products&categoryid=<%= cgInfo.CategoryID %>">Products</a> | <a href="productlist.jsp?action=select&categoryid=<%= cgInfo.CategoryID %>">Select products</a> | <a href="categorylist.jsp?action=up&categoryid=<%= cgInfo.CategoryID %>">Up</a> | <a href="categorylist.jsp?action=down&categoryid=<%= cgInfo.CategoryID %>">Down</a> | <a onClick="return confirm('Are you sure you want to delete this category?');" href="categorylist.jsp?action=delete&categoryid=<%= cgInfo.CategoryID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (bProducts) { %>
<h3>Products of <%= Utilities.getValue(info.Name) %></h3>
<form method="post" action="categorylist.jsp"><input type="hidden" name="categoryid" value="<%= info.CategoryID %>">
Available<br><select name="available" multiple size="8"><%= bean.getProductList(info.CategoryID, false) %></select>
<input type="submit" name="action" value="addproducts"><br>
In the category<br><select name="selection" multiple size="8"><%= bean.getProductList(info.CategoryID, true) %></select>
<input type="submit" name="action" value="removeproducts">
</form>
<% } else { %>
<h3><%= bEdit ? "Edit the category" : "Add a category" %></h3>
<form method="post" action="categorylist.jsp">
<input type="hidden" name="action" value="<%= bEdit ? "update" : "add" %>"><input type="hidden" name="reference" value="0">
<% if (bEdit) { %><input type="hidden" name="categoryid" value="<%= info.CategoryID %>"><% } %>
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Description <input name="description" value="<%= Utilities.getValue(info.Description) %>"><br>
Layout <select name="layoutid"><option value="0">Default</option><%= bean.getLayoutList(info.LayoutID) %></select><br>
Rows per page <input name="rowsperpage" value="<%= info.RowsPerPage %>"><br>
Active <input type="checkbox" name="active" value="1"<%= info.Active != 0 || !bEdit ? " checked" : "" %>><br>
<input type="submit" value="Save">
</form>
<% } %>
</body></html>
