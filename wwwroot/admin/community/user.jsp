<%@ page contentType="text/html; charset=UTF-8" import="com.omniserve.dbengine.model.*" %><%@ include file="/WEB-INF/include/admin.jspf" %><%@ include file="/WEB-INF/include/community.jspf" %><%
	// An Omniserve member (CommunityUserBean.update)
	CommunityUserBean bean = new CommunityUserBean(session, 20);
	String sMessage = "";
	CommunityUserInfo info;
	if ("Save".equals(BasicBean.getRealAction(request))) {
		BasicBean.Result ret = bean.update(request, false);
		sMessage = ret.isSuccess() ? "The member is saved." : message(ret.m_InfoObject);
		info = (CommunityUserInfo)ret.m_UpdateInfo;
	} else {
		info = bean.get(request);
		bean.setLastInfo(info);
	}
%><html><head><title>Community member</title></head><body>
<p class="message"><%= sMessage %></p>
<form method="post" action="user.jsp">
<%= inputs(info) %>
<input type="submit" name="action" value="Save">
</form>
<p><a href="userlist.jsp">Members</a></p>
</body></html>
