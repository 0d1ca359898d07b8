/*
 * Lists, edits, saves and deletes a user's ads, keeping page state in a session cache map. update
 * parses a multipart form and stores the first non-empty "large" upload under a hashed name. It
 * saves the row through Ads, then clears or refreshes the cached list and pushes the change to
 * AdsDelivery. get and getPrevOrNext keep a copy of the loaded ad under KEY_TEMPINFO, and update
 * hands that copy back when an edit fails. getAll calls getTotalRecords before building a page,
 * because that method is what stores "totalrows" and "lastsql" while "listcache" is absent.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Ads;
import com.telvitra.weboffice.model.AdsInfo;
import com.telvitra.weboffice.service.AdsDelivery;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

public class AdsBean extends FileUploadBean
{
	public final static String KEY_TEMPINFO = "ads-tempinfo";
	public final static String KEY_CACHEMAP = "ads-cachemap";
	public final static String KEY_UPLOADRESULT = "ads-uploadret";
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	public final static int MAX_FILESIZEALLOW = 10 * 1024 * 1024;
	/**
	 * 10 * 1024 = 10,240 bytes.
	 */
	public final static int MAX_MEMORYSIZE = 10 * 1024;
	
	/**
	 * Selectors for getMoreFileList: only MOREFILE_LARGE changes the filter, so any other value
	 * gets the medium pattern.
	 */
	public final static byte MOREFILE_MEDIUM = 1;
	public final static byte MOREFILE_LARGE = 2;
	
	public AdsBean(HttpSession session, int nRowPerPage)
	{
		// The base constructor gets the cache map key, and the id parameter name, default sort and
		// page size are then set on the inherited fields.
		super(session, KEY_CACHEMAP);
		
		KEY_ID = "adsid";
		DEFAULTSORTFIELD = "adsid";
		DEFAULTSORTASC = "asc";
		m_nMaxRowsPerPage = nRowPerPage;
	}
	
	/**
	 * Get total rows and page rows
	 * @param request	HttpServletRequest object
	 * @param nUserId	owner of the ads
	 * @return list of AdsInfo
	 */
	public List getAll(HttpServletRequest request, int nUserId)
	{
		// The count is not used here; the call is made so that a missing "listcache" makes it
		// store "totalrows" and "lastsql" before the page is built.
		getTotalRecords(nUserId);
		return getPageList(request);
	}
	
	public List getPageList(HttpServletRequest request)
	{
		return super.getPageList(request, "addlist.jsp?", AdsInfo.class);
	}
	
	public AdsInfo get(HttpServletRequest request)
	{
		// A copy, not the listed object itself, goes under KEY_TEMPINFO, so a failed update can
		// return the values as they were loaded.
		AdsInfo pdInfo = (AdsInfo) super.getInfoInList(request);
		if(pdInfo != null)
		{
			AdsInfo tempInfo = AdsInfo.getInstance(true);
			Utilities.copyObject(pdInfo, tempInfo);
			m_hmCache.put(KEY_TEMPINFO, tempInfo);
		}
		return pdInfo;
	}
	
	public AdsInfo getPrevOrNext(String sAction)
	{
		// Same caching as get, for the entry reached by the prev/next action.
		AdsInfo pdInfo = (AdsInfo) super.goTo(sAction, AdsInfo.class);
		if(pdInfo != null)
		{
			AdsInfo tempInfo = AdsInfo.getInstance(true);
			Utilities.copyObject(pdInfo, tempInfo);
			m_hmCache.put(KEY_TEMPINFO, tempInfo);
		}
		return pdInfo;
	}
	
	public AdsInfo getInfo(int nPdId)
	{
		Ads pd = new Ads();
		return pd.getItem(getDomainName(), nPdId, null);
	}
	
	/**
	 * Update the specified Ads into database
	 * @param request		HttpServletRequest object
	 * @return Result object
	 */
	public Result update(HttpServletRequest request)
	{
		// On success the result carries the form fields as a Map in its info object and the
		// uploaded FileItems as a List in its update info.
		Result ret = parseRequest(request);
		if(!ret.isSuccess())
			return ret;
		
		Map hmParameter = (Map) ret.getInfoObject();
		ret.m_sAction = (String) hmParameter.get("action2");
		
		Ads pd = new Ads();
		AdsInfo oldInfo = null;
		AdsInfo adInfo = AdsInfo.getInstance(true);
		Utilities.fillObjectInfo(adInfo, hmParameter);
		// An id above zero marks an edit, so the stored record is loaded for its id, slot and old
		// filename.
		if(adInfo.AdsID > 0)
			oldInfo = pd.getItem(getDomainName(), adInfo.AdsID, null);

		String sLargeFileName = null;
		List ltUploadFile = (List) ret.getUpdateInfo();
		for (int i = 0; i < ltUploadFile.size(); i ++) 
		{
			FileItem fi = (FileItem) ltUploadFile.get(i);
			String sFieldName = fi.getFieldName();
			// File fields where no file was chosen have an empty name and are skipped.
			if(fi.getName() != null && fi.getName().trim().length() > 0)
			{
				int nIndex = fi.getName().lastIndexOf(".");
				// The stored name is the first 10 characters of an MD5 of a unique id, the client
				// file name and the current millis, plus the client's extension when it has one.
				String sFilename = Encrypt.getEncodedMD5(Utilities.getUniqueId(4) + "_" + fi.getName() + Calendar.getInstance().getTimeInMillis(), "iso-8859-1").substring(0, 10);
				if(nIndex != -1)
					sFilename += fi.getName().substring(nIndex);
				if("large".equalsIgnoreCase(sFieldName))
				{
					adInfo.Filename = storeUploadFile(sFieldName, fi, sFilename);
					sLargeFileName = fi.getName();
					
					// take width and height from the stored filename (...-WxH.ext)
					if(adInfo.Width <= 0)
					{
						// The name returned by storeUploadFile must contain "-" and a later ".";
						// for "x_ab-300x250.png" the text between them is "300x250", which splits
						// into Width 300 and Height 250.
						int nStart = adInfo.Filename.lastIndexOf("-");
						int nEnd = adInfo.Filename.lastIndexOf(".");
						String sWH = adInfo.Filename.substring(nStart + 1, nEnd);
						String[] arWH = sWH.split("x");
						adInfo.Width = Utilities.getShort(arWH[0], (short) 0);
						adInfo.Height = Utilities.getShort(arWH[1], (short) 0);
					}
					
					// Only the first non-empty "large" upload is handled; any later file fields
					// are ignored.
					break;
				}
			}
		}
		
		boolean bAdd = false;
		if("Add".equalsIgnoreCase((String) hmParameter.get("action2")))
			bAdd = true;
		if(bAdd)
			adInfo.Slot = Encrypt.getUniqueId("" + new Date().getTime(), 10);
		else
		{
			adInfo.AdsID = oldInfo.AdsID;
			// An edit keeps the stored slot and makes a new one only when the old slot is empty.
			if(Utilities.getValueLength(oldInfo.Slot) == 0)
				adInfo.Slot = Encrypt.getUniqueId("" + new Date().getTime(), 10);
		}
		
		// setItem returns null on failure, and that null is what decides success.
		AdsInfo newInfo = pd.setItem(getDomainName(), adInfo, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if(ret.isSuccess())
		{
			String sImageFolder = getAdsImagePath();
			if(bAdd)
			{
				// Dropping "listcache" makes the next getAll recount and rebuild the query, so the
				// new ad shows up.
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}
			else
			{
				Object[] arKey = hmParameter.keySet().toArray();
				for (int i = 0; i < arKey.length; i++) 
				{
					String sKey = (String) arKey[i];
					if(!sKey.startsWith("delimage_"))
						continue;
					// "delimage_0" removes the image file and clears the Filename column, but only
					// when no new large file came in the same request.
					if(sKey.equalsIgnoreCase("delimage_0"))
					{
						//Delete the big image(no medium)
						if(Utilities.getValueLength(sLargeFileName) == 0)
						{
							File file = new File(sImageFolder + "/" + newInfo.Filename);
							file.delete();
							
							//remove the filename
							String sUpdateSql = "update " + Ads.TABLE_NAME + " set Filename=null where AdsID=" + adInfo.AdsID;
							pd.updateItem(getDomainName(), sUpdateSql);
							newInfo.Filename = null;
						}
					}
				}
				
				if(Utilities.getValueLength(sLargeFileName) >= 0)
				{
					// Delete the old large and medium files
					removeUploadFile(newInfo.Filename, oldInfo.Filename, false);
				}
				
				updateCache(newInfo);
			}
			ret.m_UpdateInfo = newInfo;
			ret.m_InfoObject = hmParameter;
			
			//Add, Update to Ads Server
			if(bAdd)
				AdsDelivery.addAds(getDomainName(), newInfo);
			else
				AdsDelivery.updateAds(getDomainName(), newInfo);
		}
		else
		{
			// Error 3001 is reported as the duplicate message 1002 for "Ads"; any other error is
			// passed through with its own number and text.
			if(3001 == pd.getLastErrorNo())
			{
				//duplicated
				ret.m_InfoObject = createError(1002, "Ads");
			}
			else
				ret.m_InfoObject = createError(pd.getLastErrorNo(), pd.getLastError());
			
			// A failed add returns the submitted values, and a failed edit returns the copy cached
			// by get or getPrevOrNext.
			if(bAdd)
				ret.m_UpdateInfo = adInfo;
			else
				ret.m_UpdateInfo = (AdsInfo) m_hmCache.get(KEY_TEMPINFO);
			
			writeToLog(pd.getLastErrorNo(), pd.getLastError(), 4098);
		}
		return ret;
	}
	
	/**
	 * Get more image file list with type specified
	 * @param adInfo	AdsInfo object to be retrieved
	 * @param nFileType	File type to be retrieved
	 * @return String array list
	 */
	public String[] getMoreFileList(AdsInfo adInfo, byte nFileType)
	{
		return getMoreFileList(adInfo.AdsID, nFileType);
	}
	
	public String[] getMoreFileList(int nId, byte nFileType)
	{
		// For id 12 the medium filter is "12_*_m.*" and the large filter is "12_*-*".
		String sFilter = nId + "_*_m.*";
		if(nFileType == MOREFILE_LARGE)
			sFilter = nId + "_*-*";
		
		return Utilities.getFileArray(getAdsImagePath(), sFilter, 4);
	}
	
	public String getCopyPreviousLink(String sAction)
	{
		// The copy link appears only when a previous ad was remembered through setLastInfo and the
		// action is "Add Ads"; otherwise a non-breaking space is returned.
		if(super.getLastInfo() != null)
		{
			if("Add Ads".equalsIgnoreCase(sAction))
				return "<a href=\"Ads.jsp?action=copy\">Copy the previous one</a>";
		}
		return "&nbsp;";
	}
	
	public Result delete(HttpServletRequest request)
	{
		// The id comes from the "adsid" parameter and defaults to 0 when it is missing or not a
		// number.
		int nID = Utilities.getInt(request.getParameter(KEY_ID), 0);
		// The listed entry is fetched before the row is deleted, so its filename is still at hand
		// for removing the file.
		AdsInfo adInfo = (AdsInfo) getInfoInList(request);
		
		Result ret = new Result();
		Ads pd = new Ads();
		ret.m_bSuccess = (pd.deleteItem(getDomainName(), nID) > 0);
		if(!ret.isSuccess())
		{
			ret.m_InfoObject = createError(1003, "Ads");
			writeToLog(pd.getLastErrorNo(), pd.getLastError(), 2);
		}
		else
		{
			// The image file is removed only after the row delete reported at least one affected
			// row.
			removeFile(adInfo.Filename, false);
			
			m_hmCache.remove("listcache");
			
			//Delete to Ads Server
			AdsDelivery.removeAds(getDomainName(), nID);
		}
		return ret;
	}
	
	private int getTotalRecords(int nUserId)
	{
		int nTotalRecords;
		// The count is reused from the cache until "listcache" is removed; it is kept as a String
		// and read back with a default of 0.
		if(m_hmCache.get("listcache") == null)
		{
			m_hmCache.remove("lastcondition");
			
			Ads pd = new Ads();
			String sCondition = "UserID=" + nUserId;
			nTotalRecords = pd.getTotal(getDomainName(), "Advertise", sCondition);
			m_hmCache.put("totalrows", new String("" + nTotalRecords));
			
			// The cached "lastsql" is the base Advertise select limited to this user's rows.
			String sSql = pd.getSql("Advertise", null) + " where " + sCondition;
			m_hmCache.put("lastsql", sSql);
		}
		else
			nTotalRecords = Utilities.getInt((String) m_hmCache.get("totalrows"), 0);
		return nTotalRecords;
	}
	
	public static void main(String[] args) 
	{
	}
}
