/*
 * Stores the income and expense items of a book and totals them over a date range. Items are saved
 * through DataCenter's generic insert and update without a duplicate check, and are listed per
 * category in creation order. getSummaryData adds up Amount by Type in one SQL query and then
 * derives the balance.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.BookItemInfo;
import com.telvitra.weboffice.model.BookSummaryInfo;

import java.util.List;
import java.util.Map;

public class BookItem extends DataCenter
{
    public static final String TABLE_NAME = "BookItem";
    /**
     * Type value counted as income; getSummaryData counts every other Type as expense.
     */
    private static final short TYPE_INCOME = 1;

    public BookItem(Map hmCache)
    {
        super(hmCache);
    }

    public BookItemInfo setItem(String sDomainName, BookItemInfo info, boolean bAdd)
    {
        String sCondition = null;
        if (!bAdd)
            sCondition = "ItemID=" + info.ItemID;
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, bAdd);
        if (nId <= 0)
            return null;
        if (bAdd)
            info.ItemID = nId;
        String sSql = "select * from " + TABLE_NAME + " where ItemID=" + info.ItemID;
        return (BookItemInfo)getItem(sDomainName, sSql, new BookItemInfo());
    }

    public int deleteItem(String sDomainName, int nItemID)
    {
        return deleteItem(sDomainName, "delete from " + TABLE_NAME + " where ItemID=" + nItemID);
    }

    public List getBookItemList(String sDomainName, int nCateID)
    {
        String sSql = "select * from " + TABLE_NAME + " where CateID=" + nCateID + " order by CreateDate";
        return getList(sDomainName, sSql, false, BookItemInfo.class);
    }

    // Totals of the items that occur from sDateFrom to sDateTo (yyyy-MM-dd); Type 1 is income, the rest expense
    public BookSummaryInfo getSummaryData(String sDomainName, String sDateFrom, String sDateTo, String sCondition)
    {
        StringBuffer sbSql = new StringBuffer("select count(*) as TotalItems");
        // ifnull turns the sum over no rows into 0, so the totals are 0 and not null when no item
        // falls in the range.
        sbSql.append(",ifnull(sum(case when Type=" + TYPE_INCOME + " then Amount else 0 end),0) as TotalIncome");
        sbSql.append(",ifnull(sum(case when Type<>" + TYPE_INCOME + " then Amount else 0 end),0) as TotalExpense");
        // sDateFrom and sDateTo are widened to the first and last second of their days, so items
        // on the last day are included.
        sbSql.append(" from " + TABLE_NAME + " where OccurDate between '" + sDateFrom + " 00:00:00' and '" + sDateTo + " 23:59:59'");
        if (sCondition != null)
            sbSql.append(" and " + sCondition);
        BookSummaryInfo info = (BookSummaryInfo)getItem(sDomainName, sbSql.toString(), new BookSummaryInfo());
        if (info != null)
        {
            // Example: income 500 and expense 120 give a balance of 380.
            info.TotalBalance = info.TotalIncome - info.TotalExpense;
            info.DateFrom = sDateFrom;
            info.DateTo = sDateTo;
        }
        return info;
    }
}
