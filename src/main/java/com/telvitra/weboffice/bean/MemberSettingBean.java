/*
 * Reads and saves a member's page settings through the inherited getSettingInfo. Each setting
 * holds a Content string and a Flag, and some contents pack several fields joined by "<!!>".
 * update compares five settings with the submitted form, writes only those that differ and stops
 * at the first failed write. getPartialData and getLoginPage split the packed content back into
 * fields and supply defaults.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.MemberSetting;
import com.telvitra.weboffice.model.MemberSettingInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MemberSettingBean extends BasicBean
{
	public final static String KEY_CACHEMAP = "ms-cachemap";
	/**
	 * Passed to String.split as a regular expression; none of its characters are special, so it
	 * matches literally.
	 */
	public final static String SPARATORS = "<!!>";
	
	public MemberSettingBean(HttpSession session)
	{
		super(session, KEY_CACHEMAP);
	}
		
	@Override
	public String getCheckFlag(String sName)
	{
		// Returns "checked" for a checkbox whenever the named setting exists and its flag is
		// nonzero.
		MemberSettingInfo info = getSettingInfo(sName);
		if(info != null && info.Flag != 0)
			return "checked";
		return "";
	}
		
	public String getPartialData(String sName, int nCol)
	{
		MemberSettingInfo info = getSettingInfo(sName);
		if(info != null && info.Content.length() > 0)
		{
			// split without a limit drops trailing empty fields, e.g. "Thanks<!!>Body<!!>" gives
			// two elements, so column 2 falls through to the default below.
			String[] arContent = info.Content.split(MemberSettingBean.SPARATORS);
			if(nCol < arContent.length)
				return arContent[nCol];
		}
		
		//return defaut value
		if(nCol == 2)
			return "customerservice@" + getEmailDomain();
		return "";		
	}
	
	public Result update(HttpServletRequest request, boolean bAdd)
	{		
	    Result ret = new Result();
	    boolean bUpdate = false;
	    
	    MemberSetting ms = new MemberSetting();
	    MemberSettingInfo oldInfo = getSettingInfo("thankhtml"), newInfo=null;
	    String sContent = request.getParameter("thankhtml_content");
	    // The comparison ignores letter case, so an edit that only changes case is not saved. Each
	    // block sends only SetID and the parts that differ. A failure returns at once, and writes
	    // already made stay in place.
	    if(!oldInfo.Content.equalsIgnoreCase(sContent))
	    {
	    	MemberSettingInfo info = MemberSettingInfo.getInstance(true);
	    	info.SetID = oldInfo.SetID;
	    	info.Content = sContent;
	    	newInfo = ms.setItem(getDomainName(), info, false);    	
	    	ret.m_bSuccess = newInfo != null;
	    	if(!ret.isSuccess())
	    	{
	    		ret.m_InfoObject = createError(ms.getLastErrorNo(), ms.getLastError());
	    		ret.m_UpdateInfo = info;
	    		super.writeToLog(ms.getLastErrorNo(), ms.getLastError(), 2);
	    		return ret;
	    	}	    
	    	bUpdate = true;
	    }
	    
	    
	    oldInfo = getSettingInfo("thankemail");
	    sContent = request.getParameter("thankemail_subject");
	    // A missing request parameter is appended as the text "null".
	    sContent += SPARATORS + request.getParameter("thankemail_content");
	    sContent += SPARATORS + request.getParameter("thankemail_address");
	    // An unchecked box sends no parameter, which gives flag 0.
	    short nFlag = Utilities.getShort(request.getParameter("thankemail_flag"), (short)0);
	    if(oldInfo.Flag != nFlag || !oldInfo.Content.equalsIgnoreCase(sContent))
	    {
	    	MemberSettingInfo info = MemberSettingInfo.getInstance(true);
	    	info.SetID = oldInfo.SetID;
	    	if(oldInfo.Flag != nFlag)
	    		info.Flag = nFlag;
	    	if(!oldInfo.Content.equalsIgnoreCase(sContent))
	    		info.Content = sContent;
	    	newInfo = ms.setItem(getDomainName(), info, false);    	
	    	ret.m_bSuccess = newInfo != null;
	    	if(!ret.isSuccess())
	    	{
	    		ret.m_InfoObject = createError(ms.getLastErrorNo(), ms.getLastError());
	    		ret.m_UpdateInfo = info;
	    		super.writeToLog(ms.getLastErrorNo(), ms.getLastError(), 2);
	    		return ret;
	    	}	    	
	    	bUpdate = true;
	    }
	    
	    oldInfo = getSettingInfo("loginurl");
	    sContent = request.getParameter("loginurl_content");
	    if(!oldInfo.Content.equalsIgnoreCase(sContent))
	    {
	    	MemberSettingInfo info = MemberSettingInfo.getInstance(true);
	    	info.SetID = oldInfo.SetID;
	    	info.Content = sContent;
	    	newInfo = ms.setItem(getDomainName(), info, false);    	
	    	ret.m_bSuccess = newInfo != null;
	    	if(!ret.isSuccess())
	    	{
	    		ret.m_InfoObject = createError(ms.getLastErrorNo(), ms.getLastError());
	    		ret.m_UpdateInfo = info;
	    		super.writeToLog(ms.getLastErrorNo(), ms.getLastError(), 2);
	    		return ret;
	    	}	    		    	
	    	bUpdate = true;
	    }
	    
	    oldInfo = getSettingInfo("loginpage");
	    sContent = request.getParameter("loginpage_backcolor") + SPARATORS 
	    		+ request.getParameter("loginpage_content");
	    if(!oldInfo.Content.equalsIgnoreCase(sContent))
	    {
	    	MemberSettingInfo info = MemberSettingInfo.getInstance(true);
	    	info.SetID = oldInfo.SetID;
	    	if(!oldInfo.Content.equalsIgnoreCase(sContent))
	    		info.Content = sContent;
	    	newInfo = ms.setItem(getDomainName(), info, false);    	
	    	ret.m_bSuccess = newInfo != null;
	    	if(!ret.isSuccess())
	    	{
	    		ret.m_InfoObject = createError(ms.getLastErrorNo(), ms.getLastError());
	    		ret.m_UpdateInfo = info;
	    		super.writeToLog(ms.getLastErrorNo(), ms.getLastError(), 2);
	    		return ret;
	    	}	    	
	    	bUpdate = true;
	    }
	    
	    oldInfo = getSettingInfo("firsturl");
	    sContent = request.getParameter("firsturl_content");
	    if(!oldInfo.Content.equalsIgnoreCase(sContent))
	    {
	    	MemberSettingInfo info = MemberSettingInfo.getInstance(true);
	    	info.SetID = oldInfo.SetID;
	    	info.Content = sContent;
	    	newInfo = ms.setItem(getDomainName(), info, false);    	
	    	ret.m_bSuccess = newInfo != null;
	    	if(!ret.isSuccess())
	    	{
	    		ret.m_InfoObject = createError(ms.getLastErrorNo(), ms.getLastError());
	    		ret.m_UpdateInfo = info;
	    		super.writeToLog(ms.getLastErrorNo(), ms.getLastError(), 2);
	    		return ret;
	    	}	    		    	
	    	bUpdate = true;
	    }	    
	    
	    // Error 1017 reports that none of the settings differed from the stored values.
	    if(!bUpdate)
	    {
	    	ret.m_bSuccess = false;
	    	ret.m_InfoObject = createError(1017, null);
	    }
	    	
		return ret;
	}
	
	public String getLoginPage(int nCol)
	{
		String sLoginSetting = Utilities.getValue(getSettingInfo("loginpage").Content);
		if(sLoginSetting == null || sLoginSetting.length() == 0)
		{
			if(nCol == 0)
				return "#FFFFFF";
			else
				return "<h3><font face='Arial, Helvetica, sans-serif'>Member Login Area</font></h3>";
		}
		
		// The -1 limit keeps trailing empty fields, unlike getPartialData, so "#FFFFFF<!!>" still
		// yields an empty column 1. Column 0 is the background colour; when nothing is stored, the
		// defaults are white and a heading.
		String[] arSetting = sLoginSetting.split(SPARATORS, -1);
		return arSetting[nCol];	
	}
}
