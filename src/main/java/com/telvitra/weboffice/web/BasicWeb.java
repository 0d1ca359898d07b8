/*
 * Resolves which hosted site a request belongs to, binds the servlet session to a shopping-cart
 * user session, and then provides storefront helpers that read that session. setDomainName is the
 * entry point. It may swap in a session found by the JSID parameter, then takes the domain from
 * the session attribute, the host site name, the URL or a cookie, checks that the domain is
 * active, and has getUserSession store "domainname" and "usersession". Later calls share session
 * attributes: the customer cache map, whose "lastinfo" entry drives member pricing, tax and
 * balance, and "cg-web-current" for the current category. Static helpers write file downloads, PDF
 * or RTF exports and Ajax text directly to the response.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.Config;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.MoneyPocket;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.database.ProductMemberPrice;
import com.telvitra.weboffice.filter.HttpSessionCollector;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.HtmlToPdf;
import com.telvitra.weboffice.util.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Works through the inherited m_Session and m_Manager fields, so m_Session must be set by the
 * session constructor or setDomainName before the instance methods are used.
 */
public class BasicWeb extends BasicBean
{
  /**
   * getUserSession and getShopCartId repeat this literal rather than use the constant, so a rename
   * must change all three places.
   */
  public static final String SHOPCARDID = "shopcard-id";
  /**
   * File-type codes for getMoreFileList: MEDIUM selects the "_m" pattern and prepends the first
   * medium image, and LARGE selects the dash pattern and prepends the first large image.
   */
  public static final byte MOREFILE_MEDIUM = 1;
  public static final byte MOREFILE_LARGE = 2;

  public BasicWeb()
  {
  }

  public BasicWeb(HttpSession session, String sCacheKey)
  {
    // When a "client-currentsession" parent is attached, it is used instead, so this helper shares
    // the parent's cache and user session.
    HttpSession parentSession = (HttpSession)session.getAttribute("client-currentsession");
    if (parentSession == null)
      parentSession = session;
    setHttpSession(parentSession, sCacheKey);
  }

  /**
   * Returns false when no domain is found or the domain is inactive, and in both cases no hit is
   * counted. It also returns false when action is "hompageload", after the hit is counted.
   * Otherwise it returns true.
   */
  public boolean setDomainName(HttpServletRequest request, HttpServletResponse response, String sRealPath)
  {
    setRootPath(sRealPath);

    // Reuse the session identified by the JSID parameter, if it is still alive
    if (request.getParameter("JSID") != null) {
      String jsId = request.getParameter("JSID");
      HttpSession session = com.telvitra.weboffice.filter.HttpSessionCollector.find(jsId);
      if (session != null)
        m_Session = session;
    }

    String sDomainName = (String)m_Session.getAttribute("domainname");
    if (sDomainName == null) {
      sDomainName = getHostSiteName(request, response);
    }

    // Runs only when neither the session nor the host site gave a name. A name found in the URL is
    // written back to the cookie, so a later request without it still resolves.
    if (sDomainName == null) {
      sDomainName = getDomainNameFromUrl(m_Session, request, true);
      if (sDomainName == null)
        sDomainName = getDomainNameFromCookie(request);
      else
        setDomainNameToCookie(response, sDomainName);

      if (sDomainName == null)
      {
        return false;
      }

      BasicBean.Result ret = checkActive(sDomainName);
      if (!ret.isSuccess()) {
        // Clears any stored "domainname" so a later request on this session does not pick up the
        // inactive domain.
        m_Session.removeAttribute("domainname");

        return false;
      }

      // Only a newly resolved domain gets a new user session here. A session that already had
      // "domainname", or a host-site match, keeps its existing one.
      getUserSession(m_Session, request, response, sDomainName, null);
    }
    // Counted for every resolved request, including the "hompageload" action.
    updateAccessHit(request, (short)1, null);

    if ("hompageload".equalsIgnoreCase(request.getParameter("action"))) {
      return false;
    }
    return true;
  }

