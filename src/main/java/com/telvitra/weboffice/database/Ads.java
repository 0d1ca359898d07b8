/*
 * Reads and writes rows of the Advertise table for a given domain by building SQL strings and
 * passing them to inherited helpers. setItem writes a row and then reads it back by id; the static
 * list methods load the whole table, and getAds searches that list by Code.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.AdsInfo;

import java.util.List;

public class Ads extends DataCenter
{
    public static final String TABLE_NAME="Advertise";
    
    /**
     * When bAdd is true, inserts the row and stores the returned id in adInfo; otherwise updates
     * the row with the same AdsID. Returns null when setItem2 gives an id of zero or less;
     * otherwise returns the row as read back.
     */
    public AdsInfo setItem(String sDomainName,AdsInfo adInfo,boolean bAdd)
    {
        String sCondition=null;
        if(!bAdd) sCondition="AdsID="+adInfo.AdsID;
        int nId=setItem2(sDomainName,adInfo,TABLE_NAME,sCondition,bAdd);
        if(nId<=0) return null;
        if(bAdd) adInfo.AdsID=nId;
        return getItem(sDomainName,adInfo.AdsID,null);
    }

    /**
     * An id of -1 selects by name, with each single quote in the name replaced by two backquotes;
     * sName must then be non-null.
     */
    public AdsInfo getItem(String sDomainName,int nAdsId,String sName) 
    {
        String sSql=null;
        if(nAdsId!=-1)
        {
            sSql="select * from Advertise where AdsID="+nAdsId;
        }
        else
        {
            sSql="select * from Advertise where Name='"+sName.replaceAll("'","``")+"'";
        }
        return (AdsInfo)getItem(sDomainName,sSql,new AdsInfo());
    }
    
    public int deleteItem(String sDomainName,int nAdsId)
    {
        String sDeleteSql="delete from Advertise where AdsID="+nAdsId;
        int nRet=deleteItem(sDomainName,sDeleteSql);
        return nRet;
    }

	public int deleteItem(String sDomainName,int nId,int nMemberId)
	{
		String sDeleteSql=null;
		// A positive id deletes one ad; otherwise every ad of the member is deleted.
		if(nId>0) sDeleteSql="delete from Advertise where AdsID="+nId;
		else sDeleteSql="delete from Advertise where MemberID="+nMemberId;
		return deleteItem(sDomainName,sDeleteSql);
	}

    public boolean addVisitTime(String sDomainName,int nAdsID)
    {
        String sUpdateSql="update Advertise set VisitTime=VisitTime+1 where AdsID="+nAdsID;
        return (updateItem(sDomainName,sUpdateSql)>0);
    }

    public boolean addSoldCount(String sDomainName,int nAdsID,int nCount)
    {
        String sUpdateSql=null;
        // A negative count becomes a subtraction, e.g. -3 gives "SoldCount=SoldCount-3".
        if(nCount>=0)
            sUpdateSql="update Advertise set SoldCount=SoldCount+"+nCount+" where AdsID="+nAdsID;
        else
        	sUpdateSql="update Advertise set SoldCount=SoldCount-"+(-nCount)+" where AdsID="+nAdsID;
        return (updateItem(sDomainName,sUpdateSql)>0);
    }

    public boolean addStockCount(String sDomainName,int nAdsID,int nCount)
    {
        String sUpdateSql=null;
        if(nCount>=0)
            sUpdateSql="update Advertise set Stock=Stock+"+nCount+" where AdsID="+nAdsID;
        else
        	sUpdateSql="update Advertise set Stock=Stock-"+(-nCount)+" where AdsID="+nAdsID;
        return (updateItem(sDomainName,sUpdateSql)>0);
    }

    public boolean updateRecord(String sDomainName,int nAdsId,String sSet)
    {
        // sSet is placed right after the table name, so it must begin with the SET keyword.
        String sUpdateSql="update Advertise "+sSet+" where AdsID="+nAdsId;
        return (updateItem(sDomainName,sUpdateSql)>0);
    }

    public static List getAllList(String sDomainName)
    {
        return getAll(sDomainName);
    }

    public static List getAllActiveList(String sDomainName)
    {
        return getAll(sDomainName);
    }
    
    public static List getAll(String sDomainName)
    {
        Ads pt=new Ads();
        String sSql="select * from "+TABLE_NAME;
        return pt.getList(sDomainName,sSql,true,AdsInfo.class);
    }

	/**
	 * Loads every row and returns the first whose Code matches ignoring case, or null; sAdsName
	 * must be non-null.
	 */
	public static AdsInfo getAds(String sDomainName,String sAdsName)
	{
		List ltAds=getAllList(sDomainName);
		for(int i=0;ltAds!=null && i<ltAds.size();i++)
		{
			AdsInfo adInfo=(AdsInfo)ltAds.get(i);
			if(sAdsName.equalsIgnoreCase(adInfo.Code))
			{
				return adInfo;
			}
		}
		return null;
	}

}
