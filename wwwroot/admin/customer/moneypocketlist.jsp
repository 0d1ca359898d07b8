<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the credit pocket of a customer (MoneyPocketBean; customerid and yourname from the customer list): the list with its paging and actions, delete, credit by the admin
	MoneyPocketBean bean = new MoneyPocketBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	if (request.getParameter("customerid") != null)
		bean.getAll(request);
	else if ("Delete".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The credit is deleted." : message(ret.m_InfoObject);
	}
	if (bean.getReference() == null) {
		response.sendRedirect("customerlist.jsp");
		return;
	}
	List ltPocket = bean.getPageList(request, "moneypocketlist.jsp?");
%><html><head><title>Credit pocket</title></head><body>
<h2>Credit pocket of <%= Utilities.getValue(bean.getCustomerName()) %></h2>
<p class="message"><%= sMessage %></p>
<p><a href="customerlist.jsp">Customers</a></p>
<table border="1"><tr><th>Date</th><th>Money</th><th>Type</th><th>Reference</th><th>Actions</th></tr>
<% for (int i = 0; ltPocket != null && i < ltPocket.size(); i++) {
	MoneyPocketInfo info = (MoneyPocketInfo)ltPocket.get(i); %>
<tr><td><%= Utilities.getValue(info.CreateDate) %></td><td><%= info.Money %></td><td><%= bean.getCreditType(info) %></td><td><%= Utilities.getValue(info.ReferenceNo) %></td><td><%= bean.getActions(info) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3>Credit by the admin</h3>
<form method="post" action="moneypocket.jsp">
<input type="hidden" name="action" value="Add"><input type="hidden" name="memberid" value="<%= bean.getCustomerId() %>"><input type="hidden" name="type" value="3">
Money <input name="money"> Expires <input name="expireddate"> <input type="submit" value="Add">
</form>
</body></html>
