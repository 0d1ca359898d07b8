package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.OnlineProcessInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the OnlineProcess table for one domain, keyed by ProcessID but mostly looked up and
 * updated by EMail, so one EMail can cover several rows.
 */
public class OnlineProcess extends DataCenter {
	//删除OnlineProcess时，移除该域在HashMap中的数据。
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
	
	//Server Root Table Name
	public final static String TABLE_NAME = "OnlineProcess";

	/**
	 * Set a process information record into database, either add a new 
	 * process or update an existing process.
	 * @param sDomainName
	 * @param omInfo
	 * @param bAdd true - Add; false - Update
	 * @return SUCCESS - OnlineProcessInfo, OK
	 * 		   FAILED - null, Error
	 */
	public OnlineProcessInfo setItem(String sDomainName,
			OnlineProcessInfo omInfo, boolean bAdd)
	{
		OnlineProcessInfo newInfo = null;
		String sCondition = null;

		// An update matches its row by ProcessID; an add passes no condition.
		if (!bAdd)
			sCondition = "ProcessID=" + omInfo.ProcessID;

		if (!setItem(sDomainName, omInfo, TABLE_NAME, sCondition, bAdd))
			return null;

		// After an add the new ProcessID is not known here, so the row is read back by EMail and
		// OrderID; after an update it is read back by ProcessID.
		if (bAdd)
			newInfo = getItem(sDomainName, -1, omInfo.EMail, omInfo.OrderID);
		else
			newInfo = getItem(sDomainName, omInfo.ProcessID, null, omInfo.OrderID);
		return newInfo;
	}
	
	/**
	 * Get a OnlineProcessInfo information record of a user.
	 * @param sDomainName
	 * @param nID - OnlineProcessInfo ID (-1 to search by EMail)
	 * @param sEMail - EMail address,Username (maybe null)
	 * @param nOrderId - OrderID, used with EMail when greater than 0
	 * @return 	null
	 * 			OnlineProcessInfo.object
	 */
	public OnlineProcessInfo getItem(String sDomainName,
			int nID, String sEMail, int nOrderId) {
		//1. First set the query condition
		String sSql;
		//has specified a primary key
		if (nID != -1)
			sSql = "Select * from " + TABLE_NAME + " where ProcessID=" + nID;
		//use email address as condition
		else
		{
			sSql = "Select * from " + TABLE_NAME + " where EMail='" +
				 encodeData("EMail", sEMail) + "'";
			if (nOrderId > 0)
				sSql += " and OrderID=" + nOrderId;
		}
		//2. Second, get the item information.
		OnlineProcessInfo admin = (OnlineProcessInfo) getItem
			(sDomainName, sSql, new OnlineProcessInfo());
		// When EMail plus OrderID matches nothing, retry with EMail alone so a row for that
		// address is still returned; if nOrderId was 0 or below, this retry repeats the same
		// query.
		if (admin == null && nID == -1)
		{
		  	sSql = "Select * from " + TABLE_NAME + " where EMail='" + encodeData("EMail", sEMail) + "'";
			admin = (OnlineProcessInfo) getItem
			(sDomainName, sSql, new OnlineProcessInfo());
		}
		return admin;
	}	

	/**
	 * Get login information from the table.
	 * @param sDomainName
	 * @param sEMail -  the username.
	 * @param sPassword - the login password.
	 * @return null - login failed; the List - login success.
	 */
	public List getItemList(String sDomainName, String sEMail, String sPassword)
	{
		String sSql = "select * from " + TABLE_NAME + " where EMail='" +
			encodeData("EMail", sEMail) + "' order by CreateDate";
		List ltArray = getList(sDomainName, sSql, false, OnlineProcessInfo.class);
		if (ltArray == null || ltArray.size() == 0)
			return null;
		
		//扫描登录的账号。
		for (int i = 0; ltArray != null && i < ltArray.size(); i ++)
		{
			OnlineProcessInfo admin = (OnlineProcessInfo) ltArray.get(i);
			//检查是否有登录密码账号。
			if (!sPassword.equals(admin.Password))
			{
				// Removing shifts the later elements down one slot, so i is stepped back to check
				// the element that moved into position i.
				ltArray.remove(i);
				i --;
			}
		}//for
		// Both an empty query result and a list emptied by the password filter give null, so
		// callers never receive an empty list.
		if (ltArray.size() == 0)
			return null;
		
		return ltArray;
	}
	
