package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MemberAreaItemInfo;
import com.telvitra.weboffice.model.Temp4Info;

import java.util.List;

/**
 * The member areas a member plan opens. An AreaID below -100 stands for the exam section -100-AreaID.
 */
public class MemberAreaItem extends DataCenter
{
    public static final String TABLE_NAME = "MemberAreaItem";

    public void insertItem(String sDomainName, int nAreaID, int nPlanID)
    {
        MemberAreaItemInfo info = MemberAreaItemInfo.getInstance(true);
        info.AreaID = nAreaID;
        info.PlanID = nPlanID;
        setItem(sDomainName, info, TABLE_NAME, "AreaID=" + nAreaID + " and PlanID=" + nPlanID, true);
    }

    public void deleteItem(String sDomainName, int nAreaID, int nPlanID)
    {
        deleteItem(sDomainName, "delete from " + TABLE_NAME + " where AreaID=" + nAreaID + " and PlanID=" + nPlanID);
    }

    public List getItemList(String sDomainName, int nPlanID)
    {
        return getList(sDomainName, "select * from " + TABLE_NAME + " where PlanID=" + nPlanID, false, MemberAreaItemInfo.class);
    }

    // Plan name and area name of every member area a plan opens
    public static List getNameList(String sDomainName)
    {
        MemberAreaItem db = new MemberAreaItem();
        String sSql = "select a.PlanID, b.Name as PlanName, c.Name as AreaName from " + TABLE_NAME + " as a, "
            + MemberPlan.TABLE_NAME + " as b, " + MemberArea.TABLE_NAME + " as c"
            + " where a.PlanID=b.PlanID and a.AreaID=c.AreaID order by b.Name, c.Name";
        return db.getList(sDomainName, sSql, false, Temp4Info.class);
    }

    // The exam sections opened by the plans of the comma list sPlanIDs ("-1": by any plan)
    public static List getSectionList(String sDomainName, String sPlanIDs)
    {
        MemberAreaItem db = new MemberAreaItem();
        String sSql = "select distinct AreaID from " + TABLE_NAME + " where AreaID<-100";
        if (!"-1".equals(sPlanIDs))
            sSql += " and PlanID in (" + sPlanIDs + ")";
        return db.getList(sDomainName, sSql + " order by AreaID desc", false, MemberAreaItemInfo.class);
    }
}
