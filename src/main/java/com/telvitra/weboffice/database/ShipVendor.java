/*
 * Loads every shipping-vendor row, ordered by Name, into a synchronized static map under a single
 * fixed domain key the first time the list is needed. Tracking-URL lookups are then answered from
 * that cached list.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ShipVendorInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipVendor extends DataCenter
{
    public static final String TABLE_NAME = "ShipVendor";
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    public ShipVendor()
    {
    }
    
    public List getVendorList()
    {
        List ltArray = (List) m_hmAllDomain.get("manage.telvitra.com");
        
        if (ltArray == null)
        {
            String sSql = "select * from ShipVendor order by Name";
            ltArray = getList("manage.telvitra.com", sSql, true, ShipVendorInfo.class);
            m_hmAllDomain.put("manage.telvitra.com", ltArray);
        }
        return ltArray;
    }
    
    /**
     * Compares sName case-insensitively against each vendor in list order and returns the TrackUrl
     * of the first match, or null when no vendor matches. sName must be non-null.
     */
    public String getVendorUrl(String sName)
    {
        List ltArray = getVendorList();
        for (int i = 0; i < ltArray.size(); i++)
        {
            ShipVendorInfo svInfo = (ShipVendorInfo) ltArray.get(i);
            if (sName.equalsIgnoreCase(svInfo.Name))
                return svInfo.TrackUrl;
        }
        return null;    
    }
    

}
