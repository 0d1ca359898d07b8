/*
 * Manages a domain's link pages. It lists them a page at a time, sorted by Sequence, and it edits,
 * deletes and serves them. A page's Type picks its target: 0 keeps inline HTML in Content, 1
 * points to an uploaded file, and any other value points to LinkUrl. An edit runs through get,
 * which keeps a copy of the chosen record in the cache under KEY_TEMPINFO. Then update parses the
 * multipart form, saves through LinkPage and refreshes the cache and the home page.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.LinkPage;
import com.telvitra.weboffice.model.LinkPageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LinkPageBean extends MultipartFormBean
{
	public static final String KEY_CACHEMAP = "linkpage-cachemap";
	public static final String KEY_TEMPINFO = "linkpagecontent-tempinfo";	
	public static final String KEY_REFERENCE_ID = "linkpage-reference-id";

	/**
	 * When bWeb is set and the session holds "client-currentsession", that session is passed to
	 * setHttpSession in place of the one given.
	 */
	public LinkPageBean(HttpSession session, int nRowPerPage, boolean bWeb)
	{
		super(session, KEY_CACHEMAP);
		KEY_ID = "linkid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "Sequence";
		if(bWeb)
		{
			HttpSession parentSession = (HttpSession)session.getAttribute("client-currentsession");
			if(parentSession != null)
				setHttpSession(parentSession, null);
		}
	}

	public List getAll(HttpServletRequest request, String sJspPage)
	{
		// Only a non-null returnflag overwrites the stored reference id, so a request without it
		// keeps the earlier value.
		setReferenceId(request.getParameter("returnflag"));
		getTotalRecords(getDomainName(), "LinkPage", null);
		return getPageList(request, sJspPage);
	}

	public List getPageList(HttpServletRequest request, String sJspPage)
	{
		return getPageList(request, sJspPage, LinkPageInfo.class);
	}

	public void setReferenceId(String sReferenceId)
	{
		if(sReferenceId != null)
			m_Session.setAttribute(KEY_REFERENCE_ID, sReferenceId);
	}

	public String getReferenceId()
	{
		return (String)m_Session.getAttribute(KEY_REFERENCE_ID);
	}

	/**
	 * The copy stored under KEY_TEMPINFO lets a failed edit hand back the record as it was loaded,
	 * not the submitted form.
	 */
	public LinkPageInfo get(HttpServletRequest request)
	{
		LinkPageInfo info = (LinkPageInfo)getInfoInList(request);
		if(info != null)
		{
			LinkPageInfo tempInfo = LinkPageInfo.getInstance(true);
			Utilities.copyObject(info, tempInfo);
			m_hmCache.put(KEY_TEMPINFO, tempInfo);
		}
		return info;
	}

	public LinkPageInfo getPrevOrNext(String sAction)
	{
		return (LinkPageInfo)super.goTo(sAction, LinkPageInfo.class);
	}

	public Result update(HttpServletRequest request)
	{
		Result ret = parseRequest(request, getProductImagePath());
		if(!ret.isSuccess())
			return ret;

		Map hmParameter = (Map)ret.getInfoObject();
		ret.m_sAction = (String)hmParameter.get("action");

		LinkPageInfo info = LinkPageInfo.getInstance(true);
		Utilities.fillObjectInfo(info, hmParameter);

		short nType = info.Type;
		// For type 1, the name of the first uploaded file field, "filename-0", becomes UploadFile;
		// without an upload the form's value stays.
		if(info.Type==1 && hmParameter.get("filename-0")!=null)
			info.UploadFile = (String)hmParameter.get("filename-0");

		// Only one target is kept. For example, Type 2 with some Content text stores Content as
		// "", while Type 0 stores LinkUrl as "".
		if(info.Type > 0)
			info.Content = "";
		else
			info.LinkUrl = "";

		LinkPageInfo oldInfo = (LinkPageInfo)getLastInfo();
		// The action text "Add Link" in any letter case inserts; every other action edits the
		// record from getLastInfo.
		boolean bAdd = "Add Link".equalsIgnoreCase((String)hmParameter.get("action"));
		if(!bAdd)
		{
			// When filterObjectChangedInfo returns true, the save is refused with error 1017 and
			// the old record is returned for display.
			if(Utilities.filterObjectChangedInfo(info, oldInfo))
			{
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			
			// The edited record keeps the LinkID of the record loaded earlier, not one sent in the
			// form.
			info.LinkID = oldInfo.LinkID;
			info.Type = nType;			
		}

		// Escaped angle brackets are turned back into markup so that Content is stored as real
		// HTML.
		info.Content = Utilities.replaceContent(info.Content, "&lt;", "<", false);
		info.Content = Utilities.replaceContent(info.Content, "&gt;", ">", false);
		
		LinkPage db = new LinkPage();
		LinkPageInfo newInfo = db.setItem(this.getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if(ret.isSuccess())
		{
			// An insert drops "listcache" so the next listing reloads. An edit updates the cached
			// entry and passes the new and old file names to removeUploadFile.
			if(bAdd)
			{
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}
			else
			{
				removeUploadFile(newInfo.UploadFile, oldInfo.UploadFile, getProductImagePath());
				updateCache(newInfo);
			}
			
			createHomePage(request, this.getDomainName());
			ret.m_UpdateInfo = newInfo;
			ret.m_InfoObject = hmParameter;
		}
		else
		{
			// 3001: duplicate key
			if(3001 == db.getLastErrorNo())
				ret.m_InfoObject = createError(1002, "link");
			else
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			
			// After a failure, an insert returns what was submitted and an edit returns the copy
			// saved by get.
			if(bAdd)
				ret.m_UpdateInfo = info;
			else
				ret.m_UpdateInfo = m_hmCache.get(KEY_TEMPINFO);

			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}

		return ret;
	}

	public Result delete(HttpServletRequest request)
	{
		Result ret = new Result();
		// Integer.parseInt throws NumberFormatException when the id parameter is missing or not a
		// number.
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		LinkPage db = new LinkPage();
		if(db.deleteItem(this.getDomainName(), nID) > 0)
		{
			ret.m_bSuccess = true;
			m_hmCache.remove("listcache");
		}
		else
		{
			ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}
		
		return ret;
	}

	public String getHtmlContent(String sContent)
	{
		// Both null and empty content give "".
		if(sContent!=null && sContent.length()!=0)
			return sContent;
		else
			return "";
	}

	public String getActions(LinkPageInfo info)
	{
		StringBuffer sbLinks = new StringBuffer();
		sbLinks.append("<a href='linkpage.jsp?action=Edit&linkid=" + info.LinkID + "'>Edit</a>");
		// The Delete link, with its confirm dialog, is added only when CanDelete is nonzero.
		if(0 != info.CanDelete)
			sbLinks.append(" | <a onClick=\"return confirm('Are you sure you want to delete it?');\" href='linkpagelist.jsp?action=delete&linkid=" + info.LinkID + "'>Delete</a>");

		return sbLinks.toString();
	}

	public List getActiveList()
	{
		return LinkPage.getAll(getDomainName(),false);
	}

	/**
	 * Searches the active list in order and returns the first page whose LinkID matches, or null
	 * if none does.
	 */
	public LinkPageInfo getPageInfo(HttpServletRequest request)
	{
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		List ltLink = getActiveList();
		for(int i=0; i<ltLink.size(); i++)
		{
			LinkPageInfo info = (LinkPageInfo)ltLink.get(i);
			if(info.LinkID == nID)
				return info;
		}
		return null;
	}

	public LinkPageInfo getPageInfo2(HttpServletRequest request)
	{
		// A missing or bad id becomes -1 here instead of throwing, and the title parameter goes to
		// getItem with it.
		int nId = Utilities.getInt(request.getParameter(KEY_ID.toLowerCase()), -1);
		String sTitle = request.getParameter("title");
		LinkPage db = new LinkPage();
		return db.getItem(getDomainName(), nId, sTitle);
	}

	/**
	 * Exceptions from writing or redirecting are swallowed, so the result is true every time.
	 */
	public boolean getTargetContent(LinkPageInfo info, HttpServletResponse response)
	{
		if(0 == info.Type)
		{
			try
			{
				response.getWriter().print(info.Content);
			}
			catch(Exception exp) {}
		}
		else
		{
			String sUrl;
			if(1 == info.Type)
				sUrl = "/productimages/" + info.UploadFile;
			else
				sUrl = info.LinkUrl;

			try
			{
				response.sendRedirect(sUrl);
			}
			catch(Exception exp) {}
		}

		return true;
	}

	public String getContent(LinkPageInfo info)
	{
		String sContent = null;
		if(0 == info.Type)
		{
			sContent = info.Content;
		}
		else if(1 == info.Type)
		{
			// Image MIME types are shown inline with an img tag; other files go in a
			// 700-pixel-high iframe.
			String sMinType = Utilities.getMimeType(info.UploadFile);
			if(sMinType.startsWith("image/"))
			{
				sContent = "<img src='/productimages/" + info.UploadFile + "'>";
			}
			else
			{
				sContent = "<iframe src='/productimages/" + info.UploadFile + "' name='vFrame' id='vFrame' width='100%' height='700'";
				sContent += " marginwidth='0' marginheight='0' frameborder='0' scrolling='yes'></iframe>";
			}
		}
		else
		{
			sContent = "<iframe src='" + info.LinkUrl + "' name='vFrame' id='vFrame' width='100%' height='700'";
			sContent += " marginwidth='0' marginheight='0' frameborder='0' scrolling='yes'></iframe>";
		}
		
		return sContent;
	}

	public String getFileContent(HttpServletRequest request)
	{
		String sName = request.getParameter("filename");
		// refuse paths that climb out of the storage folder
		if(sName != null && sName.indexOf("..") >= 0)
			return "";
		String sFilename = getFileStoragePath() + "/" + sName;
		String sContent = Utilities.loadTextFile(sFilename);
		// Only the value of the body node of the loaded text file is returned.
		return Utilities.getNodeValue(sContent, "body");
	}
}
