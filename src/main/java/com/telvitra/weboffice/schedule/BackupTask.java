package com.telvitra.weboffice.schedule;

import com.telvitra.weboffice.controller.Manager;

import java.util.Calendar;

/**
 * Hourly backup job; its execution currently does nothing.
 */
public class BackupTask implements JobPackage.ExecuteInterface {
	
	// Public create backup job function, just like a static method
	public static void createBackupJob() {
		BackupTask bkTask = new BackupTask();
		bkTask.addJob();
	}

	public int executeJob(JobPackage job) {
		return JobPackage.STATUS_COMPLETE;		// wait for next time
	}

	
	public void addJob() {
		JobPackage job = new JobPackage(this);
		job.m_sName = "Backup Job";
		job.m_nExecuteCount = -1;	// below 0 means no limited
		job.m_nPeriodTime = 3600000L;	// one hour
		// first run after one period
		Calendar cl = Calendar.getInstance();
		job.m_nExecuteTime = cl.getTime().getTime() + job.m_nPeriodTime;
		Manager.getInstance().getScheduler().addJob(job);
	}

}
