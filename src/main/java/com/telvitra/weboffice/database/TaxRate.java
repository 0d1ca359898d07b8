package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.CountyInfo;
import com.telvitra.weboffice.model.TaxRateInfo;
import com.telvitra.weboffice.util.CountyCode;
import com.telvitra.weboffice.util.Utilities;
import com.telvitra.weboffice.util.ZiptoCounty;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sales tax rates (percent) by county code: the state abbreviation and the county FIPS number,
 * "XX000" being the state's rate used for counties without one.
 */
public class TaxRate extends DataCenter
{
    public static final String TABLE_NAME = "TaxRate";
    // Zip code to county code; its data file is set by the Manager at start
    public static ZiptoCounty m_zc = new ZiptoCounty();
    // domain name -> (county code -> TaxRateInfo)
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public TaxRate(Map hmCache)
    {
        super(hmCache);
    }

    public TaxRateInfo setItem(String sDomainName, TaxRateInfo info, boolean bAdd)
    {
        String sCondition;
        if (bAdd)
            sCondition = "CountyCode='" + info.CountyCode + "'";
        else
            sCondition = "RateID=" + info.RateID;
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, bAdd);
        if (nId <= 0)
            return null;
        m_hmAllDomain.remove(sDomainName);
        if (bAdd)
            info.RateID = nId;
        String sSql = "select * from " + TABLE_NAME + " where RateID=" + info.RateID;
        return (TaxRateInfo)getItem(sDomainName, sSql, new TaxRateInfo());
    }

    public int deleteItem(String sDomainName, int nRateID)
    {
        int nRet = deleteItem(sDomainName, "delete from " + TABLE_NAME + " where RateID=" + nRateID);
        if (nRet > 0)
            m_hmAllDomain.remove(sDomainName);
        return nRet;
    }

    public TaxRateInfo getInfoByCounty(String sDomainName, String sCountyCode)
    {
        Map hmTax = getTax(sDomainName);
        if (hmTax == null)
            return null;
        return (TaxRateInfo)hmTax.get(sCountyCode);
    }

    // The rate of a US zip code's county, 0 outside the USA or for an unknown zip code
    public float getRateByZip(String sDomainName, String sZipCode, String sCountry)
    {
        if (sZipCode == null || sZipCode.trim().length() < 5)
            return 0;
        if (sCountry != null && !"USA".equalsIgnoreCase(sCountry))
            return 0;
        String sCountyCode = m_zc.getCountyCode(sZipCode.trim().substring(0, 5));
        if (sCountyCode == null || sCountyCode.length() != 5)
            return 0;
        return getRateByCounty(sDomainName, sCountyCode);
    }

    // The county's rate, else its state's rate, else 0
    public float getRateByCounty(String sDomainName, String sCountyCode)
    {
        TaxRateInfo info = getInfoByCounty(sDomainName, sCountyCode);
        if (info == null)
            info = getInfoByCounty(sDomainName, sCountyCode.substring(0, 2) + "000");
        return info == null ? 0 : info.Rate;
    }

    // The counties of a state (USCounty of the manager database), by name
    public List getCountyList(String sState)
    {
        String sSql = "select * from USCounty where State='" + Utilities.getEncodeDBContent(sState) + "' order by CountyName";
        return getList(null, sSql, true, CountyInfo.class);
    }

    // The tax county code, as the zip data gives it ("MA015"), of a USCounty row's FIPS county id ("25015")
    public static String getCountyFip(String sCountyCode)
    {
        return CountyCode.getCountyCode(sCountyCode);
    }

    private Map getTax(String sDomainName)
    {
        Map hmTax = (Map)m_hmAllDomain.get(sDomainName);
        if (hmTax == null)
        {
            List ltArray = getList(sDomainName, "select * from " + TABLE_NAME, true, TaxRateInfo.class);
            if (ltArray == null)
                return null;
            hmTax = new HashMap();
            for (int i = 0; i < ltArray.size(); i++)
            {
                TaxRateInfo info = (TaxRateInfo)ltArray.get(i);
                hmTax.put(info.CountyCode, info);
            }
            m_hmAllDomain.put(sDomainName, hmTax);
        }
        return hmTax;
    }
}
