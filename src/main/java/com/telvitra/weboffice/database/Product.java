package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class Product is a data access class for the product.
 */
public class Product extends DataCenter {

    /**
     * The database table name  'Product'.
     */
    public static final String  TABLE_NAME      = "Product";

    /**
     * The flag which indicates if the product is active.
     */
    public static final String  ACTIVE_FLAG     = "-Active";

    //The all domain objects that have loaded.
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    /**
     * Instantiate a Product instance.
     *
     * @param hmCache is the database connection cache.
     */
    public Product(Map hmCache) {
        super(hmCache);
    }
    /**
     * Adds/updates a product item. This method could be invoked to
     * add an product item and/or update an product item.
     *
     * @param sDomainName is domain name.
     * @param pdInfo is the product info to add/update.
     * @param bAdd indicates if the method is to add an product item or not.
     *
     * @return the product info which has been added/updated, null is returned on error.
     */
    public ProductInfo setItem(String sDomainName, ProductInfo pdInfo, boolean bAdd) {
        // On add, a product with a Code is matched by that Code, and single quotes in the Code are
        // replaced with "``" before it goes into the quoted literal. A product with no Code passes
        // a null condition. On update the row is matched by ProductID.
        String  sCondition = null;
        if (bAdd) {
            if(Utilities.getValueLength(pdInfo.Code)>0)
                sCondition = "Code='" + pdInfo.Code.replaceAll("'","``") + "'";
        } else
            sCondition = "ProductID=" + pdInfo.ProductID;
        
        //adds/updates the record to the database table.
        int    nId = setItem2(sDomainName, pdInfo, Product.TABLE_NAME, sCondition, bAdd);
        // A non-positive result from setItem2 means nothing was written. The cache is left as it
        // is and null is returned.
        if (nId<=0)
            return null;
        //clears the domain object store in cache since the database
        //record has changed, a newly retrieve will be performed when invoking
        //getAll.
        m_hmAllDomain.remove(sDomainName);
        // getAll caches the full list and the active-only list under separate keys, the domain
        // name and the domain name plus "-Active". Both must be dropped, or one list would still
        // show the old record.
        m_hmAllDomain.remove(sDomainName + Product.ACTIVE_FLAG);
        // On add, the id from setItem2 becomes the product's id so the read-back below finds the
        // new row. On update the caller's ProductID is kept.
        if (bAdd)
            pdInfo.ProductID = nId;
        // Returns the row as read back from the database, not pdInfo. The name argument is null,
        // which works only while ProductID is not -1, because the name is read only when the id is
        // -1.
        return getItem(sDomainName, pdInfo.ProductID, null);
    }
    /**
     * Get the product item info corresponding to the ProductID or name parameter.
     *
     * @param sDomainName is domain name.
     * @param nProductId is the product id, -1 is ignored. 
     * @param sName is the product name, used when nProductId is -1.
     *
     * @return a product info if the product exists in the database table, otherwise null is returned.
     */
    public ProductInfo getItem(String sDomainName, int nProductId, String sName) {
        String  sSelectSql = null;
        ProductInfo info = null;
        // -1 is the only value that switches to lookup by name; 0 and other negatives still query
        // by id. When -1 is given, sName must not be null because replaceAll is called on it.
        if (nProductId != -1)
            sSelectSql = "select * from Product where ProductID=" + nProductId;
        else
            sSelectSql = "select * from Product where Name='" + sName.replaceAll("'","``") + "'";

        info = (ProductInfo)getItem(sDomainName, sSelectSql, new ProductInfo());

        return info;
    }
    /**
     * Deletes a product item from the database table.
     *
     * @param sDomainName is domain name.
     * @param nProductId is the id of the product item to delete.
     *
     * @return the number of the product items have been removed.
     */
    public int deleteItem(String sDomainName, int nProductId) {
        //constructs the SQL statement to delete the product item
        //whose ProductID is the same as nProductID.
        String  sDeleteSql = "delete from Product where ProductID=" + nProductId;
        int     nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet>0)
        {
            m_hmAllDomain.remove(sDomainName + Product.ACTIVE_FLAG);
            m_hmAllDomain.remove(sDomainName);
            // Member prices for the product are removed only after a product row was actually
            // deleted. deleteItemByProductId clears the member price cache, which is separate from
            // this one.
            ProductMemberPrice db = new ProductMemberPrice();
            db.deleteItemByProductId(sDomainName, nProductId);
        }
        //response the number of the product items being
        //removed.
        return nRet;
    }
    /**
     * Deletes the product item(s) from the database table.
     *
     * @param sDomainName is domain name.
     * @param nId is the id parameter of the product item(s) to delete.
     * @param nMemberId is an extra parameter indicates that if the delete record is to delete the specified product id or member id.
     *
     * @return the number of the product items have been removed.
     */
    public int deleteItem(String sDomainName, int nId, int nMemberId) {
        // A positive nId wins. nMemberId is used only when nId is 0 or negative, and then every
        // product with that MemberID is deleted.
        String  sDeleteSql = null;
        
        //constructs the SQL statement to delete the product item(s).
        if (nId>0)
            sDeleteSql = "delete from Product where ProductID=" + nId;
        else
            sDeleteSql = "delete from Product where MemberID=" + nMemberId;

        //deletes the specified product item(s) from the database table.
        int    nRet = deleteItem(sDomainName, sDeleteSql);
        if (nRet>0) {
            m_hmAllDomain.remove(sDomainName);
            m_hmAllDomain.remove(sDomainName + Product.ACTIVE_FLAG);
        }
        //return the number of items deleted.
        return nRet;
    }
    /**
     * Gets the max sequence value of the product records.
     *
     * @param sDomainName is domain name.
     * 
     * @return the max sequence value of the product items.
     */
    public int getMaxSequence(String sDomainName) {
        String sSql = "select max(Sequence) from Product";
        
        // 0 is the default passed to Utilities.getInt for when no number comes back, such as max
        // over an empty table.
        return Utilities.getInt(getOneFieldValue(sDomainName, sSql), 0);
    }
    /**
     * Changes the sequence of the product record.
     *
     * @param sDomainName is domain name.
     * @param nProductID is the id field of the product item in the database table. 
     * @param nSequence is the sequence value to be changed.
     *
     * @return true if the specified product item is changed, otherwise false is returned.
     */
    public boolean changeSequence(String sDomainName, int nProductID, int nSequence) {
        // Only this row's Sequence is set; other products are not renumbered, so two products can
        // share a Sequence. The cache is dropped because getAll orders by Sequence.
        String  sUpdateSql = "update Product set Sequence=" + nSequence + " where ProductID=" + nProductID;
        //execute the updating statement to change the Sequence.
        if (updateItem(sDomainName, sUpdateSql)>0) {
            m_hmAllDomain.remove(sDomainName);
            m_hmAllDomain.remove(sDomainName + Product.ACTIVE_FLAG);
            return true;
        }
        return false;
    }
    /**
     * Increases the visit count/time for a product item.
     *
     * @param  sDomainName is domain name.
     * @param  nProductID is the id of the product item to increase the VisitTime field.
     *
     * @return true if the VisitTime field is +1, false is returned on error.
     */
    public boolean addVisitTime(String sDomainName, int nProductID) {
        //construct the SQL statement, the VisitTime in product is +1 for the specified record.
        String  sUpdateSql = "update Product set VisitTime=VisitTime+1 where ProductID=" + nProductID;
        // VisitTime changes do not touch the product cache, so cached lists keep the earlier
        // VisitTime until another change clears them.
        int     nRet = updateItem(sDomainName, sUpdateSql);

        if (nRet>0)
            return true;
        else
            return false;
    }
    /**
     * Increases the quantity that has been sold for a product item.
     *
     * @param  sDomainName is domain name.
     * @param  nProductID is the id of the product item to adjust the SoldCount field.
     * @param  nCount is the increased quantity of the product item which has been sold.
     *
     * @return true if the field is adjusted accordingly, false is returned on error.
     */
    public boolean addSoldCount(String sDomainName, int nProductID, int nCount) {
        String  sUpdateSql;
        // A negative count is written as a subtraction of its absolute value, e.g. -3 gives
        // "SoldCount=SoldCount-3", so the SQL never holds "+-".
        if (nCount>=0)
            sUpdateSql = "update Product set SoldCount=SoldCount+" + nCount + " where ProductID=" + nProductID;
        else
            sUpdateSql = "update Product set SoldCount=SoldCount-" + (-nCount) + " where ProductID=" + nProductID;
            
        int     nRet = updateItem(sDomainName, sUpdateSql);

        if (nRet>0)
            return true;
        else
            return false;
    }
    /**
     * Increases or decreases the stock quantity for a product item.
     *
     * @param  sDomainName is domain name.
     * @param  nProductID is the id of the product item to increase or decrease the stock field.
     * @param  nCount is the quantity to be increased or decreases.
     *
     * @return true if the field is adjusted accordingly, false is returned on error.
     */
    public boolean addStockCount(String sDomainName, int nProductID, int nCount) {
        String  sUpdateSql;
        // Same sign handling as addSoldCount, e.g. 5 gives "Stock=Stock+5" and -2 gives
        // "Stock=Stock-2".
        if (nCount>=0)
            sUpdateSql = "update Product set Stock=Stock+" + nCount + " where ProductID=" + nProductID;
        else
            sUpdateSql = "update Product set Stock=Stock-" + (-nCount) + " where ProductID=" + nProductID;
            
        int     nRet = updateItem(sDomainName, sUpdateSql);

        if (nRet>0)
            return true;
        else
            return false;
    }
    /**
     * Updates a product record with the given set clause.
     *
     * @param  sDomainName is domain name.
     * @param  nProductId is the product id.
     * @param  sSet is the update string.
     *
     * @return true if the item is updated, false is returned on error.
     */
    public boolean updateRecord(String sDomainName, int nProductId, String sSet) {
        String  sUpdateSql;
        // sSet must be a whole clause starting with "set", e.g. "set Active=0" with id 5 gives
        // "update Product set Active=0 where ProductID=5".
        sUpdateSql = "update "+Product.TABLE_NAME+" " + sSet + " where ProductID=" + nProductId;
            
        int     nRet = updateItem(sDomainName, sUpdateSql);

        if (nRet>0) {
            m_hmAllDomain.remove(sDomainName);
            m_hmAllDomain.remove(sDomainName + Product.ACTIVE_FLAG);
            return true;
        }
        else
            return false;
    }
    /**
     * Retrieves all the defined product items.
     *
     * @param sDomainName is domain name.
     *
     * @return an array of all the product items.
     */
    public static List getAllList(String sDomainName) {
        return getAll(sDomainName, "");
    }
    /**
     * Retrieves all defined the active product items.
     *
     * @param sDomainName is domain name.
     *
     * @return an array of all the active product items ordered by the Sequence field.
     */
    public static List getAllActiveList(String sDomainName) {
        return getAll(sDomainName, Product.ACTIVE_FLAG);
    }
    /**
     * Retrieves all defined product items which is ordered by the Sequence
     * field.
     *
     * @param sDomainName is domain name.
     * @param sActive indicates that only the active product items are retrieved.
     *
     * @return an array of all the product items that are defined.
     */
    public static List getAll(String sDomainName, String sActive) {
        // The full list is cached under the domain name alone, the active list under the domain
        // name plus "-Active". Any non-empty sActive selects only rows with Active=1.
        List ltArray = (List)m_hmAllDomain.get(sDomainName + sActive);
        // An empty cached list counts as a miss, so a domain with no products queries the database
        // on every call.
        if ((ltArray == null) || (ltArray.size() == 0)) {
            //constructs the dataCenter to retrieve the data from database.
            Product       pt = new Product(null);
            //build the SQL statement to retrieve all the product items.
            String  sSql = "select * from Product";
            //if only the active product item is requested, build the SQL statement accordingly.
            if (sActive.length()>0)
                sSql += " where Active=1";
            //sort the result by the Sequence column.
            sSql += " order by Sequence";
            //retrieve the product info from the database and put it in an array.
            ltArray = pt.getList(sDomainName, sSql, true, ProductInfo.class);
            //keep the result in the cache to avoid that the application has to access
            //the database frequently.
            m_hmAllDomain.put(sDomainName + sActive , ltArray);
        }
        //gets the product items from the cache, but the database may contain more
        //information than that in the cache.  To make the information to be consistent,
        //one has to remove the cached information when there is any change to the product information.
        return ltArray;
    }
    /**
     * Gets the product item corresponding to the code parameter.
     *
     * @param sDomainName is domain name.
     * @param sProductName is the code of the product.
     *
     * @return the found product info, otherwise null is returned.
     */
    public static ProductInfo getProduct(String sDomainName, String sProductName) {
        // Matches against Code, not Name, ignoring case, over all products including inactive
        // ones. The first match in Sequence order is returned, and sProductName must not be null.
        List   ltProduct = getAllList(sDomainName);
        //searches the list for the product with the specified code.
        for (int i=0; ltProduct!=null && i<ltProduct.size(); i++)
        {
            ProductInfo pdInfo = (ProductInfo)ltProduct.get(i);
            // equalsIgnoreCase returns false for a null Code, so products without a Code never
            // match.
            if (sProductName.equalsIgnoreCase(pdInfo.Code))
                return pdInfo;
        }
        return null;
    }
}
