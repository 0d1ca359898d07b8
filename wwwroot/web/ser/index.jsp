<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.io.File,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.web.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*" %><%!
	// The text of a bean's answer: the text it gives back, its Errors message, or "Done." when it has none
	static String answer(BasicBean.Result ret) {
		Object obj = (ret.getInfoObject() instanceof String || ret.getInfoObject() instanceof Errors) ? ret.getInfoObject() : ret.getUpdateInfo();
		if (obj instanceof Errors)
			return ((Errors)obj).getError();
		return (obj instanceof String) ? (String)obj : (ret.isSuccess() ? "Done." : "");
	}
%><%
	// The member web sites: the site of the request, then one branch per action group; a download answers alone.
	// A visitor's pages of a site (its landing page, gallery, visitor upload, products) are those of visit.jsp.
	String sVisit = BasicBean.getRealAction(request);
	if ((sVisit.length() == 0 && request.getParameter("mid") == null) || sVisit.matches("goto_WebContent|prev|next|Upload_SiteFile|Show_CatProductList|Search_Product|Show_ProductDetail")) {
		pageContext.forward("visit.jsp");
		return;
	}
	// the membership actions of a member (SubmitApply, SubmitAccept, SubmitQuit, and SubmitBuy where PayPal's return and cancel come back) are those of membership.jsp
	if (sVisit.startsWith("Submit")) {
		pageContext.forward("membership.jsp");
		return;
	}
	// a feature page shown in the site (WebPageBean.getDislayLink: Load_Feedback, ...) is the one of feature/, sent there so that its form posts where it works
	String[] arFeature = {"Load_Feedback", "feedback", "Load_TellFriend", "tellfriend", "Load_OnlineMessageList", "messagelist", "Load_ContactUs", "contactus"};
	for (int i = 0; i < arFeature.length; i += 2)
		if (arFeature[i].equals(sVisit)) {
			response.sendRedirect("feature/" + arFeature[i + 1] + ".jsp?" + request.getQueryString());
			return;
		}
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, application.getRealPath("/"))) {
		BasicBean.Result site = web.checkActive(Utilities.getValue(request.getParameter("domainname"), BasicBean.getDomainNameFromUrl2(request)));
		out.print(answer(site));
		return;
	}
	String sAction = BasicBean.getRealAction(request);
	MemberAccountBean account = MemberAccountBean.getObject(session);
	MemberInfo ownerInfo = web.getSiteOwnerInfo();
	int nSiteId = Utilities.getInt(request.getParameter("mid"), (ownerInfo != null) ? ownerInfo.MemberID : 0);
	String sView = "home", sContent = "";
	BasicBean.Result ret = null;
	Object objInfo = null;	// the item of the form shown
	List ltItem = null;	// the rows of the list shown
	if (sAction.endsWith("_Account") || "privatearea".equals(sAction)) {
		// the member's own account: sign up, in and out, password, photo, company, upgrade to site owner, cancel
		sView = "account";
		MemberInfo mbInfo = account.getMemberInfo();
		if ("SignUp_Account".equals(sAction))
			ret = account.signUp(request);
		else if ("SignIn_Account".equals(sAction))
			ret = account.signIn(request);
		else if ("SignOut_Account".equals(sAction))
			account.signOut(request);
		else if ("Forgot_Account".equals(sAction))
			ret = account.forgotPassword(request);
		else if (mbInfo != null) {
			if ("Update_Account".equals(sAction))
				ret = account.update(request);
			else if ("Password_Account".equals(sAction))
				ret = account.changePassword(request);
			else if ("Upgrade_Account".equals(sAction))
				ret = account.upgradeAccount(request);
			else if ("Cancel_Account".equals(sAction))
				ret = account.cancelAccount(request, response);
			else if ("Photo_Account".equals(sAction) || "RemovePhoto_Account".equals(sAction)) {
				PhotoBean photo = new PhotoBean(session);
				photo.get(mbInfo.MemberID);
				ret = "Photo_Account".equals(sAction) ? photo.update(photo.parseRequest(request), request) : photo.removeFile(request);
			} else if ("Company_Account".equals(sAction) || "RemoveLogo_Account".equals(sAction)) {
				MemberCompanyBean company = new MemberCompanyBean(session);
				company.get(mbInfo.MemberID);
				ret = "Company_Account".equals(sAction) ? company.update(company.parseRequest(request), request) : company.removeFile(request);
			}
		}
	} else if (sAction.endsWith("_SiteSetting") || sAction.endsWith("_WebPage") || sAction.endsWith("_Category")) {
		// the member's mini-website builder: settings and publishing, pages and menus, categories (products: productlist.jsp)
		MemberInfo mbInfo = account.getMemberInfo();
		if (mbInfo == null)
			sView = "account";
		else if (sAction.endsWith("_SiteSetting")) {
			sView = "settings";
			SiteSettingBean site = SiteSettingBean.getObject(session);
			objInfo = site.get(request, mbInfo.MemberID);
			if ("Update_SiteSetting".equals(sAction))
				ret = site.update(site.parseRequest(request), request);
			else if ("Publish_SiteSetting".equals(sAction) && objInfo != null)
				ret = site.publish(request, null, null);
			if (ret != null && ret.getUpdateInfo() instanceof ConfigInfo)
				objInfo = ret.getUpdateInfo();
			if (objInfo == null)
				objInfo = web.getConfigInfoByMemberId(mbInfo.MemberID);
		} else if (sAction.endsWith("_WebPage")) {
			sView = "pages";
			WebPageBean pages = WebPageBean.getObject(session);
			if ("Load_WebPage".equals(sAction))
				objInfo = pages.get(request);
			else if ("Add_WebPage".equals(sAction) || "Update_WebPage".equals(sAction)) {
				ret = pages.update(pages.parseRequest(request), request);
				if (!ret.isSuccess())
					objInfo = ret.getUpdateInfo();
			} else if ("Delete_WebPage".equals(sAction))
				ret = pages.delete(request);
			else if ("Swap_WebPage".equals(sAction))
				pages.swapMenuLink(request);
			ltItem = pages.getAll(request, "index.jsp?action=List_WebPage&", mbInfo.MemberID);
		} else {
			sView = "categories";
			MemberCategoryBean category = new MemberCategoryBean(session, 20);
			if ("Load_Category".equals(sAction))
				objInfo = category.get(request);
			else if ("Add_Category".equals(sAction) || "Update_Category".equals(sAction)) {
				category.get(request);
				ret = category.update(request, sAction);
			} else if ("Delete_Category".equals(sAction))
				ret = category.delete(request);
			ltItem = category.getAll(request, "index.jsp?action=List_Category&", mbInfo.MemberID);
		}
	} else if (sAction.endsWith("_FileStorage") || sAction.endsWith("_ShareFile")) {
		// the member's file storage, and the files it shares by mail (Load_ShareFile: the link of the mail)
		MemberFileBean files = MemberFileBean.getObject(session);
		if ("Load_ShareFile".equals(sAction) || "DownloadShare_FileStorage".equals(sAction)) {
			sView = "shared";
			if ("DownloadShare_FileStorage".equals(sAction)) {
				// the share that this session opened, else only a public one
				ret = files.downloadFileOrFolder(request, response);
				if (ret.isSuccess())
					return;
			} else {
				ret = files.getShareInfo(request);
				if (ret.isSuccess()) {
					objInfo = ret.getUpdateInfo();
					int nMode = ((ShareAccessInfo)objInfo).AccessMode;
					if (nMode != 1 && nMode != 2 && nMode != 64)
						sContent = (String)files.startDownload(request).getUpdateInfo();
				}
			}
		} else if (sAction.endsWith("_ShareFile")) {
			sView = "shared";
			objInfo = files.getLastInfo();
			if (objInfo != null)
				sContent = (String)("Unlock_ShareFile".equals(sAction) ? files.unLockDownload(request) : files.signInDownload(request)).getUpdateInfo();
		} else if (account.getMemberInfo() == null)
			sView = "account";
		else {
			sView = "files";
			if ("Command_FileStorage".equals(sAction)) {
				BasicBean.Result form = files.parseRequest(request);
				String sCommand = FileUploadBean.getRealAction(form, request);
				ret = files.runCommand(form, request, response);
				if (ret.isSuccess() && sCommand.startsWith("DownloadZip"))
					return;
			} else if (sAction.startsWith("Download")) {
				ret = files.doDownloadProcess(sAction, request, response);
				if (ret.isSuccess())
					return;
			} else if ("View_FileStorage".equals(sAction)) {
				if (files.loadFile(request, response))
					return;
			} else if ("Delete_FileStorage".equals(sAction))
				ret = files.deleteFile(request);
			else if ("Unpack_FileStorage".equals(sAction))
				ret = files.unpackFile(request);
			else if ("SendShare_FileStorage".equals(sAction))
				ret = files.emailShareFile(request);
			else if ("Share_FileStorage".equals(sAction)) {
				sView = "share";
				objInfo = files.getFileByIndex(Utilities.getInt(request.getParameter("index"), 0));
			}
			ltItem = files.getAll(request, "index.jsp?action=List_FileStorage&", false);
		}
	} else if ("Show_WebContent".equals(sAction)) {
		// a page of a member's site, as WebPageBean.getDislayLink links it
		sView = "content";
		ret = account.getWebContentByRequest(request, nSiteId);
		if (ret.getUpdateInfo() instanceof File[]) {	// a gallery
			pageContext.forward("visit.jsp");
			return;
		}
		objInfo = ret.getInfoObject();
		sContent = Utilities.getValue((String)ret.getUpdateInfo());
		ret = null;
	}
	MemberInfo mbInfo = account.getMemberInfo();
	ConfigInfo cfSite = web.getConfigInfoByMemberId(nSiteId);
	if (cfSite == null)
		cfSite = web.getSiteConfig(request);
	WebPageBean menu = WebPageBean.getObject(session);
