/*
 * Builds the list of control-panel functions by fetching the local controlpanel.jsp page with
 * action=getcontent and splitting its text.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ControlPanelBean extends BasicBean {
  public static final String KEY_CACHEMAP = "ctrp-cachemap";

  public ControlPanelBean(HttpSession session) {
    super(session, KEY_CACHEMAP);
  }
  
  public List getAccessBookList(HttpServletRequest request)
  {
	  UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
	  List ltAccess = null; 
	  try
	  {
		  String sRelativeUrl = "/admin/frame/controlpanel.jsp?action=getcontent";
		  String sAllFunctions = getLocalContent(request, sRelativeUrl);

		  ltAccess = new ArrayList <String>();
		  // Blank content yields an empty list. Otherwise each piece between <!!> separators is
		  // trimmed and added, so "a <!!> b" gives [a, b].
		  if(Utilities.getValueLength(sAllFunctions)>0)
		  {
			  String []all = Utilities.getValue(sAllFunctions).split("<!!>");
			  for(int i=0; i<all.length; i++)
				  ltAccess.add(all[i].trim());			  
		  }
	  }
	  catch (Exception e)
	  {
		  // On an exception the trace is printed, and the method returns null if it failed before
		  // the list was created, or else the list as built so far.
		  e.printStackTrace();
	  }
	  
	  return ltAccess;
  }

}
