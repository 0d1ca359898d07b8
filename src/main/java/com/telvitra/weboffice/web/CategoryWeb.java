/*
 * Builds HTML and JavaScript fragments for a storefront's category navigation from the active
 * categories of the current domain and customer. Each CategoryInfo carries its subcategories as a
 * List in m_object, and each display method renders a category either as a plain link or, when it
 * has subcategories, as an expandable block, a jsDOMenu submenu script or a CSS dropdown. Every
 * category link targets index.jsp with action showproducts and the category ID, built through
 * getHttpLink. getLayoutID resolves the requested category, or the home category, and keeps it in
 * the session before returning its layout ID.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Represents web CategoryWeb that uses HttpSession and
 *  HttpServletRequest objects to create and store information.
 *  This class wraps the CategoryInfo.
 *
 */
public class CategoryWeb extends BasicWeb {
    /**
     * Name handed to the base class as this wrapper's cache map key in the session.
     */
    public static final String KEY_CACHEMAP = "cg-web-cachemap";
    /**
     * Session attribute where getLayoutID stores the CategoryInfo it last resolved.
     */
    public static final String KEY_CURRENTCATEGORY = "cg-web-current";

    /**
     * Constructor.
     *
     * @param session
     *  The HttpSession session object.
     */
    public CategoryWeb(HttpSession session, HttpServletRequest request, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        // Request parameter name for a category ID, the same one getLayoutID reads and the product
        // links write.
        this.KEY_ID = "categoryid";
        this.m_nMaxRowsPerPage = nRowPerPage;
    }

    /**
     * Get all active product categories list.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     */
    public List getAll(HttpServletRequest request) {
        // The customer is passed along so the active list is chosen for this customer within the
        // current domain.
        CustomerInfo ctInfo = getCustomerInfo();
        return Category.getAllActiveList(getDomainName(), ctInfo);
    }

    /**
     * Get displayed information.
     *
     * @param cgInfo
     *  The CategoryInfo object.
     * @return
     *  The string saved product.
     */
    public String getDisplay1(CategoryInfo cgInfo) {
        // A null or empty subcategory list makes the category a leaf, shown as a single link.
        List ltSub = (List)cgInfo.m_object;
        if(ltSub == null || ltSub.size() == 0) {
            // The trailing line break stacks leaf entries one per line.
            return "<img src=\"/staticfile/web/images/plus0.gif\" width=22 height=22 align=absMiddle border=0>"
                    + getProductLink(cgInfo.CategoryID, cgInfo.Name)+"<br>";
        } else {
            StringBuffer sbData = new StringBuffer();
            // The parent and child divs share the prefix passed to expandIt, so category 7 gives
            // CAT7Parent, CAT7Child and expandIt('CAT7').
            sbData.append("<div class=parent id=CAT" + cgInfo.CategoryID + "Parent>");
            sbData.append("<a onClick=\"expandIt('CAT" + cgInfo.CategoryID + "'); return false\" href=\"#\">");
            sbData.append("<img src=\"/staticfile/web/images/plus1.gif\" width=22 height=22 align=absMiddle border=0></a>" +
                    getProductLink(cgInfo.CategoryID, cgInfo.Name)+"</div>");
            // The child block starts hidden and holds the subcategory links.
            sbData.append("<div class=child id=CAT" + cgInfo.CategoryID + "Child style='display:none'>");
            for(int j=0; j<ltSub.size(); j++) {
                CategoryInfo subInfo = (CategoryInfo)ltSub.get(j);
                // The break goes between subcategory links, not before the first.
                if(j > 0) {
                    sbData.append("<br>");
                }
                sbData.append("&nbsp;&nbsp;<img src=\"/staticfile/web/images/plus2.gif\" align=absMiddle>");
                sbData.append( getProductLink(subInfo.CategoryID, subInfo.Name) );
            }
            sbData.append("</div>");
            return sbData.toString();
        }
    }

    /**
     * Get displayed information.
     *
     * @param cgInfo
     *  The CategoryInfo object.
     * @return
     *  The string saved product.
     */
    public String getDisplay2(CategoryInfo cgInfo) {
        StringBuffer sbArray = new StringBuffer();
        // The name is JavaScript-escaped and then HTML-escaped inside a double-quoted string, and
        // the item key sub<id> is what MainMenu.items.sub<id> refers to below.
        sbArray.append("addMenuItem(new menuItem(\"" + Utilities.convert2Html(Utilities.convert2JavaScript(cgInfo.Name)) + "\",'sub" + cgInfo.CategoryID
                                                + "','" + getProductLink2(cgInfo.CategoryID, cgInfo.Name)+"'));\n");

        List ltSub = (List)cgInfo.m_object;
        // Any non-null list passes, so an empty list still yields a submenu with no items.
        if(ltSub != null && ltSub.size() >= 0) {
            sbArray.append("subMenu" + cgInfo.CategoryID + " = new jsDOMenu(180, 'fix');\n");
            sbArray.append("with (subMenu" + cgInfo.CategoryID + ") {\n");
            for(int j=0; j<ltSub.size(); j++) {
                CategoryInfo subInfo = (CategoryInfo)ltSub.get(j);
                sbArray.append(" addMenuItem(new menuItem(\"" + Utilities.convert2Html(Utilities.convert2JavaScript(subInfo.Name))
                        + "\", '','" + getProductLink2(subInfo.CategoryID, subInfo.Name)+"'));\n");
            }
            // Attaches the submenu to the main-menu item added above; for category 12 this emits
            // MainMenu.items.sub12.setSubMenu(subMenu12).
            sbArray.append("  MainMenu.items.sub" + cgInfo.CategoryID + ".setSubMenu(subMenu" + cgInfo.CategoryID + ");\n");
            sbArray.append("  MainMenu.items.sub" + cgInfo.CategoryID + ".showIcon('icon3','icon1');\n");
            sbArray.append("}");
        }
        return sbArray.toString();
    }

