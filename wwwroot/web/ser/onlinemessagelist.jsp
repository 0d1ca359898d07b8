<%@ include file="/WEB-INF/include/memberpage.jspf" %><%
	// the message board of a member's page pid (OnlineMessageBean): posts with tags and attached files, comments, search, delete,
	// a post as JSON (action=Json); posts also arrive by mail (schedule/EmailMessageTask). Without pid: the site's message board pages.
	OnlineMessageBean bean = OnlineMessageBean.getObject(session);
	MemberInfo ownerInfo = web.getSiteOwnerInfo();
	int nPageId = web.getPageID(request);
	WebPageInfo wpInfo = (ownerInfo != null && nPageId > 0) ? web.getWebPageByPageId(ownerInfo.MemberID, nPageId) : null;
	if (wpInfo == null) {
		List ltPage = (ownerInfo != null) ? WebPage.getInfoList(web.getDomainName(), ownerInfo.MemberID, -1) : null;
		out.print("<html><head><title>Message boards</title></head><body><h3>Message boards</h3>\n");
		for (int i = 0; ltPage != null && i < ltPage.size(); i++) {
			WebPageInfo info = (WebPageInfo)ltPage.get(i);
			if (info.Type == WebPage.SOURCETYPE_ONLINEMESSAGE)
				out.print("<p><a href=\"onlinemessagelist.jsp?pid=" + info.PageID + "\">" + Utilities.getValue(info.Name) + "</a></p>\n");
		}
		out.print("</body></html>");
		return;
	}
	int nViewerId = (mbInfo != null) ? mbInfo.MemberID : 0;
	String sJspPage = "onlinemessagelist.jsp?pid=" + nPageId + "&action=Switch+Page_&";
	String sAction = BasicBean.getRealAction(request);
	BasicBean.Result ret = null;
	OnlineMessageInfo info = null;	// the post of the form
	List ltRow;
	if (FileUploadBean.isMultiPartForm(request)) {
		// a post added or changed, or a comment, with its files
		ret = bean.parseRequest(request);
		sAction = FileUploadBean.getRealAction(ret, request);
		if (ret.isSuccess()) {
			// a post by whom the page lets post (its access mode), changed by whom may handle it, a comment by anyone
			OnlineMessageInfo oldInfo = (OnlineMessageInfo)bean.getInfoFromList(null, "MessageID", Utilities.getInt(FileUploadBean.getParamter(ret, "messageid"), 0));
			if (sAction.startsWith("Add") ? bean.canHandleMessage(wpInfo.AccessMode, mbInfo, 0)
					: !sAction.startsWith("Update") || oldInfo != null && bean.canHandleMessage((byte)64, mbInfo, oldInfo.SenderID))
				ret = bean.update(ret, request);
			else
				ret = null;
		}
		if (ret != null && ret.isSuccess())
			ret.m_InfoObject = sAction.startsWith("Add") ? "The post is added." : sAction.startsWith("Update") ? "The post is saved." : "The comment is added.";
		else if (ret != null && sAction.startsWith("Update"))
			info = (OnlineMessageInfo)ret.getUpdateInfo();
		sAction = "";
	} else if ("Delete".equals(sAction)) {
		OnlineMessageInfo oldInfo = bean.get(request);
		if (oldInfo != null && bean.canHandleMessage((byte)64, mbInfo, oldInfo.SenderID))
			ret = bean.delete(request, true);
	}
	if ("Search".equals(sAction))
		ltRow = bean.search(request, sJspPage, nPageId, nViewerId);
	else
		ltRow = bean.getPage(request, sJspPage, nPageId, nViewerId, sAction);
	if ("Json".equals(sAction)) {
		out.clearBuffer();
		response.setContentType("application/json; charset=UTF-8");
		out.print(bean.getJson(request));
		return;
	} else if ("Edit".equals(sAction))
		info = bean.get(request);
	boolean bAdd = (info == null);
	if (bAdd)
		info = OnlineMessageInfo.getInstance(false);
	int nCommentsOf = "Comments".equals(sAction) ? Utilities.getInt(request.getParameter("messageid"), 0) : 0;
	String sName = (mbInfo != null) ? Utilities.getValue(mbInfo.FirstName) + " " + Utilities.getValue(mbInfo.LastName) : "";
