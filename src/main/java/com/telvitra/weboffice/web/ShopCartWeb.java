/*
 * Runs a session-scoped shopping cart and checkout. The cart rows are cached under "list" and a
 * Summary of totals under KEY_SHOPSUMMARY, both in the per-session cache map. getShopCartList
 * applies the cart action, then updateSummary recomputes subtotal, tax, shipping and incentive
 * discounts through checkIncentiveRules2. For checkout, processOnline either hands off to
 * processOrder or calls a card gateway first; processOrder saves the order, its items and
 * downloads, queues the email and stock updates, then resets the cart and summary. The class also
 * serves as the invoice source for DocumentBase, and saveOrderInfo must fill the document keys
 * before outputInvoice or writeDocument runs.
 */
package com.telvitra.weboffice.web;

import com.lowagie.text.Document;
import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.CategoryProduct;
import com.telvitra.weboffice.database.Download;
import com.telvitra.weboffice.database.Order;
import com.telvitra.weboffice.database.OrderItem;
import com.telvitra.weboffice.database.PayPal;
import com.telvitra.weboffice.database.ShipMethod;
import com.telvitra.weboffice.database.ShipOption;
import com.telvitra.weboffice.database.ShipZone;
import com.telvitra.weboffice.database.ShopCart;
import com.telvitra.weboffice.database.TaxRate;
import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.model.CategoryProductInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.DownloadInfo;
import com.telvitra.weboffice.model.IncentiveInfo;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.model.OrderItemInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.model.PaypalInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.model.ShipMethodInfo;
import com.telvitra.weboffice.model.ShipOptionInfo;
import com.telvitra.weboffice.model.ShopCartInfo;
import com.telvitra.weboffice.util.DocumentBase;
import com.telvitra.weboffice.util.DocumentInterface;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Keeps its state in the cache map that BasicWeb stores in the session under KEY_CACHEMAP, so
 * every instance built for the same session sees the same cart and Summary. It implements
 * DocumentInterface so DocumentBase can call writeDocument back on this object.
 */
public class ShopCartWeb extends BasicWeb implements DocumentInterface {
  /**
   * Session name of the cache map handed to BasicWeb; every m_hmCache read and write below goes to
   * the map stored under it.
   */
  public static final String KEY_CACHEMAP = "sc-web-cachemap";
  public static final String KEY_SHOPSUMMARY = "sc-web-summary";
  public static final String KEY_ORDERINFO = "sc-web-orderinfo";
  public static final String KEY_ORDERITEMS = "sc-web-orderitems";
  /**
   * Kept as a plain session attribute rather than in the cache map: callback writes it, and
   * processOnline, iTransactReturn and processOrder read the posted gateway fields from it.
   */
  public static final String KEY_ITRANSACT_RET = "sc-web-itransactret";
  /**
   * Set only by saveOrderInfo and read by outputInvoice and writeDocument, so invoice output
   * depends on saveOrderInfo running first in the same session.
   */
  public static final String KEY_DOC_ORDERINFO = "sc-webdoc-orderinfo";
  public static final String KEY_DOC_ORDERITEMS = "sc-webdoc-orderitems";
  public static final String KEY_RECURSIVE_ORDER = "sc-recursive-order";

  /**
   * Pay-type codes for processOrder, where they select the credit type and pay status written to
   * the order; processOnline passes the literals 1 and 3, which equal PAYTYPE_OFFLINE and
   * PAYTYPE_ITRANSACT.
   */
  public static final int PAYTYPE_OFFLINE = 1;
  public static final int PAYTYPE_PAYPAL = 2;
  public static final int PAYTYPE_ITRANSACT = 3;
  public static final int PAYTYPE_AUTHORIZE = 4;
  public static final int PAYTYPE_CHECK = 5;
  public static final int PAYTYPE_MONTHLYCHARGE = 6;

  /**
   * Outcome codes from checkRuleConditons, where 0 means the rule applies;
   * getIncentiveInfoByCoupon can also return one of them as a numeric string, which is parsed and
   * compared with these values.
   */
  private static final int INCENTIVERULE_USEDISCOUNT = 0;
  private static final int INCENTIVERULE_USECOUPON = 1;
  private static final int INCENTIVERULE_WRONGCOUPON = 2;
  private static final int INCENTIVERULE_COUPONUSED = 3;
  private static final int INCENTIVERULE_NOTHAVE = 4;
  private static final int INCENTIVERULE_EXPIRED = 5;
  private static final int INCENTIVERULE_NOTOVER = 6;
  private static final int INCENTIVERULE_NOPRODUCT = 7;
  private static final int INCENTIVERULE_MEMBER = 8;

  /**
   * Running totals for one session's cart; updateSummary, calculateTax and getSummary change it in
   * place, and processOrder copies it into the order before clearing it.
   */
  public class Summary implements Serializable {
    /**
     * Given a fresh 10-character id when created and again after each order in processOrder;
     * clear() leaves it as it is, so the number survives an emptied cart.
     */
    public String m_sPreOrderNo = Utilities.getUniqueId(10);
    public String m_sShopCartId;
    public String m_sZip = "";
    public float m_fTaxRate = 0f;
    /**
     * Ship method 1 is the default, and the repeated guard in this class restores it together with
     * a 9.5 fee whenever the id or fee is not positive.
     */
    public int m_nShipID = 1;
    public String m_sCoupon = "";
    /**
     * Last incentive outcome; processOrder counts the coupon as used only when it equals
     * INCENTIVERULE_USECOUPON.
     */
    public int m_nReason;
    public float m_fSubTotal = 0f;
    public float m_fTax = 0f;
    public float m_fShipfee = 0f;
    public float m_fDiscount = 0f;
    public String m_sNote = "";
    public float m_fShipWeight = 0f;
    /**
     * Id and charge of the first ship method whose name starts with "international", recorded by
     * updateSummary; getSummary and calculateTax switch to them when the customer's shipping
     * country is not "USA".
     */
    public int m_InternationID;
    public float m_InternationFee;

    /**
     * Example: subtotal 100, tax 8, ship fee 9.5 and discount 10 give 107.5.
     */
    public float getTotal() {
      return m_fSubTotal + m_fTax + m_fShipfee - m_fDiscount;
    }

    /**
     * Leaves the pre-order number, cart id, reason code and international method fields unchanged.
     */
    public void clear() {
      m_sZip = "";
      m_fTaxRate = 0f;
      m_nShipID = 1;
      m_sCoupon = "";
      m_fSubTotal = 0f;
      m_fTax = 0f;
      m_fShipfee = 0f;
      m_fDiscount = 0f;
      m_sNote = "";
      m_fShipWeight = 0f;
    }
  }

  /**
   * Reuses the Summary already cached for this session and creates one only on the first request;
   * an existing one with a non-positive fee or ship id is reset to method 1 at 9.5.
   */
  public ShopCartWeb(HttpSession session, HttpServletRequest request, int nRowPerPage) {
    super(session, KEY_CACHEMAP);

    //initial summary
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
    if (summary == null) {
      summary = new Summary();
      m_hmCache.put(KEY_SHOPSUMMARY, summary);
    }
    else if (summary.m_fShipfee <=0 || summary.m_nShipID <= 0) {
      summary.m_nShipID = 1;
      summary.m_fShipfee = 9.5f;
    }
  }

  /*
   * show all the shopcart items without action type
   */
  public List getShopItemList(HttpServletRequest request, HttpServletResponse response) {
    // Takes the cached list without loading it from the database; a null list leaves subtotal and
    // weight at 0 because the loops in updateSummary test for null. Passing true lets any zipcode
    // parameter of at least 5 characters trigger a new tax-rate lookup.
    List ltArray = (List)m_hmCache.get("list");
    updateSummary(request, ltArray, true);
    return ltArray;
  }

  public List getShopCartList(HttpServletRequest request, HttpServletResponse response) {
    String sAction = getRealAction(request);
    // The cart id comes from the request when given, otherwise from the "shopcard-id" cookie
    // through getCookieId.
    String sShopCartID = request.getParameter("shopcartid");
    if (sShopCartID == null) {
      sShopCartID = getCookieId(request, response, "shopcard-id", Integer.MAX_VALUE);
    }

    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
    summary.m_sShopCartId = sShopCartID;
    if (summary.m_fShipfee <=0 || summary.m_nShipID <= 0) {
      summary.m_nShipID = 1;
      summary.m_fShipfee = 9.5f;
    }

    ShopCart sc = new ShopCart();
    // The rows are read from the database once per session and cached; each action below changes
    // both the database and the cached list so the two stay in step.
    List ltArray = (List)m_hmCache.get("list");
    if (ltArray == null) {
      ltArray = sc.getAllList(this.getDomainName(), sShopCartID);
      m_hmCache.put("list", ltArray);
    }

    boolean bDoSummary = false;
    // A missing productid gives 0 and a missing quantity gives 1.
    if ("addcart".equalsIgnoreCase(sAction)) {
      ShopCartInfo scInfo = ShopCartInfo.getInstance(true);
      scInfo.ShopcartID = sShopCartID;
      scInfo.ProductID = Utilities.getInt(request.getParameter("productid"), 0);
      scInfo.Quantity = Utilities.getInt(request.getParameter("quantity"), 1);
      ShopCartInfo newInfo = sc.addItem(getDomainName(), scInfo);
      if (newInfo != null) {
        // A positive ItemID in the result is matched against the cached rows and only its quantity
        // is copied; otherwise the row is read back from the database and appended, and the
        // product gets addInterestTime.
        if (newInfo.ItemID > 0) {
          for (int i=0; i < ltArray.size(); i++) {
            ShopCartInfo info = (ShopCartInfo)ltArray.get(i);
            if (info.ItemID == newInfo.ItemID) {
              info.Quantity = newInfo.Quantity;
              break;
            }
          }
        }

        else {
          addInterestTime(scInfo.ProductID);

          newInfo = sc.getItem(this.getDomainName(), scInfo.ShopcartID, scInfo.ProductID);
          ltArray.add(newInfo);
        }
      }

      bDoSummary = true;
    }
    else if ("Clear Cart".equalsIgnoreCase(sAction)) {
      // Passing -1 as the item id with the cart id deletes the cart's rows; the cached list and
      // summary are cleared only when the delete reports at least one row.
      int nRet = sc.deleteItem(this.getDomainName(), sShopCartID, -1);
      if (nRet > 0) {
        ltArray.clear();
        summary.clear();
      }

      bDoSummary = true;
    }
    else if ("Update Cart".equalsIgnoreCase(sAction) || "Check Out".equalsIgnoreCase(sAction)) {
      for (int i=0; ltArray != null && i < ltArray.size(); i++) {
        ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
        int nQuantity = Utilities.getInt(request.getParameter("qty_" + scInfo.ProductID), 1);
        // A missing or unparsable qty field counts as 1, so only an explicit value below 1 or a
        // checked box deletes; for example qty_7=0 removes product 7's row.
        if (nQuantity >= 1 && !"1".equalsIgnoreCase(request.getParameter("check_" + scInfo.ProductID))) {
          if (nQuantity != scInfo.Quantity) {
            // The cached quantity changes only when the database reports an updated row, so the
            // page never shows a quantity that was not saved.
            if (sc.updateItem(this.getDomainName(), scInfo.ItemID, nQuantity) > 0)
              scInfo.Quantity = nQuantity;
          }
        }
        else {
          // Deletes by item id alone, with no cart id.
          if (sc.deleteItem(this.getDomainName(), null, scInfo.ItemID) > 0) {
            ltArray.remove(i);
            //stay on the same index, the next item has moved into it
            i--;
          }
        }
      }

      bDoSummary = true;
    }

    updateSummary(request, ltArray, bDoSummary);

    return ltArray;
  }

