/*
 * Session-scoped bean that lets a member browse and manage files under a per-member storage root,
 * with a private work area (0) and a public one (127). getAll drives the listing: getTotalRecords
 * resolves folder navigation from request parameters and loads m_files, then getList sorts and
 * slices one page into the cache under "list". That cached page is what every index-based lookup
 * resolves against, so getAll must run before those lookups. runCommand and the download, unpack
 * and delete methods act on paths built from the cached current folder. The share flow needs
 * getShareInfo to cache a ShareAccessInfo before startDownload, signInDownload, unLockDownload or
 * downloadFileOrFolder can read it back through getLastInfo.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.Relationship;
import com.telvitra.weboffice.database.ShareAccess;
import com.telvitra.weboffice.database.Template;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.RelationshipInfo;
import com.telvitra.weboffice.model.ShareAccessInfo;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Holds its per-session state in m_hmCache (current folder, current page list, sort settings, row
 * total) and in the fields m_files and m_nWorkArea, so one instance serves one user's browsing.
 */
public class MemberFileBean extends FileUploadBean
{
    /**
     * One static formatter is used by both getFileAttribute methods; it renders
     * month/day/two-digit-year with a 24-hour time.
     */
    private static SimpleDateFormat m_dateFormatter = new SimpleDateFormat ("MM/dd/yy HH:mm:ss");
    /**
     * Deflate level for zip downloads; 1 is the lowest compressing level, which favours speed over
     * archive size.
     */
    private static final int COMPRESSION_LEVEL = 1;
    /**
     * Appears only in the comment written into each zip archive.
     */
    private static final String VERSION_NR="1.0";
    /**
     * Category subfolder name passed to every member path built here, including the share paths
     * rebuilt in downloadFileOrFolder and getShareInfo.
     */
    private static final String CATEGGORY_FOLDER = "file";
    /**
     * Cache key for the current folder relative to the work-area root: "/" at the root, "/a/b"
     * form deeper, or "" after going up from a first-level folder.
     */
    public static final String KEY_CURRENTDIR = MemberFileBean.class.getName()+"-currentdir";

    /**
     * Breadcrumb link prefix; getCurrentFolder appends a segment count, which getTotalRecords
     * reads back as the folderpos parameter.
     */
    private static String JSPACTION2 = "index.jsp?action=GoTo_FileStorage&folderpos=";
    /**
     * Full listing of the current folder, unsorted when loaded; getList sorts it in place and
     * copies one page from it, and getSummary totals it.
     */
    private File[] m_files;
    /**
     * Work-area selector: 127 means the public area (see isInPublicArea) and 0 the private one; it
     * is fed into every work-area path.
     */
    private byte m_nWorkArea=(byte)0;
    /**
     * Cache key whose stored value decides whether getCloseFlag returns "checked".
     */
    private static final String FLAG_AUTOCLOSE = "auto-close-modalwin";

    /**
     * Returns the instance kept in the session for this class, via getAnyObject in the base class.
     */
    public static MemberFileBean getObject(HttpSession session)
    {
        return (MemberFileBean)getAnyObject(session, MemberFileBean.class);
    }

    public MemberFileBean()
    {
        // Defaults to twenty rows per page.
        this(null, 20);
    }

    /**
     * Sets the page size and makes name-ascending the default sort that the base paging code falls
     * back to.
     */
    public MemberFileBean(HttpSession session, int nRowPerPage)
    {
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "name";
        DEFAULTSORTASC = "asc";
    }

    /**
     * Builds the page to display: switch work area if asked, resolve navigation and reload the
     * folder, record checkbox selections from the previous page, then compute the start row and
     * copy one sorted page.
     */
    public List getAll(HttpServletRequest request, String sJspFile, boolean bSelection)
    {
        // Switching area resets the current folder, so it has to happen before getTotalRecords
        // reads that folder.
        if ( request.getParameter("workarea")!=null)
            setWorkArea(request.getParameter("workarea"));
        getTotalRecords(request);
        int nPage = Utilities.getInt(request.getParameter("page"), -1);
        // Selections are read against the old cached "list", so this must run before the new page
        // replaces it.
        if ( bSelection)
            updateSelection(request);

        int nStartRow = getStartRow(request, nPage, sJspFile);
        String sSql = (String)m_hmCache.get("lastsql");
        // Sort field and direction are read from the cache after getStartRow, which runs first in
        // this method.
        String sSortField = (String)m_hmCache.get("sortfield");
        String sSortAsc = (String)m_hmCache.get("sortasc");

        List ltArray = getList(request, sSortField, sSortAsc, nStartRow, m_nMaxRowsPerPage);
        // The cached page is what getFilenameByIndex, getFileByIndex and getAllSelectedFiles index
        // into, so row numbers in links refer to this page only.
        m_hmCache.put("list", ltArray);
        return ltArray;
    }
    
    /**
     * Only "127" (any case) selects the public area; every other value, including garbage, selects
     * area 0. If the area is already the requested one, it returns early and the folder and page
     * are kept.
     */
    public void setWorkArea(String sWorkArea)
    {
        if ( "127".equalsIgnoreCase(sWorkArea) )
        {
            if ( isInPublicArea() ) return;
            m_nWorkArea = (byte)127;
        }
        else
        {
            if ( !isInPublicArea() ) return;
            m_nWorkArea = (byte)0;
        }

        // A real area switch always restarts at the root and drops the cached page number, since
        // the old folder may not exist in the other area.
        m_hmCache.put(KEY_CURRENTDIR, "/");
        m_hmCache.remove("pageno");
    }

    public boolean isInPublicArea()
    {
        return m_nWorkArea==(byte)127;
    }

    /**
     * Absolute root folder of the signed-in member's file category in the current work area; every
     * browsing path is this root plus the cached current folder.
     */
    public String getWorkAreaRoot()
    {
        MemberInfo mbInfo = getMemberInfo();		
        return getMemberFilePath(mbInfo.MemberID, m_nWorkArea, CATEGGORY_FOLDER);
    }

    /**
     * Builds an HTML breadcrumb for the current folder. For "/a/b" it gives a root link with
     * folderpos 0, then "/", a link for "a" with folderpos 1, then "/b" as plain text, so the
     * folder being shown is never a link.
     */
    public String getCurrentFolder()
    {
        String sRootName = getLabel("fs-root");
        String sCurrentDir = (String)m_hmCache.get(KEY_CURRENTDIR);
        // Both "/" and "" count as the root, so only the root label is returned.
        if ( sCurrentDir.length()<=1 ) return sRootName;

        StringBuffer sbFolderLinks = new StringBuffer();
        StringBuffer sbSingleLink = new StringBuffer();
        int nCount = 0;

        sbFolderLinks.append(Utilities.getRegularLink(sRootName, encodedUrl(JSPACTION2 + (nCount++)), 
        "Go to 'root' folder", "genmed"));
        StringTokenizer sToken = new StringTokenizer(sCurrentDir, "/");
        while ( sToken.hasMoreTokens())
        {
            sbFolderLinks.append ('/');
            String sFolderName = sToken.nextToken();
            sbSingleLink.append('/'+sFolderName);
            if ( sToken.hasMoreTokens() )
                sbFolderLinks.append(Utilities.getRegularLink(sFolderName, encodedUrl(JSPACTION2 + (nCount++)), 
                "Go to '" + sFolderName + "' folder", "genmed"));
            else
                sbFolderLinks.append(sFolderName);
        }

        return sbFolderLinks.toString();
    }

    public String getFileWebUrl(String sSiteName)
    {        
        String sUrl;
        if ( Utilities.isDomainName(sSiteName))
        {
            sUrl = "http://"+Utilities.getValue(sSiteName);
            if ( m_nWorkArea==(byte)127 )
            {
                sUrl += "/public/file";
                if ( Utilities.getValue(getCurrentDir()).length()>0 )
                    sUrl += "/"+getCurrentDir();
                return sUrl;
            }
        }
        else
        sUrl = "http://"+getDomainName();
        
        MemberInfo ownerInfo = getSiteOwnerInfo();        
        if ( Utilities.getValue(getCurrentDir()).length()==0 )
            return  sUrl+getMemberWebPath(ownerInfo.MemberID, m_nWorkArea, CATEGGORY_FOLDER);
        else
        return  sUrl+getMemberWebPath(ownerInfo.MemberID, m_nWorkArea, CATEGGORY_FOLDER) + "/"+getCurrentDir();
    }

    /**
     * Returns null at the root. Otherwise it returns an up-arrow link whose folderindex=0
     * parameter makes getTotalRecords trim the last segment of the current folder.
     */
    public String getUpFolder()
    {
        String sCurrentDir = (String)m_hmCache.get(KEY_CURRENTDIR);
        if ( sCurrentDir.length()<=1 ) return null;

        String sHref = encodedUrl("index.jsp?action=GoTo_FileStorage&folderindex=0");
        return Utilities.getRegularLink("<img src='/staticfile/admin/images/upfolder.gif' align=absMiddle border=0>", 
        sHref, getLabel("fs-goupper"), "genmed") + " ..";
    }

    /**
     * Drops the single leading slash, so "/docs/x" becomes "docs/x" and "/" becomes ""; a missing
     * key becomes "" through Utilities.getValue.
     */
    public String getCurrentDir()
    {
        String sCurrentDir = Utilities.getValue((String)m_hmCache.get(KEY_CURRENTDIR));
        if ( sCurrentDir.length()>0 && sCurrentDir.charAt(0)=='/' )
            return sCurrentDir.substring(1);
        return sCurrentDir;
    }

