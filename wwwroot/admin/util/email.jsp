<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// mail a coupon (EmailBean; action=emailcoupon&cpname=&incid=&group=&subject=&return=<base64 page>&display=): the form with the default text, sent through the mail queue (action=send)
	EmailBean bean = new EmailBean(session);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	String sReturn = request.getParameter("returnurl");
	if ("send".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.sendEmail(request);
		sMessage = ret.isSuccess() ? Utilities.getValue((String)ret.m_UpdateInfo) : message(ret.m_InfoObject);
	} else if (request.getParameter("return") != null && request.getParameter("display") != null)
		sReturn = bean.getEncodeUrl(request);
	String sGroup = Utilities.getValue(request.getParameter("group"), "recipients");
%><html><head><title>E-mail</title></head><body>
<h2>E-mail</h2>
<p class="message"><%= sMessage %></p>
<% if (sReturn != null) { %><p><a href="<%= sReturn %>"><%= Utilities.getValue(request.getParameter("display"), "Back") %></a></p><% } %>
<% if (!"send".equalsIgnoreCase(sAction)) { %>
<form method="post" action="email.jsp"><input type="hidden" name="action" value="send">
<input type="hidden" name="incid" value="<%= Utilities.getValue(request.getParameter("incid")) %>"><input type="hidden" name="cpname" value="<%= Utilities.getValue(request.getParameter("cpname")) %>">
<input type="hidden" name="returnurl" value="<%= Utilities.getValue(sReturn) %>"><input type="hidden" name="display" value="<%= Utilities.getValue(request.getParameter("display")) %>">
From <select name="fromemail"><%= bean.getFromEmails() %></select><br>
To <select name="group"><option value="recipients"<%= "recipients".equalsIgnoreCase(sGroup) ? " selected" : "" %>>These recipients</option><%= bean.getMassEmailOption(request) %></select>
<input name="toemail" size="50"> (addresses separated by ;)<br>
<input type="checkbox" name="copyto" value="yes"> Copy to <input name="ccemail"><br>
Subject <input name="subject" size="60" value="<%= Utilities.getValue(request.getParameter("subject")) %>"><br>
<input type="hidden" name="format" value="text">
<textarea name="content" rows="12" cols="70"><%= bean.getDefaltContent(request) %></textarea><br>
<input type="submit" value="Send">
</form>
<% } %>
</body></html>
