/*
 * Links products to categories through a join table, and lists a category's products with their
 * names by joining the product table. Each link is inserted only when that category and product
 * pair is not stored yet. updateCategory deletes all of a product's links before inserting the new
 * ones.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.CategoryProductInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

/**
 * The products placed in a category (table CategoryProductItem); the Name of an item is the product's name.
 */
public class CategoryProduct extends DataCenter
{
    public static final String TABLE_NAME = "CategoryProductItem";
    /**
     * The join keeps only links whose product exists in the product table, and takes Name from
     * that table.
     */
    private static final String SQL_SELECT = "select a.ItemID, a.CategoryID, a.ProductID, b.Name, a.Sequence from "
        + TABLE_NAME + " as a, " + Product.TABLE_NAME + " as b where a.ProductID=b.ProductID";

    public void insertItem(String sDomainName, CategoryProductInfo info)
    {
        insertItem(sDomainName, info.CategoryID, info.ProductID);
    }

    public void insertItem(String sDomainName, int nCategoryID, int nProductID)
    {
        CategoryProductInfo info = CategoryProductInfo.getInstance(true);
        info.CategoryID = nCategoryID;
        info.ProductID = nProductID;
        // The insert is refused when the pair already exists, so repeating it adds no second link;
        // the result is not returned.
        setItem(sDomainName, info, TABLE_NAME, "CategoryID=" + nCategoryID + " and ProductID=" + nProductID, true);
    }

    public int deleteItem(String sDomainName, int nCategoryID)
    {
        return deleteItem(sDomainName, "delete from " + TABLE_NAME + " where CategoryID=" + nCategoryID);
    }

    public int deleteItem(String sDomainName, int nCategoryID, int nProductID)
    {
        return deleteItem(sDomainName, "delete from " + TABLE_NAME + " where CategoryID=" + nCategoryID + " and ProductID=" + nProductID);
    }

    public int deleteItemByProduct(String sDomainName, int nProductID)
    {
        return deleteItem(sDomainName, "delete from " + TABLE_NAME + " where ProductID=" + nProductID);
    }

    public List getAllList(String sDomainName, int nCategoryID)
    {
        String sSql = SQL_SELECT + " and a.CategoryID=" + nCategoryID + " order by a.Sequence, b.Name";
        return getList(sDomainName, sSql, false, CategoryProductInfo.class);
    }

    // The products of the category and of its sub-categories
    public List getAllRelationList(String sDomainName, int nCategoryID)
    {
        // Reaches one level down only; products under sub-categories of sub-categories are not
        // included.
        String sSql = SQL_SELECT + " and (a.CategoryID=" + nCategoryID + " or a.CategoryID in (select CategoryID from "
            + Category.TABLE_NAME + " where Reference=" + nCategoryID + ")) order by a.Sequence, b.Name";
        return getList(sDomainName, sSql, false, CategoryProductInfo.class);
    }

    // The comma list of the categories holding the product
    public static String getCategoryIds(String sDomainName, int nProductID)
    {
        CategoryProduct cp = new CategoryProduct();
        // Links to categories 3 and 7 give a list such as 3,7; no links give an empty string, and
        // a failed query gives null.
        return cp.getIDs(sDomainName, "select CategoryID from " + TABLE_NAME + " where ProductID=" + nProductID);
    }

    // Places the product in exactly the categories of the comma list sCategoryIds
    public static void updateCategory(String sDomainName, int nProductID, String sCategoryIds)
    {
        CategoryProduct cp = new CategoryProduct();
        // The old links go first, so a list that leaves out a category removes the product from
        // it.
        cp.deleteItemByProduct(sDomainName, nProductID);
        String[] arIds = Utilities.getValue(sCategoryIds).split(",");
        for (int i = 0; i < arIds.length; i++)
        {
            // Entries that do not give a positive id are skipped, so " 4,,9" links categories 4
            // and 9 only.
            int nCategoryID = Utilities.getInt(arIds[i].trim(), 0);
            if (nCategoryID > 0)
                cp.insertItem(sDomainName, nCategoryID, nProductID);
        }
    }
}
