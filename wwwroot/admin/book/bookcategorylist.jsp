<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The categories of a book (bookid): add, change, delete
	BookCategoryBean bean = new BookCategoryBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	BookCategoryInfo info = null;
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
	List ltRows = bean.getPageList(request);
%><html><head><title>Book categories</title></head><body>
<p class="message"><%= sMessage %></p>
<p><a href="booklist.jsp">Books</a> | <a href="bookitemlist.jsp?action=Book Item&bookid=<%= bean.getBookID() %>">Items</a> | <a href="booksummarylist.jsp?bookid=<%= bean.getBookID() %>">Summary</a></p>
<table border="1"><tr><th>Name</th><th>Color</th><th>Type</th><th></th></tr>
<% for (int i = 0; i < ltRows.size(); i++) { BookCategoryInfo bc = (BookCategoryInfo)ltRows.get(i); %>
<tr><td><%= bc.Name %></td><td><%= Utilities.getValue(bc.ForeColor) %></td><td><%= bc.Type %></td>
<td><a href="bookcategorylist.jsp?action=edit&cateid=<%= bc.CateID %>">Edit</a> <a href="bookcategorylist.jsp?action=delete&cateid=<%= bc.CateID %>&bookid=<%= bc.BookID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= (info != null) ? "Change the category" : "New category" %></h3>
<form method="post" action="bookcategorylist.jsp">
<input type="hidden" name="action" value="<%= (info != null) ? "update" : "add" %>">
Name <input name="name" value="<%= (info != null) ? Utilities.getValue(info.Name) : "" %>">
Color <input name="forecolor" value="<%= (info != null) ? Utilities.getValue(info.ForeColor) : "#000000" %>">
Type <input name="type" size="2" value="<%= (info != null) ? info.Type : 0 %>">
<input type="submit" value="Save">
</form>
</body></html>
