<%@ include file="/WEB-INF/include/memberpage.jspf" %><%
	// all the people of the member sites (MemberUserBean), to invite, approve or remove as members of my site
	if (mbInfo == null) {
		response.sendRedirect("index.jsp?action=Load_Account");
		return;
	}
	MemberUserBean bean = MemberUserBean.getObject(session);
	RelationshipBean relation = RelationshipBean.getObject(session);
	String sAction = BasicBean.getRealAction(request);
	BasicBean.Result ret = null;
	if ("Invite".equals(sAction))
		ret = bean.invite(request);
	else if ("Approve".equals(sAction))
		ret = bean.approve(request, null);
	else if ("Remove".equals(sAction))
		ret = bean.remove(request);
	List ltRow = bean.getAll(request, "memberuserlist.jsp?", mbInfo.MemberID);
%><html><head><title>All people</title></head><body>
<p><a href="index.jsp">My site</a> | <a href="relationshiplist.jsp">The members of my site</a> | <a href="userlist.jsp">Find people</a></p>
<h3>All people</h3>
<p class="message"><%= answer(ret) %></p>
<table>
<tr><th>Name</th><th>E-mail</th><th>Joined</th><th>Relationship</th><th></th></tr>
<% for (int i = 0; ltRow != null && i < ltRow.size(); i++) {
	MemberInfo row = (MemberInfo)ltRow.get(i);
	RelationshipInfo rsInfo = relation.getRelationship(row.MemberID); %>
<tr><td><%= Utilities.getValue(row.FirstName) %> <%= Utilities.getValue(row.LastName) %></td><td><%= Utilities.getValue(row.EMail) %></td><td><%= Utilities.getValue(row.CreateDate) %></td>
<td><%= relationName((rsInfo != null) ? rsInfo.Type : 0) %></td>
<td><% if (row.MemberID != mbInfo.MemberID) { %><% if (rsInfo == null) { %><a href="memberuserlist.jsp?action=Invite&memberid=<%= row.MemberID %>">Invite</a>
<% } else { %><% if (rsInfo.Type == 10 || rsInfo.Type == 12) { %><a href="memberuserlist.jsp?action=Approve&memberid=<%= row.MemberID %>">Approve</a> | <% } %>
<a href="memberuserlist.jsp?action=Remove&memberid=<%= row.MemberID %>">Remove</a><% } %> | <a href="Messagelist.jsp?action=New&receiverid=<%= row.MemberID %>">Message</a><% } %></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
