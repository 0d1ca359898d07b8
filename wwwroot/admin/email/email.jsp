<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The e-mail composer: a mail to the recipients typed in or a mass mail to customers, subscribers, members or the selected
	// customers, with coupons of an incentive (sendEmail); a test of it (testMail); a single mail (sendEmail2); a product (sendProductEmail)
	EmailBean bean = new EmailBean(session);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	if ("Send".equals(sAction))
		sMessage = message(bean.sendEmail(request).getUpdateInfo());
	else if ("Send Test".equals(sAction))
		sMessage = (bean.testMail(request) == 1) ? "The test mail was sent to " + request.getParameter("email") + "." : "The test mail could not be sent.";
	else if ("Send Single".equals(sAction))
		sMessage = "The email was sent to " + message(bean.sendEmail2(request).getUpdateInfo()) + ".";
	else if ("Send Product".equals(sAction))
		sMessage = EmailBean.sendProductEmail(bean.getDomainName(), Utilities.getInt(request.getParameter("productid"), 0), request.getParameter("fromemail"),
			request.getParameter("toemail"), request.getParameter("subject"), request.getParameter("comment"), request)
			? "The product was sent to " + request.getParameter("toemail") + "." : "The product mail could not be sent.";
	String sFromEmails = bean.getFromEmails();
%><html><head><title>E-mail</title></head><body>
<h2>E-mail</h2>
<p class="message"><%= sMessage %></p>
<p><a href="email.jsp?action=mass">Mass mail</a> | <a href="selectionlist.jsp">Select customers</a> | <a href="../newsletter/newsletterlist.jsp">Subscribers</a></p>
<h3>Mail to recipients or a group</h3>
<form method="post" action="email.jsp">
From <select name="fromemail"><%= sFromEmails %></select><br>
To <select name="group"><option value="recipients">The recipients below</option><%= bean.getMassEmailOption(request) %></select>
<input name="toemail" value="<%= Utilities.getValue(request.getParameter("toemail")) %>"> (addresses separated by ;)<br>
Copy to <input type="checkbox" name="copyto" value="yes"> <input name="ccemail"><br>
Incentive coupons <input name="incid" value="<%= Utilities.getValue(request.getParameter("incid")) %>"><input type="hidden" name="cpname" value="<%= Utilities.getValue(request.getParameter("cpname")) %>"><br>
Subject <input name="subject"><br>
Format <select name="format"><option value="text">Text</option><option value="html">HTML</option></select><br>
Text <textarea name="content"><%= bean.getDefaltContent(request) %></textarea><br>
HTML <textarea name="msg"></textarea><br>
<input type="submit" name="action" value="Send">
</form>
<h3>Test of a mass mail</h3>
<form method="post" action="email.jsp">
From <select name="from"><%= sFromEmails %></select><br>
To name <input name="name"> e-mail <input name="email"><br>
Subject <input name="subject"><br>
Format <select name="format"><option value="text">Text</option><option value="html">HTML</option></select><br>
Content <textarea name="content"></textarea><br>
<input type="submit" name="action" value="Send Test">
</form>
<h3>Single mail</h3>
<form method="post" action="email.jsp">
From <select name="fromemail"><%= sFromEmails %></select> <input type="checkbox" name="copyto" value="1"> copy to me<br>
To <input name="toemail"> (addresses separated by ;)<br>
Subject <input name="subject"><br>
Format <select name="format"><option value="text">Text</option><option value="html">HTML</option></select><br>
Text <textarea name="contenttext"></textarea><br>
HTML <textarea name="content"></textarea><br>
<input type="submit" name="action" value="Send Single">
</form>
<h3>E-mail a product</h3>
<form method="post" action="email.jsp">
From <select name="fromemail"><%= sFromEmails %></select><br>
To <input name="toemail"> (addresses separated by ; or ,)<br>
Product ID <input name="productid"><br>
Subject <input name="subject"><br>
Comment <textarea name="comment"></textarea><br>
<input type="submit" name="action" value="Send Product">
</form>
</body></html>
