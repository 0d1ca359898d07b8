<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The income, expense and balance of a book (bookid) in a period: all categories, the chosen or each one, or per day/week/month/year
	BookSummaryBean bean = new BookSummaryBean(session, 20);
	bean.setBookID(request);
	String sAction = Utilities.getValue(request.getParameter("action"));
	bean.getDateFrame(request);
	if (sAction.startsWith("Show ")) {
		bean.saveSelection(request);
		bean.getTotalRecords(request);
	}
	List ltRows = (bean.getCacheData("lastsql") != null) ? bean.getAll(request) : new ArrayList();
	int nStartRow = Utilities.getInt(bean.getCacheData("startrowno"), 1) - 1;
	String[] arFrom = bean.getDateFrom().split("-"), arTo = bean.getDateTo().split("-");
%><html><head><title>Book summary</title></head><body>
<p><a href="booklist.jsp">Books</a> | <a href="bookitemlist.jsp?action=Book Item&bookid=<%= bean.getBookID() %>">Items</a></p>
<h2>Balance <%= ltRows.isEmpty() ? "" : bean.getDisplayDateRange() %></h2>
<table border="1"><tr><th>Category</th><th>From</th><th>To</th><th>Items</th><th>Income</th><th>Expense</th><th>Balance</th></tr>
<% for (int i = 0; i < ltRows.size(); i++) { BookSummaryInfo info = (BookSummaryInfo)ltRows.get(i); %>
<tr><td><%= bean.getCategoryName(nStartRow + i) %></td><td><%= info.DateFrom %></td><td><%= info.DateTo %></td><td><%= Utilities.getNumberFormat(info.TotalItems, 'H', 0) %></td><td><%= Utilities.getNumberFormat(info.TotalIncome, '$', 2) %></td><td><%= Utilities.getNumberFormat(info.TotalExpense, '$', 2) %></td><td><%= bean.getTotalBalance(info.TotalBalance) %></td></tr>
<% } %></table>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
<form method="post" action="booksummarylist.jsp">
From <input name="year_from" size="4" value="<%= arFrom[0] %>">-<input name="month_from" size="2" value="<%= arFrom[1] %>">-<input name="day_from" size="2" value="<%= arFrom[2] %>">
to <input name="year_to" size="4" value="<%= arTo[0] %>">-<input name="month_to" size="2" value="<%= arTo[1] %>">-<input name="day_to" size="2" value="<%= arTo[2] %>"><br>
In each <select name="perunit"><option value="all">all together</option><option>day</option><option>week</option><option>month</option><option>year</option></select>
<select name="showtype"><option value="">all categories together</option><option value="each">each category</option></select><br>
Categories <select name="cateid" multiple><%= bean.getCategoryList() %></select><br>
<input type="hidden" name="graphchart" value="Bar">
Note <input name="datedesc"><br>
<input type="submit" name="action" value="Show Summary">
</form>
</body></html>
