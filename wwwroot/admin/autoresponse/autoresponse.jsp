<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// An auto-responder campaign: who gets its letters, from when and how often; add, edit (from the list), previous and next
	AutoResponseBean bean = new AutoResponseBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	AutoResponseInfo info = null;
	if ("Edit".equals(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("Add".equals(sAction) && request.getParameter("name") != null || "Update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		info = (AutoResponseInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The campaign was saved." : message(ret.getInfoObject());
	}
	if (info == null)
		info = new AutoResponseInfo();
	String sStartDate = Utilities.getValue(info.StartDate);
%><html><head><title>Auto-responder campaign</title></head><body>
<h2>Auto-responder campaign</h2>
<p class="message"><%= sMessage %></p>
<p><a href="autoresponselist.jsp">Campaigns</a><%= info.AutoID > 0 ? " | <a href=\"letterlist.jsp?autoid=" + info.AutoID + "\">Letters</a> | " + bean.getPrevNextLinks("autoresponse.jsp?", "", false) : "" %></p>
<form method="post" action="autoresponse.jsp">
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
From <input name="fromemail" value="<%= Utilities.getValue(info.FromEmail) %>"> notify <input name="toemail" value="<%= Utilities.getValue(info.ToEmail) %>"><br>
To <input type="radio" name="typeflag" value="2" <%= bean.getTypeChecked("customers", info.TypeFlag) %>> customers
<input type="radio" name="typeflag" value="256" <%= bean.getTypeChecked("subscribers", info.TypeFlag) %>> subscribers of the group <select name="maillistid"><%= bean.getGroupList(info.MailListID) %></select>
<input type="radio" name="typeflag" value="8" <%= bean.getTypeChecked("members", info.TypeFlag) %>> members
<input type="radio" name="typeflag" value="4096"<%= info.TypeFlag == 4096 ? " checked" : "" %>> the list <input name="emaillist" value="<%= Utilities.getValue(info.EmailList) %>"> (addresses separated by ,)<br>
Start <input name="startdate" value="<%= sStartDate.length() >= 10 ? sStartDate.substring(0, 10) : "" %>"> (yyyy-mm-dd) at <input name="hour" size="2" value="<%= bean.getHour(info.StartDate) %>">:<input name="minute" size="2" value="<%= bean.getMinute(info.StartDate) %>"><br>
Every <input name="intervalhour" value="<%= info.IntervalHour > 0 ? info.IntervalHour : 24 %>"> hours, at most <input name="maxsend" value="<%= info.MaxSend > 0 ? info.MaxSend : 0 %>"> recipients a run (0: all)<br>
Job <select name="jobtype"><option value="0">Letters by days since the start</option><option value="1"<%= info.JobType == 1 ? " selected" : "" %>>The same, skipping opt-outs</option><option value="2"<%= info.JobType == 2 ? " selected" : "" %>>Each subscriber's letters by days since joining</option></select><br>
Active <select name="active"><option value="1">Yes</option><option value="0"<%= info.Active == 0 && info.AutoID > 0 ? " selected" : "" %>>No</option></select>
<input type="checkbox" name="resetit" value="yes"> reset the counters and status records<br>
<input type="submit" name="action" value="<%= info.AutoID > 0 ? "Update" : "Add" %>">
</form>
</body></html>
