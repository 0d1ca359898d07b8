<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// per-customer prices (ProductMemberPriceBean): the stored prices with paging; with customerid the customer's price of each product (pd_<productid>), or a copy of another customer's prices
	ProductMemberPriceBean bean = new ProductMemberPriceBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	int nCustomerId = Utilities.getInt(request.getParameter("customerid"), -1);
	List ltProduct = null;
	if ("update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request);
		sMessage = ret.isSuccess() ? "The prices are saved." : message(ret.m_InfoObject);
	}
	if (nCustomerId > 0)
		ltProduct = bean.getProductList(request);
	CustomerInfo ctInfo = bean.getCustomer(request);
	List ltPrice = bean.getAll(request, "memberpricelist.jsp?");
	String sCustomers = bean.getSampleMembers("");
%><html><head><title>Customer prices</title></head><body>
<h2>Customer prices</h2>
<p class="message"><%= sMessage %></p>
<p><a href="productlist.jsp">Products</a></p>
<form method="get" action="memberpricelist.jsp">Customer <select name="customerid"><%= sCustomers %></select> <input type="submit" value="Show the prices"></form>
<% if (ltProduct != null) { %>
<h3>Prices of the customer <%= (ctInfo != null) ? Utilities.getValue(ctInfo.Yourname) : "" + nCustomerId %></h3>
<form method="post" action="memberpricelist.jsp">
<input type="hidden" name="action" value="update"><input type="hidden" name="customerid" value="<%= nCustomerId %>">
<table border="1"><tr><th>Product</th><th>Price</th><th>Customer price</th></tr>
<% for (int i = 0; i < ltProduct.size(); i++) {
	ProductInfo pdInfo = (ProductInfo)ltProduct.get(i); %>
<tr><td><%= Utilities.getValue(pdInfo.Name) %></td><td><%= pdInfo.Price %></td><td><input name="pd_<%= pdInfo.ProductID %>" value="<%= bean.getMemberPrice(pdInfo) %>"></td></tr>
<% } %></table>
<input type="checkbox" name="copymember" value="1"> or copy the prices of <select name="samplemember"><%= sCustomers %></select><br>
<input type="submit" value="Save">
</form>
<% } %>
<h3>Stored customer prices</h3>
<table border="1"><tr><th>Customer</th><th>Product</th><th>Price</th><th>Date</th></tr>
<% for (int i = 0; ltPrice != null && i < ltPrice.size(); i++) {
	ProductMemberPriceInfo info = (ProductMemberPriceInfo)ltPrice.get(i); %>
<tr><td><a href="memberpricelist.jsp?customerid=<%= info.CustomerID %>"><%= info.CustomerID %></a></td><td><%= info.ProductID %></td><td><%= info.Price %></td><td><%= Utilities.getValue(info.CreateDate) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
