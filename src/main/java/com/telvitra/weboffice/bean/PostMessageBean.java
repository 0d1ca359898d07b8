package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.PostMessage;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.MessageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is a javabean associated with message board view by public.
 */
public class PostMessageBean extends MessageBean {
    public static final String KEY_CACHEMAP = PostMessageBean.class.getName() + "-cachemap";

    public PostMessageBean(HttpSession session, int nRowPerPage, boolean bWeb) {
        super(session, nRowPerPage, bWeb);
    }

    /**
     * Returns a page list by the global sort field to be used in .jsp output.
     *
     * @param request - http request object.
     * @param sJspFile - jsp file, the name is referenced as the page name.
     */
    public List getPageList(HttpServletRequest request, String sJspFile) {
        int nPage = Utilities.getInt(request.getParameter("page"), -1);
        int nStartRow = getStartRow(request, nPage, sJspFile);
        return getPageList(nStartRow, MessageInfo.class);
    }

    /**
     * Returns an MessageInfo.
     *
     * @param request - The http request object.
     * @return - The MessageInfo object.
     */
    @Override
    public MessageInfo get(HttpServletRequest request) {
        return (MessageInfo) getInfoInList(request);
    }

    /**
     * Move to previous or next post message by given action
     *
     * @param sAction - previous, next, fw, ff, again
     * @return - The MessageInfo object, which should be more information than the first get method.
     */
    @Override
    public MessageInfo getPrevOrNext(String sAction) {
        return (MessageInfo) super.goTo(sAction, MessageInfo.class);
    }

    /**
     * Adds a post message into database from form input.
     *
     * @param request - http request object
     * @return - the Result object.
     */
    public Result addPostMessage(HttpServletRequest request) {
        Result ret = new Result();
        MessageInfo info = MessageInfo.getInstance(true);
        Utilities.fillObjectInfo(info, request);
        // The message expires nValidMonths months from now. Missing or invalid input gives 1
        // month.
        int nValidMonths = Utilities.getInt(request.getParameter("validmonths"), 1);  //Default is 1 month
        info.ActionDate = Utilities.getForwardDateByMonth(nValidMonths);
        PostMessage db = new PostMessage();
        // addItem returns a positive value on success.
        ret.m_bSuccess = db.addItem(getDomainName(), info, true) > 0;
        ret.m_UpdateInfo = info;
        if (!ret.isSuccess()) {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        return ret;
    }

    /**
     * Searches a message by the search form condition, save or reset it to cash map object.
     *
     * @param request - http request object.
     */
    public Result searchMessage(HttpServletRequest request) {
        Result ret = new Result();
        String sKeywords = request.getParameter("keywords");
        request.getParameter("matchoption");

        String sCategoryIDs = request.getParameter("category");
        String sDatePeriod = request.getParameter("dateperiod");
        String sSortField = request.getParameter("sortfield");
        String sSortOrder = request.getParameter("sortorder");

        // The where clause is built from up to three parts joined with "and": a keyword group, a
        // category group and a date bound. For example, keywords "a,b" with category "3" give
        // "((...'%a%'...) or (...'%b%'...)) and (CategoryIDs like '%3,%')".
        StringBuffer sbCondition = new StringBuffer();
        //Fetch keywords in details.
        if (sKeywords != null && sKeywords.trim().length() > 0) {
            // Each comma-separated keyword is searched in Keywords, Subject, BriefDesc and
            // Content. A row matches if any keyword appears in any of these columns.
            String[] arKeyword = sKeywords.split(",");
            sbCondition.append("(");
            for (int i = 0; i < arKeyword.length; i++) {
                if (i > 0)
                    sbCondition.append(" or ");

                //Escape quotes so the keyword stays inside the SQL literal
                String sKeyword = arKeyword[i].trim().replace("'", "''");
                sbCondition.append("(Keywords like '%" + sKeyword + "%'");
                sbCondition.append(" or ");
                sbCondition.append("Subject like '%" + sKeyword + "%'");
                sbCondition.append(" or ");
                sbCondition.append("BriefDesc like '%" + sKeyword + "%'");
                sbCondition.append(" or ");
                sbCondition.append("Content like '%" + sKeyword + "%')");
            }
            sbCondition.append(")");
        }

        if (sCategoryIDs != null && sCategoryIDs.trim().length() > 0) {
            String[] arCategoryID = sCategoryIDs.split(",");
            if (sbCondition.length() > 0)
                sbCondition.append(" and ");

            sbCondition.append("(");
            for (int i = 0; i < arCategoryID.length; i++) {
                if (i > 0)
                    sbCondition.append(" or ");

                // Each category ID is matched followed by a comma, the form in which IDs are
                // stored in CategoryIDs.
                sbCondition.append("CategoryIDs like '%" + arCategoryID[i].trim().replace("'", "''") + ",%'");
            }
            sbCondition.append(")");
        }

        //Search messages within the date period.
        int nDays = Utilities.getInt(sDatePeriod, 0);
        // Periods under 30 days are counted in days, longer ones in whole months: 45 gives 1
        // month, 90 gives 3.
        if (nDays > 0) {
            String sDate;
            if (nDays < 30)
                sDate = Utilities.getOldDate(nDays);
            else
                sDate = Utilities.getOldDateByMonth(nDays / 30);
            if (sbCondition.length() > 0)
                sbCondition.append(" and ");

            // Only the date part, the first 10 characters, is kept and paired with 23:59:59.
            // Messages created earlier on the cutoff day are therefore excluded.
            sbCondition.append("CreateDate >='" + sDate.substring(0, 10) + " 23:59:59'");
        }

        //Reset the page no to zero
        m_hmCache.remove("pageno");
        m_hmCache.put("sortfield", sSortField);
        m_hmCache.put("sortasc", sSortOrder);

        String sSqlTotal = "select count(*) from Message";
        String sSql = "select * from Message";
        System.out.println("sSql=" + sSql + " where " + sbCondition.toString());
        int nTotalRecords = getTotalRecords(getDomainName(), sSql, sSqlTotal, " where " + sbCondition.toString());
        // The record count alone decides success. Zero matches returns a message string rather
        // than an error object.
        ret.m_bSuccess = nTotalRecords > 0;
        if (!ret.isSuccess())
            ret.m_InfoObject = "Your query did not find any record. Please try a different query.";

        return ret;
    }

    /**
     * Overide the base class, returns the post message author info.
     *
     * @param nSenderId - The sender ID
     * @return - the Sender info object
     */
    @Override
    public MemberInfo getSenderInfo(int nSenderId) {
        Member db = new Member();
        // Post authors are looked up as member records by ID on each call.
        return db.getItem(getDomainName(), nSenderId, null);
    }
}
