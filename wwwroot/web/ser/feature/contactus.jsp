<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// the contact-us page of a member's site (WebPageBean.getDislayLink, type 14): the contact and the services (ContactUsBean)
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website is not available.");
		return;
	}
	ContactUsBean bean = new ContactUsBean(session, 20, true);
	ContactUsInfo info = bean.getContactUs(Utilities.getInt(request.getParameter("mid"), 0));
	List ltService = bean.getServiceList();
%><html><head><title>Contact us</title></head><body>
<h3><%= Utilities.getValue(info.CompanyName) %></h3>
<p><%= Utilities.getValue(info.Address) %> <%= Utilities.getValue(info.City) %> <%= Utilities.getValue(info.State) %> <%= Utilities.getValue(info.ZipCode) %> <%= Utilities.getValue(info.Country) %><br>
Phone <%= Utilities.getValue(info.Phone) %> Fax <%= Utilities.getValue(info.Fax) %> E-mail <%= Utilities.getValue(info.Email) %></p>
<table>
<% for (int i = 0; ltService != null && i < ltService.size(); i++) {
	ContactServiceInfo csInfo = (ContactServiceInfo)ltService.get(i); %>
<tr><td><%= Utilities.getValue(csInfo.Name) %></td><td><%= Utilities.getValue(csInfo.Phone) %></td><td><%= bean.getEmailLink(csInfo) %></td></tr>
<% } %>
</table>
</body></html>
