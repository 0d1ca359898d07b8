<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The contact-us page of the site (ContactUsBean: the company's address by default, its map image and the contact services)
	ContactUsBean bean = new ContactUsBean(session, 20, false);
	String sMessage = "";
	ContactUsInfo info = bean.getContactUs();
	if (bean.isMultiPartForm(request)) {
		BasicBean.Result ret = bean.update(request);
		sMessage = ret.isSuccess() ? "The contact-us page was saved." : message(ret.getInfoObject());
		if (ret.isSuccess())
			info = (ContactUsInfo)ret.getUpdateInfo();
	}
	String sMap = bean.getImageTag(info, 400, 300);
%><html><head><title>Contact us</title></head><body>
<p><a href="../index.jsp">Back office</a> | <a href="contactservicelist.jsp">Contact services</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="contactus.jsp" enctype="multipart/form-data">
<input type="hidden" name="contactid" value="<%= info.ContactID %>">
Company <input name="companyname" value="<%= Utilities.getValue(info.CompanyName) %>"><br>
Description <textarea name="companydesc"><%= Utilities.getValue(info.CompanyDesc) %></textarea><br>
Address <input name="address" value="<%= Utilities.getValue(info.Address) %>"><br>
City <input name="city" value="<%= Utilities.getValue(info.City) %>"><br>
State <input name="state" value="<%= Utilities.getValue(info.State) %>"><br>
Zip code <input name="zipcode" value="<%= Utilities.getValue(info.ZipCode) %>"><br>
Country <input name="country" value="<%= Utilities.getValue(info.Country) %>"><br>
Phone <input name="phone" value="<%= Utilities.getValue(info.Phone) %>"><br>
Fax <input name="fax" value="<%= Utilities.getValue(info.Fax) %>"><br>
E-mail <input name="email" value="<%= Utilities.getValue(info.Email) %>"><br>
Link to <input name="linkto" value="<%= Utilities.getValue(info.LinkTo) %>"><br>
Show the map <select name="location"><%= bean.getMeunSelection(new String[][] {{"1", "Yes"}, {"0", "No"}}, "" + info.Location) %></select>
Map image <input type="file" name="mapimage"> <%= Utilities.getValue(sMap) %><br>
<input type="submit" name="action" value="Update">
</form>
<h3>Contact services</h3>
<% List ltService = bean.getServiceList();
   for (int i = 0; ltService != null && i < ltService.size(); i++) {
	ContactServiceInfo csInfo = (ContactServiceInfo)ltService.get(i); %>
<p><%= csInfo.Name %>: <%= Utilities.getValue(csInfo.Phone) %> <%= bean.getEmailLink(csInfo) %></p>
<% } %>
</body></html>
