<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The contact services of the contact-us page (ContactServiceBean) with the links its getActions builds
	ContactServiceBean bean = new ContactServiceBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The service was deleted." : message(ret.getInfoObject());
	}
	List ltService = bean.getAll(request, "contactservicelist.jsp?");
%><html><head><title>Contact services</title></head><body>
<p><a href="../index.jsp">Back office</a> | <a href="contactservice.jsp?action=Add">Add a service</a> | <a href="contactus.jsp">Contact us</a></p>
<p class="message"><%= sMessage %></p>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<table>
<tr><th>Name</th><th>Phone</th><th>E-mail</th><th>Active</th><th></th></tr>
<% for (int i = 0; ltService != null && i < ltService.size(); i++) {
	ContactServiceInfo info = (ContactServiceInfo)ltService.get(i); %>
<tr><td><%= info.Name %></td><td><%= Utilities.getValue(info.Phone) %></td><td><%= bean.getEmail(info) %></td><td><%= info.Active == 1 ? "Yes" : "No" %></td><td><%= bean.getActions(info) %></td></tr>
<% } %>
</table>
</body></html>
