/*
 * Serves a paged list of coupons for one IncID, taken from the "incid" request parameter, keeping
 * the row count and select SQL in the inherited cache map. getAll refreshes that cached state
 * through getTotalRecords and then builds the page list, whose paging URL carries incid and
 * groupname along. getEmailLink renders each coupon name either as plain text or as a link to the
 * email page, with the list URL Base64-encoded as the return target.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Coupon;
import com.telvitra.weboffice.internet.Base64Decoder;
import com.telvitra.weboffice.internet.Base64Encoder;
import com.telvitra.weboffice.model.CouponInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CouponBean extends BasicBean
{
    public static final String KEY_CACHEMAP = "cp-cachemap";
    /**
     * Cache key holding, as a string, the IncID whose count and SQL are currently cached;
     * getTotalRecords compares the request against it.
     */
    public static final String KEY_INCID = "cp-incid";

    public CouponBean(HttpSession session, int nRowPerPage)
    {
        super(session, KEY_CACHEMAP);

        KEY_ID = "couponid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "Name";
        DEFAULTSORTASC = "asc";
    }

    public List getAll(HttpServletRequest request)
    {
        // Must run before the page is read so that "totalrows" and "lastsql" belong to the
        // requested incid; its returned count is not needed here.
        getTotalRecords(request);
        return getPageList(request);
    }

    public List getPageList(HttpServletRequest request)
    {
        // A parameter that is absent is concatenated as the text null.
        String sUrl = "couponlist.jsp?action=list&incid=" + request.getParameter("incid") + "&groupname=" + request.getParameter("groupname");
        return getPageList(request, sUrl, CouponInfo.class);
    }

    public CouponInfo get(HttpServletRequest request)
    {
        return (CouponInfo)getInfoInList(request);
    }

    public CouponInfo getPrevOrNext(String sAction)
    {
        return (CouponInfo)super.goTo(sAction, CouponInfo.class);
    }

    public String getEmailLink(CouponInfo info, String sUrl)
    {
        // A coupon with a non-empty DeliverTo or UsedBy gets its bare name and no email link.
        if ((info.DeliverTo != null && info.DeliverTo.length() != 0)
            || (info.UsedBy != null && info.UsedBy.length() != 0))
            return info.Name;

        // The return URL is Base64-encoded so its own ?, & and = characters stay inside one
        // parameter of this link's query string.
        return "<a href='../util/email.jsp?action=emailcoupon&cpname=" + Utilities.escapeXMLData(info.Name) 
            + "&incid=" + info.IncID
            + "&group=recipients&subject=A coupon for discount ordering to save your money"
            + "&return=" + Base64Encoder.encode(sUrl)
            + "&display=Coupon List'"
            + " title='Email this coupon to customer'"
            + ">" + Utilities.escapeXMLData(info.Name) + "</a>";
    }

    private int getTotalRecords(HttpServletRequest request)
    {
        int nIncID = Utilities.getInt(request.getParameter("incid"), 0);
        int nOldID = Utilities.getInt((String)m_hmCache.get(KEY_INCID), 0);

        int nTotalRecords = 0;
        // Recounts only when the IncID changes; for example, cached 12 and requested 12 reuses
        // "totalrows", while requested 15 runs the count query and caches 15.
        if (nIncID != nOldID)
        {
            String sTotalSql = "select count(*) from Coupon where IncID=" + nIncID;

            Coupon cp = new Coupon(null);
            nTotalRecords = cp.getTotal(getDomainName(), sTotalSql);

            // Stored as a string because both this method and the else branch read it back through
            // getInt.
            m_hmCache.put("totalrows", new String("" + nTotalRecords));
            String sSql = "select * from Coupon where IncID=" + nIncID;
            m_hmCache.put("lastsql", sSql);
            m_hmCache.put(KEY_INCID, new String("" + nIncID));
        }
        else
        {
            String sKey = "totalrows";
            nTotalRecords = Utilities.getInt(getCacheData(sKey), 0);
        }
        return nTotalRecords;
    }

    /**
     * Prints a sample list URL Base64-encoded and then decoded again, as a round-trip check.
     */
    public static void main(String args[])
    {
        String sUrl = "couponlist.jsp?incid=12&groupname=New coupon";
        String sEncode = Base64Encoder.encode(sUrl);
        System.out.println("sEncode=" + sEncode);

        System.out.println("sUrl=" + Base64Decoder.decode(sEncode));                      
    }
}
