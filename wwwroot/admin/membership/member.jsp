<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// one member of the members-only area: add or edit (MemberBean)
	MemberBean bean = new MemberBean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	MemberInfo info = null;
	if ("Edit".equals(sAction))
		info = bean.get(request);
	else if ("Add Member".equals(sAction) || "Update Member".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add Member".equals(sAction));
		info = (MemberInfo)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The member is saved." : message(ret.getInfoObject());
	}
	boolean bAdd = (info == null || info.MemberID <= 0);
	if (info == null)
		info = MemberInfo.getInstance(true);
%><html><head><title>Member</title></head><body>
<h2><%= bAdd ? "Add a member" : "Member " + Utilities.getValue(info.EMail) %></h2>
<p><a href="memberlist.jsp">Member list</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="member.jsp">
<input type="hidden" name="memberid" value="<%= info.MemberID %>">
E-mail <input name="email" value="<%= Utilities.getValue(info.EMail) %>"><br>
Password <input name="password" value="<%= Utilities.getValue(info.Password) %>"><br>
First name <input name="firstname" value="<%= Utilities.getValue(info.FirstName) %>"><br>
Last name <input name="lastname" value="<%= Utilities.getValue(info.LastName) %>"><br>
Company <input name="company" value="<%= Utilities.getValue(info.Company) %>"><br>
Phone <input name="workphone" value="<%= Utilities.getValue(info.WorkPhone) %>"><br>
Type <select name="type"><%= bean.getMeunSelection(new String[][] {{"0", "Member"}, {"1", "Company"}, {"2", "Website owner"}}, "" + Math.max(info.Type, 0)) %></select><br>
Status <select name="status"><%= bean.getMeunSelection(new String[][] {{"0", "Active"}, {"1", "Closed"}, {"2", "Suspended"}, {"3", "Terminated"}}, "" + Math.max(info.Status, 0)) %></select><br>
Expires (MM/dd/yyyy) <input name="expireddate" value="<%= Utilities.getValue(info.ExpiredDate) %>"><br>
Plans <select name="plans" multiple><%= bean.getAllPlans() %></select><br>
<input type="submit" name="action" value="<%= bAdd ? "Add Member" : "Update Member" %>">
</form>
</body></html>
