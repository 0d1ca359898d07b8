<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// one member registration: add or edit (Member2Bean)
	Member2Bean bean = new Member2Bean(session, 20);
	String sAction = Utilities.getValue(request.getParameter("action"));
	String sMessage = "";
	Member2Info info = null;
	if ("Edit".equals(sAction))
		info = bean.get(request);
	else if ("Add Member".equals(sAction) || "Update Member".equals(sAction)) {
		BasicBean.Result ret = bean.update(request, "Add Member".equals(sAction));
		info = (Member2Info)ret.getUpdateInfo();
		sMessage = ret.isSuccess() ? "The registration is saved." : message(ret.getInfoObject());
	}
	boolean bAdd = (info == null || info.MemberID <= 0);
	if (info == null)
		info = Member2Info.getInstance(true);
	String[][] arField = {{"email", "E-mail", info.EMail}, {"password", "Password", info.Password}, {"membertype", "Member type", info.MemberType},
		{"firstname", "First name", info.FirstName}, {"middlename", "Middle name", info.MiddleName}, {"lastname", "Last name", info.LastName},
		{"address", "Address", info.Address}, {"city", "City", info.City}, {"state", "State", info.State}, {"zip", "Zip", info.Zip}, {"country", "Country", info.Country},
		{"homephone", "Home phone", info.HomePhone}, {"company", "Company", info.Company}, {"jobtitle", "Job title", info.JobTitle}, {"workphone", "Work phone", info.WorkPhone},
		{"workemail", "Work e-mail", info.WorkEMail}, {"education", "Education", info.Education}, {"major", "Major", info.Major}, {"school", "School", info.School},
		{"experiences", "Experiences", info.Experiences}, {"specialty", "Specialty", info.Specialty}, {"remarks", "Remarks", info.Remarks}};
%><html><head><title>Member registration</title></head><body>
<h2><%= bAdd ? "Add a registration" : "Registration " + Utilities.getValue(info.EMail) %></h2>
<p><a href="member2list.jsp">Member registrations</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="member2.jsp">
<input type="hidden" name="memberid" value="<%= info.MemberID %>">
<% for (int i = 0; i < arField.length; i++) { %><%= arField[i][1] %> <input name="<%= arField[i][0] %>" value="<%= Utilities.getValue(arField[i][2]) %>"><br>
<% } %><input type="submit" name="action" value="<%= bAdd ? "Add Member" : "Update Member" %>">
</form>
</body></html>
