<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A contact service added or changed with ContactServiceBean.update
	ContactServiceBean bean = new ContactServiceBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	ContactServiceInfo info = null;
	if ("Add".equals(sAction) || "Update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		sMessage = ret.isSuccess() ? "The service was saved." : message(ret.getInfoObject());
		info = (ContactServiceInfo)ret.getUpdateInfo();
	}
	else if ("Edit".equals(sAction))
		info = bean.get(request);
	boolean bAdd = (info == null || info.ServiceID <= 0);
	if (info == null)
		info = new ContactServiceInfo();
%><html><head><title>Contact service</title></head><body>
<p><a href="contactservicelist.jsp">Contact services</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="contactservice.jsp">
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Description <textarea name="description"><%= Utilities.getValue(info.Description) %></textarea><br>
Phone <input name="phone" value="<%= Utilities.getValue(info.Phone) %>"><br>
Fax <input name="fax" value="<%= Utilities.getValue(info.Fax) %>"><br>
E-mail <input name="email" value="<%= Utilities.getValue(info.Email) %>"><br>
Active <select name="active"><%= bean.getMeunSelection(new String[][] {{"1", "Yes"}, {"0", "No"}}, "" + info.Active) %></select><br>
<% if (bAdd) { %><input type="hidden" name="candelete" value="<%= info.CanDelete %>">
<% } %><input type="submit" name="action" value="<%= bAdd ? "Add" : "Update" %>">
</form>
</body></html>
