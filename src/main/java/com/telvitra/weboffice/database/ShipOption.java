/*
 * Reads and writes ShipOption rows and caches one option record per domain in a static map.
 * setItem re-reads the saved row and then drops the domain's cached record. On add it re-reads by
 * Name, on update by ShipID. getOptionInfo fills the cache from the row with ShipID 1.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ShipOptionInfo;

import java.util.HashMap;
import java.util.Map;

public class ShipOption extends DataCenter
{
    public static final String TABLE_NAME = "ShipOption";
    private static Map m_hmAllDomain = new HashMap();
    
    public ShipOption()
    {
    }

    public ShipOptionInfo setItem(String sDomainName, ShipOptionInfo info, boolean bAdd)
    {
        // Name goes through encodeData both here and in getItem, so the add condition and the
        // follow-up lookup use the same encoded form.
        String sCondition = null;
        if(!bAdd)
            sCondition = "ShipID=" + info.ShipID;
        else
            sCondition = "Name='" + encodeData("Name", info.Name) + "'";
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            return null;
        ShipOptionInfo newInfo;
        if(bAdd)
            newInfo = getItem(sDomainName, -1, info.Name);
        else
            newInfo = getItem(sDomainName, info.ShipID, null);
        
        m_hmAllDomain.remove(sDomainName);
        
        return newInfo;
    }
    
    /**
     * An id of -1 switches the query to a lookup by name.
     */
    public ShipOptionInfo getItem(String sDomainName, int nID, String sName)
    {
        String sSql;
        if(nID != -1)
            sSql = "Select * from ShipOption where ShipID=" + nID;
        else
            sSql = "Select * from ShipOption where Name='" + encodeData("Name", sName) + "'";
        
        return (ShipOptionInfo)getItem(sDomainName, sSql, new ShipOptionInfo());
    }
    
    public static ShipOptionInfo getOptionInfo(String sDomainName)
    {
        ShipOptionInfo info = (ShipOptionInfo) m_hmAllDomain.get(sDomainName);
        if (info == null)
        {
            ShipOption so = new ShipOption();
            info = so.getItem(sDomainName, 1, null);
            // A null result is stored too, but get then returns null, so the next call queries
            // again.
            m_hmAllDomain.put(sDomainName, info);
        }
        return info;
    }
    
}
