<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%!
	static String text(String sName, Object value) {
		return "<input name=\"" + sName + "\" value=\"" + ((value == null) ? "" : value) + "\">";
	}
	static String yesNo(String sName, int nValue) {
		return "<select name=\"" + sName + "\"><option value=\"1\"" + (nValue == 1 ? " selected" : "") + ">Yes</option><option value=\"0\"" + (nValue != 1 ? " selected" : "") + ">No</option></select>";
	}
%><%
	// a product: the multipart form of ProductBean.update (action "Add Product" or "Update Product", photos small/medium/large/file1 through FileUploadBean)
	ProductBean bean = new ProductBean(session);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	ProductInfo info = null;
	boolean bAdd = false;
	if (FileUploadBean.isMultiPartForm(request)) {
		BasicBean.Result ret = bean.update(request);
		bAdd = !ret.isSuccess() && "Add Product".equalsIgnoreCase(ret.m_sAction);
		sMessage = ret.isSuccess() ? "The product is saved." : message(ret.m_InfoObject);
		info = (ProductInfo)ret.m_UpdateInfo;
	} else if ("edit".equalsIgnoreCase(sAction))
		info = bean.get(request);
	else if ("editproduct".equalsIgnoreCase(sAction))
		info = bean.getInfo(Utilities.getInt(request.getParameter("productid"), -1));
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("copy".equalsIgnoreCase(sAction)) {
		info = (ProductInfo)bean.getLastInfo();
		bAdd = true;
	} else
		bAdd = true;
	if (info == null)
		info = new ProductInfo();
	String sSubmit = bAdd ? "Add Product" : "Update Product";
%><html><head><title>Product</title></head><body>
<h2><%= bAdd ? "New product" : "Product " + Utilities.getValue(info.Name) %></h2>
<p class="message"><%= sMessage %></p>
<p><a href="productlist.jsp">Products</a> | <a href="product.jsp?action=add">Add a product</a> | <%= bean.getCopyPreviousLink(sSubmit) %><%= bAdd ? "" : " | " + bean.getPrevNextLinks("product.jsp?", "", false) %></p>
<form method="post" action="product.jsp" enctype="multipart/form-data">
<input type="hidden" name="action" value="<%= sSubmit %>">
<% if (!bAdd) { %><input type="hidden" name="productid" value="<%= info.ProductID %>"><% } %>
Name <%= text("name", info.Name) %><br>
Code <%= text("code", info.Code) %><br>
Author <%= text("author", info.Author) %><br>
Price <%= text("price", bAdd && info.ProductID <= 0 ? null : "" + info.Price) %><br>
Sale price <%= text("saleprice", bAdd && info.ProductID <= 0 ? null : "" + info.SalePrice) %><br>
Member price <%= text("memberprice", bAdd && info.ProductID <= 0 ? null : "" + info.MemberPrice) %><br>
Weight <%= text("weight", bAdd && info.ProductID <= 0 ? null : "" + info.Weight) %><br>
Stock <%= text("stock", bAdd && info.ProductID <= 0 ? null : "" + info.Stock) %><br>
Active <%= yesNo("active", info.ProductID > 0 ? info.Active : 1) %> Orderable <%= yesNo("orderable", info.ProductID > 0 ? info.Orderable : 1) %> Taxable <%= yesNo("taxable", info.Taxable) %><br>
External url <%= text("externalurl", info.ExternalUrl) %><br>
Options <%= text("options", info.Options) %><br>
Description<br><textarea name="description" rows="5" cols="60"><%= Utilities.getValue(info.Description) %></textarea><br>
Small image <input type="file" name="small"> <%= Utilities.getValue(info.SmallImage) %><%= bAdd || info.SmallImage == null ? "" : " <input type=\"checkbox\" name=\"delimage_small\" value=\"1\"> delete" %><br>
Medium image <input type="file" name="medium"> <%= Utilities.getValue(info.MediumImage) %><%= bAdd || info.MediumImage == null ? "" : " <input type=\"checkbox\" name=\"delimage_medium\" value=\"1\"> delete" %><br>
Large image <input type="file" name="large"> <%= Utilities.getValue(info.LargeImage) %><%= bAdd || info.LargeImage == null ? "" : " <input type=\"checkbox\" name=\"delimage_large\" value=\"1\"> delete" %><br>
More image <input type="file" name="file1"><br>
<% String[] arMore = bAdd ? null : bean.getMoreFileList(info, ProductBean.MOREFILE_LARGE);
for (int i = 0; arMore != null && i < arMore.length; i++) { %><input type="checkbox" name="delimage_<%= i %>" value="<%= arMore[i] %>"> delete <%= arMore[i] %><br>
<% } %><input type="submit" value="<%= sSubmit %>">
</form>
</body></html>
