<%@ include file="/WEB-INF/include/memberpage.jspf" %><%
	// find people who are not members of my site yet (UserSearchBean) and invite them
	if (mbInfo == null) {
		response.sendRedirect("index.jsp?action=Load_Account");
		return;
	}
	UserSearchBean bean = UserSearchBean.getObject(session);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	if ("Search".equals(sAction))
		sMessage = bean.searchUsers(request, mbInfo) + " found.";
	else if ("Invite".equals(sAction)) {
		BasicBean.Result ret = bean.invite(request);
		sMessage = ret.isSuccess() ? Utilities.getValue((String)ret.getUpdateInfo()) + " is invited to be a member of your site." : answer(ret);
	}
	List ltRow = bean.getAll(request, "userlist.jsp?");
%><html><head><title>Find people</title></head><body>
<p><a href="index.jsp">My site</a> | <a href="relationshiplist.jsp">The members of my site</a> | <a href="memberuserlist.jsp">All people</a></p>
<h3>Find people</h3>
<form method="post" action="userlist.jsp"><input type="hidden" name="action" value="Search">
First name <input name="firstname"> Last name <input name="lastname"> E-mail <input name="email"> <input type="submit" value="Search">
</form>
<p class="message"><%= sMessage %></p>
<table>
<% for (int i = 0; ltRow != null && i < ltRow.size(); i++) {
	MemberInfo row = (MemberInfo)ltRow.get(i);
	String sName = Utilities.getValue(row.FirstName) + " " + Utilities.getValue(row.LastName); %>
<tr><td><%= sName %></td><td><%= Utilities.getValue(row.EMail) %></td>
<td><a href="userlist.jsp?action=Invite&memberid=<%= row.MemberID %>&name=<%= java.net.URLEncoder.encode(sName, "UTF-8") %>">Invite</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
