/*
 * Throttles client requests per IP address and URI, and keeps a block list of IP addresses that is
 * saved to a conf file. blockIt is called on each request. An IP already on the block list is
 * rejected at once. When checking is enabled, each IP-URI pair carries a strike count that rises
 * on requests faster than the minimum interval and falls on slower ones; passing the threshold
 * moves the IP to the block list. idleCheck is called on a timer with its tick length: about once
 * a minute it saves or reloads the conf file, and every loop interval it prunes stale entries. All
 * state is static and guarded by the class monitor.
 */
package com.telvitra.weboffice.controller;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.util.Utilities;
import com.telvitra.weboffice.web.SessionWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class TrafficAdmin
{
	/**
	 * Running request count, reset to zero by cleanTotal.
	 */
	private static int g_RequestTotal=0;

	/**
	 * Rate-tracking entries keyed by "ip-URI", so fast requests to different URIs are counted
	 * separately.
	 */
	private static Map m_mpIPMan=new HashMap();
	/**
	 * Blocked entries keyed by the bare IP, so one block covers every URI.
	 */
	private static Map m_mpBlockIP=new HashMap();
	
	private static final String BLOKIP_PROPFILE="ipblock.conf";

	public static class AccessIp
	{
		public long LastTime;
		public short Status;
	
		public AccessIp(long lTime)
		{
			LastTime=lTime;
		}
	}
	
	public static int getTotal(int nType)
	{
		return g_RequestTotal;
	}
	
	public static synchronized void cleanTotal()
	{
		g_RequestTotal=0;
	}

	private static synchronized void countTotal(HttpServletRequest request)
	{
		g_RequestTotal++;
	}

	public static synchronized boolean blockIt(HttpServletRequest request)
	{
		String sIp=SessionWeb.getClientIp(request,true);
		AccessIp ai=(AccessIp)m_mpBlockIP.get(sIp); // check block ip first
		if(ai!=null)
		{
			// Each rejected hit refreshes LastTime, so automatic removal counts from the last
			// blocked attempt, not from when the block began.
			ai.LastTime=Calendar.getInstance().getTime().getTime();
			ai.Status++;
			return true;
		}
		// With checking off, the block list is still enforced but no new IPs are tracked or
		// blocked.
		if(noblock_check) return false;

		sIp+="-"+request.getRequestURI();
		ai=(AccessIp)m_mpIPMan.get(sIp);
		if(ai==null)
		{
			// The first request only creates the entry with zero strikes.
			ai=new AccessIp(Calendar.getInstance().getTime().getTime());
			m_mpIPMan.put(sIp,ai);
		}
		else if(Calendar.getInstance().getTime().getTime()-ai.LastTime>request_mininteval)
		{ // slower than the minimum interval
			if(ai.Status<=0) m_mpIPMan.remove(sIp); // no failed attempts left, forget it
			else
			{
				// A slow request removes one strike and restarts the timer.
				ai.LastTime=Calendar.getInstance().getTime().getTime();
				ai.Status--;
			}
		}
		else 
		{ // too fast to access
			// Example with the 250 ms interval and a threshold of 6: a pair hit every 100 ms
			// reaches 7 strikes on its seventh fast hit and is blocked.
			ai.Status++;
			if(ai.Status>block_number)
			{ // move it to the block list
				// Cuts off the "-URI" suffix so the block-list key is the bare IP.
				int nEnd=sIp.indexOf("-");
				if(nEnd==-1) nEnd=sIp.length();
				m_mpBlockIP.put(sIp.substring(0,nEnd),m_mpIPMan.remove(sIp));
				m_bModified=true; // block list changed, file must be rewritten

				String sAction=BasicBean.getRealAction(request);
				StringBuffer sbMsg=new StringBuffer("Block-Ip: "+sIp.substring(0,nEnd)+"|action="+sAction);
				sbMsg.append(",user-agent="+request.getHeader("user-agent"));
				Manager.getInstance().writeToLogFile(null,
					4098,
					"Bad-IP",sbMsg.toString());
				// The request that triggers the block is still allowed; later ones are rejected by
				// the check at the top.
				return false;
			}
			ai.LastTime=Calendar.getInstance().getTime().getTime();
		}
		return false;
	}

	/**
	 * Drops tracking entries idle for more than ten minimum intervals (2.5 s at 250 ms). When auto
	 * removal is on, it also drops block entries older than resume_hours.
	 */
	private static synchronized void checkallIp()
	{
		if(m_mpIPMan.size()>0)
		{
			// Iterates over a snapshot of the keys so that entries can be removed from the map
			// inside the loop.
			Object[] arIp=m_mpIPMan.keySet().toArray();
			Manager.getInstance().writeToLogFile(null,
					4098,
					"IPBlock","Begin remove = "+m_mpIPMan.size());
			for(int i=0;i<arIp.length ;i++)
			{
				AccessIp ai=(AccessIp)m_mpIPMan.get(arIp[i]);
				if(ai!=null && (Calendar.getInstance().getTime().getTime()-ai.LastTime>10*request_mininteval))
					m_mpIPMan.remove(arIp[i]);
			}
			Manager.getInstance().writeToLogFile(null,
					4098,
					"IPBlock","End remove = "+m_mpIPMan.size());
		}
		if(m_mpBlockIP.size()>0 && auto_removeblock)
		{
			Object[] arIp=m_mpBlockIP.keySet().toArray();
			Manager.getInstance().writeToLogFile(null,
					4098,
					"RemoveBlock","Begin remove = "+m_mpBlockIP.size());
			for(int i=0;i<arIp.length ;i++)
			{
				AccessIp ai=(AccessIp)m_mpBlockIP.get(arIp[i]);
				if(ai!=null && ai.LastTime>0 
					&& Calendar.getInstance().getTime().getTime()-ai.LastTime>resume_hours)
					m_mpBlockIP.remove(arIp[i]);
			}
			Manager.getInstance().writeToLogFile(null,
					4098,
					"RemoveBlock","End remove = "+m_mpBlockIP.size());

			// Marks the list for saving even when nothing was removed.
			m_bModified=true;
		}
	}

	//=======================================================================================
	// load config file
	private static Properties m_Property=new Properties();
	/**
	 * File timestamp of the last load or write; the file is reloaded only when it is newer than
	 * this.
	 */
	private static long m_nLastModified=0;
	
	private static boolean m_bModified=false; // whether the block list must be written to the file

	/**
	 * True turns rate tracking off; loadConfigFile sets it unless block_check is "yes".
	 */
	private static boolean noblock_check=true;
	private static boolean auto_removeblock=false;
	private static long resume_hours=12*60*60*1000;  // 12 hours
	private static int request_mininteval=250;  // 250 millisecond
	private static byte block_number=6; // block_number times to failed
	/**
	 * Held in milliseconds; loadConfigFile converts the minutes value read from the file.
	 */
	private static int loopcheck_intervalminute=300000; // 5*60*1000   5 minute check once

	/**
	 * Returns at once if the conf file is missing, so block-list changes then stay in memory only.
	 */
	public static synchronized void checkConfigFile(boolean bLoad)
	{
		String sConfigFile=Manager.getInstance().getRootPath()+"/conf/"+BLOKIP_PROPFILE;
		File cf=new File(sConfigFile);
		if(cf==null || !cf.exists()) return;
		
		if(m_bModified)
		{
			// Cleared before the write, so if the write throws, the list is not saved again until
			// it changes.
			m_bModified=false; // reset
			StringBuffer sbBlockIp=new StringBuffer();
			Object[] arIp=m_mpBlockIP.keySet().toArray();
			if(arIp==null) return;
			for(int i=0;i<arIp.length ;i++)
			{
				AccessIp ai=(AccessIp)m_mpBlockIP.get(arIp[i]);
				if(sbBlockIp.length()>0) sbBlockIp.append(",");
				// Entries have the form ip-status-lasttime, which loadConfigFile splits on "-".
				sbBlockIp.append(arIp[i]+"-"+ai.Status+"-"+ai.LastTime);
			}
			m_Property.setProperty("block-list",sbBlockIp.toString());

			try{
			FileOutputStream out = new FileOutputStream(sConfigFile);
			// store it
			m_Property.store(out,"New Update at "+Utilities.getTodayDateTime());
			out.close();
			// Records the timestamp of its own write so the next check does not reload it.
			m_nLastModified=cf.lastModified();
			Manager.getInstance().writeToLogFile(null,
				4098,
				"IPBlock","Update IP Block File -- "+sConfigFile);
			}catch(IOException io){io.printStackTrace();return;}
		}

		// bLoad forces a reload; otherwise it reloads only when the file changed after the last
		// load or write.
		if(bLoad || m_nLastModified<cf.lastModified())
		{
			m_nLastModified=cf.lastModified();
			loadConfigFile(sConfigFile);
		}
	}
	
	private static void loadConfigFile(String sFilename)
	{
		// Cleared first so that keys removed from the file do not stay in memory.
		m_Property.clear();
		try
		{
        	FileInputStream in = new FileInputStream(sFilename);
			// read from file 
			m_Property.load(in);
			in.close();
			
			// request_mininteval | resume_hours | block_number | loopcheck_intervalminute
			
			noblock_check=(!"yes".equalsIgnoreCase(m_Property.getProperty("block_check","no")));
			request_mininteval=Utilities.getInt(m_Property.getProperty("request_mininteval"),250);
			block_number=Utilities.getByte(m_Property.getProperty("block_number"),(byte)10);
			// Minutes become milliseconds, e.g. the default 5 gives 300000.
			loopcheck_intervalminute=Utilities.getShort(m_Property.getProperty("loopcheck_intervalminute"),(short)5)
										*60*1000;
			auto_removeblock=("yes".equalsIgnoreCase(m_Property.getProperty("auto_removeblock","no")));
			// The long literal keeps the product from overflowing int; 12 hours gives 43200000 ms.
			resume_hours=Utilities.getInt(m_Property.getProperty("resume_hours"),12)
										*60L*60*1000;

			// The block list in memory is replaced wholly by the file's list.
			m_mpBlockIP.clear();
			// block list: ip-status-lasttime entries separated by commas
			String[] arBlockIp=Utilities.getValue(m_Property.getProperty("block-list")).split(",");
			if(arBlockIp!=null && arBlockIp.length>0)
			{
				for(int i=0;i<arBlockIp.length ;i++)
				{
					String[] arIp=arBlockIp[i].split("-");
					// Blank entries are skipped. A missing status defaults to 10 and a missing
					// time to now.
					if(Utilities.getValue(arIp[0]).trim().length()>0)
					{
						AccessIp ai=new AccessIp(Calendar.getInstance().getTime().getTime());
						if(arIp.length>1) ai.Status=Utilities.getShort(arIp[1],(short)10);
						else ai.Status=10;
						if(arIp.length>2) ai.LastTime=Utilities.getLong(arIp[2],Calendar.getInstance().getTime().getTime());
						else ai.LastTime=Calendar.getInstance().getTime().getTime();
						m_mpBlockIP.put(arIp[0],ai);
					}
				}
			}
			
			Manager.getInstance().writeToLogFile(null,
				4098,
				"IPBlock","Load IP Block File -- "+sFilename);

		}catch(IOException io){io.printStackTrace();return;}
	}

	//=======================================================================================
	// check currenttime for interval and check block file
	//
	private static int m_nCheckTimes=0;
	private static int m_nCheckTimesForConfFile=0;
	public static final int INTERVALSECONDS_CHECK=60000; // 1 minute

	/**
	 * Counts calls, not clock time. With nInterval at 1000 ms, the config check runs every 60
	 * calls and the IP sweep every 300 calls at the 5-minute default.
	 */
	public static synchronized void idleCheck(int nType,long nInterval)
	{
		m_nCheckTimesForConfFile++;
		if(m_nCheckTimesForConfFile*nInterval>=INTERVALSECONDS_CHECK)
		{
			m_nCheckTimesForConfFile=0;
			checkConfigFile(false);
		}
		m_nCheckTimes++;
		if(m_nCheckTimes*nInterval>=loopcheck_intervalminute)
		{
			m_nCheckTimes=0;
			checkallIp();
		}
	}

}
