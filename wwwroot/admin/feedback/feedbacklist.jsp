<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The feedback of the site's visitors: read and reply (feedback.jsp), delete
	FeedbackBean bean = new FeedbackBean(session, 20);
	String sMessage = "";
	if ("delete".equals(request.getParameter("action"))) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "Deleted." : message(ret.m_InfoObject);
	}
	List ltRows = bean.getAll(request, "feedbacklist.jsp?", 0);
%><html><head><title>Feedback</title></head><body>
<p class="message"><%= sMessage %></p>
<table border="1"><tr><th>Date</th><th>Name</th><th>E-mail</th><th>Type</th><th>Answered</th><th></th></tr>
<% for (int i = 0; ltRows != null && i < ltRows.size(); i++) { FeedbackInfo info = (FeedbackInfo)ltRows.get(i); %>
<tr><td><%= info.CreateDate %></td><td><%= Utilities.getValue(info.Yourname) %></td><td><%= Utilities.getValue(info.EMail) %></td><td><%= Utilities.getValue(info.Type) %></td><td><%= Utilities.getValue(info.ResponseDate) %></td>
<td><a href="feedback.jsp?feedid=<%= info.FeedID %>">Read</a> <a href="feedbacklist.jsp?action=delete&feedid=<%= info.FeedID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
