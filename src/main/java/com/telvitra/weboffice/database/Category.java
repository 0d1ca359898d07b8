/*
 * Saves, deletes, reorders and looks up product categories, and turns flat rows into a two-level
 * tree of main categories holding their sub-categories. An add is checked for a duplicate on
 * parent and name, and for member-site categories on the member as well. A static cache per domain
 * and visibility condition holds the active tree. Every successful save, delete or sequence change
 * clears the whole cache.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product categories: Reference is the parent category (0 for a main category, negative
 * for the special ones such as the search page), MemberID the member site owning it.
 * Active 1 shows it to everyone, 2 to logged-in customers too, other positive values to members only.
 */
public class Category extends DataCenter
{
    public static final String TABLE_NAME = "Category";
    // key: domain name-active condition
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public CategoryInfo setItem(String sDomainName, CategoryInfo info, boolean bAdd)
    {
        // Used only when adding: a category with the same parent and name is refused, whatever
        // member it belongs to; an update matches CategoryID inside save.
        String sCondition = "Reference=" + info.Reference + " and Name='" + Utilities.getValue(info.Name).replaceAll("'", "``") + "'";
        return save(sDomainName, info, sCondition, bAdd);
    }

    // A category of a member site
    public CategoryInfo set(String sDomainName, CategoryInfo info, boolean bAdd)
    {
        String sCondition = "MemberID=" + info.MemberID + " and Reference=" + info.Reference
            + " and Name='" + Utilities.getValue(info.Name).replaceAll("'", "``") + "'";
        return save(sDomainName, info, sCondition, bAdd);
    }

    // sAddCondition finds a duplicate when adding
    private CategoryInfo save(String sDomainName, CategoryInfo info, String sAddCondition, boolean bAdd)
    {
        // An update writes only the fields that are set (String not null, number not -1) to the
        // row with this CategoryID.
        int nId = setItem2(sDomainName, info, TABLE_NAME, bAdd ? sAddCondition : "CategoryID=" + info.CategoryID, bAdd);
        if (nId <= 0)
            return null;
        // Cleared whole and not per key, because one category can sit in the trees of every
        // visibility condition.
        m_hmAllDomain.clear();
        if (bAdd)
            info.CategoryID = nId;
        // Rereads the row so the caller gets every stored column, not just the fields it set.
        return getItem(sDomainName, "CategoryID=" + info.CategoryID);
    }

    private CategoryInfo getItem(String sDomainName, String sCondition)
    {
        return (CategoryInfo)getItem(sDomainName, "select * from " + TABLE_NAME + " where " + sCondition, new CategoryInfo());
    }

    public int deleteItem(String sDomainName, int nCategoryID)
    {
        return deleteItem(sDomainName, nCategoryID, -1);
    }

