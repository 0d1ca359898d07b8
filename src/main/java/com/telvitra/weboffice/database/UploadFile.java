/*
 * Keeps upload-file records in the UploadFile table of each domain, using the inherited DataCenter
 * helpers, and caches each domain's active records in Sequence order. getAll fills that cache when
 * it is missing or a reload is asked for. setItem drops the domain's cache entry after any
 * successful write, and deleteItem takes the deleted row out of the cached list.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.UploadFileInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see 管理上载文件的数据库
 * <pre>
 * 表的名字：UploadFile
 * 表的作用：管理上载的文件
 * </pre>
 */
public class UploadFile extends DataCenter
{
    public static final String TABLE_NAME = "UploadFile";
    public static final String GETID      = "select max(FileID) from "+TABLE_NAME;
    
    /**
     * Maps a domain name to the list getAll loaded for it; it is static, so every instance and the
     * static getAll share it.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    /**
     * @see 新增加一条上载文件记录，或修改原有记录
     * @param info: 上载文件结构
     * @return 更新后的上载文件结构: 更新成功
     *         null: 更新失败
     */
    public UploadFileInfo setItem(String sDomainName, UploadFileInfo info, boolean bAdd)
    {
        UploadFileInfo newInfo = null;
        
        String sCondition = null;
        if (!bAdd)
        {
            // An update is matched by FileID; an add passes a null condition.
            sCondition = "FileID="+info.FileID;
        }
        if (startTransaction(sDomainName, bAdd ? TABLE_NAME : null))
        {
            if (setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            {
                if (bAdd)
                {
                    newInfo = info;
                    // The new FileID is read as max(FileID) before endTransaction, and the
                    // caller's own info object is returned with that ID filled in.
                    newInfo.FileID = getTotal(sDomainName, GETID);
                }
                else
                {
                    newInfo = (UploadFileInfo)getItem(sDomainName, "select * from "+TABLE_NAME+" where FileID="+info.FileID, new UploadFileInfo());
                }
            }
            // Runs whenever the transaction started, even if the write failed.
            endTransaction();
        }
        if (newInfo != null)
        {
            // Only a successful write drops the cache, so the next getAll queries the table again.
            m_hmAllDomain.remove(sDomainName);
        }
        return newInfo;
    }
    
    public boolean updateItem(String sDomainName, UploadFileInfo info)
	{
		// Matches by Name, with each single quote replaced by two backticks as in getItem; this
		// path leaves the cache untouched.
		String  sCondition = "Name='"+info.Name.replaceAll("'", "``")+"'";
		return  setItem(sDomainName, info, TABLE_NAME, sCondition, false);
	}
    
    /**
     * @see 从上载文件表中取相应的记录
     */
    public UploadFileInfo getItem(String sDomainName, int nID, String sName)
    {
        String sSql;
        // An nID of -1 selects lookup by name; any other value matches LinkID, not FileID.
        if (nID != -1)
        {
            sSql = "select * from "+TABLE_NAME+" where LinkID="+nID;   
        }
        else
        {
            sSql = "select * from "+TABLE_NAME+" where Name='"+sName.replaceAll("'", "``")+"'";
        }
        return (UploadFileInfo)getItem(sDomainName, sSql, new UploadFileInfo());
    }
    
    /**
     * @see 删除上载文件的记录
     */
    public int deleteItem(String sDomainName, int nId)
    {
        String sDeleteSql = "delete from "+TABLE_NAME+" where LinkID="+nId;  
        int nRet = deleteItem(sDomainName, sDeleteSql);
        // The cache is changed only when at least one row was deleted.
        if (nRet > 0)
        {
            List ltArray = (List)m_hmAllDomain.get(sDomainName);
            removeCache(ltArray, "LinkID", nId);
        }
        return nRet;
    }
    
    /**
     * @see 取最大的上载文件的序号
     */
    public int getMaxSequence(String sDomainName)
    {
        String sSql = "select MAX(Sequence) from "+TABLE_NAME;
        return getTotal(sDomainName, sSql);
    }
    
    /**
     * @see 取所有有效的上载文件(按序号排列)
     */
    public static List getAll(String sDomainName, boolean bReload)
    {
        List ltArray = (List)m_hmAllDomain.get(sDomainName);
        // A true bReload forces a fresh query even when the domain is cached.
        if (ltArray == null || bReload)
        {
            UploadFile db = new UploadFile();
            
            String sSql = "select * from " + TABLE_NAME + " where Active<>0 order by Sequence";
            ltArray = db.getList(sDomainName, sSql, true, UploadFileInfo.class);
            m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }
}
