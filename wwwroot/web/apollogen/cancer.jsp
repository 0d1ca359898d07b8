<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/apollogen.jspf" %><%
	// part 2 of the requisition: the patient's cancer history and the family history, with the eligibility criteria they meet (getCancerCriteria)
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
		CancerInfo ccInfo = new CancerInfo();
		Utilities.fillObjectInfo(ccInfo, request);
		ccInfo.ID = (rtInfo.ccInfo != null) ? rtInfo.ccInfo.ID : -1;
		rtInfo.ccInfo = ccInfo;
		rtInfo.ltHistory = Utilities.fillObjectList(HistoryInfo.class, request, Utilities.getInt(request.getParameter("rows"), 0));
		BasicBean.Result ret = rw.update(rtInfo, NavigationInfo.Navigation.All.GetValue());
		sMessage = ret.isSuccess() ? "The cancer history is saved." : ((Errors)ret.m_InfoObject).getError();
	}
	CancerInfo ccInfo = (rtInfo.ccInfo != null) ? rtInfo.ccInfo : new CancerInfo();
	List ltHistory = rtInfo.getHistory(0);
	String[] arRelation = {"Mother", "Father", "Sister", "Brother", "Daughter", "Son", "Aunt", "Uncle", "Grandmother", "Grandfather",
		"Half-sister", "Half-brother", "Niece", "Nephew", "GreatUncle", "First-Cousin-M"};
	String[] arSide = {"Maternal", "Paternal", "Both"};
	String[] arCancer = {"breast", "ovarian", "fallopian", "peritoneal", "pancreatic", "prostate", "colorectal", "endometrial", "gastric",
		"brain", "ureter", "renal", "biliary", "intestine"};
%><html><head><title>Requisition: cancer history</title></head><body>
<h2>Cancer history</h2>
<p><a href="generallist.jsp">Requisitions</a> | <a href="general.jsp">Patient and tests</a> | Cancer history | <a href="results.jsp">Results</a> | <a href="consent.jsp">Consent</a></p>
<p class="message"><%= sMessage %></p>
<% if (rtInfo.ccInfo != null && RequisitionWeb.tryEligibility(rtInfo)) {
	List ltCriteria = RequisitionWeb.getCancerCriteria(rtInfo); %>
<div><%= Utilities.getValue(RequisitionWeb.getDescriptionText(ltCriteria.isEmpty() ? "ELIGBLITY-2" : "ELIGBLITY-1")) %></div>
<ul><% for (int i = 0; i < ltCriteria.size(); i++) { %><li><%= ltCriteria.get(i) %></li><% } %></ul>
<% } %>
<form method="post" action="cancer.jsp">
<input type="hidden" name="action" value="save">
Personal history of cancer <select name="cancerhistory"><%= option(1, "Yes", ccInfo.Cancerhistory) %><%= option(2, "No", ccInfo.Cancerhistory) %></select><br>
Ashkenazi Jewish ancestry <%= yesNo("ethnicity", ccInfo.Ethnicity) %><br>
Breast cancer <%= yesNo("breastcheck", ccInfo.BreastCheck) %> at age <input name="breastage" value="<%= Utilities.getValue(ccInfo.Breastage) %>">
triple negative <%= yesNo("breastnegative", ccInfo.BreastNegative) %> second primary <%= yesNo("breast2nd", ccInfo.Breast2nd) %><br>
Colorectal cancer <%= yesNo("colorectcheck", ccInfo.ColorectCheck) %> at age <input name="colorectage" value="<%= Utilities.getValue(ccInfo.ColorectAge) %>">
MSI high <%= yesNo("colorectresult", ccInfo.ColorectResult) %> relative with Lynch variant <%= yesNo("colorectlynch", ccInfo.ColorectLynch) %> 20 or more adenomas <%= yesNo("colorectpolyps", ccInfo.ColorectPolyps) %><br>
Endometrial cancer <%= yesNo("endometcheck", ccInfo.EndometCheck) %> at age <input name="endometage" value="<%= Utilities.getValue(ccInfo.EndometAge) %>"><br>
Ovarian cancer <%= yesNo("ovariancheck", ccInfo.OvarianCheck) %> at age <input name="ovarianage" value="<%= Utilities.getValue(ccInfo.OvarianAge) %>"><br>
Pancreatic cancer <%= yesNo("pancreatcheck", ccInfo.PancreatCheck) %> at age <input name="pancreatage" value="<%= Utilities.getValue(ccInfo.PancreatAge) %>"><br>
Prostate cancer <%= yesNo("prostatecheck", ccInfo.ProstateCheck) %> at age <input name="prostateage" value="<%= Utilities.getValue(ccInfo.ProstateAge) %>">
Gleason score <input name="gleasonscore" value="<%= (ccInfo.GleasonScore > 0) ? "" + ccInfo.GleasonScore : "" %>"><br>
Other cancer <%= yesNo("othercheck", ccInfo.OtherCheck) %> codes <input name="othercode" value="<%= Utilities.getValue(ccInfo.OtherCode) %>"><br>
<h3>Family history</h3>
<input type="hidden" name="rows" value="<%= ltHistory.size() + 3 %>">
<table>
<tr><th>Relative</th><th>Initials</th><th>Side</th><th>Cancer</th><th>Age at diagnosis</th></tr>
<% for (int i = 0; i < ltHistory.size() + 3; i++) {
	HistoryInfo hyInfo = (i < ltHistory.size()) ? (HistoryInfo)ltHistory.get(i) : new HistoryInfo(); %>
<tr><td><%= select("relationship" + i, arRelation, hyInfo.Relationship) %></td><td><input name="initial<%= i %>" value="<%= Utilities.getValue(hyInfo.Initial) %>"></td>
<td><%= select("parentside" + i, arSide, hyInfo.ParentSide) %></td><td><%= select("cancertype" + i, arCancer, hyInfo.CancerType) %></td>
<td><input name="diagnosisage<%= i %>" value="<%= Utilities.getValue(hyInfo.DiagnosisAge) %>"></td></tr>
<% } %></table>
<input type="submit" value="Save">
</form>
<p><a href="results.jsp">Continue</a></p>
</body></html>
