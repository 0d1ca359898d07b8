<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the pages shown before the passages of a section (ExamPageBean, contents titled ExamPage-<sectionid>)
	ExamPageBean bean = new ExamPageBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	ContentInfo info = null;
	if ("add".equals(sAction) || "update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "add".equals(sAction));
		sMessage = ret.isSuccess() ? "The page is saved." : message(ret.m_InfoObject);
	} else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The page is deleted." : message(ret.m_InfoObject);
	} else if ("edit".equals(sAction))
		info = bean.get(request);
	List ltPage = bean.getAll(request, "pagelist.jsp?");
%><html><head><title>Exam pages</title></head><body>
<h2>Pages of the section</h2>
<p><a href="sectionlist.jsp">Sections</a></p>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>Name</th><th>Text</th><th></th></tr>
<% for (int i = 0; ltPage != null && i < ltPage.size(); i++) {
	ContentInfo ct = (ContentInfo)ltPage.get(i); %>
<tr><td><%= Utilities.getValue(ct.Name) %></td><td><%= bean.getHtmlContet(ct.Text) %></td>
<td><a href="pagelist.jsp?action=edit&contentid=<%= ct.ContentID %>">Edit</a> <a href="pagelist.jsp?action=delete&contentid=<%= ct.ContentID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= (info == null) ? "New page" : "Change the page" %></h3>
<form method="post" action="pagelist.jsp">
<input type="hidden" name="action" value="<%= (info == null) ? "add" : "update" %>">
<input type="hidden" name="title" value="<%= bean.getTitleName(request) %>">
<input type="hidden" name="memberid" value="0">
Name <input name="name" value="<%= (info == null) ? "" : Utilities.getValue(info.Name) %>"><br>
Text <textarea name="text"><%= (info == null) ? "" : Utilities.getValue(info.Text) %></textarea><br>
<input type="submit" value="Save">
</form>
</body></html>
