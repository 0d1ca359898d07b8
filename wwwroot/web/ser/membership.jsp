<%@ include file="/WEB-INF/include/memberpage.jspf" %><%
	// membership: the one my site offers (MembershipBean), and mine of the site shown (RelationshipBean.submitMembership:
	// apply, accept an invitation, quit, the paid join by PayPal whose return comes back here through index.jsp?action=SubmitBuy)
	if (mbInfo == null) {
		response.sendRedirect("index.jsp?action=Load_Account");
		return;
	}
	MembershipBean membership = MembershipBean.getObject(session);
	RelationshipBean relation = RelationshipBean.getObject(session);
	String sAction = BasicBean.getRealAction(request);
	BasicBean.Result ret = null;
	if ("Save Membership".equals(sAction))
		ret = membership.update(request);
	else if (sAction.startsWith("Submit"))
		ret = relation.submitMembership(request, sAction);
	MembershipInfo myInfo = Membership.getInfo2(web.getDomainName(), mbInfo.MemberID);
	MemberInfo ownerInfo = web.getSiteOwnerInfo();
	MembershipInfo msInfo = (ownerInfo != null) ? Membership.getInfo2(web.getDomainName(), ownerInfo.MemberID) : null;
	RelationshipInfo rsInfo = (ownerInfo != null) ? relation.getRelationship(mbInfo.MemberID) : null;
	String[][] arTerms = {{"0", relation.getLabel("cm-forever")}, {"1", relation.getLabel("cm-day")}, {"2", relation.getLabel("cm-week")},
		{"3", relation.getLabel("cm-month")}, {"4", relation.getLabel("cm-quarter")}, {"5", relation.getLabel("cm-halfyear")}, {"6", relation.getLabel("cm-year")}};
%><html><head><title>Membership</title></head><body>
<p><a href="index.jsp">My site</a> | <a href="relationshiplist.jsp">The members of my site</a></p>
<p class="message"><%= answer(ret) %></p>
<% if (ownerInfo != null && ownerInfo.MemberID != mbInfo.MemberID) { %>
<h3>My membership of <%= Utilities.getValue(ownerInfo.FirstName) %> <%= Utilities.getValue(ownerInfo.LastName) %>'s site</h3>
<p>Relationship: <%= relationName((rsInfo != null) ? rsInfo.Type : 0) %><%= (rsInfo != null && rsInfo.ExpiredDate != null) ? ", until " + rsInfo.ExpiredDate : "" %>.
<%= web.isMemberOfSite(mbInfo.MemberID) ? "You are a member of this site." : "You are not a member of this site." %></p>
<p>Membership: <%= (msInfo.JoinType == 0) ? "the owner approves who joins" : (msInfo.JoinType == 1) ? "open to everyone" : "paid, " + msInfo.Price + " a term" %>,
a term is <%= relation.getTermsName(msInfo) %>.</p>
<form method="post" action="membership.jsp"><input type="hidden" name="memberid" value="<%= mbInfo.MemberID %>">
<% if (rsInfo == null) { %><input type="submit" name="action" value="SubmitApply"><% } %>
<% if (rsInfo != null && rsInfo.Type == 11) { %><input type="submit" name="action" value="SubmitAccept"><% } %>
<% if (rsInfo != null) { %><input type="submit" name="action" value="SubmitQuit"><% } %>
</form>
<% if (msInfo.JoinType == 2 && (rsInfo == null || rsInfo.Type == 12 || rsInfo.Type == 2)) {
	String sDomainName = web.getDomainName(); %>
<form method="post" action="https://www.paypal.com/cgi-bin/webscr">
<input type="hidden" name="cmd" value="_xclick"><input type="hidden" name="business" value="<%= Utilities.getValue(msInfo.Account) %>">
<input type="hidden" name="item_name" value="Membership of <%= sDomainName %>"><input type="hidden" name="amount" value="<%= msInfo.Price %>">
<input type="hidden" name="custom" value="<%= sDomainName %>,SubmitBuy,<%= ownerInfo.MemberID %>,<%= mbInfo.MemberID %>">
<input type="hidden" name="notify_url" value="<%= membership.getPaypalCallbackUrl("notify") %>">
<input type="hidden" name="return" value="<%= com.telvitra.weboffice.servlet.PaypalCallback.getReturnUrl(sDomainName, "SubmitBuy") %>">
<input type="hidden" name="cancel_return" value="<%= com.telvitra.weboffice.servlet.PaypalCallback.getCancelUrl(sDomainName, "SubmitBuy") %>">
<input type="hidden" name="rm" value="2">
Terms <input name="quantity" value="1" size="3"> <input type="submit" value="Pay by PayPal">
</form>
<% } } %>
<h3>The membership of my site</h3>
<form method="post" action="membership.jsp">
<input type="hidden" name="membershipid" value="<%= myInfo.MembershipID %>"><input type="hidden" name="memberid" value="<%= mbInfo.MemberID %>">
Who joins <select name="jointype"><%= membership.getMeunSelection(new String[][] {{"0", "whom I approve"}, {"1", "everyone"}, {"2", "who pays"}}, "" + myInfo.JoinType) %></select><br>
A term is <select name="terms"><%= membership.getMeunSelection(arTerms, "" + myInfo.Terms) %></select><br>
Price of a term <input name="price" value="<%= myInfo.Price %>"><br>
PayPal account (e-mail) <input name="account" value="<%= Utilities.getValue(myInfo.Account) %>"><br>
<input type="submit" name="action" value="Save Membership">
</form>
</body></html>
