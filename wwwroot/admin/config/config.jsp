<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// The look of the store (ConfigBean.get, update with its images, the language list); saving writes the site's home page again
	ConfigBean bean = new ConfigBean(session);
	String sMessage = "";
	BasicBean.Result ret = null;
	if (FileUploadBean.isMultiPartForm(request)) {
		ret = bean.update(request);
		sMessage = ret.isSuccess() ? "The store look was saved." : message(ret.getInfoObject());
	}
	ConfigInfo info = (ret != null && ret.isSuccess()) ? (ConfigInfo)ret.getUpdateInfo() : bean.get(request);
%><html><head><title>Store look</title></head><body>
<p><a href="../index.jsp">Back office</a></p>
<p class="message"><%= sMessage %></p>
<form method="post" action="config.jsp" enctype="multipart/form-data">
Language <select name="language"><%= bean.getLanguageList(info.Language) %></select><br>
Web page title <input name="webtitle" value="<%= Utilities.getValue(info.WebTitle) %>"><br>
Title <input name="title" value="<%= Utilities.getValue(info.Title) %>"> or title image <input type="file" name="title"> <%= Utilities.getValue(info.TitleImage) %><br>
Title color <input name="titlecolor" value="<%= Utilities.getValue(info.TitleColor) %>"><br>
Slogan <input name="slogan" value="<%= Utilities.getValue(info.Slogan) %>"><br>
Background color <input name="backcolor" value="<%= Utilities.getValue(info.BackColor) %>"><br>
Background image <input type="file" name="backtile"> <%= Utilities.getValue(info.BackImage) %><br>
Advertise image <input type="file" name="advertise"> <%= Utilities.getValue(info.AdvertiseImage) %><br>
Bottom image <input type="file" name="bottom"> <%= Utilities.getValue(info.BottomImage) %><br>
Home page shows <select name="homecategoryid"><%= bean.getAllCategoryList(info.HomeCategoryID) %></select><br>
Meta description <textarea name="metadescription"><%= Utilities.getValue(info.MetaDescription) %></textarea><br>
Meta keywords <textarea name="metakeywords"><%= Utilities.getValue(info.MetaKeywords) %></textarea><br>
<input type="submit" name="action" value="Update">
</form>
<p><a href="content.jsp?name=HomePageID&title=Home+Page">Home page content</a></p>
</body></html>
