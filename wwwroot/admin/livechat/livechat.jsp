<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%
	// The live chat window. The visitor (no sign-in) fills the form (submit, then startChat), asks (sendQuestion), reads the answers (getAnswer)
	// and ends (endChat); the signed-in operator comes from tablelist.jsp (Chat Now: beginChat), answers (sendAnswer), reads the questions
	// (getQuestion), leaves (leaveChat) or stops (stopChat). The bean answers len<!!>type<!!>text: 1 the chat lines, 2 who the visitor chats with.
	LiveChatBean bean = new LiveChatBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sDomainName = Utilities.getValue(request.getParameter("domainname"), BasicBean.getDomainNameFromUrl(session, request, false));
	String sCaseNo = Utilities.getValue(request.getParameter("caseno"));
	boolean bOperator = session.getAttribute("companyuser") != null;
	String sError = "";
	String sReply = null;
	if ("Submit".equals(sAction)) {
		BasicBean.Result ret = bean.submit(request);
		if (ret.isSuccess()) {
			sCaseNo = ((LiveChatInfo)ret.getInfoObject()).CaseNo;
			sReply = bean.startChat(request);
		}
		else
			sError = message(ret.getInfoObject());
	}
	else if ("Send".equals(sAction))
		sReply = bean.sendQuestion(request);
	else if ("Refresh".equals(sAction))
		sReply = bean.getAnswer(request);
	else if ("End Chat".equals(sAction))
		sReply = bean.endChat(request);
	else if ("Chat Now".equals(sAction))
		sReply = bean.beginChat(request);
	else if ("Answer".equals(sAction))
		sReply = bean.sendAnswer(request);
	else if ("Check".equals(sAction))
		sReply = bean.getQuestion(request);
	else if ("Leave".equals(sAction))
		sReply = bean.leaveChat(request);
	else if ("Stop".equals(sAction))
		sReply = bean.stopChat(request);
	String[] arReply = Utilities.getValue(sReply).split(LiveChatBean.SEPARATOR);
	LiveSettingInfo lsInfo = bean.getLiveChatSettings(sDomainName);
%><%@ include file="/WEB-INF/include/message.jspf" %><html><head><title>Live chat</title></head><body bgcolor="<%= Utilities.getValue(lsInfo.BackColor) %>">
<p><%= bean.getLogo(lsInfo) %> <%= bean.getTitle(lsInfo) %></p>
<p class="message"><%= sError %></p>
<% if (sReply == null) { %><p><%= bean.getDescription(lsInfo) %></p>
<form method="post" action="livechat.jsp">
<input type="hidden" name="domainname" value="<%= sDomainName %>">
First name <input name="firstname"> Last name <input name="lastname"><br>
E-mail <input name="email"> Account # <input name="account"><br>
Department <input name="type"><br>
Question <textarea name="question"></textarea><br>
<input type="submit" name="action" value="Submit">
</form>
<% } else { %><div class="chat"><%= arReply.length > 2 ? (arReply[1].equals("2") ? "Chatting with " + arReply[2] : arReply[2]) : "" %></div>
<form method="post" action="livechat.jsp">
<input type="hidden" name="domainname" value="<%= sDomainName %>"><input type="hidden" name="caseno" value="<%= sCaseNo %>">
<% if (bOperator) { %>Answer <input name="answer"> <input type="submit" name="action" value="Answer"> <input type="submit" name="action" value="Check"> <input type="submit" name="action" value="Leave"> <input type="submit" name="action" value="Stop">
<% } else { %><input type="hidden" name="firstname" value="<%= Utilities.getValue(request.getParameter("firstname")) %>"><input type="hidden" name="type" value="Click Button">
Question <input name="question"> <input type="submit" name="action" value="Send"> <input type="submit" name="action" value="Refresh"> <input type="submit" name="action" value="End Chat">
<% } %></form><% } %>
</body></html>
