/*
 * Serves files from a domain's member area to logged-in members and expands HTML pages with links
 * to plans and exam sections. getMemberAreaFile runs checkMemberArea, which checks the URI, the
 * member session stored in the HTTP session, the matching member area and the member's expiry
 * date. It then answers conditional GETs or writes the file itself. The integer it returns decides
 * the next step: success ends handling, codes 1 to 5 tell the caller nothing was served, and
 * higher codes become a login redirect or an error page fetched from the local server.
 */
package com.telvitra.weboffice.session;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.database.ExamSection;
import com.telvitra.weboffice.database.MemberArea;
import com.telvitra.weboffice.database.MemberAreaItem;
import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.ExamSectionInfo;
import com.telvitra.weboffice.model.MemberAreaInfo;
import com.telvitra.weboffice.model.MemberAreaItemInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.Temp4Info;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MemberSession 
{
    public final static String	WEB_MEMBERAREA = "/ctr/memberarea/";
    public final static String	WEB_COMMON 	   = "/common/";

    /**
     * The order of these codes matters: getMemberAreaFile treats 1 to 5 as requests it does not
     * handle, and anything above 5 as a login redirect or an error page.
     */
    private static final int ACCESSERROR_SUCCESSFUL 	= 0;
    private static final int ACCESSERROR_DOMAINNAME 	= 1;
    private static final int ACCESSERROR_RESERVED 		= 2;
    private static final int ACCESSERROR_WEBCONTENT 	= 3;
    private static final int ACCESSERROR_MEMBERSHIP 	= 4;
    private static final int ACCESSERROR_MEMBERAREA = 5;
    private static final int ACCESSERROR_LOGON 			= 6;
    private static final int ACCESSERROR_GRANTED 		= 7;
    private static final int ACCESSERROR_EXPIRED 		= 8;
    private static final int ACCESSERROR_FILE 		= 9;

    /**
     * The bracketed placeholders in these templates are filled through Utilities.replaceContent
     * when the product tag of an HTML page is expanded.
     */
    private static final String PLAN_LINK    =
    	"<a href='"+WEB_MEMBERAREA+"[$areaname$]/'>[$planname$]</a><br>\n";
    private static final String JAVA_SCRIPT  =
    	"\n<SCRIPT language=\"JavaScript1.2\">\n" +
    	"function openWindow(sUrl)\n" +
    	"{window.open(sUrl,\"ExamWin\",\"status,scrollbars\");}\n" +
    	"</SCRIPT>\n";
    private static final String SECTION_LINK =
    	"<a href=\"javascript:openWindow('/ctr/web/exam/index.jsp?" +
    	"action=Go Exam&sectionids=[$sectionid$]')\">[$sectionname$]</a><br>\n";

    private static final String PRODUCT_TAG = "[$ProductDescription$]";

    private static final String HEADER_IFMODSINCE = "If-Modified-Since";
    private static final String HEADER_LASTMOD = "Last-Modified";

    public static boolean getMemberAreaFile(
        HttpServletRequest request, HttpServletResponse response)
    {
        int nRet;
        try
        {
          nRet = checkMemberArea(request, response);
          if (nRet > ACCESSERROR_MEMBERAREA)
          {
	          String sDomainName = BasicBean.getDomainNameFromUrl(
	          	request.getSession(), request, true);  
	          if (nRet == ACCESSERROR_LOGON)
	          {
	    	  		String sURI = request.getRequestURI();
	    	  		String sRedirUrl = "";
	    	  		// The login page receives the domain and the original URI as prevuri. The /ctr
	    	  		// prefix is kept when the request URI carries it.
	    	  		if (sURI.startsWith("/ctr/"))
	    	  			sRedirUrl = "/ctr";
	          	sRedirUrl += "/admin/membership/login.jsp?" +
	          				"action=loadlogin" +
	          				"&domainname="+sDomainName +
	          				"&prevuri="+sURI;
	          	response.sendRedirect(sRedirUrl);
	          }
	          else
	          {
	          	String sReason = "";
	          	if (nRet == ACCESSERROR_GRANTED)
	          		sReason = "You did not grant to access this area.";
	          	else if (nRet == ACCESSERROR_EXPIRED)
	          		sReason = "Your service plan is expired.";
	          	else
	          		sReason = "File that you are trying to access is not existed.";
	            String sRelativeUrl =
	            	"/admin/response/membership-error.jsp?" +
	            	"domainname="+sDomainName +
	            	"&reason=" + sReason; 
						// The error page is rendered by the local server and copied into this
						// response as HTML.
						String sContent = getLocalContent(request, sRelativeUrl);
	
						response.setContentType("text/html");
				  	response.getWriter().print(sContent);
	          }
          	return true;
          }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        // Reached for codes 0 to 5: only success yields true, including the case where a 304 was
        // sent instead of the body.
        return nRet == ACCESSERROR_SUCCESSFUL;
    }

    private static int checkMemberArea(
        HttpServletRequest request, HttpServletResponse response)
    {
        String sURI = request.getRequestURI();
        if (sURI == null || !sURI.startsWith(WEB_MEMBERAREA))
            return ACCESSERROR_RESERVED;

        HttpSession session = request.getSession();
        String sDomainName = BasicBean.getDomainNameFromUrl(
        	session, request, true);
        if (sDomainName == null)
            return ACCESSERROR_DOMAINNAME;

				UserSession userSession = (UserSession) session.getAttribute("usersession");
				if (userSession == null || userSession.getUserType() != UserSession.USAGETYPE_MEMBER)
          return ACCESSERROR_LOGON;

				userSession.updateTimer();
				MemberInfo info = (MemberInfo)userSession.getObjectInfo();

        // Strips the prefix but keeps its final slash, so /ctr/memberarea/gold/a.html becomes
        // /gold/a.html.
        sURI = sURI.substring(WEB_MEMBERAREA.length()-1);
        // Any parent-directory segment, with either kind of slash, ends the check with the file
        // error before the path reaches the file system.
        if (sURI.indexOf("/../") >= 0 || sURI.endsWith("/..") ||
        	sURI.indexOf("\\..") >= 0 || sURI.indexOf("..\\") >= 0)
        	return ACCESSERROR_FILE;
        if (!sURI.startsWith(WEB_COMMON))
        {
	        // The first area whose name equals the first path segment wins. Files under /common/
	        // skip this search and the expiry check.
	        List ltArray = MemberArea.getAll(sDomainName);
	        MemberAreaInfo maInfo = null;
	        for (int i=0; ltArray!=null&&i<ltArray.size(); i++)
	        {
	        	maInfo = (MemberAreaInfo)ltArray.get(i);
	        	if (sURI.startsWith('/'+maInfo.Name+'/'))
	        		break;
	        	maInfo = null;
	        }
	        
	        if (maInfo == null)
	        	return ACCESSERROR_MEMBERAREA;
			    if (Utilities.isExpiredDate(info.ExpiredDate))
			    	return ACCESSERROR_EXPIRED;
			    
					// Only a bare area folder is this short. For area gold, /gold/ has length 6,
					// which equals 4 + 2, so it becomes /gold/index.html.
					if (sURI.length() <= maInfo.Name.length() + 2)
						sURI += "index.html";
        }
        else if (sURI.endsWith(WEB_COMMON))
					sURI += "index.html";

				DomainInfo dmInfo = Domain.getInfo(sDomainName);
        String sFilePathName = dmInfo.WebsitePath + "/memberarea" + sURI;      
        
        File file = new File(sFilePathName);
        if (!file.exists())
        	return ACCESSERROR_FILE;  
        	      
				// The common top.html is always sent in full, without conditional-GET handling or
				// a Last-Modified header.
				if (!sFilePathName.endsWith("/common/top.html"))
				{
	        long nLastFileModified = file.lastModified();
	      	if (isLastModifiedSame(request, response, nLastFileModified))
	      		return ACCESSERROR_SUCCESSFUL;
					maybeSetLastModified(response, nLastFileModified);
				}

        String mimeType = Utilities.getMimeType(sFilePathName);
        response.setContentType(mimeType);
        if ("text/html".equals(mimeType))
        {
        	String sContent = Utilities.loadTextFile(sFilePathName);
        	if (sContent != null && sContent.length() > 0)
        	{
        		// Builds the text that replaces the product tag: one link per area and plan pair,
        		// then one exam link per section item.
        		List ltArray = MemberAreaItem.getNameList(sDomainName);
        		StringBuffer sbLinks = new StringBuffer("");
        		for (int i=0; i<ltArray.size(); i++)
        		{
        			Temp4Info tp4Info = (Temp4Info)ltArray.get(i);
        			String sTemp = Utilities.replaceContent(
        				PLAN_LINK, "[$areaname$]", tp4Info.AreaName);
        			sbLinks.append(Utilities.replaceContent(
        				sTemp, "[$planname$]", tp4Info.PlanName));
        		}
        		ltArray = MemberAreaItem.getSectionList(sDomainName, "-1");
        		for (int i=0; ltArray!=null&&i<ltArray.size(); i++)
        		{
        			// The openWindow script is added once, before the first section entry, even
        			// when that entry's section is not found.
        			if (i == 0)
        				sbLinks.append(JAVA_SCRIPT);
        			MemberAreaItemInfo itemInfo = 
        				(MemberAreaItemInfo)ltArray.get(i);
        			// The section id is stored offset inside the area id: an AreaID of -105 or 105
        			// gives section 5.
        			int nSectionId = Math.abs(itemInfo.AreaID) - 100;
        			ExamSectionInfo sectionInfo = 
        				ExamSection.getInfo(sDomainName, nSectionId);
        			if (sectionInfo != null)
        			{
	        			String sTemp = Utilities.replaceContent(
	        				SECTION_LINK, "[$sectionid$]", ""+nSectionId);
	        			sbLinks.append(Utilities.replaceContent(
	        				sTemp, "[$sectionname$]", sectionInfo.Name));
	        		}
        		}
        		sContent = Utilities.replaceContent(
        			sContent, PRODUCT_TAG, sbLinks.toString());
        		// HTML goes out through the writer and other types through the output stream,
        		// since a servlet response allows only one of the two.
        		writeTextOutput(sContent, response);
        	}
        }
        else
						writeOutput(sFilePathName, response);
        return ACCESSERROR_SUCCESSFUL;
    }

		/**
		 * Sends 304 and returns true when the If-Modified-Since date is not older than the file
		 * time rounded down to whole seconds, since HTTP dates carry no milliseconds: a file time
		 * of 5123 ms is compared as 5000. A missing header reads as -1, which never suppresses the
		 * body for a non-negative file time.
		 */
		private static boolean isLastModifiedSame(
				HttpServletRequest request,
				HttpServletResponse response,
        long lastModified)
    {
    	long nLastModifiedSince = request.getDateHeader(HEADER_IFMODSINCE);
			if (nLastModifiedSince < (lastModified / 1000 * 1000))
				return false;

			response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return true;
		}

		private static void maybeSetLastModified(
			HttpServletResponse response, long lastModified)
		{
			if (lastModified >= 0)
				response.setDateHeader(HEADER_LASTMOD, lastModified);
		}

		/**
		 * Fetches a page from this same server over plain HTTP on the request's port. The /ctr
		 * prefix is added when the request came through a forwarding proxy or when an HTTPS URL is
		 * configured. Returns null when nothing came back; otherwise returns the content with
		 * leading CR and LF characters removed.
		 */
		private static String getLocalContent(
			HttpServletRequest request, String sRelativeUrl)
		{
			String sResponseFile = "";
			if (request.getHeader("x-forwarded-host") != null || BasicBean.getHttpsUrl() != null)
				sResponseFile = "/ctr";
			sResponseFile += sRelativeUrl;

      String sUrl = "http://localhost:"+request.getServerPort()+sResponseFile;
			HttpConnection hm = new HttpConnection();
			String sContent = hm.getHttpContent(sUrl, false, 1000*60, null, false);
			if (sContent == null)
			{
System.out.println("sUrl ="+sUrl);
System.out.println("Last Error ="+sContent);
				return null;
			}

			int nPos = 0;
			while (nPos < sContent.length() && 
				(sContent.charAt(nPos) == '\r' || sContent.charAt(nPos) == '\n'))
					nPos++;
			return sContent.substring(nPos);
		}

    /**
     * Streams a file unchanged. A read or write failure is logged and reported as false.
     */
    private static boolean writeOutput(
    	String sFilePathName, HttpServletResponse response)
    {
    	InputStream ins = null;
    	try
    	{
				ins = new FileInputStream(sFilePathName);
				writeOutput(ins, response);
				ins.close();
				return true;
			}
			catch (IOException e)
			{
				System.out.println("Read File failed =" + sFilePathName);
				return false;
			}
		}
		
    private static void writeOutput(
    	InputStream ins, HttpServletResponse response)
    throws IOException
    {
			// The response output stream is closed after copying, which ends the response.
			OutputStream sos = response.getOutputStream();
			Utilities.writeOutput(ins, sos);
			sos.close();
		}

    private static boolean writeTextOutput(
    	String sContent, HttpServletResponse response)
    {
			try
			{
				response.getWriter().print(sContent);
				return true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
}
