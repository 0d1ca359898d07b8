/*
 * Stores books through DataCenter's generic insert and update, and keeps a static per-domain cache
 * of the book list sorted by name. A successful save or delete drops that domain's entry, so the
 * next getAllList reads fresh rows; deleting a book also deletes its items and categories.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.BookInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Book extends DataCenter
{
    public static final String TABLE_NAME = "Book";
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public Book(Map hmCache)
    {
        super(hmCache);
    }

    public BookInfo setItem(String sDomainName, BookInfo info, boolean bAdd)
    {
        String sCondition = null;
        if (!bAdd)
            sCondition = "BookID=" + info.BookID;
        // An insert has no duplicate check because the condition is null; setItem2 returns the new
        // auto-increment id on insert, a positive value on update, and 0 or less on failure.
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, bAdd);
        if (nId <= 0)
            return null;
        m_hmAllDomain.remove(sDomainName);
        if (bAdd)
            info.BookID = nId;
        String sSql = "select * from " + TABLE_NAME + " where BookID=" + info.BookID;
        return (BookInfo)getItem(sDomainName, sSql, new BookInfo());
    }

    // Removes the book with its categories and items
    public int deleteItem(String sDomainName, int nBookID)
    {
        int nRet = deleteItem(sDomainName, "delete from " + TABLE_NAME + " where BookID=" + nBookID);
        if (nRet > 0)
        {
            m_hmAllDomain.remove(sDomainName);
            // Children are removed only after the book row itself was deleted; BookCategory with
            // id -1 deletes every category of the book.
            deleteItem(sDomainName, "delete from " + BookItem.TABLE_NAME + " where BookID=" + nBookID);
            new BookCategory(null).deleteItem(sDomainName, -1, nBookID);
        }
        return nRet;
    }

    public static List getAllList(String sDomainName)
    {
        List ltArray = (List)m_hmAllDomain.get(sDomainName);
        if (ltArray == null)
        {
            Book bk = new Book(null);
            ltArray = bk.getList(sDomainName, "select * from " + TABLE_NAME + " order by Name", true, BookInfo.class);
            // A failed read gives null and is not cached, so the next call tries again.
            if (ltArray != null)
                m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }
}
