/*
 * Coordinates a web office server process: it resolves the install root, loads a properties config
 * file, reloads it when its modification time moves forward, and starts a one-second background
 * thread, a daily thread and the email queue. Both threads call back into doingJob(int,long).
 * Every 60 seconds that method rechecks config, idles sessions, logs memory and flushes page hits;
 * once a day it rotates logs, backs up domains and deletes expired files. Work handed to
 * doBackGroundJob returns through doingJob(int,String,Object) to run shell commands, send email or
 * apply SQL. When "execte-job" is "yes", commands and mail run directly; otherwise they are
 * written as job or log files under the jobs folder.
 */
package com.telvitra.weboffice.controller;

import com.util.database.DBClient;
import com.telvitra.weboffice.bean.EmailBean;
import com.telvitra.weboffice.bean.WebPageBean;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.database.PageHit;
import com.telvitra.weboffice.database.Usage;
import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.plugin.PropertyData;
import com.telvitra.weboffice.schedule.AutoResponseTask;
import com.telvitra.weboffice.schedule.EmailMessageTask;
import com.telvitra.weboffice.schedule.JobPackage;
import com.telvitra.weboffice.schedule.Scheduler;
import com.telvitra.weboffice.session.SessionManager;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.LogFile;
import com.telvitra.weboffice.util.ThreadProcess;
import com.telvitra.weboffice.util.Utilities;
import com.telvitra.weboffice.util.ZiptoCounty;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** This class handle the manager functions.
 * This is a singleton class.
 *
 */
public class Manager implements ThreadProcess.ThreadInterface, ThreadProcess.ThreadInterface2
{

    /**
     * Seconds between maintenance rounds in doingJob. With the 1000 ms tick, a round happens on
     * every 60th tick.
     */
    public static final int INTERVALSECONDS_CHECK=60;

    /**
     * Relative to the root path; checkConfigFile joins the two with a '/'.
     */
    private static final String CONFIG_FILE="conf/weboffice.conf";
    /**
     * Ends with '/', so setLogFile's root+'/'+LOGFILEPATH yields a directory path ending in a
     * slash. JOBFILEPATH has no slash and callers add one before it.
     */
    public static final String LOGFILEPATH="logs/";
    public static final String JOBFILEPATH="jobs";
    /**
     * These suffixes are appended straight to m_sRootPath, which is why each one starts with '/'.
     */
    public static final String HTMLFILEPATH="/html";
    public static final String DATAFILEPATH="/datafiles";
    public static final String WWWROOTPATH="/wwwroot";
    public static final String BACKUPPATH="/backup";
    private static final String TEMP_FOLDER="/temp";
    private static final String ZIP2COUNTY_FILE="/datafiles/zipcode.tbl";

    public static final String TABLESCRIPTS="tables_scripts.sql";
    public static final String MANAGER_DOMAIN="manage.telvitra.com";

    /**
     * A period in milliseconds despite the name: 1000*60*60*24 = 86,400,000. It is the repeat
     * interval given to the daily thread.
     */
    private static final long BACKUP_INTEVAL_DAYS=1000*60*60*24; //24 hours
    /**
     * 600,000 ms. checkingMemory writes a memory line at most once per this span.
     */
    private static final long MEMORY_CHECKING_TIME=10*60*1000; //10 minutes

    /**
     * Created lazily by getInstance. getInstance2 returns it without creating it, so that method
     * can return null.
     */
    private static Manager g_Manager=null;

    /**
     * Read from a JVM system property when the class loads. If the property is unset it stays null
     * until setRootPath supplies a value, and path getters then build strings that start with
     * "null".
     */
    private static String m_sRootPath=System.getProperty("telvitra.RootDirectory");

    /**
     * Static so the static config getters can read it. loadConfigFile clears and refills it on
     * every reload.
     */
    private static Properties m_Property=new Properties();
    /**
     * Eight-character id from Utilities, used as the session id on log lines whenever a caller
     * passes no sid.
     */
    private String m_sSid=Utilities.getUniqueId(8);

    private ThreadProcess m_BackProcess=null;   //For checking user's session
    private ThreadProcess m_DailyTask;  //For running stuff once a day
    /**
     * Extra callbacks added by registerProcess. Each one receives every tick that the two threads
     * deliver to doingJob(int,long).
     */
    private List m_ltBackProcesss=Collections.synchronizedList(new ArrayList());

    /**
     * Maps a domain name to its LogFile. Static so writeToLog can find the manager-domain log;
     * newLogFile rotates every entry.
     */
    private static Map mpLogFile=new HashMap();
    private LogFile m_MainLogFile;

    /**
     * Last seen modification time of the config file. Starting at 0 lets the first check load any
     * existing file.
     */
    private long m_nLastModified=0;
    /**
     * Counts one-second ticks since the last maintenance round and is reset to 0 when a round
     * runs.
     */
    private int m_nCheckTimes=0;
    private long m_dtLastMemoryChecking=0;

    /**
     * Built on first use by getDbConnection and shared after that.
     */
    private DataCenter m_dc;
    private SessionManager m_sessionMan=new SessionManager();

    private EmailQueue m_emailqueue=null;
    private Scheduler m_Scheduler=new Scheduler();

    /**
     * Set from the "dumplog" setting and passed as the second argument of printLog.
     */
    private boolean m_bDumpLog=false;
    /**
     * Counts maintenance rounds. Going 0→11 takes 11 rounds, and the 12th sees 11>10, so the
     * session summary is logged on every 12th round.
     */
    private short m_nShowEndChecking=0;

