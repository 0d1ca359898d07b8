<%@ include file="/WEB-INF/include/memberpage.jspf" %><%
	// the members of my site (RelationshipBean): add one by e-mail or edit one, approve an applicant, invite, remove, delete
	if (mbInfo == null) {
		response.sendRedirect("index.jsp?action=Load_Account");
		return;
	}
	RelationshipBean bean = RelationshipBean.getObject(session);
	String sAction = BasicBean.getRealAction(request);
	BasicBean.Result ret = null;
	MemberInfo info = null;	// the member of the form
	if ("Edit".equals(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("Add") || sAction.startsWith("Update")) {
		ret = bean.update(request, sAction);
		if (!ret.isSuccess() && sAction.startsWith("Update"))
			info = (MemberInfo)ret.getUpdateInfo();
	} else if ("Approve".equals(sAction))
		ret = bean.approve(request, null);
	else if ("Invite".equals(sAction))
		ret = bean.invite(request);
	else if ("Remove".equals(sAction))
		ret = bean.remove(request);
	else if ("Delete".equals(sAction))
		ret = bean.delete(request);
	List ltRow = bean.getAll(request, "relationshiplist.jsp?", mbInfo.MemberID);
	boolean bAdd = (info == null);
	if (bAdd)
		info = MemberInfo.getInstance(false);
%><html><head><title>The members of my site</title></head><body>
<p><a href="index.jsp">My site</a> | <a href="membership.jsp">Membership</a> | <a href="userlist.jsp">Find people</a> | <a href="memberuserlist.jsp">All people</a> | <a href="Messagelist.jsp">Messages</a></p>
<h3>The members of my site</h3>
<p class="message"><%= answer(ret) %></p>
<table>
<tr><th>Name</th><th>E-mail</th><th>Relationship</th><th>Since</th><th>Expires</th><th></th></tr>
<% for (int i = 0; ltRow != null && i < ltRow.size(); i++) {
	MemberInfo row = (MemberInfo)ltRow.get(i); %>
<tr><td><%= Utilities.getValue(row.FirstName) %> <%= Utilities.getValue(row.LastName) %></td><td><%= Utilities.getValue(row.EMail) %></td>
<td><%= relationName(row.m_RelationType) %></td><td><%= Utilities.getValue(row.m_ActionDate) %></td><td><%= Utilities.getValue(row.m_MemershipExpiredDate) %></td>
<td><a href="relationshiplist.jsp?action=Edit&memberid=<%= row.MemberID %>">Edit</a>
<% if (row.m_RelationType == 10 || row.m_RelationType == 12) { %>| <a href="relationshiplist.jsp?action=Approve&memberid=<%= row.MemberID %>">Approve</a><% } %>
| <a href="relationshiplist.jsp?action=Remove&memberid=<%= row.MemberID %>">Remove</a> | <a href="relationshiplist.jsp?action=Delete&memberid=<%= row.MemberID %>">Delete the account</a>
| <a href="Messagelist.jsp?action=New&receiverid=<%= row.MemberID %>">Message</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= bAdd ? "Add a member" : "Member " + Utilities.getValue(info.EMail) %></h3>
<form method="post" action="relationshiplist.jsp">
<input type="hidden" name="memberid" value="<%= info.MemberID %>">
E-mail <input name="email" value="<%= Utilities.getValue(info.EMail) %>"><br>
First name <input name="firstname" value="<%= Utilities.getValue(info.FirstName) %>"> Last name <input name="lastname" value="<%= Utilities.getValue(info.LastName) %>"><br>
<% if (bAdd) { %>Password <input type="password" name="password"> (a new account gets one made up when left empty)<br><% } %>
Membership expires (yyyy-mm-dd) <input name="msexpireddate" value="<%= Utilities.getValue(info.m_MemershipExpiredDate).length() >= 10 ? info.m_MemershipExpiredDate.substring(0, 10) : "" %>"><br>
<input type="checkbox" name="sendmail" value="1"> Send the mail to the member (a copy to me)<br>
<input type="submit" name="action" value="<%= bAdd ? "Add Member" : "Update Member" %>">
</form>
</body></html>
