<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.io.File,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.database.*,com.telvitra.weboffice.model.*,com.telvitra.weboffice.util.*,com.telvitra.weboffice.web.*" %><%
	// A visitor of a member's web site (index.jsp hands these actions here): the site named by sitename (else the site of the host or session, BasicWeb.getHostSiteName),
	// shown by action. Without action: its landing page (BasicWeb.getLandingPage).
	BasicWeb web = new BasicWeb(session, null);
	String sAction = BasicBean.getRealAction(request);
	if (sAction.length() == 0) {
		String sContent = web.getLandingPage(request, response, application.getRealPath("/"));
		out.print((sContent != null) ? sContent : "The website does not exist in our system.");
		return;
	}
	MemberInfo ownerInfo = web.setDomainName(request, response, application.getRealPath("/")) ? web.getSiteOwnerInfo() : null;
	if (ownerInfo == null) {
		out.print("The website does not exist in our system.");
		return;
	}
	ConfigInfo cfInfo = web.getSiteConfig(request);
	// the member whose site is shown: mid, as the member sites' links name it (WebPageBean.getDislayLink, index.jsp), else the site's owner
	int nSiteId = Utilities.getInt(request.getParameter("mid"), ownerInfo.MemberID);
	MemberAccountBean accountBean = MemberAccountBean.getObject(session);
	// The file list of a gallery page (SiteFileWeb) is the one of the page pid, read again when another page is asked for
	SiteFileWeb fileWeb = SiteFileWeb.getObject(session);
	if (web.getPageID(request) > 0 && (fileWeb.getWebPage() == null || fileWeb.getWebPage().PageID != web.getPageID(request))
			&& (sAction.equals("goto_WebContent") || sAction.equals("prev") || sAction.equals("next") || sAction.equals("Upload_SiteFile")))
		accountBean.getWebContentByRequest(request, nSiteId);
	MemberProductWeb productWeb = MemberProductWeb.getObject(session);
