<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// products: the list with its paging, delete and move up/down; with action=select&categoryid= the products placed in that category (ProductBean.applySelection)
	ProductBean bean = new ProductBean(session);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	CategoryInfo cgInfo = null;
	if ("delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The product is deleted." : message(ret.m_InfoObject);
	} else if ("up".equalsIgnoreCase(sAction) || "down".equalsIgnoreCase(sAction))
		bean.changeOrder(request, "up".equalsIgnoreCase(sAction));
	else if ("select".equalsIgnoreCase(sAction))
		cgInfo = bean.getSelection(request);
	else if ("apply".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.applySelection(request);
		cgInfo = bean.getSelection(request);
		sMessage = ret.isSuccess() ? "The products of the category are saved." : message(ret.m_InfoObject);
	}
	List ltProduct = bean.getAll(request, (cgInfo != null) ? "productlist.jsp?action=select&categoryid=" + cgInfo.CategoryID : "productlist.jsp?");
%><html><head><title>Products</title></head><body>
<h2>Products<%= (cgInfo != null) ? " of the category " + Utilities.getValue(cgInfo.Name) : "" %></h2>
<p class="message"><%= sMessage %></p>
<p><a href="product.jsp?action=add">Add a product</a> | <a href="categorylist.jsp">Categories</a> | <a href="memberpricelist.jsp">Customer prices</a></p>
<form method="post" action="productlist.jsp">
<input type="hidden" name="action" value="apply"><input type="hidden" name="categoryid" value="<%= (cgInfo != null) ? cgInfo.CategoryID : 0 %>">
<table border="1">
<tr><% if (cgInfo != null) { %><th>In category</th><% } %><th>Code</th><th>Name</th><th>Price</th><th>Sale price</th><th>Stock</th><th>Active</th><th>Image</th><th>Actions</th></tr>
<% for (int i = 0; ltProduct != null && i < ltProduct.size(); i++) {
	ProductInfo info = (ProductInfo)ltProduct.get(i); %>
<tr><% if (cgInfo != null) { %><td><input type="checkbox" name="check_<%= info.ProductID %>" value="1" <%= bean.getItemChecked(info.ProductID) %>></td><% } %>
<td><%= Utilities.getValue(info.Code) %></td><td><%= Utilities.getValue(info.Name) %></td><td><%= info.Price %></td><td><%= info.SalePrice %></td><td><%= info.Stock %></td><td><%= info.Active %></td><td><%= Utilities.getValue(info.SmallImage) %></td>
<td><a href="product.jsp?action=edit&productid=<%= info.ProductID %>">Edit</a> | <a href="productlist.jsp?action=up&productid=<%= info.ProductID %>">Up</a> | <a href="productlist.jsp?action=down&productid=<%= info.ProductID %>">Down</a> | <a onClick="return confirm('Are you sure you want to delete this product?');" href="productlist.jsp?action=delete&productid=<%= info.ProductID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (cgInfo != null) { %><input type="submit" value="Save the products of this category"><% } %>
</form>
</body></html>
