/*
 * Builds a storefront session's product listings and the HTML fragments for product pages. The
 * search methods and getTotalRecords build SQL from request parameters and the visitor's
 * membership level. They store the total, the listing query, the sort settings and the category id
 * in the m_hmCache map inherited from BasicWeb, and getPageList later reads that cached query back
 * to fetch one page. The current category passes between requests as the session attribute
 * "cg-web-current": the search methods write it, and getTotalRecords, getCategoryName and
 * getCategoryId read it. The remaining methods turn a ProductInfo into price, image, button and
 * description HTML.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.Company;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProductWeb extends BasicWeb {
	/**
	 * Passed to the BasicWeb constructor; the class-name prefix keeps it apart from keys built the
	 * same way by other classes.
	 */
	public static final String	KEY_CACHEMAP		= ProductWeb.class.getName() + "-cachemap";
	/**
	 * Key in m_hmCache that holds, as text, the CategoryID of the category whose query was cached
	 * last.
	 */
	public static final String	KEY_CATEGORYID		= ProductWeb.class.getName() + "-categoryid";

	/**
	 * Pseudo-category ids. getTotalRecords compares CategoryInfo.Reference with the first three to
	 * pick a built-in query, and the search methods load the category with id
	 * CATEGORY_SEARCHPRODUCT.
	 */
	public static final int		CATEGORY_NEWPRODUCT	= -10;
	public static final int		CATEGORY_HOTPRODUCT	= -11;
	public static final int		CATEGORY_BESTPRODUCT = -12;
	public static final int		CATEGORY_SEARCHPRODUCT = -13;

	/**
	 * Current category; null until a search method or getTotalRecords sets it, and getPageList
	 * returns an empty list while it is null.
	 */
	private CategoryInfo		m_ctInfo;

	/**
	 * m_nMaxRowsPerPage is the page size handed to Product.getList until getAll replaces it with
	 * the category's RowsPerPage.
	 */
	public ProductWeb(HttpSession session, HttpServletRequest request, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		KEY_ID = "productid";
		m_nMaxRowsPerPage = nRowPerPage;
	}

	/**
	 * getTotalRecords must run first: it loads m_ctInfo from the session and makes sure "lastsql"
	 * matches that category before getPageList reads it. A missing "page" parameter gives -1.
	 */
	public List getAll(HttpServletRequest request) {
		getTotalRecords(request);
		int nPage = Utilities.getInt(request.getParameter("page"), -1);
		// Applied after getTotalRecords because that call is what sets m_ctInfo.
		if (m_ctInfo != null)
			m_nMaxRowsPerPage = m_ctInfo.RowsPerPage;

		List ltArray = getPageList(request, nPage);
		return ltArray;
	}

	/**
	 * Stores a keyword search as the cached query and returns its row count; paging then reuses
	 * the cached query through getPageList.
	 */
	public int quickSearch(HttpServletRequest request) {
		CustomerInfo ctInfo = getCustomerInfo();
		String sActiveFilter = null;

		// Visibility tiers: no customer sees only Active=1, a customer with Member 0 also sees
		// Active=2, and any other customer sees every positive Active. For example, an Active=2
		// category is hidden from anonymous visitors but shown to any logged-in customer.
		if (ctInfo == null) {
			sActiveFilter = "c.Active=1"; // only show active categories
		} else {
			if (ctInfo.Member == 0) {
				sActiveFilter = "(c.Active=1 or c.Active=2)";
			} else {
				sActiveFilter = "c.Active>0";
			}
		}

		// get product id list from the visible categories
		String sSelect = "select a.ProductID \n" + "from Product as a\n"
				+ "inner join CategoryProductItem as b on a.ProductID=b.ProductID\n" + "inner join Category as c on c.CategoryID=b.CategoryID\n"
				+ "where " + sActiveFilter;

		Category cg = new Category();
		// Product ids linked to visible categories, joined with commas (for example "4,9,12").
		// When the result is empty the filter stays as it is.
		String sProductIDs = cg.getOneFieldValueString(getDomainName(), sSelect, ",", false);
		if (Utilities.getValueLength(sProductIDs) > 0) {
			// For example, with ids "4,9" the filter becomes "(c.Active=1 or c.ProductID in
			// (4,9))".
			sActiveFilter = "(" + sActiveFilter + " or c.ProductID in (" + sProductIDs + "))";
		}

		// Get the current search category.
		m_ctInfo = cg.getInfoByID(getDomainName(), CATEGORY_SEARCHPRODUCT, ctInfo);
		// Written to the session so that later requests, which read "cg-web-current", treat the
		// search pseudo-category as current.
		m_Session.setAttribute("cg-web-current", m_ctInfo);

		// quick search looks in product name, description and author
		String sKeywords = Utilities.getValue(request.getParameter("productname"));
		StringBuffer sbCondition = new StringBuffer("where " + sActiveFilter);
		if (sKeywords != null && sKeywords.trim().length() > 0) {
			// Each comma-separated keyword is trimmed and tested against Name, Description and
			// Author, and the keywords are ORed. For example, "red, blue" matches a product whose
			// name contains "red" or whose author contains "blue".
			String[] arKeyword = sKeywords.split(",");
			sbCondition.append(" and (");
			for (int i = 0; i < arKeyword.length; i++) {
				if (i > 0) {
					sbCondition.append(" or ");
				}
				// sqlText doubles single quotes, so a keyword such as O'Neil stays inside the
				// quoted LIKE literal.
				sbCondition.append("(Name like '%" + sqlText(arKeyword[i].trim()) + "%'");
				sbCondition.append(" or ");
				sbCondition.append("Description like '%" + sqlText(arKeyword[i].trim()) + "%'");
				sbCondition.append(" or ");
				sbCondition.append("Author like '%" + sqlText(arKeyword[i].trim()) + "%')");
			}
			sbCondition.append(")");
		}

		// Both statements share one where clause, so the stored total matches the rows the listing
		// query returns.
		String sTotalSql = "select count(*) from Product as c " + sbCondition.toString();
		String sSql = "select * from Product as c " + sbCondition.toString();

		Product pd = new Product(m_hmCache);
		int nTotalRecords = pd.getTotal(getDomainName(), sTotalSql);
		// Store the session variables.
		m_hmCache.put("totalrows", "" + nTotalRecords);
		m_hmCache.put("lastsql", sSql);
		m_hmCache.put(KEY_CATEGORYID, "" + m_ctInfo.CategoryID);
		// Removed so that a page number stored for the previous query is not kept alongside the
		// new one.
		m_hmCache.remove("pageno");

		// Quick search results are sorted by Name ascending, whatever the request says.
		m_hmCache.put("sortfield", "Name");
		m_hmCache.put("sortasc", "asc");
		return nTotalRecords;
	}

	/**
	 * Uses the same visibility tiers as quickSearch but filters on Product alias a, by name, code,
	 * author, price range and at most one category, then caches the query the same way.
	 */
	public int advancedSearch(HttpServletRequest request) {
		CustomerInfo ctInfo = getCustomerInfo();
		String sActiveFilter = null;

		if (ctInfo == null) {
			sActiveFilter = "c.Active=1"; // only show active categories
		} else {
			if (ctInfo.Member == 0) {
				sActiveFilter = "(c.Active=1 or c.Active=2)";
			} else {
				sActiveFilter = "c.Active>0";
			}
		}

		// get product id list from the visible categories
		String sSelect = "select a.ProductID \n" + "from Product as a\n"
				+ "inner join CategoryProductItem as b on a.ProductID=b.ProductID\n" + "inner join Category as c on c.CategoryID=b.CategoryID\n"
				+ "where " + sActiveFilter;

		Category cg = new Category();
		String sProductIDs = cg.getOneFieldValueString(getDomainName(), sSelect, ",", false);
		if (Utilities.getValueLength(sProductIDs) > 0) {
			// The tier text is written for alias c, and only Product as a (and optionally b) is in
			// scope here, so "(c.Active=1 or c.Active=2)" becomes "(a.Active=1 or a.Active=2)".
			sActiveFilter = "(" + sActiveFilter.replaceAll("c\\.", "a.") + " or a.ProductID in (" + sProductIDs + "))";
		} else {
			sActiveFilter = sActiveFilter.replaceAll("c\\.", "a.");
		}

		// Get the current search category.
		m_ctInfo = cg.getInfoByID(getDomainName(), CATEGORY_SEARCHPRODUCT, ctInfo);
		m_Session.setAttribute("cg-web-current", m_ctInfo);

		String sCategoryID = request.getParameter("category");
		String sSubCategoryID = request.getParameter("subcategory");
		String sPriceFrom = request.getParameter("price_from");
		String sPriceTo = request.getParameter("price_to");
		String sProductName = request.getParameter("productname");
		String sProductCode = request.getParameter("productcode");
		String sAuthorName = request.getParameter("authorname");
		String sSortField = request.getParameter("sortfield");
		String sSortOrder = request.getParameter("sortorder");

		StringBuffer sbCondition = new StringBuffer("from Product as a");
		// If either parameter is "-1", the category parameter is kept; otherwise the subcategory
		// replaces it. Examples: category 5 with subcategory -1 gives 5; category 5 with
		// subcategory 8 gives 8; category -1 with subcategory 8 gives -1, so no category filter
		// applies. A missing subcategory parameter makes sCategoryID null, so the join is added
		// and the condition becomes b.CategoryID=null.
		if("-1".equalsIgnoreCase(sCategoryID) || "-1".equalsIgnoreCase(sSubCategoryID)) { // top category
			// no category id
		} else {
			sCategoryID = sSubCategoryID; // sub category
		}
		if(!"-1".equalsIgnoreCase(sCategoryID)) {
			// The join table is listed only when a category filter applies; its join condition is
			// appended after the other filters.
			sbCondition.append(", CategoryProductItem as b");
		}
		sbCondition.append(" where " + sActiveFilter);
		
		if(Utilities.getValueLength(sProductName)>0) {
			sbCondition.append(" and a.Name like '%"+sqlText(sProductName.trim())+"%'");
		}
		if(Utilities.getValueLength(sProductCode)>0) {
			sbCondition.append(" and a.Code like '%"+sqlText(sProductCode.trim())+"%'");
		}
		if(Utilities.getValueLength(sAuthorName)>0) {
			sbCondition.append(" and a.Author like '%"+sqlText(sAuthorName.trim())+"%'");
		}

		// Price bounds are inclusive. A from-value alone gives Price>=from, a to-value alone gives
		// Price<=to, and both give a range. A non-numeric value such as "abc" turns into null
		// through sqlNumber.
		if ((sPriceFrom != null && sPriceFrom.trim().length() > 0) || (sPriceTo != null && sPriceTo.trim().length() > 0)) {
			if (sPriceFrom != null && sPriceFrom.trim().length() != 0) { // from-to
				if (sPriceTo != null && sPriceTo.trim().length() != 0) { // between from and to
					sbCondition.append(" and a.Price >=" + sqlNumber(sPriceFrom) + " and a.Price<=" + sqlNumber(sPriceTo));
				} else { // no max
					sbCondition.append(" and a.Price>=" + sqlNumber(sPriceFrom));
				}
			} else { // no min
				sbCondition.append(" and a.Price<=" + sqlNumber(sPriceTo));
			}
		}

		if(!"-1".equalsIgnoreCase(sCategoryID)) {
			sbCondition.append(" and a.ProductID=b.ProductID and b.CategoryID="+sqlNumber(sCategoryID));
		}
		
		// count(a.ProductID) and select a.* share the condition text, so totals and pages agree.
		String sTotalSql = "select count(a.ProductID) " + sbCondition.toString();
		String sSql = "select a.* " + sbCondition.toString();

		// Search total records in DB
		Product pd = new Product(m_hmCache);
		int nTotalRecords = pd.getTotal(getDomainName(), sTotalSql);
		// Store the session variables.
		m_hmCache.put("totalrows", "" + nTotalRecords);
		m_hmCache.put("lastsql", sSql);
		m_hmCache.put(KEY_CATEGORYID, "" + m_ctInfo.CategoryID);
		m_hmCache.remove("pageno");

		// Sort field and order come straight from the request and are null when absent;
		// getPageList passes them to Product.getList.
		m_hmCache.put("sortfield", sSortField);
		m_hmCache.put("sortasc", sSortOrder);
		return nTotalRecords;
	}

	/**
	 * Runs quickSearch, then fetches the first page (page -1). Success requires a non-empty page:
	 * m_UpdateInfo then holds the product list, otherwise m_InfoObject holds the message text.
	 */
	public BasicBean.Result quickSearch2(HttpServletRequest request) {
		BasicBean.Result ret = new BasicBean.Result();

		int nTotalRecords = quickSearch(request);

		List ltProduct = null;
		// When the count is zero, no page query is run and ltProduct stays null.
		if (nTotalRecords > 0) { 
			ltProduct = getPageList(request, -1);
		}
		ret.m_bSuccess = ltProduct!=null && ltProduct.size()>0;
		
		if (ret.isSuccess()) {
			ret.m_UpdateInfo = ltProduct;
		} else {
			ret.m_InfoObject = "Your qurey did not find any product. Please try another search.";
		}

		return ret;
	}

	/**
	 * Unlike advancedSearch, this requires a.Active<>0 on the product itself rather than applying
	 * the membership tiers. It accepts several category ids, keywords over Name and Description,
	 * refined regions, and price and creation-date ranges.
	 */
	public BasicBean.Result advancedSearch2(HttpServletRequest request) {
		Category cg = new Category();
		m_ctInfo = cg.getInfoByID(getDomainName(), CATEGORY_SEARCHPRODUCT, getCustomerInfo());
		m_Session.setAttribute("cg-web-current", m_ctInfo);

		BasicBean.Result ret = new BasicBean.Result();

		String sKeywords = request.getParameter("keywords");
		String sCategoryIds = request.getParameter("category");
		String sRefinedRegion = request.getParameter("refinedregion");
		request.getParameter("matchoption");
		String sPriceFrom = request.getParameter("price_from");
		String sPriceTo = request.getParameter("price_to");
		String sCreateFrom = request.getParameter("createdate_from");
		String sCreateTo = request.getParameter("createdate_to");
		String sSortField = request.getParameter("sortfield");
		String sSortOrder = request.getParameter("sortorder");

		StringBuffer sbCondition = new StringBuffer("from Product as a");
		// Same test as the category condition further down, so the join table and its join
		// condition are added together.
		if (sCategoryIds != null && sCategoryIds.trim().length() > 0) {
			sbCondition.append(", CategoryProductItem as b");
		}
		sbCondition.append(" where a.Active<>0");

		if (sKeywords != null && sKeywords.trim().length() > 0) {
			String[] arKeyword = sKeywords.split(",");
			sbCondition.append(" and (");
			for (int i = 0; i < arKeyword.length; i++) {
				if (i > 0) {
					sbCondition.append(" or ");
				}
				sbCondition.append("(a.Name like '%" + sqlText(arKeyword[i].trim()) + "%'");
				sbCondition.append(" or ");
				sbCondition.append("a.Description like '%" + sqlText(arKeyword[i].trim()) + "%')");
			}
			sbCondition.append(")");
		}

		// Region filtering applies only when the trimmed text is longer than 3 characters. Each
		// comma-separated region must appear followed by a comma in RefinedRegion, so "West"
		// matches "North,West," but not a value ending in "West" without a comma.
		if (sRefinedRegion != null && sRefinedRegion.trim().length() > 3) {
			String[] arRegion = sRefinedRegion.split(",");
			sbCondition.append(" and (");
			for (int i = 0; i < arRegion.length; i++) {
				if (i > 0) {
					sbCondition.append(" or ");
				}
				sbCondition.append("RefinedRegion like '%" + sqlText(arRegion[i].trim()) + ",%'");
			}
			sbCondition.append(")");
		}

		if ((sPriceFrom != null && sPriceFrom.trim().length() > 0) || (sPriceTo != null && sPriceTo.trim().length() > 0)) {
			if (sPriceFrom != null && sPriceFrom.trim().length() != 0) { // from-to
				if (sPriceTo != null && sPriceTo.trim().length() != 0) { // between from and to
					sbCondition.append(" and a.Price >=" + sqlNumber(sPriceFrom) + " and a.Price<=" + sqlNumber(sPriceTo));
				} else { // no max
					sbCondition.append(" and a.Price>=" + sqlNumber(sPriceFrom));
				}
			} else { // no min
				sbCondition.append(" and a.Price<=" + sqlNumber(sPriceTo));
			}
		}

		if ((sCreateFrom != null && sCreateFrom.trim().length() > 0) || (sCreateTo != null && sCreateTo.trim().length() > 0)) {
			if (sCreateFrom != null && sCreateFrom.trim().length() != 0) { // from-to
				if (sCreateTo != null && sCreateTo.trim().length() != 0) { // between from and to
					// The date is converted with the pattern "MM/dd/yyyy", and the first 10
					// characters of the result get a time. The range runs from 00:00:01 on the
					// start day to 23:59:59 on the end day, so both days count.
					String sFromDate = Utilities.convertDate("MM/dd/yyyy", sCreateFrom).substring(0, 10) + " 00:00:01";
					String sToDate = Utilities.convertDate("MM/dd/yyyy", sCreateTo).substring(0, 10) + " 23:59:59";
					sbCondition.append(" and (a.CreateDate >='" + sFromDate + "' and a.CreateDate<='" + sToDate + "')");
				} else { // no max
					String sFromDate = Utilities.convertDate("MM/dd/yyyy", sCreateFrom).substring(0, 10) + " 00:00:01";
					sbCondition.append(" and a.CreateDate>='" + sFromDate + "'");
				}
			} else { // no min
				String sToDate = Utilities.convertDate("MM/dd/yyyy", sCreateTo).substring(0, 10) + " 23:59:59";
				sbCondition.append(" and a.CreateDate<='" + sToDate + "'");
			}
		}

		if (sCategoryIds != null && sCategoryIds.trim().length() > 0) {
			sbCondition.append(" and a.ProductID=b.ProductID and (");
			// Each id is trimmed and passed through sqlNumber, and the ids are ORed; "1, 7" gives
			// (b.CategoryID=1 or b.CategoryID=7).
			String[] arCategoryId = sCategoryIds.split(",");
			for (int i = 0; i < arCategoryId.length; i++) {
				if (i > 0) {
					sbCondition.append(" or ");
				}
				sbCondition.append("b.CategoryID=" + sqlNumber(arCategoryId[i].trim()));
			}
			sbCondition.append(")");
		}

		// A product linked to several selected categories appears once per matching join row, so
		// distinct keeps both the count and the list to one row per product.
		String sTotalSql = "select count(distinct a.ProductID) " + sbCondition.toString();
		String sSql = "select distinct a.* " + sbCondition.toString();

		// Search total records in DB
		Product pd = new Product(m_hmCache);
		int nTotalRecords = pd.getTotal(getDomainName(), sTotalSql);
		// Store the session variables.
		m_hmCache.put("totalrows", "" + nTotalRecords);
		m_hmCache.put("lastsql", sSql);
		m_hmCache.put(KEY_CATEGORYID, "" + m_ctInfo.CategoryID);
		m_hmCache.remove("pageno");

		m_hmCache.put("sortfield", sSortField);
		m_hmCache.put("sortasc", sSortOrder);

		// Success here rests on the count alone, and the first page is fetched only when the count
		// is above zero.
		ret.m_bSuccess = nTotalRecords > 0;
		if (ret.isSuccess()) {
			ret.m_UpdateInfo = getPageList(request, -1);
		} else {
			ret.m_InfoObject = "Your qurey did not find any product. Please try another search.";
		}

		return ret;
	}

	/**
	 * Returns up to m_nMaxRowsPerPage rows from offset 0 for one category, with Active=1 products
	 * only, sorted as in the last cached query. It passes true for the cache flag and leaves
	 * "lastsql" untouched.
	 */
	public List getProductList(HttpServletRequest request, int nCategoryID) {
		String sSql = "select a.* from Product as a, CategoryProductItem as b where a.Active=1" 
						+ " and a.ProductID=b.ProductID and b.CategoryID=" + nCategoryID;
		String sSortField = (String) m_hmCache.get("sortfield");
		String sSortAsc = (String) m_hmCache.get("sortasc");
		Product cg = new Product(m_hmCache);
		return cg.getList(getDomainName(), sSql, sSortField, sSortAsc, 0, m_nMaxRowsPerPage, true, ProductInfo.class);
	}

	/**
	 * Fetches one page of the cached "lastsql" query. getStartRow receives the request, the page
	 * number (-1 when none was given) and the link base for page links, and its result is the
	 * first-row offset passed to getList.
	 */
	private List getPageList(HttpServletRequest request, int nPage) {
		List ltArray = null;
		if (m_ctInfo != null) {
			int nCateId = m_ctInfo.CategoryID;
			// A pseudo-category's negative Reference goes into the link, so a category with
			// Reference -11 gives categoryid=-11.
			if (m_ctInfo.Reference < 0) {
				nCateId = m_ctInfo.Reference;
			}
			String sJspFile = "index.jsp?action=showproducts&categoryid=" + nCateId;
			int nStartRow = getStartRow(request, nPage, sJspFile);

			String sSql = (String) m_hmCache.get("lastsql");
			String sSortField = (String) m_hmCache.get("sortfield");
			String sSortAsc = (String) m_hmCache.get("sortasc");
			boolean bUseCache = false;
			Product cg = new Product(m_hmCache);
			ltArray = cg.getList(getDomainName(), sSql, sSortField, sSortAsc, nStartRow, m_nMaxRowsPerPage, bUseCache, ProductInfo.class);
			// Stored so that getProductList() can return the page later without another query.
			m_hmCache.put("list", ltArray);
			return ltArray;
		}
		return new ArrayList();
	}

	/**
	 * Makes the cache hold the total and listing query for the session's current category, either
	 * reusing cached values or building them anew, and returns the total.
	 */
	private int getTotalRecords(HttpServletRequest request) {
		CustomerInfo ctInfo = getCustomerInfo();
		String sActiveFilter = null;

		// The same tiers as the search methods, here on alias a, which refers to Category in the
		// sub-category query below.
		if (ctInfo == null) {
			sActiveFilter = "a.Active=1"; // only show active categories
		} else {
			if (ctInfo.Member == 0) {
				sActiveFilter = "(a.Active=1 or a.Active=2)";
			} else {
				sActiveFilter = "(a.Active>0)";
			}
		}

		// Always reloads m_ctInfo from the session. With no current category it returns 0 and
		// leaves the cache unchanged.
		m_ctInfo = (CategoryInfo) m_Session.getAttribute("cg-web-current");
		if (m_ctInfo == null) {
			return 0;
		}

		Product pd = new Product(m_hmCache);
		int nTotalRecords = 0;
		String sOldSql = (String) m_hmCache.get("lastsql");
		// An existing query is kept when the request has an "rpp" parameter or the current
		// category is the search pseudo-category, so paging through search results does not
		// replace the search query with a category query.
		if (sOldSql != null && (request.getParameter("rpp") != null  || m_ctInfo.Reference == CATEGORY_SEARCHPRODUCT)) { // reuse the cached query
			nTotalRecords = Utilities.getInt((String) m_hmCache.get("totalrows"), 0);
		} else {
			String sTotalSql;
			String sSql;
			// The three pseudo-categories use fixed queries over Active=1 products: newest by
			// CreateDate, visited (VisitTime>0) by visits, and sold (SoldCount>0) by sales count.
			if (m_ctInfo.Reference == CATEGORY_NEWPRODUCT) { // new products
				sTotalSql = "select count(ProductID) from Product where Active=1"; // only show active products
				sSql = "SELECT * FROM Product where Active=1 order by CreateDate desc"; // newest first
			} else if (m_ctInfo.Reference == CATEGORY_HOTPRODUCT) { // hot products
				sTotalSql = "select count(ProductID) from Product where VisitTime>0 and Active=1"; // only show active products
				sSql = "select * from Product where VisitTime>0 and Active=1 order by VisitTime desc"; // most visited first
			} else if (m_ctInfo.Reference == CATEGORY_BESTPRODUCT) { // best-selling products
				sTotalSql = "select count(ProductID) from Product where SoldCount>0 and Active=1"; // only show active products
				sSql = "select * from Product where SoldCount>0 and Active=1 order by SoldCount desc"; // most sold first
			} else {

				// get product id list from CategoryProductItem
				String sIDs = "" + m_ctInfo.CategoryID;

				// a main category also includes its sub categories
				if (m_ctInfo.Reference == 0) {
					// A main category (Reference 0) also takes in its visible sub-categories,
					// those whose Reference equals its id. Category 5 with visible children 12 and
					// 14 gives sIDs "5,12,14".
					String sSelect = "select CategoryID from Category as a where Reference=" + m_ctInfo.CategoryID + " and " + sActiveFilter;
					String sCategoryID = pd.getOneFieldValueString(getDomainName(), sSelect, ",", false);
					if (Utilities.getValueLength(sCategoryID) > 0)
						sIDs += "," + sCategoryID;
				}

				// distinct counts a product once when it is linked to both a parent and a child
				// category.
				sTotalSql = "select count(distinct a.ProductID) from Product as a, CategoryProductItem as b where a.Active>0" // only show active products
						+ " and a.ProductID=b.ProductID and b.CategoryID in (" + sIDs + ")";
				sSql = "select distinct a.* from Product as a, CategoryProductItem as b where a.Active>0" // only show active products
						+ " and a.ProductID=b.ProductID and b.CategoryID in (" + sIDs + ")";
			}

			// Stored under the same keys as the search methods, so getPageList reads whichever
			// query was built last.
			nTotalRecords = pd.getTotal(getDomainName(), sTotalSql);
			// Store the session variables.
			m_hmCache.put("totalrows", "" + nTotalRecords);
			m_hmCache.put("lastsql", sSql);
			m_hmCache.put(KEY_CATEGORYID, "" + m_ctInfo.CategoryID);
			m_hmCache.remove("pageno");
		}
		return nTotalRecords;
	}

	/**
	 * Returns null when the product is not found; addInterestTime runs only for a product that was
	 * found.
	 */
	public ProductInfo getProduct(int nProductID) {
		Product pd = new Product(m_hmCache);
		ProductInfo pdInfo = pd.getItem(getDomainName(), nProductID, null);
		if (pdInfo != null) {
			addInterestTime(pdInfo.ProductID);
		}
		return pdInfo;
	}

	/**
	 * Falls back to the session category when m_ctInfo is unset, and returns "" when there is no
	 * category at all.
	 */
	public String getCategoryName(HttpServletRequest request) {
		if (m_ctInfo == null) { // not call getAll?
			m_ctInfo = (CategoryInfo) m_Session.getAttribute("cg-web-current");
		}

		if (m_ctInfo != null) {
			StringBuffer sbCategoryName = new StringBuffer("");
			if (m_ctInfo.Reference <= 0) {// no reference information
				sbCategoryName.append(m_ctInfo.Name);
			} else {
				CategoryInfo ctMainInfo = (CategoryInfo) m_ctInfo.m_object;
				sbCategoryName.append(m_ctInfo.Name);
			}

			return sbCategoryName.toString();
		}
		return "";
	}

	/**
	 * Reference 0 or positive returns CategoryID; a negative Reference returns that pseudo id
	 * (Reference -10 gives -10); no category gives -1.
	 */
	public int getCategoryId() {
		if (m_ctInfo == null)
			m_ctInfo = (CategoryInfo) m_Session.getAttribute("cg-web-current");
		if (m_ctInfo != null) {
			if (m_ctInfo.Reference == 0) {
				return m_ctInfo.CategoryID;
			} else if (m_ctInfo.Reference < 0) {
				return m_ctInfo.Reference;
			} else {
				return m_ctInfo.CategoryID;
			}
		}
		return -1;
	}

	public int getLayoutID() {
		// The result of getCurrentCategory is dereferenced directly.
		CategoryInfo ctInfo = getCurrentCategory();

		return ctInfo.LayoutID;
	}

	public String getBgColor() {
		CategoryInfo ctInfo = getCurrentCategory();

		return ctInfo.BackColor;

	}

	/**
	 * Returns "" for an empty or null description. Otherwise the description is inserted as-is
	 * into a one-cell table whose row carries the category's BackColor.
	 */
	public String getDescription() {
		CategoryInfo ctInfo = getCurrentCategory();
		if (ctInfo.Description == null || ctInfo.Description.length() == 0)
			return "";

		StringBuffer sbDesc = new StringBuffer("<TABLE class='table-9' cellSpacing=2 cellPadding=2 width='100%' border='0' align='center'>\n");
		sbDesc.append("<TR color='" + ctInfo.BackColor + "'>\n<TD>\n");
		sbDesc.append(ctInfo.Description);
		sbDesc.append("\n</TD>\n</TR>\n</TABLE>");

		return sbDesc.toString();
	}

	/**
	 * Returns "" when all three image names are empty. nType picks the link and size: 0 links to
	 * the detail page at width 200, 1 to the detail page at width 80, and 2 to the photo page at
	 * width 200. Any other value uses the small-image fallback order at width 200. getImageTag
	 * writes only the width, so the height arguments do not reach the tag.
	 */
	public String getPhotoImage(ConfigInfo cfInfo, ProductInfo pdInfo, int nType) {
		if ((pdInfo.SmallImage != null && pdInfo.SmallImage.length() != 0) || (pdInfo.MediumImage != null && pdInfo.MediumImage.length() != 0)
				|| (pdInfo.LargeImage != null && pdInfo.LargeImage.length() != 0)) {
			// at least one image file exists
		} else { // no image file to show
			return "";
		}

		StringBuffer sbPhotoData = new StringBuffer();
		if (nType == 0) { // large image, links to detail page
			sbPhotoData.append("<a href=\"" + encodedUrl("index.jsp?action=productdetail&productid=" + pdInfo.ProductID) + "\">");
			if (Utilities.getValueLength(pdInfo.LargeImage) == 0) {
				sbPhotoData.append(getImageTag(pdInfo, nType, 200, 200) + "</a>");
			} else
				sbPhotoData.append(getImageTag(pdInfo, nType, 200, 200) + "</a>");
		} else if (nType == 1) { // small image, links to detail page
			sbPhotoData.append("<a href=\"" + encodedUrl("index.jsp?action=productdetail&productid=" + pdInfo.ProductID) + "\">");
			sbPhotoData.append(getImageTag(pdInfo, nType, 80, 80) + "</a>");
		} else if (nType == 2) { // medium image, links to photo page
			sbPhotoData.append("<a href=\"" + encodedUrl("index.jsp?action=productphoto&productid=" + pdInfo.ProductID) + "\">");
			if (Utilities.getValueLength(pdInfo.LargeImage) == 0) {
				sbPhotoData.append(getImageTag(pdInfo, nType, 200, 200) + "</a>");
			} else
				sbPhotoData.append(getImageTag(pdInfo, nType, 200, 200) + "</a>");
		} else {
			// Type 1 is passed to getImageTag here, so the small-first fallback order picks the
			// file.
			sbPhotoData.append("<a onFocus=this.blur() href=\"" + encodedUrl("index.jsp?action=productdetail&productid=" + pdInfo.ProductID)
					+ "\">");
			sbPhotoData.append(getImageTag(pdInfo, 1, 200, 200) + "</a>");
		}

		return sbPhotoData.toString();
	}

	public String getPhotoImageLink(int nProductId, int nIndex, String sImageText) {
		StringBuffer sbPhotoLink = new StringBuffer();
		// nIndex goes into the link as the "index" parameter of the productphoto page.
		sbPhotoLink.append("<a href=\"" + encodedUrl("index.jsp?action=productphoto&productid=" + nProductId + "&index=" + nIndex) + "\">");
		sbPhotoLink.append(sImageText);
		sbPhotoLink.append("</a>");

		return sbPhotoLink.toString();
	}

	/**
	 * Returns "" for a null or single-image array. When the medium-file array matches in length,
	 * each link shows a 60-pixel-high thumbnail; otherwise links are numbered from 1, so three
	 * files give "1 2 3". Each link calls switchPhoto with the image file name.
	 */
	public String getPhotoImageNavigation(String[] arImageFile, String[] arMediumFile) {
		if (arImageFile == null || arImageFile.length <= 1)
			return "";

		StringBuffer sbLink = new StringBuffer();
		for (int i = 0; i < arImageFile.length; i++) {
			if (arMediumFile != null && arImageFile.length == arMediumFile.length) {
				sbLink.append("<A href=\"javascript:switchPhoto('" + arImageFile[i] + "')\"><span class='pic'>"
						+ getImageTagByHeight(arMediumFile[i], 60, 1) + "</span></A> ");
			} else {
				sbLink.append("<A href=\"javascript:switchPhoto('" + arImageFile[i] + "')\"><font size=2>" + Integer.toString(i + 1)
						+ "</font></A> ");
			}
		}
		return sbLink.toString();
	}

	public String getPhotoImage(ConfigInfo cfInfo, ProductInfo pdInfo, int nMaxWidth, int nMaxHeight) {
		StringBuffer sbPhotoData = new StringBuffer();
		// Type 3 falls into the large-first fallback in getActualImageFile, and the link opens in
		// a new window.
		sbPhotoData.append("<a href=\"" + getImageLink(pdInfo, 3) + "\" target=\"_blank\">");
		sbPhotoData.append(getImageTag(pdInfo, 3, nMaxWidth, nMaxHeight) + "</a>");

		return sbPhotoData.toString();
	}

	public String getImageTag(ProductInfo pdInfo, int nType, int nMaxWidth, int nMaxHeight) { // 1--small, 2--medium, other--large
		// getActualImageFile may return null when the product has no image names; the path is
		// built from whatever getImageFileName gives for that value.
		String sImageFile = getActualImageFile(pdInfo, nType);
		StringBuffer sbImageTag = new StringBuffer("<img src='");
		sbImageTag.append("/productimages/" + getImageFileName(sImageFile) + "' ");
		sbImageTag.append("width=" + nMaxWidth + " border=0>");
		return sbImageTag.toString();
	}

	public static String getImageTag(String sImageRelativePath, int nMaxWidth, int nBorder) {
		StringBuffer sbImageTag = new StringBuffer("<img src='");
		sbImageTag.append("/productimages/" + sImageRelativePath + "' ");
		sbImageTag.append("width=" + nMaxWidth + " border=" + nBorder + ">");
		return sbImageTag.toString();
	}

	public static String getImageTagByHeight(String sImageRelativePath, int nMaxHeight, int nBorder) {
		StringBuffer sbImageTag = new StringBuffer("<img src='");
		sbImageTag.append("/productimages/" + sImageRelativePath + "' ");
		sbImageTag.append("height=" + nMaxHeight + " border=" + nBorder + ">");

		return sbImageTag.toString();
	}

	private String getImageLink(ProductInfo pdInfo, int nType) {
		// The same path that getImageTag puts in its src, without the img markup.
		return "/productimages/" + getImageFileName(getActualImageFile(pdInfo, nType));
	}

	/**
	 * Fallback orders: small, then medium, then large for type 1; medium, then large, then small
	 * for type 2; large, then medium, then small otherwise. A product with only LargeImage asked
	 * for type 1 returns LargeImage, and null is returned when all are empty.
	 */
	private String getActualImageFile(ProductInfo pdInfo, int nType) {
		if (nType == 1) { // small
			if (pdInfo.SmallImage != null && pdInfo.SmallImage.length() > 0)
				return pdInfo.SmallImage;
			if (pdInfo.MediumImage != null && pdInfo.MediumImage.length() > 0)
				return pdInfo.MediumImage;
			if (pdInfo.LargeImage != null && pdInfo.LargeImage.length() > 0)
				return pdInfo.LargeImage;
		} else if (nType == 2) { // medium
			if (pdInfo.MediumImage != null && pdInfo.MediumImage.length() > 0)
				return pdInfo.MediumImage;
			if (pdInfo.LargeImage != null && pdInfo.LargeImage.length() > 0)
				return pdInfo.LargeImage;
			if (pdInfo.SmallImage != null && pdInfo.SmallImage.length() > 0)
				return pdInfo.SmallImage;
		} else { // large
			if (pdInfo.LargeImage != null && pdInfo.LargeImage.length() > 0)
				return pdInfo.LargeImage;
			if (pdInfo.MediumImage != null && pdInfo.MediumImage.length() > 0)
				return pdInfo.MediumImage;
			if (pdInfo.SmallImage != null && pdInfo.SmallImage.length() > 0)
				return pdInfo.SmallImage;
		}
		return null;

	}

	/**
	 * With both prices positive, it shows the regular price struck through (the member price for
	 * members who have one) and the sale price in red. With only one price positive, that price is
	 * shown under the "saleprice-lab" label. With neither, it returns "". nLines > 1 inserts line
	 * breaks around the parts.
	 */
	public String getPrices(ConfigInfo cfInfo, ProductInfo pdInfo, int nLines) {
		StringBuffer sbPrice = new StringBuffer();
		if (pdInfo.SalePrice > 0 && pdInfo.Price > 0) {
			if (nLines > 1)
				sbPrice.append("<br>");
			sbPrice.append("<S>" + getLabelText(cfInfo, "originalprice-lab") + " "
					+ Utilities.getNumberFormat(getActualPrice(pdInfo, 1), '$', 2) + "</S>&nbsp;&nbsp;");
			if (nLines > 1)
				sbPrice.append("<br>");
			sbPrice.append("<FONT color=#ff3333>" + getLabelText(cfInfo, "saleprice-lab") + " <b>"
					+ Utilities.getNumberFormat(pdInfo.SalePrice, '$', 2) + "</b></FONT>");
		} else if (pdInfo.SalePrice > 0) {
			if (nLines > 1)
				sbPrice.append("<br>");
			sbPrice.append(getLabelText(cfInfo, "saleprice-lab") + " <b>" + Utilities.getNumberFormat(pdInfo.SalePrice, '$', 2) + "</b>");
			if (nLines > 1)
				sbPrice.append("<br>");
		} else if (pdInfo.Price > 0) {
			if (nLines > 1)
				sbPrice.append("<br>");
			sbPrice.append(getLabelText(cfInfo, "saleprice-lab") + " <b>" + Utilities.getNumberFormat(getActualPrice(pdInfo, 1), '$', 2) + "</b>");
			if (nLines > 1)
				sbPrice.append("<br>");
		}
		return sbPrice.toString();
	}

	/**
	 * Same three cases as getPrices with fixed English wording; nSize sets the font size of the
	 * highlighted amount.
	 */
	public String getPrices2(ConfigInfo cfInfo, ProductInfo pdInfo, int nSize) {
		StringBuffer sbPrice = new StringBuffer();
		if (pdInfo.SalePrice > 0 && pdInfo.Price > 0) {
			sbPrice.append("Regular " + Utilities.getNumberFormat(getActualPrice(pdInfo, 1), '$', 2) + "&nbsp;&nbsp;<br>");
			sbPrice.append("<b><i>Now Only</i> $<font color='red' size=" + nSize + ">"
					+ Utilities.getNumberFormat(getActualPrice(pdInfo, 2), 'H', 2) + "</font></b>");
		} else if (pdInfo.SalePrice > 0) {
			sbPrice.append(getLabelText(cfInfo, "saleprice-lab") + " <b>" + Utilities.getNumberFormat(pdInfo.SalePrice, 'H', 2) + "</b>");
		} else if (pdInfo.Price > 0) {
			sbPrice.append("<b><i>Only</i> $<font color='red' size=" + nSize + ">"
					+ Utilities.getNumberFormat(getActualPrice(pdInfo, 1), 'H', 2) + "</font></b>");
		}
		return sbPrice.toString();
	}

	/**
	 * Type 1 gives MemberPrice for members when it is positive, otherwise Price; with Price 20 and
	 * MemberPrice 15, a member gets 15 and a non-member 20. Any other type gives SalePrice.
	 */
	public float getActualPrice(ProductInfo pdInfo, int nType) {
		// 1--product price
		if (nType == 1) {
			if (isMember() && pdInfo.MemberPrice > 0) {
				return pdInfo.MemberPrice;
			} else
				return pdInfo.Price;
		} else {// 2--saleprice
			return pdInfo.SalePrice;
		}
	}

	public float getRealPrice(ProductInfo pdInfo) {
		// All three prices go to getMinPrice, whatever their values, including zero ones.
		return getMinPrice(pdInfo.Price, pdInfo.SalePrice, pdInfo.MemberPrice);
	}

	// ONLY return price value, no change calculations.
	public float getOnePrice(ProductInfo pdInfo) {
		// Member price is ignored here: SalePrice when positive, else Price.
		if (pdInfo.SalePrice > 0.0)
			return pdInfo.SalePrice;
		else
			return pdInfo.Price;
	}

	public boolean isOrderable(ProductInfo pdInfo) {
		// Requires both the Orderable flag and a positive getOnePrice result, so Orderable 1 with
		// SalePrice 0 and Price 0 gives false.
		if (pdInfo.Orderable > 0) {
			return getOnePrice(pdInfo) > 0.0f;
		} else {
			return false;
		}
	}

	/**
	 * Shown only to members when the product has a member price. The list price is SalePrice when
	 * positive and below Price, else Price: Price 30 with SalePrice 25 gives 25, and SalePrice 35
	 * gives 30. nType 1 omits the parentheses.
	 */
	public String getRetailPrice(ProductInfo pdInfo, int nType) {
		if (!isMember() || pdInfo.MemberPrice <= 0)
			return "";

		float fListPrice;
		if (pdInfo.SalePrice > 0 && pdInfo.SalePrice < pdInfo.Price) {
			fListPrice = pdInfo.SalePrice;
		} else {
			fListPrice = pdInfo.Price;
		}

		if (nType == 1)
			return "Retail: <b>" + Utilities.getNumberFormat(fListPrice, '$', 2) + "</b>";
		else
			return "(Retail: <b>" + Utilities.getNumberFormat(fListPrice, '$', 2) + "</b>)";
	}

	/**
	 * Needs isOrderable, so a price must exist; getOrderButton below checks only the Orderable
	 * flag. The image path includes cfInfo.Language to select localized button images.
	 */
	public String getBuyButton(ConfigInfo cfInfo, ProductInfo pdInfo) {
		if (isOrderable(pdInfo)) {
			return "<a onfocus=this.blur() href='" + encodedUrl("index.jsp?action=addcart&productid=" + pdInfo.ProductID)
					+ "'><img src='/staticfile/web/images/" + cfInfo.Language + "/mycart.gif' width=90 height=20 align='top' border=0></a>";
		} else
			return "";
	}

	public String getOrderButton(ConfigInfo cfInfo, ProductInfo pdInfo) {
		if (pdInfo.Orderable > 0) {
			return "<a onfocus=this.blur() href='" + encodedUrl("index.jsp?action=addcart&productid=" + pdInfo.ProductID)
					+ "'><img src='/staticfile/web/images/" + cfInfo.Language + "/ordernow.gif' width=90 height=20 align='top' border=0></a>";
		} else
			return "";
	}

	public String getListLinks(ConfigInfo cfInfo) {
		// Takes the cached "pagelinks" HTML and replaces only the first "Records:" and "Pages:"
		// with localized labels.
		String sLinks = encodedHrefLink(getCacheData("pagelinks"));
		return sLinks.replaceFirst("Records:", getLabelText(cfInfo, "record-lab")).replaceFirst("Pages:", getLabelText(cfInfo, "page-lab"));
	}

	public List getProductList() {
		// The page stored by the last getPageList call, or null when the cache holds none.
		return (List) m_hmCache.get("list");
	}

	/**
	 * Uses the description text after the detail marker. Text longer than a positive nLen is cut
	 * to nLen characters plus " ..." and skips the line-break conversion; with nLen 100 and 250
	 * characters, the first 100 are kept. nLen 0 or below never truncates.
	 */
	public String getIntroduction(ProductInfo pdInfo, int nLen) {
		String sText = getPatialIntroduction(pdInfo.Description, 2);
		if (sText != null) {
			if (nLen > 0 && sText.length() > nLen)
				return sText.substring(0, nLen) + " ...";
			else
				return getHtmlFormat(sText);
		}

		return "";
	}

	public String getSimpleIntroduction(ProductInfo pdInfo, int nLen) {
		// Same truncation as getIntroduction, applied to the text before the detail marker.
		String sText = getPatialIntroduction(pdInfo.Description, 1);
		if (sText == null)
			return "";
		if (nLen > 0 && sText.length() > nLen)
			return sText.substring(0, nLen) + " ...";
		else
			return getHtmlFormat(sText);
	}

	public String getOptions(ProductInfo pdInfo, int nLen) {
		// nLen doubles as the nType of getPatialIntroduction: 1 takes the text before the marker,
		// any other positive value the text after it, and 0 or below the whole text.
		String sText = getPatialIntroduction(pdInfo.Options, nLen);
		if (sText != null) {
			if (nLen > 0 && sText.length() > nLen)
				return sText.substring(0, nLen) + " ...";
			else
				return getHtmlFormat(sText);
		}
		return "";
	}

	// \n line break replaced by <br>\n
	public String getHtmlFormat(String sText) {
		// Called only with non-null text by the methods here; a null argument would throw.
		return sText.replaceAll("\n", "<br>\n");
	}

	public String getPatialIntroduction(String sText, int nType) {// 1 - description before <--detail-->
																	// 2 - description after <--detail-->
		if (sText != null && nType > 0) {
			// The marker is 12 characters long, hence the nIndex + 12 below. For
			// "Intro<--detail-->More", type 1 gives "Intro" and type 2 gives "More". Null text,
			// nType 0 or below, or a missing marker returns the text unchanged.
			int nIndex = sText.indexOf("<--detail-->");
			if (nIndex != -1) {
				if (nType == 1)
					return sText.substring(0, nIndex);
				else
					return sText.substring(nIndex + 12);
			}

		}
		return sText;
	}

	public String getPriceAddDate(ProductInfo pdInfo) {
		StringBuffer sbData = new StringBuffer();
		// The price part appears only for a positive Price, and the " - " separator only when that
		// part exists; the date part is always added.
		if (pdInfo.Price > 0) {
			sbData.append("Sale Price: ");
			sbData.append("<font size='2' color='red'><b>" + Utilities.getNumberFormat(pdInfo.Price, '$', 2) + "</b></font>");
		}
		if (sbData.length() > 0)
			sbData.append(" - ");
		sbData.append("Added Date: <b>" + Utilities.getDateValue(pdInfo.CreateDate, 10) + "</b>");

		return sbData.toString();
	}

	/**
	 * Works from stored-file ids rather than image names and returns "" when the chosen id is 0 or
	 * below or the file record is missing. Width and height come from getImageBestSize as a
	 * two-element array.
	 */
	public String getProductPicture(ProductInfo pdInfo, int nType, int nMaxWidth, int nMaxHeight) // 1-small 2-medium other-large
	{
		int nFileId;
		if (nType == 1) { // small
			if (pdInfo.SmallImageID <= 0)
				return "";
			nFileId = pdInfo.SmallImageID;
		} else if (nType == 2) { // medium
			if (pdInfo.MediumImageID <= 0)
				return "";
			nFileId = pdInfo.MediumImageID;
		} else { // large
			if (pdInfo.LargeImageID <= 0)
				return "";
			nFileId = pdInfo.LargeImageID;
		}

		FileStorage db = new FileStorage();
		FileStorageInfo info = db.getItem(getDomainName(), nFileId, false);
		if (info == null)
			return "";

		String sUrl = FileStorage.getFilePathName(info, getDomainName(), getFileStorageWebUrl());
		int[] arWH = FileStorage.getImageBestSize(info, nMaxWidth, nMaxHeight);
		String sImageSrc = "<img src='" + sUrl + "' width='" + arWH[0] + "' height='" + arWH[1] + "' border='1'>";
		// A medium picture is wrapped in a link to the large file when one exists, so clicking
		// opens the full-size image.
		if (nType == 2 && pdInfo.LargeImageID > 0) {
			info = db.getItem(getDomainName(), pdInfo.LargeImageID, false);
			if (info != null)
				return getFullSizePhotoLink(info, sImageSrc);
		}

		return sImageSrc;
	}

	/**
	 * Returns "" when no stored file has this id.
	 */
	public String getFullSizePhotoLink(int nFileId, String sText) {
		FileStorage db = new FileStorage();
		FileStorageInfo info = db.getItem(getDomainName(), nFileId, false);
		if (info != null) {
			return getFullSizePhotoLink(info, sText);
		}
		return "";
	}

	public String getFullSizePhotoLink(FileStorageInfo info, String sText) {
		// The link opens the stored file in a new window around the given text.
		return "<a href=\"" + FileStorage.getFilePathName(info, getDomainName(), getFileStorageWebUrl()) + "\" target=\"_blank\">" + sText + "</a>";
	}

	public String getPayPalAccount(ProductInfo pdInfo) {
		// The company is looked up by the product's MemberID; null is returned when none is found.
		CompanyInfo info = Company.getInfo(getDomainName(), pdInfo.MemberID);
		if(info!=null) {
			return info.PaypalAccount;
		}
		return null;
	}

	// escapes a value placed inside a quoted SQL string literal
	private static String sqlText(String sValue) {
		// Doubling each quote keeps it as literal text: O'Neil becomes O''Neil.
		return sValue.replace("'", "''");
	}

	// passes plain numbers through; anything else becomes null so the condition matches nothing
	private static String sqlNumber(String sValue) {
		// Accepted forms are an optional minus followed by digits with an optional point and
		// fraction, or a leading point: "12", "-3.5", "4." and ".75" pass, while "1e3" or "5,00"
		// become null. The value is trimmed before the test and returned trimmed.
		if (sValue != null && sValue.trim().matches("-?(\\d+\\.?\\d*|\\.\\d+)")) {
			return sValue.trim();
		}
		return "null";
	}
}
