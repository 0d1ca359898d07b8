<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/apollogen.jspf" %><%
	// part 1 of the requisition: patient, tests ordered, billing and physician (RequisitionWeb.update of the General part)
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
		Utilities.fillObjectInfo2(rtInfo.glInfo, request);
		BasicBean.Result ret = rw.update(rtInfo, NavigationInfo.Navigation.General.GetValue());
		if (ret.isSuccess()) {
			response.sendRedirect("cancer.jsp");
			return;
		}
		sMessage = ((Errors)ret.m_InfoObject).getError();
	}
	GeneralInfo glInfo = rtInfo.glInfo;
%><html><head><title>Requisition: patient and tests</title></head><body>
<h2>Patient and tests</h2>
<p><a href="generallist.jsp">Requisitions</a> | Patient and tests | <a href="cancer.jsp">Cancer history</a> | <a href="results.jsp">Results</a> | <a href="consent.jsp">Consent</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="general.jsp">
<input type="hidden" name="action" value="save">
First name <input name="firstname" value="<%= Utilities.getValue(glInfo.FirstName) %>"><br>
Last name <input name="lastname" value="<%= Utilities.getValue(glInfo.LastName) %>"><br>
Gender <select name="gender"><%= option(0, "Female", glInfo.Gender) %><%= option(1, "Male", glInfo.Gender) %></select><br>
Birthday <input name="birthday" value="<%= Utilities.getValue(glInfo.BirthDay) %>"><br>
E-mail <input name="email" value="<%= Utilities.getValue(glInfo.EMail) %>"><br>
Phone <input name="phone" value="<%= Utilities.getValue(glInfo.Phone) %>"><br>
Test <select name="testtype"><% for (int i = 0; i < GeneralInfo.ATestType.GetTotal(); i++) { %><%= option(GeneralInfo.ATestType.GetValueByIndex(i), GeneralInfo.ATestType.GetNameByIndex(i), glInfo.TestType) %><% } %></select><br>
Cancer panel <select name="comprehensive"><%= option(0, "None", glInfo.Comprehensive) %><% for (int i = 0; i < CancerInfo.ACompreh.GetTotal(); i++) { %><%= option(CancerInfo.ACompreh.GetValueByIndex(i), CancerInfo.ACompreh.GetNameByIndex(i), glInfo.Comprehensive) %><% } %></select><br>
Billing <select name="billtype"><% for (int i = 0; i < GeneralInfo.ABillType.GetTotal(); i++) { %><%= option(GeneralInfo.ABillType.GetValueByIndex(i), GeneralInfo.ABillType.GetNameByIndex(i), glInfo.BillType) %><% } %></select><br>
Physician <input name="phy_name" value="<%= Utilities.getValue(glInfo.Phy_Name) %>"><br>
Physician's e-mail <input name="phy_email" value="<%= Utilities.getValue(glInfo.Phy_Email) %>"><br>
<input type="submit" value="Save and continue">
</form>
</body></html>
