<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The signed-in user's ads, with their links on the ad server and their delete
	AdsBean bean = new AdsBean(session, 20);
	UserInfo urInfo = (UserInfo)session.getAttribute("companyuser");
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The ad was removed." : message(ret.getInfoObject());
	}
	List ltRows = bean.getAll(request, urInfo.UserID);
%><html><head><title>Advertising</title></head><body>
<h2>Ads</h2>
<p class="message"><%= sMessage %></p>
<p><a href="Ads.jsp?action=Add Ads">Add an ad</a> | <a href="adsconfig.jsp">Settings</a> | <a href="historylist.jsp">History</a> | <a href="reportlist.jsp">Report</a></p>
<table>
<tr><th>Title</th><th>Slot</th><th>Size</th><th>Active</th><th>Views</th><th>Clicks</th><th>On the ad server</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) {
	AdsInfo info = (AdsInfo)ltRows.get(i);
	String sUrl = AdsConfigBean.getAdsAccessUrl(bean.getDomainName(), request, info.AdsID); %>
<tr><td><%= Utilities.getValue(info.Title) %></td><td><%= Utilities.getValue(info.Slot) %></td><td><%= info.Width %>x<%= info.Height %></td><td><%= info.Active %></td><td><%= info.ViewCount %></td><td><%= info.ClickCount %></td><td><a href="<%= sUrl %>"><%= sUrl %></a></td><td><a href="Ads.jsp?action=Edit&adsid=<%= info.AdsID %>">Edit</a> | <a href="addlist.jsp?action=delete&adsid=<%= info.AdsID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
