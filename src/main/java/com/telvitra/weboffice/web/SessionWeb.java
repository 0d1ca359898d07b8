/*
 * Wraps a servlet session so web code works in a parent session chosen by the domainname and sid
 * request parameters, and looks up localized resource strings. The request-based constructors
 * resolve that parent session first. They record it on the client's original session and store the
 * current request in it. The getKeyValue overloads then read the Struts locale from the session
 * and fill the {0} to {2} placeholders in order.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.util.Utilities;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;

public class SessionWeb extends BasicWeb
{
  /**
   * Shared by every instance and by the static lookups, so all messages come from one Struts
   * resource bundle, resolved per locale.
   */
  private static MessageResources m_mr = MessageResources.getMessageResources("com.zyeit.res.ApplicationResource");
  
  public SessionWeb(HttpSession hsOriginal, HttpServletRequest request, String strCacheKey)
  {
    // The session is resolved before anything else because m_Session is only read after
    // setHttpSession has been called with it.
    HttpSession hsCurrent = this.getParentSession(hsOriginal, request);
    this.setHttpSession(hsCurrent, null);
    // The chosen session is recorded on the client's own session and the request on the chosen
    // one, so code holding either session can reach the other.
    hsOriginal.setAttribute("client-currentsession", hsCurrent);
    m_Session.setAttribute("server-currentrequest", request);
    
    if (hsCurrent == null)
      hsCurrent = hsOriginal;
    
    // Second call, now with the cache key, after the attributes are set; the first call passed
    // null.
    this.setHttpSession(hsCurrent, strCacheKey);
  }
        
  public SessionWeb(HttpSession hsOriginal, HttpServletRequest request)
  {
    HttpSession hsCurrent = this.getParentSession(hsOriginal, request);
    this.setHttpSession(hsCurrent, null);
    
    hsOriginal.setAttribute("client-currentsession", hsCurrent);
    m_Session.setAttribute("server-currentrequest", request);
  }

  /**
   * Uses the given session directly, with no parent lookup and no request stored.
   */
  public SessionWeb(HttpSession hsSession, String strCacheKey)
  {
    super(hsSession, strCacheKey);
  }
  
  public HttpSession getSession()
  {
    return m_Session;
  }
  
  /**
   * Parameters in the request win and are saved on the session, so later requests without them
   * reuse the saved domain name and sid. If getHttpSession finds nothing for that pair, the
   * caller's own session is returned.
   */
  private HttpSession getParentSession(HttpSession hsSession, HttpServletRequest request)
  {
    String strDomainName = request.getParameter("domainname");
    String strSid = request.getParameter("sid");
    
    if (strDomainName != null)
    {
        hsSession.setAttribute("parent-domainname", strDomainName);
        if (strSid != null)
          hsSession.setAttribute("parent-sid", strSid);
    }else
    {
        strDomainName = (String) hsSession.getAttribute("parent-domainname");
        strSid = (String) hsSession.getAttribute("parent-sid");
    }
    
    HttpSession hsOldSession = this.getHttpSession(strDomainName, strSid);
    
    if (hsOldSession == null)
      return hsSession;
    
    return hsOldSession;
  }
  
  public String getKeyValue(String strKey)
  {
    try
    {
      // An empty string is returned when there is no session or the lookup throws, instead of
      // failing.
      if(m_Session == null)
        return "";
      Locale ll = (Locale) m_Session.getAttribute(Globals.LOCALE_KEY);
      return getKeyValue(ll, strKey);
    }catch(Exception e)
    {
      return "";
    }
  }
  
  public String getKeyValue(String strKey, String strParam1)
  {
    if(m_Session != null)
    {
      Locale ll = (Locale) m_Session.getAttribute(Globals.LOCALE_KEY);
      String strResource = getKeyValue(ll, strKey);
      
      // Escaping $ keeps replaceFirst from reading it as a group reference: "Total {0}" with "5$"
      // gives "Total 5$". Only the first {0} is replaced.
      strParam1 = Utilities.replaceContent(strParam1, "$", "\\$", false);
      return strResource.replaceFirst("\\{0\\}", strParam1);
    }else
      return "";
      
  }
  
  public String getKeyValue(String strKey, String strParam1, String strParam2)
  {
    if(m_Session != null)
    {
      Locale ll = (Locale) m_Session.getAttribute(Globals.LOCALE_KEY);
      String strResource = getKeyValue(ll, strKey);
      strParam1 = Utilities.replaceContent(strParam1, "$", "\\$", false);
      strResource = strResource.replaceFirst("\\{0\\}", strParam1);
      
      // Placeholders are filled in order, so a {1} inside the first parameter's text would be the
      // one replaced here.
      strParam2 = Utilities.replaceContent(strParam2, "$", "\\$", false);
      return strResource.replaceFirst("\\{1\\}", strParam2);
    }else
      return "";
  }

  public String getKeyValue(String strKey, String strParam1, String strParam2, 
                       String strParam3)
  {
    if(m_Session != null)
    {
      Locale ll = (Locale) m_Session.getAttribute(Globals.LOCALE_KEY);
      String strResource = getKeyValue(ll, strKey);
      strParam1 = Utilities.replaceContent(strParam1, "$", "\\$", false);
      strResource = strResource.replaceFirst("\\{0\\}", strParam1);
      
      strParam2 = Utilities.replaceContent(strParam2, "$", "\\$", false);
      strResource = strResource.replaceFirst("\\{1\\}", strParam2);
      
      strParam3 = Utilities.replaceContent(strParam3, "$", "\\$", false);
      return strResource.replaceFirst("\\{2\\}", strParam3);
    }else
      return "";
  }

  /**
   * Static form for callers without an instance; the session must not be null, since its locale
   * attribute is read directly.
   */
  public static String getKeyValue(String strKey, HttpSession session)
  {
    Locale ll = (Locale) session.getAttribute(Globals.LOCALE_KEY);
    return getKeyValue(ll, strKey);
  }
  
  public static String getKeyValue(Locale ll, String strKey)
  {
    String strResource = m_mr.getMessage(ll, strKey);
    return Utilities.getValue(strResource);
  }
  
  public static String getKeyISOValue(Locale ll, String strKey)
  {
    // Same lookup as getKeyValue(Locale, String), with the result then passed through
    // Utilities.getISO.
    String strResource = m_mr.getMessage(ll, strKey);
    strResource = Utilities.getValue(strResource);
    return Utilities.getISO(strResource);
  }
}
