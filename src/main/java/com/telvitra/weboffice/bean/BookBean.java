/*
 * Lists, reads, adds, edits and deletes Book records for the session's domain, and works out which
 * users may see each book. State is shared through m_hmCache under the keys listcache, totalrows,
 * lastsql and lastinfoindex. An edit depends on get having stored the record first, because update
 * with bAdd false reads getLastInfo. User access is held as a comma-terminated id list such as
 * "1,9,", and user 1 is always included.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Book;
import com.telvitra.weboffice.database.User;
import com.telvitra.weboffice.model.BookInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BookBean extends BasicBean
{
	public final static String KEY_CACHEMAP = "bk-cachemap";

	public BookBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);
		KEY_ID = "bookid";
		m_nMaxRowsPerPage= nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	public int getAll(HttpServletRequest request)
	{
		// Removing listcache makes getTotalRecords query the count again instead of reading
		// totalrows.
		m_hmCache.remove( "listcache" );
		return getTotalRecords( request );
	}

	public List getPageList(HttpServletRequest request)
	{
		return getPageList( request, "booklist.jsp?", BookInfo.class );
	}

	public BookInfo get(HttpServletRequest request)
	{
		// The parameter name is KEY_ID lower-cased ("bookid"); a missing or non-numeric value
		// throws NumberFormatException.
		int nID = Integer.parseInt( request.getParameter(KEY_ID.toLowerCase()) );
		List ltArray = Book.getAllList(getDomainName());
		// This is a linear search over the full book list; a null list or no match returns null.
		for (int i=0;ltArray!=null && i<ltArray.size(); i++)
		{
			BookInfo info = (BookInfo)ltArray.get(i);
			if (info.BookID==nID)
			{
				super.setLastInfo(info);
				// Records the match's position in the full list under lastinfoindex.
				m_hmCache.put("lastinfoindex", ""+i);
				return info;
			}
		}
		return null;
	}

	public BookInfo getPrevOrNext(String sAction)
	{
		return (BookInfo)super.goTo(sAction, BookInfo.class);
	}

	public Result update(HttpServletRequest request, boolean bAdd)
	{
		Result ret = new Result();

		StringBuffer sbRelations = new StringBuffer();
		List ltArray = getAllUsers();
		// Builds the access list from the check_<UserID> boxes. For example, users 1, 4 and 9 with
		// only check_9=1 give "1,9,", because user 1 is added whether or not its box is checked.
		for (int i=0; i<ltArray.size(); i++)
		{
			UserInfo urInfo = (UserInfo)ltArray.get(i);
			String sValue = request.getParameter("check_" + urInfo.UserID);
			if ("1".equalsIgnoreCase(sValue) || urInfo.UserID==1 ) sbRelations.append( "" + urInfo.UserID + ',');
		}
		request.setAttribute("userids", sbRelations.toString());

		BookInfo info = BookInfo.getInstance(true);
		if (bAdd)
		{
			Utilities.fillObjectInfo( info, request );
			UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
			// The owner is taken from the session's companyuser rather than from the request.
			info.OwnerID = urInfo.UserID;
		}
		else
		{
			BookInfo oldInfo = (BookInfo)getLastInfo();
			// When fillObjectChangedInfo returns true, the edit is refused with error 1017 and the
			// unchanged old record is handed back.
			if (Utilities.fillObjectChangedInfo( info, oldInfo, request ))
			{
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError( 1017, null );
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// The id is copied from the last loaded record so setItem writes to the same row.
			info.BookID = oldInfo.BookID;
		}

		Book bk = new Book(null);
		BookInfo newInfo = bk.setItem( getDomainName(), info, bAdd );
		ret.m_bSuccess = newInfo!=null;
		if (ret.isSuccess())
		{
			ret.m_UpdateInfo = newInfo;
			// An add invalidates the cached list so the new row is counted, and it becomes the
			// last info. An edit only replaces the cached entry matched by bookid.
			if (bAdd)
			{
				m_hmCache.remove("listcache");
				super.setLastInfo(newInfo);
			}
			else
			{
				updateCache(KEY_ID,newInfo);
			}
		}
		else
		{
			ret.m_InfoObject = createError( bk.getLastErrorNo(), bk.getLastError() );
			ret.m_UpdateInfo = info;
			writeToLog(bk.getLastErrorNo(), bk.getLastError(), 2);
		}

		return ret;
	}

	public Result delete(HttpServletRequest request)
	{
		Result ret = new Result();
		int nID = Integer.parseInt( request.getParameter(KEY_ID.toLowerCase()) );
		Book bk = new Book( null );
		// Success requires deleteItem to report more than zero rows; zero or a negative value is
		// treated as a failure and logged.
		if (bk.deleteItem( getDomainName(), nID ) > 0) ret.m_bSuccess = true;
		else
		{
			ret.m_InfoObject = createError( bk.getLastErrorNo(), bk.getLastError() );
			writeToLog(bk.getLastErrorNo(), bk.getLastError(), 2);
		}
		return ret;
	}

	public List getAllUsers()
	{
		return User.getAll( getDomainName() );
	}

	public String getRelationCheckFlag(String sUserIDs, int nUserID)
	{
		if (sUserIDs!=null)
		{
			// The box is checked when the id followed by a comma appears in the list. User 1 is
			// also disabled, which fits update always adding it.
			if (sUserIDs.indexOf("" + nUserID + ',') != -1)
			{
				if (nUserID==1) return "CHECKED DISABLED";
				else return "CHECKED";
			}
		}
		return "";
	}

	public List getAccessBookList()
	{
		UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");

		List ltAccess = new ArrayList();
		List ltArray = Book.getAllList(getDomainName());
		for (int i=0;ltArray!=null && i<ltArray.size(); i++)
		{
			BookInfo info = (BookInfo)ltArray.get(i);
			// Uses the same comma-terminated membership test; books whose UserIDs is null are
			// never returned.
			if ( info.UserIDs != null && info.UserIDs.indexOf(""+urInfo.UserID+',') != -1 ) ltAccess.add(info);
		}
		return ltAccess;
	}

	private int getTotalRecords(HttpServletRequest request)
	{
		int nTotalRecords;
		// The count and SQL are computed only when no list is cached, then stored as totalrows and
		// lastsql; otherwise totalrows is read back with fallback 0.
		if (m_hmCache.get("listcache") == null)
		{
			Book bc = new Book(m_hmCache);
			nTotalRecords = bc.getTotal(getDomainName(), "Book", null);
			m_hmCache.put("totalrows", new String(""+nTotalRecords));
			String sSql = bc.getSql("Book", null);
			m_hmCache.put("lastsql", sSql);
		}
		else
		{
			nTotalRecords = Utilities.getInt( getCacheData("totalrows"), 0 );
		}
		return nTotalRecords;
	}
}
