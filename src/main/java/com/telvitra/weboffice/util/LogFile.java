/*
 * Appends timestamped lines to a per-day log file, or echoes them to standard output. The
 * constructor creates the directory. `newLogFile` builds the day's file name and hands it to
 * `openLogFile`, which holds the single shared writer that `printLog` uses.
 */
package com.telvitra.weboffice.util;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogFile {
	public final static int TYPE_INFO = 0x1000;
	public final static int TYPE_WARNING = 0x2000;
	public final static int TYPE_ERROR = 0x4000;
	public final static int TYPE_SERVER = 0x8000;
	/**
	 * Equals the bitwise OR of the four type flags above.
	 */
	public final static int TYPE_ALL = 0xF000;
	
	private SimpleDateFormat m_dateFormatter = null;
	private FileWriter m_logFW = null;
	private String m_sLogFilePath;
	private String m_sPrefix;

	public LogFile(String sLogFilePath, String sPrefix, boolean bLoop){
		File file = null;
		try{
			file = new File(sLogFilePath);
			if (!file.exists()) {
				// `sLogFilePath` is treated as a directory; failures here are ignored.
				file.mkdirs();
			}
		}catch(Exception  e){
		}
		
		// The trailing `^` is a literal separator between the timestamp and the message.
		m_dateFormatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss^");
		m_sLogFilePath = sLogFilePath;
		m_sPrefix = sPrefix;
		
		// To open log file
		if (bLoop) newLogFile();
	}

	protected void finalize(){
		closeLogFile();
	}

	public void newLogFile(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd"); 
		//get current date time with Date() 
		Date currentTime = Calendar.getInstance().getTime(); 
		// The name is the prefix and the year, month and day joined by underscores, plus `.log`.
		String sLogFileName = m_sLogFilePath + "/" + m_sPrefix + "_" + formatter.format(currentTime) + ".log";
		openLogFile(sLogFileName);
	}

	public synchronized void openLogFile(String strFileName){
		// Closing the previous writer first means only one file is open at a time.
		closeLogFile();

		try{
			// Append mode keeps earlier lines in the file; if opening fails the writer stays null,
			// and `printLog` falls back to the console.
			m_logFW = new FileWriter(strFileName, true);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void closeLogFile(){
		if (m_logFW != null){
			try{
				m_logFW.close();
			}catch(Exception e){}
		}
		m_logFW = null;
	}
	
	public synchronized void printLog(String strLine, boolean bDumpLog){
		if (m_logFW != null){
			try{
				m_logFW.write(m_dateFormatter.format(Calendar.getInstance().getTime()) + strLine + "\r\n");
				m_logFW.flush(); 
			}catch(Exception ex){
				// If the writer is missing or a write fails, the line still goes to the console; a
				// caller can also pass true to get both.
				bDumpLog = true;
			}
		}
		else
			bDumpLog = true;

		if (bDumpLog)
			System.out.println(m_dateFormatter.format(Calendar.getInstance().getTime()) + strLine); 
	}
}
