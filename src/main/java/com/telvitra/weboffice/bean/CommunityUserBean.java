/*
 * Manages community user records for web office pages: counting and paging lists, searching,
 * viewing one record, adding, editing, deleting, and starting a domain backup. Request parameters
 * are copied into CommunityUserInfo objects and passed to CommunityUser database calls, and the
 * results are kept in the session cache map set up by BasicBean. The "listcache" entry is dropped
 * by getAll, searchUserList and successful adds so that the next page request rebuilds the list.
 * Editing relies on the last info stored by an earlier view, and writes the re-read record back
 * into the cache.
 */
package com.telvitra.weboffice.bean;

import com.omniserve.dbengine.database.CommunityUser;
import com.omniserve.dbengine.entry.Service;
import com.omniserve.dbengine.model.CommunityUserInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommunityUserBean extends BasicBean {
    public final static String KEY_CACHEMAP = "CommunityUser-cachemap";
    
    /**
     * Uses "userid" as the key parameter and sets the page size; by default the list is sorted by
     * CreateDate, newest first.
     */
    public CommunityUserBean(HttpSession session, int nRowPerPage) {
      super(session, KEY_CACHEMAP);
      KEY_ID = "userid";
      m_nMaxRowsPerPage = nRowPerPage;

      DEFAULTSORTFIELD = "CreateDate"; // field name to be sorted by default
      DEFAULTSORTASC   = "desc"; // "asc" or "desc"
    }
    
    public int getAll(HttpServletRequest request) {
      m_hmCache.remove("listcache");
      
      int nTotalRecords = getTotalRecords(getDomainName(), "CommunityUser", null);

      return nTotalRecords;
    }
    
    public List getPageList(HttpServletRequest request, String sJspPage) { 
      return getPageList(request, sJspPage, CommunityUserInfo.class);
    }
    
    /**
     * Looks in the cached list first; on a miss it loads the record by the "userid" parameter,
     * with 0 as the fallback given to Utilities.getInt.
     */
    public CommunityUserInfo get(HttpServletRequest request) {
      CommunityUserInfo info = (CommunityUserInfo)getInfoInList(request);
      
      if (info == null) {
        CommunityUser db = new CommunityUser();
        info = db.getItem(getDomainName(), Utilities.getInt(request.getParameter("userid"), 0), null, null);
      }
      
      return info;
    }
    
    public CommunityUserInfo getPrevOrNext(String sAction) {
      return (CommunityUserInfo)super.goTo(sAction, CommunityUserInfo.class);
    }
    
    /**
     * Builds a WHERE clause from the filled info, a CreateDate range, and a LoginDate range
     * checked against CommunityUsage. It then resets paging to page 1 and returns the matching
     * count.
     */
    public int searchUserList(HttpServletRequest request, String sJspPage) {
      // get the value from HttpServletRequest
      CommunityUserInfo info = CommunityUserInfo.getInstance(true);
      Utilities.fillObjectInfo(info, request);
      
      String sSqlTotal = "select count(*) from CommunityUser";
      String sSql      = "select * from CommunityUser";

      if (info.UserID <= 0)
        info.UserID = -1;
      if (info.RefID <= 0)
        info.RefID = -1;
      
      m_hmCache.remove("listcache");
      
      StringBuffer sbCond = new StringBuffer();
      Utilities.buildConditionSql(info, sbCond, true);

      Utilities.getRangeCondition(request, "CreateDate", "date", sbCond);

      String sCondition = " where ";
      String sAnd       = "";
      // The " and " joiner is set only when an earlier condition exists. For example, with only a
      // LoginDate range the clause becomes " where UserID in (select UserID from CommunityUsage
      // where ...)" with no leading " and ".
      if (sbCond.length() > 0) {
        sCondition += sbCond.toString();
        sAnd = " and ";
      }
      
      // The buffer is cleared so that the LoginDate range is built on its own and can be wrapped
      // in the subquery.
      sbCond.delete(0, sbCond.length());
      Utilities.getRangeCondition(request, "LoginDate", "date", sbCond);
      if (sbCond.length() > 0) {
        sCondition += sAnd + "UserID in (select UserID from CommunityUsage" + 
          " where " + sbCond.toString() + ")";
      }
      
      // With no conditions at all, the bare " where " is dropped and the query runs unfiltered.
      if (sCondition.equals(" where "))
        sCondition = "";
      System.out.println("sCondition = " + sCondition);
      
      setPageNo(1);
      return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
    }
          
    public Result update(HttpServletRequest request, boolean bAdd) {
      Result ret = new Result();
      CommunityUserInfo info = CommunityUserInfo.getInstance(true);
      if (bAdd) {
        Utilities.fillObjectInfo(info, request); 
      } else {
        // An edit requires a record already stored as the last info, since its UserID identifies
        // the row being changed.
        CommunityUserInfo oldInfo = (CommunityUserInfo)getLastInfo();
        // When fillObjectChangedInfo returns true, the update stops with error 1017 and the stored
        // record is handed back for redisplay.
        if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
          ret.m_bSuccess  = false;
          ret.m_InfoObject = createError(1017, null);
          ret.m_UpdateInfo = oldInfo;
          return ret;
        }
        
        info.UserID = oldInfo.UserID;
      }
                
      if (info.ExpiredDate != null) {
        // The date is normalised and given the clock time 23:59:59, so it covers the whole of that
        // day.
        info.ExpiredDate = Utilities.convertDateValue(info.ExpiredDate, true) + " 23:59:59";
      }
      CommunityUser db = new CommunityUser();
      // set the Item information
      CommunityUserInfo newInfo = db.setItem(getDomainName(), info, false);
      
      ret.m_bSuccess = (newInfo != null);
      if (ret.isSuccess()) {
        // The record is re-read with getProfile, so the cache and the caller receive the stored
        // version, not the submitted form.
        newInfo = db.getProfile(getDomainName(), newInfo.UserID, null);
        ret.m_UpdateInfo = newInfo;
        
        if (bAdd) {
          m_hmCache.remove("listcache");
          setLastInfo(newInfo);
        } else {
          updateCache(KEY_ID, newInfo);
        }
      } else {
        // Database error 3001 is reported as error 1002 on the UserID field; all other errors pass
        // through unchanged.
        if (3001 == db.getLastErrorNo()) {
          ret.m_InfoObject  = createError(1002, "UserID");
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
      // A missing or non-numeric "userid" parameter makes Integer.parseInt throw
      // NumberFormatException before any database call.
      int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
      
      CommunityUser db = new CommunityUser();
      if (db.deleteItem(getDomainName(), nID) != null) {
        ret.m_bSuccess = true;
      } else {
        ret.m_InfoObject  = createError(db.getLastErrorNo(), db.getLastError());
        writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
      }
      return ret;
    }
    
    public Result backup(HttpServletRequest request) {
      Result ret = new Result();
      
      ret.m_bSuccess = Service.launchBackup(true, 3600);
      if (ret.m_bSuccess)
        ret.m_InfoObject = "It is successfully to backup the domain of <b>" + Service.getDomainName() + "</b>.";
      else
        ret.m_InfoObject = "It is failed to backup the domain of <b>" + Service.getDomainName() + "</b>.";
      
      return ret;
    }
    
    /**
     * Maps 0 to "Yes", 1 to "No" and 2 to "Cancel"; any other value, such as 5, gives "Terminate".
     */
    public String getActiveStatus(short nValue) {
      if (nValue == 0)
        return "Yes"; 
      else if (nValue == 1)
        return "No";
      else if (nValue == 2)
        return "Cancel";
      
      return "Terminate";
    }
    
    /**
     * Returns an empty string when the id is not positive or no record is found.
     */
    public String getRefereceLink(int nUserId) {
      String sMd5 = getMd5ByUserId(nUserId);
      if (sMd5 != null)
        return "<a href='http://home." + Service.getDomain() + "/" + sMd5 + "/index.html' target='_blank'>" + nUserId + "</a>";
      return "";
    }
    
    public String getMd5ByUserId(int nUserId) {
      if (nUserId > 0) {
        CommunityUser db = new CommunityUser();
        CommunityUserInfo info = db.getItem(getDomainName(), nUserId, null, null);
        if (info != null)
          return info.UserCode;
      }
      return null;
    }
    
    /**
     * Non-positive ids return an empty string without querying the database.
     */
    public String getExtraInfo(int nUserId) {
      if (nUserId > 0) {
        CommunityUser db = new CommunityUser();
        return db.getTotalItemsOfTables(getDomainName(), nUserId, null);
      }
      return "";
    }
  }
