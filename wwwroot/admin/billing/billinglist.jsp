<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The paying websites (DomainBillBean) with their billing links
	DomainBillBean bean = new DomainBillBean(session, 20);
	List ltDomain = bean.getAll(request);
%><html><head><title>Billing</title></head><body>
<table>
<tr><th>Website</th><th>Month charge</th><th>Setup</th><th>Actions</th></tr>
<% for (int i = 0; i < ltDomain.size(); i++) { DomainInfo info = (DomainInfo)ltDomain.get(i); %>
<tr><td><%= info.DomainName %></td><td><%= info.MonthCharge %></td><td><%= info.Setup %></td><td><%= bean.getActions(info) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
