<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// An e-mail box added or changed with EmailBoxBean.update (name, password, owner, forwards); the user's own box from getMyBox
	EmailBoxBean bean = new EmailBoxBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	EmailBoxInfo info = null;
	if ("Add".equals(sAction) || "Update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		sMessage = ret.isSuccess() ? "The e-mail box was saved." : message(ret.getInfoObject());
		info = (EmailBoxInfo)ret.getUpdateInfo();
	}
	else if ("edit".equals(sAction))
		info = bean.get(request);
	else if ("mybox".equals(sAction)) {
		info = bean.getMyBox(request);
		if (info == null)
			sMessage = "You have no e-mail box.";
	}
	boolean bAdd = (info == null || info.EmailID <= 0);
	if (info == null) {
		info = new EmailBoxInfo();
		info.Type = 1;
		info.Active = 1;
	}
%><html><head><title>E-mail box</title></head><body>
<p><a href="emailboxlist.jsp">E-mail boxes</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="emailbox.jsp">
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>">@<%= bean.getEmailDomain() %><br>
Password <input type="password" name="password" value="<%= Utilities.getValue(info.Password) %>"><br>
Owner <select name="userid"><%= bean.getOwnerList(info) %></select><br>
Forward to (comma separated) <input name="forward" value="<%= Utilities.getValue(info.Forward) %>"><br>
Description <input name="description" value="<%= Utilities.getValue(info.Description) %>"><br>
Type <select name="type"><%= bean.getMeunSelection(new String[][] {{"1", "Mailbox"}, {"0", "Forward only"}}, "" + info.Type) %></select><br>
Active <select name="active"><%= bean.getMeunSelection(new String[][] {{"1", "Yes"}, {"0", "No"}}, "" + info.Active) %></select><br>
<input type="submit" name="action" value="<%= bAdd ? "Add" : "Update" %>">
</form>
</body></html>
