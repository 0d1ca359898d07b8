/*
 * Maintains newsletter groups per domain, plus a cached list of all groups for each domain,
 * ordered by name. Each successful save or delete clears the whole cache for every domain, so
 * getAllList reloads on its next call. Deleting a group also deletes that group's subscribers from
 * the Newsletter table, and mergeGroup copies one group's subscribers into another.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.NewsletterGroupInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsletterGroup extends DataCenter
{
   public final static String TABLE_NAME = "NewsLetterGroup";
   /**
    * Maps a domain name to the list built by getAllList.
    */
   private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

   public NewsletterGroupInfo setItem(String sDomainName, NewsletterGroupInfo info, boolean bNew)
   {
      String sCondition = null;
      if(bNew==false) // update
      {
         sCondition = "GroupID=" + info.GroupID;
      }
      else // check if the item already exists, so make sure it's unique.
      {
         // Quotes become two backticks; getItem applies the same replacement, so the re-read after
         // insert finds the row.
         sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
      }

		if(!setItem(sDomainName, info, TABLE_NAME, sCondition, bNew))
      {
         return null;
      }

      NewsletterGroupInfo newInfo;
      if(bNew)
      {
         newInfo = getItem(sDomainName, -1, info.Name);
         // Clears every domain's list, not just this one.
         m_hmAllDomain.clear();
      }
      else
      {
         newInfo = getItem(sDomainName, info.GroupID, null);
         m_hmAllDomain.clear();
      }
		return newInfo;
	}

   public NewsletterGroupInfo getItem(String sDomainName, int nID, String sName)
   {
      String sSql;
      if(nID != -1)
      {
         sSql = "Select * from " + TABLE_NAME + " where GroupID=" + nID;
      }
      else
      {
         sSql = "Select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
      }
      return (NewsletterGroupInfo)getItem(sDomainName, sSql, new NewsletterGroupInfo());
   }

	public int deleteItem(String sDomainName, int nGroupId)
   {
      String sDeleteSql = "delete from " + TABLE_NAME + " where GroupID=" + nGroupId;
      int nRet = deleteItem(sDomainName, sDeleteSql);
      if(nRet > 0)
      {
         m_hmAllDomain.clear();

         // Subscribers are removed only if the group delete hit rows, and this statement's count
         // is not returned.
         String sUpdateSql = "delete from " + Newsletter.TABLE_NAME + "  where GroupID=" + nGroupId;
         updateItem(sDomainName, sUpdateSql);
      }

      return nRet;
   }

   /**
    * Copies rather than moves: merging group 3 with 10 rows into 7 adds 10 rows to 7, stamped with
    * today's date, and 3 keeps its 10. Returns the inserted count.
    */
   public int mergeGroup(String sDomainName, int nGroupId, int nToGroupId)
   {
      StringBuffer sbSql = new StringBuffer("insert into " + Newsletter.TABLE_NAME +
         " (EMail, YourName, Subscribe, GroupID, CreateDate)");
      sbSql.append(" SELECT EMail, YourName, Subscribe, " + nToGroupId + ", '" +
         Utilities.getTodayDateTime() + "'");
      sbSql.append(" FROM " + Newsletter.TABLE_NAME + " where GroupID=" + nGroupId);
      return updateItem(sDomainName, sbSql.toString());
   }

   /**
    * The first call for a domain queries the table; later calls return the same cached list until
    * a write clears it.
    */
   public static List getAllList(String sDomainName)
   {
      List ltArray = (List)m_hmAllDomain.get(sDomainName);
      if(ltArray==null)
      {
         NewsletterGroup db = new NewsletterGroup();
         String sSql = "select * from " + TABLE_NAME + " order by Name";
         ltArray = db.getList(sDomainName, sSql, true, NewsletterGroupInfo.class);
         m_hmAllDomain.put(sDomainName, ltArray);
      }
      return ltArray;
   }
}