  /**
   * Recomputes subtotal, ship weight, tax, shipping and discounts from the given rows;
   * getShopCartList and getShopItemList call it after each request, and bDoSummary forces a new
   * tax-rate lookup when a zipcode is posted.
   */
  public void updateSummary(HttpServletRequest request, List ltArray, boolean bDoSummary) {
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
    if (summary.m_fShipfee <=0 || summary.m_nShipID <= 0) {
      summary.m_nShipID = 1;
      summary.m_fShipfee = 9.5f;
    }
    // Reset on every call so repeated calls do not add the same rows twice.
    summary.m_fSubTotal = 0f;
    summary.m_fShipWeight = 0f;
    float fTaxSubTotal = 0f;
    int nTotalItems = 0;
    for (int i=0; ltArray != null && i < ltArray.size(); i++) {
      ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);

      // A row with no name has not yet been filled from its product, so product fields are copied
      // into the cached row; later calls skip the lookup because the name is then set.
      if (scInfo.Name == null) {
        ProductInfo pdInfo = getProductInfo(scInfo.ProductID, null);
        scInfo.Name = pdInfo.Name;
        scInfo.Code = pdInfo.Code;
        scInfo.Price = pdInfo.Price;
        scInfo.SalePrice = pdInfo.SalePrice;
        scInfo.MemberPrice = pdInfo.MemberPrice;
        scInfo.Weight = pdInfo.Weight;
        scInfo.Taxable = (short)pdInfo.Taxable;
        scInfo.OnlineDelivery = (short)pdInfo.OnlineDelivery;
      }

      // Example: a unit price of 20 from getPrice and quantity 3 add 60 to the subtotal, and 60 to
      // the taxable base if the row is taxable.
      float fItemTotal = getPrice(scInfo) * scInfo.Quantity;
      summary.m_fSubTotal += fItemTotal;
      if (scInfo.Taxable > 0) {
        fTaxSubTotal += fItemTotal;
      }
      if (scInfo.Weight > 0) {
        summary.m_fShipWeight += scInfo.Weight * scInfo.Quantity;
      }
      nTotalItems += scInfo.Quantity;
    }

    String sZipCode = Utilities.getValue(request.getParameter("zipcode"));
    // The rate is looked up only for a zipcode of at least 5 characters, and then either when
    // bDoSummary is true or when exactly 5 characters differ from the saved zip. With bDoSummary
    // false, "12345" equal to the saved zip does nothing and a 9-character "123456789" does
    // nothing; with true, the latter is stored as "12345".
    if ((bDoSummary || sZipCode.length() == 5 && !summary.m_sZip.equalsIgnoreCase(sZipCode))
        && sZipCode.length() >= 5) {
      summary.m_sZip = sZipCode.substring(0, 5);
      TaxRate tr = new TaxRate(null);
      summary.m_fTaxRate = tr.getRateByZip(getDomainName(), summary.m_sZip, null);
    }
    if (isNotTaxFree()) {
      // The rate is a percentage of the taxable subtotal: 50 taxable at rate 8 gives 4. The figure
      // is replaced at the end of this method once the discount is known.
      summary.m_fTax = fTaxSubTotal * summary.m_fTaxRate / 100;
    }
    else {
      summary.m_fTax = 0f;
    }

    // Ship option 1 charges by the chosen ship method; any other option charges by ship zone from
    // the saved zip.
    if (getShipOption() == 1) {
      int nShipID = getShipMethodID(request);
      // A ship id of 0 or less, from an unparsable shipmethod parameter, leaves the previous id
      // and fee as they were.
      if (nShipID > 0) {
        summary.m_nShipID = nShipID;

        List ltShipArray = ShipMethod.getAll(getDomainName());
        boolean bFound = false;
        for (int i=0; i < ltShipArray.size(); i++) {
          ShipMethodInfo smInfo = (ShipMethodInfo)ltShipArray.get(i);
          if (nShipID == smInfo.ShipID) {
            summary.m_fShipfee = smInfo.Charge;
            bFound = true;
            break;
          }
        }
        // An id that matches no configured method falls back to the first method and its charge.
        if (!bFound && ltShipArray.size() > 0) {
          ShipMethodInfo smInfo = (ShipMethodInfo)ltShipArray.get(0);
          summary.m_fShipfee = smInfo.Charge;
          summary.m_nShipID = smInfo.ShipID;
        }
        // The match is case-insensitive and must be at the start of the name, so "International
        // Air" counts but "Air International" does not.
        for (int i=0; i < ltShipArray.size(); i++) {
          ShipMethodInfo smInfo = (ShipMethodInfo)ltShipArray.get(i);
          if (smInfo.Name.toLowerCase().indexOf("international") == 0) {
            summary.m_InternationFee = smInfo.Charge;
            summary.m_InternationID = smInfo.ShipID;
            break;
          }
        }
      }
    }
    else {
      //calculate with Shipzone
      summary.m_nShipID = 0;
      // getShipCharge counts items or weight from the cached list, not from ltArray.
      summary.m_fShipfee = getShipCharge(summary.m_sZip);
    }

    // The saved coupon changes only when the parameter is present, so an empty coupon field clears
    // it while a missing one keeps it.
    if (request.getParameter("coupon") != null) {
      summary.m_sCoupon = request.getParameter("coupon");
    }

    //check incentive rules
    checkIncentiveRules2(summary, ltArray);