%><html><head><title><%= Utilities.getValue(cfInfo.Title) %></title>
<script>
function showImageFile(sName, sTitle, sUrl, nWidth, nHeight) { window.open(sUrl, sName, "width=" + nWidth + ",height=" + nHeight); }
function showRegularFile(sTitle, sName, sUrl) { window.open(sUrl, sName.replace(/\W/g, "")); }
function expandIt(sId) { var el = document.getElementById(sId + "Child"); el.style.display = (el.style.display == "block") ? "none" : "block"; }
</script>
</head><body>
<h2><%= Utilities.getValue(cfInfo.Title) %></h2>
<p><%= WebPageBean.getObject(session).getMenuLinks(nSiteId, WebPage.PLACE_TOPBAR, null, false) %></p>
<p><%= accountBean.getCategoryLinks(nSiteId) %></p>
<hr>
<%
	boolean bGallery = false;
	String sMessage = "";
	if (sAction.equals("Show_WebContent")) {
		// a page of the site's menu (WebPageBean.getDislayLink); a gallery page answers its file list
		BasicBean.Result ret = accountBean.getWebContentByRequest(request, nSiteId);
		if (ret.getUpdateInfo() instanceof File[])
			bGallery = true;
		else
			out.print(ret.getUpdateInfo());
	} else if (sAction.equals("goto_WebContent") || sAction.equals("prev") || sAction.equals("next")) {
		// one file of the gallery (SiteFileWeb.getDetailPageLink: pageno), with the previous and next ones
		WebPageInfo wpInfo = fileWeb.getWebPage();
		File file;
		if (sAction.equals("goto_WebContent")) {
			file = fileWeb.getFileByRecord(request);
			fileWeb.setCacheObject("lastinfoindex", "" + (Utilities.getInt(request.getParameter("pageno"), 1) - 1));
		} else
			file = new File((String)session.getAttribute(Definition.KEY_FILELOAD_ROOTDIR), fileWeb.goTo(request, sAction));
%><h3><%= Utilities.escapeXMLData(fileWeb.getFileTitle(wpInfo, file)) %></h3>
<p><%= fileWeb.getFileDescription(file) %></p>
<%= accountBean.getWebFileContent(wpInfo, file) %>
<p><%= fileWeb.getPrevNextLinks("index.jsp?", "&pid=" + wpInfo.PageID, true) %></p>
<%
	} else if (sAction.equals("Upload_SiteFile")) {
		// a visitor's file into the gallery (SiteFileWeb.update)
		BasicBean.Result ret = fileWeb.update(fileWeb.parseRequest(request), request);
		sMessage = (String)ret.getInfoObject();
		bGallery = true;
	} else if (sAction.equals("Show_CatProductList") || sAction.equals("Search_Product")) {
		// the products of a category of the site (MemberAccountBean.getCategoryLinks), or those found by name
		CategoryInfo ctInfo = productWeb.getCategoryInfo(request);
		BasicBean.Result ret = sAction.equals("Search_Product") ? productWeb.quickSearch(request) : productWeb.getProductByCategory(request);
		String sCid = Utilities.getValue(request.getParameter("cid"));
		String sMid = Utilities.getValue(request.getParameter("mid"));
%><h3><%= (ctInfo != null) ? ctInfo.Name : "" %></h3>
<form method="get" action="index.jsp">
<input type="hidden" name="action" value="Search_Product">
<input type="hidden" name="cid" value="<%= sCid %>">
<input type="hidden" name="mid" value="<%= sMid %>">
Product name <input name="productname"> <input type="submit" value="Search">
</form>
<%
		if (!ret.isSuccess())
			out.print("<p>" + ret.getInfoObject() + "</p>");
		else {
			List ltProduct = productWeb.getPageList(request, "index.jsp?action=" + sAction + "&cid=" + sCid + "&mid=" + sMid
				+ "&productname=" + Utilities.getValue(request.getParameter("productname")) + "&");
			for (int i = 0; i < ltProduct.size(); i++) {
				ProductInfo pdInfo = (ProductInfo)ltProduct.get(i);
%><p><a href="<%= productWeb.encodedUrl(productWeb.getProductLink(pdInfo)) %>"><%= pdInfo.Name %></a><br>
<%= productWeb.getPriceAddDate(pdInfo) %><br><%= productWeb.getSimpleIntroduction(pdInfo, 200) %></p>
<%
			}
			out.print(productWeb.getCacheData("pagelinks"));
		}
	} else if (sAction.equals("Show_ProductDetail")) {
		// one product of the site (MemberProductWeb.getProductLink)
		ProductInfo pdInfo = productWeb.getProduct(Utilities.getInt(request.getParameter("productid"), -1));
		if (pdInfo == null)
			out.print("The product is not available.");
		else {
%><h3><%= pdInfo.Name %></h3>
<%= productWeb.getProductPicture(pdInfo, 2, 300, 300) %>
<p><%= productWeb.getPriceAddDate(pdInfo) %></p>
<p><%= productWeb.getIntroduction(pdInfo, 0) %></p>
<%
		}
	}
	if (bGallery) {
		// the files of the gallery page, paged, each linked as the page shows its files (SiteFileWeb.getStortageFileUrl)
		WebPageInfo wpInfo = fileWeb.getWebPage();
		List ltFile = fileWeb.getPageList(request, "index.jsp?action=Show_WebContent&mid=" + wpInfo.MemberID + "&pid=" + wpInfo.PageID + "&");
		int nStartRow = Utilities.getInt(fileWeb.getCacheData("startrowno"), 1);
%><h3><%= Utilities.getValue(wpInfo.Title) %></h3>
<p class="message"><%= sMessage %></p>
<%
		for (int i = 0; i < ltFile.size(); i++)
			out.print(fileWeb.getStortageFileUrl(wpInfo, (File)ltFile.get(i), null, nStartRow + i) + "<br>\n");
		out.print(fileWeb.getCacheData("pagelinks"));
%>
<form method="post" action="index.jsp?action=Upload_SiteFile&pid=<%= wpInfo.PageID %>" enctype="multipart/form-data">
<input type="hidden" name="subdir" value="file/<%= wpInfo.FileStorage %>">
Your file <input type="file" name="file_0"><br>
Title <input name="file_title_0"><br>
Description <input name="file_description_0"><br>
<input type="submit" value="Upload">
</form>
<%
	}
%>
</body></html>
