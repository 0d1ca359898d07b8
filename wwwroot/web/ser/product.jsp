<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// one product of the member's own site (MemberProductBean): add, copy the previous one, edit; images made smaller by graphimage/Thumbnail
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
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	ProductInfo info = null;
	if (FileUploadBean.isMultiPartForm(request)) {
		BasicBean.Result ret = bean.update(bean.parseRequest(request), request);
		info = (ProductInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The product is saved." : ((Errors)ret.getInfoObject()).getError();
	} else if ("Edit".equals(sAction))
		info = bean.get(request);
	else if ("copy".equals(sAction) && bean.getLastInfo() != null) {
		info = ProductInfo.getInstance(true);
		Utilities.copyObject(bean.getLastInfo(), info);
		info.ProductID = -1;
	}
	boolean bAdd = (info == null || info.ProductID <= 0);
	if (info == null)
		info = ProductInfo.getInstance(true);
	List ltCategory = MemberAccountBean.getObject(session).getCategoryList(mbInfo.MemberID);
	String sCategoryIds = "," + Utilities.getValue(info.m_sCategoryIds) + ",";
%><html><head><title>Product</title></head><body>
<h2><%= bAdd ? "Add a product" : "Product " + Utilities.getValue(info.Name) %></h2>
<p><a href="productlist.jsp">My products</a> <%= bean.getCopyPreviousLink(bAdd ? "Add Product" : sAction) %></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="product.jsp" enctype="multipart/form-data">
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"> Code <input name="code" value="<%= Utilities.getValue(info.Code) %>"><br>
Price <input name="price" value="<%= (info.Price >= 0) ? "" + info.Price : "" %>"> Sale price <input name="saleprice" value="<%= (info.SalePrice >= 0) ? "" + info.SalePrice : "" %>"> Stock <input name="stock" value="<%= (info.Stock >= 0) ? "" + info.Stock : "" %>"><br>
Shown <select name="active"><%= bean.getMeunSelection(new String[][] {{"1", "yes"}, {"0", "no"}}, "" + ((info.Active >= 0) ? info.Active : 1)) %></select>
Category <select name="category"><option value="">(none)</option>
<% for (int i = 0; ltCategory != null && i < ltCategory.size(); i++) {
	CategoryInfo cgInfo = (CategoryInfo)ltCategory.get(i); %><option value="<%= cgInfo.CategoryID %>"<%= sCategoryIds.indexOf("," + cgInfo.CategoryID + ",") != -1 ? " selected" : "" %>><%= Utilities.getValue(cgInfo.Name) %></option>
<% } %></select><br>
Description<br><textarea name="description" rows="6" cols="60"><%= Utilities.getValue(info.Description) %></textarea><br>
Large image <input type="file" name="large"> <%= bean.getFileInfo(info.LargeImageID) %><br>
Medium image <input type="file" name="medium"> <%= bean.getFileInfo(info.MediumImageID) %><br>
Small image <input type="file" name="small"> <%= bean.getFileInfo(info.SmallImageID) %><br>
Download file <input type="file" name="dlfile"><br>
<input type="submit" name="action" value="<%= bAdd ? "Add Product" : "Update Product" %>">
</form>
</body></html>
