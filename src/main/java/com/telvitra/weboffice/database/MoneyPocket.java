/*
 * Keeps a per-domain ledger of member credit rows and works out and caches each member's balance.
 * Writes go through the inherited DataCenter methods. After each successful write, the cached
 * summary for that domain and member is removed, so the next getSummary call recomputes it.
 * getSummary adds up payments from OrderTransact rows tagged with this table's name and adds up
 * top-up rows (Type below 10) from this table. It returns top-ups minus payments and caches only
 * the summary with no date range.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MoneyPocketInfo;
import com.telvitra.weboffice.model.Temp6Info;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyPocket extends DataCenter
{
   public final static String TABLE_NAME = "MoneyPocket";
   /**
    * setItem runs this right after an insert, inside the transaction, to read back the id that was
    * just stored.
    */
   public final static String GETID = "select max(PocketID) from " + TABLE_NAME;

   /// To improve the performance.
   private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

   //-- Buy Credit --//
   public final static short TYPE_BUYCREDIT_BYPAYPAL = 1;
   public final static short TYPE_BUYCREDIT_BYCARD = 2;
   public final static short TYPE_BUYCREDIT_BONUS = 3;

   //-- Use Credit --//
   public final static short TYPE_SPEND_VIACREDIT = 10;
   /**
    * getSummary filters on Type<10, so codes from 10 up are spending and are left out of TotalBuy.
    */
   public final static short TYPE_SPEND_VIACREDITCARD = 11;
   public final static short TYPE_SEPND_VIAPAYPAL = 12;

   /**
    * Inserts with no condition and, only on success, drops the cached summary for info.MemberID.
    */
   public boolean addItem(String sDomainName, MoneyPocketInfo info)
   {
      boolean bRet = setItem(sDomainName, info, TABLE_NAME, null, true);
      if(bRet)
         removeCache(sDomainName, info.MemberID);
      return bRet;
	}

   public MoneyPocketInfo setItem(String sDomainName, MoneyPocketInfo info, boolean bAdd)
   {
      String sCondition = null;
      if(!bAdd) // update
         sCondition = "PocketID=" + info.PocketID;
		MoneyPocketInfo newInfo = null;
      // The write and the id read both sit between startTransaction and endTransaction.
      // endTransaction runs whether or not the write succeeds.
      if(startTransaction(sDomainName, bAdd ? TABLE_NAME : null))
		{
			if(setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
			{
            if(bAdd)
            {
               newInfo = info;
   				// For an add, the caller's own object is returned, with its PocketID overwritten
   				// by max(PocketID).
   				newInfo.PocketID = getTotal(sDomainName, GETID);
   			}
            else
               newInfo = getItem(sDomainName, info.PocketID);
         }
         endTransaction();
      }

      // A null newInfo means the transaction did not start or the write failed, so the cache is
      // left alone.
      if(newInfo != null)
         removeCache(sDomainName, info.MemberID);
		return newInfo;
	}

   public MoneyPocketInfo getItem(String sDomainName, int nID)
   {
      String sSql = "select * from " + TABLE_NAME + " where PocketID=" + nID;
      return (MoneyPocketInfo)getItem(sDomainName, sSql, new MoneyPocketInfo());
   }

	/**
	 * nCustomerId only picks which cache entry to drop; the row is matched by PocketID alone.
	 */
	public int deleteItem(String sDomainName, int nId, int nCustomerId)
   {
      String sDeleteSql = "delete from " + TABLE_NAME + " where PocketID=" + nId;
      int nRet = deleteItem(sDomainName, sDeleteSql);
      if(nRet > 0)
         removeCache(sDomainName, nCustomerId);
      return nRet;
   }

   /**
    * Example: nMemberId 5, sCategory "A" gives " where MemberID=5 and Category='A'". With nPage 2
    * and 20 per page, the start row is 40. Rows are ordered by CreateDate descending.
    */
   public List getList(String sDomainName, int nPage, int nMaxPerPage, int nMemberId, String sCategory)
   {
      String sSql = "select * from " + TABLE_NAME;
      String sCondition = "";
      if(nMemberId > 0)
         sCondition += " MemberID=" + nMemberId;
      if(sCategory != null)
      {
         if(sCondition.length() > 0)
            sCondition += " and";
         sCondition += " Category='" + encodeData("Category", sCategory) + "'";
      }
      if(sCondition.length() > 0)
         sSql += " where" + sCondition;
      int nStartRow = 0;
      if(nMaxPerPage > 0)
         nStartRow = nPage * nMaxPerPage;
      return getList(sDomainName, sSql, "CreateDate", "DESC", nStartRow, nMaxPerPage,
         false, MoneyPocketInfo.class);
   }

   //-- Tools --//
   public static void removeCache(String sDomainName, int nCustomerId)
   {
      m_hmAllDomain.remove(sDomainName + "-" + nCustomerId);
   }

   public static float getBalance(String sDomainName, int nCustomerId)
   {
      // A non-positive id returns 0 without any query.
      if(nCustomerId > 0)
      {
         Temp6Info tmInfo = getSummary(sDomainName, nCustomerId, null, null);
         return tmInfo.Balance;
      }
      else
         return 0f;
   }

   public static Temp6Info getSummary(String sDomainName, int nCustomerId, String sDateFrom,
      String sDateTo)
   {
      // Only a call with both dates null reads the cache; any date bypasses it.
      Temp6Info info1 = (sDateFrom == null && sDateTo == null) ?
         (Temp6Info)m_hmAllDomain.get(sDomainName + "-" + nCustomerId) : null;
      if(info1 != null)
         return info1;

      //-- The balance is calculated as the sum of purchases minus the sum of payments. --//
      //-- Payment Records --//
      StringBuffer sbSql = new StringBuffer();//--- Payment Total ---//
      // coalesce turns an empty match into 0, so TotalPay is never SQL null.
      sbSql.append("select count(*) as UseTimes, coalesce(sum(GrandTotal),0) as TotalPay from " +
         "OrderTransact" + " where CreditType='" + TABLE_NAME + "'");
      // Without a positive id, the totals cover every customer.
      if(nCustomerId > 0)
         sbSql.append(" and CustomerID=" + nCustomerId);
      String sDateRange = Utilities.buildDateRangeSql("CreateDate", sDateFrom, sDateTo);
      if(sDateRange != null)
         sbSql.append(" and " + sDateRange);
      // The method is static, so a fresh instance is needed to reach the inherited getItem.
      MoneyPocket db = new MoneyPocket();
      info1 = (Temp6Info)db.getItem(sDomainName, sbSql.toString(), new Temp6Info());

      //-- Replenish Records, which should be less than TYPE_SPEND_VIACREDIT(10) --//
      sbSql.delete(0, sbSql.length());
      sbSql.append("select coalesce(sum(Money),0) as TotalBuy from " + MoneyPocket.TABLE_NAME + " where Type<10");//--- Buy Total ---//
      if(nCustomerId > 0)
         sbSql.append(" and MemberID=" + nCustomerId);
      if(sDateRange != null)
         sbSql.append(" and " + sDateRange);
      Temp6Info info2 = (Temp6Info)db.getItem(sDomainName, sbSql.toString(), new Temp6Info());

      info1.DateFrom = sDateFrom;
      info1.DateTo = sDateTo;
      info1.TotalBuy = info2.TotalBuy;
      // Example: TotalBuy 100 and TotalPay 35.5 give Balance 64.5.
      info1.Balance = info2.TotalBuy - info1.TotalPay;

      // Date-filtered results are never cached, so the key holds only the all-time summary.
      if(sDateFrom == null && sDateTo == null)
         m_hmAllDomain.put(sDomainName + "-" + nCustomerId, info1);
      return info1;
   }
}
