package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MembershipInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Calendar;

/**
 * The membership a member site owner (MemberID) offers: JoinType 0 needs the owner's approval,
 * 1 is open, 2 is paid (Price per term by PayPal to Account); Terms is the unit of a term:
 * 0 forever, 1 day, 2 week, 3 month, 4 quarter, 5 half year, 6 year.
 */
public class Membership extends DataCenter
{
    public static final String TABLE_NAME = "Membership";

    public MembershipInfo setItem(String sDomainName, MembershipInfo info, boolean bAdd)
    {
        String sCondition;
        if (bAdd)
            sCondition = "MemberID=" + info.MemberID;
        else
            sCondition = "MembershipID=" + info.MembershipID;
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, bAdd);
        if (nId <= 0)
            return null;
        if (bAdd)
            info.MembershipID = nId;
        String sSql = "select * from " + TABLE_NAME + " where MembershipID=" + info.MembershipID;
        return (MembershipInfo)getItem(sDomainName, sSql, new MembershipInfo());
    }

    // The owner's membership; the defaults (approval needed, forever) when the owner has set none
    public static MembershipInfo getInfo2(String sDomainName, int nOwnerId)
    {
        Membership db = new Membership();
        String sSql = "select * from " + TABLE_NAME + " where MemberID=" + nOwnerId;
        MembershipInfo info = (MembershipInfo)db.getItem(sDomainName, sSql, new MembershipInfo());
        if (info == null)
        {
            info = new MembershipInfo();
            info.MemberID = nOwnerId;
        }
        return info;
    }

    // The date (yyyy-MM-dd) nTerms terms of the owner's membership from today; null for a membership without end
    public static String getExpiredDate(String sDomainName, int nOwnerId, int nTerms)
    {
        MembershipInfo info = getInfo2(sDomainName, nOwnerId);
        Calendar cl = Calendar.getInstance();
        switch (info.Terms)
        {
        case 0:
            return null;
        case 1:
            cl.add(Calendar.DATE, nTerms);
            break;
        case 2:
            cl.add(Calendar.DATE, 7 * nTerms);
            break;
        case 3:
            cl.add(Calendar.MONTH, nTerms);
            break;
        case 4:
            cl.add(Calendar.MONTH, 3 * nTerms);
            break;
        case 5:
            cl.add(Calendar.MONTH, 6 * nTerms);
            break;
        default:
            cl.add(Calendar.YEAR, nTerms);
        }
        return Utilities.getDateValue(Utilities.getDateTime(cl.getTime()), 10);
    }
}