    /**
     * Get displayed information.
     *
     * @param cgInfo
     *  The CategoryInfo object.
     * @return
     *  The string saved product.
     */
    public String getDisplay3(CategoryInfo cgInfo) {
        List ltSub = (List)cgInfo.m_object;
        if(ltSub == null || ltSub.size() == 0) {
            // Leaf categories get an arrow icon and a link from getProductLink3.
            return "<img src='/staticfile/web/images/arrow.gif' align=absMiddle border=0> " +getProductLink3(cgInfo.CategoryID, cgInfo.Name)+"<br>";
        } else {
            StringBuffer sbData = new StringBuffer();
            // The mouseover names dropmenu<id>, which must match the id of the div opened two
            // lines below.
            sbData.append("<img src='/staticfile/web/images/arrow.gif' align=absMiddle border=0> <a onMouseover=\"cssdropdown.dropit(this,event, 'dropmenu" + cgInfo.CategoryID + "')\" ");
            sbData.append("href='" + getHttpLink("index.jsp?action=showproducts&categoryid=" + cgInfo.CategoryID) + "'>" + cgInfo.Name+"</a>\n");
            sbData.append("<div id='dropmenu" + cgInfo.CategoryID + "' class='dropmenudiv'  style='width: 150px;'>\n");
            for(int j=0; j<ltSub.size(); j++) {
                CategoryInfo subInfo = (CategoryInfo)ltSub.get(j);
                // Subcategory links sit inside the dropdown div separated only by newlines.
                sbData.append( getProductLink(subInfo.CategoryID, subInfo.Name) + "\n");
            }
            sbData.append("</div>");
            return sbData.toString();
        }
    }

    /**
     * Get the layout for products.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @return
     *  The category layout ID.
     */
    public int getLayoutID(HttpServletRequest request) {
        // First get request category ID.
        int nCategoryID = Utilities.getInt(request.getParameter("categoryid"), 0);
        // Otherwise fall back to the home category from the configuration.
        if(nCategoryID == 0) {
            ConfigInfo cfInfo = getConfigInfo(getDomainName());
            nCategoryID = cfInfo.HomeCategoryID;
        }
        // To select all information.
        Category cg = new Category();
        // A null result leaves the session attribute as it was and the method returns 0.
        CategoryInfo ctInfo = cg.getInfoByID(getDomainName(), nCategoryID, getCustomerInfo());
        if(ctInfo != null) {
            // Stored so later requests in the same session can reach the current category.
            m_Session.setAttribute(KEY_CURRENTCATEGORY, ctInfo);
            return ctInfo.LayoutID;
        }
        return 0;
    }

    /**
     * Get the options for the category selection.
     *
     * @return
     *  The list string.
     */
    public String getCategoryOptions() {
        CustomerInfo ctInfo = getCustomerInfo();
        List ltArray = Category.getAllActiveList(getDomainName(), ctInfo);
        StringBuffer sbOptions = new StringBuffer();
        // One option per top-level active category; subcategories in m_object are not listed.
        for(int i=0; i<ltArray.size(); i++) {
            CategoryInfo info = (CategoryInfo) ltArray.get(i);
            sbOptions.append("<option value=\"" + info.CategoryID + "\"");
            sbOptions.append(">" + info.Name + "</option>\n");
        }
        return sbOptions.toString();
    }

    /**
     * Flattens the subcategories of all active categories into a JavaScript array subcat of
     * [Reference, Name, CategoryID] entries; nCount runs across all parents, so parents with 2 and
     * 3 subcategories fill subcat[0] to subcat[4].
     */
    public String getAllSubCategories() {
        CustomerInfo ctInfo = getCustomerInfo();
        List ltArray = Category.getAllActiveList(getDomainName(), ctInfo);
        StringBuffer sbArray = new StringBuffer("subcat = new Array();\n");
        int nCount = 0;
        for(int i=0; i<ltArray.size(); i++) {
            CategoryInfo info = (CategoryInfo) ltArray.get(i);
            // Categories without a subcategory list add no entries.
            if(info.m_object != null) {
                List ltSub = (List)info.m_object;
                for(int j=0; j<ltSub.size(); j++) {
                    CategoryInfo subInfo = (CategoryInfo)ltSub.get(j);
                    // Double quotes in the name are replaced before it goes into the double-quoted
                    // string literal.
                    sbArray.append("subcat[" + nCount + "]=new Array(\"" + subInfo.Reference + "\",\""
                                        + subInfo.Name.replaceAll("\"", "&amp;") + "\",\"" + subInfo.CategoryID + "\");\n");
                    nCount ++;
                }
            }
        }
        return sbArray.toString();
    }

    /**
     * The name is placed into the anchor text as given.
     */
    public String getProductLink(int nCategoryID, String sName) {
        return "<a href=\"" + getHttpLink("index.jsp?action=showproducts&categoryid=" + nCategoryID) + "\">" + sName + "</a>";
    }

    /**
     * Returns only the URL, without using sName; getDisplay2 passes it as the menu item's link
     * argument.
     */
    public String getProductLink2(int nCategoryID, String sName) {
        return getHttpLink("index.jsp?action=showproducts&categoryid=" + nCategoryID);
    }

    /**
     * Builds the same anchor as getProductLink; getDisplay3 uses it for leaf categories.
     */
    public String getProductLink3(int nCategoryID, String sName) {
        return "<a href=\"" + getHttpLink("index.jsp?action=showproducts&categoryid=" + nCategoryID) + "\">" + sName + "</a>";
    }
}
