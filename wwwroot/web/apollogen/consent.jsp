<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/apollogen.jspf" %><%
	// part 4 of the requisition: the informed consent and signatures (updateSignature), the price total, then the
	// PayPal payment, the summary mailed as PDF and a message to the lab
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
		ConsentInfo ctInfo = new ConsentInfo();
		Utilities.fillObjectInfo(ctInfo, request);
		ctInfo.ID = (rtInfo.ctInfo != null) ? rtInfo.ctInfo.ID : -1;
		rtInfo.ctInfo = ctInfo;
		rw.updateSignature(request);
		Utilities.fillObjectInfo2(rtInfo.glInfo, request);
		BasicBean.Result ret = rw.update(rtInfo, NavigationInfo.Navigation.All.GetValue());
		sMessage = ret.isSuccess() ? "The requisition is submitted." : ((Errors)ret.m_InfoObject).getError();
	}
	GeneralInfo glInfo = rtInfo.glInfo;
	ConsentInfo ctInfo = (rtInfo.ctInfo != null) ? rtInfo.ctInfo : new ConsentInfo();
	float fTotal = RequisitionWeb.getPaymentTotal(rtInfo);
	String sSummaryUrl = request.getContextPath() + "/Clinician?action=GetSummary&id=" + glInfo.ID + "&JSID=" + session.getId() + "&type=input";
%><html><head><title>Requisition: consent</title></head><body>
<h2>Informed consent</h2>
<p><a href="generallist.jsp">Requisitions</a> | <a href="general.jsp">Patient and tests</a> | <a href="cancer.jsp">Cancer history</a> | <a href="results.jsp">Results</a> | Consent</p>
<p class="message"><%= sMessage %></p>
<div><%= Utilities.getValue(RequisitionWeb.getDescriptionText("CONSENT-2")) %></div>
<form method="post" action="consent.jsp">
<input type="hidden" name="action" value="save">
<% if (glInfo.BillType != GeneralInfo.ABillType.OnlinePay.GetValue()) { %><input type="hidden" name="status" value="<%= RequisitionInfo.AStatus.SUBMITTED.GetValue() %>"><% } %>
Keep the specimen for research <%= yesNo("specimens", ctInfo.Specimens) %><br>
Patient's name <input name="patientname" value="<%= Utilities.getValue(ctInfo.PatientName) %>"><br>
Date <input name="signdate" value="<%= Utilities.getValue(ctInfo.SignDate) %>"><br>
Signature of the <select name="person"><option>Physician</option><option>Patient</option><option>Patient2</option></select> <input name="vd"><br>
<input type="submit" value="Submit">
</form>
<p>Price total: $<%= fTotal %></p>
<% if (glInfo.ID > 0) { %>
<p>Request code: <%= Utilities.getValue(glInfo.RequestCode) %>, status: <%= statusName(glInfo.Status) %> | <a href="<%= sSummaryUrl %>">Summary</a></p>
<% if (glInfo.BillType == GeneralInfo.ABillType.OnlinePay.GetValue() && glInfo.TotalPay <= 0) {
	PaymentInfo pyInfo = rw.getPaymentInfo("paypal"); %>
<form method="post" action="https://www.paypal.com/cgi-bin/webscr">
<input type="hidden" name="cmd" value="_xclick">
<input type="hidden" name="business" value="<%= (pyInfo != null) ? Utilities.getValue(pyInfo.Options) : "" %>">
<input type="hidden" name="item_name" value="<%= RequisitionWeb.getReportName("input", rtInfo) %>">
<input type="hidden" name="invoice" value="<%= glInfo.RequestCode %>">
<input type="hidden" name="amount" value="<%= fTotal %>">
<input type="hidden" name="notify_url" value="<%= BasicBean.getDomainSiteUrl(rw.getDomainName(), request, "/Clinician?action=PayPalNotify") %>">
<input type="hidden" name="return" value="<%= BasicBean.getDomainSiteUrl(rw.getDomainName(), request, "/web/apollogen/generallist.jsp") %>">
<input type="submit" value="Pay with PayPal">
</form>
<% } %>
<h3>Mail the summary</h3>
<form method="post" action="<%= request.getContextPath() %>/Clinician">
<input type="hidden" name="action" value="UpdateStatus"><input type="hidden" name="wt" value="SendEmail">
<input type="hidden" name="id" value="<%= glInfo.ID %>"><input type="hidden" name="JSID" value="<%= session.getId() %>">
To <input name="emailto" value="<%= Utilities.getValue(glInfo.Phy_Email) %>"><br>
Subject <input name="subject" value="<%= RequisitionWeb.getReportName("input", rtInfo) %>"><br>
Text <textarea name="content"></textarea><br>
<input type="submit" value="Send">
</form>
<h3>Message to the lab</h3>
<form method="post" action="<%= request.getContextPath() %>/Clinician">
<input type="hidden" name="action" value="LeaveMessage"><input type="hidden" name="id" value="<%= glInfo.ID %>">
Subject <input name="messagesubject"><br>
Message <textarea name="message"></textarea><br>
<input type="submit" value="Send">
</form>
<% } %>
</body></html>
