/*
 * Records and aggregates usage rows holding user, client IP, session, byte counts, type, count and
 * login and logout times. writeUsage stores a row, and for shopping-cart rows it drops that
 * domain's entry from a shared per-domain cache that getTotalVisitor fills with the summed
 * shopping-cart count. The summary methods widen date-only bounds to whole days and count a row
 * when either its login or its logout time falls in range. getSummaryWeb also adds live session
 * counts when the range covers today.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.model.Temp1Info;
import com.telvitra.weboffice.model.UsageInfo;
import com.telvitra.weboffice.model.UsageSummaryInfo;
import com.telvitra.weboffice.model.WebSummaryInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 表的名字：AdminUsage
 * 表的作用：使用情况(用户以用统计)
 * </pre>
 */
public class Usage extends DataCenter
{
    public static final String TABLE_NAME = "AdminUsage";
    /**
     * Per-domain cache of the summed shopping-cart TotalCount, kept as a string and wrapped with
     * Collections.synchronizedMap so the static methods can share it. An entry stays until
     * writeUsage stores a shopping-cart row for that domain.
     */
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    /**
     * @see 在数据库中加入数据信息
     */
    public boolean setItem(String sDomainName, UsageInfo ugInfo)
    {
        return setItem(sDomainName, ugInfo, TABLE_NAME, null, true);
    }
    
    /**
     * @see 取所有的访问者人数
     */
    public static int getTotalVisitor(String sDomainName)
    {
        String sTotal = (String)m_hmAllDomain.get(sDomainName);
        int nTotal = 0;
        // A computed total is cached as a string, even when it is 0. The sum query therefore runs
        // again only after writeUsage removes the entry.
        if (sTotal == null)
        {
            Usage db = new Usage();
            nTotal = db.getTotal(sDomainName, "select sum(TotalCount) from "+TABLE_NAME+" where UsageType="+UserSession.USAGETYPE_SHOPPINGCART);
            
            m_hmAllDomain.put(sDomainName, ""+nTotal);
        }
        else
        {
            nTotal = Utilities.getInt(sTotal, 0);
        }
        
        // Web visitors from PageHit are added on every call and never cached: a cached "120" with
        // 5 web visitors returns 125.
        nTotal += PageHit.getWebVisitor(sDomainName);
        
        return nTotal;
    }
    
    /**
     * @see 从数据库中取相应类型的用户人数
     */
    public int getTotalUsers(String sDomainName, short nUserType, String sDateFrom, String sDateTo)
    {
        // Unlike the summary methods, the dates are used exactly as given with no time of day
        // appended. A null for either date counts every row of that type.
        String sSql = getSql(nUserType, sDateFrom, sDateTo);
        return getTotal(sDomainName, sSql);
    }
    
    /**
     * @see 将用户的使用情况写入数据库
     * @param nUserID     : 用户在<b>管理人员</b>数据库中的ID
     * @param sClientIP   : 客户所在的电脑的IP地址
     * @param nTotalInput : 总的输入字节
     * @param nTotalOutput: 总的输出字节
     * @param nUsageType  : 类型
     * @param nStartTime  : 开始时间
     * @param nEndTime    : 结束时间
     * @return false      : 写入数据库失败
     *         true       : 写入数据库成功
     */
    public static boolean writeUsage(String sDomainName, int nUserID, String sClientIP, String sSid, 
            						 long nTotalInput, long nTotalOutput, short nUsageType, long nStartTime, long nEndTime, int nCount)
    {
        UsageInfo ugInfo = new UsageInfo();
        ugInfo.UserID      = nUserID;
        ugInfo.ClientIP    = sClientIP;
        ugInfo.SessionID   = sSid;
        ugInfo.TotalInput  = nTotalInput;
        ugInfo.TotalOutput = nTotalOutput;
        ugInfo.UsageType   = nUsageType;
        ugInfo.TotalCount  = nCount;
        
        ugInfo.LoginDate  = Utilities.getDateTime(nStartTime);
        ugInfo.LogoutDate = Utilities.getDateTime(nEndTime);
        
        Usage ug = new Usage();
        // On failure, the last database error and then the insert statement built from the same
        // UsageInfo are written to the domain's log before false is returned.
        if (!ug.setItem(sDomainName, ugInfo))
        {
            Manager.getInstance().writeToLogFile(sDomainName, 16386, sSid, ug.getLastError());
            String sInsert = ug.buildInsertSql(TABLE_NAME, ugInfo);
            Manager.getInstance().writeToLogFile(sDomainName, 4098, sSid, sInsert);
            return false;
        }

        // The cache is cleared only after a shopping-cart row is written successfully, so the next
        // getTotalVisitor call re-sums the table including the new row.
        if (nUsageType == UserSession.USAGETYPE_SHOPPINGCART)
        {
            m_hmAllDomain.remove(sDomainName);
        }
        return true;
    }
    
