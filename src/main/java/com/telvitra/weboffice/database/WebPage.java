package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.PageSequenceInfo;
import com.telvitra.weboffice.model.WebPageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******************************************************************
 The Class
	WebPage is used to define all fields of the table 'WebPage'. so I fetch it to 
	the arrayList and put it into the m_hmAllDomain to cache them.
******************************************************************/
public class WebPage extends DataCenter
{
	public static final String TABLE_NAME = "WebPage";
	public static final String GETID = "select max(PageID) from " + TABLE_NAME;
	
	/**
	 * Variables that cache web page information, keyed by "domain-memberId".
	 */
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
	
	// place which the web page is put.
	public static final byte PLACE_TOPBAR = 1;
	public static final byte PLACE_VERTICALPANEL = 2;
	public static final byte PLACE_BOTTOMBAR = 4;
	public static final byte PLACE_FOOTER = 8;
	public static final byte PLACE_INSIDEPAGE = 16;	
	public static final byte PLACE_ADMINAREA = 32;
	public static final byte PLACE_OTHERS = 64;
		
	//define the type of source of the web page content.
	public static final byte SOURCETYPE_INPLACE = 0;
	public static final byte SOURCETYPE_EMBEDCODE = 1;
	public static final byte SOURCETYPE_UPLOADFILE = 2;
	public static final byte SOURCETYPE_LINKURL = 3;
	public static final byte SOURCETYPE_FILESTORAGE = 4;
	public static final byte SOURCETYPE_FEEDBACK = 11;
	public static final byte SOURCETYPE_TELLFRIEND = 12;
	public static final byte SOURCETYPE_ONLINEMESSAGE = 13;
	public static final byte SOURCETYPE_CONTACTUS = 14;
	public static final byte SOURCETYPE_ADMINFUNCTION = 15;
	public static final String EMAIL_ONLINEMESSAGE = "E-Mail Message";
		
