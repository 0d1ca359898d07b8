/*
 * Lists, adds, edits and deletes ship methods for one HTTP session, keeping list state in the
 * cache map `m_hmCache` inherited from BasicBean. `getAll` first caches the total row count and
 * base SQL, then `getPageList` fetches one page with that SQL and the cached sort settings and
 * sets the "listcache" flag. `update` and `delete` write through ShipMethod. After an add or
 * delete they clear "listcache", so the next `getAll` counts again; after an edit they patch the
 * cached entry in place.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.ShipMethod;
import com.telvitra.weboffice.model.ShipMethodInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ShipmentBean extends BasicBean {
  public static final String KEY_CACHEMAP = "sp-cachemap";

  public ShipmentBean(HttpSession session,int nRowPerPage) {
   super(session,KEY_CACHEMAP);
   KEY_ID = "shipid";
   m_nMaxRowsPerPage = nRowPerPage;
   DEFAULTSORTFIELD = "Name";
   DEFAULTSORTASC = "asc";
  }


  public List getAll(HttpServletRequest request) {
   // This call must run first because it stores the "lastsql" that `getPageList` reads; its return
   // value is not used here.
   getTotalRecords();
   // A missing or non-numeric page parameter becomes -1 before it reaches `getStartRow`.
   int nPage = Utilities.getInt(request.getParameter("page"),-1);

   return getPageList(request,nPage);
  }


  public List getPageList(HttpServletRequest request,int nPage) {
   String sJspFile = "shiplist.jsp?";
   int nStartRow = getStartRow(request,nPage,sJspFile);
   String sSql = (String) m_hmCache.get("lastsql");
   String sSortField = (String) m_hmCache.get("sortfield");
   String sSortAsc = (String) m_hmCache.get("sortasc");
   ShipMethod sm = new ShipMethod(m_hmCache);
   // Once an earlier call has set "listcache", ShipMethod is asked to reuse cached data.
   boolean bUseCache = m_hmCache.get("listcache")!=null;
   List ltArray = sm.getList(getDomainName(),sSql,sSortField,sSortAsc,nStartRow,m_nMaxRowsPerPage,bUseCache,ShipMethodInfo.class);

   m_hmCache.put("list",ltArray);
   m_hmCache.put("listcache","yes");

   return ltArray;

  }

  public ShipMethodInfo get(HttpServletRequest request) {
   return (ShipMethodInfo) getInfoInList(request); 
  }

  public Result update(HttpServletRequest request,boolean bAdd) {
   Result ret = new Result();

   ShipMethod sm = new ShipMethod(null);
   ShipMethodInfo smInfo = ShipMethodInfo.getInstance(true);

   if(bAdd) {
    Utilities.fillObjectInfo(smInfo,request);
   } else {
    ShipMethodInfo oldInfo = (ShipMethodInfo) getLastInfo();
    // A true result stops the edit with error 1017 and returns the old record.
    if(Utilities.fillObjectChangedInfo(smInfo,oldInfo,request)) {
     ret.m_bSuccess = false;
     ret.m_InfoObject = createError(1017,null);
     ret.m_UpdateInfo = oldInfo;
     return ret;
    }
    // The new record keeps the old ShipID so that `setItem` targets the same row.
    smInfo.ShipID =oldInfo.ShipID;
   }
  

   ShipMethodInfo newInfo = sm.setItem(getDomainName(),smInfo,bAdd);
   ret.m_bSuccess = newInfo!=null;

   if(ret.isSuccess()) {
    ret.m_UpdateInfo = newInfo;

    if(bAdd) {
     m_hmCache.remove("listcache");
     setLastInfo(newInfo);
    } else {
     updateCache("ShipID",newInfo);
    }
   } else {
    // 3001: duplicate name
    if(3001==sm.getLastErrorNo())
     ret.m_InfoObject = createError(1002,"Ship Method");
    else
     ret.m_InfoObject = createError(sm.getLastErrorNo(),sm.getLastError());

    ret.m_UpdateInfo = smInfo;
    writeToLog(sm.getLastErrorNo(),sm.getLastError(),2);
   }
   
   return ret;
  }

  public Result delete(HttpServletRequest request) {
   // `parseInt` throws NumberFormatException if "shipid" is missing or not numeric.
   int nID = Integer.parseInt(request.getParameter(KEY_ID));
   Result ret = new Result();

   ShipMethod sm = new ShipMethod(null);
   ret.m_bSuccess = sm.deleteItem(getDomainName(),nID)>0;

   if(!ret.isSuccess()) {
    ret.m_InfoObject = createError(1003,"Ship Method");
    writeToLog(sm.getLastErrorNo(),sm.getLastError(),2);
   } else {
    m_hmCache.remove("listcache");
   }

   return ret;
  }


 private int getTotalRecords() {
  int nTotalRecords = 0;

  // The count and SQL are rebuilt only when "listcache" is absent; otherwise the stored
  // "totalrows" string is parsed, with 0 as the fallback.
  if(m_hmCache.get("listcache")==null) {
   m_hmCache.remove("lastcondition");

   ShipMethod sm = new ShipMethod(m_hmCache);
   nTotalRecords = sm.getTotal(getDomainName(),"ShipMethod",null);
   m_hmCache.put("totalrows",new String(""+nTotalRecords));

   String sSql = sm.getSql("ShipMethod",null);
   m_hmCache.put("lastsql",sSql);
  } else {
      nTotalRecords = Utilities.getInt((String) m_hmCache.get("totalrows"),0);
  }

  return nTotalRecords;
 }

}