    /**
     * True until the config is loaded; loadConfigFile then decides between one main log and
     * per-domain logs.
     */
    private boolean m_bSingleLog=true;
    /**
     * Scheduler job ids created by handleSpecailTasks; each stays null until its minute setting is
     * positive.
     */
    private String m_sAutoResonderJobId;
    private String m_sEmailMessageJobId;

    /**
     * Holder for a returned object together with an error code and an error message.
     */
    public class Result
    {
        public Object m_Object;
        public long m_nError=0;
        public String m_sError;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private Manager()
    {
    }

    public static Manager getInstance()
    {
        // Creates the singleton on the first call; later calls return the same object.
        if (g_Manager==null)
            g_Manager=new Manager();
        return g_Manager;
    }

    /**
     * Returns whatever exists now, which is null before any getInstance call.
     */
    public static Manager getInstance2()
    {
        return g_Manager;
    }

    /**
     * Static shortcut that looks up a session through the singleton's SessionManager.
     */
    public static UserSession getUserSession(String sDomainName,String sSid)
    {
        return getInstance().getSessionManager().getUserSession(sDomainName,sSid);
    }

    /**
     * The order matters: the main log comes first so later messages have a file, and config loads
     * before the threads start so they run with its settings.
     */
    public void startup()
    {
        setLogFile(MANAGER_DOMAIN);
        writeToLogFile(MANAGER_DOMAIN,4098,m_sSid,"The System is restarting now.");
        checkConfigFile();
        startThreads();
    }

    public void stopThreads(long lMSeconds)
    {
        // Interrupts the one-second thread and then calls stopRun with the given milliseconds. The
        // daily thread and the email queue are not touched here.
        m_BackProcess.interrupt();
        m_BackProcess.stopRun(lMSeconds);
    }

    public SessionManager getSessionManager() {return m_sessionMan;}

    public Scheduler getScheduler() {return m_Scheduler;}

    public void shutdown()
    {
        // A null domain resolves to the manager domain inside writeToLogFile.
        writeToLogFile(null,4098,m_sSid,"Begin to clear up...");
        m_sessionMan.destroyAllSession();
        // writeHits returns how many domains it wrote; the log line appears only when that count
        // is positive.
        int nDomains=PageHit.writeHits(0,true);
        if (nDomains>0)
            writeToLogFile(null,4098,m_sSid,"Finish writing action hits of "+nDomains+" domains to datatbase.");
        writeToLogFile(null,4098,m_sSid,"End of clear up.");
    }

    public void setRootPath(String sRealPath)
    {
        // Takes effect only while no root is known. Once the system property or an earlier call
        // has set it, this method does nothing.
        if (m_sRootPath==null)
        {
            // Example: "C:\app\wwwroot\" becomes "C:/app/wwwroot/". That ends with "/wwwroot/", so
            // 8+1 = 9 characters are cut and "C:/app" remains. A path without the trailing slash
            // is kept whole.
            sRealPath=sRealPath.replace("\\","/");
            if (sRealPath.endsWith(WWWROOTPATH+"/"))
                sRealPath=sRealPath.substring(0,sRealPath.length()-(WWWROOTPATH.length()+1));
            m_sRootPath=sRealPath;
            // The log and config are set up here first so the sRealPath line reaches the main log.
            // startup then repeats both: it creates a fresh main LogFile, but the config is not
            // reloaded because its timestamp is unchanged.
            setLogFile(MANAGER_DOMAIN);
            checkConfigFile();
            writeToLogFile(MANAGER_DOMAIN,4098,null,"sRealPath="+sRealPath);
            Manager instance=getInstance();
            instance.startup();

            // Loads the zip-to-county table from the datafiles folder under the root.
            ZiptoCounty zip=new ZiptoCounty();
            zip.setZipDataFile(getRootPath()+ZIP2COUNTY_FILE);

            // Loads the admin menu from the MessagesBundle base under the data file path.
            WebPageBean.loadAdminMenu(getDataFilePath()+"/MessagesBundle");
        }
    }

    /**
     * Runs after each config (re)load and handles two tasks the same way. If a task has no job yet
     * and its minutes are positive, a job is created; otherwise a changed value updates the
     * period. Example: "autoresponder-task=15" creates a 15-minute job, and editing it to 30 later
     * sets the period to 30. A non-numeric value reads as 0.
     */
    public void handleSpecailTasks()
    {
        int nLoopMinutes;
        nLoopMinutes=Utilities.getInt(getConfigFileValue("autoresponder-task","0"),0);
        if (m_sAutoResonderJobId==null)
        {
            if (nLoopMinutes>0)
                m_sAutoResonderJobId=AutoResponseTask.createJob(nLoopMinutes);
        }
        else
        {
            // If the scheduler no longer returns the job, nothing changes and the stored id is
            // kept.
            JobPackage job=this.getScheduler().getJob(m_sAutoResonderJobId);
            if (job!=null && nLoopMinutes!=job.getPeriodMinute())
                job.setPeriodMinute(nLoopMinutes);
        }

        nLoopMinutes=Utilities.getInt(getConfigFileValue("emailmessage-task","0"),0);
        if (m_sEmailMessageJobId==null)
        {
            if (nLoopMinutes>0)
                m_sEmailMessageJobId=EmailMessageTask.createJob(nLoopMinutes);
        }
        else
        {
            JobPackage job=this.getScheduler().getJob(m_sEmailMessageJobId);
            if (job!=null && nLoopMinutes!=job.getPeriodMinute())
                job.setPeriodMinute(nLoopMinutes);
        }

    }

