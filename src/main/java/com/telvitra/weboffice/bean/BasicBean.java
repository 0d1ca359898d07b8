package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Company;
import com.telvitra.weboffice.database.Config;
import com.telvitra.weboffice.database.Coupon;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.database.EmailBox;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Incentive;
import com.telvitra.weboffice.database.LiveChatSetting;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.Payment;
import com.telvitra.weboffice.database.PaymentGateway;
import com.telvitra.weboffice.database.Relationship;
import com.telvitra.weboffice.database.ShipVendor;
import com.telvitra.weboffice.database.Template;
import com.telvitra.weboffice.database.WebPage;
import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.EmailBoxInfo;
import com.telvitra.weboffice.model.IncentiveInfo;
import com.telvitra.weboffice.model.LiveSettingInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.MemberSettingInfo;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.model.PaymentGatewayInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.model.RelationshipInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.model.WebPageInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Base of the beans: session, the bean's cache map kept in the session, paging and site helpers. */
public class BasicBean {
	public String KEY_ID = "id";
	/**
	 * While this is null, a list is sorted only when the request asks for a sort.
	 */
	public String DEFAULTSORTFIELD = null;
	public String DEFAULTSORTASC = "asc";

	protected HttpSession m_Session;
	protected Map m_hmCache;
	protected Manager m_Manager = Manager.getInstance();
	/**
	 * The value is replaced by getStartRow on every paged request.
	 */
	protected int m_nMaxRowsPerPage = 20;
	protected String m_sCurDomainName = null;	// the domain the list is read from, when not the session's
	protected int[] m_arPlace = {WebPage.PLACE_TOPBAR, WebPage.PLACE_VERTICALPANEL, WebPage.PLACE_INSIDEPAGE,
			WebPage.PLACE_BOTTOMBAR, WebPage.PLACE_FOOTER};

	private String m_sCacheKey = null;

	/**
	 * m_bSuccess is false until set, so a new Result means failure.
	 */
	public static class Result {
		public boolean m_bSuccess = false;
		public Object m_InfoObject = null;
		public Object m_UpdateInfo = null;
		public int m_nStatus = 0;
		public String m_sAction = null;

		public boolean isSuccess() {
			return m_bSuccess;
		}

		public Object getInfoObject() {
			return m_InfoObject;
		}

		public Object getUpdateInfo() {
			return m_UpdateInfo;
		}
	}

	public BasicBean() {
	}

	// sCacheKey names the session attribute that holds this bean's cache map
	public BasicBean(HttpSession session, String sCacheKey) {
		setHttpSession(session, sCacheKey);
	}

	// A null key keeps the current key and moves the cache map to the given session.
	public void setHttpSession(HttpSession session, String sCacheKey) {
		// Without a session or key the bean keeps its own map, or gets a new one that is not kept
		// in any session.
		m_Session = session;
		if (sCacheKey != null)
			m_sCacheKey = sCacheKey;
		if (session != null && m_sCacheKey != null)
			m_hmCache = getCacheMap(m_sCacheKey);
		else if (m_hmCache == null)
			m_hmCache = new HashMap();
	}

	public HttpSession getHttpSession(String sDomainName, String sSid) {
		if (sDomainName == null || sSid == null)
			return null;
		UserSession userSession = Manager.getUserSession(sDomainName, sSid);
		return (userSession != null) ? (HttpSession)userSession.getObject() : null;
	}

	// The bean kept in the session under its class name, with its cache map in the session too
	public static Object getObject(HttpSession session, Class cls) {
		BasicBean bean = (BasicBean)getAnyObject(session, cls);
		// The cache map is kept in the session under the class name followed by "-cachemap".
		bean.setHttpSession(session, cls.getName() + "-cachemap");
		return bean;
	}

	// The bean kept in the session under its class name; it keeps its own cache map
	public static Object getAnyObject(HttpSession session, Class cls) {
		// There is one bean per class in each session, stored under the class name.
		BasicBean bean = (BasicBean)session.getAttribute(cls.getName());
		if (bean == null) {
			try {
				// The class needs a public no-argument constructor. A failure is thrown again with
				// the class name as its message.
				bean = (BasicBean)cls.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(cls.getName(), e);
			}
			session.setAttribute(cls.getName(), bean);
		}
		// A null key keeps the key the bean already has and binds its map to this session.
		bean.setHttpSession(session, null);
		return bean;
	}

	public void setAttribute(String sName, Object obj) {
		m_Session.setAttribute(sName, obj);
	}

	//=============== cache ===============
	public Map getCacheMap(String sCacheKey) {
		Map hmCache = (Map)m_Session.getAttribute(sCacheKey);
		if (hmCache == null) {
			hmCache = new HashMap();
			m_Session.setAttribute(sCacheKey, hmCache);
		}
		return hmCache;
	}

	public String getCacheData(String sKey) {
		return (String)m_hmCache.get(sKey);
	}

	public Object getCacheObject(String sKey) {
		return m_hmCache.get(sKey);
	}

	public void setCacheObject(String sKey, Object obj) {
		m_hmCache.put(sKey, obj);
	}

	public void cleanCacheData(String sKey) {
		m_hmCache.remove(sKey);
	}

	public void removeListCache() {
		m_hmCache.remove("listcache");
	}

	public Object getLastInfo() {
		return m_hmCache.get("lastinfo");
	}

	public void setLastInfo(Object info) {
		m_hmCache.put("lastinfo", info);
	}

	// Replace the item of the page list whose sKeyField equals the new one's, and keep it as last info
	public void updateCache(String sKeyField, Object info) {
		// Only the list item whose key equals the new one is replaced. An item with a null key
		// never matches. The last info is set even when nothing in the list matched.
		List ltArray = (List)m_hmCache.get("list");
		String sId = Utilities.getFieldData(sKeyField, info);
		for (int i = 0; ltArray != null && i < ltArray.size(); i++) {
			if (sId != null && sId.equals(Utilities.getFieldData(sKeyField, ltArray.get(i)))) {
				ltArray.set(i, info);
				break;
			}
		}
		setLastInfo(info);
	}

	public void updateCache(Object info) {
		updateCache(KEY_ID, info);
	}

	public String getReference() {
		return (String)m_hmCache.get("reference");
	}

	public void setReference(String sReference) {
		m_hmCache.put("reference", sReference);
	}

	// The request parameter, kept as reference for the next pages; the kept one without it
	public String getReference(HttpServletRequest request, String sName) {
		String sValue = request.getParameter(sName);
		if (sValue != null)
			setReference(sValue);
		return getReference();
	}

	public int getReferenceInt(HttpServletRequest request, String sName) {
		return Utilities.getInt(getReference(request, sName), -1);
	}

	public Map getSelectionMap(boolean bClear) {
		Map mapSelection = (Map)m_hmCache.get("selection");
		if (mapSelection == null) {
			mapSelection = new HashMap();
			m_hmCache.put("selection", mapSelection);
		}
		if (bClear)
			mapSelection.clear();
		return mapSelection;
	}

