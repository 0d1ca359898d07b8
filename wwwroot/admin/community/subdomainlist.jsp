<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// The sub domains of Omniserve's members (CommunitySubdomainBean): check a name, submit it, the home of a paid one, edit, delete
	CommunitySubdomainBean bean = new CommunitySubdomainBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	Object info = null;
	if ("Check".equals(sAction))
		sMessage = "The name " + request.getParameter("name") + ": " + bean.getPayStatus(bean.checkDomain(request)) + " (" + bean.checkDomain(request) + ")";
	else if ("Submit".equals(sAction)) {
		BasicBean.Result ret = bean.submitNow(request);
		sMessage = ret.isSuccess() ? "The sub domain is submitted: " + bean.getPayStatus(((CommunitySubdomainInfo)ret.m_UpdateInfo).PayStatus) : message(ret.m_InfoObject);
	} else if ("Home".equals(sAction)) {
		BasicBean.Result ret = bean.getHomeUrl(request.getParameter("domain"));
		sMessage = ret.isSuccess() ? "The home page: " + ret.m_UpdateInfo : "The sub domain is not paid.";
	} else if ("edit".equals(sAction))
		info = bean.get(request);
	else if ("Save".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, false);
		sMessage = ret.isSuccess() ? "It is saved." : message(ret.m_InfoObject);
	} else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "It is deleted." : message(ret.m_InfoObject);
	}
	List ltRow = bean.getAll(request, "subdomainlist.jsp?");
%><html><head><title>Sub domains</title></head><body>
<p class="message"><%= sMessage %></p>
<% if (info != null) { %><form method="post" action="subdomainlist.jsp">
<%= inputs(info) %>
<input type="submit" name="action" value="Save">
</form><% } %>
<form method="post" action="subdomainlist.jsp">
Name <input name="name"> Member <input name="userid"> E-mail <input name="email"> CName <input name="cname">
<input type="submit" name="action" value="Check"> <input type="submit" name="action" value="Submit">
</form>
<form method="post" action="subdomainlist.jsp">
Domain <input name="domain"> <input type="submit" name="action" value="Home">
</form>
<table>
<% for (int i = 0; i < ltRow.size(); i++) { CommunitySubdomainInfo sub = (CommunitySubdomainInfo)ltRow.get(i); %><%= row(sub, bean.getPayStatus(sub.PayStatus)
	+ " | <a href='subdomainlist.jsp?action=edit&subid=" + sub.SubID + "'>Edit</a> | <a href='subdomainlist.jsp?action=delete&subid=" + sub.SubID + "'>Delete</a>") %>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<p><a href="userlist.jsp">Members</a></p>
</body></html>
