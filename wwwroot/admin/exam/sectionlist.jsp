<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the exam sections of the site (ExamSectionBean): add, change, delete; links to their pages, passages and preview
	ExamSectionBean bean = new ExamSectionBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	ExamSectionInfo info = null;
	if ("add".equals(sAction) || "update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "add".equals(sAction));
		sMessage = ret.isSuccess() ? "The section is saved." : message(ret.m_InfoObject);
	} else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "The section is deleted." : message(ret.m_InfoObject);
	} else if ("edit".equals(sAction))
		info = bean.get(request);
	List ltSection = bean.getAll(request, "sectionlist.jsp?");
%><html><head><title>Exam sections</title></head><body>
<h2>Exam sections</h2>
<p class="message"><%= sMessage %></p>
<table>
<tr><th>Name</th><th>Minutes</th><th>Grade ranges</th><th>Active</th><th></th></tr>
<% for (int i = 0; ltSection != null && i < ltSection.size(); i++) {
	ExamSectionInfo sc = (ExamSectionInfo)ltSection.get(i); %>
<tr><td><%= Utilities.getValue(sc.Name) %></td><td><%= sc.MaxTime %></td><td><%= Utilities.getValue(sc.GradeRanges) %></td><td><%= sc.Active == 1 ? "Yes" : "No" %></td>
<td><a href="sectionlist.jsp?action=edit&sectionid=<%= sc.SectionID %>">Edit</a> <a href="sectionlist.jsp?action=delete&sectionid=<%= sc.SectionID %>">Delete</a>
<a href="pagelist.jsp?sectionid=<%= sc.SectionID %>">Pages</a> <a href="passagelist.jsp?sectionid=<%= sc.SectionID %>&sectionname=<%= java.net.URLEncoder.encode(Utilities.getValue(sc.Name), "UTF-8") %>">Passages</a>
<a href="<%= bean.getPreviewUrl(sc.SectionID) %>">Preview</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= (info == null) ? "New section" : "Change the section" %></h3>
<form method="post" action="sectionlist.jsp">
<input type="hidden" name="action" value="<%= (info == null) ? "add" : "update" %>">
Name <input name="name" value="<%= (info == null) ? "" : Utilities.getValue(info.Name) %>"><br>
Description <textarea name="description"><%= (info == null) ? "" : Utilities.getValue(info.Description) %></textarea><br>
Minutes allowed <input name="maxtime" value="<%= (info == null || info.MaxTime < 0) ? "" : "" + info.MaxTime %>"><br>
Grade ranges (percent=grade;...) <input name="graderanges" value="<%= (info == null) ? "" : Utilities.getValue(info.GradeRanges) %>"><br>
Active <select name="active"><option value="1">Yes</option><option value="0"<%= (info != null && info.Active == 0) ? " selected" : "" %>>No</option></select><br>
<input type="submit" value="Save">
</form>
</body></html>
