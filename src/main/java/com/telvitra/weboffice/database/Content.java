/*
 * Reads and writes rows of the Content table through inherited DataCenter helpers, building each
 * SQL string here and mapping results onto ContentInfo. A write is followed by a re-read, so
 * callers get the stored row. Rows are found by ContentID or by Name plus MemberID, and deleted by
 * ID, Title or MemberID. The static helpers create a new Content instance on each call.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ContentInfo;

import java.util.List;

public class Content  extends DataCenter
{
  public final static String TABLE_NAME="Content";
  
  /**
   * Returns the re-read row, or null if the write failed. An add passes no condition and finds the
   * new row by Name and MemberID, because its ContentID is not known here; an update re-reads by
   * ContentID.
   */
  public ContentInfo setItem (String sDomainName, ContentInfo ctInfo, boolean bAdd)
	{
    String sCondition=null;
    if (!bAdd)
      sCondition="ContentID="+ctInfo.ContentID;
    if (!setItem(sDomainName, ctInfo, TABLE_NAME, sCondition, bAdd))
      return null;      
    ContentInfo newInfo;
    if (bAdd)
      newInfo=getItem(sDomainName, -1,ctInfo.Name, ctInfo.MemberID);
    else
      newInfo=getItem(sDomainName, ctInfo.ContentID, null, ctInfo.MemberID);
    return newInfo;
  }

  /**
   * An nContentID of -1 selects the name lookup, where sName must be non-null and its single
   * quotes become double backticks. Any other ID, including 0, is queried directly.
   */
  public ContentInfo getItem (String sDomainName, int nContentID, String sName, int nMemberId)
  {
    String sSql;
    if (nContentID!=-1)
      sSql="Select * from "+TABLE_NAME+" where ContentID="+nContentID;
    else
      sSql="Select * from "+TABLE_NAME+" where Name='"+sName.replaceAll("'", "``")+"' and MemberID="+nMemberId;
    return (ContentInfo)(getItem(sDomainName, sSql, new ContentInfo()));    
  }
  
  public String getContent (String sDomainName, int nContentID, String sName, int nMemberId)
  {
    ContentInfo info;
    info=getItem(sDomainName, nContentID, sName, nMemberId);
    if (info!=null)
      return info.Text;
    return null;
  }

  /**
   * Never returns null: when no row matches, it returns ContentInfo.getInstance(true) instead.
   */
  public static ContentInfo getInfo (String sDomainName, int nContentID,String sName, int nMemberId)
	{
    ContentInfo ctInfo=null;
    if (ctInfo==null)
    {
			Content db = new Content();
      ctInfo = db.getItem (sDomainName, nContentID, sName, nMemberId);
      if (ctInfo==null)
      {
        ctInfo=ContentInfo.getInstance(true);
      }
    }
    return ctInfo;
  }
  
  /**
   * An nId of zero or below deletes every row whose encoded Title matches.
   */
  public int deleteItem (String sDomainName, int nId, String sTitle)
  {
    String sDeleteSql;
    if (nId>0)
      sDeleteSql="delete from "+TABLE_NAME+" where ContentID="+nId;
    else
      sDeleteSql="delete from "+TABLE_NAME+" where Title='"+encodeData("Title", sTitle)+"'";
    int nRet = deleteItem(sDomainName, sDeleteSql);
    return nRet;
  }
  
  /**
   * An nId of zero or below removes all rows of the member.
   */
  public int deleteItem (String sDomainName, int nId, int nMemberId)
  {
    String sDeleteSql;
    if (nId>0)
      sDeleteSql="delete from "+TABLE_NAME+" where ContentID="+nId;
    else
      sDeleteSql="delete from "+TABLE_NAME+" where MemberID="+nMemberId;
    return deleteItem(sDomainName, sDeleteSql);
  }
  
  public static List getAll (String sDomainName, String sTitle)
  {
    List ltArray=null;
    if (ltArray==null)
    {
			Content db = new Content();
 			String sSql="select * from "+TABLE_NAME+" where Title='"+db.encodeData("Title", sTitle)+"' order by ContentId";
			ltArray=db.getList(sDomainName, sSql,true,ContentInfo.class);
    }
    return ltArray;
  }
  
  /**
   * sOrderCondition is appended verbatim after a space, so it must hold the whole clause, such as
   * "order by Name"; null falls back to ContentId order.
   */
  public static List getAll (String sDomainName, String sTitle, String sOrderCondition)
  {
    List ltArray=null;
    if (ltArray==null)
    {
			Content db = new Content();
 			String sSql="select * from "+TABLE_NAME+" where Title='"+db.encodeData("Title", sTitle)+"'";
      if (sOrderCondition==null)
        sSql += " order by ContentId";
      else
        sSql += " "+sOrderCondition;
			ltArray=db.getList(sDomainName, sSql,true,ContentInfo.class);
    }
    return ltArray;
  }

  
}