%><html><head><title><%= Utilities.getValue(wpInfo.Title) %></title>
<script>function showRegularFile(sTitle, sName, sUrl) { window.open(sUrl); }</script>
</head><body>
<p><a href="index.jsp">Home</a> | <a href="onlinemessagelist.jsp?pid=<%= nPageId %>">All posts</a></p>
<h3><%= Utilities.getValue(wpInfo.Title) %></h3>
<form method="post" action="onlinemessagelist.jsp"><input type="hidden" name="action" value="Search"><input type="hidden" name="pid" value="<%= nPageId %>">
Words <input name="keywords"> in titles <input name="titlewords"> in links <input name="urlwords"> tags <input name="tagwords"> file names <input name="filenamewords"><br>
From (mm/dd/yyyy) <input name="createdate_from" size="10"> to <input name="createdate_to" size="10">
Sorted by <select name="sortedby"><option value="CreateDate desc">newest first</option><option value="CreateDate asc">oldest first</option><option value="Title asc">title</option></select>
<input type="submit" value="Search">
</form>
<p class="message"><%= answer(ret) %></p>
<% for (int i = 0; ltRow != null && i < ltRow.size(); i++) {
	OnlineMessageInfo row = (OnlineMessageInfo)ltRow.get(i); %>
<div class="post">
<h4><%= Utilities.getValue(row.Title) %></h4>
<p><%= Utilities.getValue(row.AuthorName) %> <%= Utilities.getValue(row.CreateDate) %><%= (row.Active == 1) ? "" : " (not shown to visitors)" %></p>
<div><%= Utilities.getValue(row.Content) %></div>
<% if (Utilities.getValueLength(row.Url) > 0) { %><p><a href="<%= row.Url %>"><%= row.Url %></a></p><% } %>
<p>Tags: <%= Utilities.getValue(row.m_Tags) %></p>
<% if (Utilities.getValueLength(row.m_AttachedIds) > 0) { %><p>Files: <%= bean.getAttachFileGroupLink(row.m_AttachedIds, row.m_AttachedFiles) %></p><% } %>
<p><a href="onlinemessagelist.jsp?pid=<%= nPageId %>&action=Comments&messageid=<%= row.MessageID %>">Comments (<%= row.m_CommentsCount %>)</a>
| <a href="onlinemessagelist.jsp?pid=<%= nPageId %>&action=Json&messageid=<%= row.MessageID %>">JSON</a>
<% if (bean.canHandleMessage((byte)64, mbInfo, row.SenderID)) { %>| <a href="onlinemessagelist.jsp?pid=<%= nPageId %>&action=Edit&messageid=<%= row.MessageID %>">Edit</a>
| <a href="onlinemessagelist.jsp?pid=<%= nPageId %>&action=Delete&messageid=<%= row.MessageID %>">Delete</a><% } %></p>
<% if (row.MessageID == nCommentsOf) {
	List ltComment = bean.getCommentsList(row.MessageID);
	for (int k = 0; ltComment != null && k < ltComment.size(); k++) {
		OnlineMessageInfo comment = (OnlineMessageInfo)ltComment.get(k); %>
<blockquote><%= Utilities.getValue(comment.AuthorName) %> <%= Utilities.getValue(comment.CreateDate) %>: <%= Utilities.getValue(comment.Content) %>
<% if (Utilities.getValueLength(comment.m_AttachedIds) > 0) { %><br>Files: <%= bean.getAttachFileGroupLink(comment.m_AttachedIds, comment.m_AttachedFiles) %><% } %></blockquote>
<% } %>
<form method="post" action="onlinemessagelist.jsp?pid=<%= nPageId %>" enctype="multipart/form-data">
<input type="hidden" name="action" value="Comment"><input type="hidden" name="messageid" value="<%= row.MessageID %>"><input type="hidden" name="pageid" value="<%= nPageId %>">
<input type="hidden" name="active" value="1"><input type="hidden" name="subdir" value="message">
Your name <input name="authorname" value="<%= sName %>"> E-mail <input name="email" value="<%= (mbInfo != null) ? Utilities.getValue(mbInfo.EMail) : "" %>"><br>
<textarea name="content" rows="3" cols="60"></textarea><br>
File <input type="file" name="file_0"> <input type="submit" value="Comment">
</form>
<% } %>
</div>
<% } %>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<% if (bean.canHandleMessage(wpInfo.AccessMode, mbInfo, 0)) { %>
<h3><%= bAdd ? "New post" : "Post " + Utilities.getValue(info.Title) %></h3>
<form method="post" action="onlinemessagelist.jsp?pid=<%= nPageId %>" enctype="multipart/form-data">
<input type="hidden" name="action" value="<%= bAdd ? "Add" : "Update" %>"><input type="hidden" name="messageid" value="<%= info.MessageID %>">
<input type="hidden" name="pageid" value="<%= nPageId %>"><input type="hidden" name="senderid" value="<%= bAdd ? nViewerId : info.SenderID %>"><input type="hidden" name="subdir" value="message">
Title <input name="title" size="60" value="<%= Utilities.getValue(info.Title) %>"><br>
Author <input name="authorname" value="<%= bAdd ? sName : Utilities.getValue(info.AuthorName) %>"> E-mail <input name="email" value="<%= bAdd && mbInfo != null ? Utilities.getValue(mbInfo.EMail) : Utilities.getValue(info.EMail) %>"><br>
Link <input name="url" size="60" value="<%= Utilities.getValue(info.Url) %>"><br>
<textarea name="content" rows="6" cols="60"><%= Utilities.getValue(info.Content) %></textarea><br>
Tags (comma separated) <input name="tags" value="<%= Utilities.getValue(info.m_Tags) %>"><br>
<select name="active"><%= bean.getMeunSelection(new String[][] {{"1", "Shown to everyone"}, {"0", "Shown to me only"}}, "" + (bAdd ? 1 : info.Active)) %></select><br>
<% if (!bAdd && Utilities.getValueLength(info.m_AttachedIds) > 0) {
	String[] arId = info.m_AttachedIds.split("\\s*,\\s*"), arName = info.m_AttachedFiles.split("\\s*,\\s*");
	for (int i = 0; i < arId.length; i++) { %><input type="checkbox" name="cdfile_<%= arId[i] %>" value="1"> Remove <%= arName[i] %><br><% } } %>
File <input type="file" name="file_0"><br>
<input type="submit" value="<%= bAdd ? "Post" : "Save" %>">
</form>
<% } %>
</body></html>
