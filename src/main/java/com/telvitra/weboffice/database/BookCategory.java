/*
 * Stores the categories of a book and keeps a static cache of each book's categories sorted by
 * name, keyed by domain and book id. An add is refused when the book already has a category of
 * that name. Saves and deletes drop the affected cache entry.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.BookCategoryInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCategory extends DataCenter
{
    public static final String TABLE_NAME = "BookCategory";
    // key: domain name-book id
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public BookCategory(Map hmCache)
    {
        super(hmCache);
    }

    public BookCategoryInfo setItem(String sDomainName, BookCategoryInfo info, boolean bAdd)
    {
        String sCondition;
        if (bAdd)
            sCondition = "BookID=" + info.BookID + " and Name='" + info.Name.replaceAll("'", "``") + "'";
        else
            sCondition = "CateID=" + info.CateID;
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, bAdd);
        if (nId <= 0)
            return null;
        if (bAdd)
            info.CateID = nId;
        String sSql = "select * from " + TABLE_NAME + " where CateID=" + info.CateID;
        BookCategoryInfo newInfo = (BookCategoryInfo)getItem(sDomainName, sSql, new BookCategoryInfo());
        // The book id comes from the reread row, so an update whose info leaves BookID unset still
        // drops the right cache entry.
        if (newInfo != null)
            m_hmAllDomain.remove(sDomainName + "-" + newInfo.BookID);
        return newInfo;
    }

    // nID>0: that category, otherwise all categories of the book
    public int deleteItem(String sDomainName, int nID, int nBookID)
    {
        String sDeleteSql;
        if (nID > 0)
            sDeleteSql = "delete from " + TABLE_NAME + " where CateID=" + nID;
        else
            sDeleteSql = "delete from " + TABLE_NAME + " where BookID=" + nBookID;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0)
        {
            // When only a category id is given and nBookID is 0 or less, the owning book is
            // unknown, so every book's entry is cleared.
            if (nBookID > 0)
                m_hmAllDomain.remove(sDomainName + "-" + nBookID);
            else
                m_hmAllDomain.clear();
        }
        return nRet;
    }

    public static List getAllList(String sDomainName, int nBookID)
    {
        String sKey = sDomainName + "-" + nBookID;
        List ltArray = (List)m_hmAllDomain.get(sKey);
        if (ltArray == null)
        {
            BookCategory bc = new BookCategory(null);
            String sSql = "select * from " + TABLE_NAME + " where BookID=" + nBookID + " order by Name";
            ltArray = bc.getList(sDomainName, sSql, true, BookCategoryInfo.class);
            if (ltArray != null)
                m_hmAllDomain.put(sKey, ltArray);
        }
        return ltArray;
    }
}
