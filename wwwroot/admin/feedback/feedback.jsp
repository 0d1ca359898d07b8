<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A feedback of the list (feedid, prev, next) and the reply mailed to its sender (action=reply)
	FeedbackBean bean = new FeedbackBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	FeedbackInfo info;
	if ("reply".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, false);
		sMessage = message(ret.m_InfoObject);
		info = (FeedbackInfo)bean.getLastInfo();
	} else if ("prev".equals(sAction) || "next".equals(sAction))
		info = bean.getPrevOrNext(sAction);
	else
		info = bean.get(request);
%><html><head><title>Feedback</title></head><body>
<p class="message"><%= sMessage %></p>
<p><a href="feedbacklist.jsp">Feedback list</a> | <%= bean.getPrevNextLinks("feedback.jsp?", "", false) %></p>
<% if (info != null) { %>
<p>From: <%= Utilities.getValue(info.Yourname) %> &lt;<%= Utilities.getValue(info.EMail) %>&gt; <%= Utilities.getValue(info.Phone) %>, <%= info.CreateDate %></p>
<pre><%= Utilities.getValue(info.Content) %></pre>
<p><%= (info.CustomizedFields != null) ? bean.getMoreInformation(info.CustomizedFields) : "" %></p>
<p>Answered: <%= Utilities.getValue(info.ResponseDate) %> <%= Utilities.getValue(info.Sender) %></p>
<form method="post" action="feedback.jsp">
<input type="hidden" name="action" value="reply">
<textarea name="response" rows="8" cols="60"><%= Utilities.getValue(info.Response) %></textarea><br>
<input type="submit" value="Send the reply">
</form>
<% } %>
</body></html>
