/*
 * Reads and writes MonthSummary rows in a domain, found by MonthID or by EMail, with the
 * constructor passing a cache map to DataCenter. setItem writes through the inherited method and
 * then re-reads the stored row. After an insert it re-reads by EMail, and after an update by
 * MonthID. addNew is the insert shortcut.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MonthSummaryInfo;

import java.util.Map;

public class MonthSummary extends DataCenter
{
   public final static String TABLE_NAME = "MonthSummary";

   public MonthSummary(Map hmCache)
   {
      super(hmCache);
   }

   public MonthSummaryInfo setItem(String sDomainName, MonthSummaryInfo info, boolean bNew)
   {
      String sCondition = null;
      if(bNew==false) // update
      {
         sCondition = "MonthID=" + info.MonthID;
      }
      else // check if the item already exists, so make sure it's unique.
      {
         sCondition = "EMail='" + encodeData("EMail", info.EMail) + "'";
      }

		if(!setItem(sDomainName, info, TABLE_NAME, sCondition, bNew))
      {
         return null;
      }

      MonthSummaryInfo newInfo;
      if(bNew)
      {
         // A new row's MonthID is unknown here, so it is fetched by email.
         newInfo = getItem(sDomainName, -1, info.EMail);
      }
      else
      {
         newInfo = getItem(sDomainName, info.MonthID, null);
      }
		return newInfo;
	}

   public MonthSummaryInfo getItem(String sDomainName, int nID, String sEMail)
   {
      String sSql;
      // Only -1 switches to the email lookup; any other id, 0 included, queries MonthID.
      if(nID != -1)
      {
         sSql = "Select * from " + TABLE_NAME + " where MonthID=" + nID;
      }
      else
      {
         sSql = "Select * from " + TABLE_NAME + " where EMail='" + encodeData("EMail", sEMail) + "'";
      }
      return (MonthSummaryInfo)getItem(sDomainName, sSql, new MonthSummaryInfo());
   }

   public MonthSummaryInfo addNew(String sDomainName, MonthSummaryInfo info)
   {
      MonthSummaryInfo newInfo = setItem(sDomainName, info, true);
      return newInfo;
   }
}
