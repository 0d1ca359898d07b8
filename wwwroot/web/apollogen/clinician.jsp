<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/apollogen.jspf" %><%
	// the /Clinician address (web.xml) that RequisitionWeb and RequisitionBean build: the summary of a requisition
	// (GetSummary, rendered to PDF by emailTo; GetRequisition by its request code), the status and mail answers
	// (UpdateStatus), a message to the lab (LeaveMessage) and the PayPal notification (PayPalNotify). JSID names the
	// clinician's session, whose requisitions GetSummary shows.
	RequisitionWeb rw = new RequisitionWeb(BasicWeb.setPrevSession(session, request), request, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	if ("UpdateStatus".equalsIgnoreCase(sAction)) {
		rw.updateStatus(request, response);
		return;
	} else if ("LeaveMessage".equalsIgnoreCase(sAction)) {
		rw.leaveMessage(request, response, "Physician");
		return;
	} else if ("PayPalNotify".equalsIgnoreCase(sAction)) {
		out.print(rw.payPalNotify("notify", request) ? "OK" : "FAILED");
		return;
	}
	RequisitionInfo rtInfo = "GetRequisition".equalsIgnoreCase(sAction) ? rw.findByRequestCode(request.getParameter("requestcode")) : rw.getRequistionInfo(request);
	if (rtInfo == null || rtInfo.glInfo == null) {
		out.print("The requisition is not found.");
		return;
	}
	GeneralInfo glInfo = rtInfo.glInfo;
	List ltHistory = rtInfo.getHistory(0);
	List ltResult = rtInfo.getTestResult(0);
%><html><head><title>Requisition <%= Utilities.getValue(glInfo.RequestCode) %></title></head><body>
<h2>Requisition <%= Utilities.getValue(glInfo.RequestCode) %></h2>
<p>Status: <%= statusName(glInfo.Status) %><br>
Patient: <%= Utilities.getValue(glInfo.FirstName) %> <%= Utilities.getValue(glInfo.LastName) %>, <%= (glInfo.Gender == 1) ? "male" : "female" %>, born <%= Utilities.getValue(glInfo.BirthDay) %><br>
E-mail: <%= Utilities.getValue(glInfo.EMail) %>, phone: <%= Utilities.getValue(glInfo.Phone) %><br>
Test: <%= Utilities.getValue(GeneralInfo.ATestType.GetNameByValue(glInfo.TestType)) %>, billing: <%= Utilities.getValue(GeneralInfo.ABillType.GetNameByValue(glInfo.BillType)) %><br>
Physician: <%= Utilities.getValue(glInfo.Phy_Name) %> (<%= Utilities.getValue(glInfo.Phy_Email) %>)<br>
Price total: $<%= RequisitionWeb.getPaymentTotal(rtInfo) %>, paid: $<%= glInfo.TotalPay %> <%= Utilities.getValue(glInfo.PayDetail).startsWith("{") ? "" : Utilities.getValue(glInfo.PayDetail) %><br>
Note of the lab: <%= Utilities.getValue(glInfo.Description) %><br>
Reports: <%= Utilities.getValue(glInfo.ReportFiles) %></p>
<% if (rtInfo.ccInfo != null) {
	CancerInfo ccInfo = rtInfo.ccInfo; %>
<h3>Cancer history</h3>
<p>Breast: <%= ccInfo.BreastCheck > 0 ? "yes, age " + Utilities.getValue(ccInfo.Breastage) : "no" %><br>
Colorectal: <%= ccInfo.ColorectCheck > 0 ? "yes, age " + Utilities.getValue(ccInfo.ColorectAge) : "no" %><br>
Endometrial: <%= ccInfo.EndometCheck > 0 ? "yes, age " + Utilities.getValue(ccInfo.EndometAge) : "no" %><br>
Ovarian: <%= ccInfo.OvarianCheck > 0 ? "yes, age " + Utilities.getValue(ccInfo.OvarianAge) : "no" %><br>
Pancreatic: <%= ccInfo.PancreatCheck > 0 ? "yes, age " + Utilities.getValue(ccInfo.PancreatAge) : "no" %><br>
Prostate: <%= ccInfo.ProstateCheck > 0 ? "yes, age " + Utilities.getValue(ccInfo.ProstateAge) : "no" %><br>
Other: <%= ccInfo.OtherCheck > 0 ? "yes, " + Utilities.getValue(ccInfo.OtherCode) : "no" %></p>
<% } %>
<h3>Family history</h3>
<ul><% for (int i = 0; i < ltHistory.size(); i++) {
	HistoryInfo hyInfo = (HistoryInfo)ltHistory.get(i); %><li><%= Utilities.getValue(hyInfo.Relationship) %> <%= Utilities.getValue(hyInfo.Initial) %> (<%= Utilities.getValue(hyInfo.ParentSide) %>): <%= Utilities.getValue(hyInfo.CancerType) %> at <%= Utilities.getValue(hyInfo.DiagnosisAge) %></li><% } %></ul>
<h3>Earlier test results</h3>
<ul><% for (int i = 0; i < ltResult.size(); i++) {
	TestResultInfo ttInfo = (TestResultInfo)ltResult.get(i); %><li><%= Utilities.getValue(ttInfo.Title) %>: <%= Utilities.getValue(ttInfo.Description) %></li><% } %></ul>
<% if (rtInfo.ccInfo != null && RequisitionWeb.tryEligibility(rtInfo)) {
	List ltCriteria = RequisitionWeb.getCancerCriteria(rtInfo); %>
<h3>Eligibility</h3>
<div><%= Utilities.getValue(RequisitionWeb.getDescriptionText(ltCriteria.isEmpty() ? "ELIGBLITY-2" : "ELIGBLITY-1")) %></div>
<ul><% for (int i = 0; i < ltCriteria.size(); i++) { %><li><%= ltCriteria.get(i) %></li><% } %></ul>
<% } %>
<% if (rtInfo.ctInfo != null) { %>
<h3>Consent</h3>
<p>Patient: <%= Utilities.getValue(rtInfo.ctInfo.PatientName) %>, date: <%= Utilities.getValue(rtInfo.ctInfo.SignDate) %>, specimen kept for research: <%= rtInfo.ctInfo.Specimens == 1 ? "yes" : "no" %><br>
Signed by the physician: <%= Utilities.getValue(glInfo.Phy_Sign) %></p>
<% } %>
</body></html>