    public String getRootPath()
    {
        return m_sRootPath;
    }

    public String getDataFilePath()
    {
        return m_sRootPath+DATAFILEPATH;
    }

    public static String getWWWRootPath()
    {
        return m_sRootPath+WWWROOTPATH;
    }

    public static String getHtmlPath(String sDomainName)
    {
        // Example: domain "a.com" gives root+"/html/a.com".
        return m_sRootPath+HTMLFILEPATH+'/'+sDomainName;
    }

    /**
     * Creates the folder and any missing parents, then returns its path.
     */
    public static String getTempFolder(String sSubDir)
    {
        String sFolder=getTempFolder()+"/"+sSubDir;
        File dir=new File(sFolder);
        if (dir.exists()==false)
        {
            dir.mkdirs();
        }
        return sFolder;
    }

    public static String getTempFolder()
    {
        return m_sRootPath+TEMP_FOLDER;
    }

    public static String getBackupFolder()
    {
        return m_sRootPath+BACKUPPATH;
    }

    public static String getConfigFileValue(String strKey)
    {
        // Returns null when the key is absent.
        return m_Property.getProperty(strKey);
    }

    public static String getConfigFileValue(String strKey,String strDefault)
    {
        return m_Property.getProperty(strKey,strDefault);
    }

    public static int getConfigFileIntValue(String strKey,int nDefault)
    {
        // Hands the raw value and the default to Utilities.getInt, so an absent key falls back to
        // nDefault.
        return Utilities.getInt(getConfigFileValue(strKey),nDefault);
    }

    public DBClient getDbConnection(String sDomainName)
    {
        // Every domain shares the one DataCenter. When no connection comes back, its last error is
        // logged under that domain and null is returned, so callers must check for null.
        if (m_dc==null)
            m_dc=new DataCenter();
        DBClient dbc=m_dc.getDbConnection(sDomainName);
        if (dbc==null)
        {
            writeToLogFile(sDomainName,4098,m_sSid,m_dc.getLastError());
        }
        return dbc;
    }

    public EmailQueue getEmailQueue()
    {
        return m_emailqueue;
    }

//=================== Batch Job Control=========================
    public boolean doBatchJob(String sDomainName,Object[] arCmd)
    {
        // A null or empty command array returns false without logging.
        if (arCmd!=null && arCmd.length>0)
        {
            // With "yes" each command runs now and its output is logged; with any other value the
            // commands are written to a job file instead.
            if ("yes".equalsIgnoreCase(getConfigFileValue("execte-job","no")))
            {
                for (int i=0; i<arCmd.length; i++)
                {
                    StringBuffer sbContent=new StringBuffer();
                    Utilities.runShellCmd((String)arCmd[i],sbContent);
                    // Output without "<confiles/" is logged whole. Otherwise nEnd+10 keeps text up
                    // to the end of that 10-character marker, and the rest is skipped until ">
                    // End". Example: "abc<confiles/x y> End ok" logs "abc<confiles/> End ok".
                    if (sbContent.indexOf("<confiles/")==-1)
                    {
                        writeToLogFile(sDomainName,4098,null,"Exec1="+sbContent.toString());
                    }
                    else
                    {
                        int nEnd=sbContent.indexOf("<confiles/");
                        String sLog=sbContent.substring(0,nEnd+10);
                        int nStart=sbContent.indexOf("> End",nEnd+5);
                        if (nStart!=-1)
                        {
                            sLog+=sbContent.substring(nStart);
                        }
                        writeToLogFile(sDomainName,4098,null,"Exec2="+sLog);
                    }
                }
            }
            else
            {
                // Utilities writes the commands to a job file under root/jobs and returns the file
                // name.
                String sFilename=Utilities.doBatchJob(sDomainName,arCmd,getRootPath()+'/'+JOBFILEPATH);
                writeToLogFile(null,4098,null,"A job file is created = "+sFilename);
            }
            // True means only that there was at least one command, not that any command succeeded.
            return true;
        }
        else
            return false;
    }

    public boolean doSendEmailJob(String sDomainName,Object emailPakage)
    {
        // The object must be an EmailQueue.EmailPackage. Recipient type 0 is a single mail; any
        // other value goes to EmailBean's mass mailing.
        EmailQueue.EmailPackage ep=(EmailQueue.EmailPackage)emailPakage;
        if (ep.m_RecipientType==0)
        {
            boolean bRet=sendSingleEmailJob(sDomainName,ep);
            // Bytes are counted only for single mails that succeed.
            if (bRet)
                countBytesInEmail(sDomainName,ep);
            return bRet;
        }
        else
        {
            EmailBean bean=new EmailBean();
            return bean.sendMassEmail(sDomainName,ep);
        }
    }