  /**
   * Returns a stored page from public_html named from Utilities.getIdString(MemberID, 10) plus
   * ".html", falling back to the generated home page. Returns null when the domain or the site
   * config cannot be found.
   */
  public String getLandingPage(HttpServletRequest request, HttpServletResponse response, String sRealPath) {
    if (!setDomainName(request, response, sRealPath)) {
      writeToLog(1000, "Domain name is not find = " + request.getHeader("x-forwarded-host "), 4098);

      return null;
    }

    ConfigInfo info = getSiteConfig(request);
    if (info == null)
    {
      writeToLog(1000, "Someting was wrong here = " + request.getHeader("x-forwarded-host "), 4098);

      return null;
    }

    String sContent = Utilities.loadTextFile(Manager.getHtmlPath(getDomainName()) + "/public_html" + '/' + Utilities.getIdString(info.MemberID, 10) + ".html");
    if (sContent == null) {
      sContent = getHomePage(request, info);
    }

    return sContent;
  }

  /**
   * Resolves sites served under the base host domain. The name counts only when it equals the base
   * domain or is not a registered Domain. The owner of that site, or failing that the base
   * domain's own member, becomes the site owner, and the base domain name is returned. Null lets
   * setDomainName try its other sources.
   */
  public String getHostSiteName(HttpServletRequest request, HttpServletResponse response)
  {
    String sHostBaseDomainname = getHostBaseDomainName();

    String sSiteName = getSiteName(request);
    if (sSiteName == null)
      sSiteName = getDomainNameFromUrl(request);
    // A name that came from the parameter or the URL refreshes the cookie, and one read from the
    // cookie is not rewritten.
    if (sSiteName == null)
      sSiteName = getDomainNameFromCookie(request);
    else {
      setDomainNameToCookie(response, sSiteName);
    }
    // sHostBaseDomainname must be non-null here because equalsIgnoreCase is called on it.
    if ((sSiteName != null) && ((sHostBaseDomainname.equalsIgnoreCase(sSiteName)) || (Domain.getInfo(sSiteName) == null)))
    {
      MemberInfo info = Member.getItemBySiteName(sHostBaseDomainname, sSiteName);
      if (info == null) {
        info = Member.getItemBySiteName(sHostBaseDomainname, sHostBaseDomainname);
      }
      if (info != null) {
        getUserSession(m_Session, request, response, sHostBaseDomainname, null);

        setSiteOwnerInfo(info);
        return sHostBaseDomainname;
      }
    }

    return null;
  }

  /**
   * A non-empty sitename parameter wins. Otherwise it uses the configured SiteName of the current
   * site owner, or null when there is no owner or config.
   */
  public String getSiteName(HttpServletRequest request) {
    String sSiteName = request.getParameter("sitename");
    if ((sSiteName != null) && (sSiteName.length() > 0)) {
      return sSiteName;
    }
    MemberInfo smInfo = getSiteOwnerInfo();
    if (smInfo != null) {
      ConfigInfo info = Config.getInfo(getDomainName(), smInfo.MemberID);
      if (info != null) {
        return info.SiteName;
      }
    }

    return null;
  }

  /**
   * Stores the domain name and a new UserSession under "domainname" and "usersession" on the given
   * session, replacing any earlier user session. The cart id comes from the cookie lookup with
   * Integer.MAX_VALUE as the last argument.
   */
  public void getUserSession(HttpSession session, HttpServletRequest request, HttpServletResponse response, String sDomainName, String sOutSid)
  {
    session.setAttribute("domainname", sDomainName);

    String sShopCardID = getCookieId(request, response, "shopcard-id", 2147483647);

    UserSession userSession = null;

    if (userSession == null) {
      userSession = m_Manager.getSessionManager().newSession(sDomainName, session, sShopCardID, -1, UserSession.USAGETYPE_SHOPPINGCART, getClientIp(request), sOutSid);

      // "shopping-timeout" is read as minutes with a default of 120. Unset gives 120 * 60 = 7200
      // seconds, and "30" gives 1800.
      int nTimeoutSeconds = Utilities.getInt(getConfigValue("shopping-timeout"), 120) * 60;

      userSession.setTimeout(nTimeoutSeconds);
    }

    session.setAttribute("usersession", userSession);
  }

  /**
   * Destroys the user session with code 3 unless it is a USAGETYPE_USER session. Returns 0 when it
   * was destroyed and 1 when there was none or it was kept.
   */
  public int browserClose(HttpServletRequest request) {
    UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
    if ((userSession != null) && (userSession.getUserType() != UserSession.USAGETYPE_USER)) {
      userSession.destroy((short)3);

      return 0;
    }
    return 1;
  }

