package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.SearchPage;
import com.telvitra.weboffice.model.SearchPageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SearchPageBean extends BasicBean 
{
	public static final String KEY_CACHEMAP = "searchPage-cachemap";
	
	/** Get the cached object for the searchPage list in the session.
	 * 
	 * @param session
	 * @return SearchPageBean
	 */
	public static SearchPageBean getObject(HttpSession session)
	{
		return (SearchPageBean)BasicBean.getAnyObject(session, SearchPageBean.class);
	}
	
	/** SearchPageBean constructor.
	 * 
	 */
	public SearchPageBean()
	{
		this(null, 20);
	}
		
	/** SearchPageBean constructor.
	 * 
	 * @param session
	 * @param nRowPerPage
	 */
	public SearchPageBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);
		
		KEY_ID = "pageid";
		m_nMaxRowsPerPage = nRowPerPage;
		
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	/** Get all the searchPage recordset list.
	 * 
	 * @return List
	 */
	public List getAll(HttpServletRequest request, String sJspPage)
	{
		getTotalRecords(getDomainName(), "SearchPage", null);
		return getPageList(request, sJspPage);
	}
	
	/** Get the page list for the searchPage.
	 * 
	 * @param request
	 * @return List
	 */
	public List getPageList(HttpServletRequest request, String sJspPage)
	{
		return getPageList(request, sJspPage, SearchPageInfo.class);
	}
	
	/** Get the current seachPage information specified by request.
	 * 
	 * @param request
	 * @return SearchPageInfo
	 */
	public SearchPageInfo get(HttpServletRequest request)
	{
		return (SearchPageInfo)getInfoInList(request);
	}
	
	/** Get the Prev or Next SearchPageInfo.
	 * 
	 * @return SearchPageInfo
	 */
	public SearchPageInfo getPrevOrNext(String sAction)
	{
		return (SearchPageInfo)super.goTo(sAction, SearchPageInfo.class);
	}
	
	/** Update or insert the information.
	 * 
	 * @param request
	 * @param bAdd
	 * @return Result
	 */
	public Result update(HttpServletRequest request, boolean bAdd)
	{
		SearchPageInfo oldInfo = (SearchPageInfo)getLastInfo();
		Result ret = new Result();
		
		SearchPage db = new SearchPage();
		SearchPageInfo info = SearchPageInfo.getInstance(true);
		if (bAdd)
		{
			Utilities.fillObjectInfo(info, request);
		}
		else
		{
			if (Utilities.fillObjectChangedInfo(info, 
					oldInfo, request))
			{
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, 
						null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			
			info.PageID = oldInfo.PageID;
		}
		
		SearchPageInfo newInfo = db.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess())
		{
			ret.m_UpdateInfo = newInfo;
			
			if (bAdd)
			{
				m_hmCache.remove("listcache");
				// Update the site map
				buildSiteMapContet();
			}
			else
			{
				updateCache("PageID", newInfo);
			}

			setLastInfo(newInfo);
		}
		else
		{
			// 3001: duplicate keyword
			if (3001 == db.getLastErrorNo())
			{
				ret.m_InfoObject = createError(1002, 
						"Keyword");
			}
			else
			{
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			}
			
			ret.m_UpdateInfo = info;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
		}
		
		return ret;
	}
	
	/** Delete the information specified by request.
	 * 
	 * @param request
	 * @return Result
	 */
	public Result delete(HttpServletRequest request)
	{
		Result ret = new Result();
		
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		SearchPage db = new SearchPage();
		SearchPageInfo info = db.getItem(getDomainName(), nID);
		
		if (info != null)
		{
			if (db.deleteItem(getDomainName(), nID) > 0)
			{
				ret.m_bSuccess = true;
				
				// Update the site map
				buildSiteMapContet();
			}
			else
			{
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
				writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
			}
		}
		
		return ret;
	}
	
	
	/** Get the html content to be display.
	 * 
	 * @param sContent
	 * @return String
	 */
	public String getHtmlContet(String sContent)
	{
		if (sContent == null || sContent.length() == 0)
		{
			return " ";
		}
		
		return sContent;
	}
	
	private static String SEARCHRSULT_TEMPLATE = "/searchresult.html";
	private static String TITLE_TAG = "<!--title-->"; 
	private static String KEYWORD_TAG = "<!--keyword-->"; 
	private static String DESCRIPTION_TAG = "<!--description-->"; 
	private static String DESCRIPTION_TAG1 = "<!--desc-->"; 
	
	/** Build the search result page for the keyword from the template file.
	 * 
	 * @param sKeyword
	 * @return String, empty if the template can not be loaded
	 */
	public String getSearchResultByKeyword(String sKeyword)
	{
		SearchPage db = new SearchPage();
		SearchPageInfo info = db.getItemByKeyword(getDomainName(), sKeyword);
		
		String sTitle = "";
		String sDescription = "<div align='center'><font size='3' color='red'>No Result was available. Please try different one.</font></div>";
		if (info != null)
		{
			sTitle = Utilities.getValue(info.Title);
			sDescription = Utilities.getValue(info.Description);
		}
		
		String sContent = Utilities.loadTextFile(m_Manager.getDataFilePath() + SEARCHRSULT_TEMPLATE);
		if (sContent == null)
		{
			writeToLog(10001, "File can not be load -- " + SEARCHRSULT_TEMPLATE, 2);
			return "";
		}
		
		// Update the title
		sContent = Utilities.replaceContent(sContent, TITLE_TAG, Utilities.getUnicode(sTitle));
		
		// update the keyword
		sContent = Utilities.replaceContent(sContent, KEYWORD_TAG, Utilities.getUnicode(sKeyword));
	
		// Update the description
		sContent = Utilities.replaceContent(sContent, DESCRIPTION_TAG1, 
				Utilities.getUnicode(sDescription.replaceAll("\"", "'")));
		
		sContent = Utilities.replaceContent(sContent, DESCRIPTION_TAG, 
				Utilities.getUnicode(sDescription));
		
		return sContent;
	}
	
	private static String HOMEPAGE_TEMPLATE = "/index.html";
	private static String HOMEPAGE_TEMPLATE2 = "/products.htm";
	private static String HOMEPAGE_TEMPLATE3 = "/index.htm";
	private static String HOMEPAGE_TEMPLATE4 = "/download.htm";
	private static String HOMEPAGE_TEMPLATE5 = "/balanceequation.htm";
	private static String HOMEPAGE_TEMPLATE6 = "/chemicalbond.htm";
	
	/** Write the links of all search pages into the site map of each page file.
	 * 
	 */
	public void buildSiteMapContet()
	{
		SearchPage db = new SearchPage();
		List lt = db.getAllItem(getDomainName());
		
		StringBuffer sbLink = new StringBuffer();
		for (int i = 0; i < lt.size(); i++)
		{
			SearchPageInfo info = (SearchPageInfo)lt.get(i);
			sbLink.append("<a href='/search/"+ info.Keyword.replaceAll(" ", "+") +
					"'>" + info.PageID + "</a> ");
		}
		
		buildFileSiteMap(sbLink, lt.size(), HOMEPAGE_TEMPLATE);
		buildFileSiteMap(sbLink, lt.size(), HOMEPAGE_TEMPLATE2);
		buildFileSiteMap(sbLink, lt.size(), HOMEPAGE_TEMPLATE3);
		buildFileSiteMap(sbLink, lt.size(), HOMEPAGE_TEMPLATE4);
		buildFileSiteMap(sbLink, lt.size(), HOMEPAGE_TEMPLATE5);
		buildFileSiteMap(sbLink, lt.size(), HOMEPAGE_TEMPLATE6);
	}

	private static String START_TAG = "<p class='searchmaplist'>"; 
	private static String END_TAG = "</p>"; 
	
	/** Replace the content between the start and end tag of the file with the links.
	 * 
	 * @param sbLink
	 * @param nSize
	 * @param sFilename
	 */
	public void buildFileSiteMap(StringBuffer sbLink, int nSize, String sFilename)
	{
		sFilename = getWebsitePath() + sFilename;
		String sContent = Utilities.loadTextFile(sFilename);
		
		if (sContent == null)
		{
			writeToLog(10001, "File can not be load -- " + sFilename, 2);
			return;
		}
		
		// Get the start tag
		int nStart = sContent.indexOf(START_TAG);
		if (nStart == -1)
		{
			writeToLog(10002, 
					"The start tag could not find -- " + START_TAG, 2);
			return;
		}
		
		// Get the end tag from the start position
		int nEnd = sContent.indexOf(END_TAG, nStart + START_TAG.length());
		if (nEnd == -1)
		{
			writeToLog(10003, 
					"The end tag could not find -- " + END_TAG, 2);
			return;
		}
		
		StringBuffer sbContent = new StringBuffer();
		// Append the headding
		sbContent.append(sContent.substring(0, nStart + START_TAG.length()));
		// Append the list
		sbContent.append(sbLink.toString());
		// Append the unused part
		sbContent.append(sContent.substring(nEnd));
		
		// Store the file
		if (Utilities.storeTextFile(sFilename, sbContent.toString()))
		{
			writeToLog(0, sFilename + " is updated now with list size=" + nSize, 2);
		}
		else
		{
			writeToLog(10004, 
					sFilename + " is failed updated now with list size=" + nSize, 2);
		}
	}
}
