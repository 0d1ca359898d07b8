<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.database.ExamChoice,com.telvitra.weboffice.util.*" %><%
	// the member's exam (ExamSectionBean): a new or resumed session, its pages then passages step by step with
	// the choices and bookmarks, and the summary with the score and grade at the finish or when the section's time is up
	ExamSectionBean bean = new ExamSectionBean(session, 20);
	String sDomainName = BasicBean.getDomainNameFromUrl(session, request, true);
	BasicBean.Result ret = (sDomainName == null) ? null : bean.checkActive(sDomainName);
	if (ret == null || !ret.isSuccess()) {
		out.print((ret == null) ? "The website does not exist in our system." : ((Errors)ret.m_InfoObject).getError());
		return;
	}
	bean.login(request, sDomainName);
	ret = bean.getInfoFromUrl(request);
	if (!ret.isSuccess()) {
		out.print(((Errors)ret.m_InfoObject).getError());
		return;
	}
	ExamSectionInfo info = (ExamSectionInfo)ret.m_UpdateInfo;
	String sAction = Utilities.getValue(request.getParameter("action"));
	boolean bMove = !"start".equals(sAction) && !"Go To Question".equalsIgnoreCase(sAction) && bean.getCurrentSessionId() != -1;
	boolean bTimeUp = bMove && info.MaxTime > 0 && bean.isInPassage(request) && bean.getTimeLeftSeconds(request) <= 0;
	if ("start".equals(sAction))
		bean.startStep(request, info, true);
	else if ("Go To Question".equalsIgnoreCase(sAction))
		bean.startStep(request, info, false);
	else if (bMove && !bTimeUp && ("Next".equals(sAction) || "Previous".equals(sAction) || "Finish".equals(sAction)))
		bean.moveStep(request, "Next".equals(sAction) ? 1 : ("Previous".equals(sAction) ? -1 : 0));
	int nSessionId = bean.getCurrentSessionId();
%><html><head><title><%= Utilities.getValue(info.Name) %></title></head><body>
<h2><%= Utilities.getValue(info.Name) %></h2>
<% if (nSessionId == -1) { %>
<p><a href="index.jsp?sectionids=<%= info.SectionID %>">Start the exam</a></p>
<% } else if (bTimeUp || "Finish".equals(sAction)) {
	bean.saveSessionResult(-1); %>
<p><%= bTimeUp ? "The time is up." : "" %></p>
<table>
<tr><th>Question</th><th>Your choice</th><th>Answer</th><th>Score</th></tr>
<%	List ltPassage = bean.getPassageListById(info.SectionID);
	int nNo = 0;
	for (int i = 0; ltPassage != null && i < ltPassage.size(); i++) {
		List ltQuestion = bean.getQuestionListById(((ExamPassageInfo)ltPassage.get(i)).PassageID);
		for (int k = 0; ltQuestion != null && k < ltQuestion.size(); k++) {
			ExamQuestionInfo qs = (ExamQuestionInfo)ltQuestion.get(k); %>
<tr><td><%= ++nNo %></td><td><%= bean.getYourChoice(nSessionId, qs.QuestionID) %></td><td><%= bean.getCorrectAnswer(qs.QuestionID) %></td><td><%= bean.getScore(nSessionId, qs) %></td></tr>
<%		}
	}
	String[] arSummary = bean.getSummary(info.SectionID, nSessionId); %>
</table>
<p>Questions: <%= arSummary[0] %><br>Answered: <%= arSummary[1] %><br>Not answered: <%= arSummary[2] %><br>
Correct: <%= arSummary[3] %><br>Incorrect: <%= arSummary[4] %><br>Score: <%= arSummary[5] %><br>Grade: <%= arSummary[6] %></p>
<p><a href="index.jsp">Exams</a></p>
<% } else if (bean.getTotalSteps(request) == 0) { %>
<p>This section has no pages or passages yet.</p>
<% } else {
	BasicBean.Result step = bean.getStepInfo(request); %>
<form method="post" action="start-frame.jsp">
<% if ("page".equals(step.m_sAction)) { %>
<div><%= Utilities.getValue(((ContentInfo)step.m_UpdateInfo).Text) %></div>
<% } else {
	ExamPassageInfo ps = (ExamPassageInfo)step.m_UpdateInfo;
	int nNo = ((Integer)step.m_InfoObject).intValue();
	boolean bTimer = bean.isInPassage(request) && info.MaxTime > 0; %>
<% if (bTimer) { %><p>Seconds left: <%= bean.getTimeLeftSeconds(request) %></p><% } %>
<h3><%= Utilities.getValue(ps.Name) %></h3>
<div><%= Utilities.getValue(ps.Content) %></div>
<%	List ltQuestion = bean.getQuestionListById(ps.PassageID);
	for (int k = 0; ltQuestion != null && k < ltQuestion.size(); k++) {
		ExamQuestionInfo qs = (ExamQuestionInfo)ltQuestion.get(k);
		List ltChoice = ExamChoice.getAll(sDomainName, qs.QuestionID, false); %>
<p><%= nNo + k %>. <%= Utilities.getValue(qs.Content) %></p>
<%		for (int j = 0; ltChoice != null && j < ltChoice.size(); j++) {
			ExamChoiceInfo ch = (ExamChoiceInfo)ltChoice.get(j); %>
<input type="radio" name="q_<%= qs.QuestionID %>" value="<%= ch.ChoiceID %>" <%= bean.getChoiceChecked(qs.QuestionID, ch.ChoiceID) %>> <%= (char)('A' + j) %>. <%= Utilities.getValue(ch.Content) %><br>
<%		}
	} %>
<p>Bookmarks <input name="bookmarks1" value="<%= bean.getBookmark(request, 0) %>"> <input name="bookmarks2" value="<%= bean.getBookmark(request, 1) %>"></p>
<% } %>
<% if (!bean.isFirstPage(request)) { %><input type="submit" name="action" value="Previous"><% } %>
<% if (!bean.isLastPage(request)) { %><input type="submit" name="action" value="Next"><% } %>
<input type="submit" name="action" value="Finish">
</form>
<% } %>
</body></html>
