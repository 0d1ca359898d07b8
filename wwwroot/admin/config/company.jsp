<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The company profile of the site (CompanyBean.get, update)
	CompanyBean bean = new CompanyBean(session);
	String sMessage = "";
	BasicBean.Result ret = null;
	if ("Update".equals(BasicBean.getRealAction(request))) {
		ret = bean.update(request);
		sMessage = ret.isSuccess() ? "The company profile was saved." : message(ret.getInfoObject());
	}
	CompanyInfo info = (ret != null && ret.isSuccess()) ? (CompanyInfo)ret.getUpdateInfo() : bean.get(request);
%><html><head><title>Company profile</title></head><body>
<p><a href="../index.jsp">Back office</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="company.jsp">
Company <input name="companyname" value="<%= Utilities.getValue(info.CompanyName) %>"><br>
Your name <input name="yourname" value="<%= Utilities.getValue(info.Yourname) %>"><br>
E-mail <input name="email" value="<%= Utilities.getValue(info.EMail) %>"><br>
Phone <input name="phone" value="<%= Utilities.getValue(info.Phone) %>"><br>
Fax <input name="fax" value="<%= Utilities.getValue(info.Fax) %>"><br>
Address <input name="address" value="<%= Utilities.getValue(info.Address) %>"><br>
City <input name="city" value="<%= Utilities.getValue(info.City) %>"><br>
State <input name="state" value="<%= Utilities.getValue(info.State) %>"><br>
Zip code <input name="zipcode" value="<%= Utilities.getValue(info.ZipCode) %>"><br>
Country <input name="country" value="<%= Utilities.getValue(info.Country) %>"><br>
Web site <input name="website" value="<%= Utilities.getValue(info.WebSite) %>"><br>
Description <textarea name="companydesc"><%= Utilities.getValue(info.CompanyDesc) %></textarea><br>
Sale policy <textarea name="salepolicy"><%= Utilities.getValue(info.SalePolicy) %></textarea><br>
<input type="submit" name="action" value="Update">
</form>
</body></html>
