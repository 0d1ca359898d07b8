<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%!
	// The inputs of a plan: off, limit (over), applyto (0 all products, a product id, -(100+category id)), expireddate (mm/dd/yyyy)
	static String plan(String sNo, Object off, Object limit, Object applyTo, String sExpiredDate) {
		return "Off <input name=\"off" + sNo + "\" value=\"" + off + "\" size=\"6\"> over <input name=\"limit" + sNo + "\" value=\"" + limit + "\" size=\"6\">"
			+ " apply to <input name=\"applyto" + sNo + "\" value=\"" + applyTo + "\" size=\"6\"> expires <input name=\"expireddate" + sNo + "\" value=\"" + ((sExpiredDate == null) ? "" : sExpiredDate) + "\" size=\"10\">";
	}
%><%
	// incentives (IncentiveBean): free shipping, discount rule, member shopping and the coupon groups' plans (update); add, edit and delete a coupon group with its generated codes
	IncentiveBean bean = new IncentiveBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	IncentiveInfo groupInfo = null;
	if ("update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, false);
		sMessage = ret.isSuccess() ? "The incentive plans are saved." : message(ret.m_InfoObject);
	} else if ("addgroup".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.addGroup(request, true);
		sMessage = ret.isSuccess() ? "The coupon group and its coupons are made." : message(ret.m_InfoObject);
	} else if ("edit".equalsIgnoreCase(sAction))
		groupInfo = bean.get(request);
	else if ("updategroup".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.updateGroup(request);
		sMessage = ret.isSuccess() ? "The coupon group is saved." : message(ret.m_InfoObject);
	} else if ("delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The coupon group and its coupons are deleted." : message(ret.m_InfoObject);
	}
	List ltGroup = bean.getCouponGroupList(request);
	IncentiveInfo memberInfo = bean.getIncentiveInfo("Member Shopping");
%><html><head><title>Coupons and incentives</title></head><body>
<h2>Coupons and incentives</h2>
<p class="message"><%= sMessage %></p>
<form method="post" action="grouplist.jsp"><input type="hidden" name="action" value="update">
<h3>Free shipping</h3><%= plan("1", Utilities.getValue(bean.getPlanValue("Free Shipping", "Off")), Utilities.getValue(bean.getPlanValue("Free Shipping", "OverLimit")), Utilities.getValue(bean.getPlanValue("Free Shipping", "ApplyTo")), bean.getPlanValue("Free Shipping", "ExpiredDate")) %>
<h3>Discount</h3><%= plan("2", Utilities.getValue(bean.getPlanValue("Rule1", "Off")), Utilities.getValue(bean.getPlanValue("Rule1", "OverLimit")), Utilities.getValue(bean.getPlanValue("Rule1", "ApplyTo")), bean.getPlanValue("Rule1", "ExpiredDate")) %>
<% if (memberInfo != null) { %><h3>Member shopping</h3>Off <input name="memberoff" value="<%= memberInfo.Off %>" size="6"> base price <input name="memberbaseprice" value="<%= memberInfo.OverLimit %>" size="6"> apply to <input name="memberapplyto" value="<%= memberInfo.ApplyToID %>" size="6"><% } %>
<h3>Coupon groups</h3>
<table border="1"><tr><th>Group</th><th>Coupons</th><th>Auto-delivery</th><th>Plan</th><th>Actions</th></tr>
<% for (int i = 0; ltGroup != null && i < ltGroup.size(); i++) {
	IncentiveInfo info = (IncentiveInfo)ltGroup.get(i); %>
<tr><td><a href="couponlist.jsp?action=list&incid=<%= info.IncID %>&groupname=<%= Utilities.getUrlEncode(Utilities.getValue(info.Name)) %>"><%= Utilities.getValue(info.Name) %></a></td><td><%= info.Count %></td><td><%= bean.getAutoDeliver(info.AutoDelivery) %></td>
<td><%= plan("" + (3 + i), "" + info.Off, "" + info.OverLimit, "" + info.ApplyToID, info.ExpiredDate) %></td>
<td><a href="grouplist.jsp?action=edit&incid=<%= info.IncID %>">Edit</a> | <a onClick="return confirm('Are you sure you want to delete this group and its coupons?');" href="grouplist.jsp?action=delete&incid=<%= info.IncID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<input type="submit" value="Save the plans"></form>
<% if (groupInfo != null) { %>
<h3>Edit the coupon group</h3>
<form method="post" action="grouplist.jsp"><input type="hidden" name="action" value="updategroup">
Name <input name="name" value="<%= Utilities.getValue(groupInfo.Name) %>"><br>
Auto-delivery <select name="autodelivery"><% for (int n = 0; n <= 3; n++) { %><option value="<%= n %>"<%= groupInfo.AutoDelivery == n ? " selected" : "" %>><%= bean.getAutoDeliver(n) %></option><% } %></select><br>
Uses of a coupon <input name="maxcount" value="<%= bean.getMaxCount(groupInfo) %>"><br>
Description (mail text, $coupon-string$ is the code)<br><textarea name="description" rows="4" cols="60"><%= Utilities.getValue(groupInfo.Description) %></textarea><br>
<input type="submit" value="Save"></form>
<% } %>
<h3>Add a coupon group</h3>
<form method="post" action="grouplist.jsp"><input type="hidden" name="action" value="addgroup">
Name <input name="name"><br>
Coupons <input name="count" value="10"> code prefix <input name="prefix" maxlength="<%= IncentiveBean.MAXLENGTH_PREFIX %>"> random characters <input name="nolength" value="<%= IncentiveBean.MAXLENGTH_NO %>"> uses of a coupon <input name="maxcount" value="1"><br>
Auto-delivery <select name="autodelivery"><% for (int n = 0; n <= 3; n++) { %><option value="<%= n %>"><%= bean.getAutoDeliver(n) %></option><% } %></select><br>
Description (mail text, $coupon-string$ is the code)<br><textarea name="description" rows="4" cols="60"></textarea><br>
<input type="submit" value="Add"></form>
</body></html>
