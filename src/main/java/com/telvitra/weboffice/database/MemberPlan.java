/*
 * Stores member plans and keeps, per domain, a cached list of all plans ordered by name in a
 * static synchronized map shared by every instance. A successful add, update or delete drops that
 * domain's cache entry, so the next getAll reloads the list from the table. A failed load is not
 * cached.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MemberPlanInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberPlan extends DataCenter
{
    public static final String TABLE_NAME = "MemberPlan";
    /**
     * Domain name -> list of MemberPlanInfo ordered by Name; holds only lists from successful
     * loads.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public MemberPlan(Map hmCache)
    {
        super(hmCache);
    }

    public MemberPlanInfo setItem(String sDomainName, MemberPlanInfo info, boolean bAdd)
    {
        String sCondition;
        // A new plan is checked against its Name, an update targets its PlanID.
        if (bAdd)
            sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
        else
            sCondition = "PlanID=" + info.PlanID;
        if (!setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
            return null;
        m_hmAllDomain.remove(sDomainName);
        // The added row is read back by name, since setItem returns only success and not the new
        // PlanID.
        if (bAdd)
            return getItem(sDomainName, -1, info.Name);
        return getItem(sDomainName, info.PlanID, null);
    }

    public MemberPlanInfo getItem(String sDomainName, int nPlanID, String sName)
    {
        String sSql;
        // An nPlanID of -1 selects by sName, which must then not be null.
        if (nPlanID != -1)
            sSql = "select * from " + TABLE_NAME + " where PlanID=" + nPlanID;
        else
            sSql = "select * from " + TABLE_NAME + " where Name='" + sName.replaceAll("'", "``") + "'";
        return (MemberPlanInfo)getItem(sDomainName, sSql, new MemberPlanInfo());
    }

    // Removes the plan and the member areas it opens
    public int deleteItem(String sDomainName, int nPlanID)
    {
        int nRet = deleteItem(sDomainName, "delete from " + TABLE_NAME + " where PlanID=" + nPlanID);
        // The plan's area links are removed only when a plan row was deleted.
        if (nRet > 0)
        {
            m_hmAllDomain.remove(sDomainName);
            deleteItem(sDomainName, "delete from " + MemberAreaItem.TABLE_NAME + " where PlanID=" + nPlanID);
        }
        return nRet;
    }

    public static List getAll(String sDomainName)
    {
        List ltArray = (List)m_hmAllDomain.get(sDomainName);
        if (ltArray == null)
        {
            MemberPlan mp = new MemberPlan(null);
            ltArray = mp.getList(sDomainName, "select * from " + TABLE_NAME + " order by Name", true, MemberPlanInfo.class);
            if (ltArray != null)
                m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }
}
