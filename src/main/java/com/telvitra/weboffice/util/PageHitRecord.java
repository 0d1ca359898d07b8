/*
 * Counts page hits per domain name in memory and periodically writes them out. addHits lazily
 * creates an int array for each domain, with one slot per row of the page table, and increments
 * the slot for the given page index. writeOut is called repeatedly with its calling interval. Once
 * the accumulated time reaches an hour, it turns each nonzero counter into a PageHitInfo, passes
 * them to a PageHit per domain and logs how many were written.
 */
package com.telvitra.weboffice.util;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.PageHit;
import com.telvitra.weboffice.model.PageHitInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageHitRecord {
	
	//Page index
	public static int PAGEHITS_HOMEINDEX = 0;
	public static int PAGEHITS_STOREINDEX = 1;
	public static int PAGEHITS_SHOPCART = 2;
	public static int PAGEHITS_CUSTOMERLOGIN = 3;
	public static int PAGEHITS_ORDER = 4;
	public static int PAGEHITS_INVOICE = 5;
	
	/**
	 * Row order matches the index constants, and the row count fixes how many counters each domain
	 * gets.
	 */
	private static Object[][] m_arHits = {{new int[]{ PAGEHITS_HOMEINDEX }, "Home Page"},
												    {new int[]{ PAGEHITS_STOREINDEX }, "Store Page"},
												    {new int[]{ PAGEHITS_SHOPCART }, "Shopping Cart"},
												    {new int[]{ PAGEHITS_CUSTOMERLOGIN }, "Login Page"},
												    {new int[]{ PAGEHITS_ORDER }, "Order Page"},
												    {new int[]{ PAGEHITS_INVOICE }, "Invoice Page"}
												   };
	//Value: int[]
	private Map m_hmHits = new HashMap();
	
	public final static int INTERVALSECONDS_CHECK = 3600;    //3600 seconds 
	private int m_nCheckTimes = 0;
	
	public PageHitRecord(){		
	}
	
	public synchronized void addHits(String sDomainName,  int nPageIndex){
		
		int[] arRecords = (int[]) m_hmHits.get(sDomainName);
		if(arRecords == null){
			arRecords = new int[m_arHits.length];
			for(int i=0; i<arRecords.length; i++) arRecords[i] = 0;
			m_hmHits.put(sDomainName, arRecords);
		}
		
		// nPageIndex must be between 0 and 5; any other value throws
		// ArrayIndexOutOfBoundsException.
		arRecords[nPageIndex]++;
	}
	
	public void writeOut(long nInterval){
		
		m_nCheckTimes++;
		//Write out roughly once every hour, based on the accumulated call intervals
		if((m_nCheckTimes*nInterval/1000) < INTERVALSECONDS_CHECK) return;
		
		PageHit ph = new PageHit();
		Object[] arDomainName = m_hmHits.keySet().toArray();
		for(int j=0; j<arDomainName.length; j++){
			int[] arRecords = (int[]) m_hmHits.get(arDomainName[j]);
			
			List ltArray = new ArrayList();
			// Uses the same lock as addHits, so counters are not incremented while they are being
			// read.
			synchronized(this){
	 			for(int i=0; i<arRecords.length; i++){
					if(arRecords[i] <= 0) continue;
					PageHitInfo phInfo  = PageHitInfo.getInstance(true);
					phInfo.Hits = arRecords[i];
					ltArray.add(phInfo);
				}
	 		}//end of sync.
			
			for(int i=0; i<ltArray.size(); i++){
				ph.setItem((String)arDomainName[j], (PageHitInfo)ltArray.get(i));
			}
			
			if(ltArray.size() > 0)	Manager.getInstance().writeToLogFile((String)arDomainName[j],
							4098, null, ""+ltArray.size()+" page hit records is write out.");			
		}
		m_nCheckTimes = 0;
	}

	public static void main(String[] args) {
	}

}
