/*
 * Builds product listings and product-page HTML for a member storefront, with one instance per
 * HTTP session. getProductByCategory, quickSearch and advancedSearch each read request parameters
 * and build an SQL select, a count statement and a condition. Each then takes the page size from
 * the category's RowsPerPage, puts sort keys in the inherited m_hmCache and passes everything to
 * getTotalRecords; success means at least one row was counted. getCategoryInfo stores the category
 * in m_ctInfo, which getCategoryName later reads, so it must run first. The remaining methods turn
 * a ProductInfo into image tags, price text, links, buttons and introduction text.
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
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MemberProductWeb extends BasicWeb {
	/**
	 * Session key passed to BasicWeb as the name of this object's cache map.
	 */
	public static final String KEY_CACHEMAP = MemberProductWeb.class.getName() + "-cachemap";
	public static final String KEY_CATEGORYID = MemberProductWeb.class.getName() + "-categoryid";
	/**
	 * Negative pseudo-category ids, kept apart from the positive ids that getCategoryInfo loads.
	 */
	public static final int CATEGORY_NEWPRODUCT = -10;
	public static final int CATEGORY_HOTPRODUCT = -11;
	public static final int CATEGORY_BESTPRODUCT = -12;
	public static final int CATEGORY_SEARCHPRODUCT = -13;

	/**
	 * Category from the last getCategoryInfo call with a positive cid; it survives across requests
	 * because the instance lives in the session.
	 */
	private CategoryInfo m_ctInfo;

	/**
	 * The instance is stored under the class name on first use, so later calls in the same session
	 * share m_ctInfo and the cache map.
	 */
	public static MemberProductWeb getObject(HttpSession session) {
		MemberProductWeb web = (MemberProductWeb) session.getAttribute(MemberProductWeb.class.getName());
		if (web == null) {
			web = new MemberProductWeb(session);
			session.setAttribute(MemberProductWeb.class.getName(), web);
		}
		return web;
	}

	public MemberProductWeb(HttpSession session) {
		super(session, KEY_CACHEMAP);
		// Field name that getProduct uses to find a product in the cached list.
		KEY_ID = "productid";
	}

	public List getPageList(HttpServletRequest request, String sJspFile) {
		return super.getPageList(request, sJspFile, ProductInfo.class);
	}

	public CategoryInfo getCategoryInfo(HttpServletRequest request) {
		// Only a cid above 0 loads a category; otherwise the previously stored one is returned,
		// e.g. cid=0 gives whatever an earlier request set, or null if none did.
		int nCategoryId = Utilities.getInt(request.getParameter("cid"), -1);
		if (nCategoryId > 0) {
			// mid defaults to 1 here, while getProductByCategory defaults it to -1.
			int nMemberId = Utilities.getInt(request.getParameter("mid"), 1);
			m_ctInfo = Category.getInfo(getDomainName(), nMemberId, nCategoryId);
		}
		return m_ctInfo;
	}

	public BasicBean.Result getProductByCategory(HttpServletRequest request) {
		BasicBean.Result ret = new BasicBean.Result();
		int nCategoryId = Utilities.getInt(request.getParameter("cid"), -1);
		// A cid of 0 passes this check, whereas getCategoryInfo needs a value above 0.
		if (nCategoryId < 0) {
			ret.m_bSuccess = false;
			ret.m_InfoObject = "No category id is provided";
			writeToLog(1000, (String) ret.m_InfoObject, 4098);
			return ret;
		}
		int nMemberId = Utilities.getInt(request.getParameter("mid"), -1);
		CategoryInfo ctInfo = Category.getInfo(getDomainName(), nMemberId, nCategoryId);
		// Page size follows the category, so a category with RowsPerPage 20 pages products 20 at a
		// time.
		m_nMaxRowsPerPage = ctInfo.RowsPerPage;
		String sSqlTotal = "select count(a.ProductID)" + "from Product as a, CategoryProductItem as b";
		String sSql = "select a.* from Product as a, CategoryProductItem as b";
		// Category and member ids are ints, so they are placed in the SQL text unquoted.
		String sCondition = "where a.Active<>0 and a.ProductID=b.ProductID and b.CategoryID=" + nCategoryId
				+ " and a.MemberID=" + nMemberId;

		// Sort keys are written to the cache before getTotalRecords is called; category lists use
		// ascending Sequence.
		m_hmCache.put("sortfield", "Sequence");
		m_hmCache.put("sortasc", "asc");
		int nTotalRecords = getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
		// A count of zero turns into a failure that carries a message for the user.
		ret.m_bSuccess = nTotalRecords > 0;
		if (!ret.isSuccess()) {
			ret.m_InfoObject = "No product is available in this category.";
		}

		return ret;
	}

	public BasicBean.Result quickSearch(HttpServletRequest request) {
		BasicBean.Result ret = new BasicBean.Result();
		int nCategoryId = Utilities.getInt(request.getParameter("cid"), -1);
		if (nCategoryId < 0) {
			ret.m_bSuccess = false;
			ret.m_InfoObject = "No category id is provided";
			writeToLog(1000, (String) ret.m_InfoObject, 4098);
			return ret;
		}

		String sKeywords = request.getParameter("productname");
		// Without keywords the condition matches every active product; the category id then only
		// supplies the page size.
		StringBuffer sbCondition = new StringBuffer("where Active<>0");

		if (sKeywords != null && sKeywords.trim().length() > 0) {
			// Keywords are comma-separated and OR-ed, each matching Name or Description, e.g.
			// "red, lamp" gives (Name like '%red%' or Description like '%red%') or (Name like
			// '%lamp%' or Description like '%lamp%').
			String[] arKeyword = sKeywords.split(",");
			sbCondition.append(" and (");
			for (int i = 0; i < arKeyword.length; i++) {
				if (i > 0) {
					sbCondition.append(" or ");
				}
				// Quotes are doubled first, so a keyword such as O'Neil stays inside the literal.
				sbCondition.append("(Name like '%" + escapeSqlText(arKeyword[i].trim()) + "%'");
				sbCondition.append(" or ");
				sbCondition.append("Description like '%" + escapeSqlText(arKeyword[i].trim()) + "%')");
			}
			sbCondition.append(")");
		}

		String sSqlTotal = "select count(*) from Product";
		String sSql = "select * from Product";

		int nMemberId = Utilities.getInt(request.getParameter("mid"), 1);
		CategoryInfo ctInfo = Category.getInfo(getDomainName(), nMemberId, nCategoryId);
		m_nMaxRowsPerPage = ctInfo.RowsPerPage;
		// Quick-search results sort by Name ascending.
		m_hmCache.put("sortfield", "Name");
		m_hmCache.put("sortasc", "asc");
		int nTotalRecords = getTotalRecords(getDomainName(), sSql, sSqlTotal, sbCondition.toString());
		ret.m_bSuccess = nTotalRecords > 0;
		if (!ret.isSuccess()) {
			ret.m_InfoObject = "No product was found. Please try to use a different search criteria.";
		}

		return ret;
	}

	public BasicBean.Result advancedSearch(HttpServletRequest request) {
		BasicBean.Result ret = new BasicBean.Result();
		int nCategoryId = Utilities.getInt(request.getParameter("cid"), -1);
		if (nCategoryId < 0) {
			ret.m_bSuccess = false;
			ret.m_InfoObject = "No category id is provided";
			writeToLog(1000, (String) ret.m_InfoObject, 4098);
			return ret;
		}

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

		// Here the condition string starts with the from clause, and sSql/sSqlTotal hold only the
		// select list, so the join table can be added only when category filters exist.
		StringBuffer sbCondition = new StringBuffer("from Product as a");

		// The join predicate for this table is appended further down under the same test.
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
				sbCondition.append("(a.Name like '%" + escapeSqlText(arKeyword[i].trim()) + "%'");
				sbCondition.append(" or ");
				sbCondition.append("a.Description like '%" + escapeSqlText(arKeyword[i].trim()) + "%')");
			}
			sbCondition.append(")");
		}

		// The region string must be longer than three characters after trimming; each region must
		// appear followed by a comma, e.g. "East,West" gives RefinedRegion like '%East,%' or
		// RefinedRegion like '%West,%'.
		if (sRefinedRegion != null && sRefinedRegion.trim().length() > 3) {
			String[] arRegion = sRefinedRegion.split(",");
			sbCondition.append(" and (");
			for (int i = 0; i < arRegion.length; i++) {
				if (i > 0) {
					sbCondition.append(" or ");
				}
				sbCondition.append("RefinedRegion like '%" + escapeSqlText(arRegion[i].trim()) + ",%'");
			}
			sbCondition.append(")");
		}

		// Either bound may be omitted: only price_to gives Price<=to, only price_from gives
		// Price>=from, and both give a closed range. A non-numeric bound becomes 0 through
		// toSqlNumber, so price_to "abc" yields a.Price<=0.
		if ((sPriceFrom != null && sPriceFrom.trim().length() > 0)
				|| (sPriceTo != null && sPriceTo.trim().length() > 0)) {
			if ((sPriceFrom == null || sPriceFrom.trim().length() == 0)) {
				sbCondition.append(" and a.Price<=" + toSqlNumber(sPriceTo));
			} else if ((sPriceTo == null || sPriceTo.trim().length() == 0)) {
				sbCondition.append(" and a.Price>=" + toSqlNumber(sPriceFrom));
			} else {
				sbCondition.append(" and a.Price >=" + toSqlNumber(sPriceFrom) + " and a.Price<=" + toSqlNumber(sPriceTo));
			}
		}

		// Dates are parsed as MM/dd/yyyy and the first ten characters of the converted value form
		// the day. The lower bound is widened to 00:00:01 and the upper bound to 23:59:59, so the
		// whole end day counts.
		if ((sCreateFrom != null && sCreateFrom.trim().length() > 0)
				|| (sCreateTo != null && sCreateTo.trim().length() > 0)) {
			if ((sCreateFrom == null || sCreateFrom.trim().length() == 0)) {
				String sToDate = Utilities.convertDate("MM/dd/yyyy", sCreateTo).substring(0, 10) + " 23:59:59";
				sbCondition.append(" and a.CreateDate<='" + sToDate + "'");
			} else if ((sCreateTo == null || sCreateTo.trim().length() == 0)) {
				String sFromDate = Utilities.convertDate("MM/dd/yyyy", sCreateFrom).substring(0, 10) + " 00:00:01";
				sbCondition.append(" and a.CreateDate>='" + sFromDate + "'");
			} else {
				String sFromDate = Utilities.convertDate("MM/dd/yyyy", sCreateFrom).substring(0, 10) + " 00:00:01";
				String sToDate = Utilities.convertDate("MM/dd/yyyy", sCreateTo).substring(0, 10) + " 23:59:59";
				sbCondition
						.append(" and (a.CreateDate >='" + sFromDate + "' and a.CreateDate<='" + sToDate + "')");
			}
		}

		// Category ids are OR-ed, each passed through toSqlNumber, e.g. "3,7" adds b.CategoryID=3
		// or b.CategoryID=7.
		if (sCategoryIds != null && sCategoryIds.trim().length() > 0) {
			sbCondition.append(" and a.ProductID=b.ProductID and (");
			String[] arCategoryId = sCategoryIds.split(",");
			for (int i = 0; i < arCategoryId.length; i++) {
				if (i > 0) {
					sbCondition.append(" or ");
				}
				sbCondition.append("b.CategoryID=" + toSqlNumber(arCategoryId[i]));
			}
			sbCondition.append(")");
		}

		String sSqlTotal = "select count(a.ProductID)";
		String sSql = "select * ";
		System.out.println("sSql=" + sSql + " " + sbCondition.toString());

		// The cid category only sets the page size; filtering by category uses the separate
		// category parameter.
		int nMemberId = Utilities.getInt(request.getParameter("mid"), 1);
		CategoryInfo ctInfo = Category.getInfo(getDomainName(), nMemberId, nCategoryId);
		m_nMaxRowsPerPage = ctInfo.RowsPerPage;
		// Sort field and order come straight from the request and are null when not supplied.
		m_hmCache.put("sortfield", sSortField);
		m_hmCache.put("sortasc", sSortOrder);
		int nTotalRecords = getTotalRecords(getDomainName(), sSql, sSqlTotal, sbCondition.toString());
		ret.m_bSuccess = nTotalRecords > 0;
		if (!ret.isSuccess()) {
			ret.m_InfoObject = "No product was found. Please try to use a different search criteria.";
		}

		return ret;
	}

	// Doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String escapeSqlText(String sValue) {
		// A null value would throw NullPointerException; callers pass trimmed pieces from split,
		// which are never null.
		return sValue.replace("'", "''");
	}

	// Only plain numbers may be placed unquoted into the SQL condition
	private static String toSqlNumber(String sValue) {
		// The pattern allows an optional minus sign, digits and an optional decimal part; "12.5"
		// passes, while "1e5", ".5" or an empty string becomes "0".
		String sTrimmed = sValue.trim();
		return sTrimmed.matches("-?\\d+(\\.\\d+)?") ? sTrimmed : "0";
	}

	public ProductInfo getProduct(int nProductId) {
		// The cached page list is checked before the database, and a product found either way gets
		// its interest time recorded.
		ProductInfo pdInfo = (ProductInfo) getInfoFromList(KEY_CACHEMAP, KEY_ID, nProductId);
		if (pdInfo == null) {
			Product pd = new Product(m_hmCache);
			pdInfo = pd.getItem(getDomainName(), nProductId, null);
		}
		if (pdInfo != null) {
			addInterestTime(pdInfo.ProductID);
		}

		return pdInfo;
	}

	public String getProductPicture(ProductInfo pdInfo, int nType, int nMaxWidth, int nMaxHeight) {
		int nFileId = 0;
		// nType 1 picks the small image, 2 the medium and any other value the large; an id of 0 or
		// less, or no storage record, yields an empty string.
		if (nType == 1) {
			if (pdInfo.SmallImageID <= 0)
				return "";
			nFileId = pdInfo.SmallImageID;
		} else if (nType == 2) {
			if (pdInfo.MediumImageID <= 0)
				return "";
			nFileId = pdInfo.MediumImageID;
		} else {
			if (pdInfo.LargeImageID <= 0)
				return "";
			nFileId = pdInfo.LargeImageID;
		}

		FileStorage db = new FileStorage();
		FileStorageInfo info = db.getItem(getDomainName(), nFileId, false);
		if (info == null)
			return "";

		String sUrl = FileStorage.getFilePathName(info, getDomainName(), getFileStorageWebUrl());
		// Index 0 is the width and index 1 the height that getImageBestSize returns for the given
		// limits.
		int[] arWH = FileStorage.getImageBestSize(info, nMaxWidth, nMaxHeight);
		String sImageSrc = "<img src='" + sUrl + "' width='" + arWH[0] + "' height='" + arWH[1] + "' border='1'>";
		// A medium image is wrapped in a preview link to the large file when one exists.
		if (nType == 2 && pdInfo.LargeImageID > 0) {
			return getPreviewLink("LookDetail", "Large Size Image File", pdInfo.LargeImageID, sImageSrc);
		}

		return sImageSrc;
	}

	public String getFullSizePhotoLink(int nFileId, String sText) {
		return getPreviewLink("LookDetail", "Large Size Image File", nFileId, sText);
	}

	/**
	 * Links straight to the stored file in a new window, while the int overload goes through
	 * getPreviewLink.
	 */
	public String getFullSizePhotoLink(FileStorageInfo info, String sText) {
		return "<a href=\""+FileStorage.getFilePathName(info, getDomainName(), getFileStorageWebUrl())+"\" target=\"_blank\">"+sText+"</a>";
	}

	public String getPayPalAccount(ProductInfo pdInfo) {
		// Null comes back when the product is not orderable, has no positive price or its company
		// is not found.
		if (pdInfo.Orderable != 0 && pdInfo.Price > 0) {
			CompanyInfo info = Company.getInfo(getDomainName(), pdInfo.MemberID);
			if (info != null) {
				return info.PaypalAccount;
			}
		}
		return null;
	}

	public String getProductLink(ProductInfo pdInfo) {
		StringBuffer sbLink = new StringBuffer();
		// accessby carries the product's Active value.
		sbLink.append("index.jsp?action=Show_ProductDetail&pt=Product Detail");
		sbLink.append("&productid=" + pdInfo.ProductID);
		sbLink.append("&accessby=" + pdInfo.Active);
		sbLink.append("&memberid=" + pdInfo.MemberID);

		return sbLink.toString();
	}

	public String getCategoryName(HttpServletRequest request) {
		StringBuffer sbCategoryName = new StringBuffer("<font color=\"#0000ff\">");
		// A Reference of 0 or less marks a top-level category. Otherwise m_object is cast to the
		// parent CategoryInfo, giving "Parent >> Child". m_ctInfo must already be set by
		// getCategoryInfo.
		if (m_ctInfo.Reference <= 0) {
			sbCategoryName.append(m_ctInfo.Name + "</font>");
		} else {
			CategoryInfo ctMainInfo = (CategoryInfo) m_ctInfo.m_object;
			sbCategoryName.append(ctMainInfo.Name + "</font>");
			sbCategoryName.append(" &gt;&gt; <font color=\"#ff0000\">" + m_ctInfo.Name + "</font>");
		}

		return sbCategoryName.toString();
	}

	public int getLayoutID() {
		// These three getters read the inherited getCurrentCategory, not m_ctInfo.
		CategoryInfo ctInfo = getCurrentCategory();
		return ctInfo.LayoutID;
	}

	public String getBgColor() {
		CategoryInfo ctInfo = getCurrentCategory();
		return ctInfo.BackColor;
	}

	public String getDescription() {
		CategoryInfo ctInfo = getCurrentCategory();
		// A null or empty description renders nothing rather than an empty table.
		if (ctInfo.Description == null || ctInfo.Description.length() == 0) {
			return "";
		}

		StringBuffer sbDesc = new StringBuffer(
				"<TABLE class='table-9' cellSpacing=2 cellPadding=2 width='100%' border='0' align='center'>\n");
		sbDesc.append("<TR color='" + ctInfo.BackColor + "'>\n<TD>\n");
		sbDesc.append(ctInfo.Description);
		sbDesc.append("\n</TD>\n</TR>\n</TABLE>");
		return sbDesc.toString();
	}

	public String getPhotoImage(ConfigInfo cfInfo, ProductInfo pdInfo, int nType) {
		// Returns early when the product has no image names at all, so getActualImageFile below
		// always finds a file.
		if ((pdInfo.SmallImage == null || pdInfo.SmallImage.length() == 0)
				&& (pdInfo.MediumImage == null || pdInfo.MediumImage.length() == 0)
				&& (pdInfo.LargeImage == null || pdInfo.LargeImage.length() == 0)) {
			return "";
		}
		StringBuffer sbPhotoData = new StringBuffer();
		// Type 1 gives an 80x80 thumbnail linked to the detail page. Type 2 gives up to 300x300,
		// linked to the largest image in a new window, plus a text link labelled by
		// detailedpic-link. Other types give 200x200 using the small-first order.
		if (nType == 1) {
			sbPhotoData.append(
					"<a onFocus=this.blur() href=\"" + encodedUrl("index.jsp?action=productdetail&productid=" + pdInfo.ProductID) + "\">");
			sbPhotoData.append(getImageTag(pdInfo, nType, 80, 80) + "</a>");
		} else if (nType == 2) {
			if (pdInfo.LargeImage == null || pdInfo.LargeImage.length() == 0)
				sbPhotoData.append(getImageTag(pdInfo, nType, 300, 300) + "</a>");
			else {
				sbPhotoData.append(
						"<a href=\"" + getImageLink(pdInfo, 3) + "\" target=\"_blank\">");
				sbPhotoData.append(getImageTag(pdInfo, nType, 300, 300) + "</a>");
				if (pdInfo.LargeImage != null && pdInfo.LargeImage.length()!=0) {
					sbPhotoData.append("<BR><BR><IMG src=\"/staticfile/web/images/xt2.gif\">&nbsp;<a href=\""
							+ getImageLink(pdInfo, 3) + "\" target=\"_blank\">" + getLabelText(cfInfo, "detailedpic-link")
							+ "</a>");
				}
			}
		} else {
			sbPhotoData.append(
					"<a onFocus=this.blur() href=\"" + encodedUrl("index.jsp?action=productdetail&productid=" + pdInfo.ProductID) + "\">");
			sbPhotoData.append(getImageTag(pdInfo, 1, 200, 200) + "</a>");
		}

		return sbPhotoData.toString();
	}

	/**
	 * Links to the largest available image; at least one image name must be set, since
	 * getActualImageFile returns null otherwise.
	 */
	public String getPhotoImage(ConfigInfo cfInfo, ProductInfo pdInfo, int nMaxWidth, int nMaxHeight) {
		StringBuffer sbPhotoData = new StringBuffer();
		sbPhotoData.append("<a href=\"" + getImageLink(pdInfo, 3) + "\" target=\"_blank\">");
		sbPhotoData.append(getImageTag(pdInfo, 3, nMaxWidth, nMaxHeight) + "</a>");

		return sbPhotoData.toString();
	}

	public String getImageTag(ProductInfo pdInfo, int nType, int nMaxWidth, int nMaxHeight) {
		String sImageFile = getActualImageFile(pdInfo, nType);
		// Dimensions come from the chosen file name and the given limits.
		int[] arWH = getImageWH(sImageFile, nMaxWidth, nMaxHeight);
		StringBuffer sbImageTag = new StringBuffer("<img src='");
		sbImageTag.append("/productimages/" + getImageFileName(sImageFile) + "' ");
		sbImageTag.append("width=" + arWH[0] + " height=" + arWH[1] + " border=0>");
		return sbImageTag.toString();
	}

	private String getImageLink(ProductInfo pdInfo, int nType) {
		return "/productimages/" + getImageFileName(getActualImageFile(pdInfo, nType));
	}

	/**
	 * Preference order by type: 1 tries small, medium, large; 2 tries medium, large, small; others
	 * try large, medium, small. For example, type 2 with only a small image returns the small one,
	 * and null comes back when all three are empty.
	 */
	private String getActualImageFile(ProductInfo pdInfo, int nType) {
		if (nType == 1) {
			if (pdInfo.SmallImage != null && pdInfo.SmallImage.length() > 0)
				return pdInfo.SmallImage;
			if (pdInfo.MediumImage != null && pdInfo.MediumImage.length() > 0)
				return pdInfo.MediumImage;
			if (pdInfo.LargeImage != null && pdInfo.LargeImage.length() > 0)
				return pdInfo.LargeImage;
		} else if (nType == 2) {
			if (pdInfo.MediumImage != null && pdInfo.MediumImage.length() > 0)
				return pdInfo.MediumImage;
			if (pdInfo.LargeImage != null && pdInfo.LargeImage.length() > 0)
				return pdInfo.LargeImage;
			if (pdInfo.SmallImage != null && pdInfo.SmallImage.length() > 0)
				return pdInfo.SmallImage;
		} else {
			if (pdInfo.LargeImage != null && pdInfo.LargeImage.length() > 0)
				return pdInfo.LargeImage;
			if (pdInfo.MediumImage != null && pdInfo.MediumImage.length() > 0)
				return pdInfo.MediumImage;
			if (pdInfo.SmallImage != null && pdInfo.SmallImage.length() > 0)
				return pdInfo.SmallImage;
		}
		return null;
	}

	public String getPrices(ConfigInfo cfInfo, ProductInfo pdInfo, int nLines) {
		StringBuffer sbPrice = new StringBuffer();
		// Both prices positive: the retail price (the member price for members) is struck through,
		// then the sale price follows in red. Only a sale price shows it alone, and only Price
		// shows it under the sale label. When nLines is above 1, breaks put each part on its own
		// line.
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
			sbPrice.append(getLabelText(cfInfo, "saleprice-lab") + " <b>"
					+ Utilities.getNumberFormat(pdInfo.SalePrice, '$', 2) + "</b>");
			if (nLines > 1)
				sbPrice.append("<br>");
		} else if (pdInfo.Price > 0) {
			if (nLines > 1)
				sbPrice.append("<br>");
			sbPrice.append(getLabelText(cfInfo, "saleprice-lab") + " <b>"
					+ Utilities.getNumberFormat(getActualPrice(pdInfo, 1), '$', 2) + "</b>");
			if (nLines > 1)
				sbPrice.append("<br>");
		}
		return sbPrice.toString();
	}

	public String getPrices2(ConfigInfo cfInfo, ProductInfo pdInfo, int nSize) {
		StringBuffer sbPrice = new StringBuffer();
		if (pdInfo.SalePrice > 0 && pdInfo.Price > 0) {
			// Red amounts use format code 'H' after a literal "$", while the regular line uses
			// '$'; nSize sets the font size of the red amount.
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

	// nType: 1-retail; otherwise sale
	public float getActualPrice(ProductInfo pdInfo, int nType) {
		// When isMember() is true and MemberPrice is positive, retail is the member price, e.g.
		// Price 20 and MemberPrice 18 give 18 for members and 20 for others.
		if (nType == 1) {
			if (isMember() && pdInfo.MemberPrice > 0.0f) {
				return pdInfo.MemberPrice;
			}
			return pdInfo.Price;
		}
		return pdInfo.SalePrice;
	}

	public float getRealPrice(ProductInfo pdInfo) {
		// All three prices go to the inherited getMinPrice.
		return getMinPrice(pdInfo.Price, pdInfo.SalePrice, pdInfo.MemberPrice);
	}

	public String getRetailPrice(ProductInfo pdInfo, int nType) {
		// Only members with a member price see a comparison price: SalePrice when it is positive
		// and below Price, else Price, e.g. Price 30 and SalePrice 25 show 25. Type 1 shows it
		// plain; other types wrap it in parentheses.
		if (isMember() && pdInfo.MemberPrice > 0.0f) {
			float fListPrice;
			if (pdInfo.SalePrice > 0.0f && pdInfo.SalePrice < pdInfo.Price)
				fListPrice = pdInfo.SalePrice;
			else
				fListPrice = pdInfo.Price;

			if (nType == 1)
				return "Retail: <b>" + Utilities.getNumberFormat(fListPrice, '$', 2) + "</b>";
			return "(Retail: <b>" + Utilities.getNumberFormat(fListPrice, '$', 2) + "</b>)";
		}
		return "";
	}

	public String getBuyButton(ConfigInfo cfInfo, ProductInfo pdInfo) {
		// Both buttons use the same addcart link and differ only in image; Orderable must be
		// positive here, while getPayPalAccount accepts any nonzero value.
		if (pdInfo.Orderable > 0) {
			return "<a onfocus=this.blur() href='" + encodedUrl("index.jsp?action=addcart&productid=" + pdInfo.ProductID)
					+ "'><img src='/staticfile/web/images/" + cfInfo.Language
					+ "/mycart.gif' width=90 height=20 align='top' border=0></a>";
		}

		return "";
	}

	public String getOrderButton(ConfigInfo cfInfo, ProductInfo pdInfo) {
		if (pdInfo.Orderable > 0) {
			return "<a onfocus=this.blur() href='" + encodedUrl("index.jsp?action=addcart&productid=" + pdInfo.ProductID)
					+ "'><img src='/staticfile/web/images/" + cfInfo.Language
					+ "/ordernow.gif' width=90 height=20 align='top' border=0></a>";
		}

		return "";
	}

	public List getProductList() {
		// Reads the "list" entry of the cache map, or null when nothing is stored there.
		return (List) m_hmCache.get("list");
	}

	public String getIntroduction(ProductInfo pdInfo, int nLen) {
		// Uses the text after the detail marker, or the whole description when there is none. With
		// nLen above 0, longer text is cut and gets " ..." without line-break conversion; for
		// example, nLen 100 on a 150-character text returns 100 characters plus " ...".
		String sText = getPatialIntroduction(pdInfo.Description, 2);
		if (sText != null) {
			if (nLen > 0) {
				if (sText.length() > nLen)
					return sText.substring(0, nLen) + " ...";
			}
			return getHtmlFormat(sText);
		}

		return "";
	}

	public String getSimpleIntroduction(ProductInfo pdInfo, int nLen) {
		String sText = getPatialIntroduction(pdInfo.Description, 1);
		if (sText == null) {
			return "";
		}
		if (nLen > 0) {
			if (sText.length() > nLen)
				return sText.substring(0, nLen) + " ...";
		}
		return getHtmlFormat(sText);
	}

	public String getHtmlFormat(String sText) {
		// Each newline becomes <br> followed by the newline, so the source line breaks are kept.
		return sText.replaceAll("\n", "<br>\n");
	}

	// Get Introduction or Detail of Product from Pattern char "<--detail-->"
	// nType 1-Introduction; 2-Details
	public String getPatialIntroduction(String sText, int nType) {
		// 12 is the marker's length. Type 1 returns the text before the marker and any other
		// positive type the text after it. With no marker, or nType 0 or less, the input is
		// returned unchanged, null included.
		if (sText != null && nType > 0) {
			int nIndex = sText.indexOf("<--detail-->");
			if (nIndex != -1) {
				if (nType == 1)
					return sText.substring(0, nIndex);

				return sText.substring(nIndex + 12);
			}
		}

		return sText;
	}

	public String getPriceAddDate(ProductInfo pdInfo) {
		StringBuffer sbData = new StringBuffer();
		// The Price field is shown under the "Sale Price" label. The dash separator appears only
		// after a price, and the date comes from getDateValue with length 10.
		if (pdInfo.Price > 0) {
			sbData.append("Sale Price: ");
			sbData.append("<font size='2' color='red'><b>" + Utilities.getNumberFormat(pdInfo.Price, '$', 2) + "</b></font>");
		}
		if (sbData.length() > 0) {
			sbData.append(" - ");
		}
		sbData.append("Added Date: <b>" + Utilities.getDateValue(pdInfo.CreateDate, 10) + "</b>");

		return sbData.toString();
	}
}
