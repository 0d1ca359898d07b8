<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/apollogen.jspf" %><%
	// the clinician's requisitions (RequisitionWeb): sign-in, the list with its paging links, a new one, edit or delete one
	RequisitionWeb rw = new RequisitionWeb(session, request, 20);
	if (!rw.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website is not available.");
		return;
	}
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	if ("signout".equals(sAction))
		rw.customerSignOut(request);
	else if (request.getParameter("email") != null) {
		BasicBean.Result ret = new CustomerWeb(session, request, 20).logon(request);
		if (!ret.isSuccess())
			sMessage = ((Errors)ret.m_InfoObject).getError();
	}
	CustomerInfo ctInfo = rw.getCustomerInfo();
	if (ctInfo == null) {
%><html><head><title>Requisitions</title></head><body>
<h2>Sign in</h2>
<p class="message"><%= sMessage %></p>
<form method="post" action="generallist.jsp">
E-mail <input name="email"><br>
Password <input type="password" name="password"><br>
<input type="submit" value="Sign in">
</form>
</body></html><%
		return;
	}
	if ("new".equals(sAction)) {
		RequisitionInfo rtInfo = new RequisitionInfo();
		rtInfo.glInfo = GeneralInfo.getInstance(true);
		rtInfo.glInfo.CustomerID = ctInfo.CustomerID;
		rw.setRequistionInfo(rtInfo);
		response.sendRedirect("general.jsp");
		return;
	} else if ("edit".equals(sAction) || "delete".equals(sAction)) {
		RequisitionInfo rtInfo = rw.get(request);
		if (rtInfo != null && "edit".equals(sAction)) {
			rw.setRequistionInfo(rtInfo);
			response.sendRedirect("general.jsp");
			return;
		}
		if (rtInfo != null)
			sMessage = rw.delete(rtInfo.glInfo.ID).isSuccess() ? "The requisition is deleted." : "";
	}
	List ltGeneral = rw.getAll(request, ctInfo);
%><html><head><title>Requisitions</title></head><body>
<h2>Requisitions of <%= Utilities.getValue(ctInfo.Yourname) %></h2>
<p><a href="generallist.jsp?action=new">New requisition</a> | <a href="generallist.jsp?action=signout">Sign out</a></p>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>Request code</th><th>Patient</th><th>Status</th><th>Price</th><th>Paid</th><th>Created</th><th></th></tr>
<% for (int i = 0; ltGeneral != null && i < ltGeneral.size(); i++) {
	GeneralInfo glInfo = (GeneralInfo)ltGeneral.get(i); %>
<tr><td><%= Utilities.getValue(glInfo.RequestCode) %></td><td><%= Utilities.getValue(glInfo.FirstName) %> <%= Utilities.getValue(glInfo.LastName) %></td>
<td><%= statusName(glInfo.Status) %></td><td><%= RequisitionWeb.getPaymentTotal(rw.load(glInfo.ID, glInfo, false)) %></td><td><%= glInfo.TotalPay %></td><td><%= Utilities.getValue(glInfo.CreateDate) %></td>
<td><a href="generallist.jsp?action=edit&id=<%= glInfo.ID %>">Edit</a> <a href="generallist.jsp?action=delete&id=<%= glInfo.ID %>">Delete</a>
<a href="<%= request.getContextPath() %>/Clinician?action=GetSummary&id=<%= glInfo.ID %>&JSID=<%= session.getId() %>&type=input">Summary</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(rw.getCacheData("pagelinks")) %></p>
</body></html>
