<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The ad settings of the signed-in user (made with the free points on the first visit): campaign period, budget, rotation, on or off; the embed script
	AdsConfigBean bean = new AdsConfigBean(session);
	UserInfo urInfo = (UserInfo)session.getAttribute("companyuser");
	String sMessage = "";
	AdsConfigInfo info = null;
	if ("Update".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.update(request);
		info = (AdsConfigInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The settings were saved." : message(ret.getInfoObject());
	}
	if (info == null)
		info = bean.get(urInfo.UserID);
%><html><head><title>Ad settings</title></head><body>
<h2>Ad settings</h2>
<p class="message"><%= sMessage %></p>
<p><a href="addlist.jsp">Ads</a></p>
<p>Points: <%= info.TotalPoints %>, <%= info.PointsPerAds %> for each ad</p>
<p>Script of your ads: &lt;script src="<%= AdsConfigBean.getUserAdsScriptUrl(bean.getDomainName(), request) %>?userid=<%= info.UserID %>"&gt;&lt;/script&gt;<br>
Your ads on the ad server: <%= AdsConfigBean.getUserAdsAccessUrl(bean.getDomainName(), request, info.UserID) %></p>
<form method="post" action="adsconfig.jsp">
<input type="hidden" name="configid" value="<%= info.ConfigID %>">
Show ads <select name="enable"><option value="1">Yes</option><option value="0"<%= info.Enable == 0 ? " selected" : "" %>>No</option></select><br>
From <input name="startdate" value="<%= Utilities.getValue(info.StartDate) %>"> to <input name="enddate" value="<%= Utilities.getValue(info.EndDate) %>"> (yyyy-mm-dd hh:mm)<br>
Rotation <select name="rotate"><% for (int i = 0; i < AdsConfigInfo.ERotate.GetTotal(); i++) { byte n = AdsConfigInfo.ERotate.GetValueByIndex(i); %><option value="<%= n %>"<%= n == info.Rotate ? " selected" : "" %>><%= AdsConfigInfo.ERotate.GetNameByIndex(i) %></option><% } %></select><br>
Budget <select name="budgettype"><% for (int i = 0; i < AdsConfigInfo.EBudget.GetTotal(); i++) { byte n = AdsConfigInfo.EBudget.GetValueByIndex(i); %><option value="<%= n %>"<%= n == info.BudgetType ? " selected" : "" %>><%= AdsConfigInfo.EBudget.GetNameByIndex(i) %></option><% } %></select>
at most <input name="budgetmax" value="<%= info.BudgetMax %>"><br>
Image root URL <input name="imagerooturl" value="<%= Utilities.getValue(info.ImageRootUrl) %>"><br>
<input type="submit" name="action" value="Update">
</form>
</body></html>
