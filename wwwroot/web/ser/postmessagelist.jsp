<%@ include file="/WEB-INF/include/memberpage.jspf" %><%
	// trade leads, the public buy and sell posts (PostMessageBean): search and read them; a member signed in posts one, forwards one by mail
	PostMessageBean bean = new PostMessageBean(session, 20, true);
	String sAction = BasicBean.getRealAction(request);
	BasicBean.Result ret = null;
	MessageInfo info = null;	// the post read
	boolean bList = request.getParameter("page") != null;
	if ("Search".equals(sAction)) {
		ret = bean.searchMessage(request);
		bList = ret.isSuccess();
	} else if ("Read".equals(sAction)) {
		info = bean.get(request);
		bList = true;
	} else if ("Post".equals(sAction) && mbInfo != null) {
		ret = bean.addPostMessage(request);
		if (ret.isSuccess())
			ret.m_InfoObject = "Your post is published.";
	} else if ("Forward".equals(sAction) && mbInfo != null) {
		ret = bean.forwardMessage(request);
		info = (MessageInfo)ret.getUpdateInfo();
		bList = true;
	}
	List ltRow = bList ? bean.getPageList(request, "postmessagelist.jsp?") : null;
%><html><head><title>Trade leads</title></head><body>
<p><a href="index.jsp">Home</a><% if (mbInfo != null) { %> | <a href="Messagelist.jsp">My messages</a><% } %></p>
<h3>Trade leads</h3>
<form method="post" action="postmessagelist.jsp"><input type="hidden" name="action" value="Search">
Keywords (comma separated) <input name="keywords"> Category <input name="category" size="6">
Posted in the last <select name="dateperiod"><option value="0">any time</option><option value="7">week</option><option value="30">month</option><option value="90">3 months</option></select>
Sort by <select name="sortfield"><option value="CreateDate">date</option><option value="Subject">subject</option></select>
<select name="sortorder"><option value="desc">descending</option><option value="asc">ascending</option></select>
<input type="submit" value="Search">
</form>
<p class="message"><%= answer(ret) %></p>
<table>
<% for (int i = 0; ltRow != null && i < ltRow.size(); i++) {
	MessageInfo row = (MessageInfo)ltRow.get(i); %>
<tr><td><a href="postmessagelist.jsp?action=Read&messageid=<%= row.MessageID %>"><%= Utilities.getValue(row.Subject) %></a></td><td><%= Utilities.getValue(row.BriefDesc) %></td>
<td><%= bean.getPriceRange(row) %></td><td><%= Utilities.getValue(row.CreateDate) %></td></tr>
<% } %>
</table>
<% if (ltRow != null) { %><p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p><% } %>
<% if (info != null) {
	MemberInfo senderInfo = bean.getSenderInfo(info.SenderID); %>
<h3><%= Utilities.getValue(info.Subject) %></h3>
<p>Posted by <%= (senderInfo != null) ? Utilities.getValue(senderInfo.FirstName) : "" %> on <%= Utilities.getValue(info.CreateDate) %>, valid until <%= Utilities.getValue(info.ActionDate) %></p>
<p>Keywords: <%= Utilities.getValue(info.Keywords) %></p>
<p><%= Utilities.getValue(info.BriefDesc) %></p>
<div><%= Utilities.getValue(info.Content) %></div>
<p>Purchase type: <%= bean.getPurchaseType(info) %>. Price range: <%= bean.getPriceRange(info) %>. Min order quantity: <%= bean.getMinOrderQty(info) %>.</p>
<% if (mbInfo != null) { %>
<p><a href="Messagelist.jsp?action=New&receiverid=<%= info.SenderID %>">Write to the poster</a></p>
<form method="post" action="postmessagelist.jsp"><input type="hidden" name="action" value="Forward"><input type="hidden" name="messageid" value="<%= info.MessageID %>">
Forward to (e-mails, comma separated) <input name="emails" size="50"> <input type="submit" value="Forward">
</form>
<% } } %>
<% if (mbInfo != null) { %>
<h3>Post a trade lead</h3>
<form method="post" action="postmessagelist.jsp"><input type="hidden" name="action" value="Post"><input type="hidden" name="senderid" value="<%= mbInfo.MemberID %>">
Subject <input name="subject" size="60"><br>
Keywords (comma separated) <input name="keywords" size="60"> Categories (ids, each followed by a comma) <input name="categoryids"><br>
Brief description <input name="briefdesc" size="80"><br>
Details<br><textarea name="content" rows="5" cols="60"></textarea><br>
Purchase type <select name="purchasetype"><option value="1">Long-time purchase</option><option value="2">Short-time purchase</option><option value="3">Urgent purchase</option></select><br>
Price from <input name="pricefrom" size="8"> to <input name="priceto" size="8"> currency <input name="currencyunit" size="5"><br>
Min order quantity <input name="minquantity" size="6"> unit <input name="quantityunit" size="8"><br>
Certificates required <input name="certrequire"><br>
Valid for <input name="validmonths" value="1" size="3"> months<br>
<input type="submit" value="Post">
</form>
<% } %>
</body></html>
