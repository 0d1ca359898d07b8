<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The site's e-mail boxes and forwards (EmailBoxBean); a deleted box's shell job goes to jobs/ with execte-job=no
	EmailBoxBean bean = new EmailBoxBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The e-mail box was deleted." : message(ret.getInfoObject());
	}
	List ltBox = bean.getAll(request, "emailboxlist.jsp?");
%><html><head><title>E-mail boxes</title></head><body>
<p><a href="../index.jsp">Back office</a> | <a href="emailbox.jsp?action=add">Add an e-mail box</a> | <a href="emailbox.jsp?action=mybox">My e-mail box</a></p>
<p class="message"><%= sMessage %></p>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<table>
<tr><th>E-mail</th><th>Owner</th><th>Forward to</th><th>Type</th><th>Active</th><th></th></tr>
<% for (int i = 0; ltBox != null && i < ltBox.size(); i++) {
	EmailBoxInfo info = (EmailBoxInfo)ltBox.get(i); %>
<tr><td><%= info.Name %>@<%= bean.getEmailDomain() %></td><td><%= bean.getOwnerName(info) %></td><td><%= bean.getForwardList(info) %></td>
<td><%= info.Type == 1 ? "Mailbox" : "Forward only" %></td><td><%= info.Active == 1 ? "Yes" : "No" %></td>
<td><a href="emailbox.jsp?action=edit&emailid=<%= info.EmailID %>">Edit</a> | <a onClick="return confirm('Are you sure you want to delete it?');" href="emailboxlist.jsp?action=delete&emailid=<%= info.EmailID %>">Delete</a></td></tr>
<% } %>
</table>
</body></html>
