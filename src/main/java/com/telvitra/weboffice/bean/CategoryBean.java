/*
 * Serves the admin pages that list, edit, reorder and delete product categories and
 * sub-categories, keeping paging and selection state in a per-session cache map. The cached
 * "lastmainid" decides which parent's children are listed: getAll stores it from the request, and
 * getTotalRecords uses it to count rows and build the list SQL. Removing "listcache" forces the
 * next getAll to recount, so add and delete clear it while edits patch the cache in place. Each
 * change to categories or their product links then rebuilds the home page, either always or only
 * when the home category is affected.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.CategoryProduct;
import com.telvitra.weboffice.database.Layout;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.CategoryProductInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.LayoutInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CategoryBean extends BasicBean
{
  public static final String KEY_CACHEMAP = "cg-cachemap";
  public static final String KEY_SUBMAINID = "subcg-mainid";
  /**
   * Separate cache key so the sub-category list keeps its own paging and sort state apart from the
   * top-level list.
   */
  public static final String KEY_CACHEMAPSUB = "subcg-cachemap";
  // 0 = category list, 1 = home page left menu, 2 = sub-category list
  public int m_nJspPageType = 0;

  public CategoryBean(HttpSession session, int nJspPageType) {
    this(session, nJspPageType, 15);
  }

  public CategoryBean(HttpSession session, int nJspPageType, int nRowPerPage)
  {
    super(session, KEY_CACHEMAP);
    super.KEY_ID = "categoryid";
    DEFAULTSORTFIELD = "Sequence";
    m_nMaxRowsPerPage = nRowPerPage;
    m_nJspPageType = nJspPageType;
  }

  // for the sub-category list bean only
  public CategoryBean(HttpSession session, boolean bSubCategory)
  {
    // Uses the sub-category cache and page type 2; rows per page stays at whatever BasicBean sets.
    super(session, KEY_CACHEMAPSUB);
    super.KEY_ID = "categoryid";
    DEFAULTSORTFIELD = "Sequence";

    m_nJspPageType = 2;
  }

  public List getAll(HttpServletRequest request)
  {
    if (request.getParameter("maincategoryid") != null) {
      // The parent id is stored as a normalised integer string ("0" when the parameter is not
      // numeric), while the raw parameter is kept under KEY_SUBMAINID to detect a change of
      // parent.
      m_hmCache.put("lastmainid", "" + Utilities.getInt(request.getParameter("maincategoryid"), 0));
      if (!request.getParameter("maincategoryid").equalsIgnoreCase((String)m_hmCache.get(KEY_SUBMAINID))) {
        // Switching to another parent drops the cached list so getTotalRecords recounts for the
        // new parent.
        m_hmCache.remove("listcache");
        m_hmCache.put(KEY_SUBMAINID, request.getParameter("maincategoryid"));
      }
    }

    getTotalRecords();

    int nPage = Utilities.getInt(request.getParameter("page"), -1);
    return getPageList(request, nPage);
  }

  public List getPageList(HttpServletRequest request, int nPage)
  {
    String sJspFile = null;
    // The JSP link that getStartRow uses depends on the page type; any value other than 0 or 1
    // falls through to the sub-category list.
    if (m_nJspPageType == 0)
      sJspFile = "categorylist.jsp?action=switch";
    else if (m_nJspPageType == 1)
      sJspFile = "categoryleft.jsp?action=switch";
    else {
      sJspFile = "subcategorylist.jsp?action=switch";
    }

    int nStartRow = getStartRow(request, nPage, sJspFile);
    return getPageList(nStartRow, CategoryInfo.class);
  }

  public CategoryInfo get(HttpServletRequest request)
  {
    CategoryInfo cgInfo = (CategoryInfo)getInfoInList(request);
    return cgInfo;
  }
  public CategoryInfo getPrevOrNext(String sAction) {
    return (CategoryInfo)super.goTo(sAction, CategoryInfo.class);
  }

  public CategoryInfo getSpecial(HttpServletRequest request) {
    int nReference = Utilities.getInt(request.getParameter("reference"), -13);

    Category cg = new Category();
    CategoryInfo cgInfo = cg.getCategoryByReference(getDomainName(), nReference);
    if (cgInfo != null) {
      setLastInfo(cgInfo);
    }
    return cgInfo;
  }

  public Result update(HttpServletRequest request, boolean bAdd)
  {
    Result ret = new Result();

    Category cg = new Category();
    CategoryInfo cgInfo = CategoryInfo.getInstance(true);
    if (bAdd) {
      Utilities.fillObjectInfo(cgInfo, request);
      // A new category is appended after its siblings: if the largest Sequence under the same
      // Reference is 7, it gets 8.
      cgInfo.Sequence = (cg.getMaxSequence(getDomainName(), cgInfo.Reference) + 1);
    }
    else {
      CategoryInfo oldInfo = (CategoryInfo)getLastInfo();

      if (request.getParameter("active") == null) {
        // An unchecked checkbox sends no parameter, so "active" is supplied as "0" to make the
        // category inactive.
        request.setAttribute("active", "0");
      }

      if (!Utilities.fillObjectChangedInfo(cgInfo, oldInfo, request))
      {
        cgInfo.CategoryID = oldInfo.CategoryID;

        // Deactivation is refused when the category is the configured home category, or is
        // top-level (Reference 0) and is the parent of the home category.
        if ((cgInfo.Active == 0) && (oldInfo.Active != 0)) {
          ConfigInfo cfInfo = getConfigInfo();
          if ((cfInfo.HomeCategoryID == cgInfo.CategoryID) || ((cfInfo.HomeCategoryID > 0) && (oldInfo.Reference == 0) &&
            (cg.hasAnyRecords(getDomainName(), "Category", "CategoryID=" + cfInfo.HomeCategoryID + " and Reference=" + cgInfo.CategoryID))))
          {
            // The message says "category" when the list shows top-level entries (lastmainid "0"),
            // otherwise "sub-category".
            if ("0".equalsIgnoreCase((String)m_hmCache.get("lastmainid")))
              ret.m_InfoObject = createError(1040, "category");
            else {
              ret.m_InfoObject = createError(1040, "sub-category");
            }
            ret.m_UpdateInfo = oldInfo;
            return ret;
          }
        }
      }
      else
      {
        // When fillObjectChangedInfo returns true, the edit is rejected with error 1017 and the
        // old values are returned for redisplay.
        ret.m_bSuccess = false;
        ret.m_InfoObject = createError(1017, null);
        ret.m_UpdateInfo = oldInfo;
        return ret;
      }
    }

    CategoryInfo newInfo = cg.setItem(getDomainName(), cgInfo, bAdd);
    ret.m_bSuccess = (newInfo != null);
    if (ret.isSuccess()) {
      ret.m_UpdateInfo = newInfo;
      if (bAdd) {
        // A new row changes the count and order, so the list is reloaded instead of patched.
        m_hmCache.remove("listcache");
        setLastInfo(newInfo);
      }
      else
      {
        updateCache(newInfo);
      }

      if ((!bAdd) && (newInfo.Reference == 0))
      {
        // Saving a top-level category copies its Active flag to all its sub-categories whose flag
        // differs.
        String sUpdate = "update Category set Active=" + newInfo.Active + " where Reference=" + newInfo.CategoryID + " and Active<>" + newInfo.Active;
        cg.updateItem(getDomainName(), sUpdate);
      }

      createHomePage(request, getDomainName());
    }
    else {
      // Database error 3001 is reported as error 1002 for "category"; any other error is passed
      // through and logged.
      if (3001 == cg.getLastErrorNo())
        ret.m_InfoObject = createError(1002, "category");
      else
        ret.m_InfoObject = createError(cg.getLastErrorNo(), cg.getLastError());

      ret.m_UpdateInfo = cgInfo;
      writeToLog(cg.getLastErrorNo(), cg.getLastError(), 2);
    }
    return ret;
  }

  public Result delete(HttpServletRequest request)
  {
    // Integer.parseInt throws NumberFormatException when the id parameter is missing or not
    // numeric.
    int nID = Integer.parseInt(request.getParameter(KEY_ID));

    Result ret = new Result();

    Category cg = new Category();
    ConfigInfo cfInfo = getConfigInfo();
    if (cfInfo.HomeCategoryID > 0) {
      String sCondition = "CategoryID=" + cfInfo.HomeCategoryID + " and Reference=" + nID;

      // Deleting the home category, or the parent of the home category, is refused before anything
      // is removed.
      if ((cfInfo.HomeCategoryID == nID) || 
        (cg.hasAnyRecords(getDomainName(), "Category", sCondition))) {
        if ("0".equalsIgnoreCase((String)m_hmCache.get("lastmainid"))) {
          ret.m_InfoObject = createError(1040, "category (or one of its sub-categories)");
        }
        else {
          ret.m_InfoObject = createError(1040, "sub-category");
        }
        return ret;
      }
    }

    ret.m_bSuccess = (cg.deleteItem(getDomainName(), nID) > 0);
    if (!ret.isSuccess())
    {
      if ("0".equalsIgnoreCase((String)m_hmCache.get("lastmainid")))
        ret.m_InfoObject = createError(1003, "category");
      else {
        ret.m_InfoObject = createError(1003, "sub-category");
      }
      writeToLog(cg.getLastErrorNo(), cg.getLastError(), 2);
    }
    else {
      CategoryProduct cp = new CategoryProduct();
      // The category's product links are removed only after the category row itself was deleted.
      cp.deleteItem(getDomainName(), nID);

      m_hmCache.remove("listcache");
      createHomePage(request, getDomainName());
    }
    return ret;
  }

  public void createNewHomePage(HttpServletRequest request, int nCategoryID) {
    ConfigInfo cfInfo = getConfigInfo();
    // Only rebuilds the home page when this category is the configured home category.
    if (cfInfo.HomeCategoryID == nCategoryID)
      createHomePage(request, getDomainName());
  }

  public Result changeOrder(HttpServletRequest request, boolean bMoveUp)
  {
    int nID = Integer.parseInt(request.getParameter(KEY_ID));

    Result ret = new Result();

    ret.m_bSuccess = true;

    Category cg = new Category();
    boolean bRet;
    List ltArray = (List)m_hmCache.get("list");

    // "list" holds the rows of the current page; i is the local index and nStartNo - 1 converts it
    // to a position in the whole list.
    for (int i = 0; i < ltArray.size(); i++) {
      CategoryInfo cgInfo = (CategoryInfo)ltArray.get(i);
      if (cgInfo.CategoryID == nID) {
        int nStartNo = Utilities.getInt((String)m_hmCache.get("startrowno"), 1);
        int nTotalRows = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);

        // Example with 15 rows per page on page 2 (startrowno 16): the first row (i=0) moving up
        // gives 0 - 1 + 15 = 14, which lies before this page.
        int nSwitchIndex = i - 1 + (nStartNo - 1);
        if (!bMoveUp)
          nSwitchIndex = i + 1 + (nStartNo - 1);

        // The first row cannot move up and the last row cannot move down, so nothing changes and
        // the result still reports success.
        if ((nSwitchIndex < 0) || (nSwitchIndex > nTotalRows - 1)) {
          break;
        }
        CategoryInfo switchInfo;
        if ((nSwitchIndex - (nStartNo - 1) >= 0) && (nSwitchIndex - (nStartNo - 1) < ltArray.size()))
        {
          switchInfo = (CategoryInfo)ltArray.get(nSwitchIndex - (nStartNo - 1));
        } else {
          // the neighbour is on the previous or next page
          int nPage = Utilities.getInt((String)m_hmCache.get("pageno"), 1) - 1;
          if (!bMoveUp) {
            nPage += 2;
          }
          List ltNewArray = getPageList(request, nPage);
          if (!bMoveUp)
            switchInfo = (CategoryInfo)ltNewArray.get(0);
          else
            switchInfo = (CategoryInfo)ltNewArray.get(ltNewArray.size() - 1);
        }
        // The two categories swap their Sequence values, which swaps their positions in the
        // Sequence-sorted list.
        bRet = cg.changeSequence(getDomainName(), cgInfo.CategoryID, switchInfo.Sequence);
        bRet = cg.changeSequence(getDomainName(), switchInfo.CategoryID, cgInfo.Sequence);
        break;
      }

    }

    return ret;
  }

  public List getSubList(int nCategoryID)
  {
    int nPage = 1;
    // Always reads the first page, sized by the cached rows per page and sorted by the cached sort
    // field, so at most that many sub-categories are returned.
    int nRowsPerPage = Utilities.getInt((String)m_hmCache.get("rowsperpage"), m_nMaxRowsPerPage);
    int nStartRow = (nPage - 1) * nRowsPerPage;

    String sSortField = (String)m_hmCache.get("sortfield");
    String sSortAsc = (String)m_hmCache.get("sortasc");

    Category cg = new Category();
    String sSql = "select * from Category where Reference=" + nCategoryID;
    return cg.getList(getDomainName(), sSql, sSortField, sSortAsc, nStartRow, nRowsPerPage, true, new CategoryInfo().getClass());
  }

  public String getSubList(int nCategoryID, String sName)
  {
    List ltSub = getSubList(nCategoryID);

    if ((ltSub == null) || (ltSub.size() == 0)) {
      // A category without sub-categories shows a plain icon and its name, with no expandable
      // section.
      return "<img src=\"/staticfile/admin/images/plus0.gif\" width=22 height=22 align=absMiddle border=0>" + sName;
    }
    StringBuffer sbData = new StringBuffer();

    // The ids "CAT<id>Parent" and "CAT<id>Child" must match the expandIt('CAT<id>') call, which
    // toggles the child block.
    sbData.append("<div class=parent id=CAT" + nCategoryID + "Parent>");
    sbData.append("<a onFocus=this.blur() onClick=\"expandIt('CAT" + nCategoryID + "'); return false\" href=\"#\">");
    sbData.append("<img src=\"/staticfile/admin/images/plus1.gif\" width=22 height=22 align=absMiddle border=0><b>" + sName + "</b></a></div>");
    sbData.append("<div class=child id=CAT" + nCategoryID + "Child>");

    for (int j = 0; j < ltSub.size(); j++) {
      CategoryInfo subInfo = (CategoryInfo)ltSub.get(j);
      if (j > 0) {
        sbData.append("<br>");
      }
      sbData.append("&nbsp;&nbsp;&nbsp;<img src=\"/staticfile/admin/images/plus2.gif\" width=30 height=17 align=absMiddle>&nbsp;");
      sbData.append(subInfo.Name);
    }
    sbData.append("</div>");
    return sbData.toString();
  }

  public String getProductList(int nCategoryID, String sName)
  {
    CategoryProduct cp = new CategoryProduct();
    List ltProduct = cp.getAllList(getDomainName(), nCategoryID);

    if ((ltProduct == null) || (ltProduct.size() == 0)) {
      return "<img src=\"/staticfile/admin/images/plus0.gif\" width=22 height=22 align=absMiddle border=0>No Product";
    }
    StringBuffer sbData = new StringBuffer();

    // Uses the "PRD" prefix so the product block of a category does not clash with its "CAT"
    // sub-category block.
    sbData.append("<div class=parent id=PRD" + nCategoryID + "Parent>");
    sbData.append("<a onFocus=this.blur() onClick=\"expandIt('PRD" + nCategoryID + "'); return false\" href=\"#\">");
    sbData.append("<img src=\"/staticfile/admin/images/plus1.gif\" width=22 height=22 align=absMiddle border=0><b>Associated</b></a></div>");
    sbData.append("<div class=child id=PRD" + nCategoryID + "Child>");

    for (int j = 0; j < ltProduct.size(); j++) {
      CategoryProductInfo cpInfo = (CategoryProductInfo)ltProduct.get(j);
      if (j > 0) {
        sbData.append("<br>");
      }
      sbData.append("&nbsp;&nbsp;&nbsp;<img src=\"/staticfile/admin/images/plus2.gif\" width=30 height=17 align=absMiddle>&nbsp;");
      sbData.append("<a onFocus=this.blur() href=\"product.jsp?action=editproduct&productid=" + cpInfo.ProductID + "\">" + cpInfo.Name + "</a>");
    }
    sbData.append("</div>");
    return sbData.toString();
  }

  public String getLayoutList(int nLayoutValue) {
    // Builds option tags for the Category layouts and marks the one whose Value equals
    // nLayoutValue as selected.
    List ltLayout = Layout.getLayoutList("Category");
    StringBuffer sbMenu = new StringBuffer();
    for (int i = 0; i < ltLayout.size(); i++) {
      LayoutInfo plInfo = (LayoutInfo)ltLayout.get(i);
      sbMenu.append("<option value=\"" + plInfo.Value + "\"");
      if (plInfo.Value == nLayoutValue) {
        sbMenu.append(" selected");
      }
      sbMenu.append(">" + plInfo.Name + "</option>\n");
    }
    return sbMenu.toString();
  }

  public String getProductList(int nCategoryID, boolean bSelected)
  {
    Map mapSelection = getProductSelection(nCategoryID);

    List ltArray = Product.getAllActiveList(getDomainName());

    StringBuffer sbMenu = new StringBuffer();
    for (int i = 0; i < ltArray.size(); i++) {
      ProductInfo pdInfo = (ProductInfo)ltArray.get(i);
      // With bSelected true, only active products already linked to the category are listed; with
      // false, only those not yet linked.
      if (bSelected == (mapSelection.get("" + pdInfo.ProductID) != null)) {
        sbMenu.append("<option value=\"" + pdInfo.ProductID + "\"");
        String sName = pdInfo.Name;
        if (Utilities.getValueLength(pdInfo.Author) > 0) {
          sName = sName + " (" + pdInfo.Author + ")";
        }
        sbMenu.append(">" + sName + "</option>\n");
      }
    }
    return sbMenu.toString();
  }

  public CategoryInfo updateSelection(HttpServletRequest request, boolean bAdd)
  {
    int nID = Integer.parseInt(request.getParameter(KEY_ID));

    Map mapSelection = getProductSelection(nID);

    CategoryProduct cp = new CategoryProduct();
    if (bAdd) {
      // Each id in "available" is linked and also added to the cached selection map, so later
      // option lists match without a reload.
      String[] sValues = request.getParameterValues("available");
      for (int i = 0; (sValues != null) && (i < sValues.length); i++) {
        mapSelection.put(sValues[i], "1");
        cp.insertItem(getDomainName(), nID, Utilities.getInt(sValues[i], 0));
      }
    }
    else {
      String[] sValues = request.getParameterValues("selection");
      for (int i = 0; (sValues != null) && (i < sValues.length); i++) {
        mapSelection.remove(sValues[i]);
        cp.deleteItem(getDomainName(), nID, Utilities.getInt(sValues[i], 0));
      }
    }

    createNewHomePage(request, nID);
    return get(request);
  }

  /**
   * The selection map is reloaded from the database only when a different category id is asked for
   * than the one in "selectionid".
   */
  public Map getProductSelection(int nID) {
    int nOldID = Utilities.getInt((String)m_hmCache.get("selectionid"), 0);
    if (nOldID == nID) {
      return getSelectionMap(false);
    }
    CategoryProduct cp = new CategoryProduct();
    List ltSelection = cp.getAllList(getDomainName(), nID);

    m_hmCache.put("selectionid", "" + nID);
    Map mapSelection = getSelectionMap(true);
    for (int i = 0; i < ltSelection.size(); i++) {
      CategoryProductInfo cpInfo = (CategoryProductInfo)ltSelection.get(i);
      mapSelection.put("" + cpInfo.ProductID, "1");
    }

    return mapSelection;
  }

  private int getTotalRecords()
  {
    int nTotalRecords;
    // The count and SQL are rebuilt only when no list is cached; otherwise the stored "totalrows"
    // is returned.
    if (m_hmCache.get("listcache") == null) {
      m_hmCache.remove("lastcondition");
      Category cg = new Category();

      // Rows are limited to children of the cached parent; "lastmainid" of "0" selects top-level
      // categories.
      String sCondition = "Reference=" + Utilities.getInt((String)m_hmCache.get("lastmainid"), 0);
      nTotalRecords = cg.getTotal(getDomainName(), "Category", sCondition);
      m_hmCache.put("totalrows", new String("" + nTotalRecords));

      String sSql = cg.getSql("Category", null) + " where " + sCondition;

      m_hmCache.put("lastsql", sSql);
    }
    else {
      nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);
    }
    return nTotalRecords;
  }
}
