/*
 * Manages newsletter subscribers in a domain, where each row is an email in one group. setItem
 * writes via the inherited method and re-reads the stored row. addNew first looks for the same
 * email and group, then either inserts it with today's date, updates Subscribe (and name), or
 * reports no change, returning a status code. deleteItem and subscribe act by NewslID.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.NewsletterInfo;
import com.telvitra.weboffice.util.Utilities;

/**
 * The newsletter information.
 */
public class Newsletter extends DataCenter
{
   public final static String TABLE_NAME = "NewsLetter";

   public NewsletterInfo setItem(String sDomainName, NewsletterInfo info, boolean bNew)
   {
      String sCondition = null;
      if(bNew==false) // update
      {
         sCondition = "NewslID=" + info.NewslID;
      }
      else // check if the item already exists, so make sure it's unique.
      {
         // Pairing EMail with GroupID lets one address belong to several groups.
         sCondition = "EMail='" + encodeData("EMail", info.EMail) + "' AND GroupID=" + info.GroupID;
      }

		if(!setItem(sDomainName, info, TABLE_NAME, sCondition, bNew))
      {
         return null;
      }

      NewsletterInfo newInfo;
      if(bNew)
      {
         // Re-read by email and group rather than getItem(-1, email), whose query has no group
         // filter and could match a row in another group.
         newInfo = (NewsletterInfo)getItem(sDomainName, "Select * from " + TABLE_NAME + " where EMail='" +
            encodeData("EMail", info.EMail) + "' AND GroupID=" + info.GroupID, new NewsletterInfo());
      }
      else
      {
         newInfo = getItem(sDomainName, info.NewslID, null);
      }
		return newInfo;
	}


	/**
	 * Returns only whether the write succeeded, not the stored row.
	 */
	public boolean add(String sDomainName, NewsletterInfo info)
   {
      String sCondition = "EMail='" + info.EMail + "' AND GroupID=" + info.GroupID;
		return setItem(sDomainName, info, TABLE_NAME, sCondition, true);
	}

   public NewsletterInfo getItem(String sDomainName, int nID, String sEMail)
   {
      String sSql;
      // The email branch has no GroupID filter, so it can match rows in more than one group.
      if(nID != -1)
      {
         sSql = "Select * from " + TABLE_NAME + " where NewslID=" + nID;
      }
      else
      {
         sSql = "Select * from " + TABLE_NAME + " where EMail='" + encodeData("EMail", sEMail) + "'";
      }
      return (NewsletterInfo)getItem(sDomainName, sSql, new NewsletterInfo());
   }

   /**
    * @return 0 added, 1 subscription updated, 2 subscription unchanged, 3 failed.
    */
   public int addNew(String sDomainName, NewsletterInfo info)
   {
      int nResult;
      NewsletterInfo oldInfo = (NewsletterInfo)getItem(sDomainName, "Select * from " + TABLE_NAME + " where EMail='" +
         encodeData("EMail", info.EMail) + "' AND GroupID=" + info.GroupID, new NewsletterInfo());
      // Example: a stored Subscribe of 1 with an incoming 1 gives 2; an incoming 0 updates the row
      // and gives 1.
      if(oldInfo == null) // not exists
      {
         info.CreateDate = Utilities.getTodayDateTime();
         NewsletterInfo newInfo = setItem(sDomainName, info, true);
         if(newInfo != null)
         {
            nResult = 0; // success
            // The new id is copied back into the caller's object.
            info.NewslID = newInfo.NewslID;
         }
         else
         {
            nResult = 3; // failed
         }
      }
      else
      {
         if(oldInfo.Subscribe == info.Subscribe)
         {
            nResult = 2; // unchanged
         }
         else // update
         {
            String sUpdateSql = "update " + TABLE_NAME + " set Subscribe=" + info.Subscribe;
            // A null name keeps the stored name; only a given name overwrites it.
            if(info.Yourname != null)
            {
               sUpdateSql += ", Yourname='" + encodeData("Yourname", info.Yourname) + "'";
            }
            sUpdateSql += " where Email='" + encodeData("EMail", info.EMail) + "' AND GroupID=" + info.GroupID;
            if(updateItem(sDomainName, sUpdateSql) > 0)
            {
               nResult = 1;
            }
            else
            {
               nResult = 3; // failed
            }
         }
      }
      return nResult;
   }


	public int deleteItem(String sDomainName, int nNewslID)
   {
      String sDeleteSql = "delete from " + TABLE_NAME + " where NewslID=" + nNewslID;
      int nRet = deleteItem(sDomainName, sDeleteSql);
      return nRet;
   }



   /**
    * nActive is written into Subscribe as is. The result is true only if at least one row changed.
    */
   public boolean subscribe(String sDomainName, int nNewslId, byte nActive)
   {
      String sUpdateSql = "Update " + TABLE_NAME + " set Subscribe=" +
         nActive + " where NewslID=" + nNewslId;
      System.out.println(sDomainName + "=" + sUpdateSql);
      return updateItem(sDomainName, sUpdateSql) > 0;
   }
}
