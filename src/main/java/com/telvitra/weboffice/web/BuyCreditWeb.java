package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.database.MoneyPocket;
import com.telvitra.weboffice.database.PayPal2;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.MoneyPocketInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.model.Paypal2Info;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BuyCreditWeb extends BasicWeb {
    public static final String KEY_CACHEMAP = BuyCreditWeb.class.getName() + "-cachemap";

    public static final String KEY_PAYINFOMATION = "PayInformation";

    public class PayInfo {
        public float amount;
        public String orderno;
    }

    /**
     * Constructor.
     *
     * @param session
     *  The HttpSession session object.
     * @param nRowPerPage
     *  The record count in one page.
     */
    public BuyCreditWeb(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        this.KEY_ID = "pocketid";
        this.m_nMaxRowsPerPage = nRowPerPage;
        this.DEFAULTSORTFIELD = "CreateDate";
        this.DEFAULTSORTASC = "DESC";
    }

    public void savePayAmount(HttpServletRequest request) {
        PayInfo info = new PayInfo();
        info.amount = Utilities.getFloat(request.getParameter("amount"), (float)0);
        info.orderno = request.getParameter("invoice");
        m_hmCache.put(KEY_PAYINFOMATION, info);
    }

    public float getPayAmount ()  {
        PayInfo info = (PayInfo)m_hmCache.get(KEY_PAYINFOMATION);
        if(info != null) {
            return info.amount;
        }
        return 0;
    }

    /**
     * Insert an object.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     */
    public BasicBean.Result submitPayment(HttpServletRequest request) {
        BasicBean.Result ret = new BasicBean.Result();
        MoneyPocketInfo info = MoneyPocketInfo.getInstance(true);
        Utilities.fillObjectInfo(info, request);
        MoneyPocket db = new MoneyPocket();
        boolean bRet = db.addItem(getDomainName(), info);
        if(bRet) {
            ret.m_bSuccess = true;
        } else {
            ret.m_bSuccess = false;
        }
        return ret;
    }

    /**
     * Process the paypal notification.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     */
    public BasicBean.Result paypalPayment(HttpServletRequest request) {
        BasicBean.Result ret = new BasicBean.Result();
        String sType = request.getParameter("type");
        Paypal2Info ppInfo = Paypal2Info.getInstance(true);
        Utilities.fillObjectInfo(ppInfo, request);
        PayPal2 pp = new PayPal2();
        if("notify".equalsIgnoreCase(sType)) {
            // From paypal notification
            Paypal2Info newInfo = pp.notify(getDomainName(), ppInfo);
            ret.m_InfoObject = newInfo;
            if(newInfo != null && newInfo.m_bInsert) {
                // Insert to moneypocket table
                MoneyPocketInfo info = MoneyPocketInfo.getInstance(true);
                CustomerInfo ctInfo = getCustomerInfo();
                info.MemberID = ctInfo.CustomerID;
                info.ReferenceNo = ppInfo.invoice;
                info.Type = 1;
                info.Money = newInfo.mc_gross;
                MoneyPocket db = new MoneyPocket();
                db.addItem(getDomainName(), info);
            }
        } else if("return".equalsIgnoreCase(sType)) {
            ret.m_InfoObject = pp.getItem(getDomainName(), -1, ppInfo.invoice);
        }
        ret.m_bSuccess = (ret.m_InfoObject != null) ? true : false;
        return ret;
    }

    /**
     * Get total record for this kind of table.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @return
     *  The total record.
     */
    public int getTotalRecords(HttpServletRequest request) {
        CustomerInfo ctInfo = getCustomerInfo();
        String sCondition = "where MemberID=" + ctInfo.CustomerID;
        return getTotalRecords(getDomainName(), "MoneyPocket", sCondition);
    }

    /**
     * Get the specific page object in list.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @param sJsp
     *  The jsp link saved in page.
     * @return
     *  The list content.
     */
    public List getPageList(HttpServletRequest request, String sJsp) {
        return getPageList(request, sJsp, MoneyPocketInfo.class);
    }

    public boolean isPayOptionOn(String sPayname) {
        PaymentInfo info = getPaymentInfo(sPayname);
        if(info != null && info.Active != 0) {
            return true;
        }
        return false;
    }

    /**
     *
     * @return
     *  true if the payment option is active; for 'offline' only when the
     *  customer's credit type is neither PayPal nor Check.
     */
    public boolean isPayOptionOn(String sPayname, CustomerInfo ctInfo) {
        PaymentInfo info = getPaymentInfo(sPayname);
        if(info != null && info.Active != 0) {
            if("offline".endsWith(sPayname)) {
                if(!"PayPal".equalsIgnoreCase(ctInfo.CreditType)
                        && !"Check".equalsIgnoreCase(ctInfo.CreditType)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    public String getPreOrderNo() {
        return Encrypt.getUniqueId(null, 16);
    }

    public String getCallbackUrl(String sActionType) {
        return getHttpsLink2("index.jsp?action=cp-paypal-buycredit&type=" + sActionType);
    }

    /**
     * Get the way for add credit.
     *
     * @param info
     *  The MoneyPocketInfo object.
     * @return
     *  The way.
     */
    public String getThroughWay(MoneyPocketInfo info) {
        if(info.Type == 1) {
            return "Buy throuth PayPal";
        } else if (info.Type == 2) {
            return "Buy throuth Credit Card";
        } else if (info.Type == 3) {
            return "Gredit by  Admin";
        }
        return "Spent Money";
    }

    /**
     * Get the action for cridit.
     *
     * @param info
     *  The MoneyPocketInfo object.
     * @return
     *  The action.
     */
    public String getAction(MoneyPocketInfo info) {
        if(info.Money > 0) {
            return "Buy Credit";
        }
        return "Run Report";
    }
}
