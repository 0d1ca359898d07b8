<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// a credit of the pocket (MoneyPocketBean): View, previous/next, Add (from the list page) and Update
	MoneyPocketBean bean = new MoneyPocketBean(session, 20);
	String sAction = BasicBean.getRealAction(request);
	String sMessage = "";
	MoneyPocketInfo info = null;
	if ("Add".equalsIgnoreCase(sAction) || "Update".equalsIgnoreCase(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add".equalsIgnoreCase(sAction));
		sMessage = ret.isSuccess() ? "The credit is saved." : message(ret.m_InfoObject);
		info = (MoneyPocketInfo)ret.m_UpdateInfo;
	} else if ("View".equalsIgnoreCase(sAction))
		info = bean.get(request);
	else if (sAction.startsWith("prev") || sAction.startsWith("next"))
		info = bean.getPrevOrNext(sAction);
	if (info == null)
		info = new MoneyPocketInfo();
%><html><head><title>Credit</title></head><body>
<h2>Credit <%= Utilities.getValue(info.ReferenceNo) %></h2>
<p class="message"><%= sMessage %></p>
<p><a href="moneypocketlist.jsp">Credit pocket</a> | <%= bean.getPrevNextLinks("moneypocket.jsp?", "", false) %></p>
<p>Type: <%= bean.getCreditType(info) %><br>Date: <%= Utilities.getValue(info.CreateDate) %><br>Card: <%= Utilities.getValue(info.CreditType) %> <%= bean.getCreditNo(info.CreditNo, false) %></p>
<form method="post" action="moneypocket.jsp">
<input type="hidden" name="action" value="Update">
Money <input name="money" value="<%= info.Money %>"><br>
Expires <input name="expireddate" value="<%= Utilities.getValue(info.ExpiredDate) %>"><br>
<input type="submit" value="Save">
</form>
</body></html>
