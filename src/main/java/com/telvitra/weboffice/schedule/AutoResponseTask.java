package com.telvitra.weboffice.schedule;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.AutoResponse;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.model.DomainInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Periodic task that runs the auto-response for every active and set up domain.
 */
public class AutoResponseTask implements JobPackage.ExecuteInterface, Serializable {
	
	// Public create task function, just like a static method
	public static String createJob(int nRepeatMinutes) {
		AutoResponseTask art = new AutoResponseTask();
		return art.addJob(nRepeatMinutes);
	}
	
	// Add the auto-response job in scheduler
	private String addJob(int nRepeatMinutes) {
		JobPackage job = new JobPackage(this);
		job.m_sName = "AutoResponsder Task";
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
			Manager.getInstance().writeToLogFile(null, 4098, null, "Begin to do Auto-Response Job.");
			
			// go through all domains
			int nTotalCount = 0;
			List ltArray = Domain.getAll(true);
			for (int i = 0; ltArray != null && i < ltArray.size(); i ++) {
				DomainInfo dmInfo = (DomainInfo)ltArray.get(i);
				if (dmInfo.Active != 0 && dmInfo.Setup != 0)
					nTotalCount += AutoResponse.doAutoResponse(dmInfo.DomainName);
			}
			
			// Record this action to the log
			Manager.getInstance().writeToLogFile(null, 4098, null, "Finish doing Auto-Response Job = " + nTotalCount);
		}
		return JobPackage.STATUS_COMPLETE;		// wait for next time
	}

}
