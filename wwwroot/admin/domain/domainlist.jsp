<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The provider's websites (DomainBean): backup, delete where the code offers it, the free websites of datafiles/freesites.txt
	DomainBean bean = new DomainBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	if ("Backup".equals(sAction))
		sMessage = message(bean.backup(request).m_InfoObject);
	else if ("Delete".equals(sAction)) {
		sMessage = message(bean.delete(request, null).m_InfoObject);
		bean.removeListCache();
	} else if ("Create Free Websites".equals(sAction)) {
		sMessage = bean.createFreeWebsites() + " free websites are created.";
		bean.removeListCache();
	}
	List ltDomain = bean.getAll(request);
%><html><head><title>Websites</title></head><body>
<p class="message"><%= sMessage %></p>
<p><a href="domain.jsp?action=new">New website</a> | <a href="domainlist.jsp?action=Create Free Websites">Create free websites</a> | <a href="domainlist.jsp?action=Backup&Target=manager">Backup the manager domain</a></p>
<table>
<tr><th>Website</th><th>Plan</th><th>Active</th><th>Setup</th><th>Trial</th><th>Expires</th><th>Actions</th></tr>
<% for (int i = 0; i < ltDomain.size(); i++) { DomainInfo info = (DomainInfo)ltDomain.get(i); %>
<tr><td><%= info.DomainName %></td><td><%= info.PricePlan %></td><td><%= info.Active %></td><td><%= info.Setup %></td><td><%= info.TestFlag %></td><td><%= Utilities.getValue(info.ExpiredDate) %></td><td><%= bean.getActions(info) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
