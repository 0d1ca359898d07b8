package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Customer;
import com.telvitra.weboffice.graphimage.CaptchaService;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Web helper for customer account actions; the last CustomerInfo is kept in the session cache
 * under KEY_CACHEMAP.
 */
public class CustomerWeb extends BasicWeb {
    public static final String KEY_CACHEMAP = CustomerWeb.class.getName() + "-cachemap";

    /**
     * Constructor.
     *
     * @param session
     *  The HttpSession session object.
     * @param nRowPerPage
     *  The record count in one page.
     */
    public CustomerWeb(HttpSession session, HttpServletRequest request, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        this.KEY_ID = "customerid";
        this.m_nMaxRowsPerPage = nRowPerPage;
        // Lists are sorted by CreateDate, newest first, by default.
        this.DEFAULTSORTFIELD = "CreateDate";
        this.DEFAULTSORTASC = "desc";
    }

    /**
     * Insert or update an object.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @param bAdd
     *  If true means insert else update the same object.
     */
    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
        BasicBean.Result ret = new BasicBean.Result();
        Customer ct = new Customer(null);
        CustomerInfo ctInfo = CustomerInfo.getInstance(true);
        if(bAdd) {
            Utilities.fillObjectInfo(ctInfo, request);
            // These are set after the fill, so request values for Taxable and Member never reach a
            // new account.
            ctInfo.Taxable = 1;
            ctInfo.Member = 0;
            CustomerInfo existInfo = ct.getItem(getDomainName(), -1, ctInfo.EMail);
            // An existing record with this email but a blank password is taken over: the add
            // becomes an update of that record, so no second customer row is created for the
            // email.
            if(existInfo != null && (existInfo.Password == null || existInfo.Password.trim().length() == 0)) {
                ctInfo.CustomerID = existInfo.CustomerID;
                bAdd = false;
            }
        } else {
            // To get old information and map value to new one by changed field.
            CustomerInfo oldInfo = (CustomerInfo)getLastInfo();
            request.setAttribute("taxable", oldInfo.Taxable + "");
            // A true result means no field changed, so the stored info is returned without a
            // database write.
            if (Utilities.fillObjectChangedInfo(ctInfo, oldInfo, request)) {
                // Means there is no changed.
                ret.m_bSuccess = true;
                ret.m_UpdateInfo = (CustomerInfo)getLastInfo();
                return ret;
            }

            // The comparison ignores case, so changing only the letter case of the email skips the
            // duplicate check.
            if(ctInfo.EMail != null && !oldInfo.EMail.equalsIgnoreCase(ctInfo.EMail)) {
                // check existence of this new email
                CustomerInfo existInfo = ct.getItem(getDomainName(), -1, ctInfo.EMail);
                if(existInfo != null) {
                    ret.m_bSuccess = false;
                    // A fresh instance is filled from the request alone, so the returned form
                    // shows only what the user submitted.
                    ctInfo = CustomerInfo.getInstance(true);
                    Utilities.fillObjectInfo(ctInfo, request);
                    ret.m_UpdateInfo = ctInfo;
                    ret.m_InfoObject = createError(getDomainName(), 9999,
                            "The email address you entered does exist in our online system. Please use a different one.");
                    return ret;
                }
            }
            // The update is always keyed on the stored customer ID, never on one from the request.
            ctInfo.CustomerID = oldInfo.CustomerID;
        }

