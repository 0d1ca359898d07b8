<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A website of the provider (DomainBean): edit and update, setup of a signed-up website, a new one
	DomainBean bean = new DomainBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	DomainInfo info = null;
	if ("edit".equals(sAction))
		info = bean.get(request);
	else if ("Update".equals(sAction) || "Setup".equals(sAction) || "Add".equals(sAction)) {
		BasicBean.Result ret = "Setup".equals(sAction) ? bean.setup(request) : bean.update(request, "Add".equals(sAction));
		sMessage = ret.isSuccess() ? "The website is saved." : message(ret.m_InfoObject);
		info = (DomainInfo)ret.m_UpdateInfo;
	}
	if (info == null)
		info = DomainInfo.getInstance(true);
	List ltRole = bean.getAllRoles();
%><html><head><title>Website</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="domain.jsp">
Website <input name="domainname" value="<%= Utilities.getValue(info.DomainName) %>"><br>
E-mail domain <input name="emaildomain" value="<%= Utilities.getValue(info.EmailDomain) %>"><br>
Website path <input name="websitepath" value="<%= Utilities.getValue(info.WebsitePath) %>"><br>
Domain name provider <input name="provider" value="<%= Utilities.getValue(info.Provider) %>">
account <input name="account" value="<%= Utilities.getValue(info.Account) %>">
password <input name="passwd" value="<%= Utilities.getValue(info.Passwd) %>"><br>
Price plan <input name="priceplan" value="<%= info.PricePlan %>"><br>
Setup fee <input name="setupfee" value="<%= info.SetupFee %>"><br>
Month charge <input name="monthcharge" value="<%= info.MonthCharge %>"><br>
Trial <input name="testflag" value="<%= info.TestFlag %>"> expires <input name="expireddate" value="<%= Utilities.getValue(info.ExpiredDate) %>"><br>
Active <input name="active" value="<%= info.Active %>"><br>
Setup <input name="setup" value="<%= info.Setup %>"><br>
<% for (int i = 0; i < ltRole.size(); i++) { com.telvitra.weboffice.util.AccessRole.Role role = (com.telvitra.weboffice.util.AccessRole.Role)ltRole.get(i); %>
<input type="checkbox" name="cb_<%= role.sName.toLowerCase() %>" value="1" <%= bean.getCheckFlag(role.nFlag, info.RoleFlags) %>><%= role.sName %><br>
<% } %>
<% if (info.DomainID == -1) { %><input type="submit" name="action" value="Add"><% } else { %>
<input type="submit" name="action" value="Update"><% if (info.Setup == 0) { %> <input type="submit" name="action" value="Setup"><% } } %>
</form>
<p><a href="domainlist.jsp">Websites</a></p>
</body></html>