    // Replaces the taxable-only figure with tax on subtotal minus discount: subtotal 100, discount
    // 10 and rate 8 give 7.2.
    if (isNotTaxFree()) {
      summary.m_fTax = (summary.m_fSubTotal - summary.m_fDiscount) * summary.m_fTaxRate / 100;
    }
  }

  /**
   * An ApplyToID above 0 names a product and one below -100 encodes a category; values from -100
   * to 0 apply the rule to the whole subtotal. Off is taken as a fraction: 0.1 over 40 of matching
   * items gives 4.
   */
  private float getTotalDiscount(Summary summary, List ltArray, IncentiveInfo info) {
    //apply to a specific product or category
    if (info.ApplyToID > 0 || info.ApplyToID < -100) {
      float fSubTotalForDiscount = 0f;
      for (int i=0; ltArray != null && i < ltArray.size(); i++) {
        ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
        if (isAppliedProduct(ltArray, scInfo.ProductID, info.ApplyToID)) {
          fSubTotalForDiscount += getPrice(scInfo) * scInfo.Quantity;
        }
      }
      return fSubTotalForDiscount * info.Off;
    }
    else {
      return summary.m_fSubTotal * info.Off;
    }
  }

  /**
   * Same product or category selection as getTotalDiscount but returns the base amount without
   * Off, which the free-shipping check compares with OverLimit.
   */
  private float getTotalDiscountProducts(Summary summary, List ltArray, IncentiveInfo info) {

    if (info.ApplyToID > 0 || info.ApplyToID < -100) {
      float fSubTotalForDiscount = 0f;
      for (int i=0; ltArray != null && i < ltArray.size(); i++) {
        ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
        if (isAppliedProduct(ltArray, scInfo.ProductID, info.ApplyToID)) {
          fSubTotalForDiscount += getPrice(scInfo) * scInfo.Quantity;
        }
      }
      return fSubTotalForDiscount;
    }
    else {
      return summary.m_fSubTotal;
    }
  }

  /**
   * A positive id must equal the product id; otherwise the category is decoded as -(ApplyToID +
   * 100), so -105 means category 5, and the product matches when it appears in that category's
   * relation list.
   */
  private boolean isAppliedProduct(List ltArray, int nProductID, int nApplyToID) {

    if (nApplyToID > 0) {  //apply to a specific product
      return (nProductID == nApplyToID);
    }

    //apply to a specific categroy;
    int nCategoryID = -(nApplyToID +100);
    CategoryProduct cp = new CategoryProduct();
    List ltSelection = cp.getAllRelationList(getDomainName(), nCategoryID);
    if (ltSelection != null && ltSelection.size() > 0) {
      for (int i=0; ltArray != null && i < ltArray.size(); i++) {
        ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
        //check incentive product(s) id
        for (int j=0; j < ltSelection.size(); j++) {
          CategoryProductInfo cpInfo = (CategoryProductInfo)ltSelection.get(j);
          if (cpInfo.ProductID == nProductID) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Older rule evaluation where a valid coupon replaces Rule1 instead of adding to it; it builds
   * one note from the dis1 to dis10 labels and may zero the ship fee for free shipping.
   */
  public void checkIncentiveRules1(Summary summary, List ltArray) {
    summary.m_fDiscount = 0f;
    summary.m_sNote = "";
    summary.m_nReason = INCENTIVERULE_MEMBER;

    IncentiveInfo info = null;
    summary.m_nReason = INCENTIVERULE_NOTHAVE;
    //check the Coupon rules
    boolean bUseCouponRule = false;
    // getIncentiveInfoByCoupon returns either the rule object or one of the outcome codes as a
    // string, which is parsed back to an int.
    if (summary.m_sCoupon != null && summary.m_sCoupon.length() > 0) {
      Object retObj = getIncentiveInfoByCoupon(summary.m_sCoupon);
      if (retObj instanceof IncentiveInfo) {
        info = (IncentiveInfo)retObj;
        summary.m_nReason = checkRuleConditons(info, summary, ltArray);
        if (summary.m_nReason == 0) {
          summary.m_nReason = INCENTIVERULE_USECOUPON;
        }
        bUseCouponRule = true;
      }
      else {
        summary.m_nReason = Integer.parseInt((String)retObj);
      }
    }

    //check RULE1
    if (!bUseCouponRule) {
      info = getIncentiveInfo("Rule1");
      int nReason = checkRuleConditons(info, summary, ltArray);
      if (nReason == 0) {
        summary.m_nReason = INCENTIVERULE_USEDISCOUNT;
      }
      else if (summary.m_nReason == INCENTIVERULE_NOTHAVE) {
        summary.m_nReason = nReason;
      }
    }

    //get note
    String sLabelText = null;
    ConfigInfo cfInfo = this.getConfigInfo();
    if (summary.m_nReason == INCENTIVERULE_USEDISCOUNT || summary.m_nReason == INCENTIVERULE_USECOUPON) {
      String sCouponUse = "";
      if (summary.m_nReason == INCENTIVERULE_USECOUPON) {
        sLabelText = this.getLabelText(cfInfo, "dis2-des");
        sCouponUse = " " + Utilities.replaceContent(sLabelText, "<%s1%>", summary.m_sCoupon, false);
      }

      sLabelText = this.getLabelText(cfInfo, "dis1-des");
      // An Off below 1 is a rate over the matching items, as in 0.15 on 200 giving 30; 1 or more
      // is a flat amount, so 5 takes 5 off.
      if (info.Off < 1f) {
        //Discount
        summary.m_fDiscount = getTotalDiscount(summary, ltArray, info);
        summary.m_sNote = Utilities.replaceContent(sLabelText, "<%s1%>", Utilities.getNumberFormat(summary.m_fDiscount, '$', 2), false);

      }
      else { //Discount directly
        summary.m_fDiscount = info.Off;
        summary.m_sNote = Utilities.replaceContent(sLabelText, "<%s1%>", Utilities.getNumberFormat(summary.m_fDiscount, '$', 2), false);
      }
      // The <%s2%> placeholder gets the coupon phrase, or an empty string when the discount came
      // from Rule1.
      summary.m_sNote = Utilities.replaceContent(summary.m_sNote, "<%s2%>", sCouponUse, false);
    }
    else if (summary.m_nReason == INCENTIVERULE_WRONGCOUPON) {
      summary.m_sNote = getLabelText(cfInfo, "dis3-des");
    }
    else if (summary.m_nReason == INCENTIVERULE_COUPONUSED) {
      summary.m_sNote = getLabelText(cfInfo, "dis4-des");
    }
    else if (summary.m_nReason == INCENTIVERULE_NOTOVER) {
      String sCouponUse = "";
      if (bUseCouponRule) {
        sLabelText = this.getLabelText(cfInfo, "dis2-des");
        sCouponUse = " " + Utilities.replaceContent(sLabelText, "<%s1%>", summary.m_sCoupon, false);
      }

      // The not-reached note shows Off as a percentage or dollars, OverLimit as dollars, and the
      // coupon phrase in <%s3%>.
      sLabelText = getLabelText(cfInfo, "dis5-des");
      if (info.Off < 1f) {
        summary.m_sNote = Utilities.replaceContent(sLabelText, "<%s1%>", Utilities.getNumberFormat(info.Off, 'p', 2), false);
      }
      else {
        summary.m_sNote = Utilities.replaceContent(sLabelText, "<%s1%>", Utilities.getNumberFormat(info.Off, '$', 2), false);
      }
      summary.m_sNote = Utilities.replaceContent(summary.m_sNote, "<%s2%>", Utilities.getNumberFormat(info.OverLimit, '$', 2), false);
      summary.m_sNote = Utilities.replaceContent(summary.m_sNote, "<%s3%>", sCouponUse, false);
    }
    else if (summary.m_nReason == INCENTIVERULE_NOPRODUCT) {
      summary.m_sNote = getLabelText(cfInfo, "dis6-des");
    }
    else if (summary.m_nReason == INCENTIVERULE_EXPIRED) {
      // The expired note is shown only when a coupon was entered.
      if (summary.m_sCoupon != null && summary.m_sCoupon.length() > 0) {
        summary.m_sNote = getLabelText(cfInfo, "dis7-des");
      }
    }

    info = getIncentiveInfo("Free Shipping");
    int nMainReason = checkRuleConditons(info, summary, ltArray);
    // The rule also has to clear OverLimit against the subtotal of the products it applies to, not
    // just the full subtotal tested in checkRuleConditons.
    if (nMainReason == 0) {
      float fSubTotal = getTotalDiscountProducts(summary, ltArray, info);
      if (fSubTotal >= info.OverLimit) {
        summary.m_fShipfee = 0f;

        // The free-shipping label chosen depends on whether a discount was given or another note
        // already exists.
        if (summary.m_fDiscount > 0) {  //have discount
          summary.m_sNote += " " + getLabelText(cfInfo, "dis8-des");
        }
        else if (summary.m_sNote.length() == 0){
          summary.m_sNote = getLabelText(cfInfo, "dis9-des");
        }
        else {
          summary.m_sNote += " " + getLabelText(cfInfo, "dis10-des");
        }
      }
      else {
        nMainReason = INCENTIVERULE_NOTOVER;
      }
    }
  }

  /**
   * Evaluates the coupon, Rule1 and free-shipping rules independently, so a coupon and Rule1 can
   * both apply and their discounts add up; the notes are joined with "!" into m_sNote for
   * getIncentiveNote.
   */
  public void checkIncentiveRules2(Summary summary, List ltArray) {
    summary.m_fDiscount = 0f;
    summary.m_sNote = "";
    summary.m_nReason = INCENTIVERULE_NOTHAVE;

    //get note
    String sLabelText = null;
    ConfigInfo cfInfo = this.getConfigInfo();

    //check the Coupon rules firstly
    IncentiveInfo info = null;
    String sCouponNote = null;
    IncentiveInfo infoCoupon = null;
    int nCouponReason = INCENTIVERULE_NOTHAVE;
    // The coupon result is either a rule object checked with checkRuleConditons or a numeric
    // outcome code sent back as a string.
    if (summary.m_sCoupon != null && summary.m_sCoupon.length() > 0) {
      Object retObj = getIncentiveInfoByCoupon(summary.m_sCoupon);
      if (retObj instanceof IncentiveInfo) {
        info = (IncentiveInfo)retObj;
        nCouponReason = checkRuleConditons(info, summary, ltArray);
        if ((nCouponReason) == 0) {
          summary.m_nReason = INCENTIVERULE_USECOUPON;

          infoCoupon = info;
          String sCouponUse = " " + Utilities.replaceContent(getLabelText(cfInfo, "dis2-des"), "<%s1%>", summary.m_sCoupon, false);
          sLabelText = getLabelText(cfInfo, "dis1-des");
          // On success the note shows Off as a percentage when below 1 and as dollars otherwise;
          // the amount is worked out further down.
          if (info.Off < 1f) {
            summary.m_sNote += Utilities.replaceContent(sLabelText, "<%s1%>", Utilities.getNumberFormat(info.Off, 'p', 2), false);
          }
          else {
            summary.m_sNote += Utilities.replaceContent(sLabelText, "<%s1%>", Utilities.getNumberFormat(info.Off, '$', 2), false);
          }
          summary.m_sNote = Utilities.replaceContent(summary.m_sNote, "<%s2%>", sCouponUse, false);
        }
      }
      else {
        nCouponReason = Integer.parseInt((String)retObj);
      }

      // A failed coupon gets a note from its code; success leaves sCouponNote null because its
      // note already went into m_sNote above.
      if (nCouponReason == INCENTIVERULE_WRONGCOUPON) {
        sCouponNote = getLabelText(cfInfo, "dis13-des");
      }
      else if (nCouponReason == INCENTIVERULE_COUPONUSED) {
        sCouponNote = getLabelText(cfInfo, "dis14-des");
      }
      else if (nCouponReason == INCENTIVERULE_NOTOVER) {
        sCouponNote = getLabelText(cfInfo, "dis15-des") + " " + getSpecialNote(cfInfo, info);
      }
      else if (nCouponReason == INCENTIVERULE_NOPRODUCT) {
        // A single named domain gets a fixed message in place of the configured dis16-des label.
        if ("shop-one.example".equalsIgnoreCase(getDomainName())) {
          sCouponNote = "Please add incentive product(s) such as the Growth Chart to your shopping cart for Identification & Shipping.";
        }
        else {
          sCouponNote = getLabelText(cfInfo, "dis16-des");
        }
      }
      else if (nCouponReason == INCENTIVERULE_EXPIRED) {
        sCouponNote = getLabelText(cfInfo, "dis17-des");
      }
    }

    //check RULE1 that is applied to each products
    info = getIncentiveInfo("Rule1");
    String sRule1Note = null;
    int nRule1Reason = checkRuleConditons(info, summary, ltArray);
    if (nRule1Reason == 0) {
      if (info.Off < 1f) {
        sRule1Note = Utilities.replaceContent(getLabelText(cfInfo, "dis18-des"), "<%s1%>", Utilities.getNumberFormat(info.Off, 'p', 2), false);
      }
      else {
        sRule1Note = Utilities.replaceContent(getLabelText(cfInfo, "dis18-des"), "<%s1%>", Utilities.getNumberFormat(info.Off, '$', 2), false);
      }
    }
    else if (nRule1Reason == INCENTIVERULE_NOTOVER) {
      sRule1Note = getSpecialNote(cfInfo, info);
    }
    else if (nRule1Reason == INCENTIVERULE_NOPRODUCT) {
      sRule1Note = getLabelText(cfInfo, "dis19-des");
    }
    else if (nRule1Reason == INCENTIVERULE_EXPIRED) {
      sRule1Note = getLabelText(cfInfo, "dis20-des");
    }

    //Calculate discount
    String sDiscountNote = null;
    // Example: a coupon with Off 0.1 on a 100 subtotal gives 10, and a Rule1 with Off 5 adds 5,
    // for a total discount of 15.
    if (nCouponReason == 0 || nRule1Reason == 0) {
      if (nCouponReason == 0) {  //for coupon discount
        if (infoCoupon.Off < 1f) {
          summary.m_fDiscount = getTotalDiscount(summary, ltArray, infoCoupon);
        }
        else { //Discount directly
          summary.m_fDiscount = infoCoupon.Off;
        }
      }

      if (nRule1Reason == 0) {    //for RULE1 discount
        if (info.Off < 1f) {
          summary.m_fDiscount += summary.m_fSubTotal * info.Off;
        }
        else { //Discount directly
          summary.m_fDiscount += info.Off;
        }
      }

      // The combined-amount note is added only when both the coupon and Rule1 apply.
      if (nCouponReason == 0 && nRule1Reason == 0) {
        sDiscountNote = Utilities.replaceContent(getLabelText(cfInfo, "dis21-des"), "<%s1%>", Utilities.getNumberFormat(summary.m_fDiscount, '$', 2), false);
      }
    }

    info = getIncentiveInfo("Free Shipping");
    String sShipNote = null;
    int nShipReason = checkRuleConditons(info, summary, ltArray);
    if (nShipReason == 0) {
      float fSubTotal = getTotalDiscountProducts(summary, ltArray, info);
      // Free shipping needs the subtotal of the products it applies to to reach OverLimit;
      // otherwise the reason becomes NOTOVER and no shipping note is made.
      if (fSubTotal >= info.OverLimit) {
        summary.m_fShipfee = 0f;
        sShipNote = getLabelText(cfInfo, "dis22-des");
      }
      else {
        nShipReason = INCENTIVERULE_NOTOVER;
      }
    }

    // Notes are assembled only when at least one rule is configured in some way; with no coupon,
    // no Rule1 and no free shipping, m_sNote stays empty.
    if (!(nCouponReason == INCENTIVERULE_NOTHAVE && nRule1Reason == INCENTIVERULE_NOTHAVE && nShipReason == INCENTIVERULE_NOTHAVE)) {
      // Only a failed coupon replaces the note; a successful coupon keeps the note written above.
      if (nCouponReason != INCENTIVERULE_NOTHAVE && nCouponReason != 0) {
        summary.m_sNote = sCouponNote;
      }

      if (nRule1Reason != INCENTIVERULE_NOTHAVE) {
        // Each later note is appended after a "!" separator, giving for example "coupon note!rule1
        // note!shipping note".
        summary.m_sNote += "!" + sRule1Note;
      }

      if (sDiscountNote != null) {
        summary.m_sNote += "!" + sDiscountNote;
      }

      if (nShipReason != INCENTIVERULE_NOTHAVE && sShipNote != null) {
        summary.m_sNote += "!" + sShipNote;
      }
    }
  }

  /**
   * Fills dis5-des: <%s1%> becomes Off as a percentage when below 1 or as dollars otherwise,
   * <%s2%> becomes OverLimit in dollars, and <%s3%> is blanked.
   */
  public String getSpecialNote(ConfigInfo cfInfo, IncentiveInfo info) {
    String sNote;
    if (info.Off < 1f) {
      sNote = Utilities.replaceContent(getLabelText(cfInfo, "dis5-des"), "<%s1%>", Utilities.getNumberFormat(info.Off, 'p', 2), false);
    }
    else {
      sNote = Utilities.replaceContent(getLabelText(cfInfo, "dis5-des"), "<%s1%>", Utilities.getNumberFormat(info.Off, '$', 2), false);
    }
    sNote = Utilities.replaceContent(sNote, "<%s2%>", Utilities.getNumberFormat(info.OverLimit, '$', 2), false);
    sNote = Utilities.replaceContent(sNote, "<%s3%>", "", false);
    return sNote;
  }

  /**
   * The checks run in a fixed order: a missing rule or zero Off gives NOTHAVE, then the expiry
   * date, then a negative Off or a subtotal below OverLimit gives NOTOVER, and last the product or
   * category must be in the cart. Example: OverLimit 50 with a subtotal of 40 returns NOTOVER even
   * when the product is present.
   */
  public int checkRuleConditons(IncentiveInfo info, Summary summary, List ltArray) {
    if (info == null) {
      return INCENTIVERULE_NOTHAVE;
    }
    if (info.Off == 0) {
      return INCENTIVERULE_NOTHAVE;
    }
    else if (Utilities.isExpiredDate(info.ExpiredDate)) {
      return INCENTIVERULE_EXPIRED;
    }
    else if (info.Off < 0 || info.OverLimit > summary.m_fSubTotal) {
      return INCENTIVERULE_NOTOVER;
    }
    else {
      // Ids from -100 to 0 skip the product test, so the rule then passes for any cart.
      if (info.ApplyToID > 0 || info.ApplyToID < -100) {
        boolean bFound = false;
        if (info.ApplyToID > 0) { //to a specific product
          for (int i=0; ltArray != null && i < ltArray.size(); i++) {
            ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
            //check incentive product(s) id
            if (scInfo.ProductID == info.ApplyToID) {
              bFound = true;
              break;
            }
          }
        }
        else {  //to a specific categroy;
          // Same encoding as isAppliedProduct: -105 means category 5, and the rule passes when any
          // cart row's product is in that category.
          int nCategoryID = -(info.ApplyToID + 100);
          CategoryProduct cp = new CategoryProduct();
          List ltSelection = cp.getAllRelationList(getDomainName(), nCategoryID);
          if (ltSelection != null && ltSelection.size() > 0) {
            for (int i=0; ltArray != null && i < ltArray.size(); i++) {
              ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
              //check incentive product(s) id
              for (int j=0; j < ltSelection.size(); j++) {
                CategoryProductInfo cpInfo = (CategoryProductInfo)ltSelection.get(j);
                if (cpInfo.ProductID == scInfo.ProductID) {
                  bFound = true;
                  break;
                }
              }
            }
          }
        }
        if (!bFound) {
          return INCENTIVERULE_NOPRODUCT;
        }
      }
      return 0; //ok
    }
  }

  /**
   * Members get a fixed member-price message that depends on isReachCondition; everyone else gets
   * the incentive note built in checkIncentiveRules2, through getIncentiveNote.
   */
  public String getShippingNote() {
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);

    if (isMember()) {
      StringBuffer sbNote = new StringBuffer("Welcome to enjoy the member price Plan.");
      if (isReachCondition()) {
        sbNote.append("<br>. You will get the discount member price with total " + Utilities.getNumberFormat(getMemberDiscount(), '$', 2) + " off.");
      }
      else {
        sbNote.append("<br>. Your order have to be more than $" + getMemberCondtionPrice() + ". Then you will get the discount member price.");
      }

      return sbNote.toString();
    }
    else {
      return getIncentiveNote(summary.m_sNote);
    }
  }

  /**
   * Members always count as having a discount; others do only when the summary carries a non-zero
   * discount.
   */
  public boolean hasDiscount() {
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
    if (isMember()) {
        return true;
    }
    else {
      return summary.m_fDiscount != 0f;
    }
  }

  /**
   * Members need a subtotal strictly above the "Member Shopping" OverLimit; non-members always
   * pass.
   */
  public boolean isReachCondition() {
    if (isMember()) {
      Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
      return summary.m_fSubTotal > getMemberCondtionPrice();
    }
    return true;
  }

  /**
   * Sums the saving per row where a positive member price is below the regular price: price 20,
   * member price 15 and quantity 2 give 10.
   */
  public float getMemberDiscount() {
    List ltArray = (List)m_hmCache.get("list");

    float fDiscount = 0f;
    for (int i=0; ltArray != null && i < ltArray.size(); i++) {
      ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
      if (scInfo.MemberPrice > 0f && scInfo.MemberPrice < scInfo.Price) {
        fDiscount += (scInfo.Price - scInfo.MemberPrice) * scInfo.Quantity;
      }
    }
    return fDiscount;
  }

  /**
   * OverLimit of the "Member Shopping" incentive, or 0 when that incentive does not exist.
   */
  public float getMemberCondtionPrice() {
    IncentiveInfo info = getIncentiveInfo("Member Shopping");
    if (info != null) {
      return info.OverLimit;
    }
    return 0f;
  }

  /**
   * Loads and caches the cart list the same way getShopCartList does when it is missing, then
   * returns the sum of quantities rather than the row count.
   */
  public int getTotalItems(HttpServletRequest request, HttpServletResponse response) {
    List ltArray = (List)m_hmCache.get("list");
    if (ltArray == null) {
      ShopCart sc = new ShopCart();
      String sShopCartID = request.getParameter("shopcartid");
      if (sShopCartID == null) {
        sShopCartID = getCookieId(request, response, "shopcard-id", Integer.MAX_VALUE);
      }

      ltArray = sc.getAllList(this.getDomainName(), sShopCartID);
      m_hmCache.put("list", ltArray);
    }

    int nItems = 0;
    for (int i=0; ltArray != null && i < ltArray.size(); i++) {
      ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
      nItems += scInfo.Quantity;
    }
    return nItems;
  }

  /**
   * Unit price used for every total in this class, taken from BasicWeb.getMinPrice over the
   * regular, sale and member prices.
   */
  public float getPrice(ShopCartInfo scInfo) {
    return super.getMinPrice(scInfo.Price, scInfo.SalePrice, scInfo.MemberPrice);
  }

  /**
   * For members with a member price, adds an HTML line break and the regular price after the
   * charged price.
   */
  public String getUnitPrice(ShopCartInfo scInfo) {
    String sUnitPrice = Utilities.getNumberFormat(getPrice(scInfo), '$', 2);
    if (isMember() && scInfo.MemberPrice > 0) {
      sUnitPrice += "<br>(Reg. " + Utilities.getNumberFormat(scInfo.Price, '$', 2) + ")";
    }
    return sUnitPrice;
  }

  public String getPrevCoupon() {
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
    return summary.m_sCoupon;
  }

  /**
   * calculateTax stores the customer's full zipcode, so this trims anything longer back to 5
   * characters.
   */
  public String getSavedZipcode() {
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
    if (summary.m_sZip != null && summary.m_sZip.length() > 5) {
      return summary.m_sZip.substring(0, 5);
    }
    return summary.m_sZip;
  }

  public String getPreOrderNo() {
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
    return summary.m_sPreOrderNo;
  }

  /**
   * nType 1 gives the subtotal, 2 the tax, 3 the ship fee and 5 the discount; any other value,
   * such as the 4 used by getFieldValue, gives the grand total. The international switch below
   * changes the stored summary, not just the returned value.
   */
  public float getSummary(int nType) {
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
    if (summary.m_fShipfee <=0 || summary.m_nShipID <= 0) {
      summary.m_nShipID = 1;
      summary.m_fShipfee = 9.5f;
    }

    //International Shipping
    CustomerInfo ctInfo = getCustomerInfo();
    if (ctInfo != null) {
      if (summary.m_InternationID > 0 && !"USA".equalsIgnoreCase(ctInfo.Ship_Country)) {
        summary.m_nShipID = summary.m_InternationID;
        summary.m_fShipfee = summary.m_InternationFee;
      }
    }

    if (nType == 1) {
      return summary.m_fSubTotal;
    }
    else if (nType == 2) {
      return summary.m_fTax;
    }
    else if (nType == 3) {
      return summary.m_fShipfee;
    }
    else if (nType == 5) {
      return summary.m_fDiscount;
    }
    return summary.getTotal();
  }

  /**
   * Encodes each cached row as productid,quantity followed by a bar, e.g. "12,2|15,1|".
   */
  public String getOrderItems() {
    StringBuffer sbOrderItems = new StringBuffer();
    List ltArray = (List)m_hmCache.get("list");
    for (int i=0; ltArray != null && i < ltArray.size(); i++) {
      ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
      sbOrderItems.append("" + scInfo.ProductID + ',' + scInfo.Quantity + '|');
    }
    return sbOrderItems.toString();
  }

  public String getCallbackUrl(String sActionType) {
    return getHttpsLink2("index.jsp?action=orderconfirm&type=" + sActionType);
  }

  public String getCallbackUrl2(String sActionType) {
    return getHttpsLink2("index.jsp?action=Callback&type=" + sActionType);
  }

  /**
   * Builds HTML option tags; customers shipping outside "USA" see only methods whose name starts
   * with "international", and the option matching getShipMethodID is marked selected.
   */
  public String getShipMethodList(HttpServletRequest request) {
    CustomerInfo ctInfo = getCustomerInfo();
    boolean bUSA = true;
    if (ctInfo != null) {
      if (!"USA".equalsIgnoreCase(ctInfo.Ship_Country)) {
        bUSA = false;
      }
    }

    int nShipID = getShipMethodID(request);

    List ltArray = ShipMethod.getAll(getDomainName());
    StringBuffer sbShipMethod = new StringBuffer();
    for (int i=0; i < ltArray.size(); i++) {
      ShipMethodInfo smInfo = (ShipMethodInfo)ltArray.get(i);

      if (bUSA || smInfo.Name.toLowerCase().indexOf("international") == 0) {
        sbShipMethod.append("<option value=\"" + smInfo.ShipID + '"');
        if (nShipID == smInfo.ShipID) {
          sbShipMethod.append(" selected");
        }
        sbShipMethod.append('>' + smInfo.Name + "-" + Utilities.getNumberFormat(smInfo.Charge, '$', 2) + "</option>\n");
      }
    }

    return sbShipMethod.toString();
  }

  /**
   * The rate from the zip and country is multiplied by the customer's Taxable value, so 0 removes
   * tax and 1 keeps the full rate. Tax goes on subtotal minus discount, the summary's tax is
   * overwritten, and the returned value is the rate, not the tax amount.
   */
  public float calculateTax(CustomerInfo ctInfo) {
    if (ctInfo != null) {
      Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
      if (summary.m_fShipfee <=0 || summary.m_nShipID <= 0) {
        summary.m_nShipID = 1;
        summary.m_fShipfee = 9.5f;
      }

      //International Shipping
      if (summary.m_InternationID > 0 && !"USA".equalsIgnoreCase(ctInfo.Ship_Country)) {
        summary.m_nShipID = summary.m_InternationID;
        summary.m_fShipfee = summary.m_InternationFee;
      }

      summary.m_sZip = ctInfo.ZipCode;
      TaxRate tr = new TaxRate(null);
      float fTaxRate = tr.getRateByZip(getDomainName(), ctInfo.ZipCode, ctInfo.Country);
      fTaxRate *= ctInfo.Taxable;
      summary.m_fTax = (summary.m_fSubTotal - summary.m_fDiscount) * fTaxRate / 100;
      return fTaxRate;
    }
    return 0f;
  }

  /**
   * Counts items and weight across the cached rows; quantities of product ids 11 to 14 are
   * deducted from the item count only for one named domain, and only when other items remain.
   * Example: 3 items, one of them product 12, are charged as 2. Another named domain is charged by
   * total weight instead.
   */
  private float getShipCharge(String sZip) {
    List ltArray = (List)m_hmCache.get("list");
    int nTotalItems = 0;
    float nTotalWeight = 0f;
    int nNoChargeItems = 0;
    for (int i=0; ltArray != null && i < ltArray.size(); i++) {
      ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
      nTotalItems += scInfo.Quantity;
      nTotalWeight += scInfo.Weight * scInfo.Quantity;
      if (scInfo.ProductID >= 11 && scInfo.ProductID <= 14) {
        nNoChargeItems += scInfo.Quantity;
      }
    }

    if (nTotalItems - nNoChargeItems > 0) {
      if ("shop-one.example".equalsIgnoreCase(this.getDomainName())) {
        nTotalItems -= nNoChargeItems;
      }
    }

    if ("www.shop-two.example".equalsIgnoreCase(this.getDomainName())) {
      return ShipZone.getShipChargeByWeight(getDomainName(), sZip, nTotalWeight);
    }
    return ShipZone.getShipCharge(getDomainName(), sZip, nTotalItems);
  }

  // Authorize.net
  private static String[][] g_AutthorFields = {
    {"x_version", "3.1"}, {"x_delim_data", "True"}, {"x_delim_char", ";"},
    {"x_relay_response", "False"},
    {"x_login", "$username"}, {"x_tran_key", "$password"},
    {"x_text_request", "True"}, {"x_amount", "$total"}, {"x_card_num", "$cardno"}, {"x_card_code", "$csid"},
    {"x_exp_date", "$expdate"},  {"x_method", "CC"},  {"x_type", "AUTH_CAPTURE"},
    {"x_first_name", "$firtname"}, {"x_last_name", "$lastname"}, {"x_address", "$address"}, {"x_city", "$city"},
    {"x_state", "$state"}, {"x_zip", "$zip"}, {"x_country", "$country"}, {"x_phone", "$phone"},
    {"x_cust_id", "$customerid"}, {"x_customer_ip", "$customerip"}, {"x_email", "$email"},
    {"x_email_customer", "True"}, {"x_footer_email_receipt", "Thank you for ordoring our product(s)."},
    {"x_merchant_email", "$cpemail"}, {"x_invoice_num", "$orderno"}
  };

  /**
   * Name and value pairs sent in order as query parameters; "lookup" and "passback" appear several
   * times and each becomes its own parameter, and values starting with "$" are placeholders
   * resolved by getFieldValue.
   */
  private static String[][] g_iTransactFields = {
    {"acceptcards", "1"}, {"acceptchecks", "0"},
    {"ameximage", "1"}, {"discimage", "1"}, {"mcimage", "1"}, {"visaimage", "1"},
    {"lookup", "authcode"}, {"lookup", "xid"}, {"lookup", "cc_last_four"}, {"lookup", "total"},
    {"lookup", "when"}, {"lookup", "ck_last_four"}, {"lookup", "cc_name"}, {"lookup", "test_mode"}, {"lookup", "avs_response"},
    {"lookup", "cvv2_response"}, {"passback", "preorderno"}, {"preorderno", "$preorderno"},
    {"passback", "customerid"}, {"customerid", "$customerid"},
    {"submit", "Submit Securely"},
    {"email_text", "Thank you for ordering the above products."},
    {"mername", "$shopname"}, {"home_page", "$homepage"}, {"ret_addr", "$retaddr"}, {"ret_mode", "post"},
    {"vendor_id", "$username"}, {"1-cost", "$total"}, {"1-desc", "$shopname"}, {"1-qty", "1"},
    {"first_name", "$firtname"}, {"last_name", "$lastname"}, {"address", "$address"}, {"city", "$city"},
    {"state", "$state"}, {"zip", "$zip"}, {"country", "$country"}, {"phone", "$phone"}, {"email", "$email"},
    {"ccnum", "$cardno"}, {"ccmo", "$expmonth"}, {"ccyr", "$expyear"}
  };

  /**
   * Refuses a pre-order number that already has an order (error 1034), so a resubmitted form does
   * not create a second order; it then chooses the path by the credit-card gateway name and
   * returns null for a name it does not know.
   */
  public BasicBean.Result processOnline(HttpServletRequest request, CustomerInfo ctInfo) {
    BasicBean.Result ret = new BasicBean.Result();

    Order or = new Order();
    String sPreOrderNo = request.getParameter("preorderno");
    OrderInfo oldInfo = or.getItem(getDomainName(), -1, sPreOrderNo);
    if (oldInfo != null) {
      Errors errObj = createError(getDomainName(), 1034, sPreOrderNo);
      ret.m_InfoObject = errObj;
      writeToLog(errObj.getErrorNo(), errObj.getError(), 1);
      return ret;
    }

    PaymentInfo pyInfo = getPaymentInfo("creditcard");
    // Offline payment records the order directly, with no gateway call.
    if ("Offline".equalsIgnoreCase(pyInfo.GatewayName)) {
      return processOrder(request, 1);
    }
    else if ("Authorize.net".equalsIgnoreCase(pyInfo.GatewayName)) {
      StringBuffer sbUrl = new StringBuffer("https://test.authorize.net/gateway/transact.dll");
      int nCount = 0;
      // Placeholders are resolved, then URL-encoded, and the first pair is joined with '?' and the
      // rest with '&'.
      for (int i=0; i < g_AutthorFields.length; i++) {
        String sName = g_AutthorFields[i][0];
        String sValue = g_AutthorFields[i][1];
        if (sValue.startsWith("$")) {
          sValue = getFieldValue(request, ctInfo, pyInfo, sValue);
        }
        sValue = Utilities.getUrlEncode(sValue);

        if (nCount == 0) {
          sbUrl.append('?' + sName + "=" + sValue);
        }
        else {
          sbUrl.append('&' + sName + "=" + sValue);
        }
        nCount++;
      }

      HttpConnection hc = new HttpConnection();
      // Waits up to 180000 ms for the response.
      String sContent = hc.getHttpContent(sbUrl.toString(), false, 180000);
      System.out.println("sContent=" + sContent);
      if (sContent != null) {
        // The response is split on ';', the delimiter requested through x_delim_char.
        String[] arResponse = sContent.split(";");
        System.out.println("arResponse=" + arResponse.length + "," + arResponse[0] + "," + arResponse[1] + "," + arResponse[2] + "," + arResponse[3] + "," + arResponse[4] + "," + arResponse[5]);
        // Response code "1" stores the gateway's fields, taken by position, as a payment record
        // before processOrder creates the order; "2" reports error 1043, and anything else reports
        // error 1044 with the fourth field's text.
        if ("1".equalsIgnoreCase(arResponse[0])) {
          ret.m_bSuccess = true;
          PayPal pp = new PayPal();
          PaypalInfo ppInfo = (PaypalInfo)PaypalInfo.getInstance(true);
          ppInfo.item_name = "Authorize.Net";
          ppInfo.business = request.getParameter("x_login");
          ppInfo.payer_id = arResponse[4];
          ppInfo.receiver_id = arResponse[6];
          ppInfo.payment_gross = Utilities.getFloat(arResponse[9], 0f);
          ppInfo.payment_type = arResponse[10];
          ppInfo.pending_reason = sContent;
          ppInfo.payment_date = Utilities.getTodayDateTime();
          ppInfo.OrderNo = request.getParameter("preorderno");
          pp.setItem(getDomainName(), ppInfo, true);

          return processOrder(request, PAYTYPE_AUTHORIZE);
        }
        else if ("2".equalsIgnoreCase(arResponse[0])) {
          Errors errObj = createError(getDomainName(), 1043, null);
          ret.m_InfoObject = errObj;
          writeToLog(errObj.getErrorNo(), errObj.getError(), 1);
        }
        else {
          Errors errObj = createError(getDomainName(), 1044, arResponse[3]);
          ret.m_InfoObject = errObj;
          writeToLog(errObj.getErrorNo(), errObj.getError(), 1);
        }
      }
      else {
        // No content at all reports error 1044 with the connection's error text.
        Errors errObj = createError(getDomainName(), 1044, hc.getErrorContent());
        ret.m_InfoObject = errObj;
        writeToLog(errObj.getErrorNo(), errObj.getError(), 1);
      }
      return ret;
    }
    else if ("iTransact".equalsIgnoreCase(pyInfo.GatewayName)) {
      StringBuffer sbUrl = new StringBuffer("https://secure.itransact.com/cgi-bin/rc/ord.cgi");
      int nCount = 0;
      for (int i=0; i < g_iTransactFields.length; i++) {
        String sName = g_iTransactFields[i][0];
        String sValue = g_iTransactFields[i][1];
        // The return address is kept as built, since getFieldValue already encodes its query part,
        // and encoding again would garble it.
        boolean bPreEncoded = "$retaddr".equals(sValue);
        if (sValue.startsWith("$")) {
          sValue = getFieldValue(request, ctInfo, pyInfo, sValue);
        }
        if (!bPreEncoded) {
          sValue = Utilities.getUrlEncode(sValue);
        }

        if (nCount == 0) {
          sbUrl.append('?' + sName + "=" + sValue);
        }
        else {
          sbUrl.append('&' + sName + "=" + sValue);
        }
        nCount++;
      }

      // Cleared before the request so that a result left from an earlier attempt is not taken for
      // this one; the attribute is set again only if callback runs for this session.
      m_Session.removeAttribute(KEY_ITRANSACT_RET);
      HttpConnection hc = new HttpConnection();
      //the request carries card data, so only the order number is logged
      writeToLog(1000, "sInput of iTracsact for order " + sPreOrderNo, 1);

      // Waits up to 240000 ms; the posted result is then read from the session rather than from
      // this response body.
      String sContent = hc.getHttpContent(sbUrl.toString(), false, 240000);
      System.out.println("RetData=" + (String)m_Session.getAttribute(KEY_ITRANSACT_RET));
      String sRetData = (String)m_Session.getAttribute(KEY_ITRANSACT_RET);
      if (sRetData != null) {
        try {
          // When the marker is missing, indexOf gives -1 and substring(0) keeps the whole text.
          int nIndex = sRetData.indexOf("END PGP SIGNATURE");
          sRetData = sRetData.substring(nIndex + 1);
          PayPal pp = new PayPal();
          PaypalInfo ppInfo = (PaypalInfo)PaypalInfo.getInstance(true);
          ppInfo.item_name = "iTracact";
          ppInfo.business = pyInfo.Username;
          ppInfo.payer_id = Utilities.getCGIFieldValue(sRetData, "autocode");
          ppInfo.receiver_id = Utilities.getCGIFieldValue(sRetData, "xid");
          ppInfo.payment_gross = Utilities.getFloat(Utilities.getCGIFieldValue(sRetData, "total"), 0f);
          ppInfo.payment_type = Utilities.getCGIFieldValue(sRetData, "cc_name");
          ppInfo.pending_reason = Utilities.getCGIFieldValue(sRetData, "test_mode") + "," +
                  Utilities.getCGIFieldValue(sRetData, "cvv2_response") + "," +
                  Utilities.getCGIFieldValue(sRetData, "avs_response");
          ppInfo.payment_date = Utilities.getCGIFieldValue(sRetData, "when");
          ppInfo.OrderNo = sPreOrderNo;
          pp.setItem(getDomainName(), ppInfo, true);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        // The 3 here is PAYTYPE_ITRANSACT, so processOrder reads the card type from the same
        // session data.
        return processOrder(request, 3);
      }

      boolean bGotError = false;
      if (sContent != null) {
        // The 32 skips the marker's own length; the error text is taken between the next "<b>" and
        // a closing "</B>" or "</b>".
        int nStart = sContent.indexOf("<!-- BEGIN ERROR DESCRIPTION -->");
        if (nStart != -1) {
          nStart = sContent.indexOf("<b>", nStart + 32);

          int nEnd = sContent.indexOf("</B>", nStart + 4);
          if (nEnd == -1) {
            nEnd = sContent.indexOf("</b>", nStart + 4);
          }
          String sError = sContent.substring(nStart+3, nEnd);
          // A trailing " and r" is cut and replaced by a period, so "Card declined and r" becomes
          // "Card declined.".
          if (sError.endsWith(" and r")) {
            sError = sError.substring(0, sError.length() - 6) + '.';
          }
          StringBuffer sbError = new StringBuffer();
          sbError.append("<DIV align=center><font size=2 color=blue><B>YOUR TRANSACTION COULD NOT BE PROCESSED AND HAS BEEN CANCELED.");
          sbError.append("<BR><font color=red>THE FOLLOWING ERROR OCCURRED:</font></B></font>");
          sbError.append("<BR>" + sError + "</DIV>");

          Errors errObj = createError(getDomainName(), 1044, sbError.toString());
          ret.m_InfoObject = errObj;
          writeToLog(errObj.getErrorNo(), sError, 1);
          bGotError = true;
        }
      }
      // With neither a callback result nor an error block in the page, the outcome is error 1043
      // "No Response".
      if (!bGotError) {
        Errors errObj = createError(getDomainName(), 1043, "No Response");
        ret.m_InfoObject = errObj;
        writeToLog(errObj.getErrorNo(), errObj.getError(), 1);
      }
      return ret;
    }

    return null;
  }

  /**
   * Joins every posted parameter as name=value&, the form that Utilities.getCGIFieldValue reads
   * later, and stores it in the session; the returned page is fixed text.
   */
  public String callback(HttpServletRequest request) {
    Enumeration names = request.getParameterNames();
    StringBuffer sbData = new StringBuffer();
    while (names.hasMoreElements()) {
      String sName = (String)names.nextElement();
      sbData.append(sName + "=" + request.getParameter(sName) + '&');
    }

    m_Session.setAttribute(KEY_ITRANSACT_RET, sbData.toString());

    StringBuffer sbHtml = new StringBuffer();
    sbHtml.append("<html>");
    sbHtml.append("<body>");
    sbHtml.append("It is testing html");
    sbHtml.append("</body>");
    sbHtml.append("</html>");
    return sbHtml.toString();
  }

  /**
   * Maps each "$" placeholder from the gateway tables to request, customer, payment or summary
   * data; an unknown name gives "". "$firtname" must be spelled as it is in the tables to match.
   */
  public String getFieldValue(HttpServletRequest request, CustomerInfo ctInfo, PaymentInfo pyInfo, String sFieldName) {
    if ("$username".equals(sFieldName)) {
      return pyInfo.Username;
    }
    else if ("$password".equals(sFieldName)) {
      return pyInfo.Password;
    }
    else if ("$preorderno".equals(sFieldName)) {
      return request.getParameter("preorderno");
    }
    else if ("$customerid".equals(sFieldName)) {
      return request.getParameter("customerid");
    }
    else if ("$customerip".equals(sFieldName)) {
      return getCustomerIp();
    }
    else if ("$total".equals(sFieldName)) {
      // getSummary(4) falls to the grand-total branch, formatted with 2 decimals.
      return Utilities.getNumberFormat(getSummary(4), 'd', 2);
    }
    else if ("$cardno".equals(sFieldName)) {
      return request.getParameter("creditno");
    }
    else if ("$csid".equals(sFieldName)) {
      return request.getParameter("csid");
    }
    else if ("$expdate".equals(sFieldName)) {
      // Joined as month/year from the two form fields.
      return request.getParameter("expiredmonth") + '/' + request.getParameter("expiredyear");
    }
    else if ("$firtname".equals(sFieldName)) {
      return getPatialName(request.getParameter("creditname"), 1);
    }
    else if ("$lastname".equals(sFieldName)) {
      return getPatialName(request.getParameter("creditname"), 2);
    }
    else if ("$address".equals(sFieldName)) {
      return ctInfo.Address;
    }
    else if ("$city".equals(sFieldName)) {
      return ctInfo.City;
    }
    else if ("$state".equals(sFieldName)) {
      return ctInfo.State;
    }
    else if ("$zip".equals(sFieldName)) {
      return Utilities.getDateValue(ctInfo.ZipCode, 5);
    }
    else if ("$country".equals(sFieldName)) {
      return ctInfo.Country;
    }
    else if ("$phone".equals(sFieldName)) {
      return ctInfo.Phone;
    }
    else if ("$email".equals(sFieldName)) {
      return ctInfo.EMail;
    }
    else if ("$cpemail".equals(sFieldName)) {
      return Utilities.getValue(getCompanyEmail(null));
    }
    else if ("$orderno".equals(sFieldName)) {
      return getPreOrderNo();
    }
    else if ("$shopname".equals(sFieldName)) {
      return "Shopping Items at " + getDomainName();
    }
    else if ("$homepage".equals(sFieldName)) {
      return "http://" + getDomainName();
    }
    else if ("$retaddr".equals(sFieldName)) {
      // Only the part after '?' is encoded, so "index.jsp?action=Callback&type=itransact" becomes
      // "index.jsp?action%3DCallback%26type%3Ditransact"; with no '?' the index is -1 and the
      // whole URL is encoded.
      String sUrl = getCallbackUrl2("itransact");
      int nIndex = sUrl.indexOf('?');
      try {
        return sUrl.substring(0, nIndex + 1) + URLEncoder.encode(sUrl.substring(nIndex + 1), "UTF-8");
      }
      catch (Exception e) {
        return "";
      }
    }
    else if ("$expmonth".equals(sFieldName)) {
      return Utilities.getMonth(request.getParameter("expiredmonth"));
    }
    else if ("$expyear".equals(sFieldName)) {
      return request.getParameter("expiredyear");
    }
    return "";
  }

  /**
   * The order is looked up by the invoice number under the domain named in the notification; an
   * existing order only has its pay status updated, otherwise processOrder creates the order as a
   * PayPal payment.
   */
  public BasicBean.Result paypalNotify(HttpServletRequest request) {
    String sOrderNo = request.getParameter("invoice");
    String sDomainName = request.getParameter("domainname");
    String sPayEmail = request.getParameter("payer_email");

    Order or = new Order();
    OrderInfo orInfo = or.getItem(sDomainName, -1, sOrderNo);
    if (orInfo != null) {
      String sPayStatus = request.getParameter("payment_status");
      BasicBean.Result ret = new BasicBean.Result();
      ret.m_bSuccess = or.updatePayStatus(sDomainName, orInfo.OrderID, sPayStatus);
      writeInfoToLog("Paypal Notify: " + sDomainName + "," + sOrderNo + "," + sPayStatus + "," + ret.isSuccess(), 1);
      return ret;
    }
    else {
      writeInfoToLog("Paypal Notify: " + sOrderNo + "," + sPayEmail, 1);

      return processOrder(request, PAYTYPE_PAYPAL);
    }
  }

  /**
   * Logs the invoice number and always reports success; no order is created here.
   */
  public BasicBean.Result paypalReturn(HttpServletRequest request) {
    String sOrderNo = request.getParameter("invoice");
    writeInfoToLog("Paypal Return: " + sOrderNo, 1);
    BasicBean.Result ret = new BasicBean.Result();
    ret.m_bSuccess = true;
    return ret;
  }

  /**
   * Logs the cancelled invoice and payer email and always reports success without changing any
   * order.
   */
  public BasicBean.Result paypalCancel(HttpServletRequest request) {
    String sOrderNo = request.getParameter("invoice");
    String sPayEmail = request.getParameter("payer_email");
    writeInfoToLog("Paypal Cancel: " + sOrderNo + "," + sPayEmail, 1);
    BasicBean.Result ret = new BasicBean.Result();
    ret.m_bSuccess = true;
    return ret;
  }

  public BasicBean.Result iTransactReturn(HttpServletRequest request) {
    //as in the card payment: an order only with the result that iTransact sent back
    if (m_Session.getAttribute(KEY_ITRANSACT_RET) == null) {
      BasicBean.Result ret = new BasicBean.Result();
      ret.m_InfoObject = createError(getDomainName(), 1043, "No Response");
      return ret;
    }
    return processOrder(request, 3);
  }

  //doubles single quotes for use inside an SQL string literal
  private static String escapeSql(String sValue) {
    return sValue == null ? null : sValue.replace("'", "''");
  }

  /**
   * Static, so it is shared by all sessions; processOrder stores each order and its rows under
   * "<preorderno>-<key>", and getOrderInfo(String) and getOrderItem(String) read them without the
   * buyer's session.
   */
  private static Hashtable m_OrderInfo = new Hashtable();
  /**
   * Turns the session's Summary and cached rows into a stored order: it saves the order, one item
   * per row and any download records, sends the confirmation email, queues the coupon, stock and
   * cart updates, then empties the cart and starts a new pre-order number. The cart list must be
   * cached, because the item loop reads it directly.
   */
  public BasicBean.Result processOrder(HttpServletRequest request, int nPayType) {
    BasicBean.Result ret = new BasicBean.Result();
    Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);

    try {
      // A missing Summary is reported as error 1025 and logged as a possible session timeout.
      if (summary == null) {
        ret.m_bSuccess = false;
        ret.m_InfoObject = createError(getDomainName(), 1025, null);
        writeToLog(1009, "The session may have time out.", 1);
        return ret;
      }

      String sPreOrderNo = request.getParameter("preorderno");
      // For PayPal the posted notification fields are stored as a payment record, and the order
      // number comes from "invoice" instead of "preorderno".
      if (nPayType == PAYTYPE_PAYPAL) {
        PayPal pp = new PayPal();
        PaypalInfo ppInfo = (PaypalInfo)PaypalInfo.getInstance(true);
        Utilities.fillObjectInfo(ppInfo, request);
        sPreOrderNo = request.getParameter("invoice");
        ppInfo.OrderNo = sPreOrderNo;
        pp.setItem(getDomainName(), ppInfo, true);
      }

      Order or = new Order();
      OrderInfo orInfo = (OrderInfo)OrderInfo.getInstance(true);
      orInfo.SubTotal = summary.m_fSubTotal;
      orInfo.Discount = summary.m_fDiscount;
      orInfo.Tax = summary.m_fTax;
      orInfo.ShipFee = summary.m_fShipfee;
      orInfo.GrandTotal = summary.getTotal();
      orInfo.OrderNo = sPreOrderNo;
      orInfo.Note = summary.m_sNote;
      orInfo.Comment = request.getParameter("custom");
      if (orInfo.Comment != null && orInfo.Comment.length() > 255) {
        orInfo.Comment = orInfo.Comment.substring(0, 256);
      }

      CustomerInfo ctInfo = getCustomerInfo();
      orInfo.CustomerID = ctInfo.CustomerID;
      orInfo.EMail = ctInfo.EMail;
      // Card payments copy the card fields from the request; an offline card order starts as
      // "Pending", while a gateway order is "Completed" because the charge already went through.
      if (nPayType == PAYTYPE_OFFLINE || nPayType == PAYTYPE_AUTHORIZE || nPayType == PAYTYPE_ITRANSACT) {
        if (nPayType == PAYTYPE_ITRANSACT) {
          String sRetData = (String)m_Session.getAttribute(KEY_ITRANSACT_RET);
          // For iTransact the card type comes from the callback data stored in the session.
          orInfo.CreditType = Utilities.getCGIFieldValue(sRetData, "cc_name");
        }
        else {
          orInfo.CreditType = request.getParameter("credittype");
        }
        orInfo.CreditName = request.getParameter("creditname");
        orInfo.CreditNo = request.getParameter("creditno");
        //the card verification number is kept only where the shop charges the card itself (offline)
        orInfo.CSid = (nPayType == PAYTYPE_OFFLINE) ? request.getParameter("csid") : null;
        orInfo.ExpiredYear = request.getParameter("expiredyear");
        orInfo.ExpiredMonth = request.getParameter("expiredmonth");
        if (nPayType == PAYTYPE_OFFLINE) {
          orInfo.PayStatus = "Pending";
        }
        else {
          orInfo.PayStatus = "Completed";
        }
      }
      else if (nPayType == PAYTYPE_PAYPAL) {
        orInfo.CreditType = "PayPal";
        orInfo.CreditName = request.getParameter("first_name") + ' ' + request.getParameter("last_name");
        orInfo.CreditNo = request.getParameter("txn_id");
        orInfo.PayStatus = request.getParameter("payment_status");
      }
      else if (nPayType == PAYTYPE_CHECK) {
        orInfo.CreditType = "Check";
        orInfo.PayStatus = "Waiting";
      }
      else {
        orInfo.CreditType = "Statement";
        orInfo.PayStatus = "Completed";
      }

      orInfo.Yourname = Utilities.getISO(ctInfo.Yourname);
      orInfo.CompanyName = Utilities.getISO(ctInfo.CompanyName);
      orInfo.Address = Utilities.getISO(ctInfo.Address);
      orInfo.City = Utilities.getISO(ctInfo.City);
      orInfo.State = Utilities.getISO(ctInfo.State);
      orInfo.ZipCode = Utilities.getISO(ctInfo.ZipCode);
      orInfo.Country = Utilities.getISO(ctInfo.Country);
      orInfo.Phone = Utilities.getISO(ctInfo.Phone);
      orInfo.Ship_Yourname = Utilities.getISO(ctInfo.Ship_Yourname);
      orInfo.Ship_CompanyName = Utilities.getISO(ctInfo.Ship_CompanyName);
      orInfo.Ship_Address = Utilities.getISO(ctInfo.Ship_Address);
      orInfo.Ship_City = Utilities.getISO(ctInfo.Ship_City);
      orInfo.Ship_State = Utilities.getISO(ctInfo.Ship_State);
      orInfo.Ship_ZipCode = Utilities.getISO(ctInfo.Ship_ZipCode);
      orInfo.Ship_Country = Utilities.getISO(ctInfo.Ship_Country);
      orInfo.Ship_Phone = Utilities.getISO(ctInfo.Ship_Phone);
      orInfo.ShipQty = 1;
      orInfo.ShipWeight = summary.m_fShipWeight;
      // Non-members get a coupon from getAutoDeliveryCoupon for their email, with the argument 5,
      // saved on the order; members get none.
      if (isMember()) {
        orInfo.Coupon = "";
      }
      else {
        //Auto pick up coupon
        orInfo.Coupon = getAutoDeliveryCoupon(ctInfo.EMail, (short)5);
      }

      orInfo.ClientIP = getCustomerIp();
      orInfo.ShipID = summary.m_nShipID;

      // Copies the vendor and description of the matching ship method; a ship id matching no
      // method, such as 0 under zone shipping, leaves them unset.
      List ltArray = ShipMethod.getAll(getDomainName());
      for (int i=0; i < ltArray.size(); i++) {
        ShipMethodInfo smInfo = (ShipMethodInfo)ltArray.get(i);
        if (orInfo.ShipID == smInfo.ShipID) {
          orInfo.Vendor = Utilities.getISO(smInfo.Vendor);
          orInfo.Description = Utilities.getISO(smInfo.Description);
          break;
        }
      }

      // A failed save is reported as error 1025 with the order error logged, and no items are
      // written.
      OrderInfo newInfo = or.setItem(getDomainName(), orInfo, true);
      if (newInfo == null) {
        ret.m_InfoObject = createError(getDomainName(), 1025, null);
        writeToLog(or.getLastErrorNo(), or.getLastError(), 1);
        return ret;
      }

      ret.m_bSuccess = true;
      //add to orderitem
      ltArray = (List)m_hmCache.get("list");
      // A single item object is reused for all rows; its fields are overwritten before each
      // setItem call.
      OrderItemInfo oiInfo = (OrderItemInfo)OrderItemInfo.getInstance(true);
      oiInfo.OrderID = newInfo.OrderID;
      OrderItem oi = new OrderItem();
      String sDownloadIDs = "";
      for (int i=0; i < ltArray.size(); i++) {
        ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
        oiInfo.ProductID = scInfo.ProductID;
        oiInfo.Quantity = scInfo.Quantity;
        oiInfo.Name = Utilities.getISO(scInfo.Name);
        oiInfo.Code = Utilities.getISO(scInfo.Code);
        // The price stored is the unit price from getPrice at checkout time.
        oiInfo.Price = getPrice(scInfo);
        oi.setItem(getDomainName(), oiInfo, true);

        //check online delivery
        if (scInfo.OnlineDelivery == 1) {
          DownloadInfo dlInfo = (DownloadInfo)DownloadInfo.getInstance(true);
          dlInfo.OrderNo = newInfo.OrderNo;
          dlInfo.ProductID = scInfo.ProductID;
          dlInfo.OwnerID = ctInfo.CustomerID;
          dlInfo.TableName = "Customer";
          dlInfo.Name = Encrypt.getUniqueId(null, 16);

          Download dl = new Download(null);
          dlInfo = dl.setItem(getDomainName(), dlInfo, true);
          if (dlInfo != null) {
            sDownloadIDs += "" + dlInfo.DownloadID + ',';
          }
          else {
            writeToLog(dl.getLastErrorNo(), dl.getLastError(), 1);
          }
        }
      }

      //update download ids
      if (sDownloadIDs.length() > 0) {
        newInfo.DownloadIDs = sDownloadIDs;
        if (!or.updateDownload(getDomainName(), newInfo.OrderID, sDownloadIDs)) {
          writeToLog(or.getLastErrorNo(), or.getLastError(), 1);
        }
      }

      //add orderinfo to Cache
      m_hmCache.put(KEY_ORDERITEMS, ltArray);
      m_hmCache.put(KEY_ORDERINFO, newInfo);

      m_OrderInfo.put(sPreOrderNo + "-" + KEY_ORDERINFO, newInfo);
      m_OrderInfo.put(sPreOrderNo + "-" + KEY_ORDERITEMS, ltArray);

      //send email to buyer
      EmailQueue eq = (EmailQueue)m_Manager.getEmailQueue();
      EmailQueue.EmailPackage ep = eq.newEmailPackage(getDomainName());
      ep.m_ltTo.add(orInfo.EMail);
      ep.m_sFrom = "Customer Service <customerservice@" + getEmailDomain() + ">";
      ep.m_ltCC.add(ep.m_sFrom);
      ep.m_sSubject = "Your order (" + orInfo.OrderNo + ") from " + getDomainName() + " is received. Thank you.";
      String sRelativeUrl = "/admin/response/orderreceive.jsp?preorderno=" + sPreOrderNo + "&";
      ep.m_sContent = getLocalContent(request, sRelativeUrl);

      // The email is sent as a background job rather than inside this request.
      m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);

      //write note to log
      m_Manager.writeToLogFile(getDomainName(), 4097,  null, ctInfo.EMail + " made a order (" + orInfo.OrderNo + ") from " + getCustomerIp());

      //do the behind jobs
      List ltUpdate = new ArrayList();
      // The coupon's use count goes up only when the coupon rule was the one applied.
      if (summary.m_nReason == INCENTIVERULE_USECOUPON) {
        ltUpdate.add("update Coupon set UsedBy='" + escapeSql(ctInfo.EMail) + "',UsedCount=UsedCount+1,ModifyDate='" + Utilities.getTodayDateTime() + "' where Name='" + escapeSql(summary.m_sCoupon) + "'");
      }
      for (int i=0; i < ltArray.size(); i++) {
        ShopCartInfo scInfo = (ShopCartInfo)ltArray.get(i);
        oiInfo.ProductID = scInfo.ProductID;

        // Each row raises the product's sold count and lowers its stock by the row quantity; the
        // statements run later as one background job.
        ltUpdate.add("update Product set SoldCount=SoldCount+" + scInfo.Quantity + " where ProductID=" + scInfo.ProductID);
        ltUpdate.add("update Product set Stock=Stock-" + scInfo.Quantity + " where ProductID=" + scInfo.ProductID);
      }
      ltUpdate.add("delete from ShopCartItem where ShopcartID='" + escapeSql(summary.m_sShopCartId) + "'");
      m_Manager.doBackGroundJob(-3, getDomainName(), ltUpdate, 1);

      // Removing "list" makes the next cart request load the now empty cart from the database; the
      // fresh pre-order number is set before clear(), which does not touch it.
      m_hmCache.remove("list");
      summary.m_sPreOrderNo = Utilities.getUniqueId(10);
      summary.clear();
    }
    catch (Exception e) {
      Utilities.dumpObject(summary);
      e.printStackTrace();
    }
    return ret;
  }

  public OrderInfo getOrderInfo() {
    return (OrderInfo)m_hmCache.get(KEY_ORDERINFO);
  }

  /**
   * Rebuilds order items from the cart rows cached at checkout, pricing each with getPrice;
   * returns null when this session has not placed an order.
   */
  public List getOrderItem() {
    List ltItem = (List)m_hmCache.get(KEY_ORDERITEMS);
    if (ltItem == null) {
      return ltItem;
    }

    List ltOrderItem = new ArrayList();
    for (int i=0; i < ltItem.size(); i++) {
      ShopCartInfo scInfo = (ShopCartInfo)ltItem.get(i);
      OrderItemInfo oiInfo = OrderItemInfo.getInstance(true);
      oiInfo.ItemID = scInfo.ItemID;
      oiInfo.Name = scInfo.Name;
      oiInfo.Code = scInfo.Code;
      oiInfo.Quantity = scInfo.Quantity;
      oiInfo.Price = getPrice(scInfo);
      ltOrderItem.add(oiInfo);
    }
    return ltOrderItem;
  }

  /**
   * Reads the shared static map, so any session holding the pre-order number can get the order.
   */
  public OrderInfo getOrderInfo(String sPreOrderNo) {
    return (OrderInfo)m_OrderInfo.get(sPreOrderNo + "-" + KEY_ORDERINFO);
  }

  /**
   * Same conversion as getOrderItem(), but from the shared map keyed by pre-order number.
   */
  public List getOrderItem(String sPreOrderNo) {
    List ltItem = (List)m_OrderInfo.get(sPreOrderNo + "-" + KEY_ORDERITEMS);
    if (ltItem == null) {
      return ltItem;
    }

    List ltOrderItem = new ArrayList();
    for (int i=0; i < ltItem.size(); i++) {
      ShopCartInfo scInfo = (ShopCartInfo)ltItem.get(i);
      OrderItemInfo oiInfo = OrderItemInfo.getInstance(true);
      oiInfo.ItemID = scInfo.ItemID;
      oiInfo.Name = scInfo.Name;
      oiInfo.Code = scInfo.Code;
      oiInfo.Quantity = scInfo.Quantity;
      oiInfo.Price = getPrice(scInfo);
      ltOrderItem.add(oiInfo);
    }
    return ltOrderItem;
  }

  /**
   * Shows the logon link only when getLastInfo returns nothing.
   */
  public String getLogonLink(ConfigInfo cfInfo) {
    if (getLastInfo() == null) {
      return this.getLabelText(cfInfo, "logon-link") + " >";
    }
    return "";
  }

  public boolean isPayOptionOn(String sPayname) {
    PaymentInfo info = getPaymentInfo(sPayname);
    if (info != null && info.Active != 0) {
      return true;
    }
    return false;
  }

  /**
   * For the offline option (any name that "offline" ends with), a customer whose credit type is
   * PayPal or Check is refused even when the option is active.
   */
  public boolean isPayOptionOn(String sPayname, CustomerInfo ctInfo) {
    PaymentInfo info = getPaymentInfo(sPayname);
    if (info != null && info.Active != 0) {
      //PayPal, Check
      if ("offline".endsWith(sPayname)) {
        if ("PayPal".equalsIgnoreCase(ctInfo.CreditType) || "Check".equalsIgnoreCase(ctInfo.CreditType)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * The value 1 makes updateSummary charge by ship method; any other value charges by ship zone.
   */
  public short getShipOption() {
    ShipOptionInfo info = ShipOption.getOptionInfo(getDomainName());
    return info.OptionFlag;
  }

  /**
   * Splits the order's comma-separated download ids, skipping empty pieces such as the one after a
   * trailing comma, and puts a download link into each product's instruction text at
   * "[$download$]".
   */
  public String getOnlineProducts(OrderInfo orInfo, boolean bEMail) {
    if (orInfo.DownloadIDs == null || orInfo.DownloadIDs.length() == 0) {
      return "";
    }

    Download dl = new Download(null);
    DownloadInfo info = null;
    StringBuffer sbInstructions = new StringBuffer();
    String[] arID = orInfo.DownloadIDs.split(",");
    for (int i=0; i < arID.length; i++) {
      if (arID[i] != null && arID[i].length() > 0) {
        info = dl.getInfo(this.getDomainName(), Integer.parseInt(arID[i]), null);
        if (info != null) {
          sbInstructions.append("<br>");

          String sLink;
          // With an https URL configured the link is absolute; otherwise it is relative,
          // substring(4) drops the leading "/ctr", and the domain name is passed as a parameter.
          if (this.getHttpsUrl() != null) {
            sLink = getHttpUrl() + "/ctr/web/downloadfile.jsp" + "?action=Download File&downloadno=" + info.Name;
          }
          else {
            sLink = "/ctr/web/downloadfile.jsp".substring(4) + "?domainname=" + getDomainName() + "&action=Download File&downloadno=" + info.Name;
          }
          String sDownload = Utilities.getRegularLink("Download", sLink, "Download " + info.m_ProductName, null);
          sbInstructions.append(Utilities.replaceContent(info.m_Instruction, "[$download$]", sDownload));
        }
        else {
          writeToLog(dl.getLastErrorNo(), dl.getLastError(), 1);
        }
      }
    }
    return sbInstructions.toString();
  }

  /**
   * Must run before outputInvoice or writeDocument, which read these two keys.
   */
  public void saveOrderInfo(OrderInfo orInfo, List ltOrderItem) {
    m_hmCache.put(KEY_DOC_ORDERINFO, orInfo);
    m_hmCache.put(KEY_DOC_ORDERITEMS, ltOrderItem);
  }

  public void outputInvoice(HttpServletRequest request, HttpServletResponse response) {
    String sFileType = request.getParameter("filetype");
    OrderInfo orInfo = (OrderInfo)m_hmCache.get(KEY_DOC_ORDERINFO);
    // DocumentBase produces the file type given in "filetype", named by the order number, and
    // calls back writeDocument on this object.
    DocumentBase.outputContent(sFileType, orInfo.OrderNo, this, response);
  }

  @Override
  public boolean writeDocument(Document document) {
    OrderInfo orInfo = (OrderInfo)m_hmCache.get(KEY_DOC_ORDERINFO);
    List ltOrderItem = (List)m_hmCache.get(KEY_DOC_ORDERITEMS);

    DomainInfo dmInfo = getDomainInfo();
    // The domain's TestFlag is passed through to the invoice writer.
    return DocumentBase.writeInvoice(document, orInfo, ltOrderItem, dmInfo.TestFlag, this);
  }

  /**
   * Without a shipmethod parameter the summary's method id is used, after the usual reset to
   * method 1; a present but unparsable value gives 0, which updateSummary treats as no change.
   */
  private int getShipMethodID(HttpServletRequest request) {
    if (request.getParameter("shipmethod") == null) {
      Summary summary = (Summary)m_hmCache.get(KEY_SHOPSUMMARY);
      if (summary.m_fShipfee <=0 || summary.m_nShipID <= 0) {
        summary.m_nShipID = 1;
        summary.m_fShipfee = 9.5f;
      }
      return summary.m_nShipID;
    }
    return Utilities.getInt(request.getParameter("shipmethod"), 0);
  }
}
