/*
 * Saves a store's payment options and keeps the full list of each domain in a shared cache.
 * setItem writes one row through setItem2, drops that domain's cached list and then re-reads the
 * saved row, while getAll loads and caches the list on its first call after such a drop. A row
 * changed by any other path stays unseen by getAll until its domain's entry is removed.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.PaymentInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment options of a store (rows named creditcard, paypal, check, offline...).
 */
public class Payment extends DataCenter
{
    public static final String TABLE_NAME = "Payment";
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public PaymentInfo setItem(String sDomainName, PaymentInfo info, boolean bAdd)
    {
        String sCondition;
        if (bAdd)
            sCondition = "Name='" + info.Name.replaceAll("'", "``") + "'";
        else
            sCondition = "PaymentID=" + info.PaymentID;
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, bAdd);
        // A result of 0 or less means setItem2 saved nothing, so the cache is left as it was and
        // null is returned.
        if (nId <= 0)
            return null;
        m_hmAllDomain.remove(sDomainName);
        // On an add, the new row's id is known only from setItem2's result, so it goes into info
        // before the re-read below looks the row up by PaymentID.
        if (bAdd)
            info.PaymentID = nId;
        String sSql = "select * from " + TABLE_NAME + " where PaymentID=" + info.PaymentID;
        return (PaymentInfo)getItem(sDomainName, sSql, new PaymentInfo());
    }

    public static List getAll(String sDomainName)
    {
        List ltArray = (List)m_hmAllDomain.get(sDomainName);
        if (ltArray == null)
        {
            Payment py = new Payment();
            ltArray = py.getList(sDomainName, "select * from " + TABLE_NAME, true, PaymentInfo.class);
            // A null list is not cached, so the next call tries the database again.
            if (ltArray != null)
                m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }
}
