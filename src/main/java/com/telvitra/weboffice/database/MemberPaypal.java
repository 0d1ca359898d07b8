/*
 * Handles a PayPal membership-payment notification. The request fields fill a MemberPaypalInfo,
 * and the custom field supplies the domain, owner and payer. The notification is stored once per
 * transaction id and status. A stored notification goes further only if it is Completed, its gross
 * covers the owner's price times the terms, and it was paid to the owner's account when one is
 * set; then the payer joins the owner with an expiry date from Membership.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MemberPaypalInfo;
import com.telvitra.weboffice.model.MembershipInfo;
import com.telvitra.weboffice.util.Utilities;

import javax.servlet.http.HttpServletRequest;

/**
 * PayPal notifications of membership payments. The custom field holds
 * "domain name,action,owner id,member id"; quantity is the number of terms paid.
 */
public class MemberPaypal extends DataCenter
{
    public static final String TABLE_NAME = "MemberPaypal";

    // Records the notification; a new completed payment that covers the owner's price makes the payer a paid member
    public MemberPaypalInfo notify(HttpServletRequest request)
    {
        MemberPaypalInfo info = MemberPaypalInfo.getInstance(true);
        Utilities.fillObjectInfo(info, request);
        String[] arFields = Utilities.getValue(info.custom).split(",");
        // With fewer than four comma fields there is no domain or payer, so the notification is
        // only logged and nothing is stored.
        if (arFields.length < 4)
        {
            setLastError(1000, "Unknown membership payment, custom=" + info.custom);
            m_Manager.writeToLogFile(null, 16386, null, m_sLastError);
            return info;
        }
        String sDomainName = arFields[0];
        // Field 1, the action, is not read here.
        info.MemberID = Utilities.getInt(arFields[2], 0);
        info.PayerID = Utilities.getInt(arFields[3], 0);

        // PayPal repeats a notification until it is answered: record each transaction state once
        String sCondition = null;
        if (info.txn_id != null)
            sCondition = "txn_id='" + info.txn_id.replaceAll("'", "``") + "' and payment_status='"
                + Utilities.getValue(info.payment_status).replaceAll("'", "``") + "'";
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, true);
        // A result of zero or less stops here, so nothing follows from a notification that was not
        // recorded.
        if (nId <= 0)
        {
            m_Manager.writeToLogFile(sDomainName, 4098, null, "PayPal notification of " + info.txn_id + " is not recorded: " + m_sLastError);
            return info;
        }
        info.PaymentID = nId;
        if (!"Completed".equalsIgnoreCase(info.payment_status))
            return info;

        // A quantity of 0 or less counts as one term; with quantity 3 and Price 10, mc_gross must
        // be at least 30.
        int nTerms = info.quantity > 0 ? info.quantity : 1;
        MembershipInfo msInfo = Membership.getInfo2(sDomainName, info.MemberID);
        // The account check applies only when the owner has set an Account; then receiver_email or
        // business must match it, case ignored.
        if (info.mc_gross < msInfo.Price * nTerms
            || (Utilities.getValueLength(msInfo.Account) > 0 && !msInfo.Account.equalsIgnoreCase(info.receiver_email)
                && !msInfo.Account.equalsIgnoreCase(info.business)))
        {
            m_Manager.writeToLogFile(sDomainName, 16386, null, "PayPal payment " + info.txn_id + " of " + info.mc_gross
                + " to " + info.business + " does not pay the membership of owner " + info.MemberID);
            return info;
        }
        String sExpiredDate = Membership.getExpiredDate(sDomainName, info.MemberID, nTerms);
        Relationship db = new Relationship();
        if (db.joinMember(sDomainName, info.MemberID, info.PayerID, Relationship.MEMBERTYPE_MEMBEERWITHPAID, sExpiredDate)
            != Relationship.JOINMEMBER_SUCCESSFUL)
            m_Manager.writeToLogFile(sDomainName, 16386, null, db.getLastError());
        return info;
    }
}