    // nId>0: that category, otherwise all categories of the member
    public int deleteItem(String sDomainName, int nId, int nMemberId)
    {
        String sDeleteSql;
        if (nId > 0)
            sDeleteSql = "delete from " + TABLE_NAME + " where CategoryID=" + nId;
        else
            sDeleteSql = "delete from " + TABLE_NAME + " where MemberID=" + nMemberId;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet > 0)
            m_hmAllDomain.clear();
        return nRet;
    }

    public boolean changeSequence(String sDomainName, int nCategoryID, int nSequence)
    {
        String sUpdateSql = "update " + TABLE_NAME + " set Sequence=" + nSequence + " where CategoryID=" + nCategoryID;
        if (updateItem(sDomainName, sUpdateSql) > 0)
        {
            m_hmAllDomain.clear();
            return true;
        }
        return false;
    }

    public int getMaxSequence(String sDomainName, int nReference)
    {
        String sSql = "select max(Sequence) from " + TABLE_NAME + " where Reference=" + nReference;
        // Without categories under the reference, the value read is turned into 0 by getInt's
        // default, so tryToGenerate gives the first one Sequence 1.
        return Utilities.getInt(getOneFieldValue(sDomainName, sSql), 0);
    }

    public CategoryInfo getCategoryByReference(String sDomainName, int nReference)
    {
        // getItem keeps only the first row, so when several categories share the reference, the
        // one with the lowest Sequence is returned.
        return getItem(sDomainName, "Reference=" + nReference + " order by Sequence");
    }

    // A category the customer may see; a negative id names a special category by its Reference
    public CategoryInfo getInfoByID(String sDomainName, int nCategoryID, CustomerInfo ctInfo)
    {
        // Special categories skip the visibility check; id -3 returns the first category whose
        // Reference is -3.
        if (nCategoryID < 0)
            return getCategoryByReference(sDomainName, nCategoryID);
        return getItem(sDomainName, "CategoryID=" + nCategoryID + " and " + getActiveCondition(ctInfo));
    }

    // Finds the main or sub category named sName, adding it when it does not exist
    public CategoryInfo tryToGenerate(String sDomainName, String sName, int nReference)
    {
        String sCondition = "Reference=" + nReference + " and Name='" + sName.replaceAll("'", "``") + "'";
        CategoryInfo info = getItem(sDomainName, sCondition);
        if (info != null)
            return info;
        info = CategoryInfo.getInstance(true);
        info.Name = sName;
        info.Reference = nReference;
        info.Active = 1;
        // Example: siblings with Sequence values up to 4 put the new category at 5, last in order.
        info.Sequence = getMaxSequence(sDomainName, nReference) + 1;
        return save(sDomainName, info, sCondition, true);
    }

    public static CategoryInfo getInfo(String sDomainName, int nMemberId, int nCategoryId)
    {
        Category cg = new Category();
        // Matches the member as well, so a category of another member site gives null.
        return cg.getItem(sDomainName, "CategoryID=" + nCategoryId + " and MemberID=" + nMemberId);
    }

    // The main categories of a member site, each with its sub-categories in m_object
    public static List getInfoList(String sDomainName, int nMemberId)
    {
        Category cg = new Category();
        String sSql = "select * from " + TABLE_NAME + " where MemberID=" + nMemberId + " order by Sequence";
        return buildTree(cg.getList(sDomainName, sSql, false, CategoryInfo.class));
    }

    // The active main categories the customer (null: a visitor) may see, each with its sub-categories in m_object
    public static List getAllActiveList(String sDomainName, CustomerInfo ctInfo)
    {
        String sCondition = getActiveCondition(ctInfo);
        String sKey = sDomainName + "-" + sCondition;
        List ltArray = (List)m_hmAllDomain.get(sKey);
        if (ltArray == null)
        {
            Category cg = new Category();
            // Reference>=0 leaves out the special categories; rows come sorted by Sequence, and
            // buildTree keeps that order for main and sub-categories.
            String sSql = "select * from " + TABLE_NAME + " where Reference>=0 and " + sCondition + " order by Sequence";
            ltArray = buildTree(cg.getList(sDomainName, sSql, true, CategoryInfo.class));
            if (ltArray != null)
                m_hmAllDomain.put(sKey, ltArray);
        }
        return ltArray;
    }

    private static String getActiveCondition(CustomerInfo ctInfo)
    {
        if (ctInfo == null)
            return "Active=1";
        if (ctInfo.Member == 0)
            return "(Active=1 or Active=2)";
        // Any other Member value sees every positive Active; Active 0 or less stays hidden from
        // everyone.
        return "Active>0";
    }

    /**
     * The first pass indexes the main categories (Reference 0) by id, and the second hangs each
     * row whose Reference is such an id under it. Deeper levels and rows whose parent is missing
     * are dropped: rows A(id 1, ref 0), B(id 2, ref 1) and C(id 3, ref 2) give [A] with A.m_object
     * [B].
     */
    private static List buildTree(List ltAll)
    {
        if (ltAll == null)
            return null;
        List ltMain = new ArrayList();
        Map hmMain = new HashMap();
        for (int i = 0; i < ltAll.size(); i++)
        {
            CategoryInfo info = (CategoryInfo)ltAll.get(i);
            if (info.Reference == 0)
            {
                ltMain.add(info);
                hmMain.put(Integer.valueOf(info.CategoryID), info);
            }
        }
        for (int i = 0; i < ltAll.size(); i++)
        {
            CategoryInfo info = (CategoryInfo)ltAll.get(i);
            CategoryInfo mainInfo = (CategoryInfo)hmMain.get(Integer.valueOf(info.Reference));
            if (mainInfo == null)
                continue;
            // m_object stays null for a main category without sub-categories.
            if (mainInfo.m_object == null)
                mainInfo.m_object = new ArrayList();
            ((List)mainInfo.m_object).add(info);
        }
        return ltMain;
    }
}
