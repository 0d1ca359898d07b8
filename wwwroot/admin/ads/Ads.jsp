<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// An ad of the signed-in user with its banner upload (multipart form, action2 Add or Update); edit from the list, previous and next, copy of the last one
	AdsBean bean = new AdsBean(session, 20);
	UserInfo urInfo = (UserInfo)session.getAttribute("companyuser");
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	AdsInfo info = null;
	if (FileUploadBean.isMultiPartForm(request)) {
		BasicBean.Result ret = bean.update(request);
		info = (AdsInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The ad was saved." : message(ret.getInfoObject());
	}
	else if ("Edit".equals(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("copy".equals(sAction) && bean.getLastInfo() != null) {
		info = AdsInfo.getInstance(false);
		Utilities.copyObject(bean.getLastInfo(), info);
		info.AdsID = -1;
	}
	if (info == null)
		info = new AdsInfo();
	boolean bEdit = info.AdsID > 0;
%><html><head><title>Ad</title></head><body>
<h2>Ad</h2>
<p class="message"><%= sMessage %></p>
<p><a href="addlist.jsp">Ads</a> | <%= bEdit ? bean.getPrevNextLinks("Ads.jsp?", "", false) : bean.getCopyPreviousLink(sAction) %></p>
<% if (bEdit) { %><p>On the ad server: <%= AdsConfigBean.getAdsAccessUrl(bean.getDomainName(), request, info.AdsID) %><%= Utilities.getValueLength(info.Filename) > 0 ? "<br><img src=\"" + AdsConfigBean.getAdsAccessImageUrl(bean.getDomainName(), request, info.Filename) + "\" alt=\"\">" : "" %></p><% } %>
<form method="post" action="Ads.jsp" enctype="multipart/form-data">
<input type="hidden" name="adsid" value="<%= info.AdsID %>"><input type="hidden" name="userid" value="<%= bEdit ? info.UserID : urInfo.UserID %>">
Title <input name="title" value="<%= Utilities.getValue(info.Title) %>"><br>
Description <textarea name="description"><%= Utilities.getValue(info.Description) %></textarea><br>
Category <input name="category" value="<%= Utilities.getValue(info.Category) %>"><br>
Content <select name="contenttype"><% for (int i = 0; i < AdsInfo.AContentType.GetTotal(); i++) { byte n = AdsInfo.AContentType.GetValueByIndex(i); %><option value="<%= n %>"<%= n == info.ContentType ? " selected" : "" %>><%= AdsInfo.AContentType.GetNameByIndex(i) %></option><% } %></select><br>
Banner <input type="file" name="large"> (image file)<br>
HTML code <textarea name="code"><%= Utilities.getValue(info.Code) %></textarea><br>
Content URL <input name="contenturl" value="<%= Utilities.getValue(info.ContentUrl) %>"><br>
Link URL <input name="linkurl" value="<%= Utilities.getValue(info.LinkUrl) %>">
<select name="showway"><% for (int i = 0; i < AdsInfo.AShowWay.GetTotal(); i++) { byte n = AdsInfo.AShowWay.GetValueByIndex(i); %><option value="<%= n %>"<%= n == info.ShowWay ? " selected" : "" %>><%= AdsInfo.AShowWay.GetNameByIndex(i) %></option><% } %></select><br>
Devices <select name="ondevice"><% for (int i = 0; i < AdsInfo.AOnDevice.GetTotal(); i++) { byte n = AdsInfo.AOnDevice.GetValueByIndex(i); %><option value="<%= n %>"<%= n == info.OnDevice ? " selected" : "" %>><%= AdsInfo.AOnDevice.GetNameByIndex(i) %></option><% } %></select>
Days <select name="available"><% for (int i = 0; i < AdsInfo.AOption.GetTotal(); i++) { byte n = AdsInfo.AOption.GetValueByIndex(i); %><option value="<%= n %>"<%= n == info.Available ? " selected" : "" %>><%= AdsInfo.AOption.GetNameByIndex(i) %></option><% } %></select>
from <input name="starttime" size="5" value="<%= Utilities.getValue(info.StartTime) %>"> to <input name="endtime" size="5" value="<%= Utilities.getValue(info.EndTime) %>"> (hh:mm)<br>
Orientation <select name="orientation"><% for (int i = 0; i < AdsInfo.AOrientation.GetTotal(); i++) { byte n = AdsInfo.AOrientation.GetValueByIndex(i); %><option value="<%= n %>"<%= n == info.Orientation ? " selected" : "" %>><%= AdsInfo.AOrientation.GetNameByIndex(i) %></option><% } %></select>
size <input name="width" size="4" value="<%= info.Width > 0 ? "" + info.Width : "" %>">x<input name="height" size="4" value="<%= info.Height > 0 ? "" + info.Height : "" %>"> (taken from the banner when empty)<br>
Border <input name="border" size="2" value="<%= info.Border %>"> <input name="bordercolor" value="<%= Utilities.getValue(info.BorderColor) %>"> background <input name="backcolor" value="<%= Utilities.getValue(info.BackColor) %>"><br>
Active <select name="active"><option value="1">Yes</option><option value="0"<%= info.Active == 0 && bEdit ? " selected" : "" %>>No</option></select><br>
<% if (bEdit && Utilities.getValueLength(info.Filename) > 0) { %><input type="checkbox" name="delimage_0" value="1"> remove the banner<br><% } %>
<input type="submit" name="action2" value="<%= bEdit ? "Update" : "Add" %>">
</form>
</body></html>
