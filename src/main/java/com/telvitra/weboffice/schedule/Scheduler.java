package com.telvitra.weboffice.schedule;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.util.ThreadProcess;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The scheduler collects all jobs and runs the queued ones when they are due,
 * either in the scanning thread (TYPE_SINGLETON) or in their own thread
 * (TYPE_MULTITHREAD).
 */
public class Scheduler implements ThreadProcess.ThreadInterface2 {
	
	// Sending job result
	public static final int SENDJOB_UNKNOWN			= 0;
	public static final int SENDJOB_REMOTE			= 1;
	public static final int SENDJOB_LOCAL			= 2;
	
	// Jobs (type JobPackage); iterated through array copies so that jobs
	// can be removed while scanning.
	private List m_ltJob = Collections.synchronizedList(new ArrayList());
	
	// The following members map server names to URLs. The config file holds
	// entries like:
	//		server-map0=ServerName->host:port/path
	private String m_sDefaultUrl = "127.0.0.1:8080/prg";
	private String m_sServerMapName = "server-map";	// the name string before mapping number, 0, 1, 2, ... 
	// Do the checking function in every second
	public static final int INTERVALSECONDS_CHECK = 1;	
	
	// Send job to other personal web server
	public int sendJob(String sTargetServerName, JobPackage job) {
		String sTargetUrl = getMappingUrl(sTargetServerName);
		if (sTargetUrl.startsWith("127.0.0.1") || sTargetUrl.startsWith("localhost"))	// local job
			return addJob(job);
		else {	// remote call
			HttpConnection httpClient = new HttpConnection();
			return Utilities.getInt(httpClient.sendObject("http://" + sTargetUrl + "/communication", "JobPackage", job), 0);
		}
	}
	
	// Add the job into the job list to wait for scheduling, or execute it
	// right now if its execution way is instant.
	// Return the status of job here.
	public int addJob(JobPackage job) {
		if (job.m_sName == null)
			job.m_sName = job.getId();
		
		job.m_nExecuteStatus = JobPackage.STATUS_QUEUED;
		
		// put in job list or execute right now
		if (job.m_nExecuteWay == JobPackage.EXECUTEWAY_DELAY)
			m_ltJob.add(job);
		else	// immediately executing of job
			job.m_nExecuteStatus = executeJob(job);
		
		return job.m_nExecuteStatus;
	}
	
	// A job package is received from remote, to bring this job in
	// or execute it right now.
	public int receiveJob(String sReceiveServerName, String sType, Object object) {
		JobPackage job = (JobPackage)object;
		job.m_nExecuteStatus = JobPackage.STATUS_RECEIVED;
        
		return addJob(job);
	}
	
	// Requested job
	public JobPackage getJob(String sJobId) {
		Object[] arJob = m_ltJob.toArray();
		for (int i = 0; i < arJob.length; i ++) {
			JobPackage job = (JobPackage)arJob[i];
			if (job.getId().equals(sJobId))
		        return job;
		}
		
		return null;
	}
	
	// remove the specified job
	public boolean removeJob(String sJobId) {
		Object[] arJob = m_ltJob.toArray();
		for (int i = 0; i < arJob.length; i ++) {
			JobPackage job = (JobPackage)arJob[i];
			if (job.getId().equals(sJobId)) {
		        m_ltJob.remove(job);
		        return true;
			}
		}
		
		return false;
	}
	
	// scanning now, launches the queued jobs which are due
	private int m_nCounter = 0;
	public void idleCheck(int nType, long nInterval) {
		// check if really triggered
		m_nCounter ++;
		if ((m_nCounter * nInterval) / 1000 < INTERVALSECONDS_CHECK)
			return;
		m_nCounter = 0;
		
		if (m_ltJob.size() <= 0)
			return;
		Object[] arJob = m_ltJob.toArray();	
		// Go through all jobs
		for (int i = 0; i < arJob.length; i ++) {
			JobPackage job = (JobPackage)arJob[i];
			
			// get any job which status is on QUEUED now
			if (job.m_nExecuteStatus == JobPackage.STATUS_QUEUED) {
				// no executing time defined, run now requested or deadline
				// passed, to run this job now!
				if (job.m_nExecuteTime == 0 
						|| job.m_bRunNow
						|| Calendar.getInstance().getTime().getTime() - job.m_nExecuteTime >= 0) 
					launchJob(job);		// running this job
			} else if (job.m_nExecuteStatus == JobPackage.STATUS_SUSPEND) { 
				// keep the execute time of a suspended job current
				if (Calendar.getInstance().getTime().getTime() - job.m_nExecuteTime >= 0) {
					job.m_nExecuteTime = Calendar.getInstance().getTime().getTime();	// = No Delay
				}
			}
		}
	}
	
	// Launches a job from the scanning thread, in this thread or in a new one
	// depending on the job thread type.
	private void launchJob(JobPackage job) {
		job.m_nExecuteStatus = JobPackage.STATUS_RUNNING;
		
		// Singleton type of thread
		if (job.m_nThreadType == JobPackage.TYPE_SINGLETON) {
			executeJob(job);
		} else {	// run in its own thread
			ThreadProcess tp = new ThreadProcess(this, job.m_nExecuteType, 0, null, job);
			tp.start();
		}
	}
	
	// thread callback, executes the job passed to the thread
	public void doingJob(int nType, String sName, Object obj) {
		executeJob((JobPackage)obj);
	}
	
	// Executes the job and updates its next execute time, count and status.
	public int executeJob(JobPackage job) {
		Manager.getInstance().writeToLogFile(job.m_sDomainName, 4098, "executeJob", "The job (" + job.m_sName + ") is running now.");
		job.m_nExecuteStatus = JobPackage.STATUS_RUNNING;
		job.m_nExecuteTime += job.m_nPeriodTime;
		
		// run the job 
		int nRet = job.m_Caller.executeJob(job);
		
		// record the job checking
		writeToDatabase(job, nRet);
		
		// remove the job from list, if it is run many times, we don't
		// remove right now
		if (job.m_nExecuteWay == JobPackage.EXECUTEWAY_DELAY) {
			if (job.m_nExecuteCount > 0)
				job.m_nExecuteCount --;
			if (job.m_nExecuteCount == 0)
				m_ltJob.remove(job);	// remove from list
		}
		
		if (job.m_nExecuteStatus == JobPackage.STATUS_RUNNING)
			job.m_nExecuteStatus = JobPackage.STATUS_QUEUED;
        
		return nRet;
	}
	
	// Looks up the server-map entries in the config file for the target server
	// and returns its URL, or the default URL if none matches.
	private String getMappingUrl(String sTargetServerName) {
		// go through all mappings
		for (int i = 0; ; i++) {
			String sMappingUrl = Manager.getInstance().getConfigFileValue(m_sServerMapName + i, null);
			if (sMappingUrl == null)	// reach the end
				return m_sDefaultUrl;
			// ServerName->RemoteUrl
			if (sMappingUrl.startsWith(sTargetServerName)) {
				int nIndex = sMappingUrl.indexOf("->");
				if (nIndex > 0)
					return sMappingUrl.substring(nIndex + 2);
			}
		}
	}
	
	// Records the job result; does nothing yet.
	private void writeToDatabase(JobPackage job, int nRet) {
		
	}

}
