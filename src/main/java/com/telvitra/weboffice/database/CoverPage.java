/*
 * Reads, writes and deletes cover-page rows per domain through the inherited DataCenter helpers,
 * caching loaded rows under the domain name, a hyphen and the member ID (domain "a.com", member 5
 * gives "a.com-5"). getItem fills the cache and deleteItem evicts from it. The static getInfo
 * tries the cache, then the table, and otherwise builds a row from the member's customer record
 * and inserts it.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.CoverPageInfo;
import com.telvitra.weboffice.model.CustomerInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CoverPage  extends DataCenter
{
  public final static String TABLE_NAME="CoverPage";

  /**
   * Shared by every instance and thread; entries are added only in getItem and removed only in
   * deleteItem.
   */
  private static Map m_hmAllDomain=Collections.synchronizedMap(new HashMap());

  /**
   * A new row is matched by member and an existing one by page; after a successful write the row
   * is read back, refreshing the cache, and null is returned if the write fails.
   */
  public CoverPageInfo setItem (String sDomainName, CoverPageInfo info, boolean bAdd)
	{
    String sCondition;
    if (bAdd)
      sCondition="MemberID="+info.MemberID;
    else
      sCondition="PageID="+info.PageID;
    if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
      return null;      
    CoverPageInfo newInfo;
    if (bAdd)
      newInfo=getItem(sDomainName, -1, info.MemberID);
    else
      newInfo=getItem(sDomainName, info.PageID, -1);
    return newInfo;
  }
  
  /**
   * A page ID of -1 selects lookup by member ID instead.
   */
  public CoverPageInfo getItem (String sDomainName, int nPageId,int nMemberId)
  {
    String sSql;
    if (nPageId!=-1)
      sSql="Select * from "+TABLE_NAME+" where PageID="+nPageId;          
    else
      sSql="Select * from "+TABLE_NAME+" where MemberID="+nMemberId;          
    CoverPageInfo info = (CoverPageInfo)(getItem(sDomainName, sSql, new CoverPageInfo()));    
    if (info!=null)
      m_hmAllDomain.put(sDomainName+"-"+info.MemberID, info);
    return info;
  }
  
  public int deleteItem (String sDomainName, int nPageId, int nMemberId)
  {
    String sDeleteSql="delete from "+TABLE_NAME+" where PageID="+nPageId;
    int nRet=deleteItem(sDomainName, sDeleteSql);
    // The row is deleted by page ID but the cache is keyed by member, so the cached copy is
    // dropped only if the caller passes the matching member ID.
    if (nRet>0)
      m_hmAllDomain.remove(sDomainName+"-"+nMemberId);
    return nRet;
  }
  
  public static CoverPageInfo getInfo (String sDomainName, int nMemberId)
  {
    CoverPage db ;
    CoverPageInfo info=(CoverPageInfo)m_hmAllDomain.get(sDomainName+"-"+nMemberId);
    if (info==null)
    {
      db=new CoverPage();
      info = db.getItem(sDomainName, -1, nMemberId);
    }
    if (info==null)
    {
      Customer ctDB = new Customer(null);
      CustomerInfo ctInfo = ctDB.getItem(sDomainName, nMemberId, null);
      if (ctInfo!=null)
      {
        info=CoverPageInfo.getInstance(true);
        info.MemberID=nMemberId;
        info.YourName=ctInfo.Yourname;
        info.Company=ctInfo.CompanyName;
        info.Street=ctInfo.Address;
        info.CityStateZip=ctInfo.City+", "+ctInfo.State+" "+ctInfo.ZipCode;
        info.Phone=ctInfo.Phone;
        info.Fax=ctInfo.Fax;
        info.EMail=ctInfo.EMail;
        db = new CoverPage ();
        info = db.setItem(sDomainName, info, true);
      }
    }
  
    return info;
  }

  
  
  
}