    public boolean sendSingleEmailJob(String sDomainName,EmailQueue.EmailPackage ep)
    {
        getEmailQueue();

        // The domain may carry a session id as "domain!!sid"; arDomain[0] is the bare domain.
        // Example: "a.com!!XYZ" reads "a.com-smtp-url" and "a.com-smtp-auth".
        if (sDomainName==null)
            sDomainName=MANAGER_DOMAIN;
        String[] arDomain=sDomainName.split("!!");

        // The SMTP URL and auth are filled from config only when the package has no URL, and they
        // are replaced together.
        if (ep.m_sSmtpUrl==null)
        {
            ep.m_sSmtpUrl=getConfigFileValue(arDomain[0]+"-smtp-url");
            ep.m_sSmtpAuth=getConfigFileValue(arDomain[0]+"-smtp-auth");
        }

        if ("yes".equalsIgnoreCase(getConfigFileValue("execte-job","no")))
        {
            boolean bRet=false;
            String sRet=EmailQueue.sendEmail2(ep);
            // sendEmail2 signals success with the string "0"; any other string is logged as Ret.
            if ("0".equals(sRet))
            {
                bRet=true;
            }

            if (bRet)
            {
                // Only the first recipient appears in the log line.
                writeToLogFile(arDomain[0],4098,null,"A email is send to "+ep.m_ltTo.get(0)+" from "+ep.m_sSmtpAuth);
                return true;
            }
            else
            {
                writeToLogFile(arDomain[0],4098,null,"A email is failed to send to "+ep.m_ltTo.get(0)+" from "+ep.m_sSmtpAuth+" with Ret="+sRet);
                return false;
            }
        }
        else
        {
            // In file mode no mail is sent. A text record of the message goes to a content log
            // file, named with the full domain string including any "!!sid".
            StringBuffer sbRecord=new StringBuffer();
            sbRecord.append("Send to: "+ep.m_ltTo);
            sbRecord.append("\nFrom: "+ep.m_sFrom);
            sbRecord.append("\nType: "+ep.m_sType);
            sbRecord.append("\nSubject: "+ep.m_sSubject);
            sbRecord.append("\nContent: "+ep.m_sContent);
            sbRecord.append("\nAttachments: "+ep.m_mpAttachment.keySet());
            String sFilename=Utilities.doContentLogJob(sDomainName,sbRecord.toString(),getRootPath()+'/'+JOBFILEPATH);
            // Only attachments held as byte[] are stored, each as the record file name plus "-"
            // plus the attachment key.
            for (Object oName : ep.m_mpAttachment.keySet())   // the attached files beside the mail
                if (ep.m_mpAttachment.get(oName) instanceof byte[])
                    Utilities.storeBinaryFile(sFilename+"-"+oName,(byte[])ep.m_mpAttachment.get(oName));
            writeToLogFile(arDomain[0],4098,null,"A email log file is created = "+sFilename);

            return true;
        }
    }

    /**
     * A null domain counts nothing. For "domain!!sid" with a live session, the bytes go to that
     * session's output count and the method returns. Otherwise a usage row of email type is
     * written, with start and end both set to now.
     */
    public void countBytesInEmail(String sDomainName,EmailQueue.EmailPackage ep)
    {
        if (sDomainName!=null)
        {
            EmailQueue eq=this.getEmailQueue();
            int nBytes=eq.getTotalEmailBytes(ep);
            int nIndex=sDomainName.indexOf("!!");
            if (nIndex!=-1)
            {
                String sSid=sDomainName.substring(nIndex+2);
                sDomainName=sDomainName.substring(0,nIndex);
                UserSession userS=m_sessionMan.getUserSession(sDomainName,sSid);
                if (userS!=null)
                {
                    userS.addInputOutputBytes(0,nBytes);
                    return;
                }
            }
            Usage.writeUsage(sDomainName,0,"127.0.0.1",m_sSid,0,nBytes,UserSession.USAGETYPE_EMAIL,Calendar.getInstance().getTime().getTime(),Calendar.getInstance().getTime().getTime(),1);
        }
    }

    public String getSid()
    {
        return m_sSid;
    }

    /**
     * Uses its own DataCenter, not the shared m_dc. A statement affecting no rows is logged at
     * level 16386 (0x4002: error type 0x40, console). The method returns true even when statements
     * fail.
     */
    public boolean doTableUpdate(String sDomainName,List ltSqls)
    {
        DataCenter dc=new DataCenter();
        for (int i=0; i<ltSqls.size(); i++)
        {
            String sSql=(String)ltSqls.get(i);
            boolean bRet=dc.updateItem(sDomainName,sSql)>0;
            if (bRet==false)
            {
                writeToLogFile(sDomainName,16386,null,"Update Table is failed = "+sSql);
            }
        }
        return true;
    }
//=============Control a new thread process ====================

    public void doBackGroundJob(int nType,String sDomainName,Object arCmd,int nSeconds)
    {
        // Seconds become milliseconds, and this object is the callback, so the thread later calls
        // doingJob(int,String,Object) with the same type, domain and payload.
        new ThreadProcess(this,nType,nSeconds*1000,sDomainName,arCmd).start();
    }

    /* This call back function runs a background job according to its type:
       -1 batch job, -2 email, -3 table update. */
    public void doingJob(int nType,String sDomainName,Object object)
    {
        // The payload must match its type: an Object[] of command strings for -1, an EmailPackage
        // for -2 and a List of SQL strings for -3. Any other payload throws ClassCastException.
        if (nType==-1)
            doBatchJob(sDomainName,(Object[])object);
        else if (nType==-2)
            doSendEmailJob(sDomainName,object);
        else if (nType==-3)
            doTableUpdate(sDomainName,(List)object);
        else
            System.out.println("It is not support type = "+nType);
    }


//======================= private methods ======================

