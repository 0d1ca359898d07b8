<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The account books: add, change, delete, shared with the staff checked (check_<UserID>)
	BookBean bean = new BookBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	BookInfo info = null;
	if ("add".equals(sAction) || "update".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "add".equals(sAction));
		sMessage = ret.isSuccess() ? "Saved." : message(ret.m_InfoObject);
	} else if ("edit".equals(sAction))
		info = bean.get(request);
	else if ("delete".equals(sAction)) {
		BasicBean.Result ret = bean.delete(request);
		sMessage = ret.isSuccess() ? "Deleted." : message(ret.m_InfoObject);
	}
	bean.getAll(request);
	List ltBooks = bean.getPageList(request);
	List ltAccess = bean.getAccessBookList();
	List ltUsers = bean.getAllUsers();
	String sUserIDs = (info != null) ? info.UserIDs : "1,";
%><html><head><title>Books</title></head><body>
<p class="message"><%= sMessage %></p>
<h3>Your books</h3>
<ul><% for (int i = 0; i < ltAccess.size(); i++) { BookInfo bk = (BookInfo)ltAccess.get(i); %>
<li><a href="bookitemlist.jsp?action=Book Item&bookid=<%= bk.BookID %>"><%= bk.Name %></a> (<a href="booksummarylist.jsp?bookid=<%= bk.BookID %>">summary</a>)</li>
<% } %></ul>
<h3>All books</h3>
<table border="1"><tr><th>Name</th><th>Description</th><th>Created</th><th></th></tr>
<% for (int i = 0; i < ltBooks.size(); i++) { BookInfo bk = (BookInfo)ltBooks.get(i); %>
<tr><td><%= bk.Name %></td><td><%= Utilities.getValue(bk.Description) %></td><td><%= bk.CreateDate %></td>
<td><a href="booklist.jsp?action=edit&bookid=<%= bk.BookID %>">Edit</a> <a href="bookcategorylist.jsp?bookid=<%= bk.BookID %>">Categories</a> <a href="bookitemlist.jsp?action=Book Item&bookid=<%= bk.BookID %>">Items</a> <a href="booklist.jsp?action=delete&bookid=<%= bk.BookID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= (info != null) ? "Change the book" : "New book" %></h3>
<form method="post" action="booklist.jsp">
<input type="hidden" name="action" value="<%= (info != null) ? "update" : "add" %>">
Name <input name="name" value="<%= (info != null) ? Utilities.getValue(info.Name) : "" %>"><br>
Description <textarea name="description"><%= (info != null) ? Utilities.getValue(info.Description) : "" %></textarea><br>
Shared with
<% for (int i = 0; i < ltUsers.size(); i++) { UserInfo ur = (UserInfo)ltUsers.get(i); %><input type="checkbox" name="check_<%= ur.UserID %>" value="1" <%= bean.getRelationCheckFlag(sUserIDs, ur.UserID) %>><%= ur.Username %>
<% } %><br>
<input type="submit" value="Save">
</form>
</body></html>
