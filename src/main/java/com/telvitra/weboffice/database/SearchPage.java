/*
 * Stores and reads keyword-to-page rows in the SearchPage table for each domain. setItem runs the
 * inherited write inside a transaction and then returns the row with its current id. Other methods
 * look a row up by PageID or by keyword, delete by PageID, or list rows through the inherited list
 * helper. Keyword text has each single quote replaced by two backticks before it goes into SQL,
 * both when writing and when looking up, so the two paths produce the same stored form.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.SearchPageInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This class manages keyword related WEB page ids.
 */
public class SearchPage extends DataCenter
{
    public static final String TABLE_NAME = "SearchPage";
    public static final String GETID = "select max(PageID) from SearchPage";
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    public SearchPage()
    {
    }
    
    /**
     * Returns null when the transaction does not start or the write fails. On add, the condition
     * keys on the keyword and the table name is passed to startTransaction. The new id is then
     * read as the table's largest PageID before endTransaction. On update, the row is re-read by
     * PageID instead.
     */
    public SearchPageInfo setItem(String sDomainName, SearchPageInfo info, boolean bAdd)
    {
        SearchPageInfo newInfo = null;
        String sCondition = null;
        if(bAdd)
            sCondition = "Keyword='" + info.Keyword.replaceAll("'", "``") + "'";
        else
            sCondition = "PageID=" + info.PageID;
        
        if(startTransaction(sDomainName, (bAdd)?TABLE_NAME:null))
        {
            if(setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            {
                if(bAdd)
                {
                    newInfo = info;
                    newInfo.PageID = getTotal(sDomainName, GETID);
                }
                else
                    newInfo = getItem(sDomainName, info.PageID);
            }
            endTransaction();
        }
        return newInfo;
    }

    public SearchPageInfo getItem(String sDomainName, int nId)
    {
        String sSql = "select * from SearchPage where PageID=" + nId;
        return (SearchPageInfo)getItem(sDomainName, sSql, new SearchPageInfo());        
    }
    
    public SearchPageInfo getItemByKeyword(String sDomainName, String sKeyword)
    {
        String sSql = "select * from SearchPage where Keyword='" + sKeyword.replaceAll("'", "``") + "'";
        return (SearchPageInfo)getItem(sDomainName, sSql, new SearchPageInfo());   
    }
    
    public List getItemList(String sDomainName, String sQuery, String sSortField,
        String sAsc, int nMaxCount)
    {
        return getList(sDomainName, TABLE_NAME, sQuery, sSortField, sAsc, nMaxCount, SearchPageInfo.class);  
    }
    
    public int deleteItem(String sDomainName, int nId)
    {
        String sDeleteSql = "delete from SearchPage where PageID=" + nId;
        return deleteItem(sDomainName, sDeleteSql);
    }
    
    public List getAllItem(String sDomainName)
    {
        // Sorted by ModifyDate, newest first; the -1 count is handed unchanged to getList.
        return getItemList(sDomainName, null, "ModifyDate", "desc", -1);
    }
}
