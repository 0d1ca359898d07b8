/*
 * Manages rows of the Coupon table, where codes are grouped by IncID and a code counts as free
 * while both DeliverTo and UsedBy are null. getOneOfCoupons takes the first free code by name and
 * stamps its recipient through updateDeliverTo; updateUsedBy later records a use. Writes are
 * re-read to return the stored row, and MaxCount is set and read per IncID group.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.CouponInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

public class Coupon  extends DataCenter
{
  public final static String TABLE_NAME="Coupon";
  
  public Coupon (Map hmCache)
  {
    super(hmCache);
  }
  
  /**
   * Adds use Name as the condition passed to the inherited setItem. Returns null when the write
   * fails, otherwise the row read back by Name or by CouponID.
   */
  public CouponInfo setItem (String sDomainName, CouponInfo info, boolean bAdd)
	{
    String sCondition=null;
    if (!bAdd)
      sCondition="CouponID="+info.CouponID;
    else
      sCondition="Name='"+info.Name.replaceAll("'", "``")+"'";
    if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
      return null;      
    CouponInfo newInfo;
    if (bAdd)
      newInfo=getItem(sDomainName, -1,info.Name);
    else
      newInfo=getItem(sDomainName, info.CouponID, null);
    return newInfo;
	}
  
  /**
   * An nID of -1 switches to the lookup by Name, which must then be non-null.
   */
  public CouponInfo getItem (String sDomainName, int nID, String sName)
  {
    String sSql;
    if (nID!=-1)
      sSql="Select * from "+TABLE_NAME+" where CouponID="+nID;          
    else
      sSql="Select * from "+TABLE_NAME+" where Name='"+sName.replaceAll("'", "``")+"'";          
    return (CouponInfo)(getItem(sDomainName, sSql, new CouponInfo()));    
  }
  
  /**
   * The argument is compared with IncID, so this removes a whole group of coupons rather than a
   * single one.
   */
  public int deleteItem (String sDomainName, int nID)
  {
    String sDeleteSql="delete from "+TABLE_NAME+" where IncID="+nID;          
    int nRet = deleteItem(sDomainName, sDeleteSql);
    return nRet;
  }  
  
  public List getAvaiableList (String sDomainName, int nIncID)
  {
    String sSql="Select * from "+TABLE_NAME+" where IncID="+nIncID+" and DeliverTo is null and UsedBy is null";
    return getList (sDomainName, sSql,false, CouponInfo.class);
  }
   
  /**
   * Returns the Name of the lowest-named free code in the group after stamping it with sDeliverTo,
   * or null when the group has none left.
   */
  public String getOneOfCoupons (String sDomainName, String sDeliverTo, int nIncID)
  {
    String sSql="Select * from "+TABLE_NAME+" where IncID="+nIncID+
      " and DeliverTo is null and UsedBy is null order by Name";
    CouponInfo info;
    info = (CouponInfo)(getItem(sDomainName, sSql, new CouponInfo()));    
    if (info!=null)
    {
      this.updateDeliverTo(sDomainName, info.Name, sDeliverTo);
      return info.Name;
    }
    return null;
  }
  
  /**
   * Also sets ModifyDate to the current date-time. Returns true only when at least one row
   * changed.
   */
  public boolean updateDeliverTo (String sDomainName, String sName, String sDeliverTo)
  {
    String sUpdateSql="update "+TABLE_NAME+" set DeliverTo='"+encodeData("DeliverTo", sDeliverTo)+"',ModifyDate='"+
      Utilities.getTodayDateTime()+
      "' where Name='"+encodeData("Name", sName)+"'";
    return updateItem(sDomainName, sUpdateSql)>0;
  }
  
  /**
   * UsedCount is incremented inside the UPDATE itself, so each call adds one to whatever value is
   * stored.
   */
  public boolean updateUsedBy (String sDomainName, String sName, String sUsedBy)
  {
    String sUpdateSql="update "+TABLE_NAME+" set UsedBy='"+encodeData("UsedBy", sUsedBy)+"',"+
      "UsedCount=UsedCount+1,ModifyDate='"+
      Utilities.getTodayDateTime()+
      "' where Name='"+encodeData("Name", sName)+"'";
    return updateItem(sDomainName, sUpdateSql)>0;
  }
  
  
  /**
   * Writes the same MaxCount to every coupon of the group.
   */
  public boolean updateMaxCount (String sDomainName, int nMaxCount, int nIncID)
  {
    String sUpdateSql="update "+TABLE_NAME+" set MaxCount="+nMaxCount+" where IncID="+nIncID;
    return updateItem(sDomainName, sUpdateSql)>0;
  }
  
  /**
   * Takes the highest MaxCount in the group through getTotal; updateMaxCount writes one value
   * across the whole group.
   */
  public int getMaxCount (String sDomainName, int nIncID)
  {
    return getTotal(sDomainName, "select max(MaxCount) from "+TABLE_NAME+" where IncID="+nIncID);
  }
  
  
}
