/*
 * Reads and writes rows of the AdsConfig table for one domain through the DataCenter helpers, and
 * keeps AdsDelivery in step after each write. setItem saves a row, re-reads it through getItem,
 * then hands the stored copy to AdsDelivery.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.AdsConfigInfo;
import com.telvitra.weboffice.service.AdsDelivery;

import java.util.List;

public class AdsConfig extends DataCenter
{
    public static final String TABLE_NAME="AdsConfig";
    
    public AdsConfigInfo setItem(String sDomainName,AdsConfigInfo info,boolean bAdd)
    {
        String sCondition=null;
        if(!bAdd) sCondition="ConfigID="+info.ConfigID;
        else sCondition="UserID="+info.UserID;
        int nId=setItem2(sDomainName,info,TABLE_NAME,sCondition,bAdd);
        // A non-positive id means the save failed, so null is returned before AdsDelivery is
        // touched.
        if(nId<=0) return null;
        if(bAdd) info.ConfigID=nId;

        // Re-reading gives AdsDelivery the stored row rather than the caller's object.
        AdsConfigInfo cgInfo= getItem(sDomainName,info.ConfigID,-1);
		if(bAdd)
			AdsDelivery.addConfig(sDomainName,cgInfo);
		else
			AdsDelivery.updateConfig(sDomainName,cgInfo);
        return cgInfo;
    }

    public AdsConfigInfo getItem(String sDomainName,int nID,int nUserID) 
    {
        String sSql="Select * from AdsConfig where ConfigID="+nID;
        // A non-positive nID switches to a lookup by user, e.g. getItem(d,0,7) selects UserID=7.
        if(nID<=0) sSql="Select * from AdsConfig where UserID="+nUserID;
        
        return (AdsConfigInfo)getItem(sDomainName,sSql,new AdsConfigInfo());
    }

    public static List getAllList(String sDomainName)
    {
        List ltArray=null;

        if(ltArray==null)
        {
            AdsConfig bk=new AdsConfig();
            String sSql="select * from "+TABLE_NAME;
            ltArray=bk.getList(sDomainName,sSql,true,AdsConfigInfo.class);
        }
        return ltArray;
    }

}
