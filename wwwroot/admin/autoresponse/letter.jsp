<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A letter of the campaign of letterlist.jsp, sent the given number of days after the start ([$name$] is the recipient's name); add, edit, test send
	AutoResponseLetterBean bean = new AutoResponseLetterBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	AutoResponseLetterInfo info = null;
	if ("Edit".equals(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	else if ("Add".equals(sAction) && request.getParameter("name") != null || "Update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equals(sAction));
		info = (AutoResponseLetterInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The letter was saved." : message(ret.getInfoObject());
	}
	else if ("Send Test".equals(sAction)) {
		BasicBean.Result ret = bean.sendTestMail(request);
		info = (AutoResponseLetterInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The test mail was sent to " + request.getParameter("email") + "." : message(ret.getInfoObject());
	}
	if (info == null)
		info = new AutoResponseLetterInfo();
%><html><head><title>Campaign letter</title></head><body>
<h2>Campaign letter</h2>
<p class="message"><%= sMessage %></p>
<p><a href="letterlist.jsp">Letters</a><%= info.LetterID > 0 ? " | " + bean.getPrevNextLinks("letter.jsp?", "", false) : "" %></p>
<form method="post" action="letter.jsp">
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Day <input name="day" value="<%= info.Day %>"> (days after the start)<br>
Subject <input name="subject" value="<%= Utilities.getValue(info.Subject) %>"><br>
Content <textarea name="content"><%= Utilities.getValue(info.Content) %></textarea><br>
<input type="submit" name="action" value="<%= info.LetterID > 0 ? "Update" : "Add" %>">
</form>
<h3>Test send</h3>
<form method="post" action="letter.jsp">
To name <input name="yourname"> e-mail <input name="email"><br>
Subject <input name="subject" value="<%= Utilities.getValue(info.Subject) %>"><br>
Content <textarea name="emailcontent"><%= Utilities.getValue(info.Content) %></textarea><br>
<input type="submit" name="action" value="Send Test">
</form>
</body></html>