  /**
   * Only the cached "lastinfo" customer is dropped, which makes isCustomerLogin false while other
   * cache entries survive. Returns 1 when there is no user session to destroy.
   */
  public int customerSignOut(HttpServletRequest request)
  {
    Map hmCache = (Map)m_Session.getAttribute(CustomerWeb.KEY_CACHEMAP);
    if (hmCache != null) {
      hmCache.remove("lastinfo");
    }
    UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
    if (userSession == null) {
      return 1;
    }
    userSession.destroy((short)1);

    return 0;
  }

  public int sessionFinish(HttpServletRequest request)
  {
    // Unlike customerSignOut, this removes the whole customer cache map before destroying the
    // session.
    m_Session.removeAttribute(CustomerWeb.KEY_CACHEMAP);

    UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
    if (userSession == null) {
      return 1;
    }
    userSession.destroy((short)1);

    return 0;
  }

  public String getShopCartId(HttpServletRequest request, HttpServletResponse response) {
    return getCookieId(request, response, "shopcard-id", 2147483647);
  }

  /**
   * Lazily loads the site's home category and caches it under "cg-web-current". A failed lookup is
   * printed and returns null, and the next call retries. The site config must exist.
   */
  public CategoryInfo getCurrentCategory()
  {
    CategoryInfo ctInfo = (CategoryInfo)m_Session.getAttribute("cg-web-current");
    if (ctInfo == null) {
      ConfigInfo cfInfo = getConfigInfo(getDomainName());
      Category cg = new Category();
      ctInfo = cg.getInfoByID(getDomainName(), cfInfo.HomeCategoryID, getCustomerInfo());
      if (ctInfo != null)
        m_Session.setAttribute("cg-web-current", ctInfo);
      else {
        System.out.println("Something was wrong and cfInfo.HomeCategoryID=" + cfInfo.HomeCategoryID + "," + getDomainName());
      }
    }

    return ctInfo;
  }

  public String getContinueShop() {
    CategoryInfo ctInfo = (CategoryInfo)m_Session.getAttribute("cg-web-current");
    if (ctInfo == null) {
      // With no current category, the link falls back to the plain index page.
      return getHttpLink("index.jsp");
    }

    return getHttpLink("index.jsp?action=showproducts&categoryid=" + ctInfo.CategoryID + "&name=" + ctInfo.Name);
  }

  /**
   * A positive member price wins for members even if it is higher than the sale price. The sale
   * price applies only when positive and below list. For example, price 10 and sale 8 give 8 for
   * anyone, and member price 9 gives 9 to a member.
   */
  public float getMinPrice(float fPrice, float fSalePrice, float fMemberPrice) {
    if ((isMember()) && (fMemberPrice > 0.0F)) {
      return fMemberPrice;
    }
    if ((fSalePrice > 0.0F) && (fSalePrice < fPrice)) {
      return fSalePrice;
    }
    return fPrice;
  }

  public CustomerInfo getCustomerInfo()
  {
    // The customer is cached as "lastinfo" in the CustomerWeb cache map, and null there means
    // nobody is signed in.
    Map hmCache = (Map)m_Session.getAttribute(CustomerWeb.KEY_CACHEMAP);
    if (hmCache != null)
      return (CustomerInfo)hmCache.get("lastinfo");

    return null;
  }

  public boolean isMember()
  {
    CustomerInfo ctInfo = getCustomerInfo();
    return (ctInfo != null) && (ctInfo.Member != 0);
  }

  public boolean isCustomerLogin() {
    return getCustomerInfo() != null;
  }

  public String getCustomerName() {
    CustomerInfo ctInfo = getCustomerInfo();
    if (ctInfo != null) {
      return ctInfo.Yourname;
    }

    return null;
  }

  public boolean isNotTaxFree()
  {
    CustomerInfo ctInfo = getCustomerInfo();
    // Anonymous visitors count as taxable, and only a signed-in customer whose Taxable is not 1 is
    // exempt.
    return (ctInfo == null) || (ctInfo.Taxable == 1);
  }

  public void addInterestTime(int nProductID)
  {
    // Counts a product at most once per cache map. The first call marks "selectionid-<id>" and
    // queues the VisitTime increment as a background job, and repeat calls do nothing.
    Map hmCache = super.getCacheMap(ProductWeb.KEY_CACHEMAP);

    if (hmCache.get("selectionid-" + nProductID) == null) {
      hmCache.put("selectionid-" + nProductID, "1");

      List ltUpdate = new ArrayList();
      ltUpdate.add("update Product set VisitTime=VisitTime+1 where ProductID=" + nProductID);

      m_Manager.doBackGroundJob(-3, getDomainName(), ltUpdate, 1);
    }
  }