        // add or update information
        CustomerInfo newInfo = ct.setItem(getDomainName(), ctInfo, bAdd);
        ret.m_bSuccess = (newInfo != null) ? true : false;
        if(ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            setLastInfo(newInfo);
        } else {
            // Error 3001 is shown as message 1058 without its detail; other errors pass through
            // with their own number and text.
            if(3001 == ct.getLastErrorNo()) {
                ret.m_InfoObject = createError(getDomainName(), 1058, null);
            } else {
                ret.m_InfoObject = createError(getDomainName(), ct.getLastErrorNo(), ct.getLastError());
            }
            // On failure the attempted info is returned for redisplay, and the last stored info is
            // left unchanged.
            ret.m_UpdateInfo = ctInfo;
            // To put error message to log
            writeToLog(ct.getLastErrorNo(), ct.getLastError(), 1);
        }
        return ret;
    }

    /**
     * To logon web site.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @return
     *  The BasicBean.Result object with CustomerInfo object.
     */
    public BasicBean.Result logon(HttpServletRequest request) {
        String sEmail = request.getParameter("email");
        if(sEmail != null) {
            sEmail = sEmail.trim();
        }
        String sPassword = request.getParameter("password");
        if(sPassword != null) {
            sPassword = sPassword.trim();
        }
        Customer ct = new Customer(null);
        CustomerInfo ctInfo = ct.logon(getDomainName(), sEmail, sPassword);
        BasicBean.Result ret = new BasicBean.Result();
        ret.m_bSuccess = (ctInfo != null) ? true : false;
        if(!ret.isSuccess()) {
            // Every failure shows message 1019; the actual cause goes only to the log.
            ret.m_InfoObject = createError(getDomainName(), 1019, null);
            // To put error message to log
            writeToLog(ct.getLastErrorNo(), ct.getLastError(), 1);
        } else {
            UserSession userSession = (UserSession) m_Session.getAttribute("usersession");
            // Without a user session the logon still succeeds and the info is still stored; only
            // the session update is skipped.
            if(userSession != null) {
                userSession.updateCustomer(sEmail, ctInfo.CustomerID, UserSession.USAGETYPE_CUSTOMER);
                // Configured shopping timeout in minutes plus 9000 extra seconds
                int nTimeoutSeconds = Utilities.getInt(getConfigValue("shopping-timeout"), 120) * 60 + 9000;
                userSession.setTimeout(nTimeoutSeconds);
                userSession.setObjectInfo(ctInfo);
            }
            setLastInfo(ctInfo);
        }
        return ret;
    }

    /**
     * To login online system for member.
     * @param request
     *  The HttpServletRequest request object from web.
     * @return
     *  The BasicBean.Result object with CustomerInfo object.
     */
    public BasicBean.Result memberLogon(HttpServletRequest request) {
        // Unlike logon, email and password are passed untrimmed and no session timeout is set.
        String sEMail = request.getParameter("email");
        String sPassword = request.getParameter("password");
        Customer ct = new Customer(null);
        CustomerInfo ctInfo = ct.logon(getDomainName(), sEMail, sPassword);
        BasicBean.Result ret = new BasicBean.Result();
        ret.m_bSuccess = (ctInfo != null) ? true : false;
        if(!ret.isSuccess()) {
            ret.m_InfoObject = createError(getDomainName(), 1019, null);
            // To put error message to log
            writeToLog(ct.getLastErrorNo(), ct.getLastError(), 1);
        } else {
            UserSession userSession = (UserSession) m_Session.getAttribute("usersession");
            if(userSession != null) {
                userSession.updateCustomer(sEMail, ctInfo.CustomerID, UserSession.USAGETYPE_CUSTOMER);
                userSession.setObjectInfo(ctInfo);
            }
            setLastInfo(ctInfo);
        }
        return ret;
    }

    /**
     * Get CustomerInfo.
     *
     * @return
     *  The CustomerInfo object.
     */
    public CustomerInfo getInfo(HttpServletRequest request) {
        return (CustomerInfo)getLastInfo();
    }

    /**
     * Get the label link text about account link.
     *
     * @param ctInfo
     *  The CustomerInfo object.
     * @return
     *  The label link text.
     */
    public String getAccountLink(ConfigInfo cfInfo, CustomerInfo ctInfo) {
        // An ID above zero marks a stored account; zero or less shows the create-account link.
        if(ctInfo.CustomerID > 0) {
            return getLabelText(cfInfo, "modifyaccount-link");
        }
        return getLabelText(cfInfo, "createaccount-link");
    }

    /**
     * To send the password to account to specific email to
     * make user able to logon.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @return
     *  The BasicBean.Result object.
     */
    public BasicBean.Result forgotPassword(HttpServletRequest request) {
        String sEMail = request.getParameter("email");
        Customer ct = new Customer(null);
        CustomerInfo ctInfo = ct.getItem(getDomainName(), -1, sEMail);
        BasicBean.Result ret = new BasicBean.Result();
        ret.m_bSuccess = (ctInfo != null) ? true : false;
        if(!ret.isSuccess()) {
            ret.m_InfoObject = createError(getDomainName(), 1023, sEMail);
            // To put error message to log
            writeToLog(ct.getLastErrorNo(), ct.getLastError(), 1);
        } else {
            EmailQueue eq = m_Manager.getEmailQueue();
            EmailQueue.EmailPackage ep = eq.newEmailPackage(getDomainName());
            ep.m_ltTo.add(ctInfo.EMail);
            ep.m_sFrom = "Customer Support <support@" + getEmailDomain() + ">";
            ep.m_sSubject = "Login Information for " + getDomainName();
            ep.m_sContent = "Hi " + ctInfo.Yourname + ":";
            ep.m_sContent += "\n\nBelow is the login information you have requested from " + getDomainName();
            ep.m_sContent += "\nIf you have any other questions, feel free to contact us by replying to this email.";
            ep.m_sContent += "\n\n     Your E-Mail: " + sEMail;
            ep.m_sContent += "\n       Password: " + ctInfo.Password;
            ep.m_sContent += "\n\nThank you and you can use this information to logon to your account.";
            // The mail is handed to the manager's background job, so this method returns without
            // waiting for delivery.
            m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
            ConfigInfo cfInfo = getConfigInfo();
            ret.m_InfoObject = DisplayMessage.getMessage(
                    cfInfo.Language, 1024, null).replaceAll("%s", sEMail);
        }
        return ret;
    }

    public BasicBean.Result tellfriends(HttpServletRequest request) {
        BasicBean.Result ret = new BasicBean.Result();
        // The captcha is checked against this session's ID before any mail is built; on failure
        // nothing is queued.
        boolean bRet = CaptchaService.validateInput(request.getSession().getId(),
                request.getParameter("input"));
        if(!bRet) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(5002,
                                        "You need to enter the correct code shown on the below image.");
            return ret;
        }

        EmailQueue eq = m_Manager.getEmailQueue();
        EmailQueue.EmailPackage ep = eq.newEmailPackage(getDomainName());
        // friendemail1 is always added, even when blank; friendemail2 to friendemail9 are added
        // only when non-blank, so there are at most nine recipients.
        ep.m_ltTo.add(stripLineBreaks(request.getParameter("friendemail1")));
        for(int i=2; i<10; i++) {
            String sEmail = request.getParameter("friendemail" + i);
            if(sEmail != null && sEmail.trim().length() > 0) {
                ep.m_ltTo.add(stripLineBreaks(sEmail));
            }
        }
        ep.m_sFrom = stripLineBreaks(request.getParameter("email"));
        ep.m_sSubject = stripLineBreaks(request.getParameter("subject"));
        ep.m_sContent = request.getParameter("content");
        /**
         * Email content type.
         * For text, value type is 'text/plain'; For html, value type is 'text/html'.
         */
        ep.m_sType = "text/html";
        m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
        // To add this action to log
        String sInfo = "Send a mail to friends from " + request.getParameter("email");
        writeInfoToLog(sInfo, 1);
        ConfigInfo cfInfo = getConfigInfo();
        ret.m_InfoObject = DisplayMessage.getMessage(
                            cfInfo.Language, 1022, null).replaceAll("%s", ep.m_ltTo.toString());
        ret.m_bSuccess = true;
        return ret;
    }

    /**
     * Get the all fields for customers.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @return
     *  The all record list.
     */
    public int getCustomerList(HttpServletRequest request) {
        // Returns the number of the current customer's orders, not a list of customers.
        return getTotalRecords(request);
    }

    /**
     * Get the specific page object in list.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @return
     *  The list content.
     */
    public List getPageList(HttpServletRequest request) {
        // Pages through OrderInfo rows, with page links pointing to the order tracking list.
        return getPageList(request, "index.jsp?action=ordertracklist", OrderInfo.class);
    }

    /**
     * Get total record for this kind of table.
     *
     * @param request
     *  The HttpServletRequest request object from web.
     * @return
     *  The total record.
     */
    private int getTotalRecords(HttpServletRequest request) {
        String sSqlTotal = "select count(OrderID) from OrderTransact";
        String sSql = "select * from OrderTransact";
        CustomerInfo ctInfo = getInfo(request);
        // Restricts both the count and the rows to the current customer's orders, so a last
        // CustomerInfo must already be stored.
        String sCondition = " where CustomerID=" + ctInfo.CustomerID;
        return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
    }

    public void sendForgotPasswordEmail(HttpServletRequest request, HttpServletResponse response) {
        String sJsonMessage;
        BasicBean.Result ret = forgotPassword(request);
        if(!ret.isSuccess()) {
            // forgotPassword leaves a createError result here on failure and the message string on
            // success.
            Errors errObj = (Errors)ret.getInfoObject();
            sJsonMessage = "<font color=red>"+Utilities.escapeXMLData(errObj.getError())+"</font>";
        } else {
            sJsonMessage = "<font color=green>"+Utilities.escapeXMLData((String)ret.getInfoObject())+"</font>";
        }
        // The response has the form {"ret":true|false, "message":"..."}.
        StringBuffer sbContent = new StringBuffer("{");
        sbContent.append("\"ret\":" + ret.isSuccess()+",\n");
        sbContent.append("\"message\":\"" + sJsonMessage + "\"");
        sbContent.append("}");
        outputAjaxContent(sbContent.toString(), response);
    }
}
