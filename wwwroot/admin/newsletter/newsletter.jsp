<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A newsletter subscriber: add, edit (from the list), previous and next
	NewsletterBean bean = new NewsletterBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	NewsletterInfo info = null;
	if ("Edit".equals(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("Add".equals(sAction) && request.getParameter("email") != null || "Update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		info = (NewsletterInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The subscriber was saved." : message(ret.getInfoObject());
	}
	if (info == null)
		info = new NewsletterInfo();
%><html><head><title>Newsletter subscriber</title></head><body>
<h2>Newsletter subscriber</h2>
<p class="message"><%= sMessage %></p>
<p><a href="newsletterlist.jsp">Subscribers</a><%= info.NewslID > 0 ? " | " + bean.getPrevNextLinks("newsletter.jsp?", "", false) : "" %></p>
<form method="post" action="newsletter.jsp">
E-mail <input name="email" value="<%= Utilities.getValue(info.EMail) %>"><br>
Name <input name="yourname" value="<%= Utilities.getValue(info.Yourname) %>"><br>
Group <select name="groupid"><option value="0">(none)</option><%= new AutoResponseBean(session, 20).getGroupList(info.GroupID) %></select><br>
Subscribed <select name="subscribe"><option value="1">Yes</option><option value="0"<%= info.Subscribe == 0 && info.NewslID > 0 ? " selected" : "" %>>No</option></select><br>
Note <textarea name="note"><%= Utilities.getValue(info.Note) %></textarea><br>
<input type="submit" name="action" value="<%= info.NewslID > 0 ? "Update" : "Add" %>">
</form>
</body></html>
