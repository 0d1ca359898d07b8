<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The live chat settings of the site (multipart form: the logo upload); "active" shows or hides the site's Live-Chat page
	LiveChatSettingBean bean = new LiveChatSettingBean(session);
	String sMessage = "";
	LiveSettingInfo info = null;
	if (FileUploadBean.isMultiPartForm(request)) {
		BasicBean.Result ret = bean.update(request);
		info = (LiveSettingInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The settings were saved." : message(ret.getInfoObject());
	}
	if (info == null)
		info = bean.get(request);
	LinkPageInfo lpInfo = bean.getPageInfoByName("Live-Chat");
	String[][] arFields = {{"BackColor", "Background color"}, {"TitleText", "Title"}, {"TitleColor", "Title color"}, {"TitleFont", "Title font"},
		{"TitleSize", "Title size"}, {"TitleBold", "Title bold (1/0)"}, {"TitleItalic", "Title italic (1/0)"}, {"Description", "Description"},
		{"DescColor", "Description color"}, {"DescFont", "Description font"}, {"DescSize", "Description size"}, {"DescBold", "Description bold (1/0)"},
		{"DescItalic", "Description italic (1/0)"}, {"QuestionColor", "Question color"}, {"QuestionFont", "Question font"}, {"QuestionSize", "Question size"},
		{"QuestionBold", "Question bold (1/0)"}, {"QuestionItalic", "Question italic (1/0)"}, {"AnswerColor", "Answer color"}, {"AnswerFont", "Answer font"},
		{"AnswerSize", "Answer size"}, {"AnswerBold", "Answer bold (1/0)"}, {"AnswerItalic", "Answer italic (1/0)"}, {"Welcome", "Welcome"},
		{"GoodBye", "Good-bye"}, {"Timeout", "Timeout (minutes)"}, {"MaxSession", "Most sessions at once"}, {"Language", "Language"},
		{"ShowTime", "Show the time (1/0)"}, {"ShowLeftArea", "Show the left area (1/0)"}, {"Schedule", "On schedule (1/0)"},
		{"DayFrom", "From day"}, {"DayTo", "To day"}, {"TimeFrom", "From time"}, {"TimeTo", "To time"}};
%><html><head><title>Live chat settings</title></head><body>
<h2>Live chat settings</h2>
<p class="message"><%= sMessage %></p>
<p><a href="tablelist.jsp">Sessions now</a> | <a href="livechat.jsp?domainname=<%= bean.getDomainName() %>">The visitor's chat window</a></p>
<form method="post" action="livechatsetting.jsp" enctype="multipart/form-data">
<% if (lpInfo != null) { %>Live-Chat page on the site <select name="active"><option value="1">Shown</option><option value="0"<%= lpInfo.Active == 0 ? " selected" : "" %>>Hidden</option></select><br><% } %>
<% for (int i = 0; i < arFields.length; i++) { %><%= arFields[i][1] %> <input name="<%= arFields[i][0].toLowerCase() %>" value="<%= Utilities.getValue(Utilities.getFieldData(arFields[i][0], info)) %>"><br>
<% } %>Logo <input type="file" name="logo"> <%= Utilities.getValue(info.LogoImage) %><br>
<input type="submit" name="action" value="Update">
</form>
</body></html>
