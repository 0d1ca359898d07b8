/*
 * Reads and writes shipping-method rows through the inherited DataCenter helpers and keeps a
 * static per-domain cache of every row, sorted by Charge. getAll fills a domain's list the first
 * time that domain is asked for. setItem and deleteItem keep that list in step: they update or
 * remove the matching entry, or after an add they drop the domain's list so the next getAll
 * reloads it.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ShipMethodInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipMethod extends DataCenter
{
    public static final String TABLE_NAME = "ShipMethod";
    private static Map m_hmAllDomain = new HashMap();
    
    public ShipMethod(Map hmCache)
    {
        super(hmCache);
    }
    
    /**
     * After an add, the new row is read back by Name because the caller has no ShipID for it yet;
     * after an update it is read back by ShipID. Returns null when the write fails, and in that
     * case the cache is left unchanged.
     */
    public ShipMethodInfo setItem(String sDomainName, ShipMethodInfo smInfo, boolean bAdd)
    {
        String sCondition;
        if(bAdd)
            sCondition = "Name='" + smInfo.Name.replaceAll("'", "``") + "'";
        else
            sCondition = "ShipID=" + smInfo.ShipID;

        if (!setItem(sDomainName, smInfo, TABLE_NAME, sCondition, bAdd))
            return null;

        ShipMethodInfo newInfo;
        if(bAdd)
            newInfo = getItem(sDomainName, -1, smInfo.Name);
        else
            newInfo = getItem(sDomainName, smInfo.ShipID, null);
        
        if(newInfo != null)
        {
            // Dropping the whole list, rather than inserting into it, lets getAll reload the new
            // row in its correct Charge order.
            if(bAdd)
                m_hmAllDomain.remove(sDomainName);
            else
            {
                updateCache((List) m_hmAllDomain.get(sDomainName), "ShipID", newInfo);
            }
        }
        return newInfo;
    }
    
    public ShipMethodInfo getItem(String sDomainName, int nShipID, String sName)
    {
        String sSql;
        // A ShipID of -1 selects lookup by name, so sName must be non-null in that case.
        if(nShipID != -1)
            sSql = "select * from ShipMethod where ShipID=" + nShipID;
        else
            sSql = "select * from ShipMethod where Name='" + sName.replaceAll("'", "``") + "'";
        
        return (ShipMethodInfo)getItem(sDomainName, sSql, new ShipMethodInfo()); 
    }
    
    public int deleteItem(String sDomainName, int nShipID)
    {
        String sDeleteSql = "delete from ShipMethod where ShipID=" + nShipID;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if(nRet >= 1)
            removeCache((List) m_hmAllDomain.get(sDomainName), "ShipID", nShipID);
        
        return nRet;
    }
    
    public static List getAll(String sDomainName)
    {
        List ltArray = (List) m_hmAllDomain.get(sDomainName);
        if(ltArray == null)
        {
            ShipMethod md = new ShipMethod(null);
            String sSql = "select * from ShipMethod order by Charge";
            ltArray = md.getList(sDomainName, sSql, true, ShipMethodInfo.class);            
            m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray; 
    }
    
    public static void main(String[] args)
    {

    }

}
