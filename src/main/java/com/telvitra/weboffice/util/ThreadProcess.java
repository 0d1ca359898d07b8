/*
 * Runs a callback job on its own thread, either repeatedly or once. With a non-negative type, run
 * calls ThreadInterface.doingJob, times it and sleeps the rest of the interval before the next
 * call, until stopRun sets the done flag. With a negative type, it sleeps the interval once and
 * then calls ThreadInterface2.doingJob with the stored name and object. The startSchedule methods
 * instead drive the same ThreadInterface job from a java.util.Timer, independently of run.
 */
package com.telvitra.weboffice.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

//type: >= 0: loop run; < 0: one run through the ThreadInterface2 callback

public class ThreadProcess extends Thread{
	
	/**
	 * Callback for loop mode and for Timer runs; only the first two constructors set it.
	 */
	private ThreadInterface m_tiParent;
	private ThreadInterface2 m_tiParent2;
	private int m_nType = 0;	//>= 0: loop; < 0: run once, callback(sName, object);
	private long m_nInterval = 0;  //milliseconds
	/**
	 * Extra wait before the first loop run; a positive value skips the immediate run and is added
	 * to the first sleep, then cleared.
	 */
	private long m_nDelayRunTime = 0;
	private boolean m_bThreadDone = false;
	private boolean m_bRunning = false;
	private String m_sName;
	private Object m_object;
	private Timer m_tm;
	
	
	public interface ThreadInterface {
	    void doingJob(int nType, long nInterval);
	    
	}
	
	public interface ThreadInterface2 {
		void doingJob(int nId, String sName, Object object);
	}

	public ThreadProcess(ThreadInterface tiParent, int nType, long nInterval, long nDelayRunTime){//loop run
		m_tiParent = tiParent;
		m_nType = nType;
		m_nInterval = nInterval;
		m_nDelayRunTime = nDelayRunTime;
	}
	
	public ThreadProcess(ThreadInterface tiParent, int nType, long nInterval){
		m_tiParent = tiParent;
		m_nType = nType;
		m_nInterval = nInterval;
	}
	
	public ThreadProcess(ThreadInterface2 tiParent, int nType, long nInterval, String sName, Object object){//run once
		m_tiParent2 = tiParent;
		m_nType = nType;
		m_nInterval = nInterval;
		m_sName = sName;
		m_object = object;
	}
	
	public void setInteval(long nInterval){
		m_nInterval = nInterval;
	}
	public long getInteval(){
		return m_nInterval;
	}
	
	public void run(){
		m_bRunning = true;
		
		if(m_nType >= 0){
			long nSpentTime = 0;
			
			try {
				// With a delay of zero or less the job runs at once; a positive delay makes the
				// first run wait delay + interval, e.g. 5000 + 1000 = 6000 ms.
				if(m_nDelayRunTime <= 0){
					nSpentTime = doingJob();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An interval of 0 or less ends the loop at once, so the job runs once, or never if a
			// delay was set.
			while(m_nInterval > 0 && !m_bThreadDone){
				
				try {
					
					// Sleeps only the remainder, e.g. a 300 ms job with a 1000 ms interval sleeps
					// 700 ms; a job taking the whole interval or longer is followed at once by the
					// next.
					if(nSpentTime < m_nInterval){
						try{
							// An interrupt from stopRun ends the sleep early and is swallowed, so
							// the job runs once more before the loop sees the done flag.
							sleep((m_nDelayRunTime + m_nInterval - nSpentTime));
						}catch(Exception e){
							
						}
					}
					m_nDelayRunTime = 0;
					
					nSpentTime = doingJob();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {			
			try{		
				
				try{
					sleep(m_nInterval);
				}catch(Exception e){
				}
				m_tiParent2.doingJob(m_nType, m_sName, m_object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		m_bRunning = false;
	}
	
	/**
	 * Returns the wall-clock milliseconds one job call took, which run uses to shorten the next
	 * sleep.
	 */
	private long doingJob(){
		long nSpendTime =  Calendar.getInstance().getTime().getTime();
		m_tiParent.doingJob(m_nType, m_nInterval );
		long nNow = Calendar.getInstance().getTime().getTime();
		return (nNow - nSpendTime);
	}
	
	/**
	 * Does nothing unless run has started, and waits at most lmsecs for the thread to end.
	 */
	public void stopRun(long lmsecs){//millisecond time
		if(m_bRunning){
			m_bThreadDone = true;
			try{
				interrupt();
				join(lmsecs);
			}catch(Exception e){
			}
		}
	}
	
	//start schedule.
	//Delay === millisecond
	public void startSchedule(long lDelay, long lPeriod){ 
		// Each call creates a new Timer and replaces m_tm, so stopSchedule cancels only the latest
		// one; runs repeat with a fixed delay of lPeriod ms.
		m_tm = new Timer();
		m_tm.schedule(new MyTimerTask(), lDelay, lPeriod);
	}
	
	public void startSchedule(Date dt, long lPeriod){ 
		m_tm = new Timer();
		m_tm.schedule(new MyTimerTask(), dt, lPeriod);
	}
	
	public void stopSchedule(){
		if(m_tm != null) m_tm.cancel();
	}
	
	class MyTimerTask extends TimerTask {
		public void run(){
			doingJob();
		}
	}
}