    /**
     * Resolves which folder to show and loads its entries into m_files. Only the GoTo_FileStorage
     * action moves the folder; any other request keeps the cached folder, defaulting to "/" on
     * first use.
     */
    private int getTotalRecords(HttpServletRequest request)
    {
        String sCurrentDir;
        if ( "GoTo_FileStorage".equalsIgnoreCase(request.getParameter("action")) )
        {
            sCurrentDir = (String)m_hmCache.get(KEY_CURRENTDIR);
            // A stopped upload re-lists the current folder without moving.
            if ( "Yes".equalsIgnoreCase(request.getParameter("stopupload")) )
            {
                // Do nothing
            }
            else
            {
                String sNextDir = sCurrentDir;
                int nFileIndex = Utilities.getInt(request.getParameter("fileindex"), -1);
                // fileindex opens a folder row of the cached page; getFilenameByIndex already
                // includes the current folder, so "/" is prefixed to make it absolute within the
                // work area.
                if ( nFileIndex>=0 )
                {
                    sNextDir = "/" + getFilenameByIndex(nFileIndex);
                }
                else
                {
                    int nFolderIndex = Utilities.getInt(request.getParameter("folderindex"), -1);
                    if ( nFolderIndex>=0 )
                    {
                        // folderindex goes up one level by cutting at the last slash: "/a/b"
                        // becomes "/a", and "/a" becomes "", which resolves to the root.
                        int nLastIndex = sNextDir.lastIndexOf('/');
                        if ( nLastIndex>=0 ) sNextDir = sNextDir.substring(0, nLastIndex);
                    }
                    else
                    {
                        int nFolderPos = Utilities.getInt(request.getParameter("folderpos"), -1);
                        if ( nFolderPos>=0 )
                        {
                            // folderpos keeps the first N segments, matching the breadcrumb
                            // counts: for "/a/b/c", folderpos 2 gives "/a/b" and folderpos 0 gives
                            // "".
                            if ( nFolderPos>0 )
                            {
                                if ( sNextDir.charAt(0)=='/' )
                                    sNextDir = sNextDir.substring(1);
                                String[] arFolder = sNextDir.split("\\/");
                                sNextDir="";
                                for ( int i=0; i<nFolderPos; i++)
                                    sNextDir = sNextDir + "/" + arFolder[i];
                            }
                            else
                                sNextDir="";
                        }
                        else
                            sNextDir = request.getParameter("folder");
                        // A folder or folderpos target containing a ".." segment is replaced by
                        // the current folder, so navigation stays put.
                        if ( hasParentSegment(sNextDir) ) sNextDir = sCurrentDir;
                    }
                }

                // The move is applied only if the target exists as a directory under the work-area
                // root; otherwise the old folder stays current.
                File file = new File(getWorkAreaRoot()+sNextDir);
                if ( file.isDirectory() ) sCurrentDir=sNextDir;
            }
        }		
        else
        {			
            sCurrentDir = (String)m_hmCache.get(KEY_CURRENTDIR);
            if ( sCurrentDir == null ) sCurrentDir = "/";
        }

        // When the folder changes, getSelectionMap is called with true before the new folder is
        // cached.
        if ( !sCurrentDir.equalsIgnoreCase((String)m_hmCache.get(KEY_CURRENTDIR)) )
        {
            getSelectionMap(true);
            m_hmCache.put(KEY_CURRENTDIR, sCurrentDir);
        }

        // Sort mode -1 skips sorting here, because getList sorts m_files for each page.
        m_files = getFiles(sCurrentDir, -1, 1);
        if ( m_files!=null )
        {
            // Stored as a string because the paging code reads "totalrows" from the cache.
            m_hmCache.put("totalrows", ""+m_files.length);
            return m_files.length;
        }
        return 0;
    }

    /**
     * Returns an empty string for every argument.
     */
    public String getWorkareaSelected(String sWorkArea)
    {
        return "";
    }

    /**
     * Counts and totals only regular files in the current folder; subfolders are listed but
     * excluded from both numbers.
     */
    public String getSummary()
    {
        if ( m_files==null || m_files.length==0 )
            return getLabel("fs-norecord");

        long totalSize = 0;
        long fileCount = 0;
        for( int i = 0; i < m_files.length; i++)
        {
            if ( m_files[i].isFile() )
            {
                totalSize += m_files[i].length();
                fileCount ++;
            }
        }

        String sSummary = getLabel("cm-total");
        sSummary += " <b>"+ fileCount + "</b> " + getLabel("cm-files")+" "+getLabel("cm-and");
        sSummary += " <b>"+convertFileSize(totalSize)+"</b>";
        return sSummary;
    }

    /**
     * Streams one file of the current folder, chosen either by page row index or by a name
     * relative to the current folder. The action parameter is passed through to the base
     * getFileContent.
     */
    public boolean getFileContent(HttpServletRequest request, HttpServletResponse response)
    {
        String sAction = request.getParameter("action");
        int nFileIndex = Utilities.getInt(request.getParameter("fileindex"), -1);
        String sFilePathName;
        if ( nFileIndex>=0 )
        {
            sFilePathName = getFilePathNameByIndex(nFileIndex);
            
        }
        else
        {
            String sFilename = request.getParameter("filename");            
            sFilePathName = getPathFileName(sFilename);
        }
        
        // The ".." check applies only to the name-based path; index-based paths come from the
        // cached listing.
        if ( nFileIndex<0 && hasParentSegment(request.getParameter("filename")) ) return false;
        return getFileContent(request, response, sAction, sFilePathName, null);
    }

    /**
     * Streams a zip of the given files to the response as an attachment. Entry names are the
     * absolute paths with the base folder prefix removed. Without a base folder, the current
     * folder under the work-area root is used.
     */
    public boolean getDownloadZipFile(List ltFiles, 
    HttpServletResponse response, String sDownloadFileName, String sCurDir)
    {
        String sCurrentDir= sCurDir;
        if ( sCurDir==null )
            sCurrentDir = getWorkAreaRoot()+(String)m_hmCache.get(KEY_CURRENTDIR);
        
        // Entry names are cut at this length. With base "/r/docs", the file "/r/docs/x/y.txt"
        // becomes entry "/x/y.txt", so subfolder structure is kept.
        int nFolderLen = sCurrentDir.length();
        // Clears anything already buffered so the zip bytes are the whole body.
        response.reset();
        response.resetBuffer();
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment;filename=\""+sDownloadFileName+"\"");

