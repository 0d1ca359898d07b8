package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.PaymentGatewayInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The card payment gateways a store can choose; LoginInfo holds the labels of their account fields, split by '!'.
 */
public class PaymentGateway extends DataCenter
{
    public static final String TABLE_NAME = "PaymentGateway";
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    public static List getAll(String sDomainName)
    {
        List ltArray = (List)m_hmAllDomain.get(sDomainName);
        if (ltArray == null)
        {
            PaymentGateway db = new PaymentGateway();
            ltArray = db.getList(sDomainName, "select * from " + TABLE_NAME + " order by Name", true, PaymentGatewayInfo.class);
            if (ltArray != null)
                m_hmAllDomain.put(sDomainName, ltArray);
        }
        return ltArray;
    }
}
