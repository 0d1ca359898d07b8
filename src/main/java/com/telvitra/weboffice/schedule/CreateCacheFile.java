package com.telvitra.weboffice.schedule;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.graphimage.Thumbnail;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * One-time job that creates scaled cache images for the given files
 * where no cached file exists yet.
 */
public class CreateCacheFile implements JobPackage.ExecuteInterface, Serializable {

	private List m_ltFile;
	private String m_sCacheFolder;
	private int m_nMaxWidth;
	private int m_nMaxHeight;
	
	// Public create cache file job function, just like a static method
	public static String createJob(String sDomainName, List ltFile, int nMaxWidth, int nMaxHeight, 
														String sCacheFolder) {
		CreateCacheFile ccf = new CreateCacheFile();
		ccf.m_ltFile = ltFile;
		ccf.m_sCacheFolder = sCacheFolder;
		ccf.m_nMaxWidth = nMaxWidth;
		ccf.m_nMaxHeight = nMaxHeight;
		return ccf.addJob(sDomainName, ltFile, sCacheFolder);
	}

	// Add the cache file job in scheduler
	public String addJob(String sDomainName, List ltFile, String sCacheFolder) {
		JobPackage job = new JobPackage(this);
		job.m_sDomainName = sDomainName;
		job.m_sName = "Creater Cached FileTask";
		job.m_Object = ltFile;
		job.m_nThreadType = JobPackage.TYPE_SINGLETON;
		job.m_nExecuteCount = 1;	// below 0 means no limited
		job.m_bRunNow = true;
		Manager.getInstance().getScheduler().addJob(job);
		
		return job.getId();
	}

	public int executeJob(JobPackage job) {
		for (int i = 0; i < m_ltFile.size(); i ++) {
			File file = (File)m_ltFile.get(i);
			String sCacheFileName = FileStorage.getCacheFilePathName(m_sCacheFolder, file.getName(), 
									m_nMaxWidth, m_nMaxHeight);
			if (sCacheFileName == null) {
				String sInFilename = file.getAbsolutePath();
				String sCacheFilter = FileStorage.getCacheFilter(file.getName(), m_nMaxWidth, m_nMaxHeight);
				Thumbnail.scaleImageFile(sInFilename, 
						m_sCacheFolder + "/" + sCacheFilter, 
						m_nMaxWidth, 
						m_nMaxHeight, 
						(byte)2);
			}		
		}
		
		return JobPackage.STATUS_COMPLETE;
	}

}
