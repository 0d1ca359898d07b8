<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/apollogen.jspf" %><%
	// part 3 of the requisition: earlier test results and special findings (TestResult rows)
	RequisitionWeb rw = new RequisitionWeb(session, request, 20);
	if (!rw.setDomainName(request, response, application.getRealPath("/"))) {
		out.print("The website is not available.");
		return;
	}
	RequisitionInfo rtInfo = rw.getRequistionInfo();
	if (rtInfo == null || rw.getCustomerInfo() == null) {
		response.sendRedirect("generallist.jsp");
		return;
	}
	String sMessage = "";
	if ("save".equals(request.getParameter("action"))) {
		rtInfo.ltTestResult = Utilities.fillObjectList(TestResultInfo.class, request, Utilities.getInt(request.getParameter("rows"), 0));
		BasicBean.Result ret = rw.update(rtInfo, NavigationInfo.Navigation.All.GetValue());
		sMessage = ret.isSuccess() ? "The results are saved." : ((Errors)ret.m_InfoObject).getError();
	}
	List ltResult = rtInfo.getTestResult(0);
%><html><head><title>Requisition: results</title></head><body>
<h2>Earlier test results</h2>
<p><a href="generallist.jsp">Requisitions</a> | <a href="general.jsp">Patient and tests</a> | <a href="cancer.jsp">Cancer history</a> | Results | <a href="consent.jsp">Consent</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="results.jsp">
<input type="hidden" name="action" value="save">
<input type="hidden" name="rows" value="<%= ltResult.size() + 2 %>">
<table>
<tr><th>Type</th><th>Title (gene)</th><th>Description</th></tr>
<% for (int i = 0; i < ltResult.size() + 2; i++) {
	TestResultInfo ttInfo = (i < ltResult.size()) ? (TestResultInfo)ltResult.get(i) : new TestResultInfo(); %>
<tr><td><select name="type<%= i %>"><option value=""></option><%= option(1, "Test result", ttInfo.Type) %><%= option(2, "Special finding", ttInfo.Type) %></select></td>
<td><input name="title<%= i %>" value="<%= Utilities.getValue(ttInfo.Title) %>"></td><td><input name="description<%= i %>" value="<%= Utilities.getValue(ttInfo.Description) %>"></td></tr>
<% } %></table>
<input type="submit" value="Save">
</form>
<p><a href="consent.jsp">Continue</a></p>
</body></html>
