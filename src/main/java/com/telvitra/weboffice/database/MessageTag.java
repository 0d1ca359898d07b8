/*
 * Keeps word tags for records in the MessageTag table, each row tying a Name to a MemberID,
 * TableType and KeyID. Every query is an SQL string run through the inherited DataCenter helpers,
 * with single quotes in names swapped for doubled backticks first. overwrite clears a record's
 * tags through deleteItem and then inserts each listed name, while getTags and getTagList read
 * them back ordered by TagID.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MessageTagInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

/**
 * A tag is a word associated with a record, identified by its TableType and KeyID.
 */
public class MessageTag extends DataCenter
{
   public final static String TABLE_NAME = "MessageTag";

   /**
    * Deletes the tags matching the member, table type and key, then adds all the
    * given names as new tags and returns them joined by ", ".
    * @param sName Multiple names delimited by , or ;
   */
   public String overwrite(String sDomainName, String sName, int nMemberId, byte nTableType, int nKeyId)
   {
      deleteItem(sDomainName, nMemberId, nTableType, nKeyId, null);
      if(sName != null && sName.trim().length() > 0)
      {
         StringBuffer sbTag = new StringBuffer();
         // Semicolons are turned into commas, then the split eats spaces around each comma, so
         // "work , home" gives "work" and "home"; empty pieces are skipped below.
         String [] arName = Utilities.replaceContent(sName, ";", ",").split("\\s*,\\s*");
		   MessageTagInfo info;
         for(int i=0; i < arName.length; i++)
         {
            if(arName[i].length() > 0)
            {
               info = MessageTagInfo.getInstance(true);
               info.Name = arName[i];
               info.MemberID = nMemberId;
               info.KeyID = nKeyId;
               info.TableType = nTableType;
               setItem(sDomainName, info, TABLE_NAME, null, true);
               if(i > 0)
                  sbTag.append(", ");
               sbTag.append(info.Name);
            }
         }
         return sbTag.toString();
      }
      else
         return null;
	}

   /**
    * Adds the tag, checked against name, member and key.
    * @return the latest MessageID when bReturn is set, 0 when added without bReturn, else -1.
    */
   public int addOrRemove(String sDomainName, MessageTagInfo info, boolean bReturn)
   {
      int nTagId = -1;
      // The table name is passed to startTransaction only when the new id is wanted; if the
      // transaction does not start, nothing is written and -1 is returned.
      if(startTransaction(sDomainName, bReturn ? TABLE_NAME : null))
      {
         String sCondition = "Name='" + info.Name.replaceAll("'", "``") + "' and MemberID=" + info.MemberID +
            " and KeyID=" + info.KeyID;
         // The condition limits setItem to rows with the same name, member and key; on failure
         // nTagId stays -1.
         if(setItem(sDomainName, info, TABLE_NAME, sCondition, true))
            nTagId = bReturn ? getTotal(sDomainName, GETID) : 0;
         else if(m_nLastErrorNo == 3001)
         {
         }
         // endTransaction runs only after a successful start, whether or not setItem succeeded.
         endTransaction();
      }
      return nTagId;
   }

   public MessageTagInfo getItem(String sDomainName, int nID)
   {
      String sSql = "select * from " + TABLE_NAME + " where TagID=" + nID;
      return (MessageTagInfo)getItem(sDomainName, sSql, new MessageTagInfo());
   }

   public List getTagList(String sDomainName, String sName, int nMemberId, int nKeyId)
   {
      String sSql = "select * from MessageTag where Name='" + sName.replaceAll("'", "``") + "'";
      // A negative member or key id drops that filter; the name is always matched.
      if(nMemberId >= 0)
         sSql += " and MemberID=" + nMemberId;
      if(nKeyId >= 0)
         sSql += " and KeyID=" + nKeyId;
      sSql += " order by TagID";
      return getList(sDomainName, sSql, false, MessageTagInfo.class);
   }

   public static String getTags(String sDomainName, int nMemberId, int nKeyId, DataCenter db)
   {
      String sSql = "select Name from " + TABLE_NAME + " where MemberID=" + nMemberId;
      // Unlike deleteItem, a key id of zero still filters here; only a negative value widens the
      // search to all of the member's keys.
      if(nKeyId >= 0)
         sSql += " and KeyID=" + nKeyId;
      sSql += " order by TagID";
      // With no DataCenter supplied, a new one is created for this single read.
      if(db == null)
         db = new DataCenter();
      List ltTag = db.getList(sDomainName, sSql, false, MessageTagInfo.class);
      if(ltTag != null && ltTag.size() != 0)
      {
         MessageTagInfo info;
         StringBuffer sbTag = new StringBuffer();
         for(int i=0; i < ltTag.size(); i++)
         {
            info = (MessageTagInfo)ltTag.get(i);
            // Names are joined with ", " in TagID order, and null rather than an empty string
            // comes back when nothing matches.
            if(i > 0)
               sbTag.append(", ");
            sbTag.append(info.Name);
         }
         return sbTag.toString();
      }
      else
         return null;
   }

   /**
    * Deletes the tags matching all given criteria; non-positive ids and a null name are ignored.
   */
   public int deleteItem(String sDomainName, int nMemberId, byte nTableType, int nKeyId, String sName)
   {
      String sCondition = "";
      // Each positive id or non-null name adds one ANDed clause; e.g. member 5, table type 0, key
      // 7 and no name give "delete from MessageTag where MemberID=5 AND KeyID=7".
      if(nMemberId > 0)
         sCondition += "MemberID=" + nMemberId;
      if(nTableType > 0)
      {
         if(sCondition.length() > 0)
            sCondition += " AND ";
         sCondition += "TableType=" + nTableType;
      }
      if(nKeyId > 0)
      {
         if(sCondition.length() > 0)
            sCondition += " AND ";
         sCondition += "KeyID=" + nKeyId;
      }
      if(sName != null)
      {
         if(sCondition.length() > 0)
            sCondition += " AND ";
         sCondition += "Name='" + sName.replaceAll("'", "``") + "'";
      }

      String sDeleteQuery = "delete from " + TABLE_NAME;
      // If no criterion was given, the delete carries no where clause and covers the whole table.
      if(sCondition.length() > 0)
         sDeleteQuery += " where " + sCondition;
      int nRet = deleteItem(sDomainName, sDeleteQuery);
      return nRet;
   }


   //-- Table Structure --//
	private final static String GETID = "select max(MessageID) from MessageTag";
}
