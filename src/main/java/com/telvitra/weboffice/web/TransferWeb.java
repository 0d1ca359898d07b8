/*
 * Fetches a JSP from this same server over HTTP for the current request and returns its body. A
 * response is marked as a redirect by giving it the text/url content type. sendRedirectContent
 * produces that marker, and forwardToJsp recognises it in the fetched page.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.session.UserSession;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TransferWeb extends SessionWeb
{
  public class ResponseResult
  {
    public boolean bRedirect = false;
    public String  sContent;
  }

  /**
   * The check lowercases the fetched type and matches by prefix, so "TEXT/URL; charset=..." still
   * counts as a redirect.
   */
  private static final String URL_CONTENTTYPE = "text/url";
  
  public TransferWeb(HttpSession session, HttpServletRequest request)
  {
    super(session, request);
  }

  public ResponseResult forwardToJsp(HttpServletRequest request, String sJsp)
  {
    String sUrl = "http://localhost:" + request.getServerPort() + getPrefixCtr() + sJsp;
    UserSession userSession = (UserSession)this.m_Session.getAttribute("usersession");
    if (userSession != null)
    {
      // Adds the domainname and sid parameters that getParentSession reads, so the fetched page
      // can resolve the same parent session.
      sUrl += "?domainname=" + this.getDomainName() +
              "&sid=" + userSession.getSid();
    }
    HttpConnection httpClient = new HttpConnection(sUrl);
    String sContent = httpClient.forwardHttpRequest(request, "_url");
    ResponseResult ret = new ResponseResult();
    if (httpClient.getContentType() != null && httpClient.getContentType().toLowerCase().startsWith(URL_CONTENTTYPE))
    {
      ret.bRedirect = true;
    }else
    {
      ret.bRedirect = false;
    }
    
    // A null body yields an error message naming the URL, with bRedirect left as set from the
    // content type.
    if (sContent != null)
    {
      ret.sContent = sContent.trim();
    }else
    {
      ret.sContent = "Forwarding file is failed -- " + sUrl;
    }
    return ret;
  }

  public static void sendRedirectContent(HttpServletResponse response, String sUrl)
    throws IOException
  {
    // Clears anything already buffered, so the body holds only the URL.
    response.reset();
    response.setContentType(URL_CONTENTTYPE);
    response.getWriter().print(sUrl);
    response.flushBuffer();
  }
  

}
