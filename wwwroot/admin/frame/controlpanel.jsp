<%@ page contentType="text/html; charset=UTF-8" %><%
	// The back-office functions, separated by <!!>, as ControlPanelBean.getAccessBookList reads them (action=getcontent); links from /admin/
	String[][] arFunctions = {
		{"user/userlist.jsp", "Staff users"}, {"user/myinfo.jsp", "My information"}, {"mailbox/emailboxlist.jsp", "Mailboxes"},
		{"config/company.jsp", "Company profile"}, {"config/config.jsp", "Store look"}, {"config/content.jsp?name=HomePageID&title=Home+Page", "Home page"},
		{"site/linkpagelist.jsp", "Custom pages"}, {"site/verticalpanellist.jsp", "Side panels"}, {"site/contactservicelist.jsp", "Contact services"}, {"site/contactus.jsp", "Contact us"},
		{"product/productlist.jsp", "Products"}, {"product/categorylist.jsp", "Categories"}, {"product/memberpricelist.jsp", "Customer prices"},
		{"customer/customerlist.jsp", "Customers"}, {"customer/moneypocketlist.jsp", "Credit pocket"}, {"order/orderlist.jsp", "Orders"},
		{"shipping/shiplist.jsp", "Shipping methods"}, {"shipping/shipzonelist.jsp", "Ship zones"}, {"shipping/taxlist.jsp", "Tax rates"}, {"shipping/shiporderlist.jsp", "Ship orders"},
		{"payment/payment.jsp", "Payment methods"}, {"coupon/grouplist.jsp", "Coupons and incentives"},
		{"report/salereportlist.jsp", "Sale report"}, {"report/websitelist.jsp", "Website statistics"}, {"statistics/onlinelist.jsp", "Online sessions"}, {"report/statisticslist.jsp", "Member statistics"},
		{"book/booklist.jsp", "Books"}, {"feedback/feedbacklist.jsp", "Feedback"}, {"forum/registerlist.jsp", "Forum registrations"}, {"seo/searchpagelist.jsp", "Keyword pages"},
		{"email/email.jsp", "E-mail"}, {"newsletter/newsletterlist.jsp", "Newsletter"}, {"autoresponse/autoresponselist.jsp", "Auto-responder"},
		{"ads/addlist.jsp", "Advertising"}, {"livechat/tablelist.jsp", "Live chat"},
		{"membership/memberlist.jsp", "Members"}, {"exam/sectionlist.jsp", "Exams"}, {"apollogen/requisitionlist.jsp", "Requisitions"},
		{"domain/domainlist.jsp", "Websites"}, {"billing/billinglist.jsp", "Billing"}, {"community/userlist.jsp", "Community hosting"}};
	for (int i = 0; i < arFunctions.length; i++)
		out.print((i > 0 ? "<!!>" : "") + "<a href=\"" + arFunctions[i][0] + "\">" + arFunctions[i][1] + "</a>");
%>
