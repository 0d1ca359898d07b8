<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the coupons of a group (CouponBean, action=list&incid=&groupname=) with their paging; a coupon not delivered nor used links to ../util/email.jsp
	CouponBean bean = new CouponBean(session, 20);
	List ltCoupon = bean.getAll(request);
	String sUrl = "../coupon/couponlist.jsp?action=list&incid=" + request.getParameter("incid") + "&groupname=" + request.getParameter("groupname");
%><html><head><title>Coupons</title></head><body>
<h2>Coupons of <%= Utilities.getValue(request.getParameter("groupname")) %></h2>
<p><a href="grouplist.jsp">Coupon groups</a></p>
<table border="1"><tr><th>Coupon</th><th>Delivered to</th><th>Used by</th><th>Used</th><th>Uses allowed</th></tr>
<% for (int i = 0; ltCoupon != null && i < ltCoupon.size(); i++) {
	CouponInfo info = (CouponInfo)ltCoupon.get(i); %>
<tr><td><%= bean.getEmailLink(info, sUrl) %></td><td><%= Utilities.getValue(info.DeliverTo) %></td><td><%= Utilities.getValue(info.UsedBy) %></td><td><%= info.UsedCount %></td><td><%= info.MaxCount %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