        try
        {
            OutputStream out =  response.getOutputStream();

            ZipOutputStream zipout = new ZipOutputStream(out);
            zipout.setComment("Created by jsp File Browser v. "+VERSION_NR);
            zipout.setLevel(COMPRESSION_LEVEL);
            for(int i=0; i<ltFiles.size(); i++ )
            {
                File file = (File)ltFiles.get(i);
                // Directories and unreadable files get no entry; folders appear in the archive
                // only through the paths of their files, so callers must pass expanded file lists.
                if ( file.canRead() && (!file.isDirectory()) )
                {
                    zipout.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(nFolderLen)));
                    BufferedInputStream fr = new BufferedInputStream(new FileInputStream(file));
                    byte[] buffer = new byte[65535];
                    // The zip stream must stay open across entries, so the copy that closes both
                    // streams cannot be used here.
                    copyStreamsWithoutClose(fr, zipout, buffer);
                    fr.close();
                    zipout.closeEntry();
                }
            }
            zipout.finish();
            out.flush();
            out.close();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Extracts an archive into its own folder. Names ending in .tar or .gz are handed as a shell
     * batch job to the manager. Every other file is read as a zip in Java. Each failure is logged
     * at level 2 with its error number.
     */
    public Result unpackFile (HttpServletRequest request)
    {
        int nFileIndex = Utilities.getInt(request.getParameter("fileindex"), -1);
        String sFilePathName;
        if ( nFileIndex>=0 )
        {
            sFilePathName = getFilePathNameByIndex(nFileIndex);
        }
        else
        {
            String sFilename = request.getParameter("filename");            
            sFilePathName = getPathFileName(sFilename);
        }
        
        Result ret = new Result();
        File file = new File(sFilePathName);
        String sParentRoot = file.getParent();
        try
        {
            // Checks run in order: existence and ".." in a given name, then write access to the
            // parent folder. Only after both pass is anything extracted.
            if ( !file.exists() || (nFileIndex<0 && hasParentSegment(request.getParameter("filename"))) ) ret.m_InfoObject = createError(1006, file.getName());
            else if ( !file.getParentFile().canWrite() )
                ret.m_InfoObject = createError(1007, file.getName());
            else if ( file.getName().toLowerCase().endsWith(".tar") || 
                              file.getName().toLowerCase().endsWith(".gz") )
            {
                // Splits at the last "/" into folder and file name; the name is shell-quoted
                // before it goes into the tar command.
                int nIndex = sFilePathName.lastIndexOf("/");  
                String sFolder = sFilePathName.substring (0,nIndex);
                String sFileName = sFilePathName.substring(nIndex+1);
                sFileName = Utilities.getShellQuote(sFileName);
                                
                String sCmd;
                if ( file.getName().toLowerCase().endsWith(".tar") )
                    sCmd = "tar -xf "+sFileName;
                else
                    sCmd = "tar -xzf "+sFileName;
                
                List ltBatch = new ArrayList();
                // One batch line runs unpack.sh with the folder and the whole tar command, each
                // quoted as a single argument.
                ltBatch.add("unpack.sh "+Utilities.getShellQuote(sFolder)+" "+Utilities.getShellQuote(sCmd));
                
                ret.m_bSuccess = m_Manager.doBatchJob(getDomainName(), ltBatch.toArray());
                if ( !ret.isSuccess() )
                    ret.m_InfoObject = new Errors(1009, 
                        DisplayMessage.getMessage(1009, null).replaceAll("%s", file.getName()));
            }
            else
            {
                ZipFile zf = new ZipFile(file);
                Enumeration entries = zf.entries();
                byte[] buffer = new byte[65535];

                while( entries.hasMoreElements())
                {
                    ZipEntry entry = (ZipEntry)entries.nextElement();
                    File n = new File(sParentRoot+File.separator+entry.getName());
                    // Each entry path is resolved canonically; any entry that would land outside
                    // the archive's folder is skipped.
                    if ( !n.getCanonicalPath().startsWith(new File(sParentRoot).getCanonicalPath()+File.separator) ) continue;
    
                    if (entry.isDirectory()) n.mkdirs();
                    else
                    {
                        // Parent folders are created first because a file entry may come before,
                        // or without, its directory entry.
                        n.getParentFile().mkdirs();
                        n.createNewFile();
                        // copyStreams closes both the entry stream and the output file after each
                        // entry.
                        copyStreams(zf.getInputStream(entry), new FileOutputStream(n), buffer);
                    }
                }
                zf.close();
                ret.m_UpdateInfo = file.getName();
                ret.m_bSuccess = true;    
            }            
        }
        catch(ZipException ex)
        {
            ret.m_InfoObject = new Errors(1008, 
            DisplayMessage.getMessage(1008, null).replaceAll("%s", file.getName()));
        }
        catch(IOException ex)
        {
            ret.m_InfoObject = new Errors(1009, 
            DisplayMessage.getMessage(1009, null).replaceAll("%s", file.getName()));
        }
        
        if ( !ret.isSuccess() )
        {
            // The cast relies on each failure branch above storing an Errors object.
            Errors errObj = (Errors)ret.getInfoObject();
            writeToLog(errObj.getErrorNo(), errObj.getError(), 2);
        }

        return ret;
    }

    /**
     * Deletes one file or folder, given by page row index or name, together with everything inside
     * it, and removes the database record of each item deleted.
     */
    public Result deleteFile(HttpServletRequest request)
    {
        int nFileIndex = Utilities.getInt(request.getParameter("fileindex"), -1);
        String sFilePathName;
        if ( nFileIndex>=0 )
        {
            sFilePathName = getFilePathNameByIndex(nFileIndex);
        }
        else
        {
            String sFilename = request.getParameter("filename");            
            sFilePathName = getPathFileName(sFilename);
        }
        
        Result ret = new Result();
        File file = new File(sFilePathName);
        try
        {
            if ( !file.exists() || (nFileIndex<0 && hasParentSegment(request.getParameter("filename"))) ) ret.m_InfoObject = createError(1006, file.getName());
            else if ( !file.getParentFile().canWrite() ) 
                ret.m_InfoObject = createError(1007, file.getName());
            else
            {
                // Breadth-first expansion: the list grows while it is walked, so each folder's
                // children are appended after the folder itself.
                List ltFiles = new ArrayList();
                ltFiles.add(file);
                for(int i=0; i<ltFiles.size(); i++ )
                {
                    File file1 = (File)ltFiles.get(i);
                    if ( file1.isDirectory() )
                    {
                        File[] fs = file1.listFiles();
                        for(int n=0; n<fs.length; n++)
                            ltFiles.add(fs[n]);
                    }
                }
                
                // Deleting in reverse removes children before their parents; File.delete fails on
                // a non-empty directory, so forward order would leave folders behind.
                for(int i=ltFiles.size()-1; i>=0; i--)
                {
                    File file1 = (File)ltFiles.get(i);
                    if ( file1.canWrite() && file1.delete() )
                        removeFileItem(file1);
                    else
                        System.out.println("Cannot delete "+file1.getAbsolutePath());
                }
                // The selection key uses getFileUnique, so a deleted folder is dropped by its
                // bracketed name.
                Map mapSelection = getSelectionMap(false);
                if ( mapSelection!=null ) mapSelection.remove(getFileUnique(file));
                ret.m_UpdateInfo = file.getName();
                ret.m_bSuccess = true;
            }
        }
        catch(Exception ex)
        {
            ret.m_InfoObject = new Errors(1006, 
            DisplayMessage.getMessage(1006, null).replaceAll("%s", file.getName()));
        }

        if ( !ret.isSuccess() )
        {
            Errors errObj = (Errors)ret.getInfoObject();
            writeToLog(errObj.getErrorNo(), errObj.getError(), 2);
        }

        return ret;
    }

    /**
     * Runs the form action named by getRealAction on the uploaded-form parameters in ret. An
     * earlier failure is returned unchanged. Each branch sets m_bSuccess and either an error in
     * m_InfoObject or a message in m_UpdateInfo.
     */
    public Result runCommand(Result ret, HttpServletRequest request, HttpServletResponse response)
    {
        if( !ret.isSuccess() ) return ret;
        
        String sAction = getRealAction(ret, request);
        Map hmParameter = (Map) ret.getInfoObject();
        // The "lastselection" field updates the selection map before any action; the DeleteFiles
        // branch clears that map.
        Map mapSelection = updateSelection((String)hmParameter.get("lastselection"));
        MemberInfo mbInfo = getMemberInfo();

        if ( sAction.startsWith("UploadFile") )
        {
            // An empty name yields the current folder path with a trailing slash, e.g.
            // root+"/docs/" becomes root+"/docs"; at the root, root+"/" becomes the bare root.
            String sLocalFolder = getPathFileName("");
            if ( sLocalFolder.endsWith("/") ) 
                sLocalFolder = sLocalFolder.substring(0, sLocalFolder.length()-1);
            
            // Saved files are recorded against work area 0 whichever area is being browsed;
            // success means at least one file was stored.
            List ltFileStorage = saveFiles(ret, mbInfo.MemberID, (byte)0, sLocalFolder);
            ret.m_bSuccess = ltFileStorage.size()>0;
            
            if ( !ret.isSuccess() )
                ret.m_InfoObject = createError(1013, CATEGGORY_FOLDER);
            else if ( ltFileStorage.size()>1 )
            {
                ret.m_UpdateInfo = getLabel("fs-fileupload");               
            }
            else
            {
                FileStorageInfo fsInfo = (FileStorageInfo)ltFileStorage.get(0);
                String sFilename = fsInfo.Filename;
                ret.m_UpdateInfo = getLabel("fs-thefile") +" '"+Utilities.convertFilename(sFilename, false)+"' "+getLabel("fs-uploadsuccess");               
            }
        }
        else if ( sAction.startsWith("CreateFolder") )
        {
            // The new folder name is checked for ".." first, then for an existing file or folder
            // of that name, and only then created with mkdirs.
            String sFolder = (String)hmParameter.get("filefolder");
            String sPathFileName = getPathFileName (sFolder);
            File file = new File(sPathFileName);
            if ( hasParentSegment(sFolder) )
            {
                ret.m_bSuccess = false;
                ret.m_InfoObject=createError(1011, sFolder);
            }
            else if ( file.exists() )
            {
                ret.m_bSuccess = false;
                ret.m_InfoObject=createError(1010, sFolder);         
            }
            else
            {
                ret.m_bSuccess = file.mkdirs();
                if ( !ret.isSuccess() )
                    ret.m_InfoObject=createError(1011, sFolder);  
                else
                    ret.m_UpdateInfo = getLabel("fs-thefile") +" '"+Utilities.convertFilename(sFolder, false)+"' "+getLabel("fs-created");
            }                
        }
        else if( sAction.startsWith("RenameFile") )
        {
            // Rename needs exactly one selected row; the new name is resolved against the current
            // folder.
            List ltFiles = getAllSelectedFiles((String)hmParameter.get("selections"), false);
            if ( ltFiles==null || ltFiles.size()!=1 )
            {
                ret.m_bSuccess = false;
                ret.m_InfoObject=createError(1050, null);
            }
            else
            {
                String sFolder = (String)hmParameter.get("filefolder");
                String sPathFileName = getPathFileName (sFolder);
                File file = new File(sPathFileName);
                if ( hasParentSegment(sFolder) )
                {
                    ret.m_bSuccess = false;
                    ret.m_InfoObject=createError(1052, sFolder);
                }
                else if ( file.exists() )
                {
                    ret.m_bSuccess = false;
                    ret.m_InfoObject=createError(1051, sFolder);   
                }
                else
                {
                    File oldFile = (File)ltFiles.get(0);
                    // The renameTo result decides success; the target must not already exist.
                    ret.m_bSuccess = oldFile.renameTo(file);
                    if ( !ret.isSuccess() )
                        ret.m_InfoObject=createError(1052, sFolder);
                    else if( !oldFile.isDirectory() )
                        ret.m_UpdateInfo = getLabel("fs-thefile")+" '"+Utilities.convertFilename(oldFile.getName(), false)+
                                                   "' "+getLabel("fs-renamed")+" '"+Utilities.convertFilename(sFolder, false)+"'.";
                    else 
                        ret.m_UpdateInfo = getLabel("fs-thefile")+" '"+Utilities.convertFilename(oldFile.getName(), false)+
                                                   "' "+getLabel("fs-renamed")+" '"+Utilities.convertFilename(sFolder, false)+"'.";
                }
            }
        }
        else if( sAction.startsWith("MoveFiles") )
        {
            // Moves the selected rows (not their contents separately) into a folder given absolute
            // to the work-area root or relative to the current folder.
            List ltFiles = getAllSelectedFiles((String)hmParameter.get("selections"), false);
            if ( ltFiles==null || ltFiles.size()==0 )
            {
                ret.m_bSuccess = false;
                ret.m_InfoObject=createError(1050, null);
            }
            else
            {
                String sFolder = (String)hmParameter.get("filefolder");
                // A target starting with "../" gives null and the error below.
                String sTargetFolder = getTagetFolder(sFolder);
                if( sTargetFolder==null )
                {
                    ret.m_bSuccess = false;
                    ret.m_InfoObject=createError(1053, sFolder);
                }
                else
                {
                    File targetFile = new File(sTargetFolder);
                    // A missing target folder is created first.
                    if ( !targetFile.exists() )
                        targetFile.mkdirs();

                    for(int i=ltFiles.size()-1; i>=0; i--)
                    {
                        File file = (File)ltFiles.get(i);
                        // Each file keeps its own name inside the target folder.
                        file.renameTo(new File(sTargetFolder+'/'+ file.getName()));
                    }
                    ret.m_UpdateInfo = getLabel("fs-filemove");
                }
            }
        }
        else if ( sAction.startsWith("DownloadZip") )
        {
            // Folders are expanded into their contents so getDownloadZipFile receives the files it
            // needs.
            List ltFiles = getAllSelectedFiles((String)hmParameter.get("selections"), true);            
            if ( ltFiles==null )
            {
                ret.m_bSuccess = false;
                ret.m_InfoObject=createError(1014, null);
            }
            else
            {
                ret.m_bSuccess = getDownloadZipFile(ltFiles, response, "download.zip", null);
                if ( !ret.isSuccess() )
                    ret.m_InfoObject=createError(1014, null);
            }
        }
        else if ( sAction.startsWith("DeleteFiles"))
        {
            // Selected folders are expanded so their contents can be deleted before them.
            List ltFiles = getAllSelectedFiles((String)hmParameter.get("selections"), true);
            if ( ltFiles==null )
            {
                ret.m_bSuccess = false;
                ret.m_InfoObject=createError(1014, null);
            }
            else
            {
                // Expanded children sit after their folders in the list, so walking it backwards
                // empties each folder before deleting it.
                for(int i=ltFiles.size()-1; i>=0; i--)
                {
                    File file = (File)ltFiles.get(i);
                    if ( file.canWrite() && file.delete() )
                        removeFileItem(file);
                    else
                        System.out.println(getLabel("fs-cannotdel")+ file.getAbsolutePath());
                }
                mapSelection.clear();
                ret.m_UpdateInfo = getLabel("fs-deletesuccess");
            }
        }

        return ret;
    }

    /**
     * Routes by action prefix; any action that is neither DownloadFile nor DownloadFolder is
     * treated as a share download.
     */
    public Result doDownloadProcess(String sAction, HttpServletRequest request, HttpServletResponse response)
    {
        if ( sAction.startsWith("DownloadFile") )
            return downloadFile(request, response);
        else if ( sAction.startsWith("DownloadFolder") )
            return downloadFolder(request, response);
        else
            return downloadFileOrFolder(request, response);
    }

    /**
     * Sends one file as a download. With an index and type 9, it is a row of the current page.
     * With any other type, the index is used as a FileStorage record ID, and the saved name comes
     * from that record's path. Without an index, a name relative to the current folder is used.
     */
    public Result downloadFile(HttpServletRequest request, HttpServletResponse response)
    {
        Result ret = new Result();
        
        int nFileIndex = Utilities.getInt(request.getParameter("fileindex"), -1);
        String sSaveFileName = null;
        String sFilePathName = null;

        if ( nFileIndex>=0 )
        {
            byte nType = Utilities.getByte(request.getParameter("type"), (byte)9);
            if ( nType == 9 ) sFilePathName = getFilePathNameByIndex(nFileIndex);
            else
            {
                FileStorage db = new FileStorage();
                sFilePathName = db.getFilePathName(getDomainName(), nFileIndex, getFileStoragePath() );
                sSaveFileName = FileStorage.getLocalFilename(sFilePathName);
            }
        }
        else
        {
            String sFilename = request.getParameter("filename");
            sFilePathName = getPathFileName(sFilename);
        }

        // A ".." segment in the filename parameter rejects the request before any content is sent.
        if ( nFileIndex<0 && hasParentSegment(request.getParameter("filename")) )
        {
            ret.m_bSuccess = false;
            ret.m_InfoObject=createError(1014, null);
            return ret;
        }
        ret.m_bSuccess = getFileContent(request, response, "Download", sFilePathName, sSaveFileName);
        if ( !ret.isSuccess() )
            ret.m_InfoObject=createError(1014, null);
        return ret;
    }

    /**
     * Zips the rows named in the "selections" parameter, with folders expanded, under the current
     * folder.
     */
    public Result downloadFolder(HttpServletRequest request, HttpServletResponse response)
    {
        Result ret = new Result();
        List ltFiles = getAllSelectedFiles(request.getParameter("selections"), true);

        if ( ltFiles==null )
        {
            ret.m_bSuccess = false;
            ret.m_InfoObject=createError(1014, null);
        }
        else {

            String sFilename;
            int nFileIndex = Utilities.getInt(request.getParameter("fileindex"), -1);
            if ( nFileIndex>=0 )
            {
                // The archive is named after the row's last path segment, so "docs/reports"
                // downloads as "reports.zip".
                sFilename = getFilenameByIndex(nFileIndex);
                int nIndex = sFilename.lastIndexOf("/");
                sFilename = sFilename.substring(nIndex+1)+".zip";

            }
            else
                sFilename = request.getParameter("filename");

            ret.m_bSuccess = getDownloadZipFile(ltFiles, response, sFilename, null);
            if ( !ret.isSuccess() )
                ret.m_InfoObject=createError(1014, null);
        }
        return ret;
    }

    /**
     * Serves a shared file or folder by share ID. The ShareAccessInfo cached by getShareInfo is
     * used when its ID matches. Otherwise the record is loaded and must have AccessMode 127 and an
     * unexpired date. This lets shares that passed sign-in or an unlock code in this session be
     * downloaded.
     */
    public Result downloadFileOrFolder(HttpServletRequest request, HttpServletResponse response)
    {
        Result ret = new Result();
        int nShareId = Utilities.getInt(request.getParameter("shareid"), 0);
        
        if ( nShareId==0 )
        {
            ret.m_bSuccess = false;
            ret.m_InfoObject=getLabel("fs-nofile");
            return ret;
        }

        ShareAccessInfo info = (ShareAccessInfo)getLastInfo();
        if ( info==null || info.ShareID!=nShareId )
        {
            ShareAccess db = new ShareAccess();
            info = db.getItem(getDomainName(), nShareId);
            // Dates are compared as strings, so the current time and ExpireDate must share one
            // sortable date-time layout.
            if ( info==null || info.AccessMode!=127 || Utilities.getTodayDateTime().compareTo(info.ExpireDate)>0 )
            {
                ret.m_bSuccess = false;
                ret.m_InfoObject=getLabel("fs-notvalid");
                return ret;
            }
        }

        // Public shares (mode 127) resolve under the owner's 127 area, all others under area 0;
        // Data is the path relative to that category folder.
        String sFilePathName = getFileStoragePath() + "/" + FileStorage.getSubFolder(getDomainName(), 
        info.MemberID, (byte)((info.AccessMode==127) ? 127 : 0), CATEGGORY_FOLDER) + "/" + info.Data;                        
        File file = new File(sFilePathName);
        if ( !file.exists() )
        {
            ret.m_bSuccess = false;
            ret.m_InfoObject=getLabel("fs-filefolder")+" '"+info.Data+"' "+getLabel("fs-notexist");
            return ret;
        }
        
        // A shared folder is expanded breadth-first and zipped.
        if ( file.isDirectory() )
        {
            List ltFiles = new ArrayList();
            ltFiles.add(file);
            for(int i=0; i<ltFiles.size(); i++ )
            {
                File file1 = (File)ltFiles.get(i);
                if ( file1.isDirectory() )
                {
                    File[] fs = file1.listFiles();
                    for(int n=0; n<fs.length; n++) ltFiles.add(fs[n]);
                }
            }
            
            // The base passed to the zip is the shared folder's parent, so entry names start with
            // the folder's own name, e.g. "/docs/a.txt".
            int nIndex = sFilePathName.lastIndexOf("/");
            ret.m_bSuccess = getDownloadZipFile(ltFiles, response, sFilePathName.substring(nIndex+1)+".zip", 
                            sFilePathName.substring(0,nIndex));    
            if ( !ret.isSuccess() )
                ret.m_InfoObject=createError(1014, null);
        }
        else
        {
            ret.m_bSuccess = getFileContent(request, response, "Download", sFilePathName, null);
            if ( !ret.isSuccess() )
                ret.m_InfoObject=createError(1014, null);
        }
        return ret;
    }

    /**
     * Creates a share record for a row of the current page and e-mails a per-recipient download
     * link to typed addresses and to selected related members. It then replaces m_UpdateInfo with
     * the rendered status message page.
     */
    public Result emailShareFile(HttpServletRequest request)
    {
        Result ret = new Result();

        MemberInfo mbInfo = getMemberInfo();
        ShareAccessInfo scInfo = ShareAccessInfo.getInstance(true);
        int nIndex = Utilities.getInt(request.getParameter("index"), 0);
        File file = getFileByIndex(nIndex);

        // Access mode defaults to 2; the public area always forces 127. Mode 64 needs an unlock
        // code, and a blank one is replaced by a generated eight-character ID.
        scInfo.AccessMode = Utilities.getByte(request.getParameter("accessmode"), (byte)2);
        if ( isInPublicArea() ) scInfo.AccessMode = (byte)127;
        else if( scInfo.AccessMode == 64 )
        {
            scInfo.UnlockCode = Utilities.getValue(request.getParameter("unlockcode"));
            if ( scInfo.UnlockCode.trim().length()==0 )
                scInfo.UnlockCode = Encrypt.getUniqueId("file-sharing", 8);
        }
        
        scInfo.Type = Utilities.getByte(request.getParameter("type"), (byte)7);
        scInfo.MemberID = mbInfo.MemberID;
        // Data is the item path relative to the category folder, e.g. "docs/a.txt", matching how
        // downloadFileOrFolder rebuilds the path.
        scInfo.Data = getCurrentDir();
        if ( scInfo.Data.length()>0 ) scInfo.Data += "/";
        scInfo.Data += file.getName();
        // The chosen date is stored as the end of that day.
        scInfo.ExpireDate = request.getParameter("expireddate") + " 23:59:59";

        ShareAccess db = new ShareAccess();

        ShareAccessInfo newInfo = db.setItem (getDomainName(), scInfo, true);
        ret.m_bSuccess = newInfo!=null;
        if ( !ret.isSuccess() )
        {
            // On a failed save the database error number and text become the status and message,
            // and are logged.
            ret.m_nStatus = db.getLastErrorNo();
            ret.m_UpdateInfo = db.getLastError();
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        else
        {
            ret.m_nStatus = 0;

            // Send Email
            ConfigInfo cfInfo = getConfigInfoByMemberId(mbInfo.MemberID);
            String sUrl = getSiteUrl(cfInfo);
            String sTitle = "pt="+getLabel("fs-dsharefile");
            if ( file.isDirectory() ) sTitle="pt="+getLabel("fs-dsharefolder");
            // Without an HTTPS URL, the link carries the domain and site name as parameters.
            if ( getHttpsUrl()==null ) 
                sTitle+= "&domainname="+getDomainName()+"&sitename="+cfInfo.SiteName;
            // The URI ends with "email=", so each recipient's address is appended to form their
            // own link.
            String sUri = "index.jsp?action=Load_ShareFile&"+sTitle+"&mid="+mbInfo.MemberID+
            "&accessby="+scInfo.AccessMode+"&shareid="+newInfo.ShareID+"&email=";

            EmailQueue eq = m_Manager.getEmailQueue();
            EmailQueue.EmailPackage ep = eq.newEmailPackage();
            ep.m_sFrom = mbInfo.getFullName()+"<"+mbInfo.EMail+">";
            ep.m_sSubject = Utilities.getValue(request.getParameter("subject"));
            ep.m_sType = request.getParameter("format");

            Map mpVariable = new HashMap();
            mpVariable.put("[$userinput$]", Utilities.getValue(request.getParameter("content")).replaceAll("\n", "<br>"));
            mpVariable.put("[$name$]", "");
            mpVariable.put("[$owner$]", mbInfo.FirstName);
            String sDescription="";
            if( scInfo.AccessMode == 1 || 
                   scInfo.AccessMode == 2 )
                sDescription = getLabel("fs-signinfirst");
            else if ( scInfo.AccessMode == 64 )
                sDescription = getLabel("fs-enterunlock");
            mpVariable.put("[$description$]", sDescription);

            StringBuffer sbEmail = new StringBuffer();
            String sEmails = Utilities.getValue(request.getParameter("emails"));
            int nCount=0;
            if ( sEmails.trim().length()>0 )
            {
                // Addresses are split on commas with surrounding whitespace ignored.
                String[] arEmail = sEmails.split("\\s*,\\s*");

                for(int i=0; i<arEmail.length; i++)
                {
                    ep.m_ltTo.clear();
                    ep.m_ltTo.add(arEmail[i]);
                    if ( sbEmail.length()>0 ) sbEmail.append(", ");
                    sbEmail.append(arEmail[i]);

                    // just need to sent to myself once
                    if ( nCount==0 && "1".equalsIgnoreCase(request.getParameter("sendmyself")) )
                    {
                        ep.m_ltCC.add(mbInfo.EMail);
                        if ( sbEmail.length()>0 ) sbEmail.append(", ");
                        sbEmail.append(mbInfo.EMail);
                    }

                    // The visible link text is the site URL plus "/download-sharefile"; the href
                    // is the encoded share URI for this recipient.
                    String sDownloadLink = Utilities.getRegularLink (sUrl+"/download-sharefile", 
                                    sUrl+encodedUrl(sUri+arEmail[i]), getLabel("fs-clickdownload"), null, null);
                    mpVariable.put("[$filesharelink$]", sDownloadLink);
                    // The template is rendered again for each recipient because the link variable
                    // changes each time.
                    ep.m_sContent = Template.getContent(getDomainName(), "ShareFile", mpVariable);
                    m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
                    nCount++;
                }
            }

            String sMemberIds = Utilities.getValue(request.getParameter("memberids"));
            if ( sMemberIds.length()>0)
            {
                // Each member ID must parse as an integer; Relationship supplies that member's
                // e-mail address.
                String[] arMemberId = sMemberIds.split(",");

                for(int i=0; i<arMemberId.length; i++)
                {
                    RelationshipInfo info = Relationship.getInfo(getDomainName(), mbInfo.MemberID, Integer.parseInt(arMemberId[i]));

                    ep.m_ltTo.clear();
                    ep.m_ltTo.add(info.m_EMail);
                    if ( sbEmail.length()>0 ) sbEmail.append(", ");
                    sbEmail.append(info.m_EMail);

                    // nCount carries over from the address loop, so the self-copy is only added
                    // here if no typed addresses were sent.
                    if ( nCount==0 && "1".equalsIgnoreCase(request.getParameter("sendmyself")) )
                    {
                        ep.m_ltCC.clear();
                        ep.m_ltCC.add(mbInfo.EMail);
                        if ( sbEmail.length()>0 ) sbEmail.append(", ");
                        sbEmail.append(mbInfo.EMail);
                    }

                    String sDownloadLink = Utilities.getRegularLink (sUrl+"/download-sharefile", 
                            sUrl+encodedUrl(sUri+info.m_EMail), getLabel("fs-clickdownload"), null, null);
                    mpVariable.put("[$filesharelink$]", sDownloadLink);
                    ep.m_sContent = Template.getContent(getDomainName(), "ShareFile", mpVariable);
                    m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);

                    if ( sEmails.length()>0 ) sEmails+=",";
                    sEmails+=info.m_EMail;
                    nCount++;
                }
            }

            writeInfoToLog(getLabel("fs-emailsend")+" " + sbEmail.toString(), 4097);
            ret.m_UpdateInfo = getLabel("fs-sendsuccess") + " " + sbEmail.toString();
        }

        // The status number and message text are passed to a local message page, and its rendered
        // content becomes the returned message.
        String sRelativeUrl = "/web/ser/ajax/message.jsp?action=getMessage&errorno="+ret.m_nStatus+"&message="+ret.m_UpdateInfo;
        ret.m_UpdateInfo = getLocalContent(request, sRelativeUrl);

        return ret;
    }

    /**
     * Validates a share by ID. The record goes into m_UpdateInfo even when expired so the caller
     * can show it; the item must still exist on disk. Only a share that passes every check is
     * cached with setLastInfo for the later download steps.
     */
    public Result getShareInfo(HttpServletRequest request)
    {
        Result ret = new Result();

        int nShareId = Utilities.getInt(request.getParameter("shareid"), 0);
        if ( nShareId==0 )
        {
            ret.m_bSuccess = false;
            ret.m_InfoObject=getLabel("fs-notvalid");
            return ret;
        }

        ShareAccess db = new ShareAccess();
        ShareAccessInfo info = db.getItem(getDomainName(), nShareId);
        if( info==null )
        {
            ret.m_bSuccess = false;
            ret.m_InfoObject=getLabel("fs-shareexpired");
            return ret;
        }

        ret.m_UpdateInfo = info;
        // String comparison of the current date-time with ExpireDate; a later current value means
        // expired.
        if ( Utilities.getTodayDateTime().compareTo(info.ExpireDate)>0 )
        {
            ret.m_InfoObject=getLabel("fs-shareexpired")+getLabel("fs-in")+" " +
            info.ExpireDate.substring(0,10);
            ret.m_bSuccess = false;
        }
        else
        {
            ret.m_InfoObject=getLabel("fs-sharesuccess");
            ret.m_bSuccess = true;
        }
                
        String sFilePathName = getFileStoragePath() + "/" + FileStorage.getSubFolder(getDomainName(), 
        info.MemberID, (byte)((info.AccessMode==127) ? 127 : 0), CATEGGORY_FOLDER) + "/" + info.Data;                        
        File file = new File(sFilePathName);
        if ( !file.exists() )
        {
            ret.m_bSuccess = false;
            // A missing file overrides any earlier message, including the expired one.
            ret.m_InfoObject="'"+info.Data+"' " + getLabel("fs-beenremoved");
            return ret;
        }

        if ( !ret.isSuccess() ) return ret;
        setLastInfo(info);
        return ret;
    }

    /**
     * Needs a ShareAccessInfo cached by getShareInfo. Returns "1<!--!>message<!--!>url", where the
     * URL starts the share download with accessby=127.
     */
    public Result startDownload(HttpServletRequest request)
    {
        Result ret = new Result();
        ShareAccessInfo info = (ShareAccessInfo)getLastInfo();

        ret.m_nStatus = 0;
        ret.m_bSuccess = true;

        String sMessage = getLabel("fs-downlodstart");
        String sRelativeUrl = "/web/ser/ajax/message.jsp?action=getMessage&errorno="+ret.m_nStatus+"&message="+sMessage;
        sMessage = getLocalContent(request, sRelativeUrl);
        ret.m_UpdateInfo = "1<!--!>"+sMessage+"<!--!>"+encodedUrl("index.jsp?action=DownloadShare_FileStorage&accessby=127"+
        "&shareid="+info.ShareID);
        return ret;
    }

    /**
     * Signs the visitor in for a share that needs an account. Wrong credentials give status 1000.
     * For mode 2, the user must also be a member of the site, otherwise status 1001. The reply is
     * "1<!--!>message<!--!>url" on success or "0<!--!>message" on failure.
     */
    public Result signInDownload(HttpServletRequest request)
    {
        Result ret = new Result();
        ShareAccessInfo info = (ShareAccessInfo)getLastInfo();

        String sEmail = request.getParameter("email");
        if ( sEmail!=null ) sEmail = sEmail.trim();
        String sPassword = request.getParameter("password");
        if ( sPassword!=null ) sPassword = sPassword.trim();

        Member mb = new Member();
        MemberInfo userInfo = mb.login(getDomainName(), sEmail, sPassword);
        ret.m_bSuccess = userInfo!=null;
        ret.m_nStatus = 0;
        String sMessage = getLabel("fs-successsignin");
        if ( !ret.isSuccess() )
        {
            sMessage = getLabel("fs-incorrectpwd");
            ret.m_nStatus = 1000;
        }
        else if ( info.AccessMode == 2 && !isMemberOfSite(userInfo.MemberID) )
        {
            ret.m_bSuccess = false;
            ret.m_nStatus = 1001;
            sMessage = getLabel("fs-notmember");
        }
        
        String sRelativeUrl = "/web/ser/ajax/message.jsp?action=getMessage&errorno="+ret.m_nStatus+"&message="+sMessage;
        sMessage = getLocalContent(request, sRelativeUrl);

        if( ret.isSuccess() )
            ret.m_UpdateInfo = "1<!--!>"+sMessage+"<!--!>"+encodedUrl("index.jsp?action=DownloadShare_FileStorage&accessby=127"+
        "&shareid="+info.ShareID);
        else ret.m_UpdateInfo = "0<!--!>" + sMessage;
        
        return ret;
    }

    public Result unLockDownload(HttpServletRequest request)
    {
        Result ret = new Result();
        ShareAccessInfo info = (ShareAccessInfo)getLastInfo();
        // Exact, case-sensitive match with the cached share's code; a missing parameter fails.
        ret.m_bSuccess = info.UnlockCode.equals(request.getParameter("unlockcode"));
        String sMessage;
        if ( ret.isSuccess() )
        {
            sMessage = getLabel("fs-unlockcorrect");
        }
        else
        {
            sMessage = getLabel("fs-unlockwrong");
        }

        String sRelativeUrl = "/web/ser/ajax/message.jsp?action=getMessage&errorno="+ret.m_nStatus+"&message="+sMessage;
        sMessage = getLocalContent(request, sRelativeUrl);

        if( ret.isSuccess() )
            ret.m_UpdateInfo = "1<!--!>"+sMessage+"<!--!>"+encodedUrl("index.jsp?action=DownloadShare_FileStorage&accessby=127"+
        "&shareid="+info.ShareID);
        else ret.m_UpdateInfo = "0<!--!>" + sMessage;

        return ret;
    }

    /**
     * Reports "1" if an upload target name already exists, else "0". Without subdir the name is
     * resolved in the current folder; with subdir it is resolved in that subfolder of the site
     * owner's area 0.
     */
    public String checkFileExist(HttpServletRequest request)
    {
        remvoeProcessStatus();
        
        String sFilename = request.getParameter("filename");
        String sSubDir = request.getParameter("subdir");
        String sFilePathName;
        
        String userAgent = request.getHeader("User-Agent");
        if ( sSubDir==null )
        {
            // For these user agents the name is re-read from ISO-8859-1 bytes as UTF-8 before
            // filename conversion.
            if ( userAgent.contains("MSIE") || userAgent.contains("Opera")
                        || userAgent.contains("Chrome") || userAgent.contains("Safari") )
            sFilePathName =  getPathFileName(Utilities.convertFilename(
                        Utilities.convertCharset(sFilename, "iso-8859-1", "UTF-8"), true));
            else
                sFilePathName =  getPathFileName(Utilities.convertFilename(sFilename, true));
        }
        else
        {
            MemberInfo ownerInfo = getSiteOwnerInfo();
                    
            if ( userAgent.contains("MSIE") || userAgent.contains("Opera")
                        || userAgent.contains("Chrome") || userAgent.contains("Safari") )
            sFilePathName = getMemberFilePath(ownerInfo.MemberID, (byte)0, sSubDir)+"/"+
                        Utilities.convertFilename(Utilities.convertCharset(sFilename, "iso-8859-1", "UTF-8"), true);
            else
                sFilePathName = getMemberFilePath(ownerInfo.MemberID, (byte)0, sSubDir)+"/"+
                        Utilities.convertFilename(sFilename, true);
        }
        
        File file = new File(sFilePathName);
        if ( file.exists() ) return "1";
        return "0";
    }

    /**
     * Turns a comma list of selection items into File objects from the cached page. Each item
     * drops a six-character prefix and the rest must parse as a row index. Out-of-range or
     * unparsable items are skipped. Null means nothing usable.
     */
    private List getAllSelectedFiles(String sSelections, boolean bIncDirs)
    {
        if ( sSelections==null || sSelections.length()==0 ) return null;

        List ltCurrentFile = (List)m_hmCache.get("list");
        String[] arSelected = sSelections.split(",");
        List ltFiles = new ArrayList();
        for(int i=0; i<arSelected.length; i++)
        {
            int nIndex = Utilities.getInt(arSelected[i].substring(6), -1);
            if( nIndex>=0 && nIndex<ltCurrentFile.size() )
                ltFiles.add(ltCurrentFile.get(nIndex));
        }

        if( ltFiles.size()==0 ) return null;
        // When folders are included, the list is expanded breadth-first, so each folder's contents
        // follow it, which the reverse-order deletions rely on.
        if ( bIncDirs )
        {
            for(int i=0; i<ltFiles.size(); i++ )
            {
                File file = (File)ltFiles.get(i);
                if ( file.isDirectory() )
                {
                    File[] fs = file.listFiles();
                    for(int n=0; n<fs.length; n++)
                        ltFiles.add(fs[n]);
                }
            }
        }

        return ltFiles;
    }

    /**
     * Maps a move target to an absolute path: "/x" is taken from the work-area root, and "x" from
     * the current folder. Backslashes are normalised first, and a trailing slash is removed. A
     * leading "../" yields null.
     */
    private String getTagetFolder(String sFolder)
    {
        String sCurrentFolder = (String)m_hmCache.get(KEY_CURRENTDIR);
        String sWorkAreaRoot = getWorkAreaRoot();
        sFolder = Utilities.replaceContent(sFolder, "\\", "/");
        String sFilePathName=null;
        
        if ( sFolder.startsWith("/") )
            sFilePathName = sWorkAreaRoot+sFolder;
        else if( !sFolder.startsWith("../"))
            sFilePathName = sWorkAreaRoot+sCurrentFolder+'/'+sFolder;

        if ( sFilePathName!=null && sFilePathName.endsWith("/"))
            sFilePathName = sFilePathName.substring(0, sFilePathName.length()-1);

        return sFilePathName;
    }

    // Sort modes: 1 name, 2 size, 3 last modified, 4 extension
    static class FileComp implements Comparator
    {
        /**
         * One of the sort modes listed above; any other value makes compare return 1.
         */
        int mode;
        /**
         * 1 for ascending, -1 for descending; it multiplies each comparison result.
         */
        int sign;

        FileComp()
        {
            mode = 1;
            sign = 1;
        }

        FileComp(int mode, int sign)
        {
            this.mode = mode;
            this.sign = sign;
        }

        /**
         * Folders always sort before files, whatever the sign. Within each group, names compare
         * case-insensitively by full absolute path.
         */
        public int compare(Object o1, Object o2)
        {
            File f1 = (File)o1;
            File f2 = (File)o2;

            if ( f1.isDirectory() )
            {
                if ( f2.isDirectory() )
                {
                    switch (mode)
                    {
                        // Folders have no extension ordering, so mode 4 sorts them by name like
                        // mode 1.
                        case 1 :
                        case 4 :
                            return sign * f1.getAbsolutePath().toUpperCase().compareTo(f2.getAbsolutePath().toUpperCase());
                        case 2 :
                            return sign * (new Long(f1.length()).compareTo(new Long(f2.length())));
                        case 3 :
                            return sign * (new Long(f1.lastModified()).compareTo(new Long(f2.lastModified())));
                        default:
                            return 1;
                    }
                }
                else
                    return -1;
            }
            else
            {
                if ( f2.isDirectory() )
                    return 1;
                else
                {
                    switch (mode)
                    {
                        case 1 :
                            return sign * f1.getAbsolutePath().toUpperCase().compareTo(f2.getAbsolutePath().toUpperCase());
                        case 2 :
                            return sign * (new Long(f1.length()).compareTo(new Long(f2.length())));
                        case 3 :
                            return sign * (new Long(f1.lastModified()).compareTo(new Long(f2.lastModified())));
                        // Sorts by the upper-cased text from the last dot, e.g. "b.doc" (".DOC")
                        // before "a.TXT" (".TXT"). Files without a dot come first when ascending.
                        case 4 :
                            int tempIndexf1 = f1.getAbsolutePath().lastIndexOf('.');
                            int tempIndexf2 = f2.getAbsolutePath().lastIndexOf('.');
                            if ( tempIndexf1==-1 && tempIndexf2==-1 )
                                return sign * f1.getAbsolutePath().toUpperCase().compareTo(f2.getAbsolutePath().toUpperCase());
                            else if ( tempIndexf1==-1 )
                                return -sign;
                            else if ( tempIndexf2==-1 )
                                return sign;
                            else
                            {
                                String tempEndf1 = f1.getAbsolutePath().toUpperCase().substring(tempIndexf1);
                                String tempEndf2 = f2.getAbsolutePath().toUpperCase().substring(tempIndexf2);
                                return sign * tempEndf1.compareTo(tempEndf2);
                            }
                        default:
                            return 1;
                    }
                }
            }
        }
    }
    
    /**
     * Maps the sort field to a FileComp mode, with any unrecognised field meaning extension. Any
     * direction other than "asc" sorts descending. It sorts all of m_files in place and copies at
     * most nRowsPerPage entries from nStartRow.
     */
    private List getList(HttpServletRequest request, String sSortField, String sAsc, int nStartRow, int nRowsPerPage)
    {
        int nAsc = 1;
        int nSortMode;
        
        if ( "name".equalsIgnoreCase(sSortField) ) 
            nSortMode = 1;
        else if( "size".equalsIgnoreCase(sSortField) )
            nSortMode = 2;
        else if( "Modified Date".equalsIgnoreCase(sSortField) )
            nSortMode = 3;
        else 
            nSortMode = 4;
        
        if ( !"asc".equalsIgnoreCase(sAsc) ) nAsc = -1;

        List ltArray = new ArrayList();

        if ( m_files != null && m_files.length>0 )
        {
            Arrays.sort(m_files , new FileComp(nSortMode, nAsc));
            for ( int i = nStartRow; ltArray.size() < nRowsPerPage && i < m_files.length; i++ )
                ltArray.add(m_files[i]);
        }
        return ltArray;
    }

    /**
     * Syncs the selection map with the checkboxes of the cached page: a "check_" parameter marks
     * the item, its absence unmarks it. Items on other pages keep their state.
     */
    private Map updateSelection(HttpServletRequest request)
    {
        List ltArray = (List)m_hmCache.get("list");
        Map mapSelection = getSelectionMap(false);

        if ( ltArray==null || mapSelection==null ) return mapSelection;

        for( int i=0; i<ltArray.size(); i++ )
        {
            File file = (File)ltArray.get(i);
            String sCheckName = getFileUnique(file);
            if ( request.getParameter("check_"+sCheckName)!=null )
                mapSelection.put(sCheckName, "1");
            else
                mapSelection.remove(sCheckName);
        }

        return mapSelection;
    }

    /**
     * Same sync from one string; an item counts as checked if "check_" plus its key occurs
     * anywhere in the string.
     */
    public Map updateSelection(String sSelection)
    {
        List ltArray = (List)m_hmCache.get("list");
        Map mapSelection = getSelectionMap(false);

        if ( sSelection!=null && sSelection.length()>0 && ltArray!=null && mapSelection!=null )
        {
            for( int i=0; i<ltArray.size(); i++ )
            {
                File file = (File)ltArray.get(i);
                String sCheckName = getFileUnique(file);
                if ( sSelection.indexOf("check_"+sCheckName)!=-1 )
                    mapSelection.put(sCheckName, "1");
                else
                    mapSelection.remove(sCheckName);
            }
        }

        return mapSelection;
    }

    /**
     * Relies on getSelectionMap(false) returning a map.
     */
    public int getTotalSelection()
    {
        Map mapSelection = getSelectionMap(false);

        return mapSelection.size();
    }


    /**
     * Rebuilds File objects from selection keys, removing the brackets that getFileUnique puts
     * around folder names. Each key is resolved against the current folder. Folders are expanded
     * breadth-first when asked.
     */
    private List getAllSelectedFile(Map mapSelection, boolean bIncDirs)
    {
        Object[] objSelects = mapSelection.keySet().toArray();
        if ( objSelects==null ||objSelects.length==0 ) return null;

        List ltFiles = new ArrayList();
        for( int i=0; i<objSelects.length; i++ )
        {
            String sName = (String)objSelects[i];
            boolean bAdd = true;

            if ( sName.startsWith("[") && sName.endsWith("]") )
                sName = sName.substring(1, sName.length()-1);

            File file = new File(getPathFileName(sName));
            ltFiles.add(file);
        }

        if ( bIncDirs )
        {
            for(int i=0; i<ltFiles.size(); i++ )
            {
                File file = (File)ltFiles.get(i);
                if ( file.isDirectory() )
                {
                    File[] fs = file.listFiles();
                    for(int n=0; n<fs.length; n++)
                        ltFiles.add(fs[n]);
                }
            }
        }

        return ltFiles;
    }

    /**
     * Lists a folder given relative to the work-area root, with subfolders included.
     */
    public File[] getFiles ( String sFileDir, int nSortMode, int nAsc)
    {
        String sWorkAreaRoot = getWorkAreaRoot();
        return getFilesByFolder(sWorkAreaRoot + sFileDir, nSortMode, nAsc, true);
    }

    /**
     * Builds HTML option tags for the member's root files in area 0, with folder labels in
     * brackets. The option whose name matches sFile (case-insensitively) is marked selected.
     * Returns null when the folder is empty or missing.
     */
    public String getFileStorageOption(String sFile)
    {
        File[] files = getMemberRootFiles();
        if ( files==null || files.length==0) return null;

        StringBuffer sbOption = new StringBuffer ();
        for(int i=0; i<files.length; i++)
        {
            sbOption.append("<option value='" + files[i].getName()+"'");
            if ( files[i].getName().equalsIgnoreCase(sFile) )
                sbOption.append(" selected");
            sbOption.append(">");
            if( files[i].isDirectory() )
                sbOption.append("[" + Utilities.convertFilename(files[i].getName(), false) + "]");
            else
                sbOption.append(Utilities.convertFilename(files[i].getName(), false));
            sbOption.append("</option>\n");
        }

        return sbOption.toString();
    }

    /**
     * Always reads area 0, whichever work area is being browsed.
     */
    public File[] getMemberRootFiles()
    {
        MemberInfo mbInfo = getMemberInfo();
        String sRootFolder = getMemberFilePath(mbInfo.MemberID, (byte)0, CATEGGORY_FOLDER);
        return getFilesByFolder(sRootFolder, 1, 1, true);
    }
    
    /**
     * Lists a folder, optionally without subfolders, and sorts when nSortMode is 0 or more.
     * Returns null when the path is not a readable folder, or when only folders were found and
     * they are excluded.
     */
    public static File[] getFilesByFolder ( String sFolder, int nSortMode, int nAsc, boolean bIncludeSubdir)
    {
        File dir = new File(sFolder);
        File[] files = dir.listFiles();

        if ( !bIncludeSubdir && files!=null && files.length>0 )
        {
            List ltFile = new ArrayList();
            for(int i=0; i<files.length; i++)
            {
                if ( !files[i].isDirectory() ) ltFile.add(files[i]);
            }
            // The original array is kept when nothing was filtered out.
            if ( ltFile.size()>0 && files.length!=ltFile.size() )
            {
                files = new File[ltFile.size()];
                ltFile.toArray(files);
            }
            else if ( ltFile.size()==0 )
                files = null;
        }

        if ( nSortMode>=0 && files != null && files.length>1 )
        {
            Arrays.sort(files , new FileComp(nSortMode, nAsc));
        }

        return files;
    }

    /**
     * Renders one column for a row: mode 1 gives the name, as a fileindex link for folders; mode 2
     * gives the size, with folders blank; mode 3 gives "Dir" or the lower-cased extension, else
     * "File"; mode 4 gives the modified date. Other modes give "".
     */
    public String getFileAttribute ( File file, int nMode, int nFileIndex)
    {
        switch(nMode)
        {
            case 1 :
                if ( file.isDirectory() )
                {
                    String sHref = encodedUrl ( "index.jsp?action=GoTo_FileStorage&fileindex=" + nFileIndex );
                    String sTitle = getLabel("fs-goto")+" '"+ Utilities.convertFilename(file.getName(), false) +"' "+ getLabel("fs-folder");
                    String sClick = "return submitOnce()";
                    String sLinks = Utilities.getRegularLink ( "<img src=\"/staticfile/admin/images/folder.gif\" align=absMiddle border=0>",
                                sHref, sTitle, "genmed", null, sClick);
                    sLinks += "&nbsp;";
                    sLinks += Utilities.getRegularLink (file.getName(), sHref, sTitle, "genmed", null, sClick);
                    return sLinks;
                }
                return Utilities.convertFilename(file.getName(), false);
            case 2 :
                if ( !file.isDirectory() )
                    return convertFileSize(file.length());
                return "";
            case 3 :
                String sType = "File";
                if(file.isDirectory())
                    sType = "Dir";
                else
                {
                    // The extension is taken from the last dot, with spaces replaced by
                    // underscores: "my file.TXT" gives ".txt".
                    String tempName = file.getName().replace(' ','_');
                    if (tempName.lastIndexOf('.')!=-1)
                        sType = tempName.substring(tempName.lastIndexOf('.')).toLowerCase();
                }
                return sType;
            case 4 :
                return m_dateFormatter.format(new Date ( file.lastModified()));
            default:
                return "";
        }
    }
    
    /**
     * Static variant for other beans: folder links point at the bare folder name, labels come from
     * the given bean, and mode 5 formats the date through Utilities.
     */
    public static String getFileAttribute2(File file, int nMode, BasicBean bean)
    {
        switch(nMode)
        {
            case 1 :
                if ( file.isDirectory() )
                {
                    String sHref = file.getName();
                    String sTitle = bean.getLabel("cm-goto")+" '"+ file.getName() +" "+ bean.getLabel("cm-folder");
                    String sLinks = Utilities.getRegularLink ( "<img src=\"/staticfile/admin/images/folder.gif\" align=absMiddle border=0>",
                                sHref, sTitle, "genmed");
                    sLinks += "&nbsp;";
                    sLinks += Utilities.getRegularLink (file.getName(), sHref, sTitle, "genmed");
                    return sLinks;
                }
                return file.getName();
            case 2 :
                if ( !file.isDirectory() )
                    return Utilities.convertFileSize(file.length());
                return "";
            case 3 :
                String sType = bean.getLabel("cm-file");
                if(file.isDirectory())
                    sType = bean.getLabel("cm-folder");
                else
                {
                    String tempName = file.getName().replace(' ','_');
                    if (tempName.lastIndexOf('.')!=-1)
                        sType = tempName.substring(tempName.lastIndexOf('.')).toLowerCase();
                }
                return sType;
            case 4 :
                return m_dateFormatter.format(new Date ( file.lastModified()));
            case 5 :
                return Utilities.getDateTime(file.lastModified());
            default:
                return "";
        }
    }
    
    /**
     * Folders are bracketed so a folder and a file with the same name get different selection
     * keys.
     */
    public String getFileUnique ( File file )
    {
        if ( file.isDirectory() )
            return '['+ file.getName() +']';
        else
            return file.getName();
    }

    /**
     * Type 9 marks a current-page row, the same code downloadFile and loadFile check for.
     */
    public String getDownloadLink ( File file, int nIndex )
    {
        return getActionLink(file, "DownloadFile_FileStorage", nIndex, (byte)9, null);
    }

    public String getDeleteLink ( File file, int nIndex )
    {
        return getActionLink(file, "Delete_FileStorage", nIndex, (byte)9, null);
    }

    /**
     * Packed names get an unpack action, others a view action.
     */
    public String getViewUnpackLink ( File file, int nIndex )
    {
        if ( isPacked(file.getName()) )
            return getActionLink(file, "Unpack_FileStorage", nIndex, (byte)9, null);
        else
            return getActionLink(file, "View_FileStorage", nIndex, (byte)9, null);
    }

    /**
     * Formats a size with two decimals in KB or MB, or as whole bytes below 1024. For example,
     * 1536 gives "1.50 KB", 1050 gives "1.02 KB" because the fraction 2 is zero-padded, and 500
     * gives "500 bytes".
     */
    public String convertFileSize(long size)
    {
        int divisor = 1;
        String unit = "bytes";

        if ( size >= 1024 * 1024 ) 
        {
            divisor = 1024 * 1024;
            unit = "MB";
        }
        else if ( size >= 1024 )
        {
            divisor = 1024;
            unit = "KB";
        }

        if ( divisor == 1 ) return size / divisor + " " + unit;

        // Hundredths are truncated, not rounded: 100 * remainder / divisor.
        String aftercomma = "" + 100 * (size % divisor) / divisor;
        if ( aftercomma.length() == 1 ) aftercomma = "0" + aftercomma;

        return size / divisor + "." + aftercomma + " " + unit;
    }

    /**
     * Copies all of the input and then closes both streams.
     */
    public void copyStreams(InputStream in, OutputStream out, byte[] buffer) throws IOException
    {
        copyStreamsWithoutClose (in, out, buffer);
        in.close();
        out.close();
    }

    /**
     * Copies until end of input and leaves both streams open, as the zip writer needs between
     * entries.
     */
    public void copyStreamsWithoutClose(InputStream in, OutputStream out, byte[] buffer) throws IOException
    {
        int b;
        while ((b=in.read(buffer)) != -1)
            out.write(buffer, 0, b);
    }

    /**
     * Adapts a character Writer to OutputStream by writing each byte as one char.
     */
    class Writer2Stream extends OutputStream
    {
        Writer out;

        Writer2Stream(Writer w)
        {
            out = w;
        }

        public void write(int i) throws IOException
        {
            out.write(i);
        }

        public void write(byte[] b) throws IOException
        {
            for(int i=0; i<b.length; i++)
            {
                int n = b[i];
                // Turns the sign-extended byte into its unsigned value: byte -1 gives 15*16+15 =
                // 255, and byte 65 stays 65.
                n = ((n>>>4)&0xf)*16 + (n&0xf);
                out.write(n);
            }
        }

        public void write(byte[] b, int off, int len)  throws IOException
        {
            for (int i=off; i<off+len; i++)
            {
                int n = b[i];
                n = ((n>>>4)&0xf)*16 + (n&0xf);
                out.write(n);
            }
        }
    }

    /**
     * Extension test on the lower-cased name.
     */
    private boolean isPacked ( String name )
    {
        return ( name.toLowerCase().endsWith(".zip") ||
        name.toLowerCase().endsWith(".jar") ||
        name.toLowerCase().endsWith(".gz") ||
        name.toLowerCase().endsWith(".tar") ||
        name.toLowerCase().endsWith(".ear") ||
        name.toLowerCase().endsWith(".war"));
    }


    /**
     * Decodes URL-encoded paths into Files and then expands folders breadth-first. A decode
     * failure ends the decoding loop, so later names are not added.
     */
    private Vector expandFileList(String[] files, boolean inclDirs)
    {
        Vector v = new Vector();

        if ( files == null ) return v;

        try
        {
            for ( int i = 0; i < files.length; i++ )
                v.add(new File(URLDecoder.decode(files[i], "UTF-8")));
        } catch (Exception e) {}

        for ( int i=0; i<v.size(); i++ )
        {
            File f = (File)v.get(i);
            if (f.isDirectory())
            {
                File[] fs = f.listFiles();
                for (int n=0; n<fs.length; n++) v.add(fs[n]);
                // When folders are excluded, each one is removed after its children are appended,
                // and i is stepped back so the next element is not skipped.
                if (!inclDirs) { v.remove(i); i--; }
            }
        }

        return v;
    }

    /**
     * Streams a file chosen in this order: filename relative to the storage root (".." rejected),
     * then a positive fileid from FileStorage, then a fileindex (type 9 for a page row, otherwise
     * a record ID). With none of these, it serves a ".jpg" named by type and value under the share
     * path.
     */
    public boolean loadFile(HttpServletRequest request, HttpServletResponse response)
    {
        String sFilename = request.getParameter("filename");
        String sFilePathName;
        if ( hasParentSegment(sFilename) ) return false;
        if ( sFilename != null )
            sFilePathName =  getFileStoragePath()+'/'+sFilename;
        else
        {
            int nFileId = Utilities.getInt(request.getParameter("fileid"), 0);
            if ( nFileId>0 )
            {
                FileStorage db = new FileStorage();
                sFilePathName = db.getFilePathName(getDomainName(), nFileId, getFileStoragePath());
                if ( sFilePathName==null ) return false;
            }
            else
            {
                int nFileIndex = Utilities.getInt(request.getParameter("fileindex"), -1);                
                if ( nFileIndex>=0 )
                {
                    byte nType = Utilities.getByte(request.getParameter("type"), (byte)9);
                    if ( nType== 9 ) sFilePathName = getFilePathNameByIndex(nFileIndex);
                    else
                    {
                        FileStorage db = new FileStorage();
                        sFilePathName = db.getFilePathName(getDomainName(), nFileIndex, getFileStoragePath() );
                    }
                }
                else 
                {
                    String sType = request.getParameter("type");
                    String sValue = request.getParameter("value");
                    sFilePathName =  getFileStorageSharePath(true)+"/"+sType+"/"+sValue+".jpg";
                }
            }
        }
        
        return getFileContent(request, response, request.getParameter("action"), sFilePathName, null);
    }
        
    /**
     * Resolves a name against the current folder: "/" plus "a.txt" gives root+"/a.txt", and
     * "/docs" gives root+"/docs/a.txt". A missing or empty folder also gives root+"/a.txt".
     */
    public String getPathFileName(String sFilename)
    {
        String sFilePathName = (String)m_hmCache.get(KEY_CURRENTDIR);
        if (sFilePathName == null) sFilePathName = '/'+sFilename;
        else if ( sFilePathName.length() == 1 ) sFilePathName += sFilename;
        else sFilePathName += '/'+sFilename;

        return getWorkAreaRoot() + sFilePathName;
    }

    /**
     * True if any segment, after backslashes become slashes and spaces are trimmed, is exactly
     * "..": "a/../b" and "a\ .. " match, "a..b" does not. A null path is false.
     */
    private static boolean hasParentSegment(String sPath)
    {
        if ( sPath==null ) return false;
        String[] arPart = sPath.replace('\\', '/').split("/");
        for ( int i=0; i<arPart.length; i++ )
            if ( "..".equals(arPart[i].trim()) ) return true;
        return false;
    }

    /**
     * Absolute path of a page row, from getFilenameByIndex.
     */
    public String getFilePathNameByIndex(int nIndex)
    {               
        return getWorkAreaRoot() + "/" + getFilenameByIndex(nIndex);
    }

    /**
     * Returns the row's path relative to the work-area root, e.g. "docs/a.txt", or just the name
     * at the root. Returns null past the page end. It needs the cached page from getAll.
     */
    public String getFilenameByIndex(int nIndex)
    {
        List ltFile = (List)m_hmCache.get("list");
        if ( nIndex < ltFile.size() )
        {
            File file = (File)ltFile.get(nIndex);
            String sCurrentDir = (String)m_hmCache.get(KEY_CURRENTDIR);
            if ( sCurrentDir==null || sCurrentDir.length()<=1 )
                return file.getName();
            else
            return sCurrentDir.substring(1) + '/' + file.getName();
        }
        return null;
    }
    
    /**
     * Unlike getFilenameByIndex, an out-of-range index throws instead of returning null.
     */
    public File getFileByIndex(int nIndex)
    {
        List ltFile = (List)m_hmCache.get("list");
        return (File)ltFile.get(nIndex);
    }

    /**
     * Looks up the database record of a page row by member, bare file name and current folder.
     */
    public FileStorageInfo getFileProperty(HttpServletRequest request)
    {
        int nIndex = Utilities.getInt(request.getParameter("index"), 0);
        String sFileName = getFilenameByIndex(nIndex);
        int nCharAt = sFileName.lastIndexOf('/');
        
        MemberInfo mbInfo = getMemberInfo();
        FileStorage db = new FileStorage();
        return db.getFileItem(getDomainName(), mbInfo.MemberID, sFileName.substring(nCharAt+1), getCurrentDir());
    }

    /**
     * Saves title and description for a file record. With no positive fileid, it builds a new
     * record from the page row: name, MIME type, location from the "currentdir" parameter, size,
     * and image dimensions. Otherwise it updates the existing record. It also stores the
     * auto-close preference.
     */
    public Result update(HttpServletRequest request)
    {
        Result ret = new Result();

        MemberInfo mbInfo = getMemberInfo();
        FileStorageInfo fsInfo = FileStorageInfo.getInstance(true);

        fsInfo.FileID = Utilities.getInt(request.getParameter("fileid"), -1);
        int nIndex = Utilities.getInt(request.getParameter("index"), 0);
        fsInfo.Title = request.getParameter("title");
        fsInfo.Description = request.getParameter("description");
        
        if ( fsInfo.FileID<=0 )
        {
            String sFileName = getFilenameByIndex(nIndex);
            int nCharAt = sFileName.lastIndexOf('/');
            fsInfo.Filename = sFileName.substring(nCharAt+1);
            fsInfo.MemberID = mbInfo.MemberID;
            fsInfo.AccessMode = 0;
            fsInfo.MineType = Utilities.getMimeType(fsInfo.Filename);
            fsInfo.Location = request.getParameter("currentdir");
            fsInfo.TableType = 7;
            fsInfo.KeyID = mbInfo.MemberID;
            // The on-disk path for size and dimensions uses the "subdir" parameter under the
            // member's area 0, plus the row's relative path.
            String sFolderPath = getFileStoragePath() + "/" + FileStorage.getSubFolder(getDomainName(), mbInfo.MemberID, 
            (byte)0, request.getParameter("subdir")); 
            String sFilePathName = sFolderPath+ "/" + sFileName;

            File file = new File(sFilePathName);
            fsInfo.ContentSize = file.length();
            if ( Utilities.isImageFile(fsInfo.Filename) )
            {
                String sWH = ImageUtil.getImageWidthHeight(sFilePathName);
                // ImageUtil reports "WxH", or a value starting with "-1" when the size is unknown;
                // unparsable parts become -1.
                if ( !sWH.startsWith("-1") )
                {
                    String[] arWH = sWH.split("x");
                    fsInfo.Width = Utilities.getShort(arWH[0], (short)-1);
                    fsInfo.Height = Utilities.getShort(arWH[1], (short)-1);
                }
            }
        }

        FileStorage db = new FileStorage();
        if ( fsInfo.FileID<=0 )
        {
            fsInfo.FileID = db.addItem(getDomainName(), fsInfo, true);
            ret.m_bSuccess = fsInfo.FileID>0;
        }
        else
            ret.m_bSuccess = db.updateItem(getDomainName(), fsInfo, false) != null;

        // Clearing the flag makes getCloseFlag return "checked"; storing "No" makes it return "".
        if ( "yes".equalsIgnoreCase(request.getParameter("autoclose")) )
            cleanCacheData(FLAG_AUTOCLOSE);
        else
            setCacheObject(FLAG_AUTOCLOSE, "No");
        
        if ( !ret.isSuccess() ) ret.m_InfoObject = db.getLastError();
        ret.m_UpdateInfo = fsInfo;

        return ret;
    }
    
    /**
     * Any cached value other than "No", including none, counts as auto-close on.
     */
    public String getCloseFlag()
    {
        String sAutoClose = getCacheData(FLAG_AUTOCLOSE);
        if ( "No".equalsIgnoreCase(sAutoClose) ) 
            return "";
        else 
            return "checked";
    }

    /**
     * Removes the database record of a deleted file, keyed by the site owner, the file name and
     * its folder below the "/file/" segment. For "/d/7/file/docs/a.txt" the location is "docs",
     * and for "/d/7/file/a.txt" it is null. Always returns 0.
     */
    private int removeFileItem(File file)
    {
        String sFilePathName = Utilities.replaceContent(file.getPath(), "\\", "/");
        int nIndex = sFilePathName.lastIndexOf("/");
        sFilePathName = sFilePathName.substring(0, nIndex+1);
        nIndex = sFilePathName.indexOf("/file/")+5;
        String sLocation = null;
        if ( nIndex<sFilePathName.length()-1 )
        {
            sLocation = sFilePathName.substring(nIndex+1);
            if ( sLocation.charAt(sLocation.length()-1)=='/' )
            sLocation = sLocation.substring(0, sLocation.length()-1);
        }

        FileStorage db = new FileStorage();
        MemberInfo mbInfo = getSiteOwnerInfo();
        db.removeFileItem(getDomainName(), mbInfo.MemberID, file.getName(), sLocation);
        return 0;
    }

		/**
		 * Has an empty body, so running the class directly does nothing.
		 */
		public static void main ( String args[] )
		{
		}
}
