<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The page after sign-in: the trial banner, the webmail link and the control panel's functions
	LoginBean loginBean = new LoginBean(session);
	List ltFunctions = new ControlPanelBean(session).getAccessBookList(request);
%><html><head><title>Back office</title></head><body>
<p class="trial"><%= loginBean.getTestDriveMessage(loginBean.getDomainName()) %></p>
<p><a href="<%= loginBean.emailbox(request) %>">Webmail</a> | <a href="login.jsp?action=logout">Sign out</a></p>
<ul>
<% for (int i = 0; ltFunctions != null && i < ltFunctions.size(); i++) { %><li><%= ltFunctions.get(i) %></li>
<% } %></ul>
</body></html>
