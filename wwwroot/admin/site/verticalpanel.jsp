<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A side panel added or changed with VerticalPanelBean.update
	VerticalPanelBean bean = new VerticalPanelBean(session, 20, false);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	VerticalPanelInfo info = null;
	if ("Add".equals(sAction) || "Update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		sMessage = ret.isSuccess() ? "The panel was saved." : message(ret.getInfoObject());
		info = (VerticalPanelInfo)ret.getUpdateInfo();
	}
	else if ("Edit".equals(sAction))
		info = bean.get(request);
	boolean bAdd = (info == null || info.PanelID <= 0);
	if (info == null) {
		info = new VerticalPanelInfo();
		info.Active = 1;
	}
%><html><head><title>Side panel</title></head><body>
<p><a href="verticalpanellist.jsp">Side panels</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="verticalpanel.jsp">
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Title <input name="title" value="<%= Utilities.getValue(info.Title) %>"><br>
Title color <input name="titlecolor" value="<%= Utilities.getValue(info.TitleColor) %>"><br>
Title background color <input name="titlebkcolor" value="<%= Utilities.getValue(info.TitleBKColor) %>"><br>
Body color <input name="bodycolor" value="<%= Utilities.getValue(info.BodyColor) %>"><br>
Minimum height <input name="minheigh" value="<%= info.MinHeigh %>"><br>
Content id <input name="contentid" value="<%= info.ContentID %>"><br>
Active <select name="active"><%= bean.getMeunSelection(new String[][] {{"1", "Yes"}, {"0", "No"}}, "" + info.Active) %></select><br>
<% if (bAdd) { %><input type="hidden" name="candelete" value="1">
<% } %><input type="submit" name="action" value="<%= bAdd ? "Add" : "Update" %>">
</form>
</body></html>