    private void loadConfigFile(String strFilename)
    {
        // The properties are cleared first. If reading the file throws, the settings stay empty,
        // the stack trace is printed and no "Load file" line is logged.
        m_Property.clear();
        try{
            m_Property.load(new FileInputStream(strFilename));
            // Only "Yes" in any case turns dumping on; a missing key turns it off.
            m_bDumpLog="Yes".equalsIgnoreCase(getConfigFileValue("dumplog"));
            // A missing "singlelog" defaults to "no", which makes this false and gives per-domain
            // logs; any value other than "no" keeps the single main log.
            m_bSingleLog=!"No".equalsIgnoreCase(getConfigFileValue("singlelog","no"));
            PropertyData.setXmlUrl((String)m_Property.get("plugin-url"));
            PropertyData.loadTemplates(getDataFilePath());
            // The setting is in minutes and is stored as seconds: the default 240 minutes becomes
            // 14,400.
            PageHit.INTERVALSECONDS_CHECK=Utilities.getInt((String)m_Property.get("writehits-intervals"),240)*60;
        }
        catch (IOException io){io.printStackTrace();return;}
        writeToLogFile(null,4098,m_sSid,"Load file -- "+strFilename);
    }

    private void startThreads()
    {
        writeToLogFile(null,4098,m_sSid,"start Threads");
        //Start the back ground process
        m_BackProcess=new ThreadProcess(this,0,1000);  //1000ms
        m_BackProcess.setPriority(Thread.MIN_PRIORITY);
        m_BackProcess.start();
        writeToLogFile(null,4098,m_sSid,"Start a newly background process with 1 seconds interval checking");

        // Type 1 thread, scheduled from 23:59:59 of the current day and repeating every 86,400,000
        // ms.
        m_DailyTask=new ThreadProcess(this,1,0);
        Calendar cl=Calendar.getInstance();
        cl.set(Calendar.HOUR_OF_DAY,23);
        cl.set(Calendar.MINUTE,59);
        cl.set(Calendar.SECOND,59);
        m_DailyTask.startSchedule(cl.getTime(),BACKUP_INTEVAL_DAYS);
        writeToLogFile(null,4098,m_sSid,"Start a daily task process with 1 day interval checking.");

        writeToLogFile(null,4098,m_sSid,"end Threads");

        //Start the email queue process
        m_emailqueue = new EmailQueue();
        // The queue is created last, so getEmailQueue returns null until startThreads has run.
        m_emailqueue.startProcess();
    }

    private void checkConfigFile()
    {
        // With no root path known, no config is read.
        if (getRootPath()!=null)
        {
            String strConfigFile=getRootPath()+'/'+CONFIG_FILE;
            File cf=new File(strConfigFile);
            if (cf==null || cf.exists()==false)
            {
                writeToLogFile(null,4098,m_sSid,"Configure file is not existing -- "+strConfigFile);
                return;
            }
            // A reload happens only when the timestamp moves forward, and each reload runs
            // handleSpecailTasks again.
            if (m_nLastModified < cf.lastModified())
            {
                m_nLastModified=cf.lastModified();
                loadConfigFile(strConfigFile);
                handleSpecailTasks();
            }
        }
    }

    /**
     * Creates a new LogFile under root/logs/ and registers it, replacing any earlier one for that
     * domain; for the manager domain it also becomes the main log. Returns null while no root is
     * known.
     */
    private LogFile setLogFile(String sDomainName)
    {
        if (getRootPath()!=null)
        {
            LogFile logfile=new LogFile(getRootPath()+'/'+LOGFILEPATH,sDomainName,true);
            mpLogFile.put(sDomainName,logfile);
            if (MANAGER_DOMAIN.equals(sDomainName))
                m_MainLogFile=logfile;
            return logfile;
        }
        return null;
    }

    private void newLogFile()
    {
        // Works on an array copy of the map's values, rotating each log and writing a column
        // header with dumping off.
        Object[] arObject=mpLogFile.values().toArray();
        for (int i=0;arObject!=null && i<arObject.length; i++)
        {
            LogFile logfile=(LogFile)arObject[i];
            logfile.newLogFile();
            logfile.printLog("Data/Time          ^LogLevel^SessionId^Domain Name^Contents",false);
        }
    }

//===================Logging Functions ===================================
    public void writeToLogFile(String sDomainName,int nLevel,String sSid,String sMsg)
    {
        //the level uses 16 bits or 2 bytes.
        //the high byte is the error type, the low byte is the site type (1=website, otherwise console)

        if (sDomainName==null)
            sDomainName=MANAGER_DOMAIN;
        if (sSid==null)
            sSid=m_sSid;
        // Worked example: 4098 = 0x1002 gives error type 0x10, printed as hex "10", and site type
        // 2, which is "Console".
        int nErrorType=(nLevel & 0xff00)>>8;
        int nSiteType=(nLevel & 0xff);
        String sSiteType="Website";
        if (nSiteType!=1)
            sSiteType="Console";

        // The session manager receives every message, whatever the file settings are.
        m_sessionMan.logInfo(sDomainName,sSid,sSiteType,nErrorType,sMsg);

        // In per-domain mode a domain's log file is created on its first message. If no file can
        // be made, the line goes to standard output as sid^domain^site^hexerror^msg.
        if (m_bSingleLog==false)
        {
            LogFile logfile=(LogFile)mpLogFile.get(sDomainName);
            if (logfile==null)
                logfile=setLogFile(sDomainName);    //just do the log file, do not do any extra
            if (logfile!=null)
                logfile.printLog(sSid+'^'+sDomainName+'^'+sSiteType+'^'+Integer.toHexString(nErrorType)+'^'+sMsg,m_bDumpLog);
            else
                System.out.println(sSid+'^'+sDomainName+'^'+sSiteType+'^'+Integer.toHexString(nErrorType)+'^'+sMsg);
        }
        else if (m_MainLogFile!=null)
        {
            // In single mode, before the main log exists, a message reaches only the session
            // manager.
            m_MainLogFile.printLog(sSid+'^'+sDomainName+'^'+sSiteType+'^'+Integer.toHexString(nErrorType)+'^'+sMsg,m_bDumpLog);
        }
    }

