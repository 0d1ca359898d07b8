<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// ship methods (ShipMethodBean): the list with its paging, add/edit form with the vendors, delete; the ship option of the store (updateOption)
	ShipMethodBean bean = new ShipMethodBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	ShipMethodInfo info = null;
	if ("Add".equalsIgnoreCase(sAction) || "Update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equalsIgnoreCase(sAction));
		sMessage = ret.isSuccess() ? "The ship method is saved." : message(ret.m_InfoObject);
		if (!ret.isSuccess())
			info = (ShipMethodInfo)ret.m_UpdateInfo;
	} else if ("edit".equalsIgnoreCase(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The ship method is deleted." : message(ret.m_InfoObject);
	} else if ("option".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.updateOption(request);
		sMessage = ret.isSuccess() ? "The ship option is saved." : message(ret.m_InfoObject);
	}
	List ltMethod = bean.getAll(request);
	ShipOptionInfo soInfo = bean.getShipOptionInfo(request);
	boolean bEdit = info != null && info.ShipID > 0;
	if (info == null)
		info = new ShipMethodInfo();
%><html><head><title>Ship methods</title></head><body>
<h2>Ship methods</h2>
<p class="message"><%= sMessage %></p>
<p><a href="shipzonelist.jsp">Ship zones</a> | <a href="taxlist.jsp">Tax rates</a> | <a href="shiporderlist.jsp">Orders to ship</a></p>
<table border="1"><tr><th>Name</th><th>Vendor</th><th>Description</th><th>Charge</th><th>Actions</th></tr>
<% for (int i = 0; ltMethod != null && i < ltMethod.size(); i++) {
	ShipMethodInfo smInfo = (ShipMethodInfo)ltMethod.get(i); %>
<tr><td><%= Utilities.getValue(smInfo.Name) %></td><td><%= Utilities.getValue(smInfo.Vendor) %></td><td><%= Utilities.getValue(smInfo.Description) %></td><td><%= smInfo.Charge %></td>
<td><a href="shiplist.jsp?action=edit&shipid=<%= smInfo.ShipID %>">Edit</a> | <a onClick="return confirm('Are you sure you want to delete this ship method?');" href="shiplist.jsp?action=delete&shipid=<%= smInfo.ShipID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= bEdit ? "Edit the ship method" : "Add a ship method" %></h3>
<form method="post" action="shiplist.jsp"><input type="hidden" name="action" value="<%= bEdit ? "Update" : "Add" %>">
<% if (bEdit) { %><input type="hidden" name="shipid" value="<%= info.ShipID %>"><% } %>
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Vendor <select name="vendor"><%= bean.getVendorList(info.Vendor) %></select><br>
Description <input name="description" value="<%= Utilities.getValue(info.Description) %>"><br>
Charge <input name="charge" value="<%= bEdit ? "" + info.Charge : "" %>"><br>
<input type="submit" value="Save"></form>
<h3>Ship option</h3>
<form method="post" action="shiplist.jsp"><input type="hidden" name="action" value="option">
<input type="radio" name="shipoption" value="1"<%= soInfo == null || soInfo.OptionFlag != 2 ? " checked" : "" %>> Using standard ship methods
<input type="radio" name="shipoption" value="2"<%= soInfo != null && soInfo.OptionFlag == 2 ? " checked" : "" %>> Calculated by location (ship zones)<br>
Default charge <input name="defaultcharge" value="<%= soInfo != null ? "" + soInfo.DefaultCharge : "" %>"> <input type="submit" value="Save"></form>
</body></html>
