<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.BasicBean,com.telvitra.weboffice.bean.LinkPageBean,com.telvitra.weboffice.bean.VerticalPanelBean,com.telvitra.weboffice.database.Content,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%@ include file="/WEB-INF/include/message.jspf" %><%!
	// One product of a list: photo, name linked to its detail, introduction, prices, buy button
	static String productRow(ProductWeb pw, ConfigInfo cfInfo, ProductInfo pdInfo) {
		return "<tr><td>" + pw.getPhotoImage(cfInfo, pdInfo, 1) + "</td><td><a href=\"" + pw.encodedUrl("index.jsp?action=productdetail&productid=" + pdInfo.ProductID) + "\">"
			+ pdInfo.Name + "</a><br>" + pw.getSimpleIntroduction(pdInfo, 200) + "</td><td>" + pw.getPrices(cfInfo, pdInfo, 1) + "</td><td>" + pw.getBuyButton(cfInfo, pdInfo) + "</td></tr>\n";
	}
%><%
	// The storefront of the site that BasicWeb.setDomainName finds (session, domainname, host, cookie): one branch per action
	String sRealPath = application.getRealPath("/");
	if (!sRealPath.endsWith("/"))
		sRealPath += "/";	// Manager.setRootPath takes the webapp folder with its trailing slash
	String sAction = BasicBean.getRealAction(request);
	String sType = Utilities.getValue(request.getParameter("type"));
	if ("Callback".equals(sAction) || sType.endsWith("notify"))
		new SessionWeb(session, request);	// iTransact and PayPal call back from their servers with the shopper's domainname and sid: go on in that session
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, sRealPath) && !("hompageload".equals(sAction) && web.getDomainName() != null)) {
		out.print(message(web.checkActive(Utilities.getValue(request.getParameter("domainname"), BasicBean.getDomainNameFromUrl2(request))).getInfoObject()));
		return;
	}
	if (sAction.length() == 0) {
		out.print(Utilities.getValue(web.getLandingPage(request, response, sRealPath)));
		return;
	}
	if ("invoice".equals(sAction)) {
		ShopCartWeb cart = new ShopCartWeb(session, request, 0);
		if (cart.getOrderInfo() != null) {
			cart.saveOrderInfo(cart.getOrderInfo(), cart.getOrderItem());
			cart.outputInvoice(request, response);
			return;
		}
	}
	if ("Callback".equals(sAction)) {
		out.print(new ShopCartWeb(session, request, 0).callback(request));
		return;
	}
	if (sAction.startsWith("property")) {	// property reports through web/RSPropertyWeb
%><%@ include file="/WEB-INF/include/property.jspf" %><%
		return;
	}
	LinkPageBean lb = new LinkPageBean(session, 20, true);
	LinkPageInfo lpInfo = "linkpage".equals(sAction) ? lb.getPageInfo(request) : null;
	if (lpInfo != null && lpInfo.Type == 2) {	// a custom page that is a link goes to its address
		lb.getTargetContent(lpInfo, response);
		return;
	}
	ConfigInfo cfInfo = web.getSiteConfig(request);
	LayoutWeb lw = new LayoutWeb(session, request);
%><html>
<head><title><%= Utilities.getValue(cfInfo.WebTitle) %></title>
<script>function switchPhoto(sName) { document.getElementById('photo').src = '/productimages/' + sName; }</script>
</head>
<body>
<%= lw.getLogo(cfInfo, 300, 80) %>
<form method="get" action="index.jsp"><input type="hidden" name="action" value="search"><%= lw.getProductSearch(cfInfo) %></form>
<a href="index.jsp">Home</a> | <a href="index.jsp?action=showcart">Cart</a> | <a href="index.jsp?action=editaccount">My account</a> | <a href="index.jsp?action=logon">Log on</a> | <a href="index.jsp?action=signout">Sign out</a>
| <a href="index.jsp?action=ordertracklist">My orders</a> | <a href="index.jsp?action=cp-paypal-buycredit">My credit</a> | <a href="index.jsp?action=tellfriends">Tell friends</a>
<%= lw.getNavigationLinks(cfInfo, "gen") %>
<%
	// the site's active custom pages and side panels (LinkPageBean, VerticalPanelBean), and its contact-us page
	List ltLink = lb.getActiveList();
	for (int i = 0; i < ltLink.size(); i++)
		out.print(" | <a href=\"index.jsp?action=linkpage&linkid=" + ((LinkPageInfo)ltLink.get(i)).LinkID + "\">" + ((LinkPageInfo)ltLink.get(i)).Title + "</a>");
