/*
 * Runs the web steps of a property report purchase: search for a property, choose report options,
 * generate the reports and record an order, then deliver them as PDF, XML or email. It also lets a
 * signed-in member browse earlier archived reports. All steps share a session cache set up by
 * BasicWeb: the current PropertyResult is kept under KEY_PROPERTYRESULT, next to cache entries
 * such as "sortfield", "sortasc", "totalrows" and "list". Searches are answered from the cached
 * result first, then from an archived search stored as an XML file, and only then by a fresh
 * PropertyData search, which is itself written to a file and archived. Most methods cast the
 * cached result without a null check, so subjectSearch or beginArchiveSearch must run before
 * selectReportOptions, generateReports, getReports and the field readers.
 */
package com.telvitra.weboffice.web;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.CoverPage;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Order;
import com.telvitra.weboffice.database.OrderItem;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.database.PropertyArchive;
import com.telvitra.weboffice.database.TaxRate;
import com.telvitra.weboffice.model.CountyStateInfo;
import com.telvitra.weboffice.model.CoverPageInfo;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.model.OrderItemInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.model.PropertyArchiveInfo;
import com.telvitra.weboffice.plugin.ContentParser;
import com.telvitra.weboffice.plugin.PropertyData;
import com.telvitra.weboffice.plugin.PropertyResult;
import com.telvitra.weboffice.plugin.ReportType;
import com.telvitra.weboffice.plugin.model.PropertyReport;
import com.telvitra.weboffice.plugin.model.PropertyRequest;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.CountyCode;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RSPropertyWeb extends BasicWeb{
	/**
	 * Name of the session cache map handed to BasicWeb; the other two keys address entries inside
	 * that cache.
	 */
	public static final String KEY_CACHEMAP			= RSPropertyWeb.class.getName() + "-cachemap";
	/**
	 * Holds the current PropertyResult, either a live search result or an empty result flagged
	 * Archive when browsing stored reports.
	 */
	public static final String KEY_PROPERTYRESULT	= RSPropertyWeb.class.getName() + "-propertyresult";
	public static final String KEY_REPORTLIST		= RSPropertyWeb.class.getName() + "-reportlist";
	
	/**
	 * Sets the page size and the BasicWeb defaults for the key field and the sort order, so
	 * archive lists show the newest CreateDate first.
	 */
	public RSPropertyWeb(HttpSession session, int nRowPerPage){
		super(session, KEY_CACHEMAP);
		m_nMaxRowsPerPage = nRowPerPage;
		KEY_ID = "archiveid";
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "DESC";
	}
	
	/**
	 * Maps the "zip" parameter to a county code through the TaxRate zip table and then CountyCode.
	 * The reply is a "!"-separated status string: "0!<county>!Successful." when a code is found,
	 * or "1!<zip>!Failed." when the lookup gives null.
	 */
	public String getFipCodeByZip(HttpServletRequest request){
		String sZip = request.getParameter("zip");
		String sCountyCode = CountyCode.getCountyId(TaxRate.m_zc.getCountyCode(sZip));
		
		if(sCountyCode != null) return "0!" + sCountyCode + "!Successful.";
		else return "1!" + sZip + "!Failed.";
	}
	
	/**
	 * Builds the breadcrumb HTML for the five steps. The step named by sTitle is shown as styled
	 * text, and other steps become links only when they can be reached. Property List is linked
	 * once a result is cached, Report Options only from the Billing Information page, and View
	 * Reports once the current record has generated reports. Billing Information is never linked.
	 * The third step is matched by the title "Report Reports", not by the label it shows.
	 */
	public String getNavigationBar(HttpServletRequest request, String sTitle){
		StringBuffer sbTitleLink = new StringBuffer("<img src='/staticfile/web/images/tp06.gif' align='absMiddle'>");
		
		//1.Property Search
		if(sTitle.equalsIgnoreCase("Property Search")){
			sbTitleLink.append("<font class='steps'>Property Search</font>");
		}else{
			sbTitleLink.append("<a href='" + getHttpLink("index.jsp?action=propertysearch") + "'>Search Property</a>");
		}
		
		//2.Property List
		if(sTitle.equalsIgnoreCase("Property List")){
			sbTitleLink.append(" > <font class='steps'>Property List</font>");
		}else{
			if(getResult() == null){
				sbTitleLink.append(" > Property List");
			}else{
				sbTitleLink.append(" > <a href='" + getHttpLink("index.jsp?action=propertylist") + "'>Property List</a>");
			}
		}
		
		//3.Report Options
		if(sTitle.equalsIgnoreCase("Report Reports")){
			sbTitleLink.append(" > <font class='steps'>Report Options</font>");
		}else{
			if(sTitle.equalsIgnoreCase("Billing Information")){
				sbTitleLink.append(" > <a href='" + getHttpLink("index.jsp?action=propertysummary") + "'>Report Options</a>");
			}else{
				sbTitleLink.append(" > Report Options");
			}
		}
		
		//4.Billing Information
		if(sTitle.equalsIgnoreCase("Billing Information")){
			sbTitleLink.append(" > <font class='steps'>Billing Information</font>");
		}else{
			sbTitleLink.append(" > Billing Information");
		}
		
		//5.View Reports
		if(sTitle.equalsIgnoreCase("Finish Reports")){
			sbTitleLink.append(" > <font class='steps'>View Reports</font>");
		}else{
			if(isReportGenerated()) sbTitleLink.append(" > <a href='" + getHttpLink("index.jsp?action=propertyreports") + "'>View Reports</a>");
			else sbTitleLink.append(" > View Reports");
		}
		
		return sbTitleLink.toString();
	}
	
	/**
	 * Works out the start row from the "page" parameter, with -1 when it is absent or not numeric,
	 * and sorts the cached list by the cached sort field and direction. It returns the 1-based
	 * first row, so a start row of 20 gives 21. A result must already be cached.
	 */
	public int getPage(HttpServletRequest request, String sJspFile){
		PropertyResult result = getResult();
		result.getTotalRecords();
		int nPage = Utilities.getInt(request.getParameter("page"), -1);
		int nStartRow = getStartRow(request, nPage, sJspFile);
		
		//sord the list according the sort field
		String sSortField = (String)m_hmCache.get("sortfield");
		String sSortAsc = (String)m_hmCache.get("sortasc");
		result.sordPropertyList(sSortField, sSortAsc);
		return nStartRow + 1;
	}
	
	public PropertyResult getResult(){
		return (PropertyResult)getCacheObject(KEY_PROPERTYRESULT);
	}
	
	/**
	 * Gives -1 when no result is cached; isReportGenerated uses that value to mean there is no
	 * current record.
	 */
	public int getRecordNo(){
		PropertyResult result = getResult();
		if(result != null) return result.getRecordNo();
		else return -1;
	}
	
	public boolean isReportGenerated(){
		int nRecNo = getRecordNo();
		if(nRecNo != -1){
			PropertyResult result = getResult();
			return result.isReportGenerated(nRecNo);
		}else return false;
	}
	
	/**
	 * This function will query the subject by the search criteria
	 * @param request
	 * @return the search result, from the cache, the archive or a new search.
	 */
	public PropertyResult subjectSearch(HttpServletRequest request){
		// The mode picks which parameters are read, each named mode + "_" + field; mode "owner"
		// reads "owner_lastname", for example. Any other mode, including none, falls through to
		// the APN search.
		String sMode = request.getParameter("mode");
		PropertyRequest pdRequest = new PropertyRequest(); 
		pdRequest.SearchMode = sMode;
		if("address".equalsIgnoreCase(sMode)){
			pdRequest.Street = request.getParameter(sMode + "_street");
			pdRequest.City = request.getParameter(sMode + "_city");
			pdRequest.State = request.getParameter(sMode + "_state");
			pdRequest.Zip = request.getParameter(sMode + "_zip");
		}else if("advanced".equalsIgnoreCase(sMode)){
			pdRequest.HouseNo = request.getParameter(sMode + "_houseno");
			pdRequest.PreDir = request.getParameter(sMode + "_predir");
			pdRequest.StreetName = request.getParameter(sMode + "_streetname");
			// A given street name gets the suffix after a space, or a "*" appended directly when
			// there is no suffix, so "Main" becomes "Main*".
			if(pdRequest.StreetName != null){
				if(request.getParameter(sMode + "_suffix") != null) pdRequest.StreetName += " " + request.getParameter(sMode + "_suffix");
				else pdRequest.StreetName += "*";
			}
			pdRequest.PostDir = request.getParameter(sMode + "_postdir");
			pdRequest.UnitNo = request.getParameter(sMode + "_unitno");
			pdRequest.CountyFip = request.getParameter(sMode + "_county");
			pdRequest.Zip = request.getParameter(sMode + "_zip");
		}else if("owner".equalsIgnoreCase(sMode)){
			pdRequest.LastName = request.getParameter(sMode + "_lastname");
			pdRequest.FirstName = request.getParameter(sMode + "_firstname");
			pdRequest.City = request.getParameter(sMode + "_city");
			pdRequest.CountyFip = request.getParameter(sMode + "_county");
			pdRequest.Zip = request.getParameter(sMode + "_zip");
		}else{
			pdRequest.APN = request.getParameter(sMode + "_apn");
			pdRequest.CountyFip = request.getParameter(sMode + "_county");
			pdRequest.Zip = request.getParameter(sMode + "_zip");
		}
		
		// The request's string form serves as the cache key. An equal query, ignoring case,
		// returns the cached result without any archive or remote lookup.
		String sSearchQuery = pdRequest.toString();
		PropertyResult result = getResult();
		
		writeInfoToLog("Begin Property Search = " + sSearchQuery, 1);
		if(result != null && sSearchQuery.equalsIgnoreCase(result.SearchQuery)){
			writeInfoToLog("Records were returned by Cache = " + result.getTotalRecords(), 1);
			return result;
		}else{
			result = searchArchive(pdRequest);
		}
		
		// Set only for a fresh remote search, so results loaded from the archive are not archived
		// a second time.
		boolean bArchive = false;
		if(result == null){
			PropertyData pdData = new PropertyData();
			result = pdData.subjectSearch(pdRequest);
			bArchive = true;
		}
		
		//Search Property
		result.SearchQuery = sSearchQuery;
		setCacheObject(KEY_PROPERTYRESULT, result);
		m_hmCache.put("totalrows", "" + result.getTotalRecords());
		
		//Archive for the search results
		if(result.Error == 0 && bArchive){
			PropertyArchiveInfo info = PropertyArchiveInfo.getInstance(true);
			info.MemberID = -1;
			info.OrderNo = null;
			
			// Address mode carries a single Street string, so it is parsed and its HSE, DIR, STR,
			// RDIR and SFX fields are pulled out; the other modes already hold these parts
			// separately.
			if("address".equalsIgnoreCase(pdRequest.SearchMode)){
				String sCgiAddress = Utilities.parseFullAddress(pdRequest.Street);
				info.HouseNo = Utilities.getCGIFieldValue(sCgiAddress, "HSE");
				info.PreDir = Utilities.getCGIFieldValue(sCgiAddress, "DIR");
				info.StreetName = Utilities.getCGIFieldValue(sCgiAddress, "STR");
				info.PostDir = Utilities.getCGIFieldValue(sCgiAddress, "RDIR");
				info.Suffix = Utilities.getCGIFieldValue(sCgiAddress, "SFX");
			}else{
				info.HouseNo = pdRequest.HouseNo;
				info.PreDir = pdRequest.PreDir;
				info.StreetName = pdRequest.StreetName;
				info.PostDir = pdRequest.PostDir;
				info.Suffix = pdRequest.Suffix;
			}
			
			info.UnitNo = pdRequest.UnitNo;
			info.LastName = pdRequest.LastName;
			info.FirstName = pdRequest.FirstName;
			info.APN = pdRequest.APN;
			info.City = pdRequest.City;
			info.State = pdRequest.State;
			info.Zip = pdRequest.Zip;
			info.CountyFip = pdRequest.CountyFip;
			info.ClientIp = getClientIp(request);
			// Names the file "pd-search-", then the first 10 characters of the current date-time,
			// a dash, an 8-character unique id and ".xml".
			info.Filename = "pd-search-" + Utilities.getTodayDateTime().substring(0, 10) + "-" + Utilities.getUniqueId(8) + ".xml";
			
			// The archive row refers to this file by name; searchArchive later reloads the search
			// from it through loadXmlFile.
			boolean bRet = storeXmlFile(info.Filename, result.pdList.XMLSource);
			PropertyArchive db = new PropertyArchive();
			bRet = db.addItem(getDomainName(), info);
		}
		
		if(bArchive) writeInfoToLog("Total records were found = " + result.getTotalRecords(), 1);
		else writeInfoToLog("Total records were found by archived data = " + result.getTotalRecords(), 1);
		
		return result;
	}
	
	/**
	 * This function will be run when the customer submit the report options page.
	 * @param request
	 * @return the selected report values, each followed by a comma
	 */
	public String selectReportOptions(HttpServletRequest request){
		// Clears the temporary totals on the cached result, then counts every request parameter
		// whose name starts with "check_"; the value of each is a report name. With two boxes
		// priced 5 and 7, TempTotalCharge becomes 12 and TempReportCount 2. AllReports and
		// AllPrices each end with a comma, and their order follows the parameter enumeration.
		PropertyResult result = (PropertyResult)getCacheObject(KEY_PROPERTYRESULT);
		result.AllReports = "";
		result.AllPrices = "";
		result.TempReportCount = 0;
		result.TempTotalCharge = 0;
		
		//Get the report options (select by the user)
		ReportType rt = new ReportType();
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
		    String sFieldName = (String) names.nextElement();
		    if(sFieldName.startsWith("check_")){
		    	String sReportName = request.getParameter(sFieldName);
		    	result.TempTotalCharge += getUnitPrice(sReportName);
		    	// Stores the ReportType value, not the name; getArchiveReports later reads each
		    	// entry with Integer.parseInt.
		    	result.AllReports += rt.getReportValue(sReportName) + ",";
		    	result.AllPrices += getUnitPrice(sReportName) + ",";
		    	result.TempReportCount ++;
		    }
		}
		
		writeInfoToLog("The customer selected report options = " + result.AllReports, 1);
		return result.AllReports;
	}
	
	/**
	 * This function will be run when the customer submit the billing information.
	 * @param request
	 * @return the property result holding the generated reports
	 */
	public PropertyResult generateReports(HttpServletRequest request){
		PropertyResult result = (PropertyResult)getCacheObject(KEY_PROPERTYRESULT);
		// "recno" must be present and numeric, or parseInt throws before any work is done.
		int nRecNo = Integer.parseInt(request.getParameter("recno"));
		
		//Archived data first
		String sRemoteReports = getArchiveReports(nRecNo, result, result.AllReports);
		
		//Generate Reports
		writeInfoToLog("Begin to generate the reports (" + nRecNo + ") = " + result.AllReports + "->" + sRemoteReports, 1);
		// getArchiveReports has already pulled reports archived for the same APN into
		// result.ArchivedProducts, so only the remaining list goes to PropertyData, which stores
		// the outcome for nRecNo in result.
		PropertyData pdData = new PropertyData();
		pdData.generateReports(nRecNo, result, sRemoteReports);

		//Get total reports
		int nTotalReports = result.getTotalReports(nRecNo);
		// This loop only logs the failed single reports; charging is worked out separately below.
		for(int i = 0; i < nTotalReports; i++){
			String sReportName = result.getSingleReportName(nRecNo, i);
			int nError = result.getSingleReportError(nRecNo, i);
			
			if(nError != 0) writeInfoToLog(sReportName + " was failed = " + result.getSingleReportDesc(nRecNo, i), 1);
		}
		
		//Calculate the total charge
		float fTotalCharge = 0;
		int nSuccessCount = 0;
		// An order is recorded only when the overall report error is 0, and only reports without
		// an error are charged. With prices 10, 15 and 20 where the second fails, the charge is 30
		// and nSuccessCount is 2.
		if(result.getReportsError(nRecNo) == 0){
			for(int i = 0; i < nTotalReports; i++){
				if(result.getSingleReportError(nRecNo, i) == 0){
					String sReportName = result.getSingleReportName(nRecNo, i);
					fTotalCharge += getUnitPrice(sReportName);
					nSuccessCount ++;
				}
			}
			writeInfoToLog("" + nTotalReports + " reports were generated (" + nSuccessCount + " are successful) with total charge of " + Utilities.getNumberFormat(fTotalCharge, '$', 2), 1);
			
			//Insert the order to the database
			OrderInfo orInfo = OrderInfo.getInstance(true);
			orInfo.SubTotal = fTotalCharge;
			orInfo.Discount = 0;
			orInfo.Tax = 0;
			orInfo.ShipFee = 0;
			orInfo.GrandTotal = orInfo.SubTotal + orInfo.Tax + orInfo.ShipFee;
			orInfo.OrderNo = result.getReportNumber(nRecNo);
			
			// Customer details are copied only when someone is signed in; otherwise the
			// getInstance defaults are kept.
			CustomerInfo ctInfo = getCustomerInfo();
			if(ctInfo != null){
				orInfo.CustomerID = ctInfo.CustomerID;
				orInfo.EMail = ctInfo.EMail;
				orInfo.Yourname = ctInfo.Yourname;
				orInfo.CompanyName = ctInfo.CompanyName;
				orInfo.Address = ctInfo.Address; 
				orInfo.City = ctInfo.City;
				orInfo.State = ctInfo.State;
				orInfo.ZipCode = ctInfo.ZipCode;
				orInfo.Country = ctInfo.Country;
				orInfo.Phone = ctInfo.Phone;
			}
			// Payment type and status are fixed values, and shipping is set to one item with no
			// weight and no ship id.
			orInfo.CreditType = "MoneyPocket";
			orInfo.PayStatus = "Completed";
			orInfo.ShipQty = 1;
			orInfo.ShipWeight = 0;
			orInfo.ClientIP = getCustomerIp();
			orInfo.ShipID = -1;
			orInfo.ShipDate = Utilities.getTodayDateTime();
			
			Order or = new Order();
			// The returned order supplies the OrderID that links every item row.
			OrderInfo newInfo = or.setItem(getDomainName(), orInfo, true);
			
			// One OrderItemInfo is reused: its fields are overwritten and saved once per report,
			// including failed reports, which are priced 0.
			OrderItemInfo oiInfo = OrderItemInfo.getInstance(true);
			oiInfo.OrderID = newInfo.OrderID;
			OrderItem oi = new OrderItem();
			
			result.getReportPrices(nRecNo).split(",");
			for(int i = 0; i < nTotalReports; i++){
				String sReportName = result.getSingleReportName(nRecNo, i);
				// Each report name must match a product in the domain, because its id, name and
				// code are read directly.
				ProductInfo pdInfo = Product.getProduct(getDomainName(), sReportName);
				oiInfo.ProductID = pdInfo.ProductID;
				oiInfo.Name = pdInfo.Name;
				oiInfo.Code = pdInfo.Code;
				oiInfo.Quantity = 1;
				
				int nError = result.getSingleReportError(nRecNo, i);
				if(nError == 0) oiInfo.Price = getUnitPrice(sReportName);
				else oiInfo.Price = 0;
				oi.setItem(getDomainName(), oiInfo, true);
			}
			
			//Archive the data
			result.moveRecord(nRecNo);
			PropertyArchiveInfo info = PropertyArchiveInfo.getInstance(true);
			
			if(ctInfo != null) info.MemberID = ctInfo.CustomerID;
			else info.MemberID = -1;
			
			info.OrderNo = result.getReportNumber(nRecNo);
			info.HouseNo = result.getFieldData("HOUSE_NO", false);
			info.PreDir = result.getFieldData("DIRECTION_LEFT", false);
			info.StreetName = result.getFieldData("STREET_NAME", false);
			info.PostDir = result.getFieldData("DIRECTION_RIGHT", false);
			info.Suffix = result.getFieldData("SUFFIX", false);
			info.UnitNo = result.getFieldData("UNIT_NO", false);
			// LastName takes the whole C_OWNERS string.
			info.LastName = result.getFieldData("C_OWNERS", false);
			info.APN = result.getFieldData("APN", false);
			info.City = result.getFieldData("CITY", false);
			info.State = result.getFieldData("STATE", false);
			info.Zip = result.getFieldData("SITUS_ZIP", false);
			info.Zip4 = result.getFieldData("SITUS_ZIP4", false);
			info.Reports = result.AllReports;
			info.Prices = result.AllPrices;
			info.ClientIp = getClientIp(request);
			info.TotalCharge = fTotalCharge;
			// This archive row has Reports set, which beginArchiveSearch requires and
			// getArchiveReports matches with its "like" pattern.
			info.Filename = "pd-report-" + Utilities.getTodayDateTime().substring(0, 10) + "-" + info.OrderNo + ".xml";

			boolean bRet = storeXmlFile(info.Filename, result.getReport(nRecNo).XMLSource);
			PropertyArchive dbArchive = new PropertyArchive();
			bRet = dbArchive.addItem(getDomainName(), info);
		}else{
			// On an overall error no order or archive row is written; only the error is logged.
			writeToLog(result.getReportsError(nRecNo), result.getReportsDesc(nRecNo), 1);
		}
		return result;
	}
	
	/**
	 * Outputs the reports of the current record as pdf or xml, or sends them by email.
	 * @param request
	 * @param response
	 */
	public void getReports(HttpServletRequest request, HttpServletResponse response){
		// Uses the record chosen by moveRecord earlier, not a request parameter.
		PropertyResult result = (PropertyResult)getCacheObject(KEY_PROPERTYRESULT);
		int nRecNo = result.getRecordNo();
		PropertyData pdData = new PropertyData();
		
		//Cover Page Setting
		result.XmlCoverPage = null;
		if("1".equals(request.getParameter("coverpage"))) result.XmlCoverPage = getCoverPageXml(request);
		
		//Result and Format
		String sFormat = request.getParameter("format");
		// Defaults to pdf. The content type comes from "*." + format before branching; the email
		// branch resets it later.
		if(sFormat == null) sFormat = "pdf";
		String mimeType = Utilities.getMimeType("*." + sFormat);
        response.setContentType(mimeType);
        writeInfoToLog("The customer view reports = " + sFormat, 1);
        
        //Output the result
		if("pdf".equalsIgnoreCase(sFormat)){
			// When no PDF bytes are produced, the client gets HTTP 500 instead of an empty body.
			byte[] btContent = pdData.outputReports(nRecNo, result);
			if (btContent != null) writeOutput(btContent, response);
			else {
				try {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if("xml".equalsIgnoreCase(sFormat)){
			writeStringOutput(result.getReport(nRecNo).XMLSource, response);
		}else if("email".equalsIgnoreCase(sFormat)){
			// Apply to send a single email
			EmailQueue eq = m_Manager.getEmailQueue();
			EmailQueue.EmailPackage ep = eq.newEmailPackage(getDomainName());
			// The "toemail" value is split on commas without trimming, and each piece becomes one
			// recipient.
			String[] arToEmail = request.getParameter("toemail").split(",");
			for(int i = 0; i < arToEmail.length; i++) ep.m_ltTo.add(arToEmail[i]);
			
			// Add from email
			String sYourname = request.getParameter("yourname");
			if(sYourname != null && sYourname.trim().length() > 0){
				ep.m_sFrom = sYourname + " <" + request.getParameter("fromemail") + ">";
			}else{
				ep.m_sFrom = request.getParameter("fromemail");
			}
			
			// Send yourself
			if("1".equals(request.getParameter("sendyourself"))){
				// The copy goes to the full sender string, display name included when one was
				// given.
				ep.m_ltCC.add(ep.m_sFrom);
			}

			// Subject
			if(request.getParameter("subject") != null) ep.m_sSubject = request.getParameter("subject");
			else ep.m_sSubject = "Reports of the property information.";
				
			// Content
			if(request.getParameter("comment") != null) ep.m_sContent = request.getParameter("comment");
			else ep.m_sContent = "The attachment is a pdf file for the property information reports.";

			// Attachment
			byte[] btContent = pdData.outputReports(nRecNo, result);
			// The attachment is named "Reports-" plus an 8-character id plus ".pdf". Without
			// content nothing is attached, and the check below then skips sending.
			if (btContent != null) ep.m_mpAttachment.put("Reports-" + Utilities.getUniqueId(8) + ".pdf", btContent);
			
			// Send the email
			UserSession userSession = (UserSession)m_Session.getAttribute("usersession");
			int nRet;
			// The job key is the domain, "!!" and the session id, so the "usersession" attribute
			// must be set. btContent is tested first, so a missing PDF gives 0 without a send
			// attempt.
			if(btContent != null && m_Manager.sendSingleEmailJob(getDomainName() + "!!" + userSession.getSid(), ep)) {
				nRet = 1;
			} else {
				nRet = 0;
			}
			
			// Return
			try {
				// Resetting drops the earlier content type and any buffered output, so the body
				// holds only 1 or 0.
				response.reset();
				response.setContentType("text/html");
				response.getWriter().print(nRet);
				response.flushBuffer();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the cover page XML for the current record: report date and number, property address,
	 * owner and APN, one Report element per report with its raw error number as status, and the
	 * preparer and recipient blocks. Text values go through escapeXMLData, while WebUrl and
	 * Comments are wrapped in CDATA. Property fields come from getFieldData, so archived records
	 * work too.
	 */
	private String getCoverPageXml(HttpServletRequest request){
		PropertyResult result = getResult();
		int nRecNo = result.getRecordNo();
		
		//Create the cover page xml content
		StringBuffer sbXml = new StringBuffer();
		sbXml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n");
		sbXml.append("<CoverPage>\n");
		sbXml.append("<RunDate>" + result.getReportDate(nRecNo) + "</RunDate>\n");
		sbXml.append("<ReportNumber>" + result.getReportNumber(nRecNo) + "</ReportNumber>\n");
		sbXml.append("<PropertyInfo>\n");
		sbXml.append("<Address>" + Utilities.escapeXMLData(getFieldData(nRecNo, "C_ADDRESS")) + "</Address>\n");
		sbXml.append("<Owner>" + Utilities.escapeXMLData(getFieldData(nRecNo, "C_OWNERS")) + "</Owner>\n");
		sbXml.append("<APN>" + Utilities.escapeXMLData(getFieldData(nRecNo, "APN")) + "</APN>\n");
		sbXml.append("</PropertyInfo>\n");
		
		//Get total reports
		int nTotalReports = result.getTotalReports(nRecNo);
		for(int i = 0; i < nTotalReports; i++){
			String sReportName = result.getSingleReportName(nRecNo, i);
			int nError = result.getSingleReportError(nRecNo, i);
			
			String sDescription;
			if(nError == 0) sDescription = "Successful";
			else sDescription = "Report is not available.";
			sbXml.append("<Report status=\"" + nError + "\" Description=\"" + sDescription + "\">" + getReportTitle(sReportName) + "</Report>\n");
		}
		
		// Reuses the cover page kept in the session when one exists, so request parameters are
		// read only the first time.
		CoverPageInfo info = getCoverPage(request);
		sbXml.append("<PreparedBy>\n");
		sbXml.append("<Name>" + Utilities.escapeXMLData(Utilities.getValue(info.YourName)) + "</Name>\n");
		sbXml.append("<Company>" + Utilities.escapeXMLData(Utilities.getValue(info.Company)) + "</Company>\n");
		sbXml.append("<Street>" + Utilities.escapeXMLData(Utilities.getValue(info.Street)) + "</Street>\n");
		sbXml.append("<CityStateZip>" + Utilities.escapeXMLData(Utilities.getValue(info.CityStateZip)) + "</CityStateZip>\n");
		sbXml.append("<Email>" + Utilities.escapeXMLData(Utilities.getValue(info.EMail)) + "</Email>\n");
		sbXml.append("<Phone>" + Utilities.escapeXMLData(Utilities.getValue(info.Phone)) + "</Phone>\n");
		sbXml.append("<Fax>" + Utilities.escapeXMLData(Utilities.getValue(info.Fax)) + "</Fax>\n");
		sbXml.append("<WebUrl><![CDATA[" + Utilities.getValue(info.WebUrl) + "]]></WebUrl>\n");
		sbXml.append("</PreparedBy>\n");
		
		sbXml.append("<PreparedFor>\n");
		sbXml.append("<Name>" + Utilities.escapeXMLData(Utilities.getValue(info.m_ct_YourName)) + "</Name>\n");
		sbXml.append("<Company>" + Utilities.escapeXMLData(Utilities.getValue(info.m_ct_Company)) + "</Company>\n");
		sbXml.append("<Street>" + Utilities.escapeXMLData(Utilities.getValue(info.m_ct_Street)) + "</Street>\n");
		sbXml.append("<CityStateZip>" + Utilities.escapeXMLData(Utilities.getValue(info.m_ct_CityStateZip)) + "</CityStateZip>\n");
		sbXml.append("<Phone>" + Utilities.escapeXMLData(Utilities.getValue(info.m_ct_Phone)) + "</Phone>\n");
		sbXml.append("<Fax>" + Utilities.escapeXMLData(Utilities.getValue(info.m_ct_Fax)) + "</Fax>\n");
		sbXml.append("<Comments><![CDATA[" + Utilities.getValue(info.m_ct_Comments) + "]]></Comments>\n");
		sbXml.append("</PreparedFor>\n");
		sbXml.append("</CoverPage>\n");
		
		return sbXml.toString();
	}
	
	/**
	 * Looks up an archived search by the request's getSearchQuery, passing 60 to the archive
	 * lookup. It returns null when there is no row or its file cannot be loaded, and the caller
	 * then runs a fresh search. SearchQuery on the parsed result is set by subjectSearch.
	 */
	public PropertyResult searchArchive(PropertyRequest pdRequest){
		PropertyArchive db = new PropertyArchive();
		PropertyArchiveInfo info = db.getItem(getDomainName(), pdRequest.getSearchQuery(), 60);
		if(info == null) return null;
		
		String sXmlContent = loadXmlFile(info.Filename);
		if(sXmlContent == null) return null;
		
		//Parse the records from the xml
		ContentParser parser = new ContentParser();
		return parser.propertyList(sXmlContent);
	}
	
	/**
	 * Takes a comma list with a trailing comma, such as "3,7,", and splits it to ["3","7"]. The
	 * query becomes APN='x' and (Reports like '%3,%' or Reports like '%7,%'). With no rows the
	 * input is returned unchanged and ArchivedProducts stays null.
	 */
	public String getArchiveReports(int nRecNo, PropertyResult result, String sReports){
		result.moveRecord(nRecNo);
		result.ArchivedProducts = null;
		
		//Generate the where clause (quotes in the APN are escaped for the SQL literal)
		String sApn = result.getFieldData("APN", false);
		if(sApn != null) sApn = sApn.replace("'", "''");
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("APN='" + sApn + "' and (");
		String[] arReport = sReports.split(",");
		for(int i = 0; i < arReport.length; i++){
			if(i > 0) sbSql.append(" or ");
			sbSql.append("Reports like '%" + arReport[i] + ",%'");
		}
		sbSql.append(")");
		
		//Query the archived data
		PropertyArchive db = new PropertyArchive();
		List ltRecords = db.getList(getDomainName(), sbSql.toString(), 60);
		if(ltRecords == null || ltRecords.size() == 0) return sReports;
		
		//Combine the product xml with the archive
		StringBuffer sbProductsXml = new StringBuffer();
		PropertyData pd = new PropertyData();
		// For each report, only the first row listing it is tried; the break runs whether or not
		// extraction worked. A report found in the archive is set to null so it is dropped from
		// the remaining list.
		for(int i = 0; i < arReport.length; i++){
			for(int j = 0; j < ltRecords.size(); j++){
				PropertyArchiveInfo info = (PropertyArchiveInfo)ltRecords.get(j);
				
				//Is the report archived?
				if(info.Reports.indexOf(arReport[i] + ",") == -1) continue;
				
				//Parse the archived record
				String sProductXml = pd.getReportXml(loadXmlFile(info.Filename), Integer.parseInt(arReport[i]));
				if(sProductXml != null){
					sbProductsXml.append(sProductXml);
					arReport[i] = null;
				}
				break;
			}
		}
		// The extracted product XML pieces are joined in report order for PropertyData to merge.
		result.ArchivedProducts = sbProductsXml.toString();
		
		//Generate the left report array
		sReports = "";
		// Rebuilds the list with trailing commas, so if report 3 came from the archive the result
		// is "7,".
		for(int i = 0; i < arReport.length; i++){
			if(arReport[i] != null) sReports += arReport[i] + ",";
		}
		return sReports;
	}
	
	/**
	 * A cached "totalrows" is returned as is while paging, unless start=yes forces a new query.
	 * That entry is shared with subjectSearch, so a fresh archive listing needs start=yes. A
	 * customer must be signed in, since CustomerID is read without a check.
	 */
	public int beginArchiveSearch(HttpServletRequest request){
		//For page navigation
		if(getCacheData("totalrows") != null 
			&& !"yes".equalsIgnoreCase(request.getParameter("start"))){
			return Utilities.getInt(getCacheData("totalrows"), 0);
		}
		
		//List Search
		m_hmCache.remove("listcache");
		CustomerInfo ctInfo = getCustomerInfo();
		String sCondition = "where MemberID=" + ctInfo.CustomerID + " and Reports is not null";
		
		// An empty result flagged Archive replaces any search result, so getFieldData reads
		// archive rows instead of search records.
		PropertyResult result = new PropertyResult();
		result.SearchQuery = sCondition;
		result.Archive = true;
		setCacheObject(KEY_PROPERTYRESULT, result);
		
		//Query the count
		return getTotalRecords(getDomainName(), "PropertyArchive", sCondition);
	}
	
	/**
	 * Pages through PropertyArchive rows under the condition stored as the cached result's
	 * SearchQuery by beginArchiveSearch.
	 */
	public List getPageList(HttpServletRequest request, String sJsp){
		return getPageList(request, sJsp, PropertyArchiveInfo.class);
	}
	
	/**
	 * Returns true at once when a report is already attached for "recno". Otherwise it parses the
	 * archived file of that list row, copies Reports, Prices, OrderNo as the report number and
	 * CreateDate as the report date, attaches it and selects the record. Every path that completes
	 * returns true.
	 */
	public boolean retreiveReports(HttpServletRequest request){
		PropertyResult result = (PropertyResult)getCacheObject(KEY_PROPERTYRESULT);
		int nRecNo = Integer.parseInt(request.getParameter("recno"));
		PropertyReport pr = result.getReport(nRecNo);
		if(pr != null) return true;
		
		//Get archived list
		List ltArchive = (List)m_hmCache.get("list");
		PropertyArchiveInfo info = (PropertyArchiveInfo)ltArchive.get(nRecNo);
		
		//Begin to retreive reports
		String sXmlContent = loadXmlFile(info.Filename);
		ContentParser parser = new ContentParser();
		pr = parser.reports(sXmlContent);
		pr.Reports = info.Reports;
		pr.Prices = info.Prices;
		pr.ReportNumber = info.OrderNo;
		pr.ReportDate = info.CreateDate;
		result.addReport(nRecNo, pr);
		result.moveRecord(nRecNo);
		return true;
	}
	
	/**
	 * In archive mode the value is built from the cached list row at nRecNo. Otherwise it comes
	 * from the result's current record, and nRecNo is ignored.
	 */
	public String getFieldData(int nRecNo, String sFieldName){
		PropertyResult result = (PropertyResult)getCacheObject(KEY_PROPERTYRESULT);
		if(result.Archive){
			List ltArchive = (List)m_hmCache.get("list");
			PropertyArchiveInfo info = (PropertyArchiveInfo)ltArchive.get(nRecNo);
			return getFieldDate(info, sFieldName);
		}else{
			return result.getFieldData(sFieldName);
		}
	}
	
	/**
	 * Builds the composite fields from archive columns. HouseNo "12", StreetName "Oak", Suffix
	 * "St", City "Reno", State "NV" and Zip "89501" give C_ADDRESS "12 Oak St, Reno, NV 89501".
	 * Missing parts are skipped, but the separator before a later part stays. Unknown names give
	 * "", and a null APN appends "null".
	 */
	public String getFieldDate(PropertyArchiveInfo info, String sFieldName){
		StringBuffer sbData = new StringBuffer();
		if("C_ADDRESS".equalsIgnoreCase(sFieldName)){
			sbData.append(getFieldDate(info, "C_ADDRESS80"));
			sbData.append(", " + getFieldDate(info, "C_CITYSTATEZIP"));
		}else if("C_ADDRESS80".equalsIgnoreCase(sFieldName)){
			if(info.HouseNo != null) sbData.append(info.HouseNo);
			if(info.StreetName != null) sbData.append(" " + info.StreetName);
			if(info.Suffix != null) sbData.append(" " + info.Suffix);
		}else if("C_CITYSTATEZIP".equalsIgnoreCase(sFieldName)){
			if(info.City != null) sbData.append(info.City);
			if(info.State != null) sbData.append(", " + info.State);
			if(info.Zip != null) sbData.append(" " + info.Zip);
		}else if("C_OWNERS".equalsIgnoreCase(sFieldName)){
			if(info.FirstName != null) sbData.append(info.FirstName);
			if(info.LastName != null) sbData.append(" " + info.LastName);
		}else if("APN".equalsIgnoreCase(sFieldName)){
			sbData.append(info.APN);
		}
		return sbData.toString();
	}
	
	/**
	 * Loads a stored cover page only when "memberid" is positive and equals the signed-in
	 * customer's id; otherwise it uses a blank instance. The chosen info is kept as the last info
	 * for later calls.
	 */
	public CoverPageInfo getCoverPage(HttpServletRequest request){
		CoverPageInfo info = (CoverPageInfo)getLastInfo();
		if(info != null) return info;
		
		int nMemberId = Utilities.getInt(request.getParameter("memberid"), -1);
		//a stored cover page is the signed-in customer's own
		CustomerInfo ctInfo = getCustomerInfo();
		if(nMemberId > 0 && ctInfo != null && ctInfo.CustomerID == nMemberId) info = CoverPage.getInfo(getDomainName(), nMemberId);
		if(info == null) info = CoverPageInfo.getInstance(true);
		
		setLastInfo(info);
		return info;
	}
	
	/**
	 * Fills a cover page from the request. It is written to the database only when MemberID is the
	 * signed-in customer's and a stored page already exists; the stored PageID then aims the
	 * update at that row. In every other case MemberID becomes -1 and the page lives only in the
	 * session.
	 */
	public BasicBean.Result updateCoverPage(HttpServletRequest request){
		BasicBean.Result ret = new BasicBean.Result();
		CoverPage db = new CoverPage();
		CoverPageInfo info = CoverPageInfo.getInstance(true);
		Utilities.fillObjectInfo(info, request);
		//a stored cover page is the signed-in customer's own: another member's is not written
		CustomerInfo ctInfo = getCustomerInfo();
		CoverPageInfo ownInfo = (ctInfo != null && ctInfo.CustomerID == info.MemberID) ? CoverPage.getInfo(getDomainName(), info.MemberID) : null;
		if(ownInfo == null) info.MemberID = -1;
		else info.PageID = ownInfo.PageID;
		
		//Without a member the cover page is only kept in the session
		if(info.MemberID <= 0){
			ret.m_UpdateInfo = info;
			setLastInfo(info);
			ret.m_bSuccess = true;
			return ret;
		}
		
		//Update the database
		CoverPageInfo newInfo = db.setItem(getDomainName(), info, false);
		ret.m_bSuccess = (newInfo != null);
		
		if(ret.isSuccess()){
			ret.m_UpdateInfo = info;
			setLastInfo(info);
		}else{
			// Database error 3001 is reported to the user as error 1058; any other error is passed
			// on with its own number and text.
			if(3001 == db.getLastErrorNo()){
				ret.m_InfoObject = createError(getDomainName(), 1058, null);
			}else{
				ret.m_InfoObject = createError(getDomainName(), db.getLastErrorNo(), db.getLastError());
			}
			ret.m_UpdateInfo = info;
			writeToLog(db.getLastErrorNo(), db.getLastError(), 1);
		}
		return ret;
	}
	
	/**
	 * Looks up the product by code with -1 as the first argument, giving "" when no product is
	 * found.
	 */
	public String getReportTitle(String sProductCode){
		ProductInfo pdInfo = getProductInfo(-1, sProductCode);
		if(pdInfo != null) return pdInfo.Name;
		else return "";
	}
	
	/**
	 * Builds a JavaScript block that fills g_USState and g_USCounty from the USCounty table. Each
	 * state entry holds the first two characters of a county code in that state's group, plus the
	 * state name. Each county entry holds the full code and the name with the first letter of each
	 * word in upper case.
	 */
	public static String getStateAndCountyScripts(){
		DataCenter db = new DataCenter();
		String sDomainName = "manage.telvitra.com";
		String sSqlState = "SELECT CountyCode, State FROM USCounty Group by State order by State";
		String sSqlCounty = "SELECT * FROM USCounty order by State, CountyName";
		
		//State
		StringBuffer sbState = new StringBuffer();
		sbState.append("<script language = \"JavaScript\">\n");
		List ltState = db.getList(sDomainName, sSqlState, false, CountyStateInfo.class);
		sbState.append("var g_USState = new Array()\n");
		for(int i = 0; i < ltState.size(); i++){
			CountyStateInfo info = (CountyStateInfo)ltState.get(i);
			// Each CountyCode must have at least two characters or substring throws.
			sbState.append("g_USState[" + i + "]=new Array(\"" + info.CountyCode.substring(0, 2) + "\",\"" + info.State + "\");\n");
		}
		
		//County
		sbState.append("var g_USCounty = new Array()\n");
		List ltCounty = db.getList(sDomainName, sSqlCounty, false, CountyStateInfo.class);
		for(int i = 0; i < ltCounty.size(); i++){
			CountyStateInfo info = (CountyStateInfo)ltCounty.get(i);
			sbState.append("g_USCounty[" + i + "]=new Array(\"" + info.CountyCode + "\",\"" + Utilities.makeFirstWordLetterUpper(info.CountyName) + "\");\n");
		}
		
		//Ending
		sbState.append("</script>\n");
		
		return sbState.toString();
	}
	
	/**
	 * Creates the product directory when it is missing and returns false if that fails; otherwise
	 * the result of storeTextFile is passed back.
	 */
	private boolean storeXmlFile(String sFilename, String sXmlContent){
		try{
			File file = new File(getOnlineProductPath());
			if(!file.exists()) file.mkdirs();
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return Utilities.storeTextFile(getOnlineProductPath() + "/" + sFilename, sXmlContent);
	}
	
	/**
	 * Reads from the same directory that storeXmlFile writes to; searchArchive treats a null
	 * result as a missing archive.
	 */
	private String loadXmlFile(String sFilename){
		return Utilities.loadTextFile(getOnlineProductPath() + "/" + sFilename);
	}
	
	/**
	 * Runs getStateAndCountyScripts on its own and prints the script, which needs a working
	 * database connection.
	 */
	public static void main(String[] args) {
		System.out.println("Start to test...");
		String sScripts = getStateAndCountyScripts();
		System.out.println(sScripts);
		System.out.println("End of test..");
	}
}