  public String getCardLinks()
  {
    StringBuffer sbImages = new StringBuffer();
    PaymentInfo pyInfo = getPaymentInfo("creditcard");
    // Emits one image tag per comma-separated card option, lowercased with spaces turned into
    // underscores, so "Master Card" becomes card_master_card.gif. Credit-card payment info must
    // exist.
    String[] arType = pyInfo.Options.split(",");
    for (int i = 0; i < arType.length; i++)
    {
      sbImages.append("<img border='0' align='absMiddle' src='/staticfile/web/images/card_" + arType[i].toLowerCase().replace(' ', '_') + ".gif'>");
    }
    return sbImages.toString();
  }

  public String getSpecialFunctions(HttpServletRequest request)
  {
    String sDomainName = getDomainName();

    // Extra menu links appear only for this one domain and only in customer-type sessions. Members
    // get the professional link and others the customer link, and every other case returns an
    // empty string.
    if ("www.clinicstore.example".equalsIgnoreCase(sDomainName)) {
      UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
      if ((userSession != null) && (userSession.getUserType() == UserSession.USAGETYPE_CUSTOMER)) {
        StringBuffer sbLinks = new StringBuffer();
        sbLinks.append("<li><a href=\"" + encodedUrl("index.jsp?action=editaccount") + "\">Edit Profile</a></li>\n");
        CustomerInfo ctInfo = (CustomerInfo)userSession.getObjectInfo();
        if ((ctInfo != null) && (ctInfo.Member != 0))
          sbLinks.append("<li><a href=\"http://" + sDomainName + "/doctor/index.html\">Professional Info</a></li>");
        else {
          sbLinks.append("<li><a href=\"http://" + sDomainName + "/patient/index.html\">Customer Info</a></li>");
        }

        return sbLinks.toString();
      }
    }
    return "";
  }

  public float getCurrentBalance()
  {
    CustomerInfo ctInfo = getCustomerInfo();
    if (ctInfo != null)
      return MoneyPocket.getBalance(getDomainName(), ctInfo.CustomerID);

    // Visitors who are not signed in have a zero balance.
    return 0.0F;
  }

  public String getMemberPriceDesc(ProductInfo pdInfo, int nRow)
  {
    // Members whose member price is positive and differs from Price see both prices. nRow 1 gives
    // the compact one-line form and any other value the line-broken form. Every other case shows
    // pdInfo.Price only.
    if (isMember()) {
      CustomerInfo ctInfo = getCustomerInfo();
      ProductInfo memberPdInfo = ProductMemberPrice.getMemberProduct(getDomainName(), ctInfo.CustomerID, pdInfo.ProductID);

      if ((memberPdInfo.MemberPrice > 0.0F) && (memberPdInfo.MemberPrice != memberPdInfo.Price)) {
        if (nRow == 1) {
          return "<font size='1' color='black'>(Retail Price: " + Utilities.getNumberFormat(memberPdInfo.Price, '$', 2) + ")</font> " + "<font size='2'>Your Price: Only </font>" + "<font color='#fca12e' size='3'><b>" + Utilities.getNumberFormat(memberPdInfo.MemberPrice, '$', 2) + "</b></font>";
        }

        return "<br>Retail Price: <b>" + Utilities.getNumberFormat(memberPdInfo.Price, '$', 2) + "</b>" + "<br>Your &nbsp;Price: <font color='#fca12e'><b>" + Utilities.getNumberFormat(memberPdInfo.MemberPrice, '$', 2) + "</b></font>";
      }

    }

    if (nRow == 1) {
      return "<font color='red' size='2'>Only <font size='3'><b>" + Utilities.getNumberFormat(pdInfo.Price, '$', 2) + "</b></font></font>";
    }
    return "<br>Sale Price: <font color='#fca12e'><b>" + Utilities.getNumberFormat(pdInfo.Price, '$', 2) + "</b></font>";
  }

  public float getMemberPrice(ProductInfo pdInfo)
  {
    // Unlike getMinPrice, the sale price is ignored here.
    if ((isMember()) && (pdInfo.MemberPrice > 0.0F))
      return pdInfo.MemberPrice;
    return pdInfo.Price;
  }

