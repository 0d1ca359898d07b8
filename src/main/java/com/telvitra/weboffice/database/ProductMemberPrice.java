package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.model.ProductMemberPriceInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class ProductMemberPrice is a data access class for the ProductMemberPrice table.
 */
public class ProductMemberPrice extends DataCenter {

    /**
     * The database table name  'ProductMemberPrice'.
     */
    public static final String  TABLE_NAME      = "ProductMemberPrice";

    //The all domain objects that have loaded.
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    /**
     * Instantiate a ProductMemberPrice instance.
     */
    public ProductMemberPrice() {}
    /**
     * Add/update the member based price for the product.
     *
     * @param  sDomainName is domain name.
     * @param  info is a ProductMemberPriceInfo object for the updating/adding records.
     * @param  bAdd indicates that the member based price for the product is to be added or updated.
     *
     * @return if the record is added/updated, true is returned, otherwise false is returned.
     */
    public boolean setItem(String sDomainName, ProductMemberPriceInfo info, boolean bAdd) {
        String  sCondition = null;
        if(bAdd) {
            // On add, the row is matched by the customer and product pair; on update it is matched
            // by PriceID.
            sCondition = "CustomerID="+info.CustomerID+" and ProductID="+info.ProductID;
        } else
            sCondition = "PriceID="+info.PriceID;

        boolean   bRet = setItem(sDomainName, info, ProductMemberPrice.TABLE_NAME, sCondition, true);
        //manages the cache.
        if(bRet)
            m_hmAllDomain.remove(sDomainName+"-"+info.CustomerID);
        return bRet;
    }
    /**
     * Gets the record of the member based price.
     *
     * @param  sDomainName is domain name.
     * @param  nID is the database id of the ProductMember price.
     *
     * @return the member based price information is returned, otherwise null is returned.
     */
    public ProductMemberPriceInfo getItem(String sDomainName, int nID) {
        String  sSql = "select * from ProductMemberPrice where PriceID="+nID;
        ProductMemberPriceInfo  info = (ProductMemberPriceInfo)getItem(sDomainName, sSql, new ProductMemberPriceInfo());

        return info;
    }
    /**
     * Deletes member based price records for the specified customer from the database table.
     *
     * @param  sDomainName is domain name.
     * @param  nId is the database id of the ProductMemberInfo.
     * @param  nCustomerId indicates the customer whose records are deleted when nId is not positive.
     *
     * @return the number of the items have been removed.
     */
    public int deleteItem(String sDomainName, int nId, int nCustomerId) {
        String  sDeleteSql = null;
        if(nId>0) {
            sDeleteSql = "delete from ProductMemberPrice where PriceID="+nId;
            // The CustomerID is read before the row is deleted, because afterwards there is
            // nothing left to find it by. If it cannot be read, -1 results and no cache entry is
            // cleared.
            String  sIDS = getIDs(sDomainName, "select CustomerID from ProductMemberPrice where PriceID="+nId);
            nCustomerId = Utilities.getInt(sIDS, -1);
        } else
            sDeleteSql = "delete from ProductMemberPrice where CustomerID="+nCustomerId;

        //delete the member based price.
        int     nRet = deleteItem(sDomainName, sDeleteSql);

        //manages the cache.
        if(nRet>0 && nCustomerId>0)
            m_hmAllDomain.remove(sDomainName+"-"+nCustomerId);
        return nRet;
    }
    /**
     * Deletes a specified member based price for a customer.
     *
     * @param  sDomainName is domain name.
     * @param  nProductId is the product id of the ProductMemberInfo.
     * @param  nCustomerId is the customer to be removed.
     *
     * @return the number of member based price records for the product is removed.
     */
    public int deleteItemByProductCustomer(String sDomainName, int nProductId, int nCustomerId) {
            String  sDeleteSql = "delete from ProductMemberPrice where ProductID="+nProductId+" and CustomerID="+nCustomerId;

        //delete the member based price.
        int     nRet = deleteItem(sDomainName, sDeleteSql);

        //manages the cache.
        if(nRet>0)
            m_hmAllDomain.remove(sDomainName+"-"+nCustomerId);
        return nRet;
    }
    /**
     * Deletes all member based prices for a product.
     *
     * @param  sDomainName is domain name.
     * @param  nProductId is the product id of the ProductMemberInfo.
     *
     * @return the number of member based price records for the product is removed.
     */
    public int deleteItemByProductId(String sDomainName, int nProductId) {
            String  sDeleteSql = "delete from ProductMemberPrice where ProductID="+nProductId;

        //delete the member based price 
        int     nRet = deleteItem(sDomainName, sDeleteSql);

        //manages the cache.
        if(nRet>0)
        {
            // Cached lists are keyed by customer, not by product, so every entry whose key starts
            // with the domain name is dropped. The keys are copied to an array first so that
            // removing entries does not disturb the loop.
            Object[] arKey = m_hmAllDomain.keySet().toArray();
            for(int i=0; arKey!=null&&i<arKey.length; i++) {
                String sKeyName = (String)arKey[i];
                if(sKeyName.startsWith(sDomainName))
                    m_hmAllDomain.remove(sKeyName);
            }
        }
        return nRet;
    }
    /**
     * Copy one's member price list to another, notice that the previous information will be removed.
     *
     * @param  sDomainName is domain name.
     * @param  nSourceId,customer id to copy from
     * @param  nTargetId, customer id to copy to
     *
     * @return return 0 on success.
     */
    public int copyMemberList(String sDomainName, int nSourceId, int nTargetId) {
        // The target's existing prices are removed first, so the target ends up with exactly the
        // source's rows. Passing -1 as the id selects deletion by customer.
        deleteItem(sDomainName, -1, nTargetId);

        //select all member price list from source customer
        String sSql = "select * from ProductMemberPrice where CustomerID="+nSourceId;
        List ltSource = getList(sDomainName,sSql, false, ProductMemberPriceInfo.class);
        for(int i=0;i<ltSource.size();i++)
        {
            ProductMemberPriceInfo sourceInfo = (ProductMemberPriceInfo)ltSource.get(i);
            ProductMemberPriceInfo targetInfo = ProductMemberPriceInfo.getInstance(true);
            targetInfo.CustomerID = nTargetId;
            targetInfo.ProductID = sourceInfo.ProductID;
            targetInfo.Price = sourceInfo.Price;
            // Each setItem call clears the target customer's cache entry again.
            setItem(sDomainName, targetInfo, true);
        }
        // Always returns 0, whatever was copied and whether any setItem failed.
        return 0;
    }
    /**
     * Retreive the product list for a cuntomer, in which some products might have existing
     * specail product, if not, the regulated list will be returned.
     *
     * @param  sDomainName is domain name.
     * @param  nCustomerId is an specified customer order.
     *
     * @return a list of product info.
     */
    public static List getProductListByCustomer(String sDomainName, int nCustomerId) {
        // The key is the domain name, "-" and the customer id. Only null counts as a miss.
        List ltArray = (List)m_hmAllDomain.get(sDomainName+"-"+nCustomerId);
        if(ltArray!=null)
            return ltArray;

        List ltRegularProduct = Product.getAllActiveList(sDomainName);
        ProductMemberPrice db = new ProductMemberPrice();
        String sSql = "select * from ProductMemberPrice where CustomerID="+nCustomerId;
        List ltMemberPrice = db.getList(sDomainName, sSql, false, ProductMemberPriceInfo.class);
        // With no member prices, the shared active product list itself is cached and returned.
        // Callers then receive the same ProductInfo objects as Product.getAllActiveList, and
        // MemberPrice is not defaulted.
        if(ltMemberPrice==null || ltMemberPrice.size()==0) {
            ltArray = ltRegularProduct;
            m_hmAllDomain.put(sDomainName+"-"+nCustomerId, ltArray);
        } else {
            ltArray = new ArrayList();
            for(int i=0;i<ltRegularProduct.size();i++)
            {
                ProductInfo pdInfo = (ProductInfo)ltRegularProduct.get(i);
                // Each product is copied so that setting MemberPrice below does not change the
                // objects held in the Product cache.
                ProductInfo newInfo = ProductInfo.getInstance(true);
                Utilities.copyObject(pdInfo, newInfo);
                // A product without a positive MemberPrice falls back to its Price, e.g.
                // MemberPrice 0 and Price 25 gives 25. A customer price row then overrides either
                // value.
                if(newInfo.MemberPrice<=0)
                    newInfo.MemberPrice = pdInfo.Price;
                for(int k=0;k<ltMemberPrice.size();k++)
                {
                    ProductMemberPriceInfo info = (ProductMemberPriceInfo)ltMemberPrice.get(k);
                    // Only the first price row for a product is applied.
                    if(pdInfo.ProductID == info.ProductID)
                    {
                        newInfo.MemberPrice = info.Price;
                        break;
                    }
                }
                ltArray.add(newInfo);
            }
        }
        return ltArray;
    }
    /**
     * Gets the product item corresponding to the product id parameter.
     *
     * @param  sDomainName is domain name.
     * @param  nCustomerId is the customer id parameter passed in for retrieving the product.
     * @param  nProductId is the id of the product.
     *
     * @return a product item if it is found, otherwise return null.
     */
    public static ProductInfo getMemberProduct(String sDomainName, int nCustomerId, int nProductId) {
        // Only active products are in this list, so an inactive product id returns null.
        List   ltProduct = getProductListByCustomer(sDomainName, nCustomerId);
        for (int i=0; ltProduct!=null && i<ltProduct.size(); i++)
        {
            //check if the product id is matched or not.
            ProductInfo pdInfo = (ProductInfo)ltProduct.get(i);
            if (pdInfo.ProductID == nProductId)
                return pdInfo;
        }
        //wasn't found.
        return null;
    }
}
