/*
 * Maps US county codes to shipping area ids per domain, reusing the rate lookup methods of
 * TaxRate. A zip code is cut to five digits and turned into a county code through m_zc. That code
 * is looked up in a static per-domain map from CountyCode to row, built from the whole ShipArea
 * table on first use. Writes and deletes remove the domain's map so the next lookup rebuilds it.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ShipAreaInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipArea extends TaxRate
{
	public static final String TABLE_NAME = "ShipArea";
    /**
     * Domain name to a map of CountyCode to ShipAreaInfo; a plain HashMap with no synchronization.
     */
    private static Map m_hmAllDomain = new HashMap();
    
	public ShipArea(Map hmCache)
    {
        super(hmCache);
    }

    /**
     * Returns null if the write fails. Otherwise it drops the cached map and re-reads the row. On
     * add the lookup is by CountyCode, since the new AreaID is not known here; on update it is by
     * AreaID.
     */
    public ShipAreaInfo setItem(String sDomainName, ShipAreaInfo info, boolean bAdd)
    {
        String sCondition;
        if(bAdd)
            sCondition = "CountyCode='" + info.CountyCode + "'";
        else
            sCondition = "AreaID=" + info.AreaID;

        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd)) return null;
        
        m_hmAllDomain.remove(sDomainName);
        if(bAdd)
            return getItem1(sDomainName, -1, info.CountyCode);
        else
            return getItem1(sDomainName, info.AreaID, null);
    }

    /**
     * Passing -1 as the area id switches the lookup to the county code.
     */
    public ShipAreaInfo getItem1(String sDomainName, int nAreaID, String sCountyCode)
    {
        String sSql;
        if(nAreaID != -1)
            sSql = "select * from ShipArea where AreaID=" + nAreaID;
        else
            sSql = "select * from ShipArea where CountyCode='" + sCountyCode + "'";

        return (ShipAreaInfo) getItem(sDomainName, sSql, new ShipAreaInfo());        
    }

    @Override
    public int deleteItem(String sDomainName, int nRateID)
    {
        String sDeleteSql = "delete from ShipArea where AreaID=" + nRateID;
        int nRet = deleteItem(sDomainName, sDeleteSql);
        if(nRet > 0)
            m_hmAllDomain.remove(sDomainName);

        return nRet;
    }

    @Override
    public float getRateByZip(String sDomainName, String sZipCode, String sCountry)
    {
        // A zip shorter than five characters after trimming gives 0. A null country counts as USA,
        // and any other country gives 0.
        if(sZipCode == null || sZipCode.trim().length() < 5) return 0;

        if(sCountry != null && !"USA".equalsIgnoreCase(sCountry)) return 0;

        // Get the first 5 digits.
        if(sZipCode.trim().length() > 5) 
            sZipCode = sZipCode.trim().substring(0, 5);
        
        // For example "92606-1234" has already become "92606" here. A county code that is not
        // exactly five characters ends the lookup with 0.
        String sCountyCode = m_zc.getCountyCode(sZipCode.trim());
        if (sCountyCode == null || sCountyCode.length() != 5)
            return 0;

        return getRateByCounty(sDomainName, sCountyCode);
    }
    
    @Override
    public float getRateByCounty(String sDomainName, String sCountyCode)
    {
        Map hmTax = getTax(sDomainName, false);
        if (hmTax != null)
        {
            ShipAreaInfo trInfo = (ShipAreaInfo) hmTax.get(sCountyCode);
            if (trInfo == null)
            { // Set State tax rate as a default.
                // The fallback key is the first two county code characters followed by "000", so
                // county "06059" falls back to key "06000".
                trInfo = (ShipAreaInfo) hmTax.get(sCountyCode.substring(0, 2)
                        + "000");
            }
            // The matched row's AreaID is the returned value, widened to float; 0 means neither
            // key matched.
            if (trInfo != null)
                return trInfo.AreaID;
        }
        return 0;
    }
    
    public ShipAreaInfo getInfoByCounty(String sDomainName, String sCountyCode, String sZipCode)
    {
        Map hmTax = getTax(sDomainName, false);
        if (hmTax != null)
            return (ShipAreaInfo) hmTax.get(sCountyCode);

        return null;    
    }
    
    /**
     * Reloads when the domain has no map or bReload is set. Rows that share a CountyCode overwrite
     * earlier ones, so the last row read wins.
     */
    private Map getTax(String sDomainName, boolean bReload)
    {
        Map hmTax = (Map) m_hmAllDomain.get(sDomainName);
        if (hmTax == null || bReload)
        {
            String sSql = "select * from " + TABLE_NAME;
            List ltArray = getList(sDomainName, sSql, true, ShipAreaInfo.class);

            hmTax = new HashMap();
            for (int i = 0; i < ltArray.size(); i++)
            {
                ShipAreaInfo trInfo = (ShipAreaInfo) ltArray.get(i);
                hmTax.put(trInfo.CountyCode, trInfo);
            }
            m_hmAllDomain.put(sDomainName, hmTax);
        }
        return hmTax;
    }
    
    @Override
    public List getCountyList(String sState)
    {
        // Reads the USCounty table with no domain name, ordered by county name.
        String sSql = "select * from USCounty where State='" + Utilities.getEncodeDBContent(sState) + "' order by CountyName";
        return getList(null, sSql, true, ShipAreaInfo.class);   
    }
	
    public static void main(String[] args)
	{
	}
}
