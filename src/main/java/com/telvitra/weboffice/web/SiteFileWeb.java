/*
 * Lists the files of one web page's storage folder and renders them as paged HTML links, popup
 * links, detail-page links and cached image thumbnails, and accepts uploads into the same folder.
 * setFileList must run first. It reads display settings from the page's comma-separated
 * attributes, loads the sorted files into m_files and writes the total and sort settings into the
 * session cache map. getPageList, getFileByRecord, goTo and the thumbnail methods then index
 * m_files and read m_wpInfo from that call. getFileTitle stores the looked-up storage record in
 * m_fsInfo, which getFileDescription and getSenderName read afterwards, so the title must be
 * fetched first for the same file.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.bean.FileUploadBean;
import com.telvitra.weboffice.bean.MemberFileBean;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.graphimage.Thumbnail;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.WebPageInfo;
import com.telvitra.weboffice.schedule.CreateCacheFile;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

public class SiteFileWeb extends FileUploadBean
{
  /**
   * Both keys are built from the class name; KEY_CACHEMAP is handed to the parent constructor as
   * the key for this bean's cache map.
   */
  public static final String KEY_CACHEMAP = SiteFileWeb.class.getName() + "-cachemap";
  public static final String KEY_WEBPAGENO = SiteFileWeb.class.getName() + "-webpageno";

  /**
   * Sorted files of the current page's folder, null until setFileList runs; getFileByRecord and
   * goTo use a position here as the record number, one-based in the pageno parameter and
   * zero-based in lastinfoindex.
   */
  private File[] m_files;

  private WebPageInfo m_wpInfo;
  private String m_bkColor;
  /**
   * Storage record of the file last passed to getFileTitle, or null when no record matched.
   */
  private FileStorageInfo m_fsInfo;
  
  public static SiteFileWeb getObject(HttpSession Session)
  {
    return (SiteFileWeb) BasicBean.getObject(Session,  SiteFileWeb.class);
  }
  
  public SiteFileWeb()
  {
  }
  
  public SiteFileWeb(HttpSession Session)
  {
    super(Session, KEY_CACHEMAP);
  }

  public File[] setFileList(WebPageInfo wpInfo, String strRelativeFolder)
  {
    // Positions 2 to 5 of the attribute list hold background colour, rows per page, sort field and
    // sort order; positions 0 and 1 are not read here. For example "a,b,#eeeeee,20,Size,1" gives
    // colour #eeeeee, 20 rows, sort mode 2 and descending order.
    String[] arAt = Utilities.getValue(wpInfo.Attributes).split(",");
    String sortField = "";
    byte bOrder = 0;
    
    // Defaults are reset on every call, so a page with fewer attributes does not inherit the
    // previous page's colour or row count.
    m_bkColor = "#ffffff";
    m_nMaxRowsPerPage = 10;
    if (arAt.length > 2)
      m_bkColor = arAt[2];
    if (arAt.length > 3)
      m_nMaxRowsPerPage = Utilities.getInt(arAt[3], 10);
    if (arAt.length > 4)
      sortField = Utilities.getValue(arAt[4], "Name");
    if (arAt.length > 5)
      bOrder = Utilities.getByte(arAt[5], (byte) 0);
    
    // Any other field, including the empty default when fewer than five attributes exist, falls to
    // mode 4.
    int sortMode = 0;
    if ("Name".equalsIgnoreCase(sortField))
      sortMode = 1;
    else if ("Size".equalsIgnoreCase(sortField))
      sortMode = 2;
    else if ("Date".equalsIgnoreCase(sortField))
      sortMode = 3;
    else 
      sortMode = 4;
    
    // Points the upload root and temporary directories at the same folder the list is read from,
    // so uploaded files show up in this list.
    setAttribute("fileload-rootdir", getFileStoragePath() + "/" + strRelativeFolder + '/' + wpInfo.FileStorage);
    setAttribute("fileload-tempdir", getWebsiteTemporaryPath() + "/" + strRelativeFolder+ '/' + wpInfo.FileStorage);
    
    // A stored order of 0 is passed as 1 (ascending); any other value is passed as -1.
    m_files = MemberFileBean.getFilesByFolder(getFileStoragePath() + "/" + strRelativeFolder + '/' + wpInfo.FileStorage, sortMode,
                                              (bOrder==0)?1:-1, false);
    // totalrows is read back by getPrevNextLinks to decide whether a Next link is drawn.
    m_hmCache.put("totalrows", "" + (m_files != null ? m_files.length : 0));
    
    m_hmCache.put("sortfield", sortField);
    m_hmCache.put("sortasc", "" + bOrder);
    
    // The stored page number is dropped only when a different PageID is loaded, so reloading the
    // same page, as update does after an upload, keeps the reader's position.
    if((m_wpInfo == null) || (wpInfo.PageID != m_wpInfo.PageID))
        m_hmCache.remove("pageno");
   
    m_wpInfo = wpInfo;
    return m_files;
  }
  
  public List getPageList(HttpServletRequest request, String sJspFile)
  {
    // The page parameter, -1 when absent or not a number, goes to getStartRow, whose result is
    // used directly as the index into m_files of the first file listed.
    int nPage = Utilities.getInt(request.getParameter("page"), -1);
    int startRowNo = getStartRow(request, nPage, sJspFile);

    List ltArray = new ArrayList();
    if((m_files != null) && (m_files.length > 0))
    {
      // Collects at most m_nMaxRowsPerPage files from the start row; zero or negative means no
      // limit. With a start row of 10 and 10 rows per page, files 10 to 19 are returned.
      for (int i = startRowNo; i < m_files.length; i ++)
      {
        if ((m_nMaxRowsPerPage <= 0) || (ltArray.size() < m_nMaxRowsPerPage))
          ltArray.add(m_files[i]);
      }
    }
    
    return ltArray;
  }

  public WebPageInfo getWebPage()
  {
    return m_wpInfo;
  }
  
  public String getBackColor()
  {
    return m_bkColor;
  } 
  
  /**
   * Directories are rendered by MemberFileBean whatever ShowWay is. For files, ShowWay 1 opens the
   * storage URL in the 'viewfile' window, 2 builds a popup link, and any other value links to the
   * detail page. A missing title is looked up and XML-escaped, while a caller-supplied title is
   * inserted as given.
   */
  public String getStortageFileUrl(WebPageInfo wpInfo, File file, String aTitle, int nRecordNo)
  {
    if (file.isDirectory())
    {
      MemberFileBean mfBean = new MemberFileBean();
      return mfBean.getFileAttribute2(file, 1, this);
    }else if (aTitle == null)
    {
      aTitle = Utilities.escapeXMLData(getFileTitle(wpInfo, file));
    }

    if (wpInfo.ShowWay == 1)
    {
      return "<A href='" + getStortageFileUrl(wpInfo, file.getName()) + "' target='viewfile'>" + aTitle + "</A>";
    }else if (wpInfo.ShowWay == 2)
    {
      return getPopupLink(wpInfo, file, aTitle, nRecordNo);
    }else
    {
      return getDetailPageLink(wpInfo, file, aTitle, nRecordNo);
    }
  }

  public String getPopupLink(WebPageInfo wpInfo, File file, String aTitle, int nRecordNo)
  {
    // Image types open through showpopupimage.jsp in a fixed 800 by 560 window; every other type
    // opens its storage URL through showRegularFile.
    String strType = Utilities.getMimeType(file.getName());
    String hrefStr = "";
    StringBuffer sbLink = new StringBuffer();
    if (strType.startsWith("image/"))
    {
      hrefStr = "javascript:showImageFile(";
      sbLink.append("<a href='" + hrefStr + "\"PreviewWin\",\"View File\",\"");
      int nWidth = 800;
      int nHeight = 560;
      sbLink.append(encodedUrl("util/showpopupimage.jsp?pid="+wpInfo.PageID+"&filename="+file.getName()));

      sbLink.append("\"," + nWidth + "," + nHeight + ")'");
    }else
    {
      hrefStr = "javascript:showRegularFile(";
      sbLink.append("<a href='" + hrefStr + "\"View File\",\"View\",\"");
      sbLink.append(getStortageFileUrl(wpInfo, file.getName()) + "\")'");
    }
    if (aTitle != null)
    {
      sbLink.append(">" + aTitle + "</a>");
    } else
    {
      sbLink.append(">" + Utilities.escapeXMLData(getFileTitle(wpInfo, file)) + "</a>");
    }
    
    return sbLink.toString();
  }


  /**
   * The link returns to index.jsp with the goto_WebContent action; nRecordNo travels as pageno,
   * which getFileByRecord reads as a one-based position in m_files.
   */
  public String getDetailPageLink(WebPageInfo wpInfo, File file, String aTitle, int nRecordNo)
  {
    String hrefStr;
    StringBuffer sbLink = new StringBuffer();
    sbLink.append("index.jsp");
    sbLink.append("?action=goto_WebContent");
    sbLink.append("&accessby="+wpInfo.AccessMode);
    sbLink.append("&pid="+wpInfo.PageID+"&pt=Show File Content");
    
    sbLink.append("&pageno=" + nRecordNo);
    
    // Only the query URL is encoded; the buffer is then cleared and reused to build the anchor
    // around it.
    hrefStr = encodedUrl(sbLink.toString());
    sbLink.delete(0, sbLink.length());
    sbLink.append("<a href='" + hrefStr+"'");


    // A Style of -1 leaves the anchor without the Tlink class.
    if (wpInfo.Style != -1)
    {
      sbLink.append(" class='Tlink'");
    }
    
    if (aTitle != null)
    {
      sbLink.append(">" + aTitle + "</a>");
    } else
    {
      // Get file title
      sbLink.append(">" + Utilities.escapeXMLData(getFileTitle(wpInfo, file)) + "</a>");
    }
    
    return sbLink.toString();
  }

  public File getFileByRecord(HttpServletRequest request)
  {
    // A missing or non-positive pageno falls back to the zero-based lastinfoindex kept by goTo,
    // plus one. With lastinfoindex 4 the result is m_files[4]. A pageno beyond the list raises
    // ArrayIndexOutOfBoundsException.
    int nPageNo = Utilities.getInt(request.getParameter("pageno"), -1);
    if (nPageNo <= 0)
      nPageNo = Utilities.getInt((String) m_hmCache.get("lastinfoindex"), 0) + 1;
    
    return m_files[nPageNo-1];
  }

  public String getFilenameByRecord(HttpServletRequest request)
  {
    File file = getFileByRecord(request);
    // Without cache=1 the original file's path is returned. With it, a scaled copy for the
    // requested width and height is looked up in the page owner's temporary folder, falling back
    // to the original when none exists.
    if (!"1".equalsIgnoreCase(request.getParameter("cache")))
    {
      return file.getAbsolutePath();
    }else
    {
      int nMaxWidth = Utilities.getInt(request.getParameter("width"), 0);
      int nMaxHeight = Utilities.getInt(request.getParameter("height"), 0);

      String sDirPath = getWebsiteTemporaryPath() + 
            "/" + FileStorage.getSubFolder(getDomainName(), 
                                           m_wpInfo.MemberID,
                                           (byte) 0, 
                                           "file/" + m_wpInfo.FileStorage);
      
      String sFilePath = FileStorage.getCacheFilePathName(sDirPath, file.getName(), nMaxWidth, nMaxHeight);
      if (sFilePath != null)
        return sDirPath + "/" + sFilePath;
      else
        return file.getAbsolutePath();
    }
  }
  
  /**
   * Besides returning the title, this stores the matched record in m_fsInfo for the calls that
   * follow. A blank or missing title falls back to the file's local name.
   */
  public String getFileTitle(WebPageInfo wpInfo, File file)
  {
    MemberInfo SiteOwner = this.getSiteOwnerInfo();
    FileStorage fsDB = new FileStorage();
    m_fsInfo = fsDB.getFileItem(getDomainName(), SiteOwner.MemberID, file.getName(), wpInfo.FileStorage);

    if ((m_fsInfo != null) && (m_fsInfo.Title != null) && (m_fsInfo.Title.trim().length() > 0))
    {
      return m_fsInfo.Title;
    }else
    {
      return FileUploadBean.getLocalFilename(file.getName());
    }
  }

  /**
   * Reads the record cached by the last getFileTitle call, and returns an empty string when there
   * was none.
   */
  public String getFileDescription(File file)
  {
    if (m_fsInfo != null)
      return Utilities.getValue(m_fsInfo.Description);
    return "";
  }
  
  /**
   * The sender is the record's KeyID, or its MemberID when KeyID is zero or less; with no record,
   * it is the site owner. The owner and the current member are answered without a database lookup.
   * Any other id is loaded through Member, and an unknown id gives an empty string.
   */
  public String getSenderName()
  {
    MemberInfo SiteOwner = this.getSiteOwnerInfo();
    MemberInfo nowMember = this.getMemberInfo();
    int nSenderId;
    
    if (m_fsInfo != null)
    {
      nSenderId = m_fsInfo.KeyID;
      if (nSenderId <= 0)
        nSenderId = m_fsInfo.MemberID;
    }else
      nSenderId = SiteOwner.MemberID;

    if (nSenderId == SiteOwner.MemberID)
    {
      return SiteOwner.getFullName();
    }else if (nSenderId == nowMember.MemberID)
    {
      return nowMember.getFullName();
    }else
    {
      Member memberbean = new Member();
      MemberInfo senderInfo = memberbean.getItem(getDomainName(), nSenderId, null);
      if (senderInfo != null)
        return senderInfo.getFullName();
    }
    
    return "";
  }
  
  public String getImageThumbNail(String sDomainName, File file, int nMaxWidth, int nMaxHeight)
  {
    // Number -1 selects the bare bordered img form of getCachedThumbNail, and fit mode 2 is passed
    // through to the scaler.
    return getCachedThumbNail(sDomainName, file, nMaxWidth, nMaxHeight, -1, (byte) 2);
  }

  /**
   * Creates the cache folder once, then concatenates one numbered list item per file; files that
   * are not images contribute nothing, but their positions still count in the numbering.
   */
  public String getThumbNailList(String sDomainName, List ltFile, int nMaxWidth, int nMaxHeight, byte nHowToFit)
  {
    String sDirPath = FileStorage.getSubFolder(sDomainName, 
                                               m_wpInfo.MemberID,
                                               (byte) 0, 
                                               "file/" + m_wpInfo.FileStorage);
    Utilities.makeDirs(getWebsiteTemporaryPath() + "/" + sDirPath);

    StringBuffer sbImage = new StringBuffer();
    for (int i = 0; i  < ltFile.size(); i ++)
    {
      File file = (File)ltFile.get(i);
      sbImage.append(getCachedThumbNail(sDomainName, file, nMaxWidth, nMaxHeight, i, nHowToFit));
    }
    return sbImage.toString();
  }
  
  public void makeImageCacheFiles(String sDomainName, List ltFile, int nMaxWidth, int nMaxHeight)
  {
    String strFilepath = getWebsiteTemporaryPath() + 
                         "/" + 
                         FileStorage.getSubFolder(sDomainName, 
                                                  m_wpInfo.MemberID,
                                                  (byte) 0, 
                                                  "file/" + m_wpInfo.FileStorage);
    
    // Scaling is handed to a background CreateCacheFile job that writes into the same cache folder
    // getCachedThumbNail reads from.
    CreateCacheFile.createJob(sDomainName, ltFile, nMaxWidth, nMaxHeight, strFilepath);
  }
  
  /**
   * Files that are not images give an empty string. A cached copy matching the size limits is
   * reused along with its real dimensions. Otherwise the image is scaled now into the name from
   * getCacheFilter, whose '*' is replaced by '_' plus the actual size, so a 120 by 90 result is
   * named with '_120x90'. If scaling fails, the original is linked and the size limits serve as
   * its dimensions.
   */
  public String getCachedThumbNail(String sDomainName, File file, 
                                   int nMaxWidth, int nMaxHeight, int nNo, byte nHowToFit)
  {
    String sMimeType = Utilities.getMimeType(file.getName());
    if (!sMimeType.startsWith("image/"))
      return "";
    
    String sDirPath = getWebsiteTemporaryPath() + 
                      "/" + 
                      FileStorage.getSubFolder(sDomainName, 
                                               m_wpInfo.MemberID,
                                               (byte) 0, 
                                               "file/" + m_wpInfo.FileStorage);
    Utilities.makeDirs(sDirPath);
    
    String sFileUrl;
    String sFilePath = FileStorage.getCacheFilePathName(sDirPath, file.getName(), nMaxWidth, nMaxHeight);
    int[] arWidthHeight;
    if (sFilePath != null)
    {
      arWidthHeight = FileStorage.getCacheFileRealSize(sFilePath);
      sFileUrl = getStortageFileUrl(m_wpInfo, sFilePath) + "?cache=1";
    }else
    {
      String sFullFilename = file.getAbsolutePath();
      String sCacheFilter = FileStorage.getCacheFilter(file.getName(), nMaxWidth, nMaxHeight);

      arWidthHeight = Thumbnail.scaleImageFile(sFullFilename, 
                                               sDirPath + "/" + sCacheFilter, 
                                               nMaxWidth, nMaxHeight, nHowToFit);
      if (arWidthHeight != null)
      {
        sFilePath = sCacheFilter.replace("*", "_" + arWidthHeight[0] + "x" + arWidthHeight[1]);
        sFileUrl = getStortageFileUrl(m_wpInfo, sFilePath) + "?cache=1";
      }else
      {
        sFileUrl = getStortageFileUrl(m_wpInfo, file.getName());
        arWidthHeight = new int[2];
        arWidthHeight[0] = nMaxWidth;
        arWidthHeight[1] = nMaxHeight;
      }
    }
    
    // A number of zero or more gives a list item whose value is the number plus one, matching the
    // order in getThumbNailList.
    if (nNo >= 0)
    {
      // Format <ol><li><img src="" width="" height="" alt="" /></li></ol>
      return "<li value=\"" + (nNo + 1) + "\"><img src=\"" + sFileUrl + "\" " +
             "width=\"" + arWidthHeight[0] + "\" height=\"" + arWidthHeight[1] + "\" " +
             "alt=\"\" /></li>\n";
    }else
    {
      return "<img src='" + sFileUrl + "' width='" + arWidthHeight[0] + 
             "' height='" + arWidthHeight[1] + "' border='1'>";
    }
  }

  @Override
  public String getPrevNextLinks(String sActionFile, String sPostfix, boolean bEncoded)
  {
    // Each page here is one file: lastinfoindex is the zero-based file index and totalrows the
    // file count. At index 0 of 5 this shows "Page No: 1 of 5" with plain Previous and a linked
    // Next; at index 4 Next is plain.
    int nGlobalNo = Utilities.getInt(getCacheData("lastinfoindex"), 0);
    int nTotalRecords = Utilities.getInt(getCacheData("totalrows"), 0);
    
    StringBuffer sbLinks = new StringBuffer();
    sbLinks.append("Page No: <font color='#CC6600' size='2'>" + (nGlobalNo + 1) + "</font> of <b>" + nTotalRecords + "</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
    
    if (nGlobalNo <= 0)
    {
      sbLinks.append("Previous");
    }else
    {
      if (bEncoded)
      {
        sbLinks.append(Utilities.getRegularLink("Previous", 
                                                encodedUrl(sActionFile + "action=prev" + sPostfix), 
                                                "Go to the previous page.", "gen"));
      }else
      {
        sbLinks.append(Utilities.getRegularLink("Previous", 
                                                sActionFile + "action=prev" + sPostfix, 
                                                "Go to the previous page.", "gen"));
      }
    }
    
    sbLinks.append(" | ");
    if (nGlobalNo >= (nTotalRecords - 1))
    {
      sbLinks.append("Next");
    }else
    {
      if (bEncoded)
      {
        sbLinks.append(Utilities.getRegularLink("Next", encodedUrl(sActionFile + "action=next" + sPostfix), 
                                                "Go to the next page.", "gen"));
      }else
      {
        sbLinks.append(Utilities.getRegularLink("Next", sActionFile + "action=next" + sPostfix, 
                                                "Go to the next page.", "gen"));
      }
    }

    return sbLinks.toString();
  }
  
  public String goTo(HttpServletRequest request, String sAction)
  {
    // Moves the zero-based file index by one, or to the page parameter minus one (default page 1).
    // The index is stored before m_files is read, so an index outside the list is cached and then
    // raises ArrayIndexOutOfBoundsException.
    int nPageNo = Utilities.getInt(getCacheData("lastinfoindex"), 0);
    if (sAction.startsWith("prev"))
    {
      nPageNo --;
    }else if (sAction.startsWith("next"))
    {
      nPageNo ++;
    }else if (sAction.startsWith("goto"))
    {
      nPageNo = Utilities.getInt(request.getParameter("page"), 1) - 1;
    }
      
    m_hmCache.put("lastinfoindex", "" + nPageNo);
    // Stores the one-based first row of the list page that holds the file. Index 23 with 10 rows
    // per page gives row 20, stored as "21".
    int nStartRow = (m_nMaxRowsPerPage > 0) ? (nPageNo / m_nMaxRowsPerPage) * m_nMaxRowsPerPage : 0;
    
    m_hmCache.put("startrowno", "" + (nStartRow+1));
    
    return m_files[nPageNo].getName();
  }
  
  public BasicBean.Result update(BasicBean.Result ret, HttpServletRequest request)
  {
    // When parsing the upload produced an Errors object, its message replaces it as the result and
    // nothing is saved.
    if (ret.getInfoObject() instanceof Errors)
    {
      Errors errObj = (Errors) ret.getInfoObject();
      ret.m_InfoObject = errObj.getError();
      return ret;
    }
      
    Map hmParameter = (Map) ret.getInfoObject();
    
    MemberInfo SiteOwner = this.getSiteOwnerInfo();
    this.getMemberInfo();
    
    List ltFileStorage = saveFiles(ret, SiteOwner.MemberID, (byte) 0,
                                   (byte) 7, null);
    int nTotal = ltFileStorage.size();

    // The upload counts as a success when at least one file was saved for the site owner.
    ret.m_bSuccess = (nTotal > 0);

    List ltUploadFile = (List) ret.getUpdateInfo();
    // The message names the first uploaded item, so the upload list must hold at least one entry.
    FileItem fi = (FileItem)ltUploadFile.get(0);

    if (!ret.isSuccess())
    {
      ret.m_InfoObject = "The file '" + fi.getName() + 
                         "' is failed to upload. Please try it later.";
    }else
    {
      // Reload the file list of the current page
      String sRelativeFolder = FileStorage.getSubFolder(getDomainName(),
                                                      getWebPage().MemberID,
                                                      (byte) 0,
                                                      "file");
      // Reloads the list from the page owner's "file" folder so the new file appears. Because the
      // PageID is unchanged, the stored page number is kept.
      setFileList(getWebPage(), sRelativeFolder);
      ret.m_InfoObject = "The file '" + fi.getName() + 
                         "' is uploaded successfully. You can continue to upload an another file.";
    }
    
    return ret;
  }
  
}
