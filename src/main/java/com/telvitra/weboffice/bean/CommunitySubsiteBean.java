/*
 * Manages community subsite records for the session's domain: paging through the list, fetching
 * one record, adding or editing from request parameters, and deleting by id. Paging, the cached
 * list and the stored last record come from BasicBean. The edit path reads the record stored by
 * setLastInfo, so one must be stored beforehand. After a successful add, edit or delete, the web
 * server's virtual host file is rewritten from the full subsite list and the server is reloaded.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunitySubsite;
import com.omniserve.dbengine.model.CommunitySubsiteInfo;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommunitySubsiteBean extends BasicBean {
    public final static String KEY_CACHEMAP = CommunitySubsiteBean.class.getName() + "-cachemap";
  	 
    /**
     * KEY_ID is both the key updateCache uses and the request parameter that delete reads.
     */
    public CommunitySubsiteBean(HttpSession session, int nRowPerPage) {
      super(session, KEY_CACHEMAP);
      KEY_ID = "siteid";
      m_nMaxRowsPerPage = nRowPerPage;

      DEFAULTSORTFIELD = "CreateDate"; // field name to be sorted by default
      DEFAULTSORTASC   = "desc"; // "asc" or "desc"
    }
  	
    public List getAll(HttpServletRequest request, String sJspPage) {
      // Dropping the cached list forces the page list to be reloaded; no condition is passed, so
      // the total counts the whole CommunitySubsite table.
      m_hmCache.remove("listcache");
      
      getTotalRecords(getDomainName(), "CommunitySubsite", null); 
      return getPageList(request, sJspPage);
    }
    
    public List getPageList(HttpServletRequest request, String sJspPage) { 
      return getPageList(request, sJspPage, CommunitySubsiteInfo.class);
    }
  
    public CommunitySubsiteInfo get(HttpServletRequest request) {
      CommunitySubsiteInfo info = (CommunitySubsiteInfo)getInfoInList(request);
      return info;
    }
    
    public CommunitySubsiteInfo getPrevOrNext(String sAction) {
      return (CommunitySubsiteInfo)super.goTo(sAction, CommunitySubsiteInfo.class);
    }
  	
    /**
     * When bAdd is true the record is built only from request parameters; otherwise submitted
     * values are merged over the last stored record, and a true result from fillObjectChangedInfo
     * stops the edit with error 1017 and returns the old record.
     */
    public Result update(HttpServletRequest request, boolean bAdd) {
      Result ret = new Result();
      CommunitySubsiteInfo info = CommunitySubsiteInfo.getInstance(true);
      if (bAdd) {
        Utilities.fillObjectInfo(info, request); 
      } else {
        CommunitySubsiteInfo oldInfo = (CommunitySubsiteInfo)getLastInfo();
        if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
          ret.m_bSuccess  = false;
          ret.m_InfoObject = createError(1017, null);
          ret.m_UpdateInfo = oldInfo;
          return ret;
        }
        
        // Any SiteID filled in from the request is replaced by the stored record's id, so the edit
        // targets that row.
        info.SiteID = oldInfo.SiteID;
      }
                
      CommunitySubsite db = new CommunitySubsite();
  
      // set the Item information
      CommunitySubsiteInfo newInfo = CommunitySubsiteInfo.getInstance(true);
      if (bAdd) {
        Utilities.copyObject(info, newInfo);
        // addItem returns the new id, negative on failure, so the copied record gets its id here
        // and is nulled when the insert fails; an edit instead receives the stored record back, or
        // null.
        newInfo.SiteID = db.addItem(getDomainName(), info, false);
        if (newInfo.SiteID < 0)
          newInfo = null;
      } else {
        newInfo = db.updateItem(getDomainName(), info, true);
      }
      
      ret.m_bSuccess = (newInfo != null);
      if (ret.isSuccess()) {
        ret.m_UpdateInfo = newInfo;
        // A new row is not in the cached page, so the list is discarded and the new record becomes
        // the last one; an edit patches its cached entry by siteid instead.
        if (bAdd) {
          m_hmCache.remove("listcache");
          setLastInfo(newInfo);
        } else {
          updateCache(KEY_ID, newInfo);
        }
        
        // Runs after both adds and edits; exceptions inside are only printed, so the result stays
        // a success even if the config file cannot be written.
        this.rebuildApacheMapping();
         
        ret.m_bSuccess = true;
      } else {
        // Database error 3001 is reported as error 1002 on the SiteID field; other codes pass
        // through with their message, and the submitted values are returned in m_UpdateInfo.
        if (3001 == db.getLastErrorNo()) {
          ret.m_InfoObject  = createError(1002, "SiteID");
        } else {
          ret.m_InfoObject  = createError(db.getLastErrorNo(), db.getLastError());
        }
        ret.m_UpdateInfo = info;
        writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
      }
            
      return ret;
    }
    
  	public Result delete(HttpServletRequest request) {
      Result ret = new Result();
  		// Integer.parseInt throws NumberFormatException if siteid is missing or not numeric; only
  		// a positive deleteItem count is a success and triggers the config rebuild.
  		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
  		CommunitySubsite db = new CommunitySubsite();
  		
  		if (db.deleteItem(getDomainName(), nID) > 0) {
  			ret.m_bSuccess = true;
  			
  			this.rebuildApacheMapping();
  		} else {
  			ret.m_InfoObject  = createError(db.getLastErrorNo(), db.getLastError());
  			writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
  		}
  		
  		return ret;
  	}
  	
    private static String APACHE_CONFFILE    = "/var/www/websites/apache-conf/subsites.conf";
    private static String WEBSITE_SUBFOLDER  = "/var/www/websites/html/www.omniserve.com/public_html/";
  	/**
  	 * Writes one VirtualHost block per accepted subsite and overwrites the config file with the
  	 * result, so removed or skipped subsites disappear from it; the reload runs only after the
  	 * write succeeds.
  	 */
  	public void rebuildApacheMapping() {
      try {
        CommunitySubsite db = new CommunitySubsite();
        List ltSubsite = db.getList(getDomainName());
        
        // create the string buffer for the sub sites config file
        StringBuffer sbContent = new StringBuffer("# Subsites Config file\n");
        String sBasePath = new File(WEBSITE_SUBFOLDER).getCanonicalPath();
        for (int i=0; i < ltSubsite.size();  i++) {
          CommunitySubsiteInfo info = (CommunitySubsiteInfo)ltSubsite.get(i);
          
          // Concatenating with an empty string turns a null field into the text null, so
          // isDirectiveValue is never handed null.
          String sDomain  = "" + info.Domain;
          String sFeature = "" + info.Feature;
          String sMd5     = "" + info.MD5;
          // Entries whose values hold whitespace, control characters or double quotes, or whose
          // domain holds a slash or backslash, are left out, since each value is written into a
          // directive line and the domain also names log files.
          if (!isDirectiveValue(sDomain) || !isDirectiveValue(sFeature) || !isDirectiveValue(sMd5)
              || sDomain.indexOf('/') >= 0 || sDomain.indexOf('\\') >= 0) {
            continue;
          }
          // Canonicalising resolves dot segments, so a feature of .. points above the base folder
          // and is skipped; only paths equal to or under the canonical base pass.
          String sDocPath = new File(WEBSITE_SUBFOLDER + sFeature + "/" + sMd5).getCanonicalPath();
          if (!sDocPath.equals(sBasePath) && !sDocPath.startsWith(sBasePath + File.separator)) {
            continue;
          }
          
          sbContent.append("\n#Begin Virtual Host " + info.Domain + "\n");
          sbContent.append("<VirtualHost *:80>\n");
          sbContent.append("\tServerAdmin admin@hosting.example \n");
          sbContent.append("\tDocumentRoot " + WEBSITE_SUBFOLDER + info.Feature + "/" + info.MD5 + "\n");
          sbContent.append("\tServerName " + info.Domain + "\n");
          sbContent.append("\tErrorLog logs/" + info.Domain + "-error_log\n");
          sbContent.append("\tCustomLog logs/" + info.Domain + "-access_log common\n");
          sbContent.append("\tInclude /var/www/websites/apache-conf/redirecturls.conf\n");
          sbContent.append("</VirtualHost>\n");
          sbContent.append("#End Virtual Host " + info.Domain);
        }
        
        // store in the sub site file
        Utilities.storeTextFile(APACHE_CONFFILE, sbContent.toString());
        
        // reload the http server
        String sCommand = "/etc/init.d/httpd reload";
        StringBuffer sbLog = new StringBuffer();
        Utilities.runShellCmd(sCommand, sbLog);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    /**
     * Returns false at the first whitespace, ISO control character or double quote; an empty
     * string passes.
     */
    private static boolean isDirectiveValue(String s) {
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (Character.isWhitespace(c) || Character.isISOControl(c) || c == '"')
          return false;
      }
      return true;
    }  	
  }