	/**
	 * Sets the web page information.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	info	TheWebPage Information object
	 * @param	bAdd	Add flag: add a new record, modify a existed record
	 * @return	Added or modified WebPage Information object
	 */
	public WebPageInfo setItem(String sDomainName, WebPageInfo info, boolean bAdd)
	{
		WebPageInfo newInfo = null;
		String sCondition = null;
		if (bAdd)
			sCondition = "MemberID=" + info.MemberID + " and Name='" + info.Name.replaceAll("'", "``")	+ "'";
		else
			sCondition = "PageID=" + info.PageID;
		if ( startTransaction(sDomainName, bAdd ? TABLE_NAME : null))
		{
			if(setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
			{
				if(bAdd) {
					newInfo = info;
					newInfo.PageID = getTotal(sDomainName, GETID);
				} else
					newInfo = getItem(sDomainName, info.PageID);
				
			}
			endTransaction();
		}
		if(newInfo != null) {
			if(bAdd)
				addCache((List)m_hmAllDomain.get(sDomainName + "-" + newInfo.MemberID),  "PageID", newInfo);
			else 
				updateCache((List)m_hmAllDomain.get(sDomainName + "-" + newInfo.MemberID),  "PageID", newInfo);
		}
		return newInfo;
	}
	
	/**
	 * Gets a web page information by its identification number.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	nId Unique index identifier of the WebPage
	 * @return	The WebPage Information objects
	 */
	public WebPageInfo getItem(String sDomainName, int nId)
	{
		String sSql = "select * from " + TABLE_NAME + " where PageID=" + nId;
		return (WebPageInfo)getItem(sDomainName, sSql, new WebPageInfo());
	}
	public WebPageInfo getItemByName(String sDomainName, int nMemberId, String sName)
	{
		return getItemByName(sDomainName, nMemberId, sName, (byte)-1);
	}
	public WebPageInfo getItemByName(String sDomainName, int nMemberId, String sName, byte nType)
	{
		String sSql = "select * from " + TABLE_NAME + " where MemberID=" + nMemberId + " and Name='" + sName.replaceAll("'", "``") + "'";
		if(nType >= 0)
			sSql += " and Type=" + nType;
		return (WebPageInfo)getItem(sDomainName, sSql, new WebPageInfo());
	}
	
	public WebPageInfo getItemByAllowEmail(String sDomainName, String sEmail)
	{
		String sSql = "select * from " + TABLE_NAME + " where Name='" + EMAIL_ONLINEMESSAGE + "' and Type=" + SOURCETYPE_ONLINEMESSAGE;
		sSql += " and Attributes like '%" + (sEmail == null ? null : sEmail.replace("'", "''")) + "%'" ;
		return (WebPageInfo)getItem(sDomainName, sSql, new WebPageInfo());
	}
	
	/**
	 * Deletes a web page information by its identification number, or all pages of a member.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	nId Unique index identifier of the WebPage. A member identifier deploy all the web pages that he owns
	 * @return	The number of record which are deleted because executing the same SQL statement maybe delete more than one records. 
	 * @see	DataCenter::deleteItem, DataCenter::getList, 
	 */
	public int deleteItem(String sDomainName, int nId, int nMemberId, String sRootFolder)
	{
		int nRet = 0;
		String sSql, sDeleteSql;
		if (nId > 0) {
			sSql = "select UploadFileID from " + TABLE_NAME +	" where PageID=" + nId;
			sDeleteSql = "delete from " + TABLE_NAME + " where PageID=" + nId;
		} else {
			sSql = "select UploadFileID from " + TABLE_NAME + " where MemberID=" + nMemberId;
			sDeleteSql = "delete from " + TABLE_NAME + " where MemberID=" + nMemberId;
		}
		
		List ltItem = null;
		if(sRootFolder != null)
			ltItem = getList(sDomainName, sSql, false, WebPageInfo.class);
		
		if(sRootFolder==null || ltItem.size() > 0)
		{
			nRet = deleteItem(sDomainName, sDeleteSql);
			if (nRet > 0) {
				if(nId > 0)
					removeCache((List)m_hmAllDomain.get(sDomainName + "-" + nMemberId),  "PageID", nId);
				else
					m_hmAllDomain.remove(sDomainName + "-" + nMemberId);
				
				if (ltItem != null && ltItem.size() > 0) {
					FileStorage fsDB = new FileStorage();
					for( int i=0; i<ltItem.size(); i++)
					{
						WebPageInfo info = (WebPageInfo)ltItem.get(i);
						fsDB.removeItem(sDomainName, info.UploadFileID, sRootFolder);
					}
				}
			}
		}
		return nRet;
	}
		
	/**
	 * Updates a web page information by its place.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	nMemberId Unique index identifier of the member.
	 * @param	nPageId Unique index identifier of the page information object.
	 * @param	nPlace new place of the webpage.
	 * @return	TRUE if this update successful
	 */
	public boolean updatePlace(String sDomainName, int nMemberId, int nPageId, int nPlace)
	{
		String sUpdateSql = "update " + TABLE_NAME + " set Place=" + nPlace + " where PageID=" + nPageId;
		if(updateItem(sDomainName, sUpdateSql) > 0) {
			m_hmAllDomain.remove(sDomainName + "-" + nMemberId);
			return true;
		} else 
			return false;
	}
	
	/**
	 * Sets the default website navigation list to a member who has not any default page. 
	 * Some default page types were added existed web page information, so we add them for each member. 
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	nMemberId Unique index identifier of the member.
	 * @return	TRUE if this update successful
	 */
	public static boolean checkNewFeature(String sDomainName, int nMemberId, String sSiteName)
	{
		List ltDefault = getInfoList(sDomainName, 0, -1);
		boolean bRet = false;
		// Gets all information/records of the default website navigation list from cache first. 
		for(int i=0; i<ltDefault.size(); i++)
		{
			WebPageInfo defaultInfo = (WebPageInfo)ltDefault.get(i);
			if(defaultInfo.Type < 0) {
				if(getInfoByTtype(sDomainName, nMemberId, defaultInfo.Type) == null){
					// Determines if web page information is added for a member	
					WebPageInfo info = WebPageInfo.getInstance(true);
					Utilities.copyObject(defaultInfo, info);
					
					// replaces the content information of the web page type = SOURCETYPE_TELLFRIEND to a input Site name.
					if(defaultInfo.Type == SOURCETYPE_TELLFRIEND) 
						info.Content = Utilities.replaceContent(info.Content, "[$sitename]", sSiteName);
					
					info.PageID = -1;
					info.MemberID = nMemberId;
					// Sets a new web page information object for this member 
					WebPage db = new WebPage();
					WebPageInfo newInfo = db.setItem(sDomainName, info, true);
					if(newInfo != null)
						bRet = true;
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Gets a web page information by its type.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	nMemberId Unique index identifier of the member.
	 * @param	nType	type of web page.
	 * @return	The first web page information of that type, or null
	 */
	public static WebPageInfo getInfoByTtype(String sDomainName, int nMemberId, byte nType) 
	{
		List ltSite = getInfoList(sDomainName, nMemberId, -1);
		for (int i=0; i<ltSite.size(); i++)
		{
			WebPageInfo wpInfo = (WebPageInfo)ltSite.get(i);
			if(wpInfo.Type == nType)
				return wpInfo;
		}
		return null;
	}
	
	/**
	 * Gets all web page information list for a member. 
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	int MemberID
	 * @param	nPlace	Indicates, there are many places that these webpages are shown, so it is used to return all list for a place.
	 * @return	List	Object list which has webpage information.
	 */
	public static List getInfoList(String sDomainName, int nMemberId, int nPlace) 
	{
		List ltArray = (List) m_hmAllDomain.get(sDomainName + "-" + nMemberId);
		if(ltArray == null) {
			WebPage db = new WebPage();
			String sSql;
			if(nMemberId > 0)
				sSql = "select PageID,Name,Title,UploadFileID,LinkUrl,Type,ShowWay,Place,AccessMode," +
							"CategoryID,Attributes from " + TABLE_NAME + " where MemberID=" + nMemberId + " order by PageID";
			else
				sSql = "select * from " + TABLE_NAME + " where MemberID=" + nMemberId + " order by PageID";
			
			// queries out all web pages from table 'WebPage'.
			ltArray = db.getList(sDomainName, sSql, true, WebPageInfo.class);
			// puts Array-list of web page information in cache
			m_hmAllDomain.put(sDomainName + "-" + nMemberId, ltArray);
		}
		
		// Gets all web pages if places are not determined.
		// fact, place=0 cannot be used.
		if(nPlace <= 0)
			return ltArray;
		else 
		{
			/**
			 * Get web page information by place queried out from cache.
			 */
			List ltSubArray = new ArrayList();
			// 1. Firstly, gets sequence information from PageSequence
			List ltSequence = PageSequence.getInfoList(sDomainName, nMemberId, (byte)nPlace);
			for(int i=0; i<ltSequence.size(); i++)
			{
				PageSequenceInfo psInfo = (PageSequenceInfo)ltSequence.get(i);
				WebPageInfo wpInfo = getInfo(sDomainName, nMemberId, psInfo.PageID, false);
				if(wpInfo != null)
					ltSubArray.add(wpInfo);
			}
			
			// 2. Selects other pages which the sequence fields are empty.
			for(int i=0; ltArray!=null && i<ltArray.size(); i++)
			{
				WebPageInfo info = (WebPageInfo)ltArray.get(i);
				if((info.Place & nPlace)!=0)
				{
					int j=0;
					for(j=0; j<ltSequence.size(); j++)
					{
						PageSequenceInfo psInfo = (PageSequenceInfo)ltSequence.get(j);
						if(psInfo.PageID == info.PageID)
							break;
					}
					if(j>=ltSequence.size())
						ltSubArray.add(info);
				}
			}
			
			return ltSubArray;
		}
	}
	
	/**
	 * Gets an information by its ID
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	int MemberID
	 * @param	nPageId	Indicates, web page identifier.
	 * @param	bFull	Web page information whether include detail content or not.
	 * @return	WebPageInfo	Object which has web page information.
	 */
	public static WebPageInfo getInfo(String sDomainName, int nMemberId, int nPageId, boolean bFull)
	{
		List ltArray = getInfoList(sDomainName, nMemberId, -1);
		for(int i=0; i<ltArray.size(); i++)
		{
			WebPageInfo info = (WebPageInfo)ltArray.get(i);
			if(nPageId == info.PageID) {
				if(bFull)
				{
					WebPage db = new WebPage();
					return db.getItem(sDomainName, nPageId);
				}
				
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Gets an information by its page name
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	int MemberID
	 * @param	sPageName	Indicates, web page name.
	 * @param	bFull	Web page information whether include detail content or not.
	 * @return	WebPageInfo	Object which has web page information.
	 */
	public static WebPageInfo getInfo(String sDomainName, int nMemberId, String sPageName, boolean bFull)
	{
		List ltArray = getInfoList(sDomainName, nMemberId, -1);
		for(int i=0; i<ltArray.size(); i++)
		{
			WebPageInfo info = (WebPageInfo)ltArray.get(i);
			if(sPageName.equalsIgnoreCase(info.Name)) {
				if(bFull)
				{
					WebPage db = new WebPage();
					return db.getItem(sDomainName, info.PageID);
				}
				
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Gets a default navigation item by name.
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	sName	name of the default navigation item
	 * @return	The default navigation item, or null.
	 */
	public static WebPageInfo getDefaultInfo(String sDomainName, String sName)
	{
		List ltArray = getInfoList(sDomainName, 0, -1);
		for(int i=0; i<ltArray.size(); i++)
		{
			WebPageInfo info = (WebPageInfo)ltArray.get(i);
			if(info.Name.equalsIgnoreCase(sName)) {
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Sets the property information of the default navigation items for guest. 
	 * 
	 * @param	sDomainName	User's domain name
	 * @param	sFieldName	indicates which default navigation items name ?
	 * @param	nMemberId	member id.
	 * @param	sSiteName	site name.
	 * @return	The page id of the added item, or 0.
	 */
	public static int setDefaultInfo(String sDomainName, String sFieldName, int nMemberId, String sSiteName)
	{
		WebPageInfo info = WebPageInfo.getInstance(true);
		WebPageInfo defInfo = getDefaultInfo(sDomainName, sFieldName);
		if(defInfo != null)
		{
			Utilities.copyObject(defInfo, info);
			info.Content = Utilities.replaceContent(defInfo.Content, "[$sitename$]", sSiteName, false);
			info.MemberID = nMemberId;
			info.PageID = -1;
			WebPage db = new WebPage();
			WebPageInfo newInfo = db.setItem(sDomainName, info, true);
			if(newInfo != null)
				return newInfo.PageID;
		}
		return 0;
	}
	
	
}
