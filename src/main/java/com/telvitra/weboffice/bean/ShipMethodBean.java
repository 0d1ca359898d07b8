/*
 * Manages one session's view of the shipping-method list: it pages through the records, fetches
 * single entries, adds, edits and deletes them, builds the vendor drop-down and saves the
 * shop-wide shipping option. State is shared with the base class through m_hmCache: "listcache",
 * "totalrows", "lastsql" and "lastcondition". Adding or deleting a record removes "listcache", so
 * the next getAll recounts and stores the query again before it pages.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.ShipMethod;
import com.telvitra.weboffice.database.ShipOption;
import com.telvitra.weboffice.database.ShipVendor;
import com.telvitra.weboffice.model.ShipMethodInfo;
import com.telvitra.weboffice.model.ShipOptionInfo;
import com.telvitra.weboffice.model.ShipVendorInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShipMethodBean extends BasicBean
{
	/**
	 * Handed to the base constructor as the cache map key; the zone bean passes a different value,
	 * so the two lists keep separate caches.
	 */
	public static final String KEY_CACHEMAP = "sp-cachemap";

	public ShipMethodBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);

		// KEY_ID names the request parameter that delete reads the record id from.
		KEY_ID = "shipid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "Name";
		DEFAULTSORTASC = "asc";
	}

	public List getAll(HttpServletRequest request)
	{
		// Called only for its side effect, which is rebuilding the count and the stored SQL when
		// the list cache is gone; the result is ignored.
		getTotalRecords();

		return getPageList(request);
	}

	public List getPageList(HttpServletRequest request)
	{
		return getPageList(request, "shiplist.jsp?", ShipMethodInfo.class);
	}

	public ShipMethodInfo get(HttpServletRequest request)
	{
		return (ShipMethodInfo) getInfoInList(request);
	}

	public ShipMethodInfo getPrevOrNext(String sAction)
	{
		return (ShipMethodInfo) goTo(sAction, ShipMethodInfo.class);
	}

	public Result update(HttpServletRequest request, boolean bAdd)
	{
		Result ret = new Result();
		ShipMethod sm = new ShipMethod(null);
		ShipMethodInfo smInfo = ShipMethodInfo.getInstance(true);

		if (bAdd)
		{
			Utilities.fillObjectInfo(smInfo, request);
		}
		else
		{
			// An edit applies to the record last stored as the bean's current info, so that record
			// must be set before an edit is submitted.
			ShipMethodInfo oldInfo = (ShipMethodInfo) getLastInfo();

			// check if is changed by others
			if (Utilities.fillObjectChangedInfo(smInfo, oldInfo, request))
			{
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// The key is taken from the stored record rather than from the request, so the row
			// that was loaded is the row that gets updated.
			smInfo.ShipID = oldInfo.ShipID;
		}
		ShipMethodInfo newInfo = sm.setItem(getDomainName(), smInfo, bAdd);

		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess())
		{
			ret.m_UpdateInfo = newInfo;
			if (bAdd)
			{
				// The new row is not in the cached page list, so the whole cache is dropped and
				// rebuilt by the next getAll.
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}
			else
			{
				// After an edit the cached list is kept and only the entry with the matching
				// ShipID is replaced.
				updateCache("ShipID", newInfo);
			}
		}
		else
		{
			// 3001: duplicate key
			if (3001 == sm.getLastErrorNo())
				ret.m_InfoObject = createError(1002, "Ship Method");
			else
				ret.m_InfoObject = createError(sm.getLastErrorNo(), sm.getLastError());
			// The rejected input is returned so the form can be shown again with what the user
			// typed.
			ret.m_UpdateInfo = smInfo;
			writeToLog(sm.getLastErrorNo(), sm.getLastError(), 2);
		}

		return ret;
	}

	public Result delete(HttpServletRequest request)
	{
		// obtain this id
		int nID = Integer.parseInt(request.getParameter(KEY_ID));

		Result ret = new Result();
		ShipMethod sm = new ShipMethod(null);

		// Zero affected rows is treated as a failure, for example when the id was already deleted.
		ret.m_bSuccess = (sm.deleteItem(getDomainName(), nID) > 0);
		if (!ret.isSuccess())
		{
			ret.m_InfoObject = createError(1003, "Ship Method");
			writeToLog(sm.getLastErrorNo(), sm.getLastError(), 2);
		}
		else
			m_hmCache.remove("listcache");

		return ret;
	}

	public String getVendorList(String sName)
	{
		ShipVendor sv = new ShipVendor();

		List ltArray = sv.getVendorList();
		StringBuffer sbMenu = new StringBuffer();
		for (int i = 0; i < ltArray.size(); i++)
		{
			ShipVendorInfo info = (ShipVendorInfo) ltArray.get(i);
			sbMenu.append("<option value=\"" + info.Name + "\"");
			// The match ignores case, so sName "ground" selects a vendor named "Ground".
			if (info.Name.equalsIgnoreCase(sName))
				sbMenu.append(" selected");
			sbMenu.append(">" + info.Name + "</option>\n");
		}

		return sbMenu.toString();
	}

	private int getTotalRecords()
	{
		int nTotalRecords;

		// check cache's existence
		if (m_hmCache.get("listcache") == null)
		{
			// remove last search condition
			m_hmCache.remove("lastcondition");

			// create a database access object and then obtain total records
			ShipMethod sm = new ShipMethod(m_hmCache);
			nTotalRecords = sm.getTotal(getDomainName(), "ShipMethod", null);
			// The count is stored as a string; the other branch parses it back and uses 0 if that
			// fails.
			m_hmCache.put("totalrows", new String("" + nTotalRecords));
			String sSql = sm.getSql("ShipMethod", null);
			m_hmCache.put("lastsql", sSql);
		}
		else
			nTotalRecords = Utilities.getInt((String) m_hmCache.get("totalrows"), 0);

		return nTotalRecords;
	}

	public ShipOptionInfo getShipOptionInfo(HttpServletRequest request)
	{
		return ShipOption.getOptionInfo(getDomainName());
	}

	public Result updateOption(HttpServletRequest request)
	{
		Result ret = new Result();
		ShipOption so = new ShipOption();
		ShipOptionInfo soInfo = ShipOptionInfo.getInstance(true);

		// The shop-wide option always goes in the row with ShipID 1, and it is only ever updated,
		// never added.
		soInfo.ShipID = 1;
		soInfo.OptionFlag = Utilities.getShort(request.getParameter("shipoption"), (short) 1);
		// A flag of 1, which is also the fallback when "shipoption" is missing, means standard
		// methods; any other value means location-based charges.
		if (soInfo.OptionFlag == 1)
			soInfo.Name = "Using Standard Ship Methods";
		else
			soInfo.Name = "Calculated By Location";
		soInfo.DefaultCharge = Utilities.getFloat(request.getParameter("defaultcharge"), 0);
		ShipOptionInfo newInfo = so.setItem(getDomainName(), soInfo, false);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess())
			ret.m_UpdateInfo = newInfo;
		else
		{
			ret.m_InfoObject = createError(so.getLastErrorNo(), so.getLastError());
			ret.m_UpdateInfo = soInfo;
			writeToLog(so.getLastErrorNo(), so.getLastError(), 2);
		}

		return ret;
	}
}
