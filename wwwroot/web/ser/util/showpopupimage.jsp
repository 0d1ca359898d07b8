<%@ page import="java.io.File,com.telvitra.weboffice.bean.*,com.telvitra.weboffice.util.*,com.telvitra.weboffice.web.*" %><%
	// The image of a gallery page shown in its own window (SiteFileWeb.getPopupLink: pid, filename), from the page's folder
	BasicWeb web = new BasicWeb(session, null);
	if (!web.setDomainName(request, response, application.getRealPath("/")) || web.getSiteOwnerInfo() == null) {
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
		return;
	}
	SiteFileWeb fileWeb = SiteFileWeb.getObject(session);
	if (fileWeb.getWebPage() == null || fileWeb.getWebPage().PageID != web.getPageID(request))
		MemberAccountBean.getObject(session).getWebContentByRequest(request, web.getSiteOwnerInfo().MemberID);
	String sFilename = new File(Utilities.getValue(request.getParameter("filename"))).getName();
	BasicWeb.downloadFile(request, response, session.getAttribute(Definition.KEY_FILELOAD_ROOTDIR) + "/" + sFilename, null, null);
%>