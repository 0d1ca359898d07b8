<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// A custom page added ("Add Link") or changed with LinkPageBean.update: its content, an uploaded file or a link; the site's home page is written again
	LinkPageBean bean = new LinkPageBean(session, 20, false);
	String sMessage = "";
	LinkPageInfo info = null;
	if (bean.isMultiPartForm(request)) {
		BasicBean.Result ret = bean.update(request);
		sMessage = ret.isSuccess() ? "The page was saved." : message(ret.getInfoObject());
		info = (LinkPageInfo)ret.getUpdateInfo();
	}
	else if ("Edit".equals(request.getParameter("action")))
		info = bean.get(request);
	boolean bAdd = (info == null || info.LinkID <= 0);
	if (info == null) {
		info = new LinkPageInfo();
		info.Active = 1;
	}
%><html><head><title>Custom page</title></head><body>
<p><a href="linkpagelist.jsp">Custom pages</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="linkpage.jsp" enctype="multipart/form-data">
Title <input name="title" value="<%= Utilities.getValue(info.Title) %>"><br>
Name <input name="name" value="<%= Utilities.getValue(info.Name) %>"><br>
Shows <select name="type"><%= bean.getMeunSelection(new String[][] {{"0", "Content"}, {"1", "Uploaded file"}, {"2", "Link"}}, "" + info.Type) %></select><br>
Content <textarea name="content" rows="15" cols="80"><%= bean.getHtmlContent(info.Content) %></textarea><br>
File <input type="file" name="uploadfile"> <%= Utilities.getValue(info.UploadFile) %><br>
Link <input name="linkurl" value="<%= Utilities.getValue(info.LinkUrl) %>"><br>
Active <select name="active"><%= bean.getMeunSelection(new String[][] {{"1", "Yes"}, {"0", "No"}}, "" + info.Active) %></select><br>
<% if (bAdd) { %><input type="hidden" name="candelete" value="1">
<% } %><input type="submit" name="action" value="<%= bAdd ? "Add Link" : "Update Link" %>">
</form>
</body></html>
