/*
 * Reads and saves per-user ad settings and builds public ad service URLs. get returns the stored
 * settings for a user, or on first access creates and saves defaults: random rotation, any-day
 * budget, and point values from the config file. update either fills a new record entirely from
 * the request (no configid) or lays changed request fields over the stored record, then saves
 * through AdsConfig and maps database errors to messages. The static helpers append ad service
 * paths to the domain's site URL.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.AdsConfig;
import com.telvitra.weboffice.model.AdsConfigInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AdsConfigBean extends BasicBean
{
	public final static String KEY_CACHEMAP = "adsc-cachemap";
	
	public AdsConfigBean(HttpSession session)
	{
		super(session, KEY_CACHEMAP);
		KEY_ID = "configid";
	}
	
	public AdsConfigInfo get(int nUserID)
	{
		AdsConfig cp = new AdsConfig();
		// An id of -1 makes the lookup go by user id alone.
		AdsConfigInfo info = cp.getItem(getDomainName(), -1, nUserID);
		if(info == null)
		{
			info = AdsConfigInfo.getInstance(false);
			info.UserID = nUserID;
			info.Rotate = AdsConfigInfo.ERotate.RANDOM.GetValue();
			info.BudgetType = AdsConfigInfo.EBudget.ANYDAY.GetValue();
			
			// initial points come from the config file
			info.TotalPoints = Manager.getConfigFileIntValue("ads_freepoints", 100);
			info.PointsPerAds = Manager.getConfigFileIntValue("ads_pointsforeach", 5);

			// The saved record returned by setItem is what the caller gets, so a failed insert
			// yields null.
			info = cp.setItem(getDomainName(), info, true);
		}
		return info;
	}
	
	public Result update(HttpServletRequest request)
	{
		boolean bAdd = false;
		Result ret = new Result();
		AdsConfig cy = new AdsConfig();
		String sDomainName = getDomainName();
		
		// A missing or zero "configid" parameter takes the new-record branch.
		int nID = Utilities.getInt(request.getParameter("configid"), 0);
		AdsConfigInfo info = AdsConfigInfo.getInstance(true);
		if(nID <= 0)
		{
			Utilities.fillObjectInfo(info, request);
			// ConfigID -1 marks a record that has no stored id.
			info.ConfigID = -1;
		}
		else
		{
			AdsConfigInfo oldInfo = cy.getItem(sDomainName, nID, -1);
			// When fillObjectChangedInfo returns true, the save is skipped and error 1017 is
			// returned with the stored record.
			if(Utilities.fillObjectChangedInfo(info, oldInfo, request))
			{
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			info.ConfigID = oldInfo.ConfigID;
		}
		
		AdsConfigInfo newInfo = cy.setItem(sDomainName, info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if(ret.isSuccess())
		{
			ret.m_UpdateInfo = newInfo;
			setLastInfo(newInfo);
		}
		else
		{
			// Error 3001 becomes the duplicate message 1002 for "AdsConfig"; any other error keeps
			// its own number and text.
			if(3001 == cy.getLastErrorNo())
			{
				// duplicated
				ret.m_InfoObject = createError(1002, "AdsConfig");
			}
			else
				ret.m_InfoObject = createError(cy.getLastErrorNo(), cy.getLastError());
			ret.m_UpdateInfo = info;
			writeToLog(cy.getLastErrorNo(), cy.getLastError(), 2);		
		}
		return ret;
	}
	
	public static String getAdsAccessUrl(String sDomainName, HttpServletRequest request, int nAdsId)
	{
		// Ad 42 maps to "<site>/service/ads/42"; the other helpers mark a slot with "_"
		// (".../_abc") and a user id with "@" (".../@7").
		return getDomainSiteUrl(sDomainName, request, "/service/ads/" + nAdsId);
	}
	
	public static String getAdsAccessUrl(String sDomainName, HttpServletRequest request, String sSlot)
	{
		return getDomainSiteUrl(sDomainName, request, "/service/ads/_" + sSlot);
	}
	
	public static String getUserAdsAccessUrl(String sDomainName, HttpServletRequest request, int nUserId)
	{
		return getDomainSiteUrl(sDomainName, request, "/service/ads/@" + nUserId);
	}
	
	public static String getUserAdsScriptUrl(String sDomainName, HttpServletRequest request)
	{
		return getDomainSiteUrl(sDomainName, request) + "/staticfile/pagead/show_ads.js";
	}
	
	public static String getAdsAccessImageUrl(String sDomainName, HttpServletRequest request, String sFilename)
	{
		return getDomainSiteUrl(sDomainName, request) + "/service/ads/file/" + sFilename;
	}
}