  /**
   * Members get their customer-specific price list and everyone else all active products.
   * getProductInfo searches this list, so member prices carry through to getUnitPrice.
   */
  public List getMemberPriceList()
  {
    CustomerInfo ctInfo = getCustomerInfo();
    if (!isMember()) {
      return Product.getAllActiveList(getDomainName());
    }
    return ProductMemberPrice.getProductListByCustomer(getDomainName(), ctInfo.CustomerID);
  }

  public float getUnitPrice(String sProductCode)
  {
    ProductInfo pdInfo = getProductInfo(-1, sProductCode);

    return getMemberPrice(pdInfo);
  }

  public float getUnitPrice(int nProductId)
  {
    ProductInfo pdInfo = getProductInfo(nProductId, null);

    return getMemberPrice(pdInfo);
  }

  /**
   * Matches by id when nProductId is positive and otherwise by code, case-insensitively. It
   * returns the first match or null, and getUnitPrice(String) passes -1 to force matching by code.
   */
  public ProductInfo getProductInfo(int nProductId, String sProductCode) {
    List ltActiveProduct = getMemberPriceList();
    for (int i = 0; i < ltActiveProduct.size(); i++) {
      ProductInfo pdInfo = (ProductInfo)ltActiveProduct.get(i);
      boolean bFound;
      if (nProductId > 0)
        bFound = nProductId == pdInfo.ProductID;
      else
        bFound = pdInfo.Code.equalsIgnoreCase(sProductCode);
      if (bFound) {
        return pdInfo;
      }
    }

    return null;
  }

  /**
   * The first part of LargeImage or MediumImage before "!!" leads the extra files. For example,
   * "a.jpg!!b.jpg" with extras [x, y] gives [a.jpg, x, y]. Medium images are prepended only when
   * MediumImage is non-empty, otherwise the extras are returned alone and may be null.
   */
  public String[] getMoreFileList(ProductInfo pdInfo, byte nFileType) {
    String[] arMoreFile = getMoreFileList(pdInfo.ProductID, nFileType);
    if (nFileType == 2) {
      String[] arAllFile = new String[1 + (arMoreFile != null ? arMoreFile.length : 0)];
      String[] arLargeImage = pdInfo.LargeImage.split("!!");
      arAllFile[0] = arLargeImage[0];
      for (int i = 1; i < arAllFile.length; i++) {
        arAllFile[i] = arMoreFile[(i - 1)];
      }
      return arAllFile;
    }
    if ((nFileType == 1) && (Utilities.getValueLength(pdInfo.MediumImage) > 0)) {
      String[] arAllFile = new String[1 + (arMoreFile != null ? arMoreFile.length : 0)];
      String[] arLargeImage = pdInfo.MediumImage.split("!!");
      arAllFile[0] = arLargeImage[0];
      for (int i = 1; i < arAllFile.length; i++) {
        arAllFile[i] = arMoreFile[(i - 1)];
      }
      return arAllFile;
    }
    return arMoreFile;
  }

  public String[] getMoreFileList(int nId, byte nFileType)
  {
    // For id 12 the medium pattern is "12_*_m.*" and the large pattern "12_*-*". The result is
    // sorted by name so the order is stable between calls.
    String sFilter = nId + "_*_m.*";
    if (nFileType == 2)
      sFilter = nId + "_*-*";
    String[] arFileName = Utilities.getFileArray(getProductImagePath(), sFilter, 4);
    if ((arFileName != null) && (arFileName.length > 0))
      Arrays.sort(arFileName);
    return arFileName;
  }