	//=============== paging ===============
	private String getListDomainName() {
		return (m_sCurDomainName != null) ? m_sCurDomainName : getDomainName();
	}

	// Counts the rows of a table and keeps the list query for paging
	public int getTotalRecords(String sDomainName, String sTable, String sCondition) {
		// sCondition is added as it is, after one space, to both the list query and the count
		// query. For example "where Active=1" filters both in the same way.
		return getTotalRecords(sDomainName, "select * from " + sTable, "select count(*) from " + sTable, sCondition);
	}

	public int getTotalRecords(String sDomainName, String sSql, String sSqlTotal, String sCondition) {
		if (sCondition != null && sCondition.trim().length() > 0) {
			sSql += " " + sCondition;
			sSqlTotal += " " + sCondition;
		}
		DataCenter dc = new DataCenter(m_hmCache);
		int nTotalRecords = dc.getTotal(sDomainName, sSqlTotal);
		// Numbers are kept in the cache as strings and read back with Utilities.getInt. Anything
		// stored here must stay a string.
		m_hmCache.put("totalrows", "" + nTotalRecords);
		m_hmCache.put("lastsql", sSql);
		// The new query and count drop the list cache flag, so the next getPageList reads fresh
		// rows.
		m_hmCache.remove("listcache");
		return nTotalRecords;
	}

	public void setPageNo(int nPage) {
		m_hmCache.put("pageno", "" + nPage);
	}

