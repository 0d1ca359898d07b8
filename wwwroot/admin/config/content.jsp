<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A content of the site (ContentBean.get, update); the site's home page content (name HomePageID, which Config.HomePageID names) writes its home page again when saved
	ContentBean bean = new ContentBean(session);
	String sMessage = "";
	ContentInfo info = null;
	if ("Save".equals(BasicBean.getRealAction(request))) {
		BasicBean.Result ret = bean.update(request);
		sMessage = ret.isSuccess() ? "The content was saved." : message(ret.getInfoObject());
		info = (ContentInfo)ret.getUpdateInfo();
	}
	else
		info = bean.get(request);
	if (info == null)
		info = ContentInfo.getInstance(false);
%><html><head><title>Content</title></head><body>
<p><a href="../index.jsp">Back office</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="content.jsp">
<input type="hidden" name="contentid" value="<%= Math.max(info.ContentID, 0) %>"><input type="hidden" name="memberid" value="<%= Math.max(info.MemberID, 0) %>">
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Title <input name="title" value="<%= Utilities.getValue(info.Title) %>"><br>
<textarea name="text" rows="20" cols="80"><%= Utilities.getValue(info.Text) %></textarea><br>
<input type="submit" name="action" value="Save">
</form>
</body></html>
