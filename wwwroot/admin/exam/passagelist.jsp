<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the passages of a section (ExamPassageBean); their questions and choices are rows the exam reads
	ExamPassageBean bean = new ExamPassageBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	ExamPassageInfo info = null;
	if ("add".equals(sAction) || "update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "add".equals(sAction));
		sMessage = ret.isSuccess() ? "The passage is saved." : message(ret.m_InfoObject);
	} else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The passage is deleted." : message(ret.m_InfoObject);
	} else if ("edit".equals(sAction))
		info = bean.get(request);
	List ltPassage = bean.getAll(request, "passagelist.jsp?");
%><html><head><title>Exam passages</title></head><body>
<h2>Passages of <%= Utilities.getValue(bean.getReferenceId(ExamPassageBean.KEY_SECTIONNAME)) %></h2>
<p><a href="sectionlist.jsp">Sections</a></p>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>Name</th><th>Content</th><th>Active</th><th></th></tr>
<% for (int i = 0; ltPassage != null && i < ltPassage.size(); i++) {
	ExamPassageInfo ps = (ExamPassageInfo)ltPassage.get(i); %>
<tr><td><%= Utilities.getValue(ps.Name) %></td><td><%= bean.getHtmlContet(ps.Content) %></td><td><%= ps.Active == 1 ? "Yes" : "No" %></td>
<td><a href="passagelist.jsp?action=edit&passageid=<%= ps.PassageID %>">Edit</a> <a href="passagelist.jsp?action=delete&passageid=<%= ps.PassageID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= (info == null) ? "New passage" : "Change the passage" %></h3>
<form method="post" action="passagelist.jsp">
<input type="hidden" name="action" value="<%= (info == null) ? "add" : "update" %>">
Name <input name="name" value="<%= (info == null) ? "" : Utilities.getValue(info.Name) %>"><br>
Content <textarea name="content"><%= (info == null) ? "" : Utilities.getValue(info.Content) %></textarea><br>
Active <select name="active"><option value="1">Yes</option><option value="0"<%= (info != null && info.Active == 0) ? " selected" : "" %>>No</option></select><br>
<input type="submit" value="Save">
</form>
</body></html>
