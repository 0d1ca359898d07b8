<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// member plans and the member areas each plan opens (MemberPlanBean)
	MemberPlanBean bean = new MemberPlanBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	MemberPlanInfo info = null;
	BasicBean.Result ret = null;
	if ("Add Plan".equals(sAction))
		ret = bean.update(request, true);
	else if ("Update Plan".equals(sAction)) {
		bean.get(request);
		ret = bean.update(request, false);
	} else if ("delete".equals(sAction))
		ret = bean.delete(request);
	else if ("Add Areas".equals(sAction) || "Remove Areas".equals(sAction))
		info = bean.updateSelection(request, "Add Areas".equals(sAction));
	else if ("Edit".equals(sAction) || "Areas".equals(sAction))
		info = bean.get(request);
	if (ret != null)
		sMessage = ret.isSuccess() ? "The plan list is updated." : message(ret.getInfoObject());
	List ltPlan = bean.getAll(request);
%><html><head><title>Member plans</title></head><body>
<h2>Member plans</h2>
<p><a href="memberlist.jsp">Members</a> | <a href="arealist.jsp">Member areas</a></p>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>Plan</th><th>Created</th><th></th></tr>
<% for (int i = 0; ltPlan != null && i < ltPlan.size(); i++) {
	MemberPlanInfo plan = (MemberPlanInfo)ltPlan.get(i); %>
<tr><td><%= Utilities.getValue(plan.Name) %></td><td><%= Utilities.getValue(plan.CreateDate) %></td><td><a href="planlist.jsp?action=Edit&planid=<%= plan.PlanID %>">Edit</a> | <a href="planlist.jsp?action=Areas&planid=<%= plan.PlanID %>">Areas</a> | <a href="planlist.jsp?action=delete&planid=<%= plan.PlanID %>">Delete</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (info != null && "Edit".equals(sAction)) { %>
<form method="post" action="planlist.jsp"><input type="hidden" name="planid" value="<%= info.PlanID %>">
Plan <input name="name" value="<%= Utilities.getValue(info.Name) %>"> <input type="submit" name="action" value="Update Plan">
</form>
<% } else if (info != null) { %>
<h3>Areas of the plan <%= Utilities.getValue(info.Name) %></h3>
<form method="post" action="planlist.jsp"><input type="hidden" name="planid" value="<%= info.PlanID %>">
Opened <select name="selection" multiple><%= bean.getAreaList(info.PlanID, true) %></select> <input type="submit" name="action" value="Remove Areas"><br>
Not opened <select name="available" multiple><%= bean.getAreaList(info.PlanID, false) %></select> <input type="submit" name="action" value="Add Areas">
</form>
<% } %>
<form method="post" action="planlist.jsp">
New plan <input name="name"> <input type="submit" name="action" value="Add Plan">
</form>
</body></html>
