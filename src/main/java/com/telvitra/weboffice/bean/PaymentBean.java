/*
 * Builds HTML fragments for a payment-settings form and saves what the user changes on it. Each
 * payment option is stored as its own PaymentInfo record, read through getPaymentInfo by option
 * name. Gateway data comes from PaymentGatewayInfo, whose LoginInfo holds field labels separated
 * by "!". The update method checks four options in a fixed order (credit card, PayPal, check,
 * monthly charge) and writes only the ones whose form values differ from the stored record, all
 * through one Payment object.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Payment;
import com.telvitra.weboffice.database.PaymentGateway;
import com.telvitra.weboffice.model.PaymentGatewayInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is a javabean for payment processing.
 */
public class PaymentBean extends BasicBean {
    public static final String KEY_CACHEMAP = "py-cachemap";

    public PaymentBean(HttpSession session) {
        super(session, KEY_CACHEMAP);
    }

    /**
     * Returns "checked" if the option is active.
     *
     * @param sPayname - the payment option name.
     */
    @Override
    public String getCheckFlag(String sPayname) {
        // A missing record and an Active value of 0 both produce the empty string. Any nonzero
        // Active counts as checked.
        PaymentInfo info = getPaymentInfo(sPayname);
        if (info != null && info.Active != 0)
            return "checked";

        return "";
    }

    /**
     * Returns "checked" if the card type is active.
     *
     * @param sName - The card name, with '_' in place of spaces.
     */
    public String getOptionFlag(String sPayname, String sName) {
        PaymentInfo info = getPaymentInfo(sPayname);
        // Options is lowercased but sName is not, so sName must already be lowercase to match.
        // Underscores become spaces, so "american_express" is found in "visa,american express,".
        // This is a substring match, and a miss returns null rather than "".
        String sOptions = info != null ? info.Options.toLowerCase() : "";
        if (info != null && sOptions.indexOf(sName.replace('_', ' ')) != -1)
            return "checked";

        return null;
    }

    //Returns a HTML drop down list of payment gateways.
    public String getGetewayList(String sGatewayName) {
        // The gateway list is fetched with a fixed host argument, not getDomainName(), so every
        // domain sees the same list.
        List ltArray = PaymentGateway.getAll("manage.telvitra.com");
        StringBuffer sbMenu = new StringBuffer();
        for (int i = 0; i < ltArray.size(); i++) {
            PaymentGatewayInfo info = (PaymentGatewayInfo) ltArray.get(i);
            sbMenu.append("<option value=\"" + info.Name + "\"");
            // The selected option is matched case-insensitively, unlike the case-sensitive gateway
            // comparison in getAccountFields.
            if (info.Name.equalsIgnoreCase(sGatewayName))
                sbMenu.append(" selected");

            sbMenu.append(">" + info.Name + "</option>\n");
        }
        return sbMenu.toString();
    }

    //Returns the selected gateway's description.
    public String getGetewayDescription(String sCatewayName) {
        PaymentGatewayInfo info = getPaymentGatewayInfo(sCatewayName);
        if (info != null)
            return info.Description;
        else
            return "";
    }

    //Returns the selected gateway's first account field to be displayed.
    public String getAccountLabel(String sGatewayName) {
        PaymentGatewayInfo info = getPaymentGatewayInfo(sGatewayName);
        // A missing gateway, or a LoginInfo that is empty or only whitespace, yields no label.
        if (info == null || info.LoginInfo.trim().length() == 0)
            return "";

        //Split the loginfo with "!" to produce all account fields
        String[] arFields = info.LoginInfo.split("!");
        // For example, LoginInfo "Login ID!Transaction Key" yields "Login ID:".
        return arFields[0] + ":";
    }

    //Returns the selected gateway's account fields to be displayed.
    public String getAccountFields(String sGatewayName) {
        PaymentGatewayInfo info = getPaymentGatewayInfo(sGatewayName);
        if (info == null || info.LoginInfo.trim().length() == 0)
            return "";

        // The credit card record holds the stored gateway credentials and must exist. Its username
        // and password prefill the inputs only when its GatewayName exactly equals the requested
        // gateway.
        final PaymentInfo pyInfo = getPaymentInfo("creditcard");
        //Split the loginfo with "!" to produce all account fields
        String[] arFields = info.LoginInfo.split("!");
        StringBuffer sbFields = new StringBuffer();
        if (pyInfo.GatewayName.equals(sGatewayName))
            sbFields.append("<input type='text' name='username' size=20 maxlength=20 value='" + Utilities.escapeXMLData(pyInfo.Username) + "'>");
        else
            sbFields.append("<input type='text' name='username' size=20 maxlength=20 value''>");

        // The password input is added only when LoginInfo has a second field. For "Login
        // ID!Transaction Key" it is labelled "Transaction Key: ".
        if (arFields.length > 1) {
            sbFields.append("&nbsp;&nbsp;" + arFields[1] + ": ");
            if (pyInfo.GatewayName.equals(sGatewayName))
                sbFields.append("<input type='text' name='password' size=20 maxlength=20 value='" + Utilities.escapeXMLData(pyInfo.Password) + "'>");
            else
                sbFields.append("<input type='text' name='password' size=20 maxlength=20 value''>");
        }
        return sbFields.toString();
    }

