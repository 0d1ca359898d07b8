<%@ page contentType="text/html; charset=UTF-8" import="com.telvitra.weboffice.bean.BasicBean,com.telvitra.weboffice.web.ProductWeb,com.telvitra.weboffice.model.ProductInfo,com.telvitra.weboffice.util.Utilities" %><%
	// The body of the product mail of EmailBean.sendProductEmail (domainname, productid, comment); images go as cid: parts of the folder named in filepath
	ProductWeb web = new ProductWeb(session, request, 1);
	ProductInfo pdInfo = web.setDomainName(request, response, application.getRealPath("/")) ? web.getProduct(Utilities.getInt(request.getParameter("productid"), 0)) : null;
	if (pdInfo == null) {
		out.print("<html><body><p>The product does not exist.</p></body></html>");
		return;
	}
	String sImage = Utilities.getValue(pdInfo.MediumImage, Utilities.getValue(pdInfo.SmallImage));
%><html><head><title><%= Utilities.getValue(pdInfo.Name) %></title></head><body>
<!--filepath:<%= web.getProductImagePath() %>-->
<p>Hi <!--E-Mail-->,</p>
<p><%= Utilities.getValue(request.getParameter("comment")) %></p>
<h3><%= Utilities.getValue(pdInfo.Name) %></h3>
<% if (sImage.length() > 0) { %><p><img src='cid:<%= sImage %>' alt=''></p><% } %>
<p>Price: <%= Utilities.getNumberFormat(web.getRealPrice(pdInfo), '$', 2) %></p>
<p><%= Utilities.getValue(pdInfo.Description) %></p>
<p><a href="<%= BasicBean.getDomainSiteUrl(web.getDomainName(), request, "/web/index.jsp?action=productdetail&productid=" + pdInfo.ProductID) %>">See it in our store</a></p>
</body></html>
