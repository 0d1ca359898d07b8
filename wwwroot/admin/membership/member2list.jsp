<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the member registrations (Member2Bean): list and delete
	Member2Bean bean = new Member2Bean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The registration is deleted." : message(ret.getInfoObject());
	}
	List ltMember = (request.getParameter("page") == null && request.getParameter("sortfield") == null) ? bean.getAll(request) : bean.getPageList(request);
%><html><head><title>Member registrations</title></head><body>
<h2>Member registrations</h2>
<p><a href="memberlist.jsp">Members</a> | <a href="member2.jsp?action=Add">Add a registration</a></p>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>E-mail</th><th>Name</th><th>Member type</th><th>Company</th><th>Created</th><th></th></tr>
<% for (int i = 0; ltMember != null && i < ltMember.size(); i++) {
	Member2Info info = (Member2Info)ltMember.get(i); %>
<tr><td><%= Utilities.getValue(info.EMail) %></td><td><%= Utilities.getValue(info.FirstName) %> <%= Utilities.getValue(info.LastName) %></td><td><%= Utilities.getValue(info.MemberType) %></td><td><%= Utilities.getValue(info.Company) %></td><td><%= Utilities.getValue(info.CreateDate) %></td><td><%= bean.getActions(info) %></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