  public static boolean downloadFile(HttpServletRequest request, HttpServletResponse response, String sFilePathName, String sDownloadName, String sMimeType)
  {
    // When checkFileModified returns false, nothing is written and true is returned.
    if (checkFileModified(request, response, sFilePathName)) {
      response.reset();
      // An explicit download name forces an attachment. Otherwise the type comes from the argument
      // or the file name, and CSS and JavaScript are served inline as plain text.
      if (sDownloadName != null) {
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment;filename=\"" + sDownloadName + "\"");
      }
      else {
        String mimeType = sMimeType;
        if (Utilities.getValueLength(mimeType) == 0) {
          mimeType = Utilities.getMimeType(sFilePathName);
        }

        if (("text/css".equalsIgnoreCase(mimeType)) || ("text/javascript".equalsIgnoreCase(mimeType)))
        {
          mimeType = "text/plain";
        }
        response.setContentType(mimeType);
        if (mimeType.equals("text/plain")) {
          response.setHeader("Content-Disposition", "inline;filename=\"temp.txt\"");
        }
        else if (mimeType.startsWith("application/")) {
          // The name after the last slash, or failing that the last backslash, is used. With no
          // separator, -1 + 1 takes the whole path.
          int nIndex = sFilePathName.lastIndexOf("/");
          if (nIndex == -1) {
            nIndex = sFilePathName.lastIndexOf("\\");
          }
          // Only user agents mentioning neither firefox nor safari get the re-encoded file name.
          if ((request.getHeader("user-agent").toLowerCase().indexOf("firefox") == -1) && (request.getHeader("user-agent").toLowerCase().indexOf("safari") == -1))
          {
            sDownloadName = Utilities.getEncodeFilename(Utilities.getDecodeFilenameISO(sFilePathName.substring(nIndex + 1)));
          }
          else
          {
            sDownloadName = Utilities.getDecodeFilenameISO(sFilePathName.substring(nIndex + 1));
          }

          response.setHeader("Content-Disposition", "inline;filename=\"" + sDownloadName + "\"");
        }
      }
      return writeOutput(sFilePathName, response);
    }

    return true;
  }

  public static boolean outputContent(String sFilename, String sFileType, String sUrl, HttpServletResponse response)
  {
    // "rtf" gives a Word content type and an .rtf name, and anything else a PDF. In both cases
    // HtmlToPdf.exportToPdfFile renders the URL into the response stream, and any exception gives
    // false.
    response.reset();

    if ("rtf".equalsIgnoreCase(sFileType)) {
      response.setContentType("application/msword");
      response.addHeader("Content-Disposition", "attachment;filename=" + sFilename + ".rtf");
    }
    else {
      response.setContentType("application/pdf");
      response.addHeader("Content-Disposition", "attachment;filename=" + sFilename + ".pdf");
    }
    Manager.getInstance();
    String sTempFolder = Manager.getTempFolder("pdf");
    HtmlToPdf pdf = new HtmlToPdf(sTempFolder);
    try
    {
      String sFilePathName = pdf.exportToPdfFile(sUrl, sFilename, response.getOutputStream());
      return sFilePathName != null;
    }
    catch (Exception e) {
    }
    return false;
  }

  public static boolean outputAjaxContent(String sContent, HttpServletResponse response)
  {
    try
    {
      // Resetting first discards any buffered output, so only sContent reaches the client as UTF-8
      // HTML. Returns false on IOException.
      response.reset();
      response.setContentType("text/html; charset=utf-8");
      response.getWriter().print(sContent);

      response.flushBuffer();
      return true;
    } catch (IOException e) {
      e.printStackTrace();

      return false;
    }
  }

  public static HttpSession setPrevSession(HttpSession session, HttpServletRequest request)
  {
    // Uses the same JSID lookup as setDomainName but returns the session instead of changing any
    // field.
    HttpSession ss = session;
    if (request.getParameter("JSID") != null) {
      String jsId = request.getParameter("JSID");
      HttpSession parent = com.telvitra.weboffice.filter.HttpSessionCollector.find(jsId);
      if (parent != null)
        ss = parent;
    }
    return ss;
  }

  public static void setCookieJID(HttpServletRequest request, HttpServletResponse response)
  {
    try {
      // With no HTTPS URL, only the encodings are set. Otherwise the JSESSIONID parameter, or the
      // current session id, is copied into a JSESSIONID cookie. Every exception is ignored.
      if (getHttpsUrl() == null) {
        response.setContentType("text/html; charset=ISO8859_1");
        request.setCharacterEncoding("UTF8");
      } else if (request.getParameter("JSESSIONID") != null) {
        Cookie userCookie = new Cookie("JSESSIONID", request.getParameter("JSESSIONID"));

        response.addCookie(userCookie);
      } else {
        String sessionId = request.getSession().getId();
        Cookie userCookie = new Cookie("JSESSIONID", sessionId);
        response.addCookie(userCookie);
      }
    }
    catch (Exception exception)
    {
    }
  }

  // A mail header value (address, subject) as one line
  protected static String stripLineBreaks(String s)
  {
    // Removes every CR and LF, so "a\r\nb" becomes "ab", and null stays null.
    return (s == null) ? null : s.replaceAll("[\\r\\n]", "");
  }
}
