<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%!
	static String text(String sLabel, String sName, String sValue) {
		return sLabel + " <input name=\"" + sName + "\" value=\"" + ((sValue == null) ? "" : sValue) + "\"><br>\n";
	}
%><%
	// a customer: the form of CustomerBean.update (action Add or Update), previous/next of the list
	CustomerBean bean = new CustomerBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	CustomerInfo info = null;
	boolean bAdd = false;
	if ("Add".equalsIgnoreCase(sAction) || "Update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equalsIgnoreCase(sAction));
		sMessage = ret.isSuccess() ? "The customer is saved." : message(ret.m_InfoObject);
		info = (CustomerInfo)ret.m_UpdateInfo;
		bAdd = !ret.isSuccess() && "Add".equalsIgnoreCase(sAction);
	} else if ("edit".equalsIgnoreCase(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	if (info == null) {
		info = new CustomerInfo();
		bAdd = true;
	}
%><html><head><title>Customer</title></head><body>
<h2><%= bAdd ? "New customer" : "Customer " + Utilities.getValue(info.Yourname) %></h2>
<p class="message"><%= sMessage %></p>
<p><a href="customerlist.jsp">Customers</a><%= bAdd ? "" : " | " + bean.getPrevNextLinks("customer.jsp?", "", false) %></p>
<form method="post" action="customer.jsp">
<input type="hidden" name="action" value="<%= bAdd ? "Add" : "Update" %>">
<%= text("E-mail", "email", info.EMail) %><%= text("Name", "yourname", info.Yourname) %><%= text("First name", "firstname", info.Firstname) %><%= text("Last name", "lastname", info.Lastname) %>
<%= text("Company", "companyname", info.CompanyName) %><%= text("Address", "address", info.Address) %><%= text("City", "city", info.City) %><%= text("State", "state", info.State) %>
<%= text("Zip code", "zipcode", info.ZipCode) %><%= text("Country", "country", info.Country) %><%= text("Phone", "phone", info.Phone) %><%= text("Fax", "fax", info.Fax) %>
<%= text("Ship to", "ship_yourname", info.Ship_Yourname) %><%= text("Ship address", "ship_address", info.Ship_Address) %><%= text("Ship city", "ship_city", info.Ship_City) %><%= text("Ship state", "ship_state", info.Ship_State) %>
<%= text("Ship zip code", "ship_zipcode", info.Ship_ZipCode) %><%= text("Ship country", "ship_country", info.Ship_Country) %><%= text("Ship phone", "ship_phone", info.Ship_Phone) %>
Newsletter <select name="subscribe"><option value="1"<%= info.Subscribe == 1 ? " selected" : "" %>>Yes</option><option value="0"<%= info.Subscribe != 1 ? " selected" : "" %>>No</option></select>
Member <select name="member"><option value="1"<%= info.Member == 1 ? " selected" : "" %>>Yes</option><option value="0"<%= info.Member != 1 ? " selected" : "" %>>No</option></select>
Taxable <select name="taxable"><option value="1"<%= info.Taxable == 1 ? " selected" : "" %>>Yes</option><option value="0"<%= info.Taxable != 1 ? " selected" : "" %>>No</option></select><br>
<input type="submit" value="Save">
</form>
</body></html>