    /**
     * Static variant with no sid field. It always writes to the manager-domain log with dumping
     * on, and uses standard output when that log is missing.
     */
    public static void writeToLog(String sDomainName,int nLevel,String sMsg)
    {
        //the level uses 16 bits or 2 bytes.
        //the high byte is the error type, the low byte is the site type (1=website, otherwise console)

        int nErrorType=(nLevel & 0xff00)>>8;
        int nSiteType=(nLevel & 0xff);
        String sSiteType="Website";
        if (nSiteType!=1)
            sSiteType="Console";

        LogFile logfile=(LogFile)mpLogFile.get(MANAGER_DOMAIN);    //Main domain
        if (logfile!=null)
            logfile.printLog(sDomainName+'^'+sSiteType+'^'+Integer.toHexString(nErrorType)+'^'+sMsg,true);
        else
            System.out.println(sDomainName+'^'+sSiteType+'^'+Integer.toHexString(nErrorType)+'^'+sMsg);
    }

//=============Callback interface==================================
    public void registerProcess(ThreadProcess.ThreadInterface tiProcess)
    {
        // A registered process receives every doingJob(int,long) tick from both threads.
        m_ltBackProcesss.add(tiProcess);
    }

    public void unregisterProcess(ThreadProcess.ThreadInterface tiProcess)
    {
        m_ltBackProcesss.remove(tiProcess);
    }

    /**
     * Counts daily-thread ticks toward INTERVALSECONDS_CHECK2 seconds. One daily tick gives
     * 86,400,000/1000 = 86,400 ≥ 60, so the daily work runs on each tick once it is enabled.
     */
    private static int m_nCheckTimes2=0;
    private static int INTERVALSECONDS_CHECK2=60;

    /**
     * Counts completed maintenance rounds; the daily work needs it above 0, and it is never reset.
     */
    private static int m_nCheckTimes3=0;
    private static int INTERVALSECONDS_CHECK3=600;

    /* This call back function is for back interval check */
    public void doingJob(int nType,long nInterval)
    {
        if (nType==0)   //Every second
        {
            m_nCheckTimes++;
            // With nInterval 1000, the 60th tick gives 60*1000/1000 = 60 ≥ 60 and a round runs.
            if (m_nCheckTimes*nInterval/1000 >= INTERVALSECONDS_CHECK)
            {
                m_nCheckTimes=0;    //re-check
                checkConfigFile();
                m_sessionMan.checkIdleSessions();   //Check all domains and their session
                checkingMemory();
                // For 1000 ms ticks this passes 1000*60 = 60,000.
                int nDomains=PageHit.writeHits(nInterval*INTERVALSECONDS_CHECK,false);
                if (nDomains>0)
                    writeToLogFile(null,4098,m_sSid,"Finish writing action hits of "+nDomains+" domains to datatbase.");

                if (m_nShowEndChecking>10)
                {
                    writeToLogFile(null,4098,m_sSid,"Finish session checking = "+m_sessionMan.getTotalDomains()+","+m_sessionMan.getTotalSessions());
                    m_nShowEndChecking=0;
                }
                else
                    m_nShowEndChecking++;

                m_nCheckTimes3++;
            }
        }
        else if (nType==1)  //Everyday at 23:59:59
        {
            //only after the background check has completed at least one round
            if (m_nCheckTimes3>0)
            {
                m_nCheckTimes2++;
                if (m_nCheckTimes2*nInterval/1000 >= INTERVALSECONDS_CHECK2)
                {
                    m_nCheckTimes2=0;
                    writeToLogFile(null,4098,m_sSid,"Begin Daily Task.");
                    newLogFile();   //get a newlog file every day and record the log file.
                    //backup the domains and clear the backup files
                    backupAllDomains();
                    removeBackupFiles();
                    writeToLogFile(null,4098,m_sSid,"End Daily Task.");
                }
            }
        }

        // After the type-specific work, the scheduler, the registered processes and TrafficAdmin
        // each get every tick from both threads, so they must tell the types apart by nType.
        m_Scheduler.idleCheck(nType,nInterval);

        // Indexes the synchronized list and reads its size again on each pass.
        for (int i=0; i<m_ltBackProcesss.size(); i++)
        {
            ThreadProcess.ThreadInterface tiProcess=(ThreadProcess.ThreadInterface)m_ltBackProcesss.get(i);
            tiProcess.doingJob(nType,nInterval);
        }

        TrafficAdmin.idleCheck(nType,nInterval);
    }