    /**
     * This method updates payment information into database.
     *
     * @param request - http request object
     * @return - The Result object
     */
    public Result update(HttpServletRequest request) {
        Result ret = new Result();
        boolean bUpdate = false;
        Payment py = new Payment();
        // The credit card, PayPal and check records are used without a null check, so they must
        // exist. Only the monthly charge record is allowed to be absent.
        PaymentInfo oldInfo = getPaymentInfo("creditcard");
        String sGatewayName = request.getParameter("gateway");
        // A missing or unparsable parameter becomes 0, which marks the option inactive.
        short nActive = Utilities.getShort(request.getParameter("creditcard"), (short) 0);
        String sUsername = Utilities.getValue(request.getParameter("username"));
        String sPassword = Utilities.getValue(request.getParameter("password"));
        // Card names are appended in a fixed order with a trailing comma. Ticking visa and
        // discover gives "Visa,Discover,". This is compared case-insensitively with the stored
        // Options.
        String sOptions = "";
        if (request.getParameter("visa") != null)
            sOptions += "Visa,";
        if (request.getParameter("mastercard") != null)
            sOptions += "MasterCard,";
        if (request.getParameter("discover") != null)
            sOptions += "Discover,";
        if (request.getParameter("american_express") != null)
            sOptions += "American Express,";

        //Resolve what has been changed and then call database update.
        if (!oldInfo.GatewayName.equals(sGatewayName) || oldInfo.Active != nActive
                || !sUsername.equals(oldInfo.Username) || !sPassword.equals(oldInfo.Password)
                || !sOptions.equalsIgnoreCase(oldInfo.Options)) {

            // For a credit card change, every credit card field is written, not just the ones that
            // changed.
            PaymentInfo info = PaymentInfo.getInstance(true);
            info.PaymentID = oldInfo.PaymentID;
            info.GatewayName = sGatewayName;
            info.Active = nActive;
            info.Options = sOptions;
            info.Username = sUsername;
            info.Password = sPassword;

            // A null result from setItem means failure. The error is stored and the attempted info
            // is returned, and the method exits at once. Options saved earlier in this call stay
            // written, and later options are not attempted.
            PaymentInfo newInfo = py.setItem(getDomainName(), info, false);
            ret.m_bSuccess = newInfo != null;
            if (!ret.isSuccess()) {
                ret.m_InfoObject = createError(py.getLastErrorNo(), py.getLastError());
                ret.m_UpdateInfo = info;
                writeToLog(py.getLastErrorNo(), py.getLastError(), 2);
                return ret;
            } else
                bUpdate = true;
        }

        //Update Pay Pal
        oldInfo = getPaymentInfo("paypal");
        nActive = Utilities.getShort(request.getParameter("paypal"), (short) 0);
        sOptions = request.getParameter("paypal_account");
        if (sOptions == null) sOptions = "";

        // PayPal keeps its account in Options. Only the fields that differ are set, and the rest
        // keep the values PaymentInfo.getInstance(true) gives them.
        if (oldInfo.Active != nActive || !sOptions.equalsIgnoreCase(oldInfo.Options)) {
            PaymentInfo info = PaymentInfo.getInstance(true);
            info.PaymentID = oldInfo.PaymentID;
            if (oldInfo.Active != nActive)
                info.Active = nActive;
            if (!sOptions.equalsIgnoreCase(oldInfo.Options))
                info.Options = sOptions;

            PaymentInfo newInfo = py.setItem(getDomainName(), info, false);
            ret.m_bSuccess = newInfo != null;
            if (!ret.isSuccess()) {
                ret.m_InfoObject = createError(py.getLastErrorNo(), py.getLastError());
                ret.m_UpdateInfo = info;
                writeToLog(py.getLastErrorNo(), py.getLastError(), 2);
                return ret;
            } else
                bUpdate = true;
        }

        //Check
        oldInfo = getPaymentInfo("check");
        nActive = Utilities.getShort(request.getParameter("check"), (short) 0);
        // For check, only the Active flag is compared and written.
        if (oldInfo.Active != nActive) {
            PaymentInfo info = PaymentInfo.getInstance(true);
            info.PaymentID = oldInfo.PaymentID;
            info.Active = nActive;

            PaymentInfo newInfo = py.setItem(getDomainName(), info, false);
            ret.m_bSuccess = newInfo != null;
            if (!ret.isSuccess()) {
                ret.m_InfoObject = createError(py.getLastErrorNo(), py.getLastError());
                ret.m_UpdateInfo = info;
                writeToLog(py.getLastErrorNo(), py.getLastError(), 2);
                return ret;
            } else
                bUpdate = true;
        }

        //Monthly charge
        oldInfo = getPaymentInfo("MonthlyCharge");
        nActive = Utilities.getShort(request.getParameter("monthlycharge"), (short) 0);

        // The null check lets a domain with no monthly charge record skip this option.
        if (oldInfo != null && oldInfo.Active != nActive) {
            PaymentInfo info = PaymentInfo.getInstance(true);
            info.PaymentID = oldInfo.PaymentID;
            info.Active = nActive;

            PaymentInfo newInfo = py.setItem(getDomainName(), info, false);
            ret.m_bSuccess = newInfo != null;
            if (!ret.isSuccess()) {
                ret.m_InfoObject = createError(py.getLastErrorNo(), py.getLastError());
                ret.m_UpdateInfo = info;
                writeToLog(py.getLastErrorNo(), py.getLastError(), 2);
                return ret;
            } else
                bUpdate = true;
        }

        // bUpdate stays false only when no option differed, and that case is reported as error
        // 1017. Otherwise m_bSuccess is left true from the last successful write.
        if (!bUpdate) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1017, null);
        }
        return ret;
    }
}