    /**
     * @see 取所有的内容汇总
     */
    public WebSummaryInfo getSummaryWeb(String sDomainName, String sDateFrom, String sDateTo)
    {
        // Date-only bounds are widened to whole days, so a one-day range covers 00:00:00 through
        // 23:59:59 of that day.
        String sFrom = sDateFrom+" 00:00:00";
        String sTo = sDateTo+" 23:59:59";
        
        StringBuffer sbSql = new StringBuffer("select UsageType, sum(TotalCount) as Total ");
        sbSql.append("from "+TABLE_NAME+" where ");
        sbSql.append("((LoginDate between '"+sFrom+"' and '"+sTo+"')");
        sbSql.append(" or (LogoutDate between '"+sFrom+"' and '"+sTo+"'))");
        sbSql.append(" group by UsageType");
        List ltArray = getList(sDomainName, sbSql.toString(), false, Temp1Info.class);
        WebSummaryInfo wsInfo = WebSummaryInfo.getInstance(false);
        // Each grouped row fills one of three counters by usage type, and rows of any other type
        // are ignored. A counter with no matching row keeps whatever value getInstance(false) gave
        // it.
        for (int i=0; ltArray != null && i<ltArray.size(); i++)
        {
            Temp1Info tpInfo = (Temp1Info)ltArray.get(i);
            if (tpInfo.UsageType == UserSession.USAGETYPE_SHOPPINGCART)
            {
                wsInfo.ShopCustomer = tpInfo.Total;
            }
            else if (tpInfo.UsageType == UserSession.USAGETYPE_CUSTOMER)
            {
                wsInfo.LoginCustomer = tpInfo.Total;
            }
            else if (tpInfo.UsageType == UserSession.USAGETYPE_USER)
            {
                wsInfo.CompanyUser = tpInfo.Total;
            }
        }
        
        String sSql = "select count(*) from OrderTransact where ";
        sSql += "CreateDate between '"+sFrom+"' and '"+sTo+"'";
        wsInfo.ProductOrder = getTotal(sDomainName, sSql);
        
        //判断是不是包括了今天，如果是就要把当前的在线人数算入
        String sToday = Utilities.getTodayDateTime().substring(0, 10);
        
        // Dates are compared as strings, so sDateFrom and sDateTo must match the format of the
        // first ten characters of getTodayDateTime for the order to hold. Live counts are added
        // when today lies within the range. They are also added when the range is given reversed,
        // with sDateFrom on or after today and sDateTo before it.
        int nRet1 = sDateFrom.compareTo(sToday);
        int nRet2 = sDateTo.compareTo(sToday);
        if ((nRet1 <= 0 && nRet2 >= 0) || (nRet1 >= 0 && nRet2 < 0))
        {
            // Shop customers get both the current shopping-cart sessions and the PageHit web
            // visitors, while the other two counters get only their current sessions.
            wsInfo.ShopCustomer += m_Manager.getSessionManager().getTotalNumber(sDomainName, UserSession.USAGETYPE_SHOPPINGCART);
            wsInfo.ShopCustomer += PageHit.getWebVisitor(sDomainName);

            wsInfo.LoginCustomer += m_Manager.getSessionManager().getTotalNumber(sDomainName, UserSession.USAGETYPE_CUSTOMER);
            wsInfo.CompanyUser += m_Manager.getSessionManager().getTotalNumber(sDomainName, UserSession.USAGETYPE_USER);
        }
        
        wsInfo.DateFrom = sDateFrom;
        wsInfo.DateTo   = sDateTo;
        
        return wsInfo;
    }
    
