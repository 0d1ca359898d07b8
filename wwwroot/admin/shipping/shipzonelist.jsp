<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// ship zones (ShipZoneBean): the list with its paging, add/edit form, delete
	ShipZoneBean bean = new ShipZoneBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	ShipZoneInfo info = null;
	if ("Add".equalsIgnoreCase(sAction) || "Update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equalsIgnoreCase(sAction));
		sMessage = ret.isSuccess() ? "The ship zone is saved." : message(ret.m_InfoObject);
		if (!ret.isSuccess())
			info = (ShipZoneInfo)ret.m_UpdateInfo;
	} else if ("edit".equalsIgnoreCase(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The ship zone is deleted." : message(ret.m_InfoObject);
	}
	List ltZone = bean.getAll(request);
	boolean bEdit = info != null && info.ZoneID > 0;
	if (info == null)
		info = new ShipZoneInfo();
%><html><head><title>Ship zones</title></head><body>
<h2>Ship zones</h2>
<p class="message"><%= sMessage %></p>
<p><a href="shiplist.jsp">Ship methods</a> | <a href="taxlist.jsp">Tax rates</a></p>
<table border="1"><tr><th>Name</th><th>Zip codes (first 3 digits)</th><th>Fees</th><th>Charge</th><th>Increase</th><th>Actions</th></tr>
<% for (int i = 0; ltZone != null && i < ltZone.size(); i++) {
	ShipZoneInfo szInfo = (ShipZoneInfo)ltZone.get(i); %>
<tr><td><%= Utilities.getValue(szInfo.Name) %></td><td><%= Utilities.getValue(szInfo.CoverZips) %></td><td><%= Utilities.getValue(szInfo.Fees) %></td><td><%= szInfo.Charge %></td><td><%= szInfo.IncFee %></td>
<td><a href="shipzonelist.jsp?action=edit&zoneid=<%= szInfo.ZoneID %>">Edit</a> | <a onClick="return confirm('Are you sure you want to delete this ship zone?');" href="shipzonelist.jsp?action=delete&zoneid=<%= szInfo.ZoneID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= bEdit ? "Edit the ship zone" : "Add a ship zone" %></h3>
<form method="post" action="shipzonelist.jsp"><input type="hidden" name="action" value="<%= bEdit ? "Update" : "Add" %>">
<% if (bEdit) { %><input type="hidden" name="zoneid" value="<%= info.ZoneID %>"><% } %>
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Zip codes <input name="coverzips" value="<%= Utilities.getValue(info.CoverZips) %>"> (e.g. 900-935,961)<br>
Fees <input name="fees" value="<%= Utilities.getValue(info.Fees) %>"> (one per item count, e.g. 5,8,10; by weight e.g. 5(0-1],8(1-5])<br>
Charge <input name="charge" value="<%= bEdit ? "" + info.Charge : "" %>"><br>
Increase flag <input name="incflag" value="<%= bEdit ? "" + info.IncFlag : "" %>"> fee <input name="incfee" value="<%= bEdit ? "" + info.IncFee : "" %>"> delta <input name="incdelta" value="<%= bEdit ? "" + info.IncDelta : "" %>"><br>
<input type="submit" value="Save"></form>
</body></html>
