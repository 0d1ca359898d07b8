<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// county tax rates (TaxRateBean): the list with its paging; a state's counties (countycode XX000 = statewide), the rate form (add/edit), delete
	TaxRateBean bean = new TaxRateBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	TaxRateInfo info = null;
	String sCountyCode = request.getParameter("countycode");
	if (sCountyCode == null && request.getParameter("state") != null)
		sCountyCode = request.getParameter("state").trim().toUpperCase() + "000";
	if ("Add".equalsIgnoreCase(sAction) || "Update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equalsIgnoreCase(sAction));
		sMessage = ret.isSuccess() ? "The tax rate is saved." : message(ret.m_InfoObject);
		info = (TaxRateInfo)ret.m_UpdateInfo;
	} else if ("edit".equalsIgnoreCase(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The tax rate is deleted." : message(ret.m_InfoObject);
	}
	if (info != null)
		sCountyCode = info.CountyCode;
	String sCounties = (sCountyCode != null && sCountyCode.length() >= 2) ? bean.getCounties(sCountyCode) : null;
	if (info == null && sCounties != null && request.getParameter("countycode") != null)
		info = bean.getInfoByCountyCode(request);
	List ltRate = bean.getAll(request);
%><html><head><title>Tax rates</title></head><body>
<h2>Tax rates</h2>
<p class="message"><%= sMessage %></p>
<p><a href="shiplist.jsp">Ship methods</a> | <a href="shipzonelist.jsp">Ship zones</a></p>
<table border="1"><tr><th>County code</th><th>County</th><th>State</th><th>Country</th><th>Rate (%)</th><th>Actions</th></tr>
<% for (int i = 0; ltRate != null && i < ltRate.size(); i++) {
	TaxRateInfo trInfo = (TaxRateInfo)ltRate.get(i); %>
<tr><td><%= Utilities.getValue(trInfo.CountyCode) %></td><td><%= Utilities.getValue(trInfo.County) %></td><td><%= Utilities.getValue(trInfo.State) %></td><td><%= Utilities.getValue(trInfo.Country) %></td><td><%= trInfo.Rate %></td>
<td><a href="taxlist.jsp?action=edit&rateid=<%= trInfo.RateID %>">Edit</a> | <a onClick="return confirm('Are you sure you want to delete this tax rate?');" href="taxlist.jsp?action=delete&rateid=<%= trInfo.RateID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<form method="get" action="taxlist.jsp">State <input name="state" size="2" maxlength="2"> <input type="submit" value="Show its counties"></form>
<% if (sCounties != null) { %>
<form method="get" action="taxlist.jsp">County <select name="countycode"><%= sCounties %></select> <input type="submit" value="Choose"></form>
<% } if (info != null) { boolean bEdit = info.RateID > 0; %>
<h3><%= bEdit ? "Edit the rate of " : "Add the rate of " %><%= Utilities.getValue(info.County) %> (<%= Utilities.getValue(info.CountyCode) %>)</h3>
<form method="post" action="taxlist.jsp"><input type="hidden" name="action" value="<%= bEdit ? "Update" : "Add" %>">
<% if (bEdit) { %><input type="hidden" name="rateid" value="<%= info.RateID %>"><% } %>
<input type="hidden" name="countycode" value="<%= Utilities.getValue(info.CountyCode) %>">
County <input name="county" value="<%= Utilities.getValue(info.County) %>">
State <input name="state" value="<%= Utilities.getValue(info.State, sCountyCode.substring(0, 2)) %>">
Country <input name="country" value="<%= Utilities.getValue(info.Country) %>">
Rate (%) <input name="rate" value="<%= bEdit ? "" + info.Rate : "" %>"> <input type="submit" value="Save"></form>
<% } %>
</body></html>
