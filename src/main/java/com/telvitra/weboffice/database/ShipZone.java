/*
 * Finds a shipping zone from the first three digits of a zip code and prices a shipment from that
 * zone's fee list. Zones are a domain's ShipZone rows, cached in a static map after the first
 * non-empty load and dropped whenever a zone is written or deleted. Each zone's CoverZips is a
 * comma list of three-digit prefixes or prefix ranges such as "900-935", and the first zone with a
 * match wins. Charges come per set count through getChargeSet or per weight band through
 * getChargeWeight. The callers fall back to the ShipOption default charge when the zone charge is
 * not positive.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ShipOptionInfo;
import com.telvitra.weboffice.model.ShipZoneInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipZone extends TaxRate
{
	public static final String TABLE_NAME = "ShipZone";
    private static Map m_hmAllDomain = new HashMap();
    
	public ShipZone(Map hmCache)
    {
        super(hmCache);
    }

	/**
	 * On add the row is re-read by Name, since the new ZoneID is not known here; on update it is
	 * re-read by ZoneID.
	 */
	public ShipZoneInfo setItem(String sDomainName, ShipZoneInfo info, boolean bAdd)
    {
        String sCondition;
        if(bAdd)
            sCondition = "Name='" + encodeData("Name", info.Name) + "'";
        else
            sCondition = "ZoneID=" + info.ZoneID;

        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd)) return null;
        
        m_hmAllDomain.remove(sDomainName);
        if(bAdd)
            return getItem1(sDomainName, -1, info.Name);
        else
            return getItem1(sDomainName, info.ZoneID, null);
    }

    public ShipZoneInfo getItem1(String sDomainName, int nZoneID, String sName)
    {
        String sSql;
        if(nZoneID != -1)
            sSql = "select * from ShipZone where ZoneID=" + nZoneID;
        else
            sSql = "select * from ShipZone where Name='" + encodeData("Name", sName) + "'";

        return (ShipZoneInfo) getItem(sDomainName, sSql, new ShipZoneInfo());        
    }

	@Override
	public int deleteItem(String sDomainName, int nZoneID)
    {
        String sDeleteSql = "delete from ShipZone where ZoneID=" + nZoneID;
        int nRet = deleteItem(sDomainName, sDeleteSql);

        if(nRet > 0)
            m_hmAllDomain.remove(sDomainName);

        return nRet;
    }

    /**
     * A missing zip, or one shorter than three characters, is replaced by "99999". Returns null
     * when the domain has no zones or no entry matches.
     */
    public static ShipZoneInfo getInfoByZipCode(String sDomainName, String sZipCode)
    {
        if(sZipCode == null || sZipCode.length() < 3)
            sZipCode = "99999";
        
        List ltZone = getShipZoneList(sDomainName);
        if(ltZone == null) return null; 
        
        // Only check the first three Digit of zip for ship zone to cover more area.
        String sFirstThreeZip = sZipCode.substring(0, 3);
        for(int i = 0; i < ltZone.size(); i++)
        {
            ShipZoneInfo info = (ShipZoneInfo)ltZone.get(i);
            // Entries are compared exactly as written, without trimming.
            String[] arZips = info.CoverZips.split(",");
            for(int j = 0; j < arZips.length; j++)
            {
                String[] twoZips = arZips[j].split("-");
                // Only single Zip Code.
                if(twoZips.length == 1)
                {
                    if(sFirstThreeZip.equals(twoZips[0]))
                        return info;
                }
                // Zip Code range.
                else if(twoZips.length == 2)
                {
                    // This is string comparison, which for three-digit strings follows numeric
                    // order, so prefix "926" lies inside "900-935".
                    if(sFirstThreeZip.compareTo(twoZips[0]) >= 0
                        && sFirstThreeZip.compareTo(twoZips[1]) <= 0)
                        return info;
                }
            }
        }
        return null;
    }
    
    // Falls back to the default charge when no zone charge applies.
    public static float getShipCharge(String sDomainName, String sZipCode, int nSets)
    {
        // Only a positive zone charge is returned; 0 or below falls through to the default charge.
        float fShipFee = getShipCharge2(sDomainName, sZipCode, nSets);
        if(fShipFee > 0) return fShipFee;
        
        ShipOptionInfo info = ShipOption.getOptionInfo(sDomainName);
        if(info == null) return 0;
        return info.DefaultCharge;
    }
    
    /**
     * fTotal is treated as the weight passed to getChargeWeight. With no matching zone, or a
     * charge of 0 or below, it returns the default charge, or 0 if there is no option record.
     */
    public static float getShipChargeByWeight(String sDomainName, String sZipCode, float fTotal)
    {
        ShipZoneInfo info = getInfoByZipCode(sDomainName, sZipCode);
        
        float fShipFee = 0;
        if(info != null)
            fShipFee = getChargeWeight(info, fTotal);
        if(fShipFee > 0) return fShipFee;

        ShipOptionInfo optionInfo = ShipOption.getOptionInfo(sDomainName);
        if(optionInfo != null) return optionInfo.DefaultCharge;

        return 0;
        
    }
    
    public static float getShipCharge2(String sDomainName, String sZipCode, int nSets)
    {
        List ltZone = getShipZoneList(sDomainName);
        if(ltZone == null) return 0; 
        
        // A missing or short zip, or a set count of 0 or below, makes the lookup use "92886",
        // whose prefix is "928".
        if(sZipCode == null || sZipCode.length() < 3 || nSets <= 0)
            sZipCode = "92886";
        
        // Only check the first three Digit of zip for ship zone to cover more area.
        String sFirstThreeZip = sZipCode.substring(0, 3);
        for(int i = 0; i < ltZone.size(); i++)
        {
            ShipZoneInfo info = (ShipZoneInfo)ltZone.get(i);
            String[] arZips = info.CoverZips.split(",");
            for(int j = 0; j < arZips.length; j++)
            {
                String[] twoZips = arZips[j].split("-");
                // Only single Zip Code.
                if(twoZips.length == 1)
                {
                    if(sFirstThreeZip.equals(twoZips[0]))
                        return getChargeSet(info, nSets);
                }
                // Zip Code range.
                else if(twoZips.length == 2)
                {
                    if(sFirstThreeZip.compareTo(twoZips[0]) >= 0
                        && sFirstThreeZip.compareTo(twoZips[1]) <= 0)
                        return getChargeSet(info, nSets);
                }
            }
        }
        
        // Always get the first area ship rate.
        ShipZoneInfo info = (ShipZoneInfo)ltZone.get(0);
        // getShipZoneList never returns an empty list, so index 0 exists here.
        return getChargeSet(info, nSets);
    }
    
    // Fees holds one charge per set count; past the list the charges repeat
    // with IncFee added per cycle (as a rate when below 1). No sets: last fee.
    public static float getChargeSet(ShipZoneInfo info, int nSets)
    {
        String[] arFee = info.Fees.split(",");
        if(nSets > 0)
        {
            if(nSets <= arFee.length)
                return Utilities.getFloat(arFee[nSets-1], 0);
            
            // Example: Fees "5,8,10" with IncFee 2 and 5 sets gives nTimes 4/3=1 and index 4%3=1,
            // so the charge is 8+2*1=10. With IncFee 0.5 it becomes 8+8*0.5*1=12.
            int nTimes = (nSets-1)/arFee.length;
            int nLowIndex = (nSets-1)%arFee.length;
            float fBaseFee = Utilities.getFloat(arFee[nLowIndex], 0);
            
            float fIncValue = 0;
            if(info.IncFee > 0)
            {
                if(info.IncFee < 1)
                    fIncValue = fBaseFee * info.IncFee * nTimes;
                else
                    fIncValue = info.IncFee * nTimes;
            }
            return fBaseFee + fIncValue;
        }
        else
            return Utilities.getFloat(arFee[arFee.length-1], 0);
    }
    
    /**
     * Each Fees entry looks like "fee(low-high]". The first band with low <= weight <= high (both
     * ends inclusive) gives its fee. Past every band, the charge is the last fee plus IncFee per
     * whole unit above that band's high bound. For example, entry "12(10-15]" with IncFee 2 and
     * weight 18.7 gives 12+2*(int)3.7=16. Any parse error prints the trace and returns 0.
     */
    public static float getChargeWeight(ShipZoneInfo info, float fWeight)
    {
        try
        {
            String[] arFee = info.Fees.split(",");
            for(int i=0; i< arFee.length; i++)
            {
                String sSingle = arFee[i].trim();
                int nIndex = sSingle.indexOf('(');
                // (0.1-0.9]
                String sRange = sSingle.substring(nIndex+1, sSingle.length()-1);
                String[] arRange = sRange.split("-");
                if( fWeight >= Utilities.getFloat(arRange[0], 0) &&
                    fWeight <= Utilities.getFloat(arRange[1], 0))
                {
                    return Utilities.getFloat(sSingle.substring(0, nIndex).trim(), 0);
                }
            }
            // The last one.
            String sSingle = arFee[arFee.length-1].trim();
            int nIndex = sSingle.indexOf('(');
            // (10-15]
            String sRange = sSingle.substring(nIndex+1, sSingle.length()-1);
            String[] arRange = sRange.split("-");
            float fMax = Utilities.getFloat(arRange[1], 0);
            return   Utilities.getFloat(sSingle.substring(0, nIndex).trim(), 0)
                    + info.IncFee*(int)(fWeight-fMax);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }
    
    /**
     * A null or empty query result is not cached, and null is returned, so the next call queries
     * again. The ShipZone built with a null cache only serves to reach the instance getList.
     */
    public static List getShipZoneList(String sDomainName)
    {
        List ltZone = (List)m_hmAllDomain.get(sDomainName);
        if(ltZone == null)
        {
            String sSql = "select * from ShipZone"; 
            ShipZone sz = new ShipZone(null);
            ltZone = sz.getList(sDomainName, sSql, false, ShipZoneInfo.class);
            if(ltZone != null && ltZone.size() > 0)
                m_hmAllDomain.put(sDomainName, ltZone);
            else
                ltZone = null;
        }
        return ltZone;
    }
    
    public static void main(String[] args)
	{
        System.out.println("Begin test...");
        // Prices weight 4 for zip "92606" on a sample domain.
        float fShipCharge = ShipZone.getShipChargeByWeight("www.store.example", "92606", 4);
        System.out.println("Shipping Charge=" + fShipCharge);
        System.out.println("End of test.");
	}
}
