/*
 * Backs the invoice pages: it lists one domain's invoices a page at a time, adds and edits an
 * invoice and its line items from numbered form fields, deletes invoices, emails a new invoice,
 * and lays the invoice out with iText document classes. updateItem turns a form post into a list
 * of InvoiceItemInfo, and addItem, deleteItem and update all build on that list. The session cache
 * map inherited from BasicBean holds the current invoice's item list and id. getItemList fills
 * that cache and update compares against it and then replaces it, so an edit must load items
 * through getItemList before it posts. Document output needs saveInvoiceInfo to store the invoice,
 * items and company in the same cache before outputInvoce runs.
 */
package com.telvitra.weboffice.bean;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Company;
import com.telvitra.weboffice.database.Invoice;
import com.telvitra.weboffice.database.InvoiceItem;
import com.telvitra.weboffice.database.Usage;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.InvoiceInfo;
import com.telvitra.weboffice.model.InvoiceItemInfo;
import com.telvitra.weboffice.model.UsageSummaryInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.DocumentBase;
import com.telvitra.weboffice.util.DocumentInterface;
import com.telvitra.weboffice.util.Utilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class InvoiceBean extends BasicBean implements DocumentInterface {
	/**
	 * Name of the session cache map that BasicBean keeps for this bean; every m_hmCache entry
	 * below lives in it.
	 */
	public static final String KEY_CACHEMAP = "in-cachemap";
	/**
	 * Cache key for the item list of the invoice being edited; getItemList fills it, isItemChange
	 * reads it and update overwrites it after saving items.
	 */
	public static final String KEY_ITEMLIST = "in-itemlist";
	/**
	 * Cache key for the id of the invoice whose items sit under KEY_ITEMLIST, stored as a String
	 * and parsed back with Utilities.getInt.
	 */
	public static final String KEY_CURINVID = "in-curinvid";
	/**
	 * The three KEY_DOC keys hold the snapshot that saveInvoiceInfo stores and that outputInvoce
	 * and writeDocument read back.
	 */
	public static final String KEY_DOC_INVOICEINFO = "in-webdoc-invoiceinfo";
	public static final String KEY_DOC_INVOICEITEMS = "in-webdoc-invoiceitems";
	public static final String KEY_DOC_COMPANYINFO = "in-webdoc-companyinfo";
	
	public InvoiceBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		// Request parameter and cache key naming an invoice; delete reads it lower-cased and
		// update passes it to updateCache.
		KEY_ID = "invoiceid";
		this.m_nMaxRowsPerPage = nRowPerPage;
		// Lists sort by creation date, newest first, unless the request asks for another order.
		this.DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	} //end
	
	public List getAll(HttpServletRequest request) {
		// Counts the records first, limited to the requested domainid, so the page list that
		// follows can work out its paging.
		getTotalRecords(request);
		return getPageList(request);
	}
	
	public List getPageList(HttpServletRequest request) {
		this.m_sCurDomainName = "manage.telvitra.com"; //domain name of manager
		// Base URL for the paging links; it carries the domain id and the dn parameter so every
		// page stays on the same domain.
		return getPageList(request, "invoicelist.jsp?" + getDomainCGI(request) + "&dn=" + request.getParameter("dn"), InvoiceInfo.class);
	}
	
	public InvoiceInfo get(HttpServletRequest request) {
		return (InvoiceInfo)getInfoInList(request);
	} //end
	
	public InvoiceInfo getPrevOrNext(String sAction) {
		// sAction chooses the direction within the cached list; the result is cast to InvoiceInfo
		// because goTo is given that class.
		return (InvoiceInfo)super.goTo(sAction, InvoiceInfo.class);
	}
	
	/**
	 * @param request
	 * @return the result of the update; unsuccessful if nothing changed or the update failed
	 */
	public Result update(HttpServletRequest request, boolean bAdd) {
		// The submitted items are parsed before anything else, because the invoice amount is their
		// sum and edits are checked against them.
		List ltTempItemArray = updateItem(request);
		Result ret = new Result();
		Invoice iv = new Invoice(null);
		InvoiceInfo info = InvoiceInfo.getInstance(true);
		info.Amount = getTotalAmount(ltTempItemArray);
		// Exposes the computed total to the page that renders the result.
		request.setAttribute("amount", "" + info.Amount);
		
		int nID = -1;
		boolean bUpdateInvoice = true;
		boolean bUpdateItem = true;
		CompanyInfo cpInfo = getCompany(request);
		if(bAdd) {
			// A new invoice takes its fields from the form, a fresh ten-character unique number
			// and a copy of the company's card details, so later card changes do not alter it.
			Utilities.fillObjectInfo(info, request);
			info.InvoiceNo = Utilities.getUniqueId(10);
			info.NameOnCard = cpInfo.NameOnCard;
			info.CreditNo = cpInfo.CreditNo;
			info.CreditType = cpInfo.CreditType;
			info.ExpiredMonth = cpInfo.ExpiredMonth;
			info.ExpiredYear = cpInfo.ExpiredYear;
			info.Csid = cpInfo.Csid;
		} else {
			InvoiceInfo oldInfo = (InvoiceInfo)getLastInfo();
			// The invoice row is rewritten only when Utilities.fillObjectChangedInfo returns
			// false; the item list is checked on its own through isItemChange.
			bUpdateInvoice = !Utilities.fillObjectChangedInfo(info, oldInfo, request);
			bUpdateItem = isItemChange(ltTempItemArray);
			// When neither part changed, nothing is written and error 1017 is returned along with
			// the old info so the form can be shown again.
			if(!bUpdateInvoice && !bUpdateItem) { //no updated
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// The edited invoice keeps its stored id, which the item update below also uses.
			info.InvoiceID = oldInfo.InvoiceID;
			nID = info.InvoiceID;
		}
		ret.m_bSuccess = true;
		InvoiceInfo newInfo = null;
		if(bUpdateInvoice) {
			// Writes the invoice row to the manager database; a null result means failure, and the
			// error number and text are taken from the same Invoice object.
			newInfo = iv.setItem("manage.telvitra.com", info, bAdd);
			ret.m_bSuccess = newInfo != null;
			if(!ret.isSuccess()) {
				ret.m_InfoObject = createError(iv.getLastErrorNo(), iv.getLastError());
				ret.m_UpdateInfo = info;
				writeToLog(iv.getLastErrorNo(), iv.getLastError(), 2);
				return ret;
			} else { //update cache
				ret.m_UpdateInfo = newInfo;
				nID = newInfo.InvoiceID;
				if(bAdd) { //cache of all items change
					// Adding changes the list itself, so the cached list page is dropped and
					// rebuilt on the next listing; an edit only replaces the one cached entry.
					m_hmCache.remove("listcache"); //remove this last list cache 
					setLastInfo(newInfo);
				} else { //current changed
					updateCache(KEY_ID, newInfo);
				}
			}
		}
		
		if(bUpdateItem) {
			InvoiceItem ii = new InvoiceItem();
			// On add, nID is the id the database just gave the invoice, so the items attach to the
			// new row. The cache then takes the submitted list, so the next isItemChange compares
			// against what was saved.
			ii.updateItemList("manage.telvitra.com", nID, ltTempItemArray);
			m_hmCache.put(KEY_ITEMLIST, ltTempItemArray);
		}
		
		// Mail goes out only for a new invoice and only when the form posts sendmail=1. newInfo is
		// always set on this path, because adding always writes the invoice row.
		if(bAdd && "1".equals(request.getParameter("sendmail"))) { //send mail to the user
			DomainInfo dmInfo = (DomainInfo)getInfoFromList("dmbill-cachemap", "domainid", newInfo.DomainID);
			EmailQueue eq = m_Manager.getEmailQueue();
			EmailQueue.EmailPackage ep = eq.newEmailPackage();
			ep.m_ltTo.add(cpInfo.EMail);
			ep.m_ltCC.add(getConfigValue("invoice-ccemail", "sales@company.example"));
			ep.m_sFrom = Manager.getConfigFileValue("smpt-emailfrom", "Customer Service <customerservice@company.example>");
			ep.m_sSubject = "The invoice " + newInfo.InvoiceNo + " of payment to use " + getConfigValue("productname", "Web Online Management") + " from " + getConfigValue("company", "Sample Vendor");
			// The mail body is the rendered invoice response page. Its dn is the cached domain
			// name, or the request's dn when the domain is not in the billing cache.
			String sRelativeUrl = "/admin/response/service-invoice.jsp?domainid=" + newInfo.DomainID + "&invoiceid=" + newInfo.InvoiceID + "&dn=" + (dmInfo != null ? dmInfo.DomainName : request.getParameter("dn"));
			ep.m_sContent = getLocalContent(request, sRelativeUrl);
			// The mail package is handed to the manager's background job runner, so the request
			// does not wait for sending.
			m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
			writeInfoToLog("A invoice is create for '" + cpInfo.CompanyName + "'", 2);
		}
		return ret;
	}
	
	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		// Integer.parseInt throws NumberFormatException when the invoiceid parameter is missing or
		// not numeric.
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
		Invoice iv = new Invoice(null);

		// Items are deleted only after the invoice row delete reports at least one row, so a
		// failed delete leaves both tables untouched.
		if(iv.deleteItem("manage.telvitra.com", nID) > 0) {
			InvoiceItem ii = new InvoiceItem();
			ii.deleteItem("manage.telvitra.com", nID);
			ret.m_bSuccess = true;
		} else {
			ret.m_InfoObject = createError(iv.getLastErrorNo(), iv.getLastError());
			writeToLog(iv.getLastErrorNo(), iv.getLastError(), 2);
		}
		return ret;
	} //end
	
	/**
	 * Reads straight from the database without the session cache. It returns a three-slot array:
	 * invoice info, its item list, then the company info of the domain given by domainid and dn. A
	 * missing id parameter becomes -1.
	 */
	public Object[] getInvoice(HttpServletRequest request) {
		int nInvoiceID = Utilities.getInt(request.getParameter("invoiceid"), -1);
		int nDomainID = Utilities.getInt(request.getParameter("domainid"), -1);
		String sDomainName = request.getParameter("dn");
		Invoice iv = new Invoice(null);
		InvoiceInfo ivInfo = iv.getItem("manage.telvitra.com", nInvoiceID, null); //get invoice info
		InvoiceItem ii = new InvoiceItem();
		List ltItemArray = ii.getItemList("manage.telvitra.com", nInvoiceID);
		Object[] arObj = new Object[3];
		arObj[0] = ivInfo;
		arObj[1] = ltItemArray;
		Company cp = new Company();
		arObj[2] = cp.getItem(sDomainName, nDomainID, -1); //Credit Card info and e-mail (for send invoice)
		return arObj;
	} //end
	
	/**
	 * Builds a blank invoice for the add form. The description defaults to the creation month, for
	 * example a CreateDate beginning YYYY-MM gives "Monthly Fee for MM/YYYY", so CreateDate must
	 * have its year at 0-4 and its month at 5-7.
	 */
	public InvoiceInfo getNewInfoObject(HttpServletRequest request) {
		InvoiceInfo info = InvoiceInfo.getInstance(true);
		info.CreateDate = Utilities.getTodayDateTime();
		info.Description = request.getParameter("description");
		if(info.Description == null) {
			info.Description = "Monthly Fee for " + info.CreateDate.substring(5, 7) + '/' + info.CreateDate.substring(0, 4);
		}
		//current month date range
		Calendar cl = Calendar.getInstance();
		// The invoice covers the current month, while the usage shown is taken from the previous
		// month.
		info.DateFrom = Utilities.getFirstDateOfMonth(cl);
		info.DateTo = Utilities.getLastDateOfMonth(cl);
		// Calendar.roll never carries into the year, so January (month 0) is handled apart: the
		// year is rolled back one and month 0 rolled forward 11 to give December. Any other month
		// just rolls back by one.
		if(cl.get(Calendar.MONTH) > 0) {
			cl.roll(Calendar.MONTH, -1);
		} else {
			cl.roll(Calendar.YEAR, -1);
			cl.roll(Calendar.MONTH, 11);
		}
		//last month date range
		String sDateFrom = Utilities.getFirstDateOfMonth(cl);
		String sDateTo = Utilities.getLastDateOfMonth(cl);
		//get usage
		info.TotalBytes = getBytesUsage(request.getParameter("dn"), sDateFrom, sDateTo);
		return info;
	}
	
	/**
	 * Takes dates with the month at 0-2, the day at 3-5 and the year from 6, and reorders them to
	 * year-month-day for the usage query. It returns "input;output;maxSpace;from - to", or null
	 * when no usage summary comes back.
	 */
	public String getBytesUsage(String sDomainName, String sDateFrom, String sDateTo) {
		//get usage
		sDateFrom = sDateFrom.substring(6) + '-' + sDateFrom.substring(0, 2) + '-' + sDateFrom.substring(3, 5);
		sDateTo = sDateTo.substring(6) + '-' + sDateTo.substring(0, 2) + '-' + sDateTo.substring(3, 5);
		Usage ug = new Usage();
		UsageSummaryInfo usInfo = ug.getBytesUsage(sDomainName, sDateFrom, sDateTo);
		if(usInfo != null) {
			return "" + usInfo.TotalInputBytes + ";" + usInfo.TotalOutputBytes + ';' + usInfo.m_MaxSpaceBytes + ";" + sDateFrom + " - " + sDateTo;
		}
		return null;
	}
	
	/**
	 * Reverses getBytesUsage's string. Traffic is input plus output, so "100;50;2000;range" shows
	 * 150 bytes of traffic and 2000 bytes of space; a null or blank value gives an empty string.
	 */
	public String showBytesUsage(String sTotalBytes) {
		if(sTotalBytes == null || sTotalBytes.trim().length() == 0) {
			return "";
		}
		String[] arTotals = sTotalBytes.split(";");
		StringBuffer sbShow = new StringBuffer();
		// Each number falls back to 0 when Utilities.getLong cannot read it.
		long nTotalBytes = Utilities.getLong(arTotals[0], 0L) + Utilities.getLong(arTotals[1], 0L);
		sbShow.append("Total Traffic Bytes: <b>" + Utilities.convertFileSize(nTotalBytes) + "</b>");
		sbShow.append("  Max Space: <b>" + Utilities.convertFileSize(Utilities.getLong(arTotals[2], 0L)) + "</b>");
		sbShow.append(" (" + arTotals[3] + ")");
		return sbShow.toString();
	}
	
	public List getItemList(HttpServletRequest request) {
		int nInvoiceID = Utilities.getInt(request.getParameter("invoiceid"), -1);
		List ltItemArray;
		
		// With no invoiceid this is a new invoice, seeded with one "Monthly Charge Fee" item
		// priced at the domain's MonthCharge from the billing domain cache.
		if(nInvoiceID == -1) { //new invoice, get domain amount
			int nDomainID = Utilities.getInt(request.getParameter("domainid"), -1);
			DomainInfo dmInfo = (DomainInfo)getInfoFromList("dmbill-cachemap", "domainid", nDomainID);
			ltItemArray = new ArrayList();
			InvoiceItemInfo info = InvoiceItemInfo.getInstance(true);
			info.Name = "Monthly Charge Fee";
			info.Amount = dmInfo.MonthCharge;
			ltItemArray.add(info);
		} else { //read db
			// The database is read only when a different invoice is requested; repeated requests
			// for the same id reuse the cached list, which also keeps edits made since the last
			// load.
			int nOldID = Utilities.getInt((String)m_hmCache.get(KEY_CURINVID), -1);
			if(nInvoiceID != nOldID) {
				InvoiceItem ii = new InvoiceItem();
				ltItemArray = ii.getItemList("manage.telvitra.com", nInvoiceID); //get invoice item list
				m_hmCache.put(KEY_ITEMLIST, ltItemArray);
				m_hmCache.put(KEY_CURINVID, "" + nInvoiceID);
			} else { //get from cache
				ltItemArray = (List)m_hmCache.get(KEY_ITEMLIST);
			}			
		}
		return ltItemArray;
	} //end
	
	/**
	 * Same cache rule as the request version, for callers that already hold the invoice id.
	 */
	public List getItemList(int nInvoiceID) {
		int nOldID = Utilities.getInt((String)m_hmCache.get(KEY_CURINVID), -1);
		List ltItemArray;
		if(nInvoiceID != nOldID) {
			InvoiceItem ii = new InvoiceItem();
			ltItemArray = ii.getItemList("manage.telvitra.com", nInvoiceID); //get invoice item list
			m_hmCache.put(KEY_ITEMLIST, ltItemArray);
			m_hmCache.put(KEY_CURINVID, "" + nInvoiceID);
		} else { //get from cache
			ltItemArray = (List)m_hmCache.get(KEY_ITEMLIST);
		}			
		
		return ltItemArray;
	} //end
	
	public List addItem(HttpServletRequest request) {
		List ltItemArray = updateItem(request);
		// Only the "Add New Item" action, in any letter case, appends a placeholder item at 0.0;
		// any other action returns the posted items unchanged.
		if("Add New Item".equalsIgnoreCase(request.getParameter("action"))) {
			InvoiceItemInfo info = InvoiceItemInfo.getInstance(true);
			info.Name = "New Item";
			info.Amount = 0.0f;
			ltItemArray.add(info);
		}
		return ltItemArray;
	}
	
	/**
	 * Rebuilds the item list from fields name_0/amount_0, name_1/amount_1 and so on, stopping at
	 * the first missing name. A gap in the numbering therefore drops every later item. An
	 * unreadable amount becomes 0.0f, the fallback passed to Utilities.getFloat.
	 */
	public List updateItem(HttpServletRequest request) {
		Utilities.getInt(request.getParameter("invoiceid"), -1);
		String sItemName = request.getParameter("name_0");
		String sAmount = request.getParameter("amount_0");
		int nCount = 1;
		List ltTempItemArray = new ArrayList();
		while(sItemName != null) {
			InvoiceItemInfo info = InvoiceItemInfo.getInstance(true);
			info.Name = sItemName;
			info.Amount = Utilities.getFloat(sAmount, 0.0f);

			ltTempItemArray.add(info);
			
			sItemName = request.getParameter("name_" + nCount);
			sAmount = request.getParameter("amount_" + nCount);
			++nCount;
		} //end while
		return ltTempItemArray;
	}
	
	/**
	 * The actionlink looks like "Delete_2"; the number after the underscore is the list index
	 * removed, here the third posted item. Only the returned list changes; nothing is written to
	 * the database.
	 */
	public List deleteItem(HttpServletRequest request) {
		String sActionLink = request.getParameter("actionlink");
		int nIndex = sActionLink.indexOf("_");
		int nItemNo = Utilities.getInt(sActionLink.substring(nIndex + 1), -1); //actionlink="Delete_" + nCount
		List ltTempItemArray = updateItem(request);
		ltTempItemArray.remove(nItemNo);
		return ltTempItemArray;
	}
	
	/**
	 * Plain float sum of item amounts, e.g. 10.5 and 4.5 give 15.0; an empty list gives 0.
	 */
	public float getTotalAmount(List ltItemArray) {
		float fTotal = 0.0f;
		for(int i=0; i<ltItemArray.size(); ++i) {
			InvoiceItemInfo iiInfo = (InvoiceItemInfo)ltItemArray.get(i);
			fTotal += iiInfo.Amount;
		} //endfor
		return fTotal;
	} //end
	
	public String getDomainCGI(HttpServletRequest request) {
		// The domain id is URL-encoded because it is pasted into link query strings.
		return "domainid=" + Utilities.getUrlEncode(request.getParameter("domainid"));
	}
	//get company info of the domain, or the current company if the domain is not cached
	public CompanyInfo getCompany(HttpServletRequest request) {
		Company cp = new Company();
		int nDomainID = Utilities.getInt(request.getParameter("domainid"), -1);
		// The domain is looked up in the billing domain cache by the request's domainid; on a hit
		// the company is loaded from that domain's database.
		DomainInfo dmInfo = (DomainInfo)getInfoFromList("dmbill-cachemap", "domainid", nDomainID);
		if(dmInfo != null) {
			return cp.getItem(dmInfo.DomainName, nDomainID, -1);
		} else {
			return getCompanyInfo();
		}
	} //end
	
	public String getPayMethod(CompanyInfo cpInfo) {
		StringBuffer sbMethod = new StringBuffer();
		// The card type and its comma are left out when no type is stored.
		if(cpInfo.CreditType != null) {
			sbMethod.append(cpInfo.CreditType + ", ");
		}
		sbMethod.append(getCreditNo(cpInfo.CreditNo, false));
		return sbMethod.toString();
	}
	
	@Override
	public String getCreditNo(String sCreditNo, boolean bShow) {
		if(bShow || sCreditNo == null || sCreditNo.length() <= 4) {
			return Utilities.getValue(sCreditNo);
		}
		return "XXXXXXXXXX-" + sCreditNo.substring(sCreditNo.length() - 4);
	}
	
	public String getPayMethod(InvoiceInfo info) {
		return info.CreditType + "," + getCreditNo(info.CreditNo, false);
	}
	
	/**
	 * View is always offered; Edit and Delete are added only when the page action is InvoiceList,
	 * and Delete asks the browser to confirm first.
	 */
	public String getActionLink(HttpServletRequest request, int nInvoiceID) {
		StringBuffer sbLinks = new StringBuffer("<a href='invoice.jsp?action=view&" + getDomainCGI(request) + "&invoiceid=" + nInvoiceID + "'>View</a>");
        UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
        if("InvoiceList".equalsIgnoreCase(request.getParameter("action"))) {
        	sbLinks.append("|<a href='invoiceedit.jsp?action=Edit&" + getDomainCGI(request) + "&invoiceid=" + nInvoiceID + "&dn=" + Utilities.getUrlEncode(request.getParameter("dn")) + "'>Edit</a>|");
        	sbLinks.append("<a href='invoiceeditlist.jsp?action=Delete&" + getDomainCGI(request) + "&invoiceid=" + nInvoiceID + "&dn=" + Utilities.getUrlEncode(request.getParameter("dn")) + "' onClick=\"return confirm('Are you sure you want to delete it?');\">Delete</a>");
        }
		return sbLinks.toString();
	} //end
	
	public String getChargeBy() {
		// Returns "(Charged by X) " with its trailing space when the ChargeBy setting exists,
		// otherwise an empty string.
		if(getConfigValue("ChargeBy") != null) {
			return "(Charged by " + getConfigValue("ChargeBy") + ") ";
		}
		return "";
	}
	
	/**
	 * Compares the posted items with the cached list. A different count, a name that differs other
	 * than in letter case, or an amount that is not exactly equal counts as a change.
	 */
	private boolean isItemChange(List ltTempItemArray) {
		List ltItemArray = (List)m_hmCache.get(KEY_ITEMLIST);
		if(ltItemArray.size() != ltTempItemArray.size()) {
			return true;
		}
		for(int i=0; i<ltItemArray.size(); ++i) {
			InvoiceItemInfo oldInfo = (InvoiceItemInfo)ltItemArray.get(i);
			InvoiceItemInfo newInfo = (InvoiceItemInfo)ltTempItemArray.get(i);
			if(!oldInfo.Name.equalsIgnoreCase(newInfo.Name) || oldInfo.Amount != newInfo.Amount) {
				return true;
			}
		} //end for
		return false;
	} //end
	
	private int getTotalRecords(HttpServletRequest request) {
		String sSqlTotal = "select count(*) from Invoice";
		String sSql = "select * from Invoice";
		//numeric id only, so request text never reaches the SQL
		String sCondition = " where DomainID=" + Utilities.getInt(request.getParameter("domainid"), -1);
		return getTotalRecords("manage.telvitra.com", sSql, sSqlTotal, sCondition);
	}
	
	/**
	 * Must run before outputInvoce, because output reads these three entries back from the session
	 * cache.
	 */
	public void saveInvoiceInfo(InvoiceInfo info, List ltItemArray, CompanyInfo cpInfo) {
		m_hmCache.put(KEY_DOC_INVOICEINFO, info);
		m_hmCache.put(KEY_DOC_INVOICEITEMS, ltItemArray);
		m_hmCache.put(KEY_DOC_COMPANYINFO, cpInfo);
	} //end
	
	public void outputInvoce(HttpServletRequest request, HttpServletResponse response) {
		String sFileType = request.getParameter("filetype");
		InvoiceInfo info = (InvoiceInfo)m_hmCache.get(KEY_DOC_INVOICEINFO);
		// The invoice number names the output file, and this bean is passed as the
		// DocumentInterface whose writeDocument draws from the same cached entries.
		DocumentBase.outputContent(sFileType, info.InvoiceNo, this, response);
	} //end

	//interface implements
	@Override
	public boolean writeDocument(Document document) {
		// All three values come from the last saveInvoiceInfo call in this session.
		InvoiceInfo info = (InvoiceInfo)m_hmCache.get(KEY_DOC_INVOICEINFO);
		List ltItemArray = (List)m_hmCache.get(KEY_DOC_INVOICEITEMS);
		CompanyInfo cpInfo = (CompanyInfo)m_hmCache.get(KEY_DOC_COMPANYINFO);
		boolean bRet = false;
		try {
			DocumentBase.addEmptyParagraph(document, 2);
			// First table has two columns: invoice number and date, then the two coloured headers,
			// then the company block beside the billing block.
			Table table = new Table(2);
			table.setBorder(0);
			table.setPadding(2f);
			table.setWidth(100);
			Cell cell = new Cell(DocumentBase.getField("Invoice Number: ",  Utilities.getValue(info.InvoiceNo), 10));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			table.addCell(cell);
			
			cell = new Cell(DocumentBase.getField("Date and Time: ",  Utilities.getDateValue(info.CreateDate, 16), 10));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			table.addCell(cell);
			
			cell = new Cell(new Paragraph("Company Information", new Font(Font.HELVETICA, 11, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(66, 121, 189));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			cell = new Cell(new Paragraph("Billing Information", new Font(Font.HELVETICA, 11, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(66, 121, 189));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
			table.addCell(cell);
			
			cell = new Cell(new Paragraph(cpInfo.CompanyName, new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK)));
			cell.add(new Paragraph(cpInfo.Address, new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK)));
			cell.add(new Paragraph(cpInfo.City + ", " + cpInfo.State + " " + cpInfo.ZipCode, new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK)));
			cell.add(DocumentBase.getField("Email: ", Utilities.getValue(cpInfo.EMail), 10));
			cell.add(DocumentBase.getField("Phone: ", Utilities.getValue(cpInfo.Phone), 10));
			cell.add(DocumentBase.getField("Fax: ", Utilities.getValue(cpInfo.Fax), 10));
			table.addCell(cell);
			
			cell = new Cell(DocumentBase.getField("\nThe Name on the Card: ", Utilities.getValue(cpInfo.NameOnCard), 10));
			cell.add(DocumentBase.getField("Credit Card Type: ", Utilities.getValue(cpInfo.CreditType), 10));
			// The card number is always masked here, keeping only its last four characters.
			cell.add(DocumentBase.getField("Credit Card No.: ", getCreditNo(cpInfo.CreditNo, false), 10));
			cell.add(DocumentBase.getField("Expiration Date: ", cpInfo.ExpiredMonth + '/' + cpInfo.ExpiredYear, 10));
			table.addCell(cell);
			document.add(table);
			DocumentBase.addEmptyParagraph(document, 2);
			
			table = new Table(5);
			table.setBorder(0);
			table.setPadding(2f);
			table.setWidth(100);
			// Five column widths that add up to 100: number, description, quantity, unit price and
			// total price.
			table.setWidths(new float[]{13f, 50f, 8f, 14f, 15f});
			cell = new Cell(new Paragraph("No.", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Description", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Quantity", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Unit Price", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Total Price", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			for(int i=0; ltItemArray != null && i<ltItemArray.size(); ++i) {
				InvoiceItemInfo iiInfo = (InvoiceItemInfo)ltItemArray.get(i);
				cell = new Cell(new Paragraph(i + 1 + "", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
				cell = new Cell(new Paragraph(iiInfo.Name, new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
				// Every item is printed with quantity 1, so its unit price and total price are
				// both its amount.
				cell = new Cell(new Paragraph("1", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(cell);
				
				cell = new Cell(new Paragraph(Utilities.getNumberFormat(iiInfo.Amount, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
				cell = new Cell(new Paragraph(Utilities.getNumberFormat(iiInfo.Amount*1f, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
			}
			// This blank cell spans three columns and three rows, which pushes the Subtotal, Tax
			// and Total labels and values into the last two columns.
			cell = new Cell(new Paragraph(" "));
			cell.setColspan(3);
			cell.setRowspan(3);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Subtotal:", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph(Utilities.getNumberFormat(getTotalAmount(ltItemArray), '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Tax:", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			// Tax is always printed as zero, so Total repeats the subtotal.
			cell = new Cell(new Paragraph(Utilities.getNumberFormat(0.0, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Total:", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph(Utilities.getNumberFormat(getTotalAmount(ltItemArray), '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			document.add(table);
			
			DocumentBase.addEmptyParagraph(document, 5);
			table = new Table(1);
			table.setBorder(0);
			table.setPadding(0f);
			table.setWidth(100);
			cell = new Cell(new Paragraph(getCopyRight2() + "  " + getPowerBy2(), new Font(Font.HELVETICA, 8, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBorder(0);
			table.addCell(cell);
			document.add(table);
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		} //end try

		return bRet;
	}
}
