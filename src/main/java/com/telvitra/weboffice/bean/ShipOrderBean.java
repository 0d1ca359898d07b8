/*
 * Lists orders that have not shipped yet, one page at a time, and shows a chosen order together
 * with its items. It records a shipment on the order last cached under "lastinfo", can queue a
 * customer email, and builds invoice documents. Paging, lookups and updates go through BasicBean's
 * session cache, whose map key is KEY_CACHEMAP. An invoice needs two steps in order: saveOrderInfo
 * stores the order and its items under the KEY_DOC_* keys, and only then can outputInvoice and
 * writeDocument read them back.
 */
package com.telvitra.weboffice.bean;

import com.lowagie.text.Document;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Order;
import com.telvitra.weboffice.database.OrderItem;
import com.telvitra.weboffice.database.ShipMethod;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.model.ShipMethodInfo;
import com.telvitra.weboffice.util.DocumentBase;
import com.telvitra.weboffice.util.DocumentInterface;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ShipOrderBean extends BasicBean implements DocumentInterface
{
	public static final String KEY_CACHEMAP = "shiporder-cachemap";
	public static final String KEY_DOC_ORDERINFO = "sc-shiporder-orderinfo";
	public static final String KEY_DOC_ORDERITEMS = "sc-shiporder-orderitems";

	/**
	 * Orders are keyed by "OrderID", and each page holds nRowPerPage rows. The default sort shows
	 * the newest CreateDate first.
	 */
	public ShipOrderBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);

		KEY_ID = "OrderID";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	/**
	 * Counts rows using the same unshipped-order filter that the private getTotalRecords applies.
	 */
	public int getAll(HttpServletRequest request)
	{
		return getTotalRecords(request, null);
	}

	/**
	 * Paging links are built from "shiporderlist.jsp?". A null list is returned as null, and card
	 * numbers without the "!-" marker are left exactly as stored.
	 */
	public List getPageList(HttpServletRequest request)
	{
		List ltArray = getPageList(request, "shiporderlist.jsp?", OrderInfo.class);

		// decrypt the credit no. for display
		for (int i = 0; ltArray != null && i < ltArray.size(); i++)
		{
			OrderInfo orInfo = (OrderInfo) ltArray.get(i);

			if (orInfo.CreditNo != null && orInfo.CreditNo.startsWith("!-"))
			{	// starts with !- means it's encrypted
				// The two-character marker is cut off before decoding, so "!-xyz" is decoded from
				// "xyz".
				orInfo.CreditNo = Encrypt.decodeText(orInfo.CreditNo.substring(2), "ENCRYPTION_KEY_PLACEHOLDER");
			}
		}

		return ltArray;
	}

	/**
	 * Returns a pair: index 0 is the order selected by the request from the cached list, and index
	 * 1 is the list of that order's items.
	 */
	public Object[] get(HttpServletRequest request)
	{
		OrderInfo orInfo = (OrderInfo) getInfoInList(request);

		// load order detail
		OrderItem oi = new OrderItem();
		java.util.List ltInfo = oi.getList(getDomainName(), orInfo.OrderID);

		// return all 2 objects
		Object[] objArray = new Object[2];
		objArray[0] = orInfo;
		objArray[1] = ltInfo;

		return objArray;
	}

	/**
	 * Returns the same two-element pair as get, but for the neighbouring order that goTo picks
	 * from sAction.
	 */
	public Object[] getPrevOrNext(String sAction)
	{
		OrderInfo orInfo = (OrderInfo) goTo(sAction, OrderInfo.class);

		// load order detail
		OrderItem oi = new OrderItem();
		java.util.List ltInfo = oi.getList(getDomainName(), orInfo.OrderID);

		// return all 2 objects
		Object[] objArray = new Object[2];
		objArray[0] = orInfo;
		objArray[1] = ltInfo;

		return objArray;
	}

	/**
	 * The update starts from a fresh OrderInfo rather than the cached one, so only the fields set
	 * below reach setItem. PayStatus is always assigned, even when the parameter is missing.
	 */
	public Result shipment(HttpServletRequest request)
	{
		Result ret = new Result();

		OrderInfo oldInfo = (OrderInfo) m_hmCache.get("lastinfo");
		OrderInfo info = OrderInfo.getInstance(true);

		// only these fields are editable
		info.OrderID = oldInfo.OrderID;
		String sCreditNo = request.getParameter("creditno");
		if (sCreditNo != null)
			info.CreditNo = sCreditNo;
		info.PayStatus = request.getParameter("paystatus");

		// The value has the form "ShipID|Charge", as written by getShipMethodList. For "7|12.5",
		// the '|' is at index 1, so the ship ID is 7 and the charge is ignored. A non-numeric ID
		// becomes 0.
		String sShipId_Charge = request.getParameter("shipid_charge");
		int nIndex = sShipId_Charge.indexOf('|');
		int nShipID = Utilities.getInt(sShipId_Charge.substring(0, nIndex), 0);
		// Vendor and description are copied only when the ship method differs from the one already
		// stored on the order.
		if (nShipID != oldInfo.ShipID)
		{
			ShipMethodInfo smInfo = getShipMethodInfo(nShipID);
			info.ShipID = smInfo.ShipID;
			info.Vendor = smInfo.Vendor;
			info.Description = smInfo.Description;
		}

		// Blank track number, quantity or weight leave those fields at their getInstance defaults.
		// Quantity and weight are parsed with 1 passed as the fallback.
		String sTrackNo = request.getParameter("trackno");
		if (sTrackNo != null && sTrackNo.trim().length() > 0)
			info.TrackNo = sTrackNo;

		String sQty = request.getParameter("shipqty");
		if (sQty != null && sQty.trim().length() > 0)
			info.ShipQty = Utilities.getInt(sQty, 1);

		String sWeight = request.getParameter("shipweight");
		if (sWeight != null && sWeight.trim().length() > 0)
			info.ShipWeight = Utilities.getFloat(sWeight, 1);

		// Once a ship date is saved, the order no longer matches the unshipped filter in
		// getTotalRecords, so it drops out of later lists.
		info.ShipDate = Utilities.getTodayDateTime();

		// save to database
		Order or = new Order();
		OrderInfo newInfo = or.setItem(getDomainName(), info, false);

		// setItem signals failure by returning null.
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess())
		{
			ret.m_UpdateInfo = newInfo;
			// The saved record replaces the cached entry with the same OrderID, so the list and
			// later calls see the new values.
			setLastInfo(newInfo);
			updateCache(KEY_ID, newInfo);

			// notify the customer of the shipment through the background job queue
			if ("1".equals(request.getParameter("sendmail")))
			{
				EmailQueue eq = m_Manager.getEmailQueue();
				EmailQueue.EmailPackage ep = eq.newEmailPackage(getDomainName());

				ep.m_ltTo.add(newInfo.EMail);
				ep.m_sFrom = "customerservice@" + getEmailDomain();
				ep.m_sSubject = "Your order (" + newInfo.OrderNo + ") from " + getDomainName() + " is shipped today.";
				ep.m_sContent = "Hi " + newInfo.Yourname + ":\n\n";
				ep.m_sContent += "We just want to inform you that your product(s) ordered from " + getDomainName() + " is shipped today.\n\n";

				String sTrackUrl = getShipmentTrack2(newInfo);
				// The tracking line is added only when getShipmentTrack2 returns a non-empty
				// string.
				if (sTrackUrl.length() > 0)
					ep.m_sContent += "You can track the shipment status at: " + sTrackUrl + "\n\n";
				ep.m_sContent += "Thank you for ordering our products.\n\n";
				ep.m_sContent += "\nCustomer Service of " + getDomainName();

				m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
			}

			writeInfoToLog("The order " + newInfo.OrderNo + " is finished shipemnt.", 4098);
		}
		else
		{
			ret.m_InfoObject = createError(or.getLastErrorNo(), or.getLastError());
			// Returning the unsaved info lets the form show the values the user entered again.
			ret.m_UpdateInfo = info;
			writeToLog(or.getLastErrorNo(), or.getLastError(), 4098);
		}

		return ret;
	}

	@Override
	public Object[] getOrderDetail(HttpServletRequest request)
	{
		// get order id
		int nOrderID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));

		OrderItem oi = new OrderItem();
		List ltInfo = oi.getList(getDomainName(), nOrderID);

		// return all 2 objects
		Object[] objArray = new Object[2];
		objArray[0] = getInfoInList(request);
		objArray[1] = ltInfo;

		return objArray;
	}

	/**
	 * Builds HTML option tags with value "ShipID|Charge" and label "Vendor-Name", and marks as
	 * selected the option whose ID matches nShipID. shipment parses this value back.
	 */
	public String getShipMethodList(int nShipID)
	{
		List ltArray = ShipMethod.getAll(getDomainName());

		StringBuffer sbShipMethod = new StringBuffer();
		for (int i = 0; i < ltArray.size(); i++)
		{
			ShipMethodInfo smInfo = (ShipMethodInfo) ltArray.get(i);
			sbShipMethod.append("<option value=\"" + smInfo.ShipID + '|' + smInfo.Charge + '"');
			if (nShipID == smInfo.ShipID)
				sbShipMethod.append(" selected");
			sbShipMethod.append('>' + smInfo.Vendor + "-" + smInfo.Name + "</option>\n");
		}

		return sbShipMethod.toString();
	}

	/**
	 * Searches the domain's ship methods one by one and returns null when no ShipID matches.
	 */
	public ShipMethodInfo getShipMethodInfo(int nShipID)
	{
		List ltArray = ShipMethod.getAll(getDomainName());

		StringBuffer sbShipMethod = new StringBuffer();
		for (int i = 0; i < ltArray.size(); i++)
		{
			ShipMethodInfo smInfo = (ShipMethodInfo) ltArray.get(i);
			if (nShipID == smInfo.ShipID)
				return smInfo;
		}

		return null;
	}

	/**
	 * Picks the label for the payment reference by case-insensitive type. Any type other than
	 * PayPal or Check counts as a credit card.
	 */
	public String getPayOption(String sType)
	{
		if ("PayPal".equalsIgnoreCase(sType))
			return "PayPal TNX_ID";
		if ("Check".equalsIgnoreCase(sType))
			return "Check No";
		return "Credit Card Info";
	}

	/**
	 * PayPal returns the stored value as is. Check returns an editable "creditno" input, which
	 * shipment reads. Every other type gets a card summary.
	 */
	public String getPayOptionInfo(OrderInfo orInfo)
	{
		if ("PayPal".equalsIgnoreCase(orInfo.CreditType))
		{
			return Utilities.getValue(orInfo.CreditNo);
		}
		else if ("Check".equalsIgnoreCase(orInfo.CreditType))
		{
			return "<input type=\"text\" name=\"creditno\" size=\"24\" maxlength=\"20\" value=\"" + Utilities.escapeXMLData(Utilities.getValue(orInfo.CreditNo)) + "\">";
		}
		else
		{
			StringBuffer sbCreditInfo = new StringBuffer();
			sbCreditInfo.append("Name on Credit Card: <b>" + Utilities.escapeXMLData(orInfo.CreditName) + "</b><br>");
			sbCreditInfo.append("Credit Card Type: <b>" + Utilities.escapeXMLData(orInfo.CreditType) + "</b><br>");

			PaymentInfo pyInfo = this.getPaymentInfo("creditcard");
			// The full card number is shown only when the credit card gateway is "Offline".
			// Otherwise it goes through getCreditNo with false.
			if ("Offline".equalsIgnoreCase(pyInfo.GatewayName))
				sbCreditInfo.append("Credit Card Number: <b>" + orInfo.CreditNo + "</b><br>");
			else
				sbCreditInfo.append("Credit Card Number: <b>" + getCreditNo(orInfo.CreditNo, false) + "</b><br>");

			sbCreditInfo.append("Expired Date: <b>" + orInfo.ExpiredMonth + ", " + orInfo.ExpiredYear + "</b><br>");

			sbCreditInfo.append("Card Verification Number: <b>" + Utilities.getValue(orInfo.CSid) + "</b>");
			return sbCreditInfo.toString();
		}
	}

	/**
	 * These cached entries are what outputInvoice and writeDocument read later.
	 */
	public void saveOrderInfo(OrderInfo orInfo, List ltOrderItem)
	{
		m_hmCache.put(ShipOrderBean.KEY_DOC_ORDERINFO, orInfo);
		m_hmCache.put(ShipOrderBean.KEY_DOC_ORDERITEMS, ltOrderItem);
	}

	public void outputInvoice(HttpServletRequest request, HttpServletResponse response)
	{
		String sFileType = request.getParameter("filetype");
		OrderInfo orInfo = (OrderInfo) m_hmCache.get(KEY_DOC_ORDERINFO);
		// The order number is passed along with the file type, and this bean is passed as the
		// DocumentInterface.
		DocumentBase.outputContent(sFileType, orInfo.OrderNo, this, response);
	}

	@Override
	public boolean writeDocument(Document document)
	{
		OrderInfo orInfo = (OrderInfo) m_hmCache.get(KEY_DOC_ORDERINFO);
		List ltOrderItem = (List) m_hmCache.get(KEY_DOC_ORDERITEMS);

		DomainInfo dmInfo = getDomainInfo();
		// The domain's TestFlag is passed through to the invoice writer together with the cached
		// order and its items.
		return DocumentBase.writeInvoice(document, orInfo, ltOrderItem, dmInfo.TestFlag, this);
	}

	// private methods
	private int getTotalRecords(HttpServletRequest request, OrderInfo orInfo)
	{
		request.getParameter("action");
		String sSqlTotal = "select count(OrderID) from OrderTransact";
		String sSql = "select * from OrderTransact";
		// Selects unshipped orders: those whose ShipDate is null or holds the all-zero datetime.
		String sCondition = " where ShipDate is null or ShipDate='0000-00-00 00:00:00'";

		return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
	}
}
