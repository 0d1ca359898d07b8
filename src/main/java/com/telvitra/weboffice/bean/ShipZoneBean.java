/*
 * Manages one session's view of the shipping-zone list in the same way as the ship-method bean:
 * paging, fetching single zones, adding, editing and deleting, with the list kept in the base
 * class's m_hmCache. Adding or deleting a zone removes "listcache", so the next getAll recomputes
 * the total through the base class's counting method.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.ShipZone;
import com.telvitra.weboffice.model.ShipZoneInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShipZoneBean extends BasicBean
{
	public static final String KEY_CACHEMAP = "sz-cachemap";

	public ShipZoneBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);

		// The delete method reads the zone id from the "zoneid" request parameter.
		KEY_ID = "zoneid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "Name";
		DEFAULTSORTASC = "asc";
	}

	public List getAll(HttpServletRequest request)
	{
		getTotalRecords();

		return getPageList(request);
	}

	public List getPageList(HttpServletRequest request)
	{
		return getPageList(request, "shipzonelist.jsp?", ShipZoneInfo.class);
	}

	public ShipZoneInfo get(HttpServletRequest request)
	{
		return (ShipZoneInfo) getInfoInList(request);
	}

	public ShipZoneInfo getPrevOrNext(String sAction)
	{
		return (ShipZoneInfo) goTo(sAction, ShipZoneInfo.class);
	}

	public Result update(HttpServletRequest request, boolean bAdd)
	{
		Result ret = new Result();
		ShipZone db = new ShipZone(null);
		ShipZoneInfo info = ShipZoneInfo.getInstance(true);

		if (bAdd)
		{
			Utilities.fillObjectInfo(info, request);
		}
		else
		{
			// An edit depends on a zone having already been stored as the bean's current info.
			ShipZoneInfo oldInfo = (ShipZoneInfo) getLastInfo();

			// check if is changed by others
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request))
			{
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// The zone key comes from the stored record, not from the submitted form.
			info.ZoneID = oldInfo.ZoneID;
		}
		ShipZoneInfo newInfo = db.setItem(getDomainName(), info, bAdd);

		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess())
		{
			ret.m_UpdateInfo = newInfo;
			if (bAdd)
			{
				// The list cache is dropped on add so the new zone shows up on the next listing;
				// on edit only the matching ZoneID entry is patched.
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}
			else
			{
				updateCache("ZoneID", newInfo);
			}
		}
		else
		{
			// 3001: duplicate key
			if (3001 == db.getLastErrorNo())
				ret.m_InfoObject = createError(1002, "Ship Zone");
			else
				ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			ret.m_UpdateInfo = info;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
		}

		return ret;
	}

	public Result delete(HttpServletRequest request)
	{
		// obtain this id
		int nID = Integer.parseInt(request.getParameter(KEY_ID));

		Result ret = new Result();
		ShipZone db = new ShipZone(null);

		// A delete that affects no rows is reported with error 1003.
		ret.m_bSuccess = (db.deleteItem(getDomainName(), nID) > 0);
		if (!ret.isSuccess())
		{
			ret.m_InfoObject = createError(1003, "Ship Zone");
			writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
		}
		else
			m_hmCache.remove("listcache");

		return ret;
	}

	private int getTotalRecords()
	{
		// check cache's existence
		if (m_hmCache.get("listcache") == null)
		{
			String sCondition = "";

			// The empty condition counts every ShipZone row; the work is delegated to the
			// base-class overload instead of being done here.
			return getTotalRecords(getDomainName(), "ShipZone", sCondition);
		}

		// The cached count is parsed back from its string form, with 0 used if that fails.
		return Utilities.getInt((String) m_hmCache.get("totalrows"), 0);
	}
}