    /* Backup all active domains' databases and files. The files of the manager domain
       are only backed up when "Backup-Files" is enabled. */
    public void backupAllDomains()
    {
        // Any exception is logged rather than thrown, so the daily task still goes on to
        // removeBackupFiles.
        try
        {
            int nCount=0;
            String sBackDomains=getConfigFileValue("backup-domains");
            // Only "no" in any case disables backups; a missing key lets them run.
            if ("no".equalsIgnoreCase(sBackDomains))
                return;

            writeToLogFile(null,4098,m_sSid,"Begin to backup domains.");
            // Exclusion is a substring test: a domain is excluded if its name appears anywhere in
            // this string. Excluded domains still get a database-only backup.
            String sExcludeDoamins=getConfigFileValue("exclude-domains");

            //Get all domain information
            String sSql="select * from Domain";
            DataCenter dc=new DataCenter();
            List ltArray=dc.getList(MANAGER_DOMAIN,sSql,false,DomainInfo.class);
            for (int i=0; ltArray!=null && i<ltArray.size(); i++)
            {
                DomainInfo dmInfo=(DomainInfo)ltArray.get(i);

                //Clear some usage data
                Usage.removeOldData(dmInfo.DomainName,Utilities.getOldDate(7));

                if (dmInfo.Active!=0 && dmInfo.Setup!=0)
                {
                    backupSingleDomain(dmInfo.DomainName,dmInfo,(sExcludeDoamins==null || sExcludeDoamins.indexOf(dmInfo.DomainName)==-1));
                    nCount++;
                    // Pauses one second between domains and ignores any interrupt.
                    try{Thread.sleep(1000);}catch(InterruptedException e){}
                }
            }

            if ("yes".equalsIgnoreCase(getConfigFileValue("Backup-Files")))
                backupSingleDomain(MANAGER_DOMAIN,null,true);

            if ("yes".equalsIgnoreCase(getConfigFileValue("Copy-FlashDrive")))
            {
                writeToLogFile(null,4098,m_sSid,"Start to copy the latest files to flash drive.");
                String[] arCmd=new String[1];
                // The script gets the first 10 characters of the current date-time string as its
                // argument.
                arCmd[0]="copytoflash.sh "+Utilities.getTodayDateTime().substring(0,10);
                doBatchJob(MANAGER_DOMAIN,arCmd);
            }
            writeToLogFile(null,4098,m_sSid,"Finish backup Domains = "+nCount);
        }
        catch (Exception e){writeToLogFile(null,4098,m_sSid,"Backup got Exception = "+e.toString());}

    }

    /**
     * The manager domain runs backupfiles.sh. Any other domain first records disk space, then runs
     * the full or database-only script with shell-quoted names. The result comes from doBatchJob,
     * so true means only that a command was issued.
     */
    public boolean backupSingleDomain(String sDomainName,DomainInfo dmInfo,boolean bAll)
    {
        boolean bRet=false;
        //then backup
        String[] arCmd=new String[1];
        if (MANAGER_DOMAIN.equalsIgnoreCase(sDomainName))
        {
            arCmd[0]="backupfiles.sh";
            writeToLogFile(null,4098,m_sSid,"Backup Main Domain Start= "+arCmd[0]);
            bRet=doBatchJob(MANAGER_DOMAIN,arCmd);
            writeToLogFile(null,4098,m_sSid,"Backup Main Domain Done= "+bRet);
        }
        else
        {
            // Looks up the domain record when the caller passes none.
            if (dmInfo==null)
                dmInfo=Domain.getInfo(sDomainName);

            //Calculate the disk space
            calculateDiskSpace(dmInfo);

            if (bAll)
                arCmd[0]="backupdomain.sh "+Utilities.getShellQuote(dmInfo.DomainName)+" "+Utilities.getShellQuote(dmInfo.EmailDomain);
            else
                arCmd[0]="backupdomaindb.sh "+Utilities.getShellQuote(dmInfo.DomainName);
            writeToLogFile(null,4098,m_sSid,"Backup Single Domain Start= "+arCmd[0]);
            bRet=doBatchJob(MANAGER_DOMAIN,arCmd);
            writeToLogFile(null,4098,m_sSid,"Backup Single Domain Done = "+dmInfo.DomainName+", Ret="+bRet);
        }
        return bRet;
    }

    /**
     * In direct mode the output between the first '<' and the first '>' is read as a comma list
     * and summed. Example: "<100,20>" gives 120, written as usage 120*1024 = 122,880. In file mode
     * only a job file is written.
     */
    private void calculateDiskSpace(DomainInfo dmInfo)
    {
        String[] arCmd=new String[1];
        arCmd[0]="calculatedisk.sh "+Utilities.getShellQuote(dmInfo.DomainName)+' '+Utilities.getShellQuote(dmInfo.EmailDomain);
        if ("yes".equalsIgnoreCase(getConfigFileValue("execte-job","no")))
        {
            StringBuffer sbContent=new StringBuffer();
            Utilities.runShellCmd(arCmd[0],sbContent);
            writeToLogFile(dmInfo.DomainName,4098,null,sbContent.toString().replaceAll("\n",""));
            int nIndex1=sbContent.indexOf("<");
            int nIndex2=sbContent.indexOf(">");
            try
            {
                int nTotal=0;
                if (nIndex1!=-1 && nIndex2!=-1)
                {
                    //get disk usage data
                    String sCounts=sbContent.substring(nIndex1+1,nIndex2).replaceAll("\n","");
                    String[] arCount=sCounts.split(",");
                    for (int i=0; arCount!=null && i<arCount.length; i++)
                    {
                        nTotal+=Utilities.getInt(arCount[i],0);
                    }
                    Usage.writeUsage(dmInfo.DomainName,0,"127.0.0.1",m_sSid,nTotal*1024,0,UserSession.USAGETYPE_DISKSAPCE,Calendar.getInstance().getTime().getTime(),Calendar.getInstance().getTime().getTime(),0);
                }
            }catch (Exception e){e.printStackTrace();}
        }
        else
        {
            String sFilename=Utilities.doBatchJob(dmInfo.DomainName,arCmd,getRootPath()+'/'+JOBFILEPATH);
            writeToLogFile(null,4098,null,"A job file is created = "+sFilename);
        }
    }

