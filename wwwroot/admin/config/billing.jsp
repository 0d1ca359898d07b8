<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The billing information of a website's company (CompanyBean), kept in the manager domain until the website is set up
	CompanyBean bean = new CompanyBean(session);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	CompanyInfo info;
	if ("Save".equals(sAction)) {
		BasicBean.Result ret = bean.update(request);
		sMessage = ret.isSuccess() ? "The billing information is saved." : message(ret.m_InfoObject);
		info = (CompanyInfo)ret.m_UpdateInfo;
	} else
		info = bean.getCompayInfo(request);
	if (info == null)
		info = CompanyInfo.getInstance(true);
%><html><head><title>Billing information</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="billing.jsp">
<input type="hidden" name="domainid" value="<%= Utilities.getValue(request.getParameter("domainid")) %>">
<input type="hidden" name="dn" value="<%= Utilities.getValue(request.getParameter("dn")) %>">
<input type="hidden" name="setup" value="<%= Utilities.getValue(request.getParameter("setup")) %>">
Company <input name="companyname" value="<%= Utilities.getValue(info.CompanyName) %>"><br>
E-mail <input name="email" value="<%= Utilities.getValue(info.EMail) %>"><br>
Name on card <input name="nameoncard" value="<%= Utilities.getValue(info.NameOnCard) %>"><br>
Card type <input name="credittype" value="<%= Utilities.getValue(info.CreditType) %>">
number <input name="creditno" value="<%= Utilities.getValue(info.CreditNo) %>">
expires <input name="expiredmonth" value="<%= Utilities.getValue(info.ExpiredMonth) %>">/<input name="expiredyear" value="<%= Utilities.getValue(info.ExpiredYear) %>">
Csid <input name="csid" value="<%= Utilities.getValue(info.Csid) %>"><br>
Billing address <input name="address_bill" value="<%= Utilities.getValue(info.Address_Bill) %>">
<input name="city_bill" value="<%= Utilities.getValue(info.City_Bill) %>">
<input name="state_bill" value="<%= Utilities.getValue(info.State_Bill) %>">
<input name="zipcode_bill" value="<%= Utilities.getValue(info.ZipCode_Bill) %>">
<input name="country_bill" value="<%= Utilities.getValue(info.Country_Bill) %>"><br>
<input type="submit" name="action" value="Save">
</form>
<p><a href="../billing/billinglist.jsp">Billing</a></p>
</body></html>
