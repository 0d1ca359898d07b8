/*
 * Session-held bean that lists, pages, adds, edits and deletes the categories of the logged-in
 * member, and renders the category layouts as HTML options. getAll counts the member's rows, then
 * getPageList turns the page number into a start row and loads that page through the base class.
 * update and delete write through the Category database class. An add or delete drops the
 * "listcache" entry, while an edit patches the cache in place. An edit always compares against the
 * record returned by getLastInfo, so a record must have been viewed first.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.Layout;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.LayoutInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MemberCategoryBean extends BasicBean {
    /**
     * Built from the class's full name, so this bean's cache map is kept apart from other beans'
     * maps.
     */
    public static final String KEY_CACHEMAP = MemberCategoryBean.class.getName() + "-cachemap";
    
    public MemberCategoryBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        // Request parameter that delete reads the category id from.
        KEY_ID = "categoryid";
        
        m_nMaxRowsPerPage = nRowPerPage;
        // Lists show the most recently modified categories first unless another sort is chosen.
        DEFAULTSORTFIELD = "ModifyDate";
        DEFAULTSORTASC = "desc";
    }
    
    public List getAll(HttpServletRequest request, String sJspFile, int nMemberId) {
        String sSqlTotal = "select count(*) from Category";
        String sSql = "select * from Category";
        // Narrows both the count and the row query to one member; the id is an int, so it is
        // appended directly.
        String sCondition = "where MemberID=" + nMemberId;
        getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
        
        // -1 is the default given to getInt and is passed on unchanged as the page number.
        int nPage = Utilities.getInt(request.getParameter("page"), -1);
        return getPageList(request, nPage, sJspFile);
    }
    
    public List getPageList(HttpServletRequest request, int nPage, String sJspFile) {
        int nStartRow = getStartRow(request, nPage, sJspFile);
        return getPageList(nStartRow, CategoryInfo.class);
    }
    
    public CategoryInfo get(HttpServletRequest request) {
        return (CategoryInfo)getInfoInList(request);
    }
    
    public CategoryInfo getPrevOrNext(String sAction) {
        return (CategoryInfo)super.goTo(sAction, CategoryInfo.class);
    }
    
    public Result update(HttpServletRequest request, String sAction) {
        Result ret = new Result();

        Category cg = new Category();
        CategoryInfo cgInfo = CategoryInfo.getInstance(true);
        
        // Any action beginning with "Add" inserts a new row; every other action edits the last
        // viewed record.
        boolean bAdd = sAction.startsWith("Add");

        MemberInfo mbInfo = getMemberInfo();
        if (bAdd) {
            Utilities.fillObjectInfo(cgInfo, request);
            
            // Puts the new category after the highest Sequence returned for its Reference, so a
            // maximum of 4 gives Sequence 5.
            cgInfo.Sequence = cg.getMaxSequence(getDomainName(), cgInfo.Reference) + 1;
            cgInfo.MemberID = mbInfo.MemberID;
            cgInfo.ModifyDate = Utilities.getTodayDateTime();
        } else {
            CategoryInfo oldInfo = (CategoryInfo)getLastInfo();
            // A true result ends the edit with error 1017 and hands back the old record for
            // redisplay, without touching the database.
            if (Utilities.fillObjectChangedInfo(cgInfo, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            // The id comes from the stored record, not the request, so the save always targets the
            // row being edited.
            cgInfo.CategoryID = oldInfo.CategoryID;
        }
        
        CategoryInfo newInfo = cg.set(getDomainName(), cgInfo, bAdd);
        
        ret.m_bSuccess = newInfo != null;
        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            
            if (bAdd) {
                // An insert changes the row count and order, so the whole cached list is dropped
                // rather than patched.
                m_hmCache.remove("listcache");
                setLastInfo(newInfo);
            } else {
                super.updateCache(newInfo);
            }
        } else {
            // Database error 3001 is reported as error 1002 naming "category"; any other error is
            // passed through with its own number and text.
            if (3001 == cg.getLastErrorNo()) {
                ret.m_InfoObject = createError(1002, "category");
            } else {
                ret.m_InfoObject = createError(cg.getLastErrorNo(), cg.getLastError());
            }
            // Returns the attempted values so the form can show what the user entered.
            ret.m_UpdateInfo = cgInfo;
            
            writeToLog(cg.getLastErrorNo(), cg.getLastError(), 2);
        }
        return ret;
    }
    
    public Result delete(HttpServletRequest request) {
        Result ret = new Result();
        
        Category db= new Category();
        // parseInt throws NumberFormatException when the id parameter is missing or not numeric.
        int nID = Integer.parseInt(request.getParameter(KEY_ID));
        CategoryInfo cgInfo = get(request);
        // Deletion goes ahead only if the record resolved from the request has the posted id and
        // belongs to the current member; otherwise it fails with 1003 and the database is not
        // touched.
        if (cgInfo == null || cgInfo.CategoryID != nID || cgInfo.MemberID != getMemberInfo().MemberID) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1003, "category");
            return ret;
        }
        // Success means at least one row was deleted.
        ret.m_bSuccess = db.deleteItem(getDomainName(), nID) > 0;
        
        if (!ret.isSuccess()) {
            ret.m_InfoObject = createError(1003, "category");
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        } else {
            m_hmCache.remove("listcache");
        }
        return ret;
    }
    
    /**
     * Builds one option tag per category layout and marks as selected any whose Value equals
     * nValue.
     */
    public String getLayoutList(int nValue) {
        List ltLayout = Layout.getLayoutList("Category");
        StringBuffer sbMenu = new StringBuffer();

        for (int i = 0; i < ltLayout.size(); i++) {
            LayoutInfo plInfo = (LayoutInfo)ltLayout.get(i);
            
            sbMenu.append("<option value=\"" + plInfo.Value + "\"");
            if (plInfo.Value == nValue) {
                sbMenu.append(" selected");
            }
            sbMenu.append(">" + plInfo.Name + "</option>\n");
        }
        
        return sbMenu.toString();
    }
    
    /**
     * Returns the Name of the first layout whose Value matches, or an empty string when none does.
     */
    public String getLayoutName(int nValue) {
        List ltLayout = Layout.getLayoutList("Category");
        StringBuffer sbMenu = new StringBuffer();

        for (int i = 0; i < ltLayout.size(); i++) {
            LayoutInfo plInfo = (LayoutInfo)ltLayout.get(i);
            
            if (plInfo.Value == nValue) {
                return plInfo.Name;
            }
        }
        
        return "";
    }
    
}
