<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.database.ExamSession,com.telvitra.weboffice.util.*" %><%
	// the member's exams: the sign-in of ExamSectionBean.login, the sections offered (sectionids) and the member's sessions to resume
	ExamSectionBean bean = new ExamSectionBean(session, 20);
	String sDomainName = BasicBean.getDomainNameFromUrl(session, request, true);
	BasicBean.Result ret = (sDomainName == null) ? null : bean.checkActive(sDomainName);
	if (ret == null || !ret.isSuccess()) {
		out.print((ret == null) ? "The website does not exist in our system." : ((Errors)ret.m_InfoObject).getError());
		return;
	}
	if ("logout".equals(request.getParameter("action"))) {
		bean.logout(request);
		out.print("You are signed out.");
		return;
	}
	bean.login(request, sDomainName);
	List ltSection = bean.getAllSection(request);
	List ltSession = ExamSession.getAll(sDomainName, bean.getSessionUsername(), false);
%><html><head><title>Exams</title></head><body>
<h2>Exams</h2>
<p><a href="index.jsp?action=logout">Sign out</a></p>
<table>
<tr><th>Section</th><th>Description</th><th>Questions</th><th>Minutes</th><th></th></tr>
<% for (int i = 0; i < ltSection.size(); i++) {
	ExamSectionInfo info = (ExamSectionInfo)ltSection.get(i); %>
<tr><td><%= Utilities.getValue(info.Name) %></td><td><%= Utilities.getValue(info.Description) %></td><td><%= bean.getTotalQuestionsById(info.SectionID) %></td><td><%= info.MaxTime %></td>
<td><a href="start-frame.jsp?action=start&sectionid=<%= info.SectionID %>">Start</a></td></tr>
<% } %></table>
<h3>Your sessions</h3>
<table>
<tr><th>Section</th><th>Started</th><th>Answered</th><th></th></tr>
<% for (int i = 0; ltSession != null && i < ltSession.size(); i++) {
	ExamSessionInfo info = (ExamSessionInfo)ltSession.get(i); %>
<tr><td><%= Utilities.getValue(bean.getSectionName(info.SectionID)) %></td><td><%= Utilities.getValue(info.CreateDate) %></td>
<td><%= bean.getFinishedQuestionsById(info.SessionID) %> of <%= bean.getTotalQuestionsById(info.SectionID) %></td>
<td><a href="start-frame.jsp?action=Go+To+Question&sectionid=<%= info.SectionID %>&sessionid=<%= info.SessionID %>&passageno=0">Resume</a></td></tr>
<% } %></table>
</body></html>
