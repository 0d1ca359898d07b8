<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// the products of the member's own site (MemberProductBean): list and delete
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website is not available.");
		return;
	}
	MemberInfo mbInfo = web.getMemberInfo();
	if (mbInfo == null) {
		response.sendRedirect("index.jsp?action=Load_Account");
		return;
	}
	MemberProductBean bean = MemberProductBean.getObject(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The product is deleted." : ((Errors)ret.getInfoObject()).getError();
	}
	List ltProduct = bean.getAll(request, "productlist.jsp?", mbInfo.MemberID);
%><html><head><title>My products</title></head><body>
<h2>My products</h2>
<p><a href="index.jsp">My site</a> | <a href="product.jsp?action=Add Product">Add a product</a></p>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>Product</th><th>Code</th><th>Price</th><th>Small image</th><th>Shown</th><th></th></tr>
<% for (int i = 0; ltProduct != null && i < ltProduct.size(); i++) {
	ProductInfo info = (ProductInfo)ltProduct.get(i); %>
<tr><td><%= Utilities.getValue(info.Name) %></td><td><%= Utilities.getValue(info.Code) %></td><td><%= info.Price %></td><td><%= bean.getFileInfo(info.SmallImageID) %></td><td><%= (info.Active > 0) ? "yes" : "no" %></td>
<td><a href="product.jsp?action=Edit&productid=<%= info.ProductID %>">Edit</a> | <a href="productlist.jsp?action=delete&productid=<%= info.ProductID %>">Delete</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