	/* The first row (from 0) of the page asked for (nPage<=0: the kept page), with the
	   sort order of the request ("sortfield", "sortorder") and the page links kept in the cache. */
	public int getStartRow(HttpServletRequest request, int nPage, String sJspFile) {
		String sSortField = request.getParameter("sortfield");
		if (sSortField != null && sSortField.matches("[A-Za-z0-9_.]+")) {	// it goes into the sql
			m_hmCache.put("sortfield", sSortField);
			// Any sort order other than "desc" becomes "asc", so only these two words reach the
			// query.
			m_hmCache.put("sortasc", "desc".equalsIgnoreCase(request.getParameter("sortorder")) ? "desc" : "asc");
			// A new sort drops the list cache flag, so the next read does not use the cached rows
			// of the old order.
			m_hmCache.remove("listcache");
		} else if (m_hmCache.get("sortfield") == null && DEFAULTSORTFIELD != null) {
			m_hmCache.put("sortfield", DEFAULTSORTFIELD);
			m_hmCache.put("sortasc", DEFAULTSORTASC);
		}
		// Rows per page come from the parameter rpp, else the kept value, else the current field.
		// The result is kept so that later requests without rpp page the same way.
		m_nMaxRowsPerPage = Utilities.getInt(request.getParameter("rpp"), Utilities.getInt((String)m_hmCache.get("rowsperpage"), m_nMaxRowsPerPage));
		m_hmCache.put("rowsperpage", "" + m_nMaxRowsPerPage);

		int nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);
		if (nPage <= 0)
			nPage = Utilities.getInt((String)m_hmCache.get("pageno"), 1);
		// A page past the end moves to the last page. For example, 45 rows at 20 per page asking
		// for page 5: 80 >= 45, so the page becomes (45 + 19) / 20 = 3. With no rows the page
		// becomes 1, never 0.
		if (m_nMaxRowsPerPage > 0 && (nPage - 1) * m_nMaxRowsPerPage >= nTotalRecords)
			nPage = Math.max(1, (nTotalRecords + m_nMaxRowsPerPage - 1) / m_nMaxRowsPerPage);
		// With 0 or fewer rows per page the start row is always 0 and no page is clamped.
		int nStartRow = (m_nMaxRowsPerPage > 0) ? (nPage - 1) * m_nMaxRowsPerPage : 0;
		m_hmCache.put("pageno", "" + nPage);
		// The start row is kept 1-based. Every reader subtracts 1 to get the 0-based row.
		m_hmCache.put("startrowno", "" + (nStartRow + 1));
		m_hmCache.put("pagelinks", Utilities.getPageDisplay(nTotalRecords, m_nMaxRowsPerPage, sJspFile, nPage));
		return nStartRow;
	}

	public List getPageList(HttpServletRequest request, String sJspFile, Class cls) {
		int nPage = Utilities.getInt(request.getParameter("page"), -1);
		// A request that has no page, no sort field and no action is the one that opens the list.
		if (nPage == -1 && request.getParameter("sortfield") == null && getRealAction(request).length() == 0) {	// the list is opened: keep its fields
			Map mpFields = new HashMap();
			for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
				String sName = (String)en.nextElement();
				mpFields.put(sName, request.getParameter(sName));
			}
			m_hmCache.put("linkfields", mpFields);
		}
		return getPageList(getStartRow(request, nPage, sJspFile), cls);
	}

	// The rows of the kept list query from nStartRow, in the kept sort order
	public List getPageList(int nStartRow, Class cls) {
		String sSortField = (String)m_hmCache.get("sortfield");
		String sSortAsc = (String)m_hmCache.get("sortasc");
		if (sSortField == null) {
			sSortField = DEFAULTSORTFIELD;
			sSortAsc = DEFAULTSORTASC;
		}
		DataCenter dc = new DataCenter(m_hmCache);
		// The cached rows are used only after a read with the same query and sort. Every change to
		// the query, sort or page start removes "listcache" first.
		boolean bUseCache = m_hmCache.get("listcache") != null;
		List ltArray = dc.getList(getListDomainName(), (String)m_hmCache.get("lastsql"), sSortField, sSortAsc, nStartRow, m_nMaxRowsPerPage, bUseCache, cls);
		m_hmCache.put("list", ltArray);
		// The flag is set after the read, so the first read of a new query never uses the cache.
		m_hmCache.put("listcache", "yes");
		return ltArray;
	}

	// The item of the page list named by the KEY_ID parameter
	public Object getInfoInList(HttpServletRequest request) {
		// The parameter name is KEY_ID in lower case, while the field is read with KEY_ID as it
		// stands.
		String sId = request.getParameter(KEY_ID.toLowerCase());
		List ltArray = (List)m_hmCache.get("list");
		// lastinfoindex is the item's 0-based place among all rows, not on the page. For example,
		// start row 41 and item 5 of the page give index 45.
		int nStartRow = Utilities.getInt((String)m_hmCache.get("startrowno"), 1) - 1;
		for (int i = 0; sId != null && ltArray != null && i < ltArray.size(); i++) {
			Object info = ltArray.get(i);
			if (sId.equals(Utilities.getFieldData(KEY_ID, info))) {
				setLastInfo(info);
				m_hmCache.put("lastinfoindex", "" + (nStartRow + i));
				return info;
			}
		}
		return null;
	}

	// The item whose sKeyField is nId in the page list of the cache map sCacheKey (null: this bean's)
	public Object getInfoFromList(String sCacheKey, String sKeyField, int nId) {
		Map hmCache = (sCacheKey == null) ? m_hmCache : getCacheMap(sCacheKey);
		List ltArray = (List)hmCache.get("list");
		for (int i = 0; ltArray != null && i < ltArray.size(); i++) {
			// The id is compared as its decimal text.
			if (("" + nId).equals(Utilities.getFieldData(sKeyField, ltArray.get(i))))
				return ltArray.get(i);
		}
		return null;
	}

	public Object goTo(String sAction, Class cls) {
		return goTo(null, sAction, cls);
	}

	// Moves the last info to the previous ("prev..."), next ("next...") or asked ("goto...", parameter page) item
	public Object goTo(HttpServletRequest request, String sAction, Class cls) {
		int nIndex = Utilities.getInt((String)m_hmCache.get("lastinfoindex"), 0);
		// Actions are matched by their start, so "prevrecord" counts as "prev".
		if (sAction.startsWith("prev"))
			nIndex--;
		else if (sAction.startsWith("next"))
			nIndex++;
		else if (sAction.startsWith("goto") && request != null)
			nIndex = Utilities.getInt(request.getParameter("page"), 1) - 1;
		return getInfoAt(nIndex, cls);
	}

	// After the last info was deleted: the item now at its place, or the one before it
	public Object getNextOrPrev(Class cls) {
		// The deleted row is taken off the kept total. A missing total counts as 1, so it becomes
		// 0.
		int nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 1) - 1;
		m_hmCache.put("totalrows", "" + nTotalRecords);
		// The page must be read again, because the rows after the deleted one have moved up one
		// place.
		m_hmCache.remove("listcache");
		m_hmCache.remove("list");
		int nIndex = Utilities.getInt((String)m_hmCache.get("lastinfoindex"), 0);
		// Deleting the last of 10 rows (index 9) leaves 9 rows, so the item at index 8 is shown.
		// Deleting the only row gives index -1 and null.
		return getInfoAt(Math.min(nIndex, nTotalRecords - 1), cls);
	}

	private Object getInfoAt(int nIndex, Class cls) {
		int nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);
		// An index outside 0 to total - 1 returns null and leaves the last info and its index
		// unchanged.
		if (nIndex < 0 || nIndex >= nTotalRecords)
			return null;
		int nStartRow = Utilities.getInt((String)m_hmCache.get("startrowno"), 1) - 1;
		List ltArray = (List)m_hmCache.get("list");
		// When the index lies outside the loaded page, the page holding it is read. For example,
		// index 45 at 20 per page gives start row 40 and page 3.
		if (ltArray == null || nIndex < nStartRow || nIndex >= nStartRow + ltArray.size()) {
			nStartRow = (m_nMaxRowsPerPage > 0) ? (nIndex / m_nMaxRowsPerPage) * m_nMaxRowsPerPage : 0;
			m_hmCache.remove("listcache");
			ltArray = getPageList(nStartRow, cls);
			m_hmCache.put("startrowno", "" + (nStartRow + 1));
			// Math.max keeps the page number from dividing by zero when rows per page is 0 or
			// less.
			m_hmCache.put("pageno", "" + (nStartRow / Math.max(m_nMaxRowsPerPage, 1) + 1));
		}
		// The page read back can hold fewer rows than the total suggests. Then there is no item,
		// and the last info is left unchanged.
		if (ltArray == null || nIndex - nStartRow >= ltArray.size())
			return null;
		Object info = ltArray.get(nIndex - nStartRow);
		setLastInfo(info);
		m_hmCache.put("lastinfoindex", "" + nIndex);
		return info;
	}

	// Overridden by the beans that have the form
	public Object get(HttpServletRequest request) {
		return getInfoInList(request);
	}

	public List getPageList(HttpServletRequest request) {
		return null;
	}

	public Result update(HttpServletRequest request, boolean bAdd) {
		return new Result();
	}

	public String getCheckFlag(String sName) {
		return "";
	}

	public Object[] getOrderDetail(HttpServletRequest request) {
		return null;
	}

	public String getPrevNextLinks(String sActionFile, String sPostfix, boolean bEncoded) {
		int nIndex = Utilities.getInt(getCacheData("lastinfoindex"), 0);
		int nTotalRecords = Utilities.getInt(getCacheData("totalrows"), 0);
		// The link is sActionFile followed directly by "action=prev", so sActionFile must end with
		// "?" or "&". The first record has no Previous link and the last has no Next link.
		String sPrev = (nIndex <= 0) ? "Previous" : Utilities.getRegularLink("Previous", bEncoded ? encodedUrl(sActionFile + "action=prev" + sPostfix) : sActionFile + "action=prev" + sPostfix);
		String sNext = (nIndex >= nTotalRecords - 1) ? "Next" : Utilities.getRegularLink("Next", bEncoded ? encodedUrl(sActionFile + "action=next" + sPostfix) : sActionFile + "action=next" + sPostfix);
		// The record number is shown 1-based.
		return "Record: " + (nIndex + 1) + " of " + nTotalRecords + " &nbsp; " + sPrev + " | " + sNext;
	}

	//=============== errors and logs ===============
	// The numbered message (%s = sParam); a number without message (a database error) keeps sParam as text
	public Object createError(int nError, String sParam) {
		return newError(null, nError, sParam);
	}

	// The same in the language of the site sDomainName
	public Errors createError(String sDomainName, int nError, String sParam) {
		ConfigInfo cfInfo = Config.getInfo(sDomainName, 0);
		return newError((cfInfo != null) ? cfInfo.Language : null, nError, sParam);
	}

	private static Errors newError(String sLanguage, int nError, String sParam) {
		String sMsg = DisplayMessage.getMessage(sLanguage, nError, sParam);
		if (sMsg.equals("" + nError))
			sMsg = sParam;
		return new Errors(nError, sMsg);
	}

	private String getSid() {
		UserSession userSession = (m_Session != null) ? (UserSession)m_Session.getAttribute("usersession") : null;
		return (userSession != null) ? userSession.getSid() : null;
	}

	public void writeToLog(int nError, String sError, int nLevel) {
		m_Manager.writeToLogFile(getDomainName(), nLevel, getSid(), nError + ": " + sError);
	}

	public void writeInfoToLog(String sMsg, int nSiteType) {
		m_Manager.writeToLogFile(getDomainName(), 0x1000 | nSiteType, getSid(), sMsg);
	}

	public static void dumpAllParameters(HttpServletRequest request) {
		Utilities.dumpAllParameters(request);
	}

	//=============== domain and site ===============
	public void setRootPath(String sRealPath) {
		m_Manager.setRootPath(sRealPath);
	}

	public String getRootPath(String sDomainName) {
		return Manager.getHtmlPath(sDomainName);
	}

	public String getDomainName() {
		return (m_Session != null) ? (String)m_Session.getAttribute("domainname") : null;
	}

	// The domain and the user session id, as the e-mail jobs take them
	public String getDomainNameSid() {
		String sSid = getSid();
		// Without a user session the servlet session id is used instead, so a session is needed
		// then. Domain and id are joined by "!!".
		return getDomainName() + "!!" + ((sSid != null) ? sSid : m_Session.getId());
	}

	public DomainInfo getDomainInfo() {
		return Domain.getInfo(getDomainName());
	}

	// The host name the request was sent to
	public static String getDomainNameFromUrl2(HttpServletRequest request) {
		String sHost = request.getHeader("x-forwarded-host");
		if (sHost == null)
			return request.getServerName().toLowerCase();
		// The header can list several hosts separated by commas. The first is taken, with its port
		// dropped and in lower case. For example, "Site.test:8443, proxy" gives "site.test".
		sHost = sHost.split(",")[0].trim();
		int nIndex = sHost.indexOf(':');
		return ((nIndex != -1) ? sHost.substring(0, nIndex) : sHost).toLowerCase();
	}

	// The site named by the parameter domainname, the session or the host; null when it is no site
	public static String getDomainNameFromUrl(HttpSession session, HttpServletRequest request, boolean bSave) {
		String sDomainName = request.getParameter("domainname");
		if (sDomainName == null)
			sDomainName = (String)session.getAttribute("domainname");
		if (sDomainName == null)
			sDomainName = getDomainNameFromUrl2(request);
		// Only a name that Domain knows is used. An unknown name returns null and is never saved
		// to the session.
		if (Domain.getInfo(sDomainName) == null)
			return null;
		if (bSave)
			session.setAttribute("domainname", sDomainName);
		return sDomainName;
	}

	public String getDomainNameFromUrl(HttpServletRequest request) {
		return getDomainNameFromUrl(m_Session, request, false);
	}

	public String getDomainNameFromCookie(HttpServletRequest request) {
		return getCookie(request, "domainname");
	}

	public void setDomainNameToCookie(HttpServletResponse response, String sDomainName) {
		// The largest max age keeps the cookie with no practical expiry.
		setCookieId(response, "domainname", sDomainName, Integer.MAX_VALUE);
	}

	// The domain of a call from another site's page (parameters domainname and sid): m_InfoObject domain, m_UpdateInfo sid
	public Result getDynamicDomainName(HttpServletRequest request) {
		String sDomainName = Utilities.getValue(request.getParameter("domainname"), getDomainName());
		if (sDomainName == null) {
			Result ret = new Result();
			ret.m_InfoObject = createError(1001, "domain name");
			return ret;
		}
		// On failure m_InfoObject holds the error and m_bSuccess stays false.
		Result ret = checkActive(sDomainName);
		if (ret.isSuccess()) {
			ret.m_InfoObject = sDomainName;
			// The sid comes from the parameter, or else from this session's user session.
			ret.m_UpdateInfo = Utilities.getValue(request.getParameter("sid"), getSid());
		}
		return ret;
	}

	// A site can be used while it is active, set up and not expired
	public Result checkActive(String sDomainName) {
		Result ret = new Result();
		DomainInfo dmInfo = Domain.getInfo(sDomainName);
		if (dmInfo == null)
			ret.m_InfoObject = createError(1054, sDomainName);
		else if (dmInfo.Active == 0 || dmInfo.Setup == 0)
			ret.m_InfoObject = createError(1055, sDomainName);
		else if (Utilities.isExpiredDate(dmInfo.ExpiredDate))
			ret.m_InfoObject = createError(1056, sDomainName);
		else {
			ret.m_bSuccess = true;
			ret.m_UpdateInfo = dmInfo;
		}
		return ret;
	}

	public String getHostBaseDomainName() {
		return Manager.getConfigFileValue("host-domain", Manager.MANAGER_DOMAIN);
	}

	public String getEmailDomain() {
		DomainInfo dmInfo = getDomainInfo();
		return (dmInfo != null && dmInfo.EmailDomain != null) ? dmInfo.EmailDomain : getDomainName();
	}

	public String getEmailUrl() {
		return "http://" + Manager.getConfigFileValue("email-host", "mail." + getEmailDomain()) + "/";
	}

	public EmailBoxInfo getMyEmailBox(HttpSession session) {
		UserInfo urInfo = (UserInfo)session.getAttribute("companyuser");
		return (urInfo != null) ? new EmailBox().getItemByOwnerId(getDomainName(), urInfo.UserID) : null;
	}

	public String getConfigValue(String sKey) {
		return Manager.getConfigFileValue(sKey);
	}

	public String getConfigValue(String sKey, String sDefault) {
		return Manager.getConfigFileValue(sKey, sDefault);
	}

	// The current configuration of the site (main member)
	public ConfigInfo getConfigInfo() {
		return getConfigInfo(getDomainName());
	}

	public ConfigInfo getConfigInfo(String sDomainName) {
		return Config.getInfo(sDomainName, 0);
	}

	public ConfigInfo getConfigInfoByMemberId(int nMemberId) {
		return Config.getInfo(getDomainName(), nMemberId);
	}

	// The configuration of the member site shown (site owner)
	public ConfigInfo getSiteConfig(HttpServletRequest request) {
		MemberInfo mbInfo = getSiteOwnerInfo();
		return Config.getInfo(getDomainName(), (mbInfo != null) ? mbInfo.MemberID : 0);
	}

	public String getSiteUrl(ConfigInfo cfInfo) {
		// An empty site name gives the root of the domain.
		return getHttpUrl() + "/" + ((cfInfo != null && Utilities.getValueLength(cfInfo.SiteName) > 0) ? cfInfo.SiteName + "/" : "");
	}

	public CompanyInfo getCompanyInfo() {
		return Company.getInfo(getDomainName(), 0);
	}

	public String getCompanyEmail(CompanyInfo cpInfo) {
		if (cpInfo == null)
			cpInfo = getCompanyInfo();
		return cpInfo.EMail;
	}

	public String getCopyRight2() {
		return "Copyright (c) " + Calendar.getInstance().get(Calendar.YEAR) + " " + Utilities.getValue(getConfigValue("company")) + ". All rights reserved.";
	}

	public String getPowerBy2() {
		return "Powered by " + Utilities.getValue(getConfigValue("productname"));
	}

	public String getLabelText(ConfigInfo cfInfo, String sKey) {
		return WebPageBean.getPropertyValue(sKey, cfInfo);
	}

	public String getLabel(String sKey) {
		return getLabelText(getSiteConfig(null), sKey);
	}

	// The subject of the letter sName of the group Templates, whose text Template.getContent reads; the name when it has none
	public String getTemplateSubject(String sName) {
		String sSubject = Template.getSubject(getDomainName(), "Templates", sName);
		return (sSubject != null) ? sSubject : sName;
	}

	public MemberSettingInfo getSettingInfo(String sName) {
		DataCenter dc = new DataCenter();
		return (MemberSettingInfo)dc.getItem(getDomainName(), "select * from MemberSetting where Name='" + sName + "'", new MemberSettingInfo());
	}

	public LiveSettingInfo getLiveChatSettings() {
		return getLiveChatSettings(getDomainName());
	}

	public LiveSettingInfo getLiveChatSettings(String sDomainName) {
		return LiveChatSetting.getSettingInfo(sDomainName);
	}

	public WebPageInfo getWebPageByPageId(int nMemberId, int nPageId) {
		return WebPage.getInfo(getDomainName(), nMemberId, nPageId, false);
	}

	// The member's own site configuration, made from the domain's
	public void setDefaultWebSite(MemberInfo mbInfo) {
		ConfigInfo cfInfo = ConfigInfo.getInstance(true);
		Utilities.copyObject(getConfigInfo(), cfInfo);
		// The copy takes the member's id, with ConfigID -1 and the same 10-digit id name that the
		// landing page and the member area folder use.
		cfInfo.ConfigID = -1;
		cfInfo.MemberID = mbInfo.MemberID;
		cfInfo.SiteName = Utilities.getIdString(mbInfo.MemberID, 10);
		new Config().setItem(getDomainName(), cfInfo, true);
	}

	// Copies the domain's default web pages to the member's site
	public void copyDefaultWebPage(MemberInfo mbInfo) {
		WebPage db = new WebPage();
		List ltArray = WebPage.getInfoList(getDomainName(), 0, -1);
		for (int i = 0; ltArray != null && i < ltArray.size(); i++) {
			WebPageInfo info = db.getItem(getDomainName(), ((WebPageInfo)ltArray.get(i)).PageID);
			if (info != null) {
				// Each page listed is read again by its id, then stored for the member with PageID
				// -1, as the config is in setDefaultWebSite.
				info.PageID = -1;
				info.MemberID = mbInfo.MemberID;
				db.setItem(getDomainName(), info, true);
			}
		}
	}

	// Mails the request's subject and content to the parameter emailto; "" when queued, else the reason
	public String sendGenericEmailTo(HttpServletRequest request, String sFrom) {
		String sEmailTo = request.getParameter("emailto");
		// A null or invalid address returns the reason, and nothing is queued.
		if (sEmailTo == null || !Utilities.isValidateEmail(sEmailTo))
			return "the e-mail address '" + sEmailTo + "' is not valid";
		EmailQueue.EmailPackage ep = m_Manager.getEmailQueue().newEmailPackage();
		ep.m_ltTo.add(sEmailTo);
		ep.m_sFrom = sFrom;
		ep.m_sSubject = Utilities.getValue(request.getParameter("subject"));
		ep.m_sContent = Utilities.getValue(request.getParameter("content"));
		// The mail is sent by a background job, so "" means queued, not delivered.
		m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
		return "";
	}

	//=============== users and members ===============
	public boolean hasAccessRole(long nRole) {
		UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
		DomainInfo dmInfo = getDomainInfo();
		// A role needs the flag on the user and on the domain. When the domain is not found, only
		// the user's flags count.
		return urInfo != null && (urInfo.AccessFlags & nRole) != 0 && (dmInfo == null || (dmInfo.RoleFlags & nRole) != 0);
	}

	public String getSessionUsername() {
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		return (userSession != null) ? userSession.getUsername() : null;
	}

	public MemberInfo getMemberInfo() {
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		if (userSession != null && userSession.getUserType() == UserSession.USAGETYPE_MEMBER)
			return (MemberInfo)userSession.getObjectInfo();
		return null;
	}

	// The owner of the member site shown; the domain's own site by default
	public MemberInfo getSiteOwnerInfo() {
		// The owner is kept in the session after the first lookup. The domain's own site is the
		// member whose site name is the domain name. When none is found, nothing is kept and the
		// lookup runs again on the next call.
		MemberInfo info = (MemberInfo)m_Session.getAttribute("server-currentsite");
		if (info == null) {
			info = Member.getItemBySiteName(getDomainName(), getDomainName());
			if (info != null)
				setSiteOwnerInfo(info);
		}
		return info;
	}

	public void setSiteOwnerInfo(MemberInfo info) {
		m_Session.setAttribute("server-currentsite", info);
	}

	public boolean isOwnerOfSite(int nMemberId) {
		MemberInfo ownerInfo = getSiteOwnerInfo();
		return ownerInfo != null && ownerInfo.MemberID == nMemberId;
	}

	public boolean isMemberOfSite(int nMemberId) {
		MemberInfo ownerInfo = getSiteOwnerInfo();
		if (ownerInfo == null)
			return false;
		RelationshipInfo rsInfo = new Relationship().getItem(getDomainName(), ownerInfo.MemberID, nMemberId);
		// The relationship type must lie strictly between the two constants. An empty expiry date
		// never expires; any other date is read as yyyy-MM-dd.
		return rsInfo != null && rsInfo.Type > Relationship.MEMBERTYPE_NOACTIONFORMEMBER && rsInfo.Type < Relationship.MEMBERTYPE_APPLYWAITAPPROVE
			&& (Utilities.getValue(rsInfo.ExpiredDate).length() == 0 || !Utilities.isExpiredDate(rsInfo.ExpiredDate, true, "yyyy-MM-dd"));
	}

	// Access level of the viewer to a page of the access mode (Definition.USER_ACCESS_*): 10 or more can see it
	public int canAccessIt(byte nAccessMode) {
		MemberInfo mbInfo = getMemberInfo();
		// Access modes 0 and 1 are open to everyone. Other modes need a logged-in member: the
		// owner gets 20, a member of the site gets 10 only for mode 2, and anyone else gets 1,
		// which is below the 10 needed to see the page.
		if (nAccessMode <= 1)
			return 10;
		if (mbInfo == null)
			return 0;
		if (isOwnerOfSite(mbInfo.MemberID))
			return 20;
		return isMemberOfSite(mbInfo.MemberID) && nAccessMode == 2 ? 10 : 1;
	}

	public boolean logout(HttpServletRequest request) {
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		if (userSession == null)
			return false;
		// The user session is ended before its attribute is removed, while it can still be
		// reached.
		userSession.destroy((short)1);
		m_Session.removeAttribute("usersession");
		return true;
	}

	public void clearNavigation() {
		m_Session.removeAttribute("navigation");
	}

	public void clearLastUrl() {
		m_Session.removeAttribute("lasturl");
	}

	// Keeps the user session alive, hands it the object (when given) and returns it
	public UserSession updateAccessHit(HttpServletRequest request, short nType, Object obj) {
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		if (userSession != null) {
			userSession.updateTimer();
			if (obj != null)
				userSession.setObjectInfo(obj);
		}
		return userSession;
	}

	//=============== client ===============
	public String getClientIp(HttpServletRequest request) {
		return getClientIp(request, true);
	}

	// The client address; through a proxy the first forwarded one when bForwarded
	public static String getClientIp(HttpServletRequest request, boolean bForwarded) {
		String sIp = bForwarded ? request.getHeader("x-forwarded-for") : null;
		if (sIp == null || sIp.length() == 0)
			return request.getRemoteAddr();
		// Only the first address of x-forwarded-for is used. An absent or empty header falls back
		// to the connection's address.
		return sIp.split(",")[0].trim();
	}

	public String getCustomerIp() {
		UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
		return (userSession != null) ? userSession.getClientIp() : null;
	}

	private static String getCookie(HttpServletRequest request, String sName) {
		Cookie[] arCookie = request.getCookies();
		for (int i = 0; arCookie != null && i < arCookie.length; i++) {
			if (sName.equals(arCookie[i].getName()))
				return arCookie[i].getValue();
		}
		return null;
	}

	// The id kept in the cookie sName, a new one set when there is none
	public String getCookieId(HttpServletRequest request, HttpServletResponse response, String sName, int nMaxAge) {
		String sId = getCookie(request, sName);
		if (sId == null) {
			sId = Utilities.getUniqueId(16);
			// The new id is set in the response at once, so the next request carries it.
			setCookieId(response, sName, sId, nMaxAge);
		}
		return sId;
	}

	public void setCookieId(HttpServletResponse response, String sName, String sValue, int nMaxAge) {
		Cookie cookie = new Cookie(sName, sValue);
		cookie.setMaxAge(nMaxAge);
		cookie.setPath("/");
		response.addCookie(cookie);
	}

	public int getPageID(HttpServletRequest request) {
		return Utilities.getInt(request.getParameter("pid"), -1);
	}

	// The action of the request: parameter action, or action1 of the second submit button
	public static String getRealAction(HttpServletRequest request) {
		String sAction = request.getParameter("action");
		if (sAction == null)
			sAction = request.getParameter("action1");
		return Utilities.getValue(sAction);
	}

	//=============== links and urls ===============
	// The https site address (config https-url); null when the site is served without it
	public static String getHttpsUrl() {
		return Manager.getConfigFileValue("https-url");
	}

	public String getHttpUrl() {
		return "http://" + getDomainName();
	}

	public String getPrefixCtr() {
		return (getHttpsUrl() != null) ? "/ctr" : "";
	}

	// The link with the domain and session ids when the pages are served through the https host
	public String encodedUrl(String sUrl) {
		// Links change only when https-url is set. The appended domainname and sid let the page
		// that receives the link find the site and user session, as getDynamicDomainName reads
		// them.
		if (getHttpsUrl() == null || sUrl == null)
			return sUrl;
		String sSid = getSid();
		return sUrl + ((sUrl.indexOf('?') == -1) ? "?" : "&") + "domainname=" + getDomainName() + ((sSid != null) ? "&sid=" + sSid : "");
	}

	// encodedUrl on every href of the html
	public String encodedHrefLink(String sHtml) {
		if (sHtml == null)
			return "";
		// Only href values in single or double quotes are changed. Unquoted ones are left as they
		// are.
		Matcher m = Pattern.compile("(?i)href=(['\"])([^'\"]*)\\1").matcher(sHtml);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement("href=" + m.group(1) + encodedUrl(m.group(2)) + m.group(1)));
		m.appendTail(sb);
		return sb.toString();
	}

	public String getHttpLink(String sLink) {
		return encodedUrl(sLink);
	}

	public String getHttpsLink2(String sLink) {
		String sHttpsUrl = getHttpsUrl();
		return (sHttpsUrl != null) ? sHttpsUrl + "/ctr/web/" + encodedUrl(sLink) : sLink;
	}

	public static String getDomainSiteUrl(String sDomainName, HttpServletRequest request) {
		// Port 80 is left out. Any other port, 443 included, is written into the address.
		return request.getScheme() + "://" + sDomainName + ((request.getServerPort() != 80) ? ":" + request.getServerPort() : "") + request.getContextPath();
	}

	public static String getDomainSiteUrl(String sDomainName, HttpServletRequest request, String sPath) {
		return getDomainSiteUrl(sDomainName, request) + sPath;
	}

	// A file's action link: fileindex is its index in the file list (type 9) or its FileStorage id (other types), as MemberFileBean reads them
	public String getActionLink(File file, String sAction, int nId, byte nAccessMode, String sDisplayName) {
		String sName = (sDisplayName != null) ? sDisplayName : file.getName();
		return Utilities.getRegularLink(sName, encodedUrl("index.jsp?action=" + sAction + "&fileindex=" + nId + "&type=" + nAccessMode + "&accessby=" + nAccessMode), sName, null);
	}

	public String getPreviewLink(String sAction, String sTitle, int nFileId, String sText) {
		return Utilities.getRegularLink(sText, encodedUrl("index.jsp?action=" + sAction + "&fileid=" + nFileId), sTitle, null, "_blank");
	}

	public String getStortageFileUrl(WebPageInfo wpInfo, String sFilename) {
		return getMemberWebPath(wpInfo.MemberID, (byte) 0, "file") + "/" + wpInfo.FileStorage + "/" + sFilename;
	}

	// The menu options of arItems (value, text), sSelected selected
	public String getMeunSelection(String[][] arItems, String sSelected) {
		StringBuffer sbMenu = new StringBuffer();
		for (int i = 0; i < arItems.length; i++) {
			// A null selection selects no option.
			sbMenu.append("<option value=\"" + arItems[i][0] + "\"" + (arItems[i][0].equals(sSelected) ? " selected" : "") + ">" + arItems[i][1] + "</option>\n");
		}
		return sbMenu.toString();
	}

	public String getText(String sText, int nSize, String sFont, String sColor, boolean bBold, boolean bItalic) {
		String sHtml = "<font size='" + nSize + "' face='" + Utilities.getValue(sFont) + "' color='" + Utilities.getValue(sColor) + "'>" + Utilities.getValue(sText) + "</font>";
		if (bBold)
			sHtml = "<b>" + sHtml + "</b>";
		return bItalic ? "<i>" + sHtml + "</i>" : sHtml;
	}

	// The first nWords words of the name
	public String getPatialName(String sName, int nWords) {
		if (sName == null)
			return "";
		// Words are split on runs of whitespace. nWords of 0 or less gives "".
		String[] arWord = sName.trim().split("\\s+");
		StringBuffer sbName = new StringBuffer();
		for (int i = 0; i < arWord.length && i < nWords; i++)
			sbName.append((i > 0 ? " " : "") + arWord[i]);
		return sbName.toString();
	}

	// The field of the request that opened this bean's linked list sLinkName, kept while it is paged or sorted
	public String getLinkFieldValue(String sLinkName, String sField) {
		Map mpFields = (Map)m_hmCache.get("linkfields");
		return (mpFields != null) ? (String)mpFields.get(sField) : null;
	}

	//=============== local pages ===============
	// A page of this webapp; with no request (a job run for the provider) through the https-url address when set, else the local host
	public static String getHtmlPageContent(HttpServletRequest request, String sRelativeUrl) {
		String sHttpsUrl = getHttpsUrl();
		// Without a request the page is read through https-url when it is set, else through plain
		// localhost. With a request it is read through localhost at the request's port. "/ctr" is
		// added whenever https-url is set.
		String sUrl = ((request == null) ? ((sHttpsUrl != null) ? sHttpsUrl : "http://localhost") : "http://localhost:" + request.getServerPort()) + ((sHttpsUrl != null) ? "/ctr" : "") + sRelativeUrl;
		return new HttpConnection().getHttpContent(sUrl, true, 60);
	}

	// A page of this webapp read in the current user session
	public String getLocalContent(HttpServletRequest request, String sRelativeUrl) {
		String sSid = getSid();
		if (sSid != null)
			sRelativeUrl += ((sRelativeUrl.indexOf('?') == -1) ? "?" : "&") + "domainname=" + getDomainName() + "&sid=" + sSid;
		return getHtmlPageContent(request, sRelativeUrl);
	}

	public String getHomePage(HttpServletRequest request, ConfigInfo cfInfo) {
		String sContent = getLocalContent(request, "/web/index.jsp?action=hompageload&mid=" + cfInfo.MemberID);
		storeLandingPage(getDomainName(), cfInfo.MemberID, sContent);
		return sContent;
	}

	// Writes the home page of the site again after its content changed
	public void createHomePage(HttpServletRequest request, String sDomainName) {
		// The home page belongs to the member of the domain's main configuration.
		storeLandingPage(sDomainName, Config.getInfo(sDomainName, 0).MemberID, getHtmlPageContent(request, "/web/index.jsp?action=hompageload&domainname=" + sDomainName));
	}

	// Keeps sContent (when there is one) as the landing page of the member's site that BasicWeb.getLandingPage reads: public_html/<10-digit member id>.html
	private static void storeLandingPage(String sDomainName, int nMemberId, String sContent) {
		if (sContent != null)
			Utilities.storeTextFile(Manager.getHtmlPath(sDomainName) + "/public_html/" + Utilities.getIdString(nMemberId, 10) + ".html", sContent);
	}

	//=============== file paths ===============
	public String getWebsitePath() {
		return getRootPath(getDomainName()) + "/public_html";
	}

	public static String getProductImagePath(String sDomainName) {
		return Manager.getHtmlPath(sDomainName) + "/public_html/productimages";
	}

	public String getProductImagePath() {
		return getProductImagePath(getDomainName());
	}

	public String getAdsImagePath() {
		return getWebsitePath() + "/adsimages";
	}

	public String getOnlineProductPath() {
		return getRootPath(getDomainName()) + "/privatearea/online_products";
	}

	public String getMemberAreaPath() {
		return getRootPath(getDomainName()) + "/memberarea";
	}

	public String getMemberAreaPath(int nMemberId, String sSubDir) {
		return getMemberAreaPath() + "/" + Utilities.getIdString(nMemberId, 10) + "/" + sSubDir;
	}

	public String getFileStoragePath() {
		return getRootPath(getDomainName()) + "/filestorage";
	}

	public String getFileStorageWebUrl() {
		return "/filestorage";
	}

	public String getFileStorageSharePath(boolean bPublic) {
		return getFileStoragePath() + (bPublic ? "/share" : "/private/share");
	}

	public String getWebsiteTemporaryPath() {
		return getWebsitePath() + "/temp";
	}

	// The temporary folder of the session's uploads (sSubDir under it), made when bMake
	public String getWebsiteTemporaryPath(String sSubDir, boolean bMake) {
		String sFolder = getWebsiteTemporaryPath() + ((sSubDir != null) ? "/" + sSubDir : "");
		if (bMake)
			Utilities.makeDirs(sFolder);
		return sFolder;
	}

	// The folder of a member's files, the one its readers find through FileStorage.getSubFolder (named after the member's site): access mode 0 private, otherwise public
	public static String getMemberFilePath(String sDomainName, int nMemberId, byte nAccessMode, String sSubDir) {
		return Manager.getHtmlPath(sDomainName) + "/filestorage/" + FileStorage.getSubFolder(sDomainName, nMemberId, nAccessMode, sSubDir);
	}

	public String getMemberFilePath(int nMemberId, byte nAccessMode, String sSubDir) {
		return getMemberFilePath(getDomainName(), nMemberId, nAccessMode, sSubDir);
	}

	public String getMemberRoot(int nMemberId, byte nAccessMode, String sSubDir) {
		return getMemberFilePath(nMemberId, nAccessMode, sSubDir);
	}

	public String getMemberWebPath(int nMemberId, byte nAccessMode, String sSubDir) {
		return getFileStorageWebUrl() + "/" + FileStorage.getSubFolder(getDomainName(), nMemberId, nAccessMode, sSubDir);
	}

	public String getImageFileName(String sImage) {
		if (sImage == null)
			return null;
		int nIndex = sImage.indexOf("!!");
		// "!!" separates the file name from the stored size.
		return (nIndex != -1) ? sImage.substring(0, nIndex) : sImage;
	}

	// The size that fits nMaxWidth x nMaxHeight of an image kept as "name!!WxH"
	public int[] getImageWH(String sImage, int nMaxWidth, int nMaxHeight) {
		int nIndex = (sImage != null) ? sImage.indexOf("!!") : -1;
		if (nIndex == -1)
			return new int[] {nMaxWidth, nMaxHeight};
		// For example, "photo.jpg!!800x600" gives 800 by 600, which is then fitted into the
		// maximum size. A part that is not a number falls back to the maximum.
		String[] arWH = sImage.substring(nIndex + 2).split("x");
		return ImageUtil.getImageFitSize(Utilities.getInt(arWH[0], nMaxWidth), Utilities.getInt(arWH[1], nMaxHeight), nMaxWidth, nMaxHeight);
	}

	//=============== output ===============
	// Whether the file changed since the browser's copy (If-Modified-Since); sets Last-Modified
	public static boolean checkFileModified(HttpServletRequest request, HttpServletResponse response, String sFilePathName) {
		// Browser dates have whole seconds only, so the file time is cut to whole seconds before
		// the compare. For example, 1,234,567 ms becomes 1,234,000. Without the cut, a file whose
		// time has a millisecond part would always look newer than the copy the browser has.
		long lModified = new File(sFilePathName).lastModified() / 1000 * 1000;
		long lSince = request.getDateHeader("If-Modified-Since");
		// The header gives -1 when it is absent, and then the file is always sent. A file that
		// does not exist has time 0, so any date the browser sends counts as not modified.
		if (lSince != -1 && lModified <= lSince) {
			response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return false;
		}
		response.setDateHeader("Last-Modified", lModified);
		return true;
	}

	public static boolean writeOutput(String sFilePathName, HttpServletResponse response) {
		try {
			// A missing file is a FileNotFoundException, an IOException, so it returns false. The
			// stream is closed even when writing fails.
			InputStream in = new FileInputStream(sFilePathName);
			try {
				Utilities.writeOutput(in, response.getOutputStream());
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean writeOutput(byte[] btData, HttpServletResponse response) {
		try {
			response.getOutputStream().write(btData);
			// Flushing commits the response, so no headers can be set after this.
			response.flushBuffer();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void writeStringOutput(String sContent, HttpServletResponse response) {
		Utilities.writeHtmlOutput(response, sContent);
	}

	// Sends the file: "Download..." as attachment (named sSaveName when given), otherwise inline
	public boolean getFileContent(HttpServletRequest request, HttpServletResponse response, String sAction, String sFilePathName, String sSaveName) {
		File file = new File(sFilePathName);
		if (!file.isFile())
			return false;
		// Headers and buffered output set earlier are dropped. On a response that is already
		// committed, the servlet API throws an IllegalStateException.
		response.reset();
		response.setContentType(Utilities.getMimeType(sFilePathName));
		String sName = (sSaveName != null) ? sSaveName : file.getName();
		// Only an action that starts with "Download", matching case, makes the file an attachment.
		response.setHeader("Content-Disposition", ((sAction != null && sAction.startsWith("Download")) ? "attachment" : "inline") + ";filename=\"" + sName + "\"");
		return writeOutput(sFilePathName, response);
	}

	//=============== shop ===============
	public PaymentInfo getPaymentInfo(String sName) {
		List ltArray = Payment.getAll(getDomainName());
		for (int i = 0; ltArray != null && i < ltArray.size(); i++) {
			PaymentInfo info = (PaymentInfo)ltArray.get(i);
			if (info.Name.equalsIgnoreCase(sName))
				return info;
		}
		return null;
	}

	public PaymentGatewayInfo getPaymentGatewayInfo(String sName) {
		// Gateways are read from the manager's domain, not from the site's own domain.
		List ltArray = PaymentGateway.getAll(Manager.MANAGER_DOMAIN);
		for (int i = 0; ltArray != null && i < ltArray.size(); i++) {
			PaymentGatewayInfo info = (PaymentGatewayInfo)ltArray.get(i);
			if (info.Name.equalsIgnoreCase(sName))
				return info;
		}
		return null;
	}

	public String getCreditNo(String sCreditNo, boolean bShow) {
		if (bShow || sCreditNo == null || sCreditNo.length() <= 4)
			return Utilities.getValue(sCreditNo);
		// Everything but the last four characters is masked. For example, "1234567890123456" shows
		// as "XXXXXXXXXX-3456". A number of four characters or fewer is shown as it is.
		return "XXXXXXXXXX-" + sCreditNo.substring(sCreditNo.length() - 4);
	}

	public String getPaymentDesc(OrderInfo orInfo, boolean bShow) {
		return "Payment: " + Utilities.getValue(orInfo.CreditType) + " " + getCreditNo(orInfo.CreditNo, bShow) + "<br>Status: " + Utilities.getValue(orInfo.PayStatus);
	}

	public String getShipAddress(OrderInfo orInfo, boolean bHtml) {
		String sBr = bHtml ? "<br>" : "\n";
		return "Ship To:" + sBr + Utilities.getValue(orInfo.Ship_Yourname) + sBr + Utilities.getValue(orInfo.Ship_Address) + sBr
				+ Utilities.getValue(orInfo.Ship_City) + ", " + Utilities.getValue(orInfo.Ship_State) + " " + Utilities.getValue(orInfo.Ship_ZipCode) + ", " + Utilities.getValue(orInfo.Ship_Country);
	}

	// The tracking number, as a link to the vendor's tracking page when bLink
	public String getShipmentTrack(OrderInfo orInfo, boolean bLink) {
		String sUrl = getShipmentTrack2(orInfo);
		if (!bLink || sUrl.length() == 0)
			return Utilities.getValue(orInfo.TrackNo);
		return Utilities.getRegularLink(orInfo.TrackNo, sUrl);
	}

	// The vendor's tracking url of the order, "" without tracking number
	public String getShipmentTrack2(OrderInfo orInfo) {
		if (Utilities.getValueLength(orInfo.TrackNo) == 0 || orInfo.Vendor == null)
			return "";
		String sUrl = new ShipVendor().getVendorUrl(orInfo.Vendor);
		// The track number is appended directly to the vendor's url.
		return (sUrl != null) ? sUrl + orInfo.TrackNo : "";
	}

	public IncentiveInfo getIncentiveInfo(String sName) {
		return new Incentive().getItem(getDomainName(), -1, sName);
	}

	public IncentiveInfo getIncentiveInfo(String sDomainName, int nId) {
		return new Incentive().getItem((sDomainName != null) ? sDomainName : getDomainName(), nId, null);
	}

	public Object getIncentiveInfoByCoupon(String sCoupon) {
		return getIncentiveInfoByCoupon(getDomainName(), sCoupon);
	}

	// The incentive plan of a usable coupon of the site, or why not: "2" no such coupon, "3" used up, expired or its plan gone
	public Object getIncentiveInfoByCoupon(String sDomainName, String sCoupon) {
		com.telvitra.weboffice.model.CouponInfo cpInfo = new Coupon(null).getItem(sDomainName, -1, sCoupon);
		if (cpInfo == null)
			return "2";
		IncentiveInfo info = getIncentiveInfo(sDomainName, cpInfo.IncID);
		// A coupon whose used count has reached its max count counts as used up.
		if (info == null || cpInfo.UsedCount >= cpInfo.MaxCount || Utilities.isExpiredDate(info.ExpiredDate))
			return "3";
		return info;
	}

	public String getIncentiveNote(String sNote) {
		// "!" in the note marks a line break.
		return Utilities.getValue(sNote).replace("!", "<br>");
	}

	// A coupon of an auto-delivery plan of the type given to sEmail (null when none)
	public String getAutoDeliveryCoupon(String sEmail, short nAutoDelivery) {
		List ltArray = new Incentive().getList(getDomainName());
		for (int i = 0; ltArray != null && i < ltArray.size(); i++) {
			IncentiveInfo info = (IncentiveInfo)ltArray.get(i);
			// The first unexpired plan of the type gives the coupon, and later plans are not
			// looked at.
			if (info.AutoDelivery == nAutoDelivery && !Utilities.isExpiredDate(info.ExpiredDate))
				return new Coupon(null).getOneOfCoupons(getDomainName(), sEmail, info.IncID);
		}
		return null;
	}

	public String getNextShopCoupon(String sCoupon) {
		return (Utilities.getValueLength(sCoupon) > 0) ? "Coupon for your next order: <b>" + sCoupon + "</b>" : "";
	}
}
