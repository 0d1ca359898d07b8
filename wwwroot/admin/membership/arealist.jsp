<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the members-only areas: folders under the site's memberarea/ (MemberAreaBean)
	MemberAreaBean bean = new MemberAreaBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	MemberAreaInfo info = null;
	BasicBean.Result ret = null;
	if ("Add Area".equals(sAction))
		ret = bean.update(request, true);
	else if ("Update Area".equals(sAction)) {
		bean.get(request);
		ret = bean.update(request, false);
	} else if ("delete".equals(sAction))
		ret = bean.delete(request);
	else if ("Edit".equals(sAction))
		info = bean.get(request);
	if (ret != null)
		sMessage = ret.isSuccess() ? "The area list is updated." : message(ret.getInfoObject());
	List ltArea = bean.getAll(request);
%><html><head><title>Member areas</title></head><body>
<h2>Member areas</h2>
<p><a href="memberlist.jsp">Members</a> | <a href="planlist.jsp">Plans</a></p>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>Area</th><th>Address</th><th>Created</th><th></th></tr>
<% for (int i = 0; ltArea != null && i < ltArea.size(); i++) {
	MemberAreaInfo area = (MemberAreaInfo)ltArea.get(i); %>
<tr><td><%= Utilities.getValue(area.Name) %></td><td><%= request.getContextPath() %>/memberarea/<%= Utilities.getValue(area.Name) %>/</td><td><%= Utilities.getValue(area.CreateDate) %></td><td><a href="arealist.jsp?action=Edit&areaid=<%= area.AreaID %>">Edit</a> | <a href="arealist.jsp?action=delete&areaid=<%= area.AreaID %>">Delete</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (info != null) { %>
<form method="post" action="arealist.jsp"><input type="hidden" name="areaid" value="<%= info.AreaID %>">
Area <input name="name" value="<%= Utilities.getValue(info.Name) %>"> <input type="submit" name="action" value="Update Area">
</form>
<% } %>
<form method="post" action="arealist.jsp">
New area <input name="name"> <input type="submit" name="action" value="Add Area">
</form>
</body></html>
