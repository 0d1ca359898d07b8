package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.OnlineMessageInfo;
import com.telvitra.weboffice.util.JsonSerializer;

import java.io.File;
import java.util.List;

public class OnlineMessage extends DataCenter {
	//Server Root Table Name
	public final static String TABLE_NAME = "OnlineMessage";
	//Folder Type
	public final static byte TYPE_EMAIL = 0; //regular Email
	public final static byte TYPE_FAVORITE = 1; //favoriate
	public final static byte TYPE_BLOG = 2; //Blog
	public final static byte TYPE_FORUM = 3; //Forum
	public final static byte TYPE_QA = 4; //Q/A
	public final static byte TYPE_OTHER = 5; //other
	
	/**
	 * Set a message information record into database, either add a new 
	 * message or update an existing message.
	 * @param sDomainName
	 * @param omInfo
	 * @param bAdd true - Add; false - Update
	 * @return SUCCESS - OnlineMessageInfo, OK
	 * 		   FAILED - null, Error
	 */
	public OnlineMessageInfo setItem(String sDomainName,
			OnlineMessageInfo omInfo, boolean bAdd)
	{
		OnlineMessageInfo newInfo = null;
		String sCondition = null;

		if (!bAdd)
		{
			sCondition = "MessageID=" + omInfo.MessageID;
		}
		if (startTransaction(sDomainName, bAdd ? TABLE_NAME : null))
		{
			if (setItem(sDomainName, omInfo, TABLE_NAME, sCondition, bAdd))
			{
				if (bAdd)
				{
					newInfo = omInfo;
					newInfo.MessageID = getTotal(sDomainName, GETID);
				}
				else
					newInfo = getItem(sDomainName, omInfo.MessageID);


				
			}//if
			endTransaction();
		}//if

		return newInfo;
	}
	
	/**
	 * Get a message information record.
	 * @param sDomainName
	 * @param nId - message ID
	 * @return 	null
	 * 			OnlineMessageInfo.object
	 */
	public OnlineMessageInfo getItem(String sDomainName, int nId) {
		String sSql = "select * from " + TABLE_NAME + " where MessageID=" + nId;

		//Get the message information from database
		return (OnlineMessageInfo) getItem(sDomainName, sSql, new OnlineMessageInfo());

	}	

	/**
	 * Get a message information record.
	 * @param sDomainName
	 * @param nId - message ID
	 * @return 	JSON String of the information
	 */
	public String getJsonItem(String sDomainName, int nId) {
		String sSql = "select * from " + TABLE_NAME + " where MessageId=" + nId;

		//Get the message information from database
		OnlineMessageInfo um = getItem(sDomainName, nId);
		return JsonSerializer.serializeObject(um, false);
	}	
	
	private static final String GETID = "select max(MessageID) from " + TABLE_NAME;
	
	/**
	 * 读取邮件的标签。
	 * @param sDomainName
	 * @param ltMessage
	 */
	public void fillTags(String sDomainName, List ltMessage) {
		for (int i = 0; i < ltMessage.size(); i ++)
		{
			OnlineMessageInfo mi = (OnlineMessageInfo) ltMessage.get(i);
			if (mi.m_Tags != null)
				continue;
			
			//读取邮件的标签
			mi.m_Tags = MessageTag.getTags
				(sDomainName, mi.MemberID, mi.MessageID, this);
		}//for
		
	}
	
	public void fillAttachedFiles(String sDomainName, List ltMessage) {
		FileStorage db = new FileStorage();
		for (int i = 0; i < ltMessage.size(); i ++)
		{
			OnlineMessageInfo mi = (OnlineMessageInfo) ltMessage.get(i);
			if (mi.m_AttachedFiles != null)
				continue;
			
			//读取邮件的附件。
			fillAttachedFiles(sDomainName, mi, db);
		}//for
	}
	
	public void fillAttachedFiles(String sDomainName,
			OnlineMessageInfo mi, FileStorage db) {
		if (db == null)
			db = new FileStorage();

		//读取邮件的附件。
		List ltFile = db.getList(sDomainName, mi.MemberID, mi.MessageID,
				(short) 8, (short) 0);
		if (ltFile != null && ltFile.size() > 0) {
			mi.m_AttachedIds = "";
			mi.m_FileSizes = "";
			mi.m_Dimensions = "";
			StringBuffer sbFileName = new StringBuffer("");
			for (int j = 0; ltFile != null && j < ltFile.size(); j ++) {
				FileStorageInfo finfo = (FileStorageInfo) ltFile.get(j);
				
				if (j > 0) {
					sbFileName.append(", ");
					mi.m_AttachedIds += ",";
					mi.m_FileSizes += ",";
					mi.m_Dimensions += ",";
				}
				sbFileName.append
					(FileStorage.getLocalFilename(finfo.Filename));
				mi.m_AttachedIds += finfo.FileID;
				mi.m_FileSizes += finfo.ContentSize;
				mi.m_Dimensions += finfo.Width + " x " + finfo.Height;
			}//for j
			mi.m_AttachedFiles = sbFileName.toString();
		}
	}
	

	/**
	 * Delete a message, or all messages of a member, together with
	 * their tags, attached files and eml files.
	 * @param sDomainName
	 * @param nId
	 * @param nMemberId
	 * @param sRootFolder
	 * @return the number of deleted messages
	 */
	public int deleteItem(String sDomainName, int nId, int nMemberId, String sRootFolder) {
		//Check whether the message ID is specified.
		String sWhereSql = null;
		if (nId > 0)
		{
			sWhereSql = TABLE_NAME + " where MessageID=" + nId;
		}
		else
		{
			sWhereSql = TABLE_NAME + " where MemberID=" + nMemberId;
		}
		String sIDs = deleteItem(sDomainName, "MessageID", sWhereSql);
		if (sIDs == null)
			return 0;
		String[] arID = sIDs.split(",");
		
		//继续删除the related tables.
		if (sRootFolder != null)
		{
			MessageTag tagDB = new MessageTag();
			FileStorage fileDB = new FileStorage();
			for (int i = 0; i < arID.length; i ++)
			{
				//删除邮件标签
				tagDB.deleteItem(sDomainName, 
						-1, (byte) 8, 
						Integer.parseInt(arID[i]), null);
				
				//删除邮件附件
				fileDB.removeItem(sDomainName,
						-1, (byte) 8, 
						Integer.parseInt(arID[i]), sRootFolder);
				
				
				//删除eml file
				try {
					String sFilename = sRootFolder + "/" + 
						FileStorage.getSubFolder(sDomainName, nMemberId, TYPE_EMAIL, "message") +
						"/" + arID[i] + ".eml";
					File file = new File(sFilename);
					file.delete();
				} catch (Exception e) {
				}
			}//for
		}//if
		
		return arID.length;
	}
	
	public int getCommentsTotal(String sDomainName, int nReferenceId)
	{
		return getTotal(sDomainName, 
				"select count(*) from " + TABLE_NAME + " where ReferenceID=" + nReferenceId);
	}
	
	public List getCommentsList(String sDomainName, int nReferenceId) {
		return getList(sDomainName, "select * from " + TABLE_NAME +
				" where ReferenceID=" + nReferenceId, true, OnlineMessageInfo.class);
	}
	public void fillCommentsCount(String sDomainName, List ltMessage) {
		for (int i = 0; i < ltMessage.size(); i ++)
		{
			OnlineMessageInfo mi = (OnlineMessageInfo) ltMessage.get(i);
			
			//读取邮件的评论数
			mi.m_CommentsCount = getCommentsTotal
				(sDomainName, mi.MessageID);
		}//for
		
	}
	
}
