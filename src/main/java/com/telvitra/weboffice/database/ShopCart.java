/*
 * Stores shopping-cart line items in one table, with one row per cart and product pair as addItem
 * keeps it. addItem first looks the pair up, then either raises the existing row's quantity
 * through updateItem or stores the new item. The remaining methods build SQL from their arguments
 * and pass it, with the domain name, to the inherited DataCenter helpers.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ShopCartInfo;

import java.util.List;

/**
 * @see 管理网上购物车的数据库
 * <pre>
 * 表的名字：ShopCartItem
 * 表的作用：管理网上购物的项目
 * </pre>
 */
public class ShopCart extends DataCenter
{
    public static final String TABLE_NAME = "ShopCartItem";
    
    /**
     * @see 将一个商品内容加入购物车，如果商品不在购物车中，就在购物车中加入该商品
     *      否则，就在现有的商品的数量上，加上新的商品的数量
     */
    public ShopCartInfo addItem(String sDomainName, ShopCartInfo scInfo)
    {
        ShopCartInfo oldInfo = getItem(sDomainName, scInfo.ShopcartID, scInfo.ProductID);
        if (oldInfo != null)
        {
            // The new quantity is the stored one plus the added one: 2 in the cart plus 3 added
            // writes 5. The in-memory copy is raised only after the update reports at least one
            // changed row, so the returned object matches the table.
            if (updateItem(sDomainName, oldInfo.ItemID, oldInfo.Quantity+scInfo.Quantity) > 0)
            {
                oldInfo.Quantity += scInfo.Quantity;
                return oldInfo;
            }
        }
        else
        {
            if (setItem(sDomainName, scInfo, TABLE_NAME, null, true))
            {
                return scInfo;
            }
        }
        // Null means either the update changed no rows or the new item could not be stored.
        return null;
    }
    
    /**
     * @see 将ID为nItemId的商品的数量修改为nQuantity
     */
    public int updateItem(String sDomainName, int nItemId, int nQuantity)
    {
        String sUpdateSql = "update "+TABLE_NAME+" set Quantity="+nQuantity+" where ItemID="+nItemId;
        return updateItem(sDomainName, sUpdateSql);
    }
    
    /**
     * @see 从购物车中取出项目(sShopcartID是购物车的ID)
     */
    public ShopCartInfo getItem(String sDomainName, String sShopcartID, int nProductID)
    {
        String sSql = "select * from " + TABLE_NAME + " where ShopcartID='"+sShopcartID+"' and ProductID="+nProductID;
        return (ShopCartInfo)getItem(sDomainName, sSql, new ShopCartInfo());
    }
    
    /**
     * @see 取购物车中的所有项目(按创建日期排列)
     */
    public List getAllList(String sDomainName, String sShopCartID)
    {
        String sSql = "select * from "+TABLE_NAME+" where ShopcartID='"+sShopCartID+"' order by CreateDate";
        return getList(sDomainName, sSql, false, ShopCartInfo.class);
    }
    
    /**
     * @see 从购物车中删除项目
     */
    public int deleteItem(String sDomainName, String sShopCartID, int nItemID)
    {
        String sDeleteSql = null;
        // Zero is a valid item ID. Only a negative nItemID clears every item of cart sShopCartID;
        // otherwise sShopCartID is ignored.
        if (nItemID >= 0)
        {
            sDeleteSql = "delete from " + TABLE_NAME + " where ItemID=" + nItemID;   
        }
        else
        {
            sDeleteSql = "delete from " + TABLE_NAME + " where ShopcartID='" + sShopCartID +"'";
        }
        return deleteItem(sDomainName, sDeleteSql);
    }
    
    public static void main(String[] args)
    {
    }
}
