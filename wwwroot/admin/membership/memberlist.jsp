<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// members of the members-only area: list, search, delete (MemberBean)
	MemberBean bean = new MemberBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The member is deleted." : message(ret.getInfoObject());
		bean.getAll(request);
	} else if ("Search".equals(sAction))
		bean.getSearchList(request);
	else if (request.getParameter("page") == null && request.getParameter("sortfield") == null)
		bean.getAll(request);
	List ltMember = bean.getPageList(request);
%><html><head><title>Members</title></head><body>
<h2>Members</h2>
<p><a href="member.jsp?action=Add">Add a member</a> | <a href="planlist.jsp">Plans</a> | <a href="arealist.jsp">Member areas</a> | <a href="settings.jsp">Login and thank-you settings</a> | <a href="member2list.jsp">Member registrations</a></p>
<form method="post" action="memberlist.jsp">
E-mail <input name="email"> First name <input name="firstname"> Last name <input name="lastname">
<input type="submit" name="action" value="Search">
</form>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>E-mail</th><th>Name</th><th>Type</th><th>Expires</th><th>Created</th><th></th></tr>
<% for (int i = 0; ltMember != null && i < ltMember.size(); i++) {
	MemberInfo info = (MemberInfo)ltMember.get(i); %>
<tr><td><%= Utilities.getValue(info.EMail) %></td><td><%= Utilities.getValue(info.FirstName) %> <%= Utilities.getValue(info.LastName) %></td><td><%= info.Type %></td><td><%= Utilities.getValue(info.ExpiredDate) %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><%= bean.getActions(info) %></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
