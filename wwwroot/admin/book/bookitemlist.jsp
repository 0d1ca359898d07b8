<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The income (type 1) and expense items of a book (bookid): add, change, delete, export
	BookItemBean bean = new BookItemBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	BookItemInfo info = null;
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
%><html><head><title>Book items</title></head><body>
<p class="message"><%= sMessage %></p>
<p><a href="booklist.jsp">Books</a> | <a href="bookcategorylist.jsp?bookid=<%= bean.getBookID() %>">Categories</a> | <a href="booksummarylist.jsp?bookid=<%= bean.getBookID() %>">Summary</a> | <%= bean.getExportLink(bean.getBookID()) %></p>
<table border="1"><tr><th>Date</th><th>Name</th><th>Category</th><th>Type</th><th>Amount</th><th>Who</th><th>Quantity</th><th></th></tr>
<% for (int i = 0; i < ltRows.size(); i++) { BookItemInfo bi = (BookItemInfo)ltRows.get(i); %>
<tr><td><%= Utilities.getDateValue(bi.OccurDate, 10) %></td><td><%= bi.Name %></td><td><font color="<%= bean.getForeColor(bi.CateID) %>"><%= bean.getCategoryName(bi.CateID) %></font></td><td><%= bean.getAmountType(bi.Type) %></td>
<td><%= Utilities.getNumberFormat(bi.Amount, '$', 2) %></td><td><%= Utilities.getValue(bi.Who) %></td><td><%= bi.Quantity %></td>
<td><a href="bookitemlist.jsp?action=edit&itemid=<%= bi.ItemID %>">Edit</a> <a href="bookitemlist.jsp?action=delete&itemid=<%= bi.ItemID %>">Delete</a></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<h3><%= (info != null) ? "Change the item" : "New item" %></h3>
<form method="post" action="bookitemlist.jsp">
<input type="hidden" name="action" value="<%= (info != null) ? "update" : "add" %>">
Date <input name="when" value="<%= Utilities.getDateValue(bean.getDefaultOccurDate((info != null) ? info.OccurDate : null), 10) %>">
Name <input name="name" value="<%= (info != null) ? Utilities.getValue(info.Name) : "" %>">
Category <select name="cateid"><%= bean.getCategoryList((info != null) ? info.CateID : -1) %></select><br>
Type <select name="type"><option value="1"<%= (info != null && info.Type == 1) ? " selected" : "" %>>Income</option><option value="2"<%= (info != null && info.Type != 1) ? " selected" : "" %>>Expense</option></select>
Amount <input name="amount" value="<%= (info != null) ? "" + info.Amount : "" %>">
Who <input name="who" value="<%= (info != null) ? Utilities.getValue(info.Who) : "" %>">
Quantity <input name="quantity" value="<%= (info != null) ? info.Quantity : 1 %>"><br>
Description <textarea name="description"><%= (info != null) ? Utilities.getValue(info.Description) : "" %></textarea><br>
<input type="submit" value="Save">
</form>
</body></html>
