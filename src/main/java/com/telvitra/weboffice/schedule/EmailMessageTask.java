package com.telvitra.weboffice.schedule;

import com.telvitra.weboffice.bean.OnlineMessageBean;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Periodic task that processes the messages of the configured e-mail account.
 */
public class EmailMessageTask implements JobPackage.ExecuteInterface, Serializable {

	// Public create task function, just like a static method
	public static String createJob(int nRepeatMinutes) {
		EmailMessageTask art = new EmailMessageTask();
		return art.addJob(nRepeatMinutes);
	}
	
	// Add the e-mail message job in scheduler
	private String addJob(int nRepeatMinutes) {
		JobPackage job = new JobPackage(this);
		job.m_sName = "Email Message Task";
		job.m_nExecuteCount = -1;	// below 0 means no limited
		job.m_nExecuteTime = Calendar.getInstance().getTime().getTime() + nRepeatMinutes * 60 * 1000;
		Manager.getInstance().getScheduler().addJob(job);
		job.setPeriodMinute(nRepeatMinutes);
		
		return job.getId();
	}

	public int executeJob(JobPackage job) {
		// GoNogo switch for repeat the Job, only the Job period time is larger than 0,
		// it continue to be repeated
		if (job.m_nPeriodTime > 0) {
              
			// Mail account settings
			Manager.getInstance().writeToLogFile(null, 4098, null, "Begin to do Email Message Job.");
			String sDomainName = Manager.getConfigFileValue("databasedomain", "www.officesite.example");
			String sEmailServer = Manager.getConfigFileValue("emailserver", "pop.gmail.com");
			int nPort = Utilities.getInt(Manager.getConfigFileValue("emailport", "995"), 995);
			String sEmailUsername = Manager.getConfigFileValue("emailusername", "message@officesite.example");
			String sEmailPassword = Manager.getConfigFileValue("emailpassword", "CHANGE_ME");
			int nTotalCount = OnlineMessageBean.processEmailMessage(sDomainName, sEmailServer, nPort, 
												sEmailUsername, sEmailPassword);
			
			// Record this action to the log
			Manager.getInstance().writeToLogFile(null, 4098, null, "Finish doing E-Mail Message Job = " + nTotalCount);
		}
		return JobPackage.STATUS_COMPLETE;		// wait for next time
	}

}
