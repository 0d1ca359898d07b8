package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.Paypal2Info;
import com.telvitra.weboffice.util.Utilities;

/**
 * PayPal notifications of credit purchases, one row per invoice.
 */
public class PayPal2 extends DataCenter
{
    public static final String TABLE_NAME = "PayPal2";

    /**
     * Records the notification of info.invoice (a new row or an update of its row). m_bInsert of the
     * returned row tells that the payment has just become completed; null on error.
     */
    public Paypal2Info notify(String sDomainName, Paypal2Info info)
    {
        Paypal2Info oldInfo = getItem(sDomainName, -1, info.invoice);
        boolean bAdd = oldInfo == null;
        if (!bAdd)
            info.PaymentID = oldInfo.PaymentID;
        if (setItem2(sDomainName, info, TABLE_NAME, bAdd ? null : "PaymentID=" + info.PaymentID, bAdd) <= 0)
            return null;
        Paypal2Info newInfo = getItem(sDomainName, -1, info.invoice);
        if (newInfo != null)
            newInfo.m_bInsert = "Completed".equalsIgnoreCase(newInfo.payment_status)
                && (bAdd || !"Completed".equalsIgnoreCase(oldInfo.payment_status));
        return newInfo;
    }

    public Paypal2Info getItem(String sDomainName, int nPaymentID, String sInvoice)
    {
        String sSql;
        if (nPaymentID != -1)
            sSql = "select * from " + TABLE_NAME + " where PaymentID=" + nPaymentID;
        else
            sSql = "select * from " + TABLE_NAME + " where invoice='" + Utilities.getValue(sInvoice).replaceAll("'", "``") + "'";
        return (Paypal2Info)getItem(sDomainName, sSql, new Paypal2Info());
    }
}
