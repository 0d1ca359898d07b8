package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Customer;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.database.ProductMemberPrice;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.model.ProductMemberPriceInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class associate with product special member price view by its owner.
 */
public class ProductMemberPriceBean extends BasicBean {
    public static final String KEY_CACHEMAP = ProductMemberPriceBean.class.getName() + "-cachemap";

    public ProductMemberPriceBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        this.KEY_ID = "priceid";
        m_nMaxRowsPerPage = nRowPerPage;
        // Lists sort by CreateDate unless another field is chosen.
        DEFAULTSORTFIELD = "CreateDate";
    }

    /**
     * Returns a list of special pricefor its owner's modification.
     *
     * @param request - http request object
     * @return a product list object.
     */
    public List getAll(HttpServletRequest request, String sJspPage) {
        // The count runs over the whole ProductMemberPrice table before paging; its return value
        // is not used here.
        getTotalRecords(getDomainName(), "ProductMemberPrice", null);

        //Get list by given startpos and max rows per page parameters
        return getPageList(request, sJspPage);
    }

    /**
     * Returns a page list by the global sort field to be used in .jsp output.
     *
     * @param request - http request object.
     */
    public List getPageList(HttpServletRequest request, String sJspPage) {
        return getPageList(request, sJspPage, ProductMemberPriceInfo.class);
    }

    /**
     * Returns an ProductMemberPriceInfo.
     *
     * @param request - The http request object
     * @return - The ProductMemberPriceInfo object.
     */
    public ProductMemberPriceInfo get(HttpServletRequest request) {
        ProductMemberPriceInfo info = (ProductMemberPriceInfo) getInfoInList(request);
        return info;
    }

    /**
     * Move to previous or next member price by given action
     *
     * @param sAction - previous, next, fw, ff, again
     * @return - The ProductMemberPriceInfo object, which should be more information than the first get method.
     */
    public ProductMemberPriceInfo getPrevOrNext(String sAction) {
        return (ProductMemberPriceInfo) super.goTo(sAction, ProductMemberPriceInfo.class);
    }

    //Gets customer object from member list
    public CustomerInfo getCustomer(HttpServletRequest request) {
        // IDs of 0 or less, including -1 for a missing parameter, mean no customer.
        int nCustomerId = Utilities.getInt(request.getParameter("customerid"), -1);
        if (nCustomerId <= 0)
            return null;

        // The customer is read from the "ct-cachemap" cache, so it must already be listed there.
        return (CustomerInfo) getInfoFromList("ct-cachemap", "customerid", nCustomerId);
    }

    //Gets product list with special price information if any for the customer
    public List getProductList(HttpServletRequest request) {
        // Without a customer, plain active products are listed; with one, the products carry that
        // customer's special prices.
        int nCustomerId = Utilities.getInt(request.getParameter("customerid"), -1);
        if (nCustomerId <= 0)
            return Product.getAllActiveList(getDomainName());
        else
            return ProductMemberPrice.getProductListByCustomer(getDomainName(), nCustomerId);
    }

    /**
     * Updates or copy the special price information from form input.
     *
     * @param request - http request object
     * @return - the Result object.
     */
    public Result update(HttpServletRequest request) {
        // There are two modes. copymember=1 with a positive samplemember copies that member's
        // prices and returns. Otherwise each product's posted price is compared with its current
        // price and rewritten when different.
        Result ret = new Result();
        int nCustomerId = Utilities.getInt(request.getParameter("customerid"), -1);
        ProductMemberPrice db = new ProductMemberPrice();

        //Copy the sample member's price list to the current member
        if ("1".equalsIgnoreCase(request.getParameter("copymember"))) {
            int nSampleMemberId = Utilities.getInt(request.getParameter("samplemember"), -1);
            if (nSampleMemberId > 0) {
                db.copyMemberList(getDomainName(), nSampleMemberId, nCustomerId);
                ret.m_bSuccess = true;

                if (ret.isSuccess())
                    ret.m_UpdateInfo = ProductMemberPrice.getProductListByCustomer(getDomainName(), nCustomerId);

                return ret;
            }
        }

        List ltProduct = ProductMemberPrice.getProductListByCustomer(getDomainName(), nCustomerId);
        boolean bChanged = false;
        for (int i = 0; ltProduct != null && i < ltProduct.size(); i++) {
            ProductInfo pdInfo = (ProductInfo) ltProduct.get(i);
            // Posted prices are named "pd_" plus the product ID, as in "pd_42". A missing or
            // unparsable price becomes -1.
            float fMemberPrice = Utilities.getFloat(request.getParameter("pd_" + pdInfo.ProductID), -1);
            // The comparison uses getMemberPrice, so posting the normal price for a product
            // without a special price counts as unchanged.
            if (getMemberPrice(pdInfo) != fMemberPrice) {
                bChanged = true;
                // The existing special price is deleted before the new one is inserted, leaving at
                // most one row per product and customer.
                db.deleteItemByProductCustomer(getDomainName(), pdInfo.ProductID, nCustomerId);

                ProductMemberPriceInfo pmpInfo = ProductMemberPriceInfo.getInstance(true);
                pmpInfo.CustomerID = nCustomerId;
                pmpInfo.ProductID = pdInfo.ProductID;
                pmpInfo.Price = fMemberPrice;
                db.setItem(getDomainName(), pmpInfo, true);
            }
        }

        // No posted price differed, so error 1017 is reported with the unchanged list.
        if (!bChanged) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1017, null);
            ret.m_UpdateInfo = ltProduct;
        } else {
            ret.m_bSuccess = true;  //success is always true
            if (ret.isSuccess())
                ret.m_UpdateInfo = ProductMemberPrice.getProductListByCustomer(getDomainName(), nCustomerId);
            else {
                if (3001 == db.getLastErrorNo())
                    ret.m_InfoObject = createError(1002, "Member Price");
                else
                    ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());

                ret.m_UpdateInfo = ltProduct;
                writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
            }
        }
        return ret;
    }

    //Returns member price or a normal price if no member price.
    public float getMemberPrice(ProductInfo pdInfo) {
        // A member price of 0 or less means none is set.
        if (pdInfo.MemberPrice > 0)
            return pdInfo.MemberPrice;
        else
            return pdInfo.Price;
    }

    /**
     * Returns a list of sample member's name as a optional HTML string, looked up by the member's last name.
     *
     * @param sLastName The last name of the new member
     * @return The selection option names of the existing members
     */
    public String getSampleMembers(String sLastName) {
        Customer db = new Customer(null);
        List ltArray = db.getListByLastName(getDomainName(), sLastName);
        StringBuffer sbOptions = new StringBuffer();
        // Each matching customer becomes an option with the customer ID as value and the escaped
        // name as label.
        for (int i = 0; i < ltArray.size(); i++) {
            CustomerInfo info = (CustomerInfo) ltArray.get(i);
            sbOptions.append("<option value=\"" + info.CustomerID + '"');
            sbOptions.append('>' + Utilities.escapeXMLData(info.Yourname) + "</option>\n");
        }
        return sbOptions.toString();
    }
}
