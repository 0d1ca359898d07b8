/*
 * Sends a tell-a-friend email built from form fields through the background email queue and
 * returns a localized confirmation naming the recipients. The domain and session id are resolved
 * first, and a failed resolution is returned unchanged.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.ConfigInfo;

import javax.servlet.http.HttpServletRequest;

public class TellFriendsWeb extends BasicWeb
{

  public BasicBean.Result submit(HttpServletRequest request)
  {
    BasicBean.Result ret = getDynamicDomainName(request);
    if (!ret.isSuccess())
      return ret;

    String strDomainName = (String) ret.getInfoObject();
    String strSid = (String) ret.getUpdateInfo();
    
    EmailQueue eq = m_Manager.getEmailQueue();
    EmailQueue.EmailPackage ep = eq.newEmailPackage(this.getDomainName());
    // friendemail1 is always added, even when blank, while friendemail2 to friendemail9 are added
    // only when non-blank. Line breaks are stripped from the address, sender and subject fields so
    // each stays on one line; the content is passed as is.
    ep.m_ltTo.add(stripLineBreaks(request.getParameter("friendemail1")));
    for (int i = 2; i < 10; i ++)
    {
      String strEmail = request.getParameter("friendemail" + i);
      if ((strEmail != null) && (strEmail.trim().length() > 0))
        ep.m_ltTo.add(stripLineBreaks(strEmail));
    }
    ep.m_sFrom = stripLineBreaks(request.getParameter("email"));
    ep.m_sSubject = stripLineBreaks(request.getParameter("subject"));
    ep.m_sContent = request.getParameter("content");
    
    // The package is queued as a background job tagged with domain and session id instead of being
    // sent within the request.
    m_Manager.doBackGroundJob(-2, 
                            strDomainName + "!!" + strSid, ep, 1);
    
    ConfigInfo cfInfo = this.getConfigInfo(strDomainName);
    ret.m_InfoObject = DisplayMessage.getMessage(cfInfo.Language, 1022, null).replaceAll("%s", ep.m_ltTo.toString());
    ret.m_bSuccess = true;
    
    m_Manager.writeToLogFile(strDomainName, 
                             4097, strSid, (String) ret.m_InfoObject);
    return ret;
  }
  
  public String getDefaultContent(HttpServletRequest request)
  {
    return "";
  }
}