%> | <a href="ser/feature/contactus.jsp?action=Load_ContactUs">Contact us</a>
<%
	List ltPanel = new VerticalPanelBean(session, 20, true).getActiveList();
	for (int i = 0; i < ltPanel.size(); i++) {
		VerticalPanelInfo vpInfo = (VerticalPanelInfo)ltPanel.get(i);
		out.print("<h4>" + Utilities.getValue(vpInfo.Title) + "</h4>" + Utilities.getValue(Content.getInfo(web.getDomainName(), vpInfo.ContentID, null, 0).Text) + "\n");
	}
%>
<hr>
<%
	if ("hompageload".equals(sAction)) {
		// the home page that getLandingPage keeps as the site's landing page: the site's home page content where the store look shows no home category
		if (cfInfo.HomeCategoryID == 0)
			out.print(Utilities.getValue(Content.getInfo(web.getDomainName(), cfInfo.HomePageID, null, 0).Text) + "\n");
		CategoryWeb cw = new CategoryWeb(session, request, 20);
		List ltCategory = cw.getAll(request);
		for (int i = 0; ltCategory != null && i < ltCategory.size(); i++) {
			CategoryInfo cgInfo = (CategoryInfo)ltCategory.get(i);
			out.print(cw.getProductLink(cgInfo.CategoryID, cgInfo.Name) + "<br>\n");
			List ltSub = (List)cgInfo.m_object;
			for (int j = 0; ltSub != null && j < ltSub.size(); j++) {
				CategoryInfo subInfo = (CategoryInfo)ltSub.get(j);
				out.print("&nbsp;&nbsp;" + cw.getProductLink(subInfo.CategoryID, subInfo.Name) + "<br>\n");
			}
		}
	}
	else if (lpInfo != null) {
		out.print(lb.getContent(lpInfo));
	}
	else if ("showproducts".equals(sAction) || "search".equals(sAction) || "advancesearch".equals(sAction)) {
		ProductWeb pw = new ProductWeb(session, request, 20);
		boolean bFound = true;	// false: the quick search found nothing, and the session still holds the list of the search before
		if ("showproducts".equals(sAction)) {
			new CategoryWeb(session, request, 20).getLayoutID(request);
			pw.getAll(request);
		}
		else if ("search".equals(sAction)) {
			BasicBean.Result ret = pw.quickSearch2(request);
			bFound = ret.isSuccess();
			if (!ret.isSuccess())
				out.print(message(ret.getInfoObject()));
		}
		else if (request.getParameter("productname") != null) {
			pw.advancedSearch(request);
			pw.getAll(request);
		}
		else {
			CategoryWeb cw = new CategoryWeb(session, request, 20);
%><form method="post" action="index.jsp?action=advancesearch">
Category <select name="category"><option value="-1">All</option><%= cw.getCategoryOptions() %></select><input type="hidden" name="subcategory" value="-1"><br>
Name <input name="productname"><br>
Code <input name="productcode"><br>
Author <input name="authorname"><br>
Price from <input name="price_from"> to <input name="price_to"><br>
Sort by <select name="sortfield"><option value="Name">Name</option><option value="Price">Price</option><option value="CreateDate">Date</option></select>
<select name="sortorder"><option value="asc">ascending</option><option value="desc">descending</option></select><br>
<input type="submit" value="Search">
</form>
<%
		}
		List ltProduct = pw.getProductList();
		if (bFound && (!"advancesearch".equals(sAction) || request.getParameter("productname") != null)) {
			out.print("<h3>" + pw.getCategoryName(request) + "</h3>\n<table>\n");
			for (int i = 0; ltProduct != null && i < ltProduct.size(); i++)
				out.print(productRow(pw, cfInfo, (ProductInfo)ltProduct.get(i)));
			out.print("</table>\n" + pw.getListLinks(cfInfo));
		}
	}
	else if ("productdetail".equals(sAction) || "productphoto".equals(sAction)) {
		ProductWeb pw = new ProductWeb(session, request, 20);
		ProductInfo pdInfo = pw.getProduct(Utilities.getInt(request.getParameter("productid"), 0));
		if (pdInfo == null) {
		}
		else if ("productdetail".equals(sAction)) {
			out.print("<h3>" + pdInfo.Name + "</h3>\n" + pw.getPhotoImage(cfInfo, pdInfo, 2) + "<br>\nCode: " + Utilities.getValue(pdInfo.Code) + "<br>\n");
			out.print(pw.getPrices(cfInfo, pdInfo, 2) + pw.getRetailPrice(pdInfo, 1) + "<br>\n" + pw.getBuyButton(cfInfo, pdInfo) + "<br>\n");
			out.print(pw.getIntroduction(pdInfo, 0) + "<br>\n" + pw.getOptions(pdInfo, 0));
		}
		else if (Utilities.getValueLength(pdInfo.LargeImage) == 0) {
			out.print("<h3>" + pdInfo.Name + "</h3>\n" + pw.getPhotoImage(cfInfo, pdInfo, 400, 400));
		}
		else {
			String[] arImageFile = pw.getMoreFileList(pdInfo, BasicWeb.MOREFILE_LARGE);
			int nIndex = Math.min(Utilities.getInt(request.getParameter("index"), 0), arImageFile.length - 1);
			out.print("<h3>" + pdInfo.Name + "</h3>\n<img id=\"photo\" src=\"/productimages/" + pw.getImageFileName(arImageFile[nIndex]) + "\"><br>\n");
			out.print(pw.getPhotoImageNavigation(arImageFile, pw.getMoreFileList(pdInfo, BasicWeb.MOREFILE_MEDIUM)));
		}
	}
	else if ("addcart".equals(sAction) || "showcart".equals(sAction) || "Update Cart".equals(sAction) || "Clear Cart".equals(sAction) || "Check Out".equals(sAction)) {
		ShopCartWeb cart = new ShopCartWeb(session, request, 0);
		List ltCart = cart.getShopCartList(request, response);
		CustomerInfo ctInfo = cart.getCustomerInfo();
		if ("Check Out".equals(sAction) && ltCart != null && ltCart.size() > 0 && ctInfo == null) {
%>Please log on or create your account to check out.
<form method="post" action="index.jsp?action=logon">E-mail <input name="email"> Password <input type="password" name="password"> <input type="submit" value="Log on"></form>
<a href="index.jsp?action=editaccount">Create my account</a>
<%
		}
		else if ("Check Out".equals(sAction) && ltCart != null && ltCart.size() > 0) {
			// the order form: the tax of the customer's zip code, then the payment options of the store
			cart.calculateTax(ctInfo);
			PayCreditWeb pcw = new PayCreditWeb(session, request);
			String sPreOrderNo = cart.getPreOrderNo();
			String sTotal = Utilities.getNumberFormat(cart.getSummary(4), 'H', 2);
			out.print("<h3>Order " + sPreOrderNo + "</h3>\nBill to: " + Utilities.getValue(ctInfo.Yourname) + ", " + Utilities.getValue(ctInfo.Address) + ", " + Utilities.getValue(ctInfo.City) + ", "
				+ Utilities.getValue(ctInfo.State) + " " + Utilities.getValue(ctInfo.ZipCode) + ", " + Utilities.getValue(ctInfo.Country) + "<br>\n");
			out.print("<table>\n");
			for (int i = 0; i < ltCart.size(); i++) {
				ShopCartInfo scInfo = (ShopCartInfo)ltCart.get(i);
				out.print("<tr><td>" + scInfo.Name + "</td><td>" + scInfo.Quantity + "</td><td>" + cart.getUnitPrice(scInfo) + "</td></tr>\n");
			}
			out.print("</table>\nSubtotal: " + Utilities.getNumberFormat(cart.getSummary(1), '$', 2) + "<br>\nDiscount: " + Utilities.getNumberFormat(cart.getSummary(5), '$', 2)
				+ "<br>\nTax: " + Utilities.getNumberFormat(cart.getSummary(2), '$', 2) + "<br>\nShipping: " + Utilities.getNumberFormat(cart.getSummary(3), '$', 2)
				+ "<br>\nTotal: " + Utilities.getNumberFormat(cart.getSummary(4), '$', 2) + "<br>\n" + cart.getShippingNote() + "<br>\n");
			if (cart.isPayOptionOn("creditcard", ctInfo)) {
				PaymentInfo pyInfo = cart.getPaymentInfo("creditcard");
				String[] arCard = Utilities.getValue(pyInfo.Options).split(",");
%><h4>Pay by card</h4>
<form method="post" action="<%= cart.getCallbackUrl("creditcard") %>"><input type="hidden" name="preorderno" value="<%= sPreOrderNo %>">
Card <select name="credittype"><% for (int i = 0; i < arCard.length; i++) { %><option><%= arCard[i] %></option><% } %></select><br>
Name on card <input name="creditname" value="<%= Utilities.getValue(ctInfo.CreditName) %>"><br>
Card number <input name="creditno"> CVV <input name="csid" size="4"><br>
Expires <input name="expiredmonth" size="2"> / <input name="expiredyear" size="4"><br>
Comment <input name="custom"><br>
<input type="submit" value="Place order">
</form>
<%
			}
			if (cart.isPayOptionOn("paypal")) {
%><h4>Pay with PayPal</h4>
<form method="post" action="https://www.paypal.com/cgi-bin/webscr"><input type="hidden" name="cmd" value="_xclick">
<input type="hidden" name="business" value="<%= Utilities.getValue(cart.getPaymentInfo("paypal").Options) %>"><input type="hidden" name="item_name" value="Order <%= sPreOrderNo %>">
<input type="hidden" name="invoice" value="<%= sPreOrderNo %>"><input type="hidden" name="amount" value="<%= sTotal %>"><input type="hidden" name="currency_code" value="USD">
<input type="hidden" name="notify_url" value="<%= cart.getCallbackUrl("paypal-notify") %>"><input type="hidden" name="return" value="<%= cart.getCallbackUrl("paypal-return") %>">
<input type="hidden" name="cancel_return" value="<%= cart.getCallbackUrl("paypal-cancel") %>">
Comment <input name="custom"> <input type="submit" value="Pay with PayPal">
</form>
<%
			}
			if (cart.isPayOptionOn("check")) {
%><h4>Pay by check</h4>
<form method="post" action="<%= cart.getCallbackUrl("check") %>"><input type="hidden" name="preorderno" value="<%= sPreOrderNo %>">Comment <input name="custom"> <input type="submit" value="Place order"></form>
<%
			}
			if (pcw.getCurrentBalance() >= cart.getSummary(4)) {
%><h4>Pay with my credit</h4>Balance: <%= Utilities.getNumberFormat(pcw.getCurrentBalance(), '$', 2) %>
<form method="post" action="<%= pcw.getCallbackUrl("moneypocket") %>"><input type="hidden" name="preorderno" value="<%= sPreOrderNo %>"><input type="hidden" name="credittype" value="MoneyPocket">
Comment <input name="custom"> <input type="submit" value="Pay with my credit"></form>
<%
			}
		}
		else {
%><form method="post" action="index.jsp"><table>
<%
			for (int i = 0; ltCart != null && i < ltCart.size(); i++) {
				ShopCartInfo scInfo = (ShopCartInfo)ltCart.get(i);
%><tr><td><%= scInfo.Name %></td><td><%= Utilities.getValue(scInfo.Code) %></td><td><input name="qty_<%= scInfo.ProductID %>" value="<%= scInfo.Quantity %>" size="3"></td>
<td><%= cart.getUnitPrice(scInfo) %></td><td><%= Utilities.getNumberFormat(cart.getPrice(scInfo) * scInfo.Quantity, '$', 2) %></td><td><input type="checkbox" name="check_<%= scInfo.ProductID %>" value="1">Remove</td></tr>
<%
			}
%></table>
Zip code <input name="zipcode" value="<%= Utilities.getValue(cart.getSavedZipcode()) %>" size="5"> Coupon <input name="coupon" value="<%= Utilities.getValue(cart.getPrevCoupon()) %>"><br>
<% if (cart.getShipOption() == 1) { %>Ship method <select name="shipmethod"><%= cart.getShipMethodList(request) %></select><br><% } %>
Items: <%= cart.getTotalItems(request, response) %><br>
Subtotal: <%= Utilities.getNumberFormat(cart.getSummary(1), '$', 2) %><br>
<% if (cart.hasDiscount()) { %>Discount: <%= Utilities.getNumberFormat(cart.getSummary(5), '$', 2) %><br><% } %>
Tax: <%= Utilities.getNumberFormat(cart.getSummary(2), '$', 2) %><br>
Shipping: <%= Utilities.getNumberFormat(cart.getSummary(3), '$', 2) %><br>
Total: <%= Utilities.getNumberFormat(cart.getSummary(4), '$', 2) %><br>
<%= cart.getShippingNote() %><br>
<input type="submit" name="action" value="Update Cart"> <input type="submit" name="action" value="Clear Cart"> <input type="submit" name="action" value="Check Out">
</form>
<a href="<%= cart.getContinueShop() %>">Continue shopping</a>
<%
		}
	}
	else if ("orderconfirm".equals(sAction)) {
		// the payment of the order form, or the answer of PayPal
		ShopCartWeb cart = new ShopCartWeb(session, request, 0);
		BasicBean.Result ret = null;
		if ("creditcard".equals(sType))
			ret = cart.processOnline(request, cart.getCustomerInfo());
		else if ("check".equals(sType))
			ret = cart.processOrder(request, ShopCartWeb.PAYTYPE_CHECK);
		else if ("moneypocket".equals(sType))
			ret = cart.processOrder(request, ShopCartWeb.PAYTYPE_OFFLINE);
		else if ("paypal-notify".equals(sType))
			ret = cart.paypalNotify(request);
		else if ("paypal-return".equals(sType))
			ret = cart.paypalReturn(request);
		else if ("paypal-cancel".equals(sType))
			ret = cart.paypalCancel(request);
		OrderInfo orInfo = cart.getOrderInfo();
		if (ret != null && !ret.isSuccess())
			out.print(message(ret.getInfoObject()));
		else if (ret != null && ("paypal-cancel".equals(sType) || orInfo == null))
			out.print("Your payment was not completed.");
		else if (ret != null) {
			out.print("<h3>Thank you. Your order " + orInfo.OrderNo + " has been received.</h3>\nSubtotal: " + Utilities.getNumberFormat(orInfo.SubTotal, '$', 2)
				+ "<br>\nTax: " + Utilities.getNumberFormat(orInfo.Tax, '$', 2) + "<br>\nShipping: " + Utilities.getNumberFormat(orInfo.ShipFee, '$', 2)
				+ "<br>\nTotal: " + Utilities.getNumberFormat(orInfo.GrandTotal, '$', 2) + "<br>\n" + cart.getPaymentDesc(orInfo, false) + "<br>\n" + cart.getOnlineProducts(orInfo, false));
			out.print("<br>\n<a href=\"index.jsp?action=invoice&filetype=pdf\">Invoice (PDF)</a> <a href=\"index.jsp?action=invoice&filetype=rtf\">Invoice (RTF)</a>");
		}
	}
	else if ("editaccount".equals(sAction)) {
		CustomerWeb cw = new CustomerWeb(session, request, 20);
		CustomerInfo ctInfo = cw.getInfo(request);
		if ("POST".equals(request.getMethod())) {
			BasicBean.Result ret = cw.update(request, ctInfo == null);
			out.print(ret.isSuccess() ? "Your account has been saved." : message(ret.getInfoObject()));
			ctInfo = (CustomerInfo)ret.getUpdateInfo();
		}
		if (ctInfo == null)
			ctInfo = CustomerInfo.getInstance(true);
%><form method="post" action="index.jsp?action=editaccount"><table>
<tr><td>E-mail</td><td><input name="email" value="<%= Utilities.getValue(ctInfo.EMail) %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="password" value="<%= Utilities.getValue(ctInfo.Password) %>"></td></tr>
<tr><td>Name</td><td><input name="yourname" value="<%= Utilities.getValue(ctInfo.Yourname) %>"></td></tr>
<tr><td>Company</td><td><input name="companyname" value="<%= Utilities.getValue(ctInfo.CompanyName) %>"></td></tr>
<tr><td>Address</td><td><input name="address" value="<%= Utilities.getValue(ctInfo.Address) %>"></td></tr>
<tr><td>City</td><td><input name="city" value="<%= Utilities.getValue(ctInfo.City) %>"></td></tr>
<tr><td>State</td><td><input name="state" value="<%= Utilities.getValue(ctInfo.State) %>"></td></tr>
<tr><td>Zip code</td><td><input name="zipcode" value="<%= Utilities.getValue(ctInfo.ZipCode) %>"></td></tr>
<tr><td>Country</td><td><input name="country" value="<%= Utilities.getValue(ctInfo.Country) %>"></td></tr>
<tr><td>Phone</td><td><input name="phone" value="<%= Utilities.getValue(ctInfo.Phone) %>"></td></tr>
<tr><td>Ship to name</td><td><input name="ship_yourname" value="<%= Utilities.getValue(ctInfo.Ship_Yourname) %>"></td></tr>
<tr><td>Ship to company</td><td><input name="ship_companyname" value="<%= Utilities.getValue(ctInfo.Ship_CompanyName) %>"></td></tr>
<tr><td>Ship to address</td><td><input name="ship_address" value="<%= Utilities.getValue(ctInfo.Ship_Address) %>"></td></tr>
<tr><td>Ship to city</td><td><input name="ship_city" value="<%= Utilities.getValue(ctInfo.Ship_City) %>"></td></tr>
<tr><td>Ship to state</td><td><input name="ship_state" value="<%= Utilities.getValue(ctInfo.Ship_State) %>"></td></tr>
<tr><td>Ship to zip code</td><td><input name="ship_zipcode" value="<%= Utilities.getValue(ctInfo.Ship_ZipCode) %>"></td></tr>
<tr><td>Ship to country</td><td><input name="ship_country" value="<%= Utilities.getValue(ctInfo.Ship_Country) %>"></td></tr>
<tr><td>Ship to phone</td><td><input name="ship_phone" value="<%= Utilities.getValue(ctInfo.Ship_Phone) %>"></td></tr>
<tr><td>Newsletter</td><td><input type="checkbox" name="subscribe" value="1"<%= (ctInfo.Subscribe != 0) ? " checked" : "" %>></td></tr>
</table><input type="submit" value="Save"></form>
<%
	}
	else if ("logon".equals(sAction) || "forgotpassword".equals(sAction)) {
		CustomerWeb cw = new CustomerWeb(session, request, 20);
		if ("POST".equals(request.getMethod())) {
			BasicBean.Result ret = "logon".equals(sAction) ? cw.logon(request) : cw.forgotPassword(request);
			if ("logon".equals(sAction) && ret.isSuccess())
				out.print("Welcome " + Utilities.getValue(cw.getCustomerName()) + ".");
			else
				out.print(message(ret.getInfoObject()));
		}
%><form method="post" action="index.jsp?action=logon">E-mail <input name="email"> Password <input type="password" name="password"> <input type="submit" value="Log on"></form>
<form method="post" action="index.jsp?action=forgotpassword">Forgot your password? E-mail <input name="email"> <input type="submit" value="Send it to me"></form>
<a href="index.jsp?action=editaccount">Create my account</a>
<%
	}
	else if ("signout".equals(sAction)) {
		web.customerSignOut(request);
		out.print("You have signed out.");
	}
	else if ("tellfriends".equals(sAction)) {
		if ("POST".equals(request.getMethod())) {
			BasicBean.Result ret = new CustomerWeb(session, request, 20).tellfriends(request);
			out.print(message(ret.getInfoObject()));
		}
%><form method="post" action="index.jsp?action=tellfriends">
Your e-mail <input name="email"><br>
Friends' e-mails <input name="friendemail1"> <input name="friendemail2"> <input name="friendemail3"><br>
Subject <input name="subject"><br>
<textarea name="content" rows="6" cols="60"></textarea><br>
<img src="captcha.jsp"><br>
The code shown above <input name="input"> <input type="submit" value="Send">
</form>
<%
	}
	else if ("ordertracklist".equals(sAction) && !web.isCustomerLogin()) {
		out.print("Please <a href=\"index.jsp?action=logon\">log on</a> first.");
	}
	else if ("ordertracklist".equals(sAction)) {
		CustomerWeb cw = new CustomerWeb(session, request, 20);
		cw.getCustomerList(request);
		List ltOrder = cw.getPageList(request);
		out.print("<table>\n");
		for (int i = 0; ltOrder != null && i < ltOrder.size(); i++) {
			OrderInfo orInfo = (OrderInfo)ltOrder.get(i);
			out.print("<tr><td>" + orInfo.OrderNo + "</td><td>" + Utilities.getDateValue(orInfo.CreateDate, 16) + "</td><td>" + Utilities.getNumberFormat(orInfo.GrandTotal, '$', 2)
				+ "</td><td>" + cw.getPaymentDesc(orInfo, false) + "</td><td>" + cw.getShipmentTrack(orInfo, true) + "</td></tr>\n");
		}
		out.print("</table>\n" + cw.encodedHrefLink(cw.getCacheData("pagelinks")));
	}
	else if ("cp-paypal-buycredit".equals(sAction) && sType.length() > 0) {
		// PayPal's notification of a credit purchase (a MoneyPocket row), or the shopper back from PayPal
		BuyCreditWeb bw = new BuyCreditWeb(session, 20);
		BasicBean.Result ret = "cancel".equals(sType) ? null : bw.paypalPayment(request);
		if (ret == null || !ret.isSuccess())
			out.print("Your payment was not completed.");
		else
			out.print("Thank you. Your payment of " + Utilities.getNumberFormat(((Paypal2Info)ret.getInfoObject()).mc_gross, '$', 2) + " is " + ((Paypal2Info)ret.getInfoObject()).payment_status + ".");
	}
	else if ("cp-paypal-buycredit".equals(sAction) && !web.isCustomerLogin()) {
		out.print("Please <a href=\"index.jsp?action=logon\">log on</a> first.");
	}
	else if ("cp-paypal-buycredit".equals(sAction)) {
		BuyCreditWeb bw = new BuyCreditWeb(session, 20);
		out.print("Balance: " + Utilities.getNumberFormat(bw.getCurrentBalance(), '$', 2) + "\n<table>\n");
		bw.getTotalRecords(request);
		List ltPocket = bw.getPageList(request, "index.jsp?action=cp-paypal-buycredit");
		for (int i = 0; ltPocket != null && i < ltPocket.size(); i++) {
			MoneyPocketInfo mpInfo = (MoneyPocketInfo)ltPocket.get(i);
			out.print("<tr><td>" + Utilities.getDateValue(mpInfo.CreateDate, 16) + "</td><td>" + bw.getThroughWay(mpInfo) + "</td><td>" + Utilities.getValue(mpInfo.ReferenceNo)
				+ "</td><td>" + Utilities.getNumberFormat(mpInfo.Money, '$', 2) + "</td></tr>\n");
		}
		out.print("</table>\n" + bw.encodedHrefLink(bw.getCacheData("pagelinks")));
		if (bw.isPayOptionOn("paypal")) {
			String sInvoice = bw.getPreOrderNo();
%><h4>Buy credit with PayPal</h4>
<form method="post" action="https://www.paypal.com/cgi-bin/webscr"><input type="hidden" name="cmd" value="_xclick">
<input type="hidden" name="business" value="<%= Utilities.getValue(bw.getPaymentInfo("paypal").Options) %>"><input type="hidden" name="item_name" value="Credit">
<input type="hidden" name="invoice" value="<%= sInvoice %>"><input type="hidden" name="currency_code" value="USD">
<input type="hidden" name="notify_url" value="<%= bw.getCallbackUrl("notify") %>"><input type="hidden" name="return" value="<%= bw.getCallbackUrl("return") %>">
<input type="hidden" name="cancel_return" value="<%= bw.getCallbackUrl("cancel") %>">
Amount <input name="amount"> <input type="submit" value="Buy credit">
</form>
<%
		}
	}
%>
</body>
</html>