%><html><head><title><%= Utilities.getValue(cfSite.WebTitle) %></title>
<script>function showRegularFile(sTitle, sAction, sUrl) { window.open(sUrl); } function submitOnce() { return true; }
function onDelete(sName, sId) { location = "index.jsp?action=Swap_WebPage&place=" + sId.charAt(0) + "&move=0&moveid=" + sId.substring(1); }</script>
</head><body>
<h2><%= Utilities.getValue(cfSite.WebTitle) %></h2>
<p class="menu"><%= menu.getMenuLinks(nSiteId, (byte)1, "t", false) %></p>
<ul class="panel"><%= menu.getMenuLinks(nSiteId, (byte)2, "v", false) %></ul>
<div class="categories"><%= account.getCategoryLinks(nSiteId) %></div>
<% if (mbInfo == null) { %><p><a href="index.jsp?action=Load_Account">Sign in or sign up</a></p>
<% } else { %><p>Signed in as <%= Utilities.getValue(mbInfo.EMail) %>:
<%= WebPageBean.getAdminMenuLink(-101, cfSite, web) %> | <a href="index.jsp?action=Load_SiteSetting">Site settings</a> | <a href="index.jsp?action=List_WebPage">Web pages</a> |
<a href="index.jsp?action=List_Category">Categories</a> | <a href="productlist.jsp">Products</a> | <%= WebPageBean.getAdminMenuLink(-114, cfSite, web) %> | <%= WebPageBean.getAdminMenuLink(-113, cfSite, web) %> |
<a href="index.jsp?mid=<%= mbInfo.MemberID %>">My site</a> | <a href="index.jsp?action=SignOut_Account">Sign out</a><br>
<a href="relationshiplist.jsp">Members of my site</a> | <a href="membership.jsp">Membership</a> | <a href="paidservicelist.jsp">Paid services</a> |
<a href="Messagelist.jsp">Messages</a> | <a href="postmessagelist.jsp">Trade leads</a> | <a href="onlinemessagelist.jsp">Message boards</a></p>
<% } %>
<p class="message"><%= (ret != null) ? answer(ret) : "" %></p>
<% if ("account".equals(sView) && mbInfo == null) { %>
<form method="post" action="index.jsp"><input type="hidden" name="action" value="SignIn_Account">
E-mail <input name="email"> Password <input type="password" name="password"> <input type="submit" value="Sign in">
</form>
<form method="post" action="index.jsp"><input type="hidden" name="action" value="Forgot_Account">
E-mail <input name="email"> <input type="submit" value="Send my password">
</form>
<h3>Sign up</h3>
<form method="post" action="index.jsp"><input type="hidden" name="action" value="SignUp_Account">
E-mail <input name="email"><br>
Password <input type="password" name="password"><br>
First name <input name="firstname"><br>
Last name <input name="lastname"><br>
<input type="checkbox" name="applymembership" value="1"> Join this site as a member<br>
<input type="submit" value="Sign up">
</form>
<% } else if ("account".equals(sView)) {
	CompanyInfo cpInfo = new MemberCompanyBean(session).get(mbInfo.MemberID); %>
<h3>My account</h3>
<form method="post" action="index.jsp"><input type="hidden" name="action" value="Update_Account">
First name <input name="firstname" value="<%= Utilities.getValue(mbInfo.FirstName) %>"><br>
Last name <input name="lastname" value="<%= Utilities.getValue(mbInfo.LastName) %>"><br>
Nickname <input name="nickname" value="<%= Utilities.getValue(mbInfo.NickName) %>"><br>
Phone <input name="workphone" value="<%= Utilities.getValue(mbInfo.WorkPhone) %>"><br>
Slogan <input name="slogan" value="<%= Utilities.getValue(mbInfo.Slogan) %>"><br>
About me<br><textarea name="description" rows="4" cols="60"><%= Utilities.getValue(mbInfo.Description) %></textarea><br>
<input type="submit" value="Save">
</form>
<form method="post" action="index.jsp"><input type="hidden" name="action" value="Password_Account">
Old password <input type="password" name="opassword"> New password <input type="password" name="password"> <input type="submit" value="Change password">
</form>
<h3>Photo</h3>
<%= account.getPhotoImageHtml(mbInfo, 100, 100) %><% if (mbInfo.PhotoID > 0) { %> <a href="index.jsp?action=RemovePhoto_Account&fileid=<%= mbInfo.PhotoID %>">Remove</a><% } %>
<form method="post" action="index.jsp?action=Photo_Account" enctype="multipart/form-data">
<input type="file" name="photo"> <input type="submit" value="Upload photo">
</form>
<h3>Company</h3>
<%= Utilities.getValue(account.getImageFileHtml(cpInfo.PhotoImageID, 200, 100)) %><% if (cpInfo.PhotoImageID > 0) { %> <a href="index.jsp?action=RemoveLogo_Account&fileid=<%= cpInfo.PhotoImageID %>">Remove</a><% } %>
<form method="post" action="index.jsp?action=Company_Account" enctype="multipart/form-data">
Company <input name="companyname" value="<%= Utilities.getValue(cpInfo.CompanyName) %>"><br>
Address <input name="address" value="<%= Utilities.getValue(cpInfo.Address) %>"><br>
City <input name="city" value="<%= Utilities.getValue(cpInfo.City) %>"> State <input name="state" value="<%= Utilities.getValue(cpInfo.State) %>"> Zip <input name="zipcode" value="<%= Utilities.getValue(cpInfo.ZipCode) %>"><br>
Phone <input name="phone" value="<%= Utilities.getValue(cpInfo.Phone) %>"> E-mail <input name="email" value="<%= Utilities.getValue(cpInfo.EMail) %>"><br>
Logo <input type="file" name="location"><br>
<input type="submit" value="Save company">
</form>
<form method="post" action="index.jsp">
<% if (mbInfo.Type != 2) { %><input type="submit" name="action" value="Upgrade_Account"> (own a web site) <% } %>
<input type="submit" name="action" value="Cancel_Account">
</form>
<% } else if ("settings".equals(sView)) {
	ConfigInfo cfInfo = (objInfo != null) ? (ConfigInfo)objInfo : ConfigInfo.getInstance(true); %>
<h3>Site settings</h3>
<form method="post" action="index.jsp?action=Update_SiteSetting" enctype="multipart/form-data">
Site name <input name="sitename" value="<%= Utilities.getValue(cfInfo.SiteName) %>"><br>
Web title <input name="webtitle" value="<%= Utilities.getValue(cfInfo.WebTitle) %>"><br>
Title <input name="title" value="<%= Utilities.getValue(cfInfo.Title) %>"> Slogan <input name="slogan" value="<%= Utilities.getValue(cfInfo.Slogan) %>"><br>
Language <select name="language"><%= SiteSettingBean.getObject(session).getLanguageOption(cfInfo.Language) %></select><br>
Background colour <input name="backcolor" value="<%= Utilities.getValue(cfInfo.BackColor) %>"> image <input type="file" name="bgimage"> Logo <input type="file" name="lgimage"><br>
<select name="autopublish"><option value="1">Save and publish</option><option value="2">Save, publish later</option></select>
<input type="submit" value="Save">
</form>
<p><a href="index.jsp?action=Publish_SiteSetting">Publish the saved settings</a></p>
<% } else if ("pages".equals(sView)) {
	WebPageInfo wpInfo = (objInfo != null) ? (WebPageInfo)objInfo : WebPageInfo.getInstance(true);
	boolean bAdd = (wpInfo.PageID <= 0); %>
<h3>Web pages</h3>
<table>
<tr><th>Page</th><th>Menu</th><th>Source</th><th></th></tr>
<% for (int i = 0; ltItem != null && i < ltItem.size(); i++) {
	WebPageInfo info = (WebPageInfo)ltItem.get(i); %>
<tr><td><%= Utilities.getValue(info.Name) %></td><td><%= menu.getPositionName(info.Place) %></td><td><%= menu.getSourceTypeName(info.Type) %></td>
<td><%= Utilities.getValue(menu.getDislayLink(info, mbInfo.MemberID)) %> | <a href="index.jsp?action=Load_WebPage&pid=<%= info.PageID %>">Edit</a> | <a href="index.jsp?action=Delete_WebPage&pageid=<%= info.PageID %>">Delete</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(menu.getCacheData("pagelinks")) %></p>
<% for (int nPlace = 1; nPlace <= 2; nPlace++) {
	List ltMenu = menu.getWebPageList(mbInfo.MemberID, (byte)nPlace); %>
<p><%= menu.getPositionName(nPlace) %>: <%= menu.getMenuLinks(mbInfo.MemberID, (byte)nPlace, "" + nPlace, true) %><br>
<% for (int i = 0; ltMenu != null && i < ltMenu.size(); i++) { %> <%= Utilities.getValue(((WebPageInfo)ltMenu.get(i)).Name) %>
<% if (i > 0) { %><a href="index.jsp?action=Swap_WebPage&place=<%= nPlace %>&move=-1&refid=<%= i - 1 %>&moveid=<%= i %>">[up]</a><% } %>
<a href="index.jsp?action=Swap_WebPage&place=<%= nPlace %>&move=0&moveid=<%= i %>">[-]</a><% } %></p>
<% } %>
<h3><%= bAdd ? "New page" : "Page " + Utilities.getValue(wpInfo.Name) %></h3>
<form method="post" action="index.jsp?action=<%= bAdd ? "Add_WebPage" : "Update_WebPage" %>" enctype="multipart/form-data">
Name <input name="name" value="<%= Utilities.getValue(wpInfo.Name) %>"> Title <input name="title" value="<%= Utilities.getValue(wpInfo.Title) %>"><br>
Source <select name="type"><%= menu.getMeunSelection(new String[][] {{"0", menu.getSourceTypeName((byte)0)}, {"1", menu.getSourceTypeName((byte)1)}, {"2", menu.getSourceTypeName((byte)2)}, {"3", menu.getSourceTypeName((byte)3)}, {"4", menu.getSourceTypeName((byte)4)}, {"11", menu.getSourceTypeName((byte)11)}, {"12", menu.getSourceTypeName((byte)12)}, {"13", menu.getSourceTypeName((byte)13)}, {"14", "Contact us"}}, "" + Math.max(wpInfo.Type, 0)) %></select>
Menu <select name="place"><%= menu.getMeunSelection(new String[][] {{"1", menu.getPositionName(1)}, {"2", menu.getPositionName(2)}, {"4", menu.getPositionName(4)}, {"8", menu.getPositionName(8)}, {"16", menu.getPositionName(16)}, {"64", menu.getPositionName(64)}}, "" + wpInfo.Place) %></select>
Shown to <select name="accessmode"><%= menu.getMeunSelection(new String[][] {{"0", "Everyone"}, {"2", "Members of my site"}, {"127", "Me only"}}, "" + Math.max(wpInfo.AccessMode, 0)) %></select>
Opens <select name="showway"><%= menu.getMeunSelection(new String[][] {{"0", "In the site"}, {"1", "In a new window"}, {"2", "In a pop-up"}}, "" + Math.max(wpInfo.ShowWay, 0)) %></select>
<input type="checkbox" name="showmenulink" value="1" <%= (wpInfo.ShowMenuLink == 1) ? "checked" : "" %>> Link always in the menu<br>
Content<br><textarea name="content" rows="8" cols="80"><%= Utilities.getValue(wpInfo.Content) %></textarea><br>
Text of a feature page<br><textarea name="description" rows="3" cols="80"><%= (wpInfo.Type >= 11) ? Utilities.getValue(wpInfo.Content) : "" %></textarea><br>
Link <input name="linkurl" value="<%= Utilities.getValue(wpInfo.LinkUrl) %>"> Embedded code <input name="embedcode" value="<%= Utilities.getValue(wpInfo.EmbedCode) %>"> File <input type="file" name="page"><br>
Folder of my files <input name="filestorage" value="<%= Utilities.getValue(wpInfo.FileStorage) %>"> shows <select name="categoryid"><%= menu.getMeunSelection(new String[][] {{"0", "its landing page"}, {"1", "its file list"}}, (wpInfo.CategoryID > 0) ? "1" : "0") %></select>
Its list (cols,rows,background colour,files a page,sort by Name/Size/Date,0 ascending/1 descending) <input name="attributes" value="<%= Utilities.getValue(wpInfo.Attributes) %>"><br>
<input type="submit" value="Save">
</form>
<% } else if ("categories".equals(sView)) {
	CategoryInfo cgInfo = (objInfo != null) ? (CategoryInfo)objInfo : CategoryInfo.getInstance(true); %>
<h3>Categories</h3>
<table>
<% for (int i = 0; ltItem != null && i < ltItem.size(); i++) {
	CategoryInfo info = (CategoryInfo)ltItem.get(i); %>
<tr><td><%= Utilities.getValue(info.Name) %></td><td><%= (info.Active > 0) ? "Shown" : "Hidden" %></td>
<td><a href="index.jsp?action=Load_Category&categoryid=<%= info.CategoryID %>">Edit</a> | <a href="index.jsp?action=Delete_Category&categoryid=<%= info.CategoryID %>">Delete</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(new MemberCategoryBean(session, 20).getCacheData("pagelinks")) %></p>
<form method="post" action="index.jsp"><input type="hidden" name="categoryid" value="<%= cgInfo.CategoryID %>"><input type="hidden" name="reference" value="0">
Category <input name="name" value="<%= Utilities.getValue(cgInfo.Name) %>">
<select name="active"><%= menu.getMeunSelection(new String[][] {{"1", "Shown"}, {"0", "Hidden"}}, "" + ((cgInfo.CategoryID > 0) ? cgInfo.Active : 1)) %></select><br>
Description <input name="description" value="<%= Utilities.getValue(cgInfo.Description) %>">
<input type="submit" name="action" value="<%= (cgInfo.CategoryID > 0) ? "Update_Category" : "Add_Category" %>">
</form>
<% } else if ("files".equals(sView)) {
	MemberFileBean files = MemberFileBean.getObject(session); %>
<h3><%= files.isInPublicArea() ? "Public files" : "My files" %>: <%= files.getCurrentFolder() %></h3>
<p><%= Utilities.getValue(files.getUpFolder()) %> <%= files.getSummary() %></p>
<form method="post" action="index.jsp?action=Command_FileStorage" enctype="multipart/form-data">
<table>
<tr><th></th><th>Name</th><th>Size</th><th>Type</th><th>Modified</th><th></th></tr>
<% for (int i = 0; ltItem != null && i < ltItem.size(); i++) {
	File file = (File)ltItem.get(i); %>
<tr><td><input type="radio" name="selections" value="check_<%= i %>"></td><td><%= files.getFileAttribute(file, 1, i) %></td><td><%= files.getFileAttribute(file, 2, i) %></td><td><%= files.getFileAttribute(file, 3, i) %></td><td><%= files.getFileAttribute(file, 4, i) %></td>
<td><%= file.isDirectory() ? "" : files.getDownloadLink(file, i) + " | " + files.getViewUnpackLink(file, i) + " | " %><%= files.getDeleteLink(file, i) %> | <a href="index.jsp?action=Share_FileStorage&index=<%= i %>">Share</a></td></tr>
<% } %>
</table>
<p><%= Utilities.getValue(files.getCacheData("pagelinks")) %></p>
Name or folder <input name="filefolder">
<input type="submit" name="action" value="CreateFolder"> <input type="submit" name="action" value="RenameFile"> <input type="submit" name="action" value="MoveFiles">
<input type="submit" name="action" value="DownloadZip"> <input type="submit" name="action" value="DeleteFiles">
</form>
<form method="post" action="index.jsp?action=Command_FileStorage" enctype="multipart/form-data">
<input type="hidden" name="action" value="UploadFile"><input type="file" name="file1"> <input type="file" name="file2"> <input type="submit" value="Upload">
</form>
<% } else if ("share".equals(sView)) { %>
<h3>Share <%= ((File)objInfo).getName() %></h3>
<form method="post" action="index.jsp"><input type="hidden" name="action" value="SendShare_FileStorage"><input type="hidden" name="index" value="<%= Utilities.getInt(request.getParameter("index"), 0) %>"><input type="hidden" name="format" value="text/html">
To (e-mails, comma separated) <input name="emails" size="60"><br>
Subject <input name="subject" size="60"><br>
Message<br><textarea name="content" rows="4" cols="60"></textarea><br>
Available until (yyyy-mm-dd) <input name="expireddate"><br>
Who may download <select name="accessmode"><option value="2">Members of my site, signed in</option><option value="1">Members, signed in</option><option value="64">Anyone with the unlock code</option></select>
Unlock code <input name="unlockcode"><br>
<input type="checkbox" name="sendmyself" value="1"> Send me a copy<br>
<input type="submit" value="Send">
</form>
<% } else if ("shared".equals(sView)) {
	String[] arPart = sContent.split("<!--!>"); %>
<% if (arPart.length > 1) { %><div><%= arPart[1] %></div><% } %>
<% if (arPart.length > 2) { %><p><a href="<%= arPart[2] %>">Download</a></p><% } %>
<% if (objInfo != null && !"1".equals(arPart[0])) {
	int nMode = ((ShareAccessInfo)objInfo).AccessMode;
	if (nMode == 1 || nMode == 2) { %>
<form method="post" action="index.jsp"><input type="hidden" name="action" value="SignIn_ShareFile">
E-mail <input name="email"> Password <input type="password" name="password"> <input type="submit" value="Sign in">
</form>
<% } else if (nMode == 64) { %>
<form method="post" action="index.jsp"><input type="hidden" name="action" value="Unlock_ShareFile">
Unlock code <input name="unlockcode"> <input type="submit" value="Unlock">
</form>
<% } } %>
<% } else if ("content".equals(sView)) { %>
<h3><%= (objInfo instanceof WebPageInfo) ? Utilities.getValue(((WebPageInfo)objInfo).Title) : "" %></h3>
<div class="content"><%= sContent %></div>
<% if (objInfo instanceof String) { %><div><%= objInfo %></div><% } %>
<% } %>
</body></html>
