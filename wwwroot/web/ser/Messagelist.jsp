<%@ include file="/WEB-INF/include/memberpage.jspf" %><%
	// my messages: the inbox (MessageBean) or the sent box (box=sent, SendMessageBean); read, send, reply, forward by mail, delete
	if (mbInfo == null) {
		response.sendRedirect("index.jsp?action=Load_Account");
		return;
	}
	boolean bSent = "sent".equals(request.getParameter("box"));
	MessageBean bean = bSent ? new SendMessageBean(session, 20, true) : new MessageBean(session, 20, true);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	BasicBean.Result ret = null;
	MessageInfo info = null;	// the message read
	if ("Read".equals(sAction))
		info = bean.get(request);
	else if ("Send".equals(sAction)) {
		int nRet = bean.addMessage(request);
		sMessage = (nRet == 1) ? "The message is sent." : (nRet == 2) ? "The message was sent already." : "The message could not be sent.";
	} else if ("Reply".equals(sAction))
		ret = bean.replayMessage(request);
	else if ("Forward".equals(sAction)) {
		ret = bean.forwardMessage(request);
		info = (MessageInfo)ret.getUpdateInfo();
	} else if ("Delete".equals(sAction))
		ret = bean.delete(request);
	if (ret != null && ret.isSuccess() && ret.getInfoObject() == null)
		sMessage = "Reply".equals(sAction) ? "The reply is sent." : "The message is deleted.";
	else if (ret != null)
		sMessage = answer(ret);
	List ltRow = bSent ? ((SendMessageBean)bean).getAll(request, "Messagelist.jsp?box=sent&") : bean.getAll(request, "Messagelist.jsp?");
	String sBox = bSent ? "&box=sent" : "";
%><html><head><title>Messages</title></head><body>
<p><a href="index.jsp">My site</a> | <a href="Messagelist.jsp">Inbox</a> | <a href="Messagelist.jsp?box=sent">Sent</a> | <a href="Messagelist.jsp?action=New">New message</a> | <a href="postmessagelist.jsp">Trade leads</a></p>
<h3><%= bSent ? "Sent messages" : "Inbox" %></h3>
<p class="message"><%= sMessage %></p>
<table>
<tr><th><%= bSent ? "To" : "From" %></th><th>Subject</th><th>Date</th><th></th></tr>
<% for (int i = 0; ltRow != null && i < ltRow.size(); i++) {
	MessageInfo row = (MessageInfo)ltRow.get(i);
	MemberInfo otherInfo = bSent ? null : bean.getSenderInfo(row.SenderID); %>
<tr><td><%= bSent ? ((SendMessageBean)bean).getSenderName(row) : (otherInfo != null) ? Utilities.getValue(otherInfo.FirstName) + " [" + otherInfo.EMail + "]" : "" %></td>
<td><%= (!bSent && row.ReadFlag == 0) ? "<b>" + Utilities.getValue(row.Subject) + "</b>" : Utilities.getValue(row.Subject) %></td><td><%= Utilities.getValue(row.CreateDate) %></td>
<td><a href="Messagelist.jsp?action=Read&messageid=<%= row.MessageID %><%= sBox %>">Read</a> | <a href="Messagelist.jsp?action=Delete&messageid=<%= row.MessageID %><%= sBox %>">Delete</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (info != null) {
	MemberInfo senderInfo = bean.getSenderInfo(info.SenderID); %>
<h3><%= Utilities.getValue(info.Subject) %></h3>
<p>From <%= (senderInfo != null) ? Utilities.getValue(senderInfo.FirstName) + " [" + senderInfo.EMail + "]" : "" %>, <%= Utilities.getValue(info.CreateDate) %></p>
<div><%= Utilities.getValue(info.Content) %></div>
<% if (!bSent) { %>
<form method="post" action="Messagelist.jsp"><input type="hidden" name="action" value="Reply"><input type="hidden" name="messageid" value="<%= info.MessageID %>"><input type="hidden" name="type" value="1">
Reply<br><textarea name="response" rows="4" cols="60"></textarea><br><input type="submit" value="Reply">
</form>
<% } %>
<form method="post" action="Messagelist.jsp"><input type="hidden" name="action" value="Forward"><input type="hidden" name="messageid" value="<%= info.MessageID %>">
<% if (bSent) { %><input type="hidden" name="box" value="sent"><% } %>
Forward to (e-mails, comma separated) <input name="emails" size="50"> <input type="submit" value="Forward">
</form>
<% } else if ("New".equals(sAction)) { %>
<h3>New message</h3>
<form method="post" action="Messagelist.jsp"><input type="hidden" name="action" value="Send">
<input type="hidden" name="senderid" value="<%= mbInfo.MemberID %>"><input type="hidden" name="type" value="1">
To (member id) <input name="receiverid" value="<%= Utilities.getValue(request.getParameter("receiverid")) %>"><br>
Subject <input name="subject" size="60"><br>
<textarea name="content" rows="6" cols="60"></textarea><br>
<input type="submit" value="Send">
</form>
<% } %>
</body></html>