	/**
	 * Update the user login datetime, live update datetime and IP address,
	 * and clear the logout datetime.
	 * @param sDomainName
	 * @param sEMail
	 * @param sIp
	 * @param sUpdateDateTime
	 * @return
	 */
	public boolean updateLoginDateTime(String sDomainName,
			String sEMail, String sIp, String sUpdateDateTime)
	{
		// Login sets LoginDate and LiveUpdateDate to the same value, clears LogoutDate, and
		// applies to every row with this EMail.
		String sUpdateSql = "update " + TABLE_NAME +
			" set LoginDate='" + sUpdateDateTime + "',LiveUpdateDate='" + sUpdateDateTime + 
			"',LogoutDate=null,IPAddress='" + encodeData("IPAddress", sIp) + "'";
		sUpdateSql += " where EMail='" + encodeData("EMail", sEMail) + "'";
		// True only if at least one row changed, so an unknown EMail gives false.
		return (super.updateItem(sDomainName, sUpdateSql) > 0);
	}
	/**
	 * Update the user logout datetime.
	 * @param sDomainName
	 * @param sEMail
	 * @param sUpdateDateTime
	 * @return
	 */
	public boolean updateLogoutDateTime(String sDomainName,
			String sEMail, String sUpdateDateTime)
	{
		String sUpdateSql = "update " + TABLE_NAME +
			" set LogoutDate='" + sUpdateDateTime + "'";
		sUpdateSql += " where EMail='" + sEMail + "'";
		return (super.updateItem(sDomainName, sUpdateSql) > 0);
	}
	/**
	 * Update the user live update datetime.
	 * @param sDomainName
	 * @param sEMail
	 * @param sUpdateDateTime
	 * @return
	 */
	public boolean updateLiveUpdateDateTime(String sDomainName,
			String sEMail, String sUpdateDateTime)
	{
		String sUpdateSql = "update " + TABLE_NAME +
			" set LiveUpdateDate='" + sUpdateDateTime + "'";
		sUpdateSql += " where EMail='" + sEMail + "'";
		return (super.updateItem(sDomainName, sUpdateSql) > 0);
	}
	/**
	 * Update the user expired datetime.
	 * @param sDomainName
	 * @param sEMail
	 * @param sUpdateDateTime
	 * @return
	 */
	public boolean updateExpiredDateTime(String sDomainName,
			String sEMail, String sUpdateDateTime)
	{
		String sUpdateSql = "update " + TABLE_NAME +
			" set ExpiredDate='" + sUpdateDateTime + "'";
		sUpdateSql += " where EMail='" + sEMail + "'";
		return (super.updateItem(sDomainName, sUpdateSql) > 0);
	}
	
	/**
	 * Delete the specified user.
	 * @param sDomainName
	 * @param nID
	 * @param sEMail
	 * @return
	 */
	public int deleteItem(String sDomainName, int nID, String sEMail) {
		//1. First, deletete the item information.
		String sDeleteSql = "delete from " + TABLE_NAME + " where ProcessID=" +
			nID;
		// An ID of 0 or below deletes by EMail instead, which removes every row with that address.
		if (nID <= 0)
			sDeleteSql = "delete from " + TABLE_NAME + " where EMail='" +
			sEMail + "'";
		int nRet = deleteItem(sDomainName, sDeleteSql);
		// The domain's entry in the shared map is dropped only when at least one row was deleted.
		if (nRet > 0) //被删除了。
			m_hmAllDomain.remove(sDomainName);
		return nRet;
	}

}
