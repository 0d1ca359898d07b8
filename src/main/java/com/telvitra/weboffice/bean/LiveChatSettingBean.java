/*
 * Loads and saves a domain's live-chat settings, including an uploaded logo image, through the
 * multipart handling of FileUploadBean. get remembers the loaded settings as the last info and
 * caches a copy under KEY_TEMPINFO. update diffs the submitted form against that last info and
 * falls back to the copy when saving fails, so get must run before update. update also switches
 * the "Live-Chat" link page on or off to match the active field, and regenerates the home page
 * when that flag changes.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.LinkPage;
import com.telvitra.weboffice.database.LiveChatSetting;
import com.telvitra.weboffice.model.LinkPageInfo;
import com.telvitra.weboffice.model.LiveSettingInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

public class LiveChatSettingBean extends FileUploadBean {
	public static final String KEY_TEMPINFO = "lcs-tempinfo";
	public static final String KEY_CACHEMAP = "lcs-cachemap";
	public static final String KEY_UPLOADRESULT = "lcs-uploadret";
		
	/**
	 * Evaluates to 10,485,760 bytes (10 MB).
	 */
	public static final int MAX_FILESIZEALLOW = 1024*1024*10;
	/**
	 * Evaluates to 10,240 bytes (10 KB).
	 */
	public static final int MAX_MEMORYSIZE = 1024*10;
	public LiveChatSettingBean(HttpSession session){
		super(session, KEY_CACHEMAP);
		KEY_ID = "setid";
	}
	
	public LiveSettingInfo get(HttpServletRequest request){				
		LiveSettingInfo info = LiveChatSetting.getSettingInfo(getDomainName());
		setLastInfo(info);
		
		LiveSettingInfo tempInfo = LiveSettingInfo.getInstance(true);
		// A separate copy of the loaded settings is cached; update returns it as the form values
		// when saving fails.
		Utilities.copyObject(info, tempInfo);
		m_hmCache.put(KEY_TEMPINFO, tempInfo);		
		return info;
	}
	
	public Result update(HttpServletRequest request) {
		// On success the result's info object holds the map of form fields and its update info
		// holds the list of uploaded FileItems, as used below.
		Result ret = parseRequest(request);
		
		if (!ret.isSuccess()) {
			return ret;
		}
		
		Map hmParameter = (Map)ret.getInfoObject();
		ret.m_sAction = (String)hmParameter.get("action");
		// A missing or unparseable active field falls back to 0.
		short nActive = Utilities.getShort((String)hmParameter.get("active"), (short)0);
		// The link page toggle is applied before, and independently of, saving the settings row.
		boolean bUpdate = updateLiveChat(request, nActive);
		
		LiveSettingInfo info = LiveSettingInfo.getInstance(true);
		Utilities.fillObjectInfo(info, hmParameter);
				
		List ltUploadFile = (List)ret.getUpdateInfo();
		// Each file field with a non-blank name is stored under "livechat"; when several are sent,
		// the last one becomes LogoImage.
		for (int i = 0; i < ltUploadFile.size(); i++) {
			FileItem fi = (FileItem)ltUploadFile.get(i);			
			if(fi.getName() != null && fi.getName().trim().length() > 0) {
				info.LogoImage = storeUploadFile("livechat", fi, null);
			}
		}
		
		LiveSettingInfo oldInfo = (LiveSettingInfo)getLastInfo();
		LiveChatSetting cf = new LiveChatSetting();            			
		// With no changed settings the result is error 1017, unless the Live-Chat flag was just
		// toggled; then it reports success with the parameter map.
		if (Utilities.filterObjectChangedInfo(info, oldInfo)) {
			ret.m_bSuccess = false;
			ret.m_InfoObject = createError(1017, null);
			ret.m_UpdateInfo = oldInfo;
			
			if (bUpdate) {
				ret.m_bSuccess = true;
				ret.m_InfoObject = hmParameter;
			}
			
			return ret;
		}
		// The key comes from the last loaded settings, so only that row is updated.
		info.SetID = oldInfo.SetID;

		LiveSettingInfo newInfo = cf.setItem(getDomainName(), info, false);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess()){
			// Called with the new and old logo names once the row is saved.
			removeUploadFile(newInfo.LogoImage, oldInfo.LogoImage, false);
						
			ret.m_UpdateInfo = newInfo;
			ret.m_InfoObject = hmParameter;
			setLastInfo(newInfo);
		}else {
			ret.m_InfoObject = createError(cf.getLastErrorNo(),cf.getLastError());
			ret.m_UpdateInfo = (LiveSettingInfo)m_hmCache.get(KEY_TEMPINFO);
			writeToLog(cf.getLastErrorNo(), cf.getLastError(), 2);
		}		
		return ret;
	}
	
	public LinkPageInfo getPageInfoByName(String sName) {
		LinkPage db = new LinkPage();
		
		return db.getItem(getDomainName(), -1, sName);
	}
		
	/**
	 * Returns true only when the "Live-Chat" link page exists and its Active value differs from
	 * nActive. In that case only LinkID and Active are written, then the home page is rebuilt.
	 */
	private boolean updateLiveChat(HttpServletRequest request, short nActive) {
		LinkPage db = new LinkPage();
		
		LinkPageInfo oldInfo = db.getItem(getDomainName(), -1, "Live-Chat");
		
		if (oldInfo == null)
			return false;
						
		if (oldInfo.Active == nActive)
			return false;
		
		LinkPageInfo lpInfo = LinkPageInfo.getInstance(true);
		lpInfo.LinkID = oldInfo.LinkID;
		lpInfo.Active = nActive;
		db.setItem(getDomainName(), lpInfo, false);
		
		//Generate home page
		createHomePage(request, getDomainName());
		
		return true;		
	}
}
