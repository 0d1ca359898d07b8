/*
 * Backs the order pages of a web back office: listing, searching, paging, viewing, editing,
 * deleting, stopping and exporting stored orders, plus taking in orders from a card-payment post
 * or a payment notification. The list, detail and edit methods share the cache map inherited from
 * ExportBean, which holds entries such as the last SQL, the page list, the last shown record and
 * the row total, so detail, update, delete and invoice calls rely on an earlier list or detail
 * call having filled it. Order intake builds an OrderInfo from request fields, stores it through
 * Order, may create an online-access record, e-mails the buyer a filled template and marks any
 * coupon as used.
 */
package com.telvitra.weboffice.bean;

import com.lowagie.text.Document;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Coupon;
import com.telvitra.weboffice.database.OnlineProcess;
import com.telvitra.weboffice.database.Order;
import com.telvitra.weboffice.database.OrderItem;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.IncentiveInfo;
import com.telvitra.weboffice.model.OnlineProcessInfo;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.util.DocumentBase;
import com.telvitra.weboffice.util.DocumentInterface;
import com.telvitra.weboffice.util.SerialNo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class OrderBean extends ExportBean implements DocumentInterface
{
	/**
	 * Key under which the base class keeps this bean's cache map; the two keys below hold the
	 * order and its items for document output.
	 */
	public static final String KEY_CACHEMAP = "or-cachemap";
	public static final String KEY_DOC_ORDERINFO = "sc-order-orderinfo";
	public static final String KEY_DOC_ORDERITEMS = "sc-order-orderitems";

	/**
	 * Sets the base-class settings used by list and paging: the ID column (its lower-cased form is
	 * also the request parameter name), the page size and a default sort of newest CreateDate
	 * first.
	 */
	public OrderBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);
		KEY_ID = "OrderID";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}
	
	/**
	 * getAll and getCustomerList pass no search object; getTotalRecords still chooses its
	 * condition from the "action" parameter, so a customer list needs action=customer and
	 * customerid.
	 */
	public int getAll(HttpServletRequest request)
	{
		return getTotalRecords(request, null);
	}
	
	public int getCustomerList(HttpServletRequest request)
	{
		return getTotalRecords(request, null);
	}

	/**
	 * Fills a blank OrderInfo from the request fields so that buildConditionSql can turn the
	 * filled fields into the search condition.
	 */
	public int getSearchList(HttpServletRequest request)
	{
		OrderInfo orInfo = OrderInfo.getInstance(true);
		Utilities.fillObjectInfo(orInfo, request);
		return getTotalRecords(request, orInfo);
	}
	
	public List getPageList(HttpServletRequest request)
	{
		return getPageList(request, "orderlist.jsp?", OrderInfo.class);
	}
	
	/**
	 * Returns a two-element array: index 0 is the order found through getInfoInList, and index 1
	 * is its item list loaded by OrderID.
	 */
	public Object[] get(HttpServletRequest request)
	{
		OrderInfo orInfo = (OrderInfo)getInfoInList(request);
		OrderItem oi = new OrderItem();
		List ltInfo = oi.getList(getDomainName(), orInfo.OrderID);
		
		
		Object [] objArray = new Object[2];
		objArray[0] = orInfo;
		objArray[1] = ltInfo;
		return objArray;
	}

	/**
	 * Same pair as get, but the order comes from the base class's goTo, which steps through the
	 * cached list according to sAction.
	 */
	public Object[] getPrevOrNext(String sAction)
	{
		OrderInfo orInfo = (OrderInfo)super.goTo(sAction, OrderInfo.class);
		OrderItem oi = new OrderItem();
		List ltInfo = oi.getList(getDomainName(), orInfo.OrderID); 
		
		Object [] objArray = new Object[2];
		objArray[0] = orInfo;
		objArray[1] = ltInfo;
		return objArray;
	}
	
	/**
	 * In edit mode only changed fields are copied into info, compared against the "lastinfo"
	 * record left by the last view. That call returns true when nothing changed, which ends the
	 * call early with the old record so the form can be shown again.
	 */
	public Result update(HttpServletRequest request, boolean bAdd)
	{
		OrderInfo info = OrderInfo.getInstance(true);
		Result ret = new Result();
		
		OrderInfo oldInfo = (OrderInfo)m_hmCache.get("lastinfo");
		if (bAdd) {
			Utilities.fillObjectInfo(info, request);
		}
		else {
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
				ret.m_bSuccess = false;
				// nothing changed
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			else {
				// The ID is not a form field that gets copied over, so it comes from the cached
				// record; without it setItem would not know which row to update.
				info.OrderID = oldInfo.OrderID;
			}
		}
		
		Order or = new Order();
		OrderInfo newInfo = or.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess())
		{
			ret.m_UpdateInfo = newInfo;
			// An add drops "listcache" so the next page request reloads the list with the new row,
			// while an edit only replaces the cached row that has the same ID.
			setLastInfo(newInfo);
			if (bAdd)
				m_hmCache.remove("listcache");
			else
				updateCache(KEY_ID, newInfo);
		}
		else
		{
			// 3001: duplicate record
			if (3001 == or.getLastErrorNo()) {
				// This code is turned into a generic error about an "order", and any other code
				// passes through with the database's own message.
				ret.m_InfoObject = createError(1002, "order");
			}
			else
				ret.m_InfoObject = createError(or.getLastErrorNo(), or.getLastError());
			
			// The submitted values are returned on failure so the form shows what the user typed,
			// not the stored record.
			ret.m_UpdateInfo = info;
			writeToLog(or.getLastErrorNo(), or.getLastError(), 2);
		}
		
		return ret;
	}
	
	/**
	 * Returns the new total row count after a delete, or -1 when no row was removed. The order ID
	 * comes from the lower-cased KEY_ID parameter, for example "orderid".
	 */
	public int delete(HttpServletRequest request)
	{
		int nID = Integer.parseInt( request.getParameter(KEY_ID.toLowerCase()) );
		Order or = new Order();
		String sEmail = null;
		// For this one domain the e-mail is read before deleting, because once the order row is
		// gone it can no longer be looked up to clear the matching online-process rows.
		if (getDomainName().endsWith("vendor.example")) {
			OrderInfo orInfo = or.getItem(getDomainName(), nID, null);
			if (orInfo != null)
				sEmail = orInfo.EMail;
		}

		if (or.deleteItem(getDomainName(), nID) > 0)
		{
			// Reuses the where clause of the last list query, taken from " where" to the end, so
			// the recount matches the filter the user is viewing. With no where clause every row
			// is counted.
			String sSql = (String)m_hmCache.get("lastsql");
			String sSqlTotal = "select count(OrderID) from OrderTransact";
			// Get the condition 
			int nIndex = sSql.indexOf(" where");
			if (nIndex != -1)
				sSqlTotal += sSql.substring(nIndex);
			
			int nTotalRecords = or.getTotal(getDomainName(), sSqlTotal);
			m_hmCache.put("totalrows", "" + nTotalRecords );
			m_hmCache.remove("listcache");
			
			// Delete the online process table
			if (sEmail != null) {
				OnlineProcess db = new OnlineProcess();
				db.deleteItem(getDomainName(), -1, sEmail);
			}
			
			
			return nTotalRecords;
		}
		writeToLog(or.getLastErrorNo(), or.getLastError(), 2);

		return -1;
	}

	// Stops or reactivates an order; a stopped order's online password gets the -SP tail
	public int StopActive(HttpServletRequest request, String sAction)
	{
		// Stop writes the current date-time into the Ship_Phone column, and any other action
		// empties it; the same order's online-process password is then changed to match.
		int nID = Integer.parseInt( request.getParameter(KEY_ID.toLowerCase()) );

		Order or = new Order();
		OnlineProcess op = new OnlineProcess();
		String sUpdateSql;
		if ("Stop".equalsIgnoreCase(sAction)) {
			sUpdateSql = "update OrderTransact set Ship_Phone='"+ Utilities.getTodayDateTime() +"' where OrderID="+ nID;
		}
		else {
			sUpdateSql = "update OrderTransact set Ship_Phone='' where OrderID="+ nID;
		}
		int nRet = or.updateItem(getDomainName(), sUpdateSql);
		if (nRet > 0) {
			OrderInfo orInfo = or.getItem(getDomainName(), nID, null);
			// Finds the online-process row by the order's e-mail and ID; -1 means the row is not
			// looked up by process ID.
			OnlineProcessInfo opInfo = op.getItem(getDomainName(), -1, orInfo.EMail, orInfo.OrderID);
			if (opInfo != null) {
				// A blank info with only ProcessID and Password set, so setItem in edit mode
				// changes just the password.
				OnlineProcessInfo updateInfo = OnlineProcessInfo.getInstance(true);
				updateInfo.ProcessID = opInfo.ProcessID;
				if ("Stop".equalsIgnoreCase(sAction)) {
					updateInfo.Password = opInfo.Password + "-SP";
				}
				else {
					// Drops the last three characters, the length of the tail added by Stop; for
					// example "ab12cd-SP" becomes "ab12cd".
					updateInfo.Password = opInfo.Password.substring(0, opInfo.Password.length()-3);
				}
				op.setItem(getDomainName(), updateInfo, false);
			}
		}
		return nRet;
	}
	public boolean export(HttpServletRequest request, HttpServletResponse response)
	{
		return export(request, response, "order-records", OrderInfo.class);
	}
	
	public String getExportLink()
	{
		// The link is shown only when the role check passes and the cached "totalrows" is above
		// zero, so nothing is offered for an empty list. Otherwise an empty string is returned.
		if (hasAccessRole(128L) && Utilities.getInt(getCacheData("totalrows"), 0) > 0)
			return "<a href=\"orderexport.jsp?action=export&return=orderlist.jsp&display=Order List\">Export</a>";
		return "";
	}

	
	/**
	 * Must run before outputInvoice or writeDocument, since both read the order and its items only
	 * from these two cache entries.
	 */
	public void saveOrderInfo(OrderInfo orInfo, List ltOrderItem)
	{
    	m_hmCache.put(KEY_DOC_ORDERINFO, orInfo);
    	m_hmCache.put(KEY_DOC_ORDERITEMS, ltOrderItem);
	}

	public void outputInvoice(HttpServletRequest request, HttpServletResponse response)
	{
		String sFileType = request.getParameter("filetype");
		OrderInfo orInfo = (OrderInfo)m_hmCache.get(KEY_DOC_ORDERINFO);

		// Passes this bean as the DocumentInterface; its writeDocument fills the document from the
		// cached order, and the order number is passed as well.
		DocumentBase.outputContent(sFileType, orInfo.OrderNo, this, response);
	}

	@Override
	public boolean writeDocument(Document document)
	{
    	OrderInfo orInfo = (OrderInfo)m_hmCache.get(KEY_DOC_ORDERINFO);
    	List ltOrderItem = (List)m_hmCache.get(KEY_DOC_ORDERITEMS);
    	DomainInfo dmInfo = getDomainInfo();

    	// The domain's TestFlag is passed to the invoice writer together with the cached order,
    	// its items and this bean.
    	return DocumentBase.writeInvoice(document, orInfo, ltOrderItem, dmInfo.TestFlag, this);
	}
	
	/**
	 * Builds the condition from the "action" parameter: customer gives a CustomerID filter (0 when
	 * missing or not numeric), search joins field, range, shipment and payment filters, and
	 * anything else gives no filter. The inherited overload then runs the count and keeps the SQL.
	 */
	private int getTotalRecords(HttpServletRequest request, OrderInfo orInfo)
	{
		String sAction = request.getParameter("action"); 
		String sCondition;
		String sSqlTotal = "select count(OrderID) from OrderTransact";
		String sSql = "select * from OrderTransact";
		if ("customer".equalsIgnoreCase(sAction)) {
			sCondition = " where CustomerID=" + Utilities.getInt(request.getParameter("customerid"), 0);
		}
		else if ("search".equalsIgnoreCase(sAction))
		{
			StringBuffer sbCond = new StringBuffer();
			Utilities.buildConditionSql(orInfo, sbCond, true);
			// Adds range filters on the creation date and the grand total, read from the request
			// by the field name and a type tag.
			Utilities.getRangeCondition(request, "CreateDate", "date", sbCond);
			Utilities.getRangeCondition(request, "GrandTotal", "float", sbCond);
			
			// Shipment "Yes" keeps orders with a ShipDate and "No" keeps those without one; any
			// other value adds no filter.
			if ("Yes".equalsIgnoreCase(request.getParameter("shipment"))) {
				Utilities.appendCondition("ShipDate is not null", sbCond);
			}
			else if ("No".equalsIgnoreCase(request.getParameter("shipment"))) {
				Utilities.appendCondition("ShipDate is null", sbCond);
			}
			
			String sPayment = request.getParameter("payment");
			// A payment value of "None", in any case, means no filter on payment status.
			if (!"None".equalsIgnoreCase(sPayment)) {
				// escape quotes to keep the value inside the SQL literal
				String sSafePayment = (sPayment == null) ? null : sPayment.replace("'", "''");
				Utilities.appendCondition("PayStatus = '"+ sSafePayment +"'", sbCond);
			}
			sCondition = " where " + sbCond.toString();

		}
		else {
			sCondition = "";
		}
		return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
	}
	
	/**
	 * Turns the comma list in Description into short module codes. Example: "Basic_Math, Gas_Laws"
	 * becomes "Basic Math, Gas Laws", which splits into two names and gives "M,G," and then "M,G".
	 */
	public String getShortModules(OrderInfo info)
	{
		String strDesc = info.Description.replaceAll("_", " ");
		String arLongName[] = strDesc.split("\\s*,\\s*");
		String sShortNames = "";
		String strModuleName;
		for (int i = 0; i < arLongName.length; ++i) {
			strModuleName = arLongName[i];
			// An empty name ends the scan, so later names are skipped; names that match no branch
			// are dropped without a code.
			if (strModuleName.length() == 0) break;
			if (strModuleName.equalsIgnoreCase("Basic Math")) {
				sShortNames += "M,";
			}
			else if (strModuleName.equalsIgnoreCase("Periodic Table")) {
				sShortNames += "P,";
			}
			else if (strModuleName.equalsIgnoreCase("Chemical Bond")) {
				sShortNames += "C,";
			}
			else if (strModuleName.equalsIgnoreCase("Equations")) {
				sShortNames += "E,";
			}
			else if (strModuleName.equalsIgnoreCase("Stoichiometry")) {
				sShortNames += "S,";
			}
			else if (strModuleName.equalsIgnoreCase("Gas Laws")) {
				sShortNames += "G,";
			}
			else if (strModuleName.equalsIgnoreCase("Solutions")) {
				sShortNames += "So,";
			}
			else if (strModuleName.equalsIgnoreCase("Acid and Base")) {
				sShortNames += "A,";
			}
			else if (strModuleName.equalsIgnoreCase("Thermochemistry")) {
				sShortNames += "T,";
			}
			else if (strModuleName.equalsIgnoreCase("Thermodynamics")) {
				sShortNames += "Td,";
			}
			else if (strModuleName.equalsIgnoreCase("Kinetics")) {
				sShortNames += "K,";
			}
			else if (strModuleName.equalsIgnoreCase("Equilibrium")) {
				sShortNames += "Eb,";
			}
			else if (strModuleName.equalsIgnoreCase("Redox Reaction")) {
				sShortNames += "R,";
			}
			else if (strModuleName.equalsIgnoreCase("Electrochemistry")) {
				sShortNames += "Ec,";
			}
			else if (strModuleName.equalsIgnoreCase("Nuclear Chemistry")) {
				sShortNames += "N,";
			}
		}
		// Removes the trailing comma left by the last code that was added.
		if (sShortNames.length() > 0) {
			sShortNames = sShortNames.substring(0, sShortNames.length() - 1);
		}
		return sShortNames; 
	}

	/**
	 * Handles three actions: msi_itransact saves a card order from posted fields, msi_notify
	 * updates or creates an order from a payment notification, and any other action is treated as
	 * a return visit that looks up the order. All three write a text reply to the response.
	 */
	public boolean msiOrderProcess(HttpServletRequest request, HttpServletResponse response, String sAction)
	{
		// The domain comes from the request URL rather than the session, so these calls work
		// without a logged-in session.
		String sDomainName = getDomainNameFromUrl(request);
		
		OrderInfo info = OrderInfo.getInstance(true);
		OrderInfo newInfo = null;
		int nProcessType = 0; // -1: error, 1: notify handled, 0: show invoice
		OnlineProcessInfo opInfo = null;
		int nTerms = 0;
		// msi_itransact, msi_notify, msi_return
		if ("msi_itransact".equalsIgnoreCase(sAction)) {
			try {
				info.ClientIP = getClientIp(request);
				info.Yourname = request.getParameter("first_name") + ' ' +
								request.getParameter("last_name");
				info.CreditName = request.getParameter("first_name");
				info.Address = request.getParameter("address");
				info.City = request.getParameter("city");
				info.State = request.getParameter("state");
				info.ZipCode = request.getParameter("zip");
				info.Country = request.getParameter("country");
				info.Phone = request.getParameter("phone");
				info.EMail = request.getParameter("email");
				info.Vendor = request.getParameter("product");
				info.Description = request.getParameter("modules").replaceAll("_", " ");
				info.PayStatus = request.getParameter("whobuy");
				info.OrderNo = request.getParameter("refno");
				// Quantity defaults to 1 and the totals to 0 when missing or not numeric; the
				// posted total fills both SubTotal and GrandTotal because tax and shipping are set
				// to zero.
				info.ShipQty = Utilities.getInt(request.getParameter("quantity1"), 1);
				info.SubTotal = Utilities.getFloat(request.getParameter("total"), 0f);
				info.GrandTotal = Utilities.getFloat(request.getParameter("total"), 0f);
				info.CreditType = "Credit Card";
				info.ShipDate = Utilities.getTodayDateTime();
				info.CreditNo = request.getParameter("authcode");
				info.DownloadIDs = request.getParameter("xid");
				info.CSid = request.getParameter("cc_last_four");
				info.Tax = 0f;
				info.ShipFee = 0f;
				new SerialNo();
				// The serial number is made from the info filled so far, so it must come after the
				// buyer and order fields are set.
				info.TrackNo = SerialNo.makeSerialNo(info);
				info.Coupon = request.getParameter("coupon");
				 
				Order db = new Order();
				newInfo = db.addOrder(sDomainName, info);
				if (newInfo == null) {
					writeToLog(db.getLastErrorNo(), "iTrasaction to save order was failed = " + db.getLastError(), 2);
					nProcessType = -1;
				}
				else {
					// An online-access record is made only when selectterms is posted; its value
					// is the term in months and defaults to 1.
					if (request.getParameter("selectterms") != null) {
						nTerms = Utilities.getInt(request.getParameter("selectterms"), 1);
						opInfo = OnlineProcessBean.addNewOnlineProcess(sDomainName, info.EMail, nTerms, info.TrackNo, newInfo.OrderID);
					}
					 
					// send out the email to the buyer.
					emailToBuyer(newInfo, sDomainName, opInfo, nTerms);
					 
					if (info.Coupon != null && info.Coupon.length() > 0) {
						// Mark this coupon had been used before.
						Coupon cp = new Coupon(null);
						cp.updateUsedBy(sDomainName, info.Coupon, info.EMail);
					}
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				newInfo = null;
				nProcessType = -1;
				writeToLog(9998, "It got an exception when trying to save to database", 2);
			}
		}
		else if ("msi_notify".equalsIgnoreCase(sAction)) {
			try {
				Order db = new Order();
				// A notification whose txn_id matches a stored order only updates that order's pay
				// status; otherwise a new order is built from the notification.
				newInfo = db.getOrderInfoByTxnId(sDomainName, request.getParameter("txn_id"));
				if (newInfo != null) {
					db.updatePayStatus(sDomainName, newInfo.OrderID, request.getParameter("payment_status"));
					nProcessType = 1;
				}
				else {
					info.ClientIP = getClientIp(request);
					info.Yourname = request.getParameter("first_name") + ' ' +
									request.getParameter("last_name");
					info.CreditName = request.getParameter("first_name");
					info.Address = request.getParameter("address_street");
					info.City = request.getParameter("address_city");
					info.State = request.getParameter("address_state");
					info.ZipCode = request.getParameter("address_zip");
					info.Country = request.getParameter("address_country");
					info.Phone = request.getParameter("phone");
					info.EMail = request.getParameter("payer_email");
					// The custom field is split on "|": index 0 order number, 1 product, 2
					// modules, 4 comment, 6 quantity, 8 total, and 9 an optional coupon. Indexes
					// 3, 5 and 7 are not read.
					String [] arCustom = request.getParameter("custom").split("\\|");
					
					info.Vendor = arCustom[1];
					info.Description = arCustom[2].replaceAll("_", " ");
					info.Comment = arCustom[4];
					info.OrderNo = arCustom[0];
					info.ShipQty = Utilities.getInt(arCustom[6], 0);
					info.SubTotal = Utilities.getFloat(arCustom[8], 0f);
					info.GrandTotal = Utilities.getFloat(arCustom[8], 0f);
					if (arCustom.length > 9) 
						info.Coupon = arCustom[9]; 
					info.CreditType = "Paypal Account";
					info.ShipDate = Utilities.getTodayDateTime();
					info.CreditNo = request.getParameter("payer_id");
					info.DownloadIDs = request.getParameter("txn_id");
					info.Note = request.getParameter("invoice");
					
					info.Tax = 0f;
					info.ShipFee = 0f;
					info.PayStatus = request.getParameter("payment_status");
					new SerialNo();
					info.TrackNo = SerialNo.makeSerialNo(info);
					 
					 
					newInfo = db.addOrder(sDomainName, info);
					if (newInfo == null) {
						writeToLog(db.getLastErrorNo(), "Paypal Notify to save order was failed = " + db.getLastError(), 2);
						nProcessType = -1;
					}
					else {
						// The term is the text starting 12 characters after the start of
						// "selectterms", which skips the word and one separator. For
						// "...|selectterms=24" it reads "24", and it defaults to 1 when not
						// numeric.
						if (request.getParameter("custom").indexOf("selectterms") > 0) {
							int nIndex = request.getParameter("custom").indexOf("selectterms");
							nTerms = Utilities.getInt(request.getParameter("custom").substring(nIndex + 12), 1);
							opInfo = OnlineProcessBean.addNewOnlineProcess(sDomainName, info.EMail, nTerms, info.TrackNo, newInfo.OrderID);
						}
						
						emailToBuyer(newInfo, sDomainName, opInfo, nTerms);
						
						if (info.Coupon != null && info.Coupon.length() > 0) {
							// Mark this coupon had been used before.
							Coupon cp = new Coupon(null);
							cp.updateUsedBy(sDomainName, info.Coupon, info.EMail);
						}
						// A stored notification sets type 1 so the reply is a short
						// acknowledgement, not the invoice page.
						nProcessType = 1;
					}
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				newInfo = null;
				nProcessType = -1;
				writeToLog(9998, "It got an exception when trying to save to database", 2);
			}
			
		}
		else { // msi_return
			// The return visit only reads data: it finds the order by txn_id and, when terms were
			// chosen, loads the existing online-process row for the invoice.
			Order db = new Order();
			newInfo = db.getOrderInfoByTxnId(sDomainName, request.getParameter("txn_id"));
			if (newInfo == null) {
				writeToLog(db.getLastErrorNo(), "Paypal Return can not find order by = "+request.getParameter("txn_id"), 2);
				dumpAllParameters(request);
				nProcessType = -1;
			}
			else {
				if (request.getParameter("custom").indexOf("selectterms") > 0) {
					int nIndex = request.getParameter("custom").indexOf("selectterms");
					nTerms = Utilities.getInt(request.getParameter("custom").substring(nIndex + 12), 1);
					OnlineProcess opDB = new OnlineProcess();
					opInfo = opDB.getItem(sDomainName, -1, newInfo.EMail, newInfo.OrderID);
				}
			}

		}
		String sContent;
		// A found order gives either the acknowledgement (type 1) or the invoice page (type 0,
		// used by a saved card order or a return visit). With no order, the parameters are logged
		// and a generic reply is sent.
		if (newInfo != null) {
			if (nProcessType == 1)
				sContent = "We just got your notify. Thanks.";
			else
				sContent = getInvoiceContent(newInfo, false, opInfo, nTerms);
		}
		else {
			dumpAllParameters(request);
			sContent = "You have accepted your order, thanks. We will send the serial no to you when the order process is finished.";
		}
		return writeOutput(sContent.getBytes(), response);
	}
	
	/**
	 * Finds the order in the cached "list" by the orderid parameter, loads its online-process row
	 * from a fixed domain and renders the page template with a fixed term of 3 months.
	 */
	public boolean getInvoiceFile(HttpServletRequest request, HttpServletResponse response)
	{
		int nOrderId = Utilities.getInt(request.getParameter("orderid"), -1);
		List ltOrder = (List)m_hmCache.get("list");
		OrderInfo orInfo = null;
		
		for (int i = 0; i < ltOrder.size(); ++i) {
			OrderInfo info = (OrderInfo)ltOrder.get(i);
			if (info.OrderID == nOrderId) {
				orInfo = info;
				break;
			}
		}
		OnlineProcess db = new OnlineProcess();
		OnlineProcessInfo opInfo = db.getItem("www.vendor.example", -1, orInfo.EMail, orInfo.OrderID);
		
		String sContent = getInvoiceContent(orInfo, false, opInfo, 3);
		return writeOutput(sContent.getBytes(), response);
	}
	 
	/**
	 * Queues the confirmation mail to the buyer, with a copy to the sender address, using the
	 * e-mail template, then writes a log line with the buyer's e-mail, the order number and the
	 * client IP.
	 */
	private void emailToBuyer(OrderInfo orInfo, String sDomainName, OnlineProcessInfo opInfo, int nTerms)
	{
		EmailQueue eq = m_Manager.getEmailQueue();
		EmailQueue.EmailPackage ep = eq.newEmailPackage(sDomainName);
		ep.m_ltTo.add(orInfo.EMail);
		ep.m_sFrom = "Customer Service <sales@vendor.example>";
		ep.m_ltCC.add(ep.m_sFrom);
		ep.m_sSubject = "SoftChemistry Software Order Confirmation. Thank you.";
		ep.m_sContent = getInvoiceContent(orInfo, true, opInfo, nTerms);
		ep.m_RecipientType = 0;
		
		// send out to customer
		m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
		
        m_Manager.writeToLogFile(getDomainName(), 4097, null, orInfo.EMail + " made a order (" + orInfo.OrderNo + ") from " + orInfo.ClientIP);
	}
	
	/**
	 * Picks the template in rising priority: the base page, then the online-access page when
	 * opInfo exists, then the product-specific page when the vendor name has that prefix. When
	 * bEmail is true, text templates are picked with the same priority and replace the page
	 * choice.
	 */
	private String getInvoiceContent(OrderInfo orInfo, boolean bEmail, OnlineProcessInfo opInfo, int nTerms)
	{
		String sFilePathName = m_Manager.getDataFilePath() + "/msi/msithanks_softchemistry.htm";

		if (opInfo != null) {
			sFilePathName = m_Manager.getDataFilePath() + "/msi/msithanks_softchemistry42.htm";
		}
		if (orInfo.Vendor.startsWith("WaterCalc")) {
			sFilePathName = m_Manager.getDataFilePath() + "/msi/msithanks_watercalc.htm";
		}
		if (bEmail) {
			sFilePathName = m_Manager.getDataFilePath() + "/msi/msimail_softchemistry.txt";
			if (opInfo != null) {
				sFilePathName = m_Manager.getDataFilePath() + "/msi/msimail_softchemistry42.txt";
			}
			if (orInfo.Vendor.startsWith("WaterCalc")) {
				sFilePathName = m_Manager.getDataFilePath() + "/msi/msimail_watercalc.txt";
			}
		}
		
		String sTemplate = Utilities.loadTextFile(sFilePathName);
		if (orInfo != null) {
			sTemplate = sTemplate
						.replaceAll("\\[%Your_Name%\\]", Utilities.getValue(orInfo.Yourname));
			sTemplate = sTemplate
						.replaceAll("\\[%First_Name%\\]", Utilities.getValue(orInfo.CreditName));
			sTemplate = sTemplate
						.replaceAll("\\[%Modules%\\]", orInfo.Description.replaceAll("_", " "));
			// The money values carry a '$', so they go through replaceContent and not replaceAll,
			// whose replacement string reads '$' as a group reference.
			sTemplate = Utilities.replaceContent(sTemplate, "[%SubTotal2%]", Utilities
					.getNumberFormat(orInfo.SubTotal, '$', 2));
			sTemplate = Utilities.replaceContent(sTemplate, "[%Tax2%]", Utilities.getNumberFormat(orInfo.Tax, '$',
						2));
			// Shipping is always shown as zero here, whatever ShipFee holds.
			sTemplate = Utilities.replaceContent(sTemplate, "[%ShipHandle2%]", Utilities.getNumberFormat(0.0,
						'$', 2));
			sTemplate = Utilities.replaceContent(sTemplate, "[%TotalCharge2%]", Utilities
					.getNumberFormat(orInfo.GrandTotal, '$', 2));
	
			sTemplate = sTemplate
						.replaceAll("\\[%OrderNo%\\]", orInfo.OrderNo);
			sTemplate = sTemplate
						.replaceAll("\\[%SerialNo%\\]", orInfo.TrackNo);
			sTemplate = sTemplate.replaceAll("\\[%User ID%\\]", ""+orInfo.OrderID);
			sTemplate = sTemplate
						.replaceAll("\\[%ShipDate%\\]", Utilities.getDateValue(orInfo.ShipDate, 19));
		}
		if (opInfo != null) {
			sTemplate = sTemplate.replaceAll("\\[%Account%\\]", opInfo.EMail);
			sTemplate = sTemplate.replaceAll("\\[%Password%\\]", opInfo.Password);
			
			// Term text: 0 or less gives "1 week use", 1 gives "1 month use", more than 1000 gives
			// "Permanently-Use", and otherwise the count is used, for example 24 gives "24 months
			// use".
			String sTerms = "" + nTerms + " months use";
			if (nTerms <= 0) {
				sTerms = "1 week use";
			}
			else if (nTerms == 1) {
				sTerms = "1 month use";
			}
			else if (nTerms > 1000) {
				sTerms = "Permanently-Use";
			}
			sTemplate = sTemplate.replaceAll("\\[%Terms%\\]", sTerms);
			String sExpiredDate;
			// Below 1000 the first ten characters of ExpiredDate, the date part, are shown; at
			// 1000 or above the date is replaced by "Forever Use.".
			if (nTerms < 1000)
				sExpiredDate = opInfo.ExpiredDate.substring(0, 10);
			else
				sExpiredDate = "Forever Use.";
			sTemplate = sTemplate.replaceAll("\\[%ExpiredDate%\\]", sExpiredDate);
		}

		return sTemplate;
	}

	/**
	 * Replies "code|text": 10 when no incentive object is returned, 0 with the discount (Off) when
	 * a coupon matches, or the returned reason code with a message for 2 or 3. Any other reason
	 * code gets no text after the bar.
	 */
	public String getCouponDiscount(HttpServletRequest request)
	{
		String sDomainName = getDomainNameFromUrl(request);

		String sCoupon = request.getParameter("coupon");
		Object retObj = getIncentiveInfoByCoupon(sDomainName, sCoupon); 
		String sContent;
		if (retObj == null)
			sContent = "10|The coupon process is not started.";
		else if (retObj instanceof IncentiveInfo) {
			IncentiveInfo info = (IncentiveInfo)retObj;
			sContent = "0|" + info.Off;
		}
		else { // reason code as a string
			int nReason = Integer.parseInt((String)retObj);
			sContent = "" + nReason + "|";
			if (nReason == 2) {
				sContent += "The coupon you entered is wrong.";
			}
			else if (nReason == 3) {
				sContent += "The coupon was used before or expired now.";
			}
		}
		return sContent;
	}
	

	public static void main(String[] args)
	{

	}
	
	/**
	 * Creates a test order for a fixed domain with fixed buyer and payment details and a 24-month
	 * online-access record. It returns that record, or null when saving fails or throws.
	 */
	public static OnlineProcessInfo generateOrder(String sFirstName, String sLastName, String sEmail)
	{
		String sDomainName = "www.vendor.example";
		
		OrderInfo info = OrderInfo.getInstance(true);
		OrderInfo newInfo = null;
		int nProcessType = 0;
		OnlineProcessInfo opInfo = null;
		int nTerms = 0;
		 
		try {
			info.ClientIP = "127.0.0.1";
			info.Yourname = sFirstName + ' ' +
							sLastName;
			info.CreditName = sFirstName;
			info.Address = "100 Sample Road";
			info.City = "Sampleville";
			info.State = "CA";
			info.ZipCode = "00000";
			info.Country = "USA";
			info.Phone = "(555) 555-0100";
			info.EMail = sEmail;
			info.Vendor = "SoftChemisry 2.0";
			info.Description = "Periodic_Table, Chemical_Bond, Gas_Laws, Basic_Math, Equations, Solutions, Stoichiometry, Acid_and_Base, Thermochemistry".replaceAll("_", " ");
			info.PayStatus = "Tester";
			// The current time in milliseconds serves as the order number, so repeated calls get
			// different numbers.
			info.OrderNo = "" + Calendar.getInstance().getTimeInMillis();
			info.ShipQty = 1;
			info.SubTotal = 99f;
			info.GrandTotal = 99f;
			info.CreditType = "Credit Card";
			info.ShipDate = Utilities.getTodayDateTime();
			info.CreditNo = "1111111111111111";
			info.DownloadIDs = "123";
			info.CSid = "1111";
			info.Tax = 0f;
			info.ShipFee = 0f;
			new SerialNo();
			info.TrackNo = SerialNo.makeSerialNo(info);
			// The fixed track number replaces the one made just above, so every generated order
			// gets the same serial.
			info.TrackNo = "B1100081fff053913-c7a0";
			info.Coupon = "";
			 
			Order db = new Order();
			newInfo = db.addOrder(sDomainName, info);
			if (newInfo == null) {
				nProcessType = -1;
			}
			else {
				nTerms = 24;
				opInfo = OnlineProcessBean.addNewOnlineProcess(sDomainName, info.EMail, nTerms, info.TrackNo, newInfo.OrderID);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			newInfo = null;
			nProcessType = -1;
		}

		
		return opInfo;
	}
	
}
