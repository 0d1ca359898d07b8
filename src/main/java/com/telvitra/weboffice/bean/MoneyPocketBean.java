/*
 * Session bean that lists, shows, adds, edits and deletes money pocket records for one customer.
 * getAll stores "customerid|yourname" as the reference, which getCustomerId and getCustomerName
 * later split, and it returns the record count. Paging, navigation and single-record lookup go
 * through the base class with MoneyPocketInfo as the row type. update and delete write through
 * MoneyPocket, then clear or patch the cached list so pages show the change.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.MoneyPocket;
import com.telvitra.weboffice.model.MoneyPocketInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MoneyPocketBean extends BasicBean {
	public final static String	KEY_CACHEMAP = MoneyPocketBean.class.getName()  + "-cachemap";

	public MoneyPocketBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);

		KEY_ID				= "pocketid";
		m_nMaxRowsPerPage	= nRowPerPage;
		
		DEFAULTSORTFIELD	= "CreateDate";
		DEFAULTSORTASC		= "DESC";
	}

	/**
	 * Get all PocketInfo For specified member
	 * @param request - should contains 'customerid' -- customer id.
	 */
	public int getAll(HttpServletRequest request) {
		// Concatenation turns a missing parameter into the text "null"; customerid=42 and
		// yourname=Ann give "42|Ann".
		setReference(request.getParameter("customerid") + "|" + request.getParameter("yourname"));
		
		// Dropping the cached list makes the next getPageList reload rows for the new customer.
		m_hmCache.remove("listcache");
		// A missing or non-numeric id becomes -1, so only an integer is put into the condition.
		String sCondition = " where MemberID=" + Utilities.getInt(request.getParameter("customerid"), -1);
		return getTotalRecords(getDomainName(), "MoneyPocket", sCondition);
	}

	public int getCustomerId() {
		String sRefInfo = getReference();
		String[] arRefInfo = sRefInfo.split("\\|");
		return Utilities.getInt(arRefInfo[0], -1);
	}
	

	public String getCustomerName() {
		String sRefInfo = getReference();
		// The -1 limit keeps a trailing empty name, so "42|" splits into "42" and "" and index 1
		// exists.
		String[] arRefInfo = sRefInfo.split("\\|", -1);

		return arRefInfo[1];
	}

	public List getPageList(HttpServletRequest request, String sJspPage) {
		return getPageList(request, sJspPage, MoneyPocketInfo.class);
	}

	public MoneyPocketInfo get(HttpServletRequest request) {
		MoneyPocketInfo info = (MoneyPocketInfo) getInfoInList(request);
		return info;
	}

	public MoneyPocketInfo getPrevOrNext(String sAction) {
		return (MoneyPocketInfo) super.goTo(sAction, MoneyPocketInfo.class);
	}

	public Result update(HttpServletRequest request, boolean bAdd) {
		Result ret = new Result();
		MoneyPocketInfo info = MoneyPocketInfo.getInstance(true);
		if (bAdd) {
			Utilities.fillObjectInfo(info, request);
			info.ReferenceNo = Utilities.getUniqueId(10);
		} else {
			MoneyPocketInfo oldInfo	= (MoneyPocketInfo) getLastInfo();
			// When this returns true, the save stops with error 1017 and the old record is handed
			// back for redisplay.
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
				ret.m_bSuccess		= false;
				ret.m_InfoObject 	= createError(1017, null);
				ret.m_UpdateInfo	= oldInfo;
				return ret;
			}
			
			// Copying the key makes setItem update the existing row rather than insert.
			info.PocketID = oldInfo.PocketID;
		}

		MoneyPocket db = new MoneyPocket();
		MoneyPocketInfo newInfo = db.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = newInfo != null;
		if (ret.isSuccess()) {
			ret.m_UpdateInfo = newInfo;
			// A new row changes the list, so the cache is dropped; an edit only replaces the
			// cached row matching pocketid.
			if (bAdd) {
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			} else {
				updateCache(KEY_ID, newInfo);
			}
		} else {
			ret.m_InfoObject	= createError(db.getLastErrorNo(), db.getLastError());
			ret.m_UpdateInfo 	= info;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
		}
		return ret;
	}

	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		// A missing or non-numeric id makes parseInt throw NumberFormatException.
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		
		MoneyPocket db = new MoneyPocket();
		// The delete is limited to the current customer, and success needs at least one affected
		// row.
		if (db.deleteItem(getDomainName(), nID, getCustomerId()) > 0) {
			ret.m_bSuccess = true;
			m_hmCache.remove("listcache");
		} else {
			ret.m_InfoObject	= createError(db.getLastErrorNo(), db.getLastError());
			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
		}
		return ret;
	}

	/**
	 * Types 1 to 3 get fixed labels; any other value is shown as spending.
	 */
	public String getCreditType(MoneyPocketInfo info) {
		if (info.Type == 1) {
			return "Buy throuth PayPal";
		} else if (info.Type == 2) {
			return "Buy throuth Credit Card";
		} else if (info.Type == 3) {
			return "Gredit by  Admin";
		}
		return "Spent Money";
	}

	public String getActions(MoneyPocketInfo info) {
		StringBuffer sbActions = new StringBuffer();
		sbActions.append("<a href='moneypocket.jsp?action=View&pocketid=" + info.PocketID + "'>View Detail</a>");

		// Only type 3 rows, admin credits, get a Delete link.
		if (info.Type == 3) {
			sbActions.append(" | <a href='moneypocketlist.jsp?action=Delete&pocketid=" + info.PocketID + "' onClick=\"return confirm('Are you sure you want to delete it?');\">Delete</a>");
		}
		return sbActions.toString();
	}
}
