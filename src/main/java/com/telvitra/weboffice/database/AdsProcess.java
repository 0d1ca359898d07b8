/*
 * Records ad view and click events per domain in an in-memory queue, then writes them in batches
 * to the AdsProcess table. For successful events it also stores the captured view or click count
 * on the matching Advertise row. addItem builds and enqueues a record, trySaveToDB drains up to a
 * limit, and addItemToDB writes one record. The class also reads and deletes records by ProcessID,
 * and counts records by Status over a date range. It sorts user-agent strings into ClientDevice
 * names and codes.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.AdsInfo;
import com.telvitra.weboffice.model.AdsProcessInfo;
import com.telvitra.weboffice.model.AdsSummaryInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AdsProcess extends DataCenter
{
	public final static String TABLE_NAME = "AdsProcess";
	
	/**
	 * One queue serves every domain because each entry carries its own domain name; addItem
	 * appends to it and trySaveToDB removes from it.
	 */
	private static List ltQueue = Collections.synchronizedList(new ArrayList());
	
	/**
	 * Always returns true, because the record is only queued here. The view and click counts are
	 * copied from adsInfo now, not when the record is written. A null adsInfo leaves AdsID, UserID
	 * and the counts as getInstance set them, and sAgent must not be null.
	 */
	public static boolean addItem( String sDomainName, AdsInfo adsInfo, String sAgent, String sIp, String sQuery, byte nType, byte Status, String sMessage )
	{
		AdsProcessInfo processInfo = AdsProcessInfo.getInstance(false);
		
		if( adsInfo != null )
		{
			processInfo.AdsID = adsInfo.AdsID;
			processInfo.UserID = adsInfo.UserID;
		}
		processInfo.Client = getDeviceName(sAgent);
		processInfo.FromIP = sIp;
		processInfo.Query = sQuery;
		processInfo.Type = nType;
		processInfo.Status = Status;
		processInfo.Message = sMessage;
		processInfo.m_DomainName = sDomainName;
		if( adsInfo != null )
		{
			processInfo.m_ViewCount = adsInfo.ViewCount;
			processInfo.m_ClickCount = adsInfo.ClickCount;
		}

		processInfo.CreateDate = Utilities.getTodayDateTime();
		
		ltQueue.add( processInfo );
		
		return true;
	}
	
	/**
	 * Returns how many records were written. Failed records stay where they are but still use up
	 * the limit, so with a limit of 10 and 3 failures, 7 are removed and the 3 are tried first on
	 * the next call.
	 */
	public static int trySaveToDB( int nMaxCountPerTime )
	{
		// Quick exit that avoids taking the lock when nothing is queued.
		if( ltQueue.size() == 0 ) return 0;
		
		int nSuccess = 0;
		
		// A synchronized list's iterator must be used while holding the list's lock, or a
		// concurrent addItem could break the iteration. addItem therefore waits while the database
		// writes run.
		synchronized( ltQueue )
		{
		Iterator iterator = ltQueue.iterator();
		
		for( int nCount = 0; iterator.hasNext() && nCount < nMaxCountPerTime; nCount++ )
		{
			AdsProcessInfo apInfo = (AdsProcessInfo)iterator.next();
			
			boolean bRet = addItemToDB( apInfo );
			if( bRet )
			{
				nSuccess++;
				iterator.remove();
			}
		}
		}
		
		return nSuccess;
	}
	
	/**
	 * The return value reflects only the insert; the result of the Advertise update is not used.
	 */
	public static boolean addItemToDB( AdsProcessInfo info )
	{
		AdsProcess ap = new AdsProcess();
		
		boolean bRet = ap.setItem( info.m_DomainName, info, TABLE_NAME, null, true );
		
		if( info.Status == 0 )
		{
			String sUpdateSql = "update Advertise";
			// Type 1 writes ViewCount and any other Type writes ClickCount, as an absolute value
			// rather than an increment. For example, Type 1, m_ViewCount 42 and AdsID 7 give
			// "update Advertise set ViewCount=42 where AdsID=7".
			if( info.Type == 1 )
				sUpdateSql += " set ViewCount=" + info.m_ViewCount;
			else
				sUpdateSql += " set ClickCount=" + info.m_ClickCount;
			
			sUpdateSql += " where AdsID=" + info.AdsID;
			
			int nRet = ap.updateItem( info.m_DomainName, sUpdateSql );
			if( nRet > 0 )
			{
			}
		}
	 	
		return bRet;
	}
	
	/**
	 * setItem2 returns a positive id on success; on insert that id becomes the ProcessID. The row
	 * is then read back so the caller gets the stored values, or null if the write failed.
	 */
	public AdsProcessInfo setItem( String sDomainName, AdsProcessInfo info, boolean bAdd )
	{
		String sCondition = null;
		 
		if( bAdd == false ) sCondition = "ProcessID=" + info.ProcessID;
		
		int nId = setItem2( sDomainName, info, TABLE_NAME, sCondition, bAdd );
		
		if( nId <= 0 ) return null;
		
		if( bAdd == true ) info.ProcessID = nId;
		
		return getItem( sDomainName, info.ProcessID );
	}
	
	public AdsProcessInfo getItem( String sDomainName, int nID )
	{
		String sSql = "Select * from " + TABLE_NAME + " where ProcessID=" + nID;
		
		AdsProcessInfo info = (AdsProcessInfo)getItem( sDomainName, sSql, new AdsProcessInfo() );
		
		return info;
	}
	
	public int deleteItem( String sDomainName, int nID )
	{
		String sDeleteSql = "delete from " + TABLE_NAME + " where ProcessID=" + nID;
	
		int nRet = deleteItem( sDomainName, sDeleteSql );
		
		return nRet;
	}
	
	/**
	 * Queries the database on every call; nothing is cached.
	 */
	public static List getAllList( String sDomainName )
	{
		List ltArray = null;
		if( ltArray == null )
		{
			AdsProcess bk = new AdsProcess();
			
			String sSql = "select * from " + TABLE_NAME;
			
			ltArray = bk.getList( sDomainName, sSql, true, AdsProcessInfo.class );
		}
		return ltArray;
	}
	
	/**
	 * Counts rows per Status from sDateFrom 00:00:00 to sDateTo 23:59:59, so both arguments should
	 * be date-only strings. Status 0 counts as Success and any other Status as Failed. For
	 * example, 5 rows with Status 0 and 3 with Status 2 give Success 5, Failed 3 and Total 8.
	 */
	public AdsSummaryInfo getSummaryAds( String sDomainName, String sDateFrom, String sDateTo )
	{
		StringBuffer sbSql = new StringBuffer("SELECT `Status`, count(*) as Total FROM " + AdsProcess.TABLE_NAME + "  as A");
		sbSql.append("\nwhere CreateDate between '" + Utilities.getEncodeDBContent( sDateFrom ) + " 00:00:00" );
		sbSql.append("' and '" + Utilities.getEncodeDBContent( sDateTo ) + " 23:59:59'");
		sbSql.append( "\ngroup by `Status`" );

		AdsSummaryInfo osi = AdsSummaryInfo.getInstance(false);
		
		List ltArray = getList( sDomainName, sbSql.toString(), true, AdsSummaryInfo.class );
		
		for( int i = 0; i < ltArray.size(); i++ )
		{
			AdsSummaryInfo tempInfo = (AdsSummaryInfo)ltArray.get(i);
			if( tempInfo.Status == 0 )
				osi.Success += tempInfo.Total;
			else
				osi.Failed += tempInfo.Total;
		}

		osi.DateFrom = sDateFrom;
		osi.DateTo = sDateTo;
		osi.Total = osi.Success + osi.Failed;
		
		return osi;
	}
	
	/**
	 * Works the same way, but counts only rows whose UserID appears in Advertise and in the
	 * comma-separated sUserIDs.
	 */
	public AdsSummaryInfo getSummaryAds( String sDomainName, String sDateFrom, String sDateTo, String sUserIDs )
	{
		StringBuffer sbSql = new StringBuffer("SELECT `Status`, count(*) as Total FROM " + AdsProcess.TABLE_NAME + " as A");
		sbSql.append("\ninner join (select distinct UserID from Advertise) as B on A.UserID=B.UserID");
		sbSql.append("\nwhere A.CreateDate between '" + Utilities.getEncodeDBContent( sDateFrom ) + " 00:00:00" );
		sbSql.append("' and '" + Utilities.getEncodeDBContent( sDateTo ) + " 23:59:59'");
		// toIdList parses every ID as a long, so only numbers reach the IN list.
		sbSql.append("\nand B.UserId in (" + toIdList( sUserIDs ) + ")");
		sbSql.append( "\ngroup by `Status`" );

		AdsSummaryInfo osi = AdsSummaryInfo.getInstance(false);
		
		List ltArray = getList( sDomainName, sbSql.toString(), true, AdsSummaryInfo.class );
		
		for( int i = 0; i < ltArray.size(); i++ )
		{
			AdsSummaryInfo tempInfo = (AdsSummaryInfo)ltArray.get(i);
			if( tempInfo.Status == 0 )
				osi.Success += tempInfo.Total;
			else
				osi.Failed += tempInfo.Total;
		}

		osi.DateFrom = sDateFrom;
		osi.DateTo = sDateTo;
		osi.Total = osi.Success + osi.Failed;
		
		return osi;
	}

	/**
	 * Turns " 3, 17" into "3,17". A null input becomes the literal null, so IN (null) matches no
	 * row. An empty or non-numeric entry throws NumberFormatException.
	 */
	private static String toIdList( String sIDs )
	{
		if( sIDs == null ) return "null";
		StringBuffer sb = new StringBuffer();
		String[] arr = sIDs.split( "," );
		for( int i = 0; i < arr.length; i++ )
		{
			if( i > 0 ) sb.append( "," );
			sb.append( Long.parseLong( arr[i].trim() ) );
		}
		return sb.toString();
	}

	/**
	 * Each constant has a display name and a byte code. The codes jump from 10 to 20, so lookup by
	 * index and lookup by value give different results.
	 */
	public enum ClientDevice
	{
		OTHERS("Others", 0),
		IPHONE("iPhone", 1),
		IPHONE_BROWSER("iPhone Browser", 2),
		IPAD("iPad", 3),
		IPAD_BROWSER("iPad Browser", 4),
		ANDROID("Android", 5),
		ANDROID_BROWSER("Android Browser", 6),
		WINPHONE("Windows Phone", 7),
		WINPHONE_BROWSER("Windows Phone Browser", 8),
		WINAPP("Windows App", 9),
		BLACKBERRY_BROWSER("Blackberry Browser", 10),
		IE_BROWSER("IE Browser", 20),
		FIRFOX_BROWSER("Firfox Browser", 21),
		CHROME_BROWSER("Chrome Browser", 22),
		SAFARI_BROWSER("Safari Browser", 23);

	    private String name;
	    private byte value;

	    ClientDevice(String _name, int _value)
	    {
	        this.name = _name;
	        this.value = (byte)_value;
	    }

	    public String GetName()
	    {
	        return this.name;
	    }
	    
	    public byte GetValue()
	    {
	        return this.value;
	    }
	    
	    public static int GetTotal()	   
	    {
	    	return ClientDevice.values().length;
	    }
	   
	    /**
	     * The index is the declaration position. For example, index 11 gives "IE Browser", whose
	     * value is 20. An index out of range returns null.
	     */
	    public static String GetNameByIndex(int index)
	    {
	        int baseIndex = 0;
	        for (ClientDevice p : ClientDevice.values())
	        {
	            if (baseIndex == index)
	                return p.GetName();
	            baseIndex++;
	        }
	        return null;
	    }
	    
	    public static byte GetValueByIndex(int index)
	    {
	        int baseIndex = 0;
	        
	        for (ClientDevice p : ClientDevice.values())
	        {
	            if (baseIndex == index)
	                return p.GetValue();
	            baseIndex++;
	        }
	        // -1 is the not-found result; no constant has that value.
	        return -1;
	    }	    
	    
	    public static String GetNameByValue(byte value)
	    {
	        for (ClientDevice p : ClientDevice.values())
	        {
	        	if ( p.GetValue() == value)
	        		return p.GetName();
	        }
	        return null;
	    }
	    
	    /**
	     * The name match ignores case, and a null name returns -1.
	     */
	    public static byte GetValueByName(String name)
	    {
	        for (ClientDevice p : ClientDevice.values())
	        {
	            if (p.GetName().equalsIgnoreCase(name))	            	             
	                return p.GetValue();
	        }
	        return -1;
	    }	    
	}
    
	/**
	 * The first matching substring wins, so the order of the checks matters. An agent containing
	 * both "chrome" and "safari" maps to Chrome Browser. A null agent throws NullPointerException.
	 */
	public static String getDeviceName( String requestAgent )
	{			
		 String sAgent = requestAgent.toLowerCase();
		 
		 if( sAgent.indexOf("windows phone") != -1 )
			 return ClientDevice.WINPHONE_BROWSER.GetName();
		 if( sAgent.indexOf("trident") != -1 )
			 return ClientDevice.IE_BROWSER.GetName();
		 if( sAgent.indexOf("firefox") != -1 )
			 return ClientDevice.FIRFOX_BROWSER.GetName();
		 if( sAgent.indexOf("chrome") != -1 )
			 return ClientDevice.CHROME_BROWSER.GetName();
		 if( sAgent.indexOf("safari") != -1 )
			 return ClientDevice.SAFARI_BROWSER.GetName();
		 if( sAgent.indexOf("silk") != -1 )
			 return ClientDevice.ANDROID_BROWSER.GetName();
			 
		return ClientDevice.OTHERS.GetName();
	}
	
	/**
	 * Checks the same substrings in the same order, but against sAgent exactly as given, without
	 * lowercasing.
	 */
	public static byte getDeviceId( String sAgent )
	{		 
		 if( sAgent.indexOf("windows phone") != -1 )
			 return ClientDevice.WINPHONE_BROWSER.GetValue();
		 if( sAgent.indexOf("trident") != -1 )
			 return ClientDevice.IE_BROWSER.GetValue();
		 if( sAgent.indexOf("firefox") != -1 )
			 return ClientDevice.FIRFOX_BROWSER.GetValue();
		 if( sAgent.indexOf("chrome") != -1 )
			 return ClientDevice.CHROME_BROWSER.GetValue();
		 if( sAgent.indexOf("safari") != -1 )
			 return ClientDevice.SAFARI_BROWSER.GetValue();
		 if( sAgent.indexOf("silk") != -1 )
			 return ClientDevice.ANDROID_BROWSER.GetValue();
			 
		return ClientDevice.OTHERS.GetValue();
	}
}
