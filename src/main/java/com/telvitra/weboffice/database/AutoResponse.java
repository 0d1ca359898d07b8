/*
 * Stores auto-response jobs per domain in the AutoResponse table. A static cache keeps each
 * domain's full list and is updated on every insert, update and delete. doAutoResponse goes
 * through the cached jobs, sends letters for jobs that are due through AutoResponseLetter, and
 * saves their progress. It also sets the next run time, kept only in memory on the cached object.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.AutoResponseInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoResponse extends DataCenter
{
	public final static String TABLE_NAME = "AutoResponse";
	
	/**
	 * Maps each domain name to the list loaded by getAll. Callers receive that same list object,
	 * so changes doAutoResponse makes to its entries last between calls.
	 */
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
	
	/**
	 * An insert is keyed by Name and an update by AutoID. Either way the row is read back before
	 * the cache is updated, so the cache holds the stored values. Returns null on failure.
	 */
	public AutoResponseInfo setItem( String sDomainName, AutoResponseInfo info, boolean bAdd )
	{
		String sCondition = null;
		if( bAdd == true )
			sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
		else
			sCondition = "AutoID=" + info.AutoID;
		
		boolean bRet = setItem( sDomainName, info, TABLE_NAME, sCondition, bAdd );
		
		if( bRet == false ) return null;
		
		AutoResponseInfo newInfo = null;
		if( bAdd == true )
		 newInfo = getItem( sDomainName, -1, info.Name );
		else
		 newInfo = getItem( sDomainName, info.AutoID, null );
		
		if( newInfo != null )
		{
			if( bAdd == true )
				addCache( (List)m_hmAllDomain.get(sDomainName), "AutoID", newInfo );
			else
				updateCache( (List)m_hmAllDomain.get(sDomainName), "AutoID", newInfo );
		}
		
		return newInfo;
	}
	
	/**
	 * On success the row is read back so the cached entry matches the new counters and status.
	 */
	public boolean updateStatus( String sDomainName, int nID, int Start, int SuccessSend, int FailureSend, int Status, String sStartDate )
	{
		String sUpdateSql = "update " + TABLE_NAME + " set Start=" + Start + ",SuccessSend=" + SuccessSend + ",FailureSend=" + FailureSend + ",Status=" + Status + ",StartDate='" + sStartDate + "'";
		
		sUpdateSql += " where AutoID=" + nID;
		
		boolean bRet = ( updateItem( sDomainName, sUpdateSql ) > 0 );
		
		if( bRet )
		{
			AutoResponseInfo newInfo = getItem( sDomainName, nID, null );
			updateCache( (List)m_hmAllDomain.get(sDomainName), "AutoID", newInfo );
		}
		
		return bRet;
	}
	
	/**
	 * nID -1 means "look up by name". A quote in the name is replaced the same way as in setItem,
	 * so "Bob's" is searched as "Bob``s" and still finds the stored row.
	 */
	public AutoResponseInfo getItem( String sDomainName, int nID, String sName )
	{
		String sSql = "";
		if( nID != -1 )
			sSql = "select * from " + TABLE_NAME + " where AutoID=" + nID;
		else
			sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
		
		return (AutoResponseInfo)getItem( sDomainName, sSql, new AutoResponseInfo() );
	}
	
	/**
	 * The job's letters are deleted only if the job row itself was removed.
	 */
	public int deleteItem( String sDomainName, int nId )
	{
		String sDeleteSql = "delete from " + TABLE_NAME + " where AutoID=" + nId;
	
		int nRet = deleteItem( sDomainName, sDeleteSql );
		
		if( nRet > 0 ) 
		{
			removeCache( (List)m_hmAllDomain.get(sDomainName), "AutoID", nId );
			
			// remove the letters of this auto response
			AutoResponseLetter db = new AutoResponseLetter();
			db.deleteItem( sDomainName, -1, nId );
		}
		
		return nRet;
	}
	
	/**
	 * bReload forces a new query and replaces the cached list for that domain.
	 */
	public static List getAll( String sDomainName, boolean bReload )
	{
		List ltArray = (List)m_hmAllDomain.get( sDomainName );
		if( ltArray == null || bReload )
		{
			AutoResponse db = new AutoResponse();
						
			String sSql = "select * from " + TABLE_NAME;
		 	
			ltArray = db.getList( sDomainName, sSql, true, AutoResponseInfo.class );
						 
			m_hmAllDomain.put( sDomainName, ltArray );
		}
		return ltArray;
	}
	
	/**
	 * Searches the cached list in order and returns null if no job has that AutoID.
	 */
	public static String getName( String sDomainName, int nAutoId )
	{
		List ltArray = getAll( sDomainName, false );
		for( int i = 0; ltArray != null && i < ltArray.size(); i++ )
		{
			AutoResponseInfo info = (AutoResponseInfo)ltArray.get(i);
			if( info.AutoID == nAutoId )
			{
				return info.Name;
			}
		}
		
		return null;
	}
	
	/**
	 * Return the total number of letters sent.
	 * */
	public static int doAutoResponse( String sDomainName )
	{
		List ltAutoResponse = getAll( sDomainName, false );
		if( ltAutoResponse == null || ltAutoResponse.size() == 0 ) return 0;
		
		int nSubTotal = 0;
		
		for( int i = 0; i < ltAutoResponse.size(); i++ )
		{
			AutoResponseInfo info = (AutoResponseInfo)ltAutoResponse.get(i);
			
			if( info.Active == 0 ) continue;
			// Skips inactive jobs, jobs whose StartDate has fewer than 10 characters, and jobs for
			// which Utilities.isStartDate returns false.
			if( Utilities.getValueLength( info.StartDate ) < 10 || Utilities.isStartDate( info.StartDate ) == false ) continue;
			
			// The first run time comes from StartDate. Later run times are kept only on the cached
			// object, so a reload starts again from StartDate.
			if( info.m_nExecuteTime <= 0 )
				info.m_nExecuteTime = Utilities.getDate( info.StartDate ).getTime();
			
			long nInterval = Calendar.getInstance().getTime().getTime() - info.m_nExecuteTime;
			
			// A negative interval means the job is not yet due.
			if( nInterval < 0 )
			{
				continue;
			}
			
			int nCount = AutoResponseLetter.tryToSendLetters( sDomainName, info );
			nSubTotal += nCount;
			
			// save the status to db.
			AutoResponse db = new AutoResponse();
			
			// Only the progress fields are copied from info after the send. SinceDate and
			// StartDate are saved only for JobType 0 or 1.
			AutoResponseInfo newInfo = AutoResponseInfo.getInstance(true);
			newInfo.AutoID = info.AutoID;
			newInfo.Start = info.Start;
			newInfo.SuccessSend = info.SuccessSend;
			newInfo.FailureSend = info.FailureSend;
			newInfo.Status = info.Status;
			
			if( info.JobType == 0 || info.JobType == 1 )
			{
				newInfo.SinceDate = info.SinceDate;
				newInfo.StartDate = info.StartDate;
			}
			
			db.setItem( sDomainName, newInfo, false );
			
			// need to update next execution time.
			String sRunDate = Utilities.getTodayDateTime().substring(0, 10) + info.StartDate.substring(10);
			info.m_nExecuteTime = Utilities.getDate( sRunDate ).getTime();
			// The 60L keeps the multiplication in long, so a large IntervalHour does not overflow
			// int.
			info.m_nExecuteTime += info.IntervalHour*60L*60*1000;
		}
		return nSubTotal;
	}
}