    private void checkingMemory()
    {
        // The last check time starts at 0, so the first maintenance round always logs memory.
        if (Calendar.getInstance().getTime().getTime()-m_dtLastMemoryChecking>MEMORY_CHECKING_TIME)
        {
            Runtime rt=Runtime.getRuntime();
            // Example: 200 MB total and 50 MB free gives (1-0.25)*100 = 75.0.
            writeToLogFile(null,4098,m_sSid,"Memory usage = %"+(1-(float)rt.freeMemory()/rt.totalMemory())*100+"("+Utilities.convertFileSize(rt.totalMemory()-rt.freeMemory())+","+Utilities.convertFileSize(rt.freeMemory())+")");
            m_dtLastMemoryChecking=Calendar.getInstance().getTime().getTime();
        }
    }
    public void removeBackupFiles()
    {
        // The default 30 days gives 30*24L*60*60*1000 = 2,592,000,000 ms. The 24L keeps the math
        // in long, because this exceeds the int range.
        int nDays=Utilities.getInt(getConfigFileValue("backup-days","30"),30);
        int nTotal=rmFiles(getRootPath()+'/'+BACKUPPATH,nDays*24L*60*60*1000);
        writeToLogFile(null,4098,m_sSid,"Totally remove the expired backup files = "+nTotal);

        //remove temporary files
        nDays=Utilities.getInt(getConfigFileValue("tempfiles-days","2"),2);
        // The temporary root comes from "temporaryroot", with a fixed domain's html path as the
        // default, and "/temp" is appended.
        nTotal=rmFiles(getConfigFileValue("temporaryroot",getHtmlPath("www.webcenternode.com"))+"/temp",nDays*24L*60*60*1000);
        writeToLogFile(null,4098,m_sSid,"Totally remove the expired temporary files = "+nTotal);

        // A missing key reads "3"; a non-numeric value becomes 0 and skips the second backup
        // cleanup.
        nDays=Utilities.getInt(getConfigFileValue("backup2-days","3"),0);
        if (nDays>0)
        {
            //remove the second backup files
            nTotal=rmFiles("/mnt/data-store/backup",nDays*24L*60*60*1000);
            writeToLogFile(null,4098,m_sSid,"Totally remove the expired backup2 files = "+nTotal);
        }

        // Reuses the day count just read from backup2-days.
        nTotal=rmFiles("/usr/local/tomcat50/logs",nDays*24L*60*60*1000);
        writeToLogFile(null,4098,m_sSid,"Totally remove the expired tomcat files = "+nTotal);
    }

    /**
     * Gathers the tree breadth-first into one list, then walks it backward so children are handled
     * before their parents. That lets directories emptied here be removed in the same pass. Only
     * deleted files are counted.
     */
    private int rmFiles(String strFilesDir,long nDaysInMMSeconds)
    {
        int nCount=0;
        File dir=new File(strFilesDir);
        List ltFiles=new ArrayList();
        ltFiles.add(dir);

        for (int i=0; i<ltFiles.size(); i++)
        {
            File file=(File)ltFiles.get(i);
            if (file.isDirectory())
            {
                File[] fs=file.listFiles();
                for (int n=0; n<fs.length; n++)
                    ltFiles.add(fs[n]);
            }
        }

        for (int i=ltFiles.size()-1; i>=0; i--)
        {
            File file=(File)ltFiles.get(i);
            if (file.isDirectory()==false)
            {
                // A file is deleted when it was last modified before now minus the given age.
                if (file.lastModified()<Calendar.getInstance().getTime().getTime()-nDaysInMMSeconds)
                {
                    file.delete();
                    nCount++;
                }
            }
            else    //if it is a empty directory, remove it
            {
                // Index 0 is the starting directory, which is kept even when empty.
                if (i>0)    //never remove the first one
                {
                    File[] fs=file.listFiles();
                    if (fs!=null && fs.length==0)
                        file.delete();
                }
            }
        }
        return nCount;
    }

    /**
     * Runs the command and prints its exit value and output as HTML paragraphs.
     */
    public void test1(PrintWriter out,String sCmd)
    {
        StringBuffer sbOutput=new StringBuffer();
        out.println("<p>Before Exec ="+sCmd);
        int nExitValue=Utilities.runShellCmd(sCmd,sbOutput);
        out.println("<p>Exit Value = "+nExitValue);
        out.println("<p>Output: \n"+sbOutput.toString());
    }

/**
 * Needs two arguments: it prints both, then prints what HttpConnection returns for the second.
 * Fewer than two arguments throws ArrayIndexOutOfBoundsException.
 */
public static void main(String[] args)
{
    System.out.println("args = "+args[0]+","+args[1]);
    HttpConnection httpClient=new HttpConnection(args[1]);
    String sContent=httpClient.getContent();
    System.out.println("sContent="+sContent);
}

}
