package com.telvitra.weboffice.schedule;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;

/**
 * This is the Job Package data class which is encapsulated to be ready for
 * sending through. 
 * Each job owns a job name; if none is given, the scheduler uses the job id.
 * A job runs in the scanning thread with TYPE_SINGLETON, or in its own thread
 * with TYPE_MULTITHREAD, which is the default.
 */
public class JobPackage implements Serializable {
	
	// Job Thread Type
	public static final short TYPE_SINGLETON		= 1;	// single thread
	public static final short TYPE_MULTITHREAD		= 2;	// multi thread
	
	// Job Execution Status
	public static final short STATUS_UNKNOWN		= 0;
	public static final short STATUS_RECEIVED		= 1;
	public static final short STATUS_QUEUED		= 2;
	public static final short STATUS_RUNNING		= 3;
	public static final short STATUS_COMPLETE		= 4;
	public static final short STATUS_FAILED		= 5;
	public static final short STATUS_SUSPEND		= 6;
	
	// Execute Type
	public static final short EXECUTETYPE_COMMON	= -100;
	public static final short EXECUTETYPE_EMAIL	= -200;
	public static final short EXECUTETYPE_BACKUP	= -300;
	
	// Launch Way
	public static final short EXECUTEWAY_INSTANT	= 1;	// immediately execution
	public static final short EXECUTEWAY_DELAY		= 2;	// delay execution
	
	// The ID of Job, created with the job.
	private String m_sId;
	public String m_sName;
	// The default type is multi threading (TYPE_MULTITHREAD).
	public short m_nThreadType = JobPackage.TYPE_MULTITHREAD;
	// Domain the job belongs to
	public String m_sDomainName;
	// Execution status
	public int m_nExecuteStatus;
	// The execute type, defined in this file above.
	public short m_nExecuteType;
	// execute way type, instant or delay
	public short m_nExecuteWay = JobPackage.EXECUTEWAY_DELAY;
	public Object m_Object;
	// The next executing time in milli-second; 0 means right now.
	public long m_nExecuteTime = 0;
	// Repeat period in milli-second.
	public long m_nPeriodTime = 0;
	// how many times to be executed
	public long m_nExecuteCount = 1;
	// run job now
	public boolean m_bRunNow;
	
	public ExecuteInterface m_Caller;
	
	public JobPackage(ExecuteInterface caller) {
		m_Caller = caller;
		m_sId = Utilities.getUniqueId(8);	// create just now
		m_nExecuteType = JobPackage.EXECUTETYPE_COMMON;	// default is common type
	}
	
	// could not be changed
	public String getId() {
		return m_sId;
	}
		
	// set the repeat period in minutes
	public void setPeriodMinute(int nMinutes) {
		setPeriodTime(nMinutes * 60 * 1000, PERIODTYPE_MINUTE);
	}
	// repeat period in minutes
	public int getPeriodMinute() {
		return (int)(m_nPeriodTime / 60000);
	}

	// set the repeat period in hours
	public void setPeriodHour(int nHours) {
		setPeriodTime(nHours * 60 * 60 * 1000, PERIODTYPE_HOUR);
	}
	// repeat period in hours
	public int getPeriodHour() {
		return (int)(m_nPeriodTime / 3600000);
	}
	
	private static final int PERIODTYPE_MINUTE	= 1;
	private static final int PERIODTYPE_HOUR	= 2;
	// standard set method
	public void setPeriodTime(long nMiniSeconds, int nType) {
		// if period time is not above 0, this job is suspended
		if (nMiniSeconds > 0) {
			m_nPeriodTime = nMiniSeconds;
			m_nExecuteStatus = JobPackage.STATUS_QUEUED;
			if (nType == PERIODTYPE_MINUTE)
				Manager.getInstance().writeToLogFile(null, 4098, null, m_sName + " is set in queue" +
										" with repeat in every " + (m_nPeriodTime / 60000) + " minutes.");
			else
				Manager.getInstance().writeToLogFile(null, 4098, null, m_sName + " is set in queue" +
										" with repeat in every " + (m_nPeriodTime / 3600000) + " hours.");
		} else if (m_nExecuteStatus != JobPackage.STATUS_SUSPEND) {
			m_nExecuteStatus = JobPackage.STATUS_SUSPEND;
			Manager.getInstance().writeToLogFile(null, 4098, null, m_sName + " is suspend now.");
		}
	}
	

	public interface ExecuteInterface {
		public int executeJob(JobPackage job);
	}

}
