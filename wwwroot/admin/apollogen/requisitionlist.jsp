<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/apollogen.jspf" %><%
	// the lab's requisitions (RequisitionBean): the list, one read with the messages left and the result notification,
	// its status (and so the payment note), note and report files changed (multipart), or deleted
	RequisitionBean bean = new RequisitionBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	RequisitionInfo trInfo = null;
	if ("update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request);
		if (ret.isSuccess())
			RequisitionWeb.updateCachedItem((GeneralInfo)ret.getUpdateInfo());
		sMessage = ret.isSuccess() ? "The requisition is saved." : message(ret.m_InfoObject);
	} else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The requisition is deleted." : message(ret.m_InfoObject);
	} else if ("read".equals(sAction))
		trInfo = bean.get(request);
	List ltGeneral = bean.getAll(request, -1);
%><html><head><title>Requisitions</title></head><body>
<h2>Requisitions</h2>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>Request code</th><th>Patient</th><th>Status</th><th>Payment</th><th>Reports</th><th>Changed</th><th></th></tr>
<% for (int i = 0; ltGeneral != null && i < ltGeneral.size(); i++) {
	GeneralInfo glInfo = (GeneralInfo)ltGeneral.get(i); %>
<tr><td><%= Utilities.getValue(glInfo.RequestCode) %></td><td><%= Utilities.getValue(glInfo.FirstName) %> <%= Utilities.getValue(glInfo.LastName) %></td>
<td><%= statusName(glInfo.Status) %></td><td><%= Utilities.getValue(glInfo.PayDetail) %></td><td><%= Utilities.getValue(glInfo.ReportFiles) %></td><td><%= Utilities.getValue(glInfo.ModifyDate) %></td>
<td><a href="requisitionlist.jsp?action=read&id=<%= glInfo.ID %>">Read</a> <a href="requisitionlist.jsp?action=delete&id=<%= glInfo.ID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (trInfo != null) {
	GeneralInfo glInfo = trInfo.glInfo;
	List ltMessage = bean.getLeftMessage(glInfo.ID);
	String[] arFile = Utilities.getValue(glInfo.ReportFiles).split(","); %>
<h3>Requisition <%= Utilities.getValue(glInfo.RequestCode) %> of <%= Utilities.getValue(glInfo.FirstName) %> <%= Utilities.getValue(glInfo.LastName) %></h3>
<p><a href="<%= request.getContextPath() %>/Clinician?action=GetRequisition&requestcode=<%= Utilities.getValue(glInfo.RequestCode) %>">Summary</a></p>
<form method="post" enctype="multipart/form-data" action="requisitionlist.jsp?action=update">
<input type="hidden" name="id" value="<%= glInfo.ID %>"><input type="hidden" name="customerid" value="<%= glInfo.CustomerID %>">
<input type="hidden" name="billtype" value="<%= glInfo.BillType %>"><input type="hidden" name="reportfiles" value="<%= Utilities.getValue(glInfo.ReportFiles) %>">
Status <select name="status"><% for (int i = 0; i <= RequisitionInfo.AStatus.RUNNING.GetValue(); i++) { %><%= option(i, statusName((byte)i), glInfo.Status) %><% } %></select><br>
Note <textarea name="description"><%= Utilities.getValue(glInfo.Description) %></textarea><br>
<% for (int i = 0; i < arFile.length; i++) { if (arFile[i].length() > 0) { %>
Report <%= arFile[i] %> <input type="checkbox" name="rf<%= glInfo.ID %>_<%= i %>" value="1"> remove<br>
<% } } %>
New report <input type="file" name="reportfile"><br>
<input type="submit" value="Save">
</form>
<h3>Messages left</h3>
<ul><% for (int i = 0; ltMessage != null && i < ltMessage.size(); i++) {
	BookItemInfo biInfo = (BookItemInfo)ltMessage.get(i); %><li><%= Utilities.getValue(biInfo.CreateDate) %> <%= Utilities.getValue(biInfo.Name) %>: <%= Utilities.getValue(biInfo.Description) %></li><% } %></ul>
<h3>Result notification</h3>
<form method="post" action="<%= request.getContextPath() %>/Clinician">
<input type="hidden" name="action" value="UpdateStatus"><input type="hidden" name="wt" value="SendEmail"><input type="hidden" name="ty" value="Notification">
To <input name="emailto" value="<%= Utilities.getValue(glInfo.Phy_Email) %>"><br>
Subject <input name="subject" value="<%= RequisitionBean.getNotificationSubject(glInfo) %>"><br>
Text <textarea name="content"><%= RequisitionBean.getNotificationContent(glInfo) %></textarea><br>
<input type="submit" value="Send">
</form>
<% } %>
</body></html>