    /**
     * @see 取所有用户的使用情况汇总
     */
    public UsageSummaryInfo getSummaryUsage(String sDomainName, String sDateFrom, String sDateTo, String sCondition)
    {
        String sFrom = sDateFrom+" 00:00:00";
        String sTo = sDateTo+" 23:59:59";
        
        StringBuffer sbSql = new StringBuffer("select sum(TotalCount) as TotalCounts ");
        sbSql.append(",sum(TotalInput) as TotalInputBytes ");
        sbSql.append(",sum(TotalOutput) as TotalOutputBytes ");
        // TotalSeconds sums each row's logout time minus its login time, in seconds, using MySQL's
        // TIMEDIFF and TIME_TO_SEC.
        sbSql.append(",sum(TIME_TO_SEC(TIMEDIFF(LogoutDate,LoginDate))) as TotalSeconds ");
        sbSql.append("from "+TABLE_NAME+" where ");
        sbSql.append("((LoginDate between '"+sFrom+"' and '"+sTo+"')");
        sbSql.append(" or (LogoutDate between '"+sFrom+"' and '"+sTo+"'))");
        // The two date tests are wrapped in one pair of parentheses, so sCondition, appended with
        // "and", restricts the rows matching either date. A null sCondition adds no filter.
        if (sCondition != null)
        {
            sbSql.append(" and "+sCondition);
        }
        UsageSummaryInfo info = (UsageSummaryInfo)getItem(sDomainName, sbSql.toString(), new UsageSummaryInfo());
        info.DateFrom = sDateFrom;
        info.DateTo   = sDateTo;
        
        return info;
    }
    
    /**
     * @see 取所有用户的使用情况汇总, 还有就是空间的使用情况
     */
    public UsageSummaryInfo getBytesUsage(String sDomainName, String sDateFrom, String sDateTo)
    {
        String sFrom = sDateFrom+" 00:00:00";
        String sTo = sDateTo+" 23:59:59";
        
        StringBuffer sbSql = new StringBuffer("select sum(TotalCount) as TotalCounts ");
        sbSql.append(",sum(TotalInput) as TotalInputBytes ");
        sbSql.append(",sum(TotalOutput) as TotalOutputBytes ");
        sbSql.append(",sum(TIME_TO_SEC(TIMEDIFF(LogoutDate,LoginDate))) as TotalSeconds ");
        sbSql.append("from "+TABLE_NAME+" where ");
        sbSql.append("((LoginDate between '"+sFrom+"' and '"+sTo+"')");
        sbSql.append(" or (LogoutDate between '"+sFrom+"' and '"+sTo+"'))");
        // Rows of type 32 are left out of the sums here and handled by the second query instead.
        sbSql.append(" and UsageType<>32");
        
        UsageSummaryInfo info = (UsageSummaryInfo)getItem(sDomainName, sbSql.toString(), new UsageSummaryInfo());
        
        // The buffer is cleared and reused for the second query. That query takes the largest
        // TotalInput among type 32 rows in the same range and stores it as m_MaxSpaceBytes.
        sbSql.delete(0, sbSql.length());
        sbSql.append("select max(TotalInput) ");
        sbSql.append("from "+TABLE_NAME+" where ");
        sbSql.append("((LoginDate between '"+sFrom+"' and '"+sTo+"')");
        sbSql.append(" or (LogoutDate between '"+sFrom+"' and '"+sTo+"'))");
        sbSql.append(" and UsageType=32");
        info.m_MaxSpaceBytes = getTotal(sDomainName, sbSql.toString());
        
        info.DateFrom = sDateFrom;
        info.DateTo   = sDateTo;
        return info;
    }
    
    /**
     * @see 根据不同用户类型，建立创建SQL句子的方法，以方便使用
     */
    private String getSql(short nUsageType, String sDateFrom, String sDateTo)
    {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("select count(*) from "+TABLE_NAME+" where UsageType="+nUsageType);
        if (sDateFrom != null && sDateTo != null)
        {
            sbSql.append(" and ((LoginDate between '"+sDateFrom+"' and '"+sDateTo+"')");
            sbSql.append(" or (LogoutDate between '"+sDateFrom+"' and '"+ sDateTo+"'))");    
        }
        return sbSql.toString();
    }
    
    /**
     * @see 删除所有登录日期小于sDateFrom的数据
     * @param sDateFrom: 日期
     * @return 删除数据的个数
     */
    public static int removeOldData(String sDomainName, String sDateFrom)
    {
        // Only LoginDate is compared, and it must be strictly before sDateFrom, so a row that
        // logged in earlier is deleted even if its logout is later. The method returns whatever
        // deleteItem reports.
        String sDelete = "delete from "+TABLE_NAME+" where LoginDate<'"+sDateFrom+"'";
        Usage ug = new Usage();
        return ug.deleteItem(sDomainName, sDelete);
    }
}
