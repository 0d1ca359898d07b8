package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.PaypalInfo;

/**
 * The payments of the store orders (PayPal notifications and the card gateways' answers), by OrderNo.
 */
public class PayPal extends DataCenter
{
    public static final String TABLE_NAME = "PayPal";

    public void setItem(String sDomainName, PaypalInfo info, boolean bAdd)
    {
        String sCondition = null;
        if (!bAdd)
            sCondition = "PaymentID=" + info.PaymentID;
        setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd);
    }
}
