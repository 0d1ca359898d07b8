/*
 * Session-scoped web bean that loads, caches, saves and deletes requisition orders built from a
 * general record plus cancer, history, test-result and consent parts, and answers the email, file,
 * payment and JSON requests around them. The order being worked on sits in m_hmCache under
 * KEY_FILLING, and getRequistionInfo reconciles it with the request's invoice and id parameters
 * before most request handlers use it. load, findByRequestCode and update move whole orders
 * between those parts and their stores. Card and signature methods keep comma-separated file lists
 * in the general record in step with files in the customer's upload folder. Static criteria
 * methods read the cancer record and family history, return the eligibility rule texts an order
 * meets and set its letter type as a side effect.
 */
package com.telvitra.weboffice.bean.Apollogen;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Apollogen.Cancer;
import com.telvitra.weboffice.database.Apollogen.Consent;
import com.telvitra.weboffice.database.Apollogen.General;
import com.telvitra.weboffice.database.Apollogen.History;
import com.telvitra.weboffice.database.Apollogen.TestResult;
import com.telvitra.weboffice.database.Apollogen.model.CancerInfo;
import com.telvitra.weboffice.database.Apollogen.model.CardiologyInfo;
import com.telvitra.weboffice.database.Apollogen.model.ConsentInfo;
import com.telvitra.weboffice.database.Apollogen.model.GeneralInfo;
import com.telvitra.weboffice.database.Apollogen.model.HistoryInfo;
import com.telvitra.weboffice.database.Apollogen.model.OphthalmologyInfo;
import com.telvitra.weboffice.database.Apollogen.model.OtherInfo;
import com.telvitra.weboffice.database.Apollogen.model.PGxInfo;
import com.telvitra.weboffice.database.Apollogen.model.RequisitionInfo;
import com.telvitra.weboffice.database.Apollogen.model.TestResultInfo;
import com.telvitra.weboffice.database.BookItem;
import com.telvitra.weboffice.filter.HttpSessionCollector;
import com.telvitra.weboffice.model.BookItemInfo;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.NavigationInfo;
import com.telvitra.weboffice.model.PaymentInfo;
import com.telvitra.weboffice.util.HtmlToPdf;
import com.telvitra.weboffice.util.JsonSerializer;
import com.telvitra.weboffice.util.Utilities;
import com.telvitra.weboffice.web.SessionWeb;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Extends SessionWeb, whose constructor receives KEY_CACHEMAP; paging, sorting and the KEY_ID
 * field are inherited and set up by the constructor below.
 */
public class RequisitionWeb extends SessionWeb
{
	/**
	 * Process-wide map shared by every instance and every session; Hashtable synchronizes each
	 * put, get and remove. Entries stay until getCacheRequisiton is called with remove set.
	 */
	private static Map cacheInfo = new Hashtable();
	
	/**
	 * Stores the requisition under a new 10-character key from Utilities.getUniqueId and returns
	 * that key so a later request can fetch it. The object reference itself is stored, so later
	 * changes to it are seen by whoever reads the entry.
	 */
	public static String cacheRequisiton(RequisitionInfo rtInfo) {
		String key = Utilities.getUniqueId(10);
		cacheInfo.put(key, rtInfo);
		return key;
	}
	
	/**
	 * With remove true the entry is taken out, so a second call with the same key returns null;
	 * with remove false it stays for further reads. An unknown key returns null either way.
	 */
	public static RequisitionInfo getCacheRequisiton(String key, boolean remove) {
		if (remove)
			return (RequisitionInfo)cacheInfo.remove(key);
		return (RequisitionInfo)cacheInfo.get(key);
	}
	
	/**
	 * Passes KEY_CACHEMAP to SessionWeb, then sets the inherited id parameter name, the page size
	 * from nRowPerPage and a default sort of CreateDate descending for list pages.
	 */
	public RequisitionWeb(HttpSession session, HttpServletRequest request, int nRowPerPage) {
		super(session, request, KEY_CACHEMAP);
		KEY_ID = "id";
		
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD="CreateDate";
		DEFAULTSORTASC="desc";
	}
	
	//*** Static Method
	public static void updateCachedItem(GeneralInfo glInfo)
	{
		// Pushes a changed general record into every collected session: each session's map under
		// KEY_CACHEMAP is checked for the in-progress requisition under KEY_FILLING and for the
		// list under 'list', and the two-argument overload copies fields only where IDs match.
		// Sessions without that map are skipped.
		List<HttpSession> ltSession = HttpSessionCollector.getSessions();
		for (int i=0; i<ltSession.size(); i++) {
			HttpSession session = ltSession.get(i);
			Map hmCache = (Map)session.getAttribute(KEY_CACHEMAP);
			if (hmCache == null)
				continue;
			// Only a requisition that already holds glInfo is touched; an empty holder has nothing
			// to refresh.
			RequisitionInfo rtInfo = (RequisitionInfo)hmCache.get(KEY_FILLING);
			if ((rtInfo != null) && (rtInfo.glInfo != null))
				updateCachedItem(glInfo, rtInfo.glInfo);
			// Every element of the cached list is cast to GeneralInfo, so the list must hold only
			// GeneralInfo objects or the cast throws ClassCastException.
			List ltArray = (List)hmCache.get("list");
			if (ltArray != null)
				for (int k=0; k<ltArray.size(); k++) {
					GeneralInfo objInfo = (GeneralInfo)ltArray.get(k);
					updateCachedItem(glInfo, objInfo);
				}
		}
	}
	
	/**
	 * Copies six fields, Status, Description, ReportFiles, UserID, SampleReceive and ModifyDate,
	 * from glInfo onto cachedInfo when their IDs are equal; every other field of the cached copy
	 * keeps its old value, and mismatched IDs leave it untouched.
	 */
	public static void updateCachedItem(GeneralInfo glInfo, GeneralInfo cachedInfo)
	{
		if (glInfo.ID != cachedInfo.ID)
			return;
		cachedInfo.Status = glInfo.Status;
		cachedInfo.Description = glInfo.Description;
		cachedInfo.ReportFiles = glInfo.ReportFiles;
		cachedInfo.UserID = glInfo.UserID;
		cachedInfo.SampleReceive = glInfo.SampleReceive;
		cachedInfo.ModifyDate = glInfo.ModifyDate;
	}
	
	
	// The Key Constants
	public static final String KEY_CACHEMAP = "rqweb-cachemap";
	/**
	 * Key of the in-progress RequisitionInfo in the per-session cache map; setRequistionInfo,
	 * getRequistionInfo and updateCachedItem all use it.
	 */
	public static final String KEY_FILLING = "TR-Filling";
	
	/**
	 * Request source codes; payPalNotify compares glInfo.RequestType with the literal 2, the value
	 * of REQUEST_PATIENT.
	 */
	public static final byte REQUEST_PHYSICIAN = 1;
	public static final byte REQUEST_PATIENT = 2;
		
	/**
	 * Letter types stored in glInfo.LetterType: getCancerCriteria1 resets it to LETTER_Unknown,
	 * and the criteria methods in this class then set only LETTER_Breast or LETTER_Colorectal.
	 */
	public static final byte LETTER_Unknown = 0;
	public static final byte LETTER_Breast = 1;
	public static final byte LETTER_Colorectal = 2;
	public static final byte LETTER_Endometrial = 3;
	public static final byte LETTER_Ovarian = 4;
	public static final byte LETTER_Pancreatic = 5;
	public static final byte LETTER_Prostate = 6;
	public static final byte LETTER_Other = 7;
	
	/**
	 * Replaces whatever requisition was cached under KEY_FILLING.
	 */
	public void setRequistionInfo(RequisitionInfo rtInfo)
	{
		m_hmCache.put(KEY_FILLING, rtInfo);
	}
	
	/**
	 * Returns the cached requisition without looking at any request, or null if none was set.
	 */
	public RequisitionInfo getRequistionInfo()
	{
		return (RequisitionInfo)m_hmCache.get(KEY_FILLING);
	}
	
	/**
	 * Resolves the requisition for a request in two steps. First, when nothing usable is cached
	 * and the 'invoice' parameter is exactly 10 characters long, the general record for that
	 * invoice is loaded and attached to the cached holder, creating one if needed. Second, a
	 * positive 'id' parameter that meets an empty cache or a different cached ID loads the full
	 * record through get(request).
	 */
	public RequisitionInfo getRequistionInfo(HttpServletRequest request)
	{
		RequisitionInfo rtInfo = (RequisitionInfo)m_hmCache.get(KEY_FILLING);
		if (((rtInfo == null) || (rtInfo.glInfo == null)) && (Utilities.getValueLength(request.getParameter("invoice"))==10)) {
			General glDB = new General();
			GeneralInfo glInfo = glDB.getItem(getDomainName(), request.getParameter("invoice"));
			if (glInfo != null) {
				if (rtInfo == null) {
					rtInfo = new RequisitionInfo();
					m_hmCache.put(KEY_FILLING, rtInfo);
				}
				rtInfo.glInfo = glInfo;
			}
		}		
		// An id that parses to 0 or less returns the cached requisition as is, which may be null.
		int nId = Utilities.getInt(request.getParameter("id"), 0);
		if (nId <= 0)
			return rtInfo;
		// The reloaded requisition is returned without being stored under KEY_FILLING. Example:
		// the cache holds ID 42 and id=57 arrives; the record for 57 comes back, but the cache
		// still holds 42.
		if ((rtInfo == null) || (rtInfo.glInfo == null)) {
			rtInfo = get(request);
		}else if (rtInfo.glInfo.ID != nId)
			rtInfo = get(request);
		
		return rtInfo;
	}
	
	/**
	 * Lists requisitions visible to the login: its own customer ID plus the IDs of customers whose
	 * EMail appears in loginInfo.Roles. getTotalRecords prepares the count and SQL for that ID
	 * list before the inherited getPageList is called.
	 */
	public List getAll(HttpServletRequest request, CustomerInfo loginInfo)
	{
		String sCustomerIds=""+loginInfo.CustomerID;
		// Roles is a comma-separated list; after encoding, each comma and its surrounding spaces
		// become quote-comma-quote, so 'r1 , r2' turns into IN ('r1','r2'), and db.getIDs returns
		// the matching CustomerIds.
		if (Utilities.getValueLength(loginInfo.Roles)>0)
		{
			// Search Role in Customer
			String sSql="select CustomerId from Customer where EMail in ('"+Utilities.getEncodeDBContent(loginInfo.Roles).replaceAll("\\s*,\\s*","','")+"')";
			General db = new General();
			String Ids = db.getIDs(getDomainName(), sSql);
			// Found IDs follow the login's own ID, giving e.g. '7,12,15'; an empty result keeps
			// just '7'.
			if (Utilities.getValueLength(Ids)>0)
				sCustomerIds += ","+Ids;
		}
		getTotalRecords(sCustomerIds);
		return getPageList(request);
	}
	
	/**
	 * Builds the filter for the given ID list, clears any 'lastcondition' entry, then stores the
	 * total under 'totalrows' as a String and the full SELECT under 'lastsql' in m_hmCache. An
	 * empty ID list applies no filter, counting and selecting every ApoGeneral row.
	 */
	public int getTotalRecords(String sCustomerIds)
	{
		m_hmCache.remove("lastcondition");
		
		General pd = new General();
		
		String sCondition=null;
		if (Utilities.getValueLength(sCustomerIds)>0)
		{
			sCondition="CustomerID in ("+sCustomerIds+")";
			// indexOf(',') above 0 means more than one ID: '7' gives only CustomerID in (7), while
			// '7,12' also requires Status at or above PATIENTSUBMIT, which then applies to the
			// login's own rows too.
			if (sCustomerIds.indexOf(",")>0)
				sCondition+=" and Status>="+RequisitionInfo.AStatus.PATIENTSUBMIT.GetValue();
		}
		int nTotalRecords = pd.getTotal(getDomainName(), "ApoGeneral", sCondition);
		m_hmCache.put("totalrows", new String(""+nTotalRecords));	
		// The WHERE clause is appended only when IDs were given, so the stored SELECT uses the
		// same condition as the count above.
		String sSql = pd.getSql("ApoGeneral", null);
		if (Utilities.getValueLength(sCustomerIds)>0)
			sSql += " where "+sCondition;
		m_hmCache.put("lastsql", sSql);
			
		return nTotalRecords;
	}
	
	/**
	 * Passes 'generallist.jsp?' and GeneralInfo.class to the inherited getPageList.
	 */
	public List getPageList(HttpServletRequest request)
	{
		return getPageList(request, "generallist.jsp?", GeneralInfo.class);
	}
	
	/**
	 * Picks the GeneralInfo the request points at through the inherited getInfoInList and loads
	 * its cancer, history, test-result and consent parts, reusing that GeneralInfo; returns null
	 * when none is found.
	 */
	public RequisitionInfo get(HttpServletRequest request)
	{
		GeneralInfo glInfo = (GeneralInfo)getInfoInList(request);
		if (glInfo != null)
			return load(glInfo.ID, glInfo);
		return null;
	}
	
	// For Page Order
	public RequisitionInfo getPrevOrNext(String sAction)
	{
		// Moves through the list by sAction via the inherited goTo and loads the full record; goTo
		// must yield a record here, as its ID is read at once.
		GeneralInfo glInfo = (GeneralInfo)super.goTo(sAction, GeneralInfo.class);
		return load(glInfo.ID, glInfo);
	}
	
	/**
	 * Saves the parts selected by saveFlag: All, General or Ordering saves the general record; All
	 * or Clinical saves cancer, history and test results, then consent. ret.m_bSuccess becomes
	 * true only after a general save or a consent save. Example: a Clinical save with no consent
	 * leaves it false even when the cancer record was written.
	 */
	public BasicBean.Result update(RequisitionInfo rtInfo, byte saveFlag)
	{
		BasicBean.Result ret = new BasicBean.Result();
		
		// bAdd is read before setItem assigns an ID, so the child records of a brand-new order are
		// added rather than updated.
		boolean bAdd = (rtInfo.glInfo.ID<=0);
		if ((saveFlag == NavigationInfo.Navigation.All.GetValue()) ||
			(saveFlag == NavigationInfo.Navigation.General.GetValue()) ||
			(saveFlag == NavigationInfo.Navigation.Ordering.GetValue()))
		{
			// Proccess General Data
			General gl = new General();
			// The returned object replaces glInfo and carries the ID the child saves below use as
			// GeneralID; a null result or an ID of 0 or less ends the save with an error result
			// holding rtInfo.
			rtInfo.glInfo = gl.setItem(getDomainName(), rtInfo.glInfo, bAdd);
			if ((rtInfo.glInfo == null) || (rtInfo.glInfo.ID <= 0)) {
				ret.m_InfoObject = createError(gl.getLastErrorNo(), gl.getLastError());
				ret.m_UpdateInfo = rtInfo;
				writeToLog(gl.getLastErrorNo(), gl.getLastError(), 2);
				return ret;
			}
			ret.m_bSuccess = true;
		}
		if ((saveFlag == NavigationInfo.Navigation.All.GetValue()) ||
			(saveFlag == NavigationInfo.Navigation.Clinical.GetValue()))
		{
			if (rtInfo.ccInfo != null)
			{
				// Proccess Cancer Data
				Cancer db = new Cancer();
				// The cancer record is linked to the general ID before saving; a negative ID on
				// the returned object counts as failure and returns before history, test results
				// and consent are saved.
				rtInfo.ccInfo.GeneralID = rtInfo.glInfo.ID;
				rtInfo.ccInfo = db.setItem(getDomainName(), rtInfo.ccInfo, bAdd);
				if (rtInfo.ccInfo.ID < 0) {
					ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
					ret.m_UpdateInfo = rtInfo;
					writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
					return ret;
				}
			}
			// History and test-result lists are saved for the general ID through updateListItem;
			// nothing these calls return feeds into ret.
			if (rtInfo.getHistory(rtInfo.glInfo.ID) != null)
			{
				// Process History
				History ht = new History();
				ht.updateListItem(getDomainName(), rtInfo.getHistory(rtInfo.glInfo.ID), rtInfo.glInfo.ID, bAdd);
			}
			if (rtInfo.getTestResult(rtInfo.glInfo.ID) != null)
			{
				// Process Test Result
				TestResult rt = new TestResult();
				rt.updateListItem(getDomainName(), rtInfo.getTestResult(rtInfo.glInfo.ID), rtInfo.glInfo.ID, bAdd);
			}
		}
		// Consent runs under the same All or Clinical flags, after the clinical parts; it is the
		// only step here that sets m_UpdateInfo on success.
		if ((saveFlag == NavigationInfo.Navigation.All.GetValue()) ||
			(saveFlag == NavigationInfo.Navigation.Clinical.GetValue()))
		{
			if (rtInfo.getConcent(rtInfo.glInfo.ID) != null)
			{
				// Proccess Concent Data
				Consent db = new Consent();
				ConsentInfo ctInfo = rtInfo.getConcent(rtInfo.glInfo.ID);
				ctInfo.GeneralID = rtInfo.glInfo.ID;
				rtInfo.ctInfo = db.setItem(getDomainName(), ctInfo, bAdd);
				if (ctInfo.ID < 0) {
					ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
					ret.m_UpdateInfo = rtInfo;
					writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
				}else {
					ret.m_UpdateInfo = rtInfo;
					ret.m_bSuccess = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Records newly uploaded file names in one column chosen by sCard and writes that column back
	 * to ApoGeneral. For insurance, medicare and docfile the names are appended to the existing
	 * comma-separated list: InsuranceCard 'a.jpg' plus 'b.jpg' becomes 'a.jpg,b.jpg', which is
	 * both stored and returned. Any other sCard returns an empty string without writing.
	 */
	public String updateCardFile(GeneralInfo glInfo, String sCard, String sNewFiles, String sUploadFolder) {
		General gl = new General();
		String sUpdateSql = "update ApoGeneral set ";
		if ("insurance".equalsIgnoreCase(sCard)) {
			sUpdateSql+="InsuranceCard='";
			if (Utilities.getValueLength(glInfo.InsuranceCard)==0)
				glInfo.InsuranceCard = sNewFiles;
			else {
				glInfo.InsuranceCard += ","+sNewFiles;
				sNewFiles = glInfo.InsuranceCard;
			}
		}else if ("medicare".equalsIgnoreCase(sCard)) {
			sUpdateSql+="MedicareCard='";
			if (Utilities.getValueLength(glInfo.MedicareCard)==0)
				glInfo.MedicareCard = sNewFiles;
			else {
				glInfo.MedicareCard += ","+sNewFiles;
				sNewFiles = glInfo.MedicareCard;
			}
		}else if ("docfile".equalsIgnoreCase(sCard)) {
			sUpdateSql+="DocFiles='";
			if (Utilities.getValueLength(glInfo.DocFiles)==0)
				glInfo.DocFiles = sNewFiles;
			else {
				glInfo.DocFiles += ","+sNewFiles;
				sNewFiles = glInfo.DocFiles;
			}
		}else if ("physciansign".equalsIgnoreCase(sCard)) {
			// A physician signature replaces the old value instead of appending to it; the old
			// file is removed from sUploadFolder first, and a failed delete is only printed.
			sUpdateSql+="Phy_Sign='";
			if (Utilities.getValueLength(glInfo.Phy_Sign)>0) {
				// inline signature data is not a file, so nothing to delete
				if (glInfo.Phy_Sign.indexOf("{\"lines\":")<0) {
					String sPathFilename=sUploadFolder+"/"+glInfo.Phy_Sign;
					try {
						Path path = Paths.get(sPathFilename);
						Files.delete(path);
					}catch(Exception e) { e.printStackTrace(); }
				}
			}
			glInfo.Phy_Sign = sNewFiles;
		}else
			return "";
		// The value passes through getISO and then getEncodeDBContent before it is quoted; what
		// updateItem returns does not change the returned value.
		sUpdateSql+=Utilities.getEncodeDBContent(Utilities.getISO(sNewFiles))+"' where ID="+glInfo.ID;
		boolean bRet = (gl.updateItem(getDomainName(), sUpdateSql)>0);
		return sNewFiles;
	}

	/**
	 * Removes the file at a 1-based index from one column's comma-separated list, deletes it from
	 * the customer's 'in' member area, writes the shortened list back and returns it. Example:
	 * DocFiles 'a,b,c' with index 2 deletes b and stores 'a,c'. An index of 0 or past the end
	 * deletes nothing and rewrites the list unchanged. The chosen column must be non-null, since
	 * it is split directly.
	 */
	public String removeCardFile(GeneralInfo glInfo, String sCard, int index) {
		String sUploadFolder = getMemberAreaPath(glInfo.CustomerID, "in");
		General gl = new General();
		String sUpdateSql = "update ApoGeneral set ";
		String newFiles = "";
		if ("insurance".equalsIgnoreCase(sCard)) {
			String[] arFile = glInfo.InsuranceCard.split(",");
			glInfo.InsuranceCard = "";
			for (int i=0; i<arFile.length; i++) {
				// index-1 gives the 0-based array position; every other name is joined again with
				// commas in its original order.
				if (i == (index-1)) {
					String sPathFilename=sUploadFolder+'/'+arFile[i];
					try {
						Path path = Paths.get(sPathFilename);
						Files.delete(path);
					}catch(Exception e) { e.printStackTrace(); }
				}else {
					if (glInfo.InsuranceCard.length()>0) glInfo.InsuranceCard+=",";
					glInfo.InsuranceCard+=arFile[i];
				}
			}
			sUpdateSql+="InsuranceCard='"+Utilities.getEncodeDBContent(Utilities.getISO(glInfo.InsuranceCard));
			newFiles = glInfo.InsuranceCard;
		}else if ("medicare".equalsIgnoreCase(sCard)) {
			String[] arFile = glInfo.MedicareCard.split(",");
			glInfo.MedicareCard = "";
			for (int i=0; i<arFile.length; i++) {
				if (i == (index-1)) {
					String sPathFilename=sUploadFolder+'/'+arFile[i];
					try {
						Path path = Paths.get(sPathFilename);
						Files.delete(path);
					}catch(Exception e) { e.printStackTrace(); }
				}else {
					if (glInfo.MedicareCard.length()>0) glInfo.MedicareCard+=",";
					glInfo.MedicareCard+=arFile[i];
				}
			}
			sUpdateSql+="MedicareCard='"+Utilities.getEncodeDBContent(Utilities.getISO(glInfo.MedicareCard));
			newFiles = glInfo.MedicareCard;
		}else if ("docfile".equalsIgnoreCase(sCard)) {
			String[] arFile = glInfo.DocFiles.split(",");
			glInfo.DocFiles = "";
			for (int i=0; i<arFile.length; i++) {
				if (i == (index-1)) {
					String sPathFilename=sUploadFolder+'/'+arFile[i];
					try {
						Path path = Paths.get(sPathFilename);
						Files.delete(path);
					}catch(Exception e) { e.printStackTrace(); }
				}else {
					if (glInfo.DocFiles.length()>0) glInfo.DocFiles+=",";
					glInfo.DocFiles+=arFile[i];
				}
			}
			sUpdateSql+="DocFiles='"+Utilities.getEncodeDBContent(Utilities.getISO(glInfo.DocFiles));
			newFiles = glInfo.DocFiles;
		}else if ("physciansign".equalsIgnoreCase(sCard)) {
			String[] arFile = glInfo.Phy_Sign.split(",");
			glInfo.Phy_Sign = "";
			for (int i=0; i<arFile.length; i++) {
				if (i == (index-1)) {
					String sPathFilename=sUploadFolder+'/'+arFile[i];
					try {
						Path path = Paths.get(sPathFilename);
						Files.delete(path);
					}catch(Exception e) { e.printStackTrace(); }
				}else {
					if (glInfo.Phy_Sign.length()>0) glInfo.Phy_Sign+=",";
					glInfo.Phy_Sign+=arFile[i];
				}
			}
			sUpdateSql+="Phy_Sign='"+Utilities.getEncodeDBContent(Utilities.getISO(glInfo.Phy_Sign));
			newFiles = glInfo.Phy_Sign;
		}
		sUpdateSql+="' where ID="+glInfo.ID;
		boolean bRet = (gl.updateItem(getDomainName(), sUpdateSql)>0);
		// newFiles stays empty for card values other than the four handled; otherwise it holds the
		// remaining list.
		return newFiles;
	}
	
	/**
	 * Deletes the files ticked for removal in a form post and drops them from glInfo's
	 * InsuranceCard and MedicareCard lists in memory; this method writes nothing to the database
	 * and returns 0. A parameter such as de_insurance_2=1 marks 0-based position 2, unlike the
	 * 1-based index of removeCardFile.
	 */
	public int dateleteCardFile(HttpServletRequest request, GeneralInfo glInfo) {
		String sUploadFolder = getMemberAreaPath(glInfo.CustomerID, "in");
		String sInsuranceNo="", sMedicareNo="";
		for(Enumeration name = request.getParameterNames();name.hasMoreElements();) { // all changed list
			String sFieldName = (String)name.nextElement();
			// Only 'de_' parameters whose value is exactly '1' count; the number after the last
			// underscore is the position, and a suffix that yields the -1 fallback is skipped.
			if (sFieldName.startsWith("de_")) {
				if ("1".equalsIgnoreCase(request.getParameter(sFieldName))) {
					int start=sFieldName.lastIndexOf("_");
					int nNoFile = Utilities.getInt(sFieldName.substring(start+1), -1);
					if (nNoFile>=0) {
						// Positions are gathered as comma-separated text per card, e.g.
						// de_insurance_0 and de_insurance_2 give '0,2'; parameter order does not
						// matter because the lists are only tested for membership.
						if (sFieldName.indexOf("_insurance_")!=-1) {
							if (sInsuranceNo.length()>0) sInsuranceNo+=",";
							sInsuranceNo+=nNoFile;
						}else if (sFieldName.indexOf("_medicare_")!=-1) {
							if (sMedicareNo.length()>0) sMedicareNo+=",";
							sMedicareNo+=nNoFile;
						}
					}
				}
			}
		}
		if ((Utilities.getValueLength(sInsuranceNo)>0)&&(Utilities.getValueLength(glInfo.InsuranceCard)>0)) {
			String[] arFile = glInfo.InsuranceCard.split(",");
			glInfo.InsuranceCard="";
			for (int i=0; i<arFile.length; i++) {
				// containOneOfThem tests whether this position was ticked: with 'a,b,c' and '0,2',
				// files a and c are deleted and InsuranceCard becomes 'b'. File.delete reports
				// failure only through its return value, which is not read.
				if (containOneOfThem(""+i, sInsuranceNo)) {
					String sPathFilename=sUploadFolder+'/'+arFile[i];
					File file = new File(sPathFilename);
					file.delete();
				}else {
					if (glInfo.InsuranceCard.length()>0) glInfo.InsuranceCard+=",";
					glInfo.InsuranceCard+=arFile[i];
				}
			}
		}
		if ((Utilities.getValueLength(sMedicareNo)>0)&&(Utilities.getValueLength(glInfo.MedicareCard)>0)) {
			String[] arFile = glInfo.MedicareCard.split(",");
			glInfo.MedicareCard="";
			for (int i=0; i<arFile.length; i++) {
				if (containOneOfThem(""+i,sMedicareNo)) {
					String sPathFilename=sUploadFolder+'/'+arFile[i];
					File file = new File(sPathFilename);
					file.delete();
				}else {
					if (glInfo.MedicareCard.length()>0) glInfo.MedicareCard+=",";
					glInfo.MedicareCard+=arFile[i];
				}
			}
		}

		return 0;
	}
	
	/**
	 * Stores the visitor's subject and message as a BookItemInfo tied to the requisition ID, then
	 * emails them to the addresses configured under service-email-to. sMsgType names the sender's
	 * role in the mail text. Returns true whatever the database or mail outcome.
	 */
	public boolean leaveMessage(GeneralInfo glInfo, String sMsgType, HttpServletRequest request) {
		// Save to db
		BookItemInfo biInfo = new BookItemInfo();
		biInfo.CateID = glInfo.ID;
		biInfo.Name = request.getParameter("messagesubject");
		biInfo.Description = request.getParameter("message");

		BookItem db = new BookItem(null);
		db.setItem("www.labclient.example", biInfo, true);
		
		// send email
		String sDomainName = getDomainName();
		EmailQueue eq = m_Manager.getEmailQueue();
		EmailQueue.EmailPackage ep = eq.newEmailPackage(sDomainName);
		
		// The configured value may hold several addresses separated by commas or semicolons; each
		// becomes a recipient after Utilities.getUnicode.
		String[] arEmail = Manager.getConfigFileValue("service-email-to", "contact@lab.example").split("[,;]");
		for (int i=0; i<arEmail.length; i++)
			ep.m_ltTo.add(Utilities.getUnicode(arEmail[i]));
		
		String sLink = glInfo.RequestCode;
		
		ep.m_sFrom = "Service Support <inquiries@lab.example>";
		ep.m_sSubject = biInfo.Name;
		// The HTML body is built from the role, the patient's name, the RequestCode and the
		// message text, which is inserted as given.
		ep.m_sContent = "Hi, <p>A "+sMsgType+" (<b>"+Utilities.getValue(glInfo.FirstName)+" "+Utilities.getValue(glInfo.LastName)+"</b>)";
		ep.m_sContent+=" left a message for the requisition order ("+sLink+") as below:";
		ep.m_sContent+="<p>-------------------------------------------------------------------------------<p>";
		ep.m_sContent+="<b><i>"+biInfo.Description+"</i></b>";
		ep.m_sContent+="<p>-------------------------------------------------------------------------------<p>";
		ep.m_sContent+="<p><br><p>Thanks.";
		ep.m_sContent+="<p>Corvala Online Service Team.";
		ep.m_sReplay = ep.m_sSender;
		ep.m_sCharset = "UTF-8";
		ep.m_sType="text/html";
		
		// sendEmail2 returns '0' on success; both log lines name only the first recipient.
		String sRet = EmailQueue.sendEmail2(ep);
		if ("0".equals(sRet))
			Manager.getInstance().writeToLogFile(sDomainName, 4098, null, "A email is send to "+ep.m_ltTo.get(0));
		else
			Manager.getInstance().writeToLogFile(sDomainName, 4098, null, "A email is failed to send to "+ep.m_ltTo.get(0));
		
		return true;
	}

	/**
	 * Full load, the same as load(nGeneralId, glInfo, true).
	 */
	public RequisitionInfo load(int nGeneralId, GeneralInfo glInfo)
	{
		return load(nGeneralId, glInfo, true);
	}
	
	/**
	 * Builds a RequisitionInfo for one order. A supplied glInfo is used as is and nGeneralId is
	 * then not read; otherwise the general record is fetched by ID. When that fetch finds nothing,
	 * a holder with null glInfo is returned rather than null, so callers must check glInfo. With
	 * bFull false only the general record is set.
	 */
	public RequisitionInfo load(int nGeneralId, GeneralInfo glInfo, boolean bFull)
	{
		RequisitionInfo rtInfo = new RequisitionInfo();
		
		String sDomainName = getDomainName();
		if (glInfo == null)
		{
			General glDB = new General();
			rtInfo.glInfo = glDB.getItem(sDomainName, nGeneralId);
			if (rtInfo.glInfo == null)
				return rtInfo;
		}else
			rtInfo.glInfo = glInfo;
			
		if (!bFull)
			return rtInfo;
		
		// Cancer and consent records are fetched with -1 and the general record's ID; history and
		// test results come back as lists for that ID.
		Cancer db = new Cancer();
		rtInfo.ccInfo = db.getItem(sDomainName, -1, rtInfo.glInfo.ID);
			
		History ht = new History();
		rtInfo.ltHistory = ht.getItemList(sDomainName, rtInfo.glInfo.ID);
		
		TestResult rt = new TestResult();
		rtInfo.ltTestResult = rt.getItemList(sDomainName, rtInfo.glInfo.ID);
			
		Consent db1 = new Consent();
		rtInfo.ctInfo = db1.getItem(sDomainName, -1, rtInfo.glInfo.ID);
		
		return rtInfo;
	}
	
	/**
	 * Same assembly as a full load, but the general record is found by its request code; returns
	 * null, not an empty holder, when no record has that code.
	 */
	public RequisitionInfo findByRequestCode(String sCode)
	{
		String sDomainName = getDomainName();
		
		General glDB = new General();
		GeneralInfo glInfo = glDB.getItemByRequestCode(sDomainName, sCode);
		if (glInfo == null)
			return null;
		
		RequisitionInfo rtInfo = new RequisitionInfo();
		rtInfo.glInfo = glInfo;
		
		Cancer db = new Cancer();
		rtInfo.ccInfo = db.getItem(sDomainName, -1, rtInfo.glInfo.ID);
			
		History ht = new History();
		rtInfo.ltHistory = ht.getItemList(sDomainName, rtInfo.glInfo.ID);
		
		TestResult rt = new TestResult();
		rtInfo.ltTestResult = rt.getItemList(sDomainName, rtInfo.glInfo.ID);
			
		Consent db1 = new Consent();
		rtInfo.ctInfo = db1.getItem(sDomainName, -1, rtInfo.glInfo.ID);
		
		return rtInfo;
	}
	
	/**
	 * Reassigns an order to another customer, marks it TRANSFER and stamps ModifyDate with the
	 * current date-time in one UPDATE; returns true only when at least one row changed.
	 */
	public boolean transferOrder(int nId, int CustomerId)
	{
		General gl = new General();
		String sUpdateSql = "update ApoGeneral set ";
		sUpdateSql+="CustomerID="+CustomerId;
		sUpdateSql+=",Status="+RequisitionInfo.AStatus.TRANSFER.GetValue();
		sUpdateSql+=",ModifyDate='"+Utilities.getTodayDateTime()+"'";
		sUpdateSql+=" where ID="+nId;
		return (gl.updateItem(getDomainName(), sUpdateSql)>0);
	}
	
	/**
	 * Fills the three name fields from the database only while m_Yourname is null. Returns true
	 * whenever a lookup was made, even if it found no row, and false when the names were already
	 * present.
	 */
	public boolean getNames(GeneralInfo glInfo) {
		if (glInfo.m_Yourname==null) {
			General pd = new General();
			GeneralInfo newInfo=pd.getNames(getDomainName(), glInfo.ID);
			if (newInfo != null) {
				glInfo.m_Yourname = newInfo.m_Yourname;
				glInfo.m_Username = newInfo.m_Username;
				glInfo.m_RealName = newInfo.m_RealName;
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * Pre-check: true only for Medicare or Insurance billing with the Cancer bit set in the
	 * TestType mask; a TestType without that bit fails even under insurance.
	 */
	public static boolean tryEligibility(RequisitionInfo rtInfo) 
	{
		if (((rtInfo.glInfo.BillType==GeneralInfo.ABillType.Medicare.GetValue()) || (rtInfo.glInfo.BillType==GeneralInfo.ABillType.Insurance.GetValue())) 
			&& ((rtInfo.glInfo.TestType&GeneralInfo.ATestType.Cancer.GetValue())>0))				
			return true;
		
		return false;
	}
	
	
	/**
	 * True when at least one criterion applies; computing them also sets glInfo.LetterType as a
	 * side effect.
	 */
	public static boolean eligibility(RequisitionInfo rtInfo)
	{
		List<String> ltCriteria = getCancerCriteria(rtInfo);
		return ltCriteria.size()>0;
	}
	
	/**
	 * Collects the criteria from getCancerCriteria1 and, for Insurance billing only, appends those
	 * of getCancerCriteria2. LetterType ends as the last writer left it: if part 1 finds only
	 * colorectal rules it sets Colorectal, and a breast-family rule found by part 2 then
	 * overwrites it with Breast.
	 */
	public static List<String> getCancerCriteria(RequisitionInfo rtInfo)
	{
		List<String> ltCriteria = getCancerCriteria1(rtInfo);
		if (rtInfo.glInfo.BillType==GeneralInfo.ABillType.Insurance.GetValue()) {
			List<String> ltCriteria2 = getCancerCriteria2(rtInfo);
			if (ltCriteria2.size()>0)
				ltCriteria.addAll(ltCriteria2);
		}
		return ltCriteria;
	}
	
	/**
	 * Checks the patient's own diagnoses in ccInfo and the family history list against fixed rule
	 * texts and returns each matching text; nothing is added unless TestType has the Cancer bit.
	 * Many checks run once per history entry, so a text can appear more than once. LetterType is
	 * reset to Unknown first, then becomes Breast if any breast, ovarian, pancreatic or prostate
	 * rule matched, else Colorectal if only colorectal rules did.
	 */
	public static List<String> getCancerCriteria1(RequisitionInfo rtInfo)
	{
		List<String> ltCriteria = new ArrayList<String>();
		
		rtInfo.glInfo.LetterType=LETTER_Unknown;
		
		// getHistory(0) supplies the family history entries scanned by every loop below.
		List<HistoryInfo> ltHistory=rtInfo.getHistory(0);
		if ((rtInfo.glInfo.TestType&GeneralInfo.ATestType.Cancer.GetValue())!=0) {
			if ((rtInfo.ccInfo != null) && (rtInfo.ccInfo.BreastCheck>0)) {
				// Breastage falls back to 0, so an age that does not parse passes the <=45, <=50
				// and <=60 tests; history ages fall back to 1000 and so fail every age test.
				int nAge=Utilities.getInt(rtInfo.ccInfo.Breastage, 0);
				if (nAge<=45)
					ltCriteria.add("1. Patient diagnosed with breast cancer <=45y");
				if ((nAge<=60)&&(rtInfo.ccInfo.BreastNegative==1))
					ltCriteria.add("2. Patient diagnosed <=60y with a triple negative breast cancer (ER-, PR-, HER2-)");
				if (rtInfo.glInfo.Gender==1)
					ltCriteria.add("3. Male patient diagnosed with breast cancer at any age");
				if (hassBrcaWord(rtInfo))
					ltCriteria.add("4. A previously identified familial pathogenic variant or mutation in BRCA1 or BRCA2");
				if (nAge<=50) {
					if (rtInfo.ccInfo.Breast2nd==1)
						ltCriteria.add("5-1. Patient diagnosed with breast cancer <=50y AND Diagnosis of a second breast primary (includes bilateral disease or cases where there are two or more clearly separate ipsilateral primary tumors)");
					// One text per matching relative: two breast-cancer relatives add 5-2 twice.
					for (int i=0; i<ltHistory.size(); i++) {
						HistoryInfo hyInfo=ltHistory.get(i);
						if ("breast".equalsIgnoreCase(hyInfo.CancerType))
							ltCriteria.add("5-2. Patient diagnosed with breast cancer <=50y AND >= 1 close blood relative with breast cancer at any age");
						if ("pancreatic".equalsIgnoreCase(hyInfo.CancerType))
							ltCriteria.add("5-3. Patient diagnosed with breast cancer <=50y AND >= 1 close relative with pancreatic cancer");
						if ("prostate".equalsIgnoreCase(hyInfo.CancerType))
							ltCriteria.add("5-4. Patient diagnosed with breast cancer <=50y AND >= 1 relative with prostate cancer (Gleason score >=7)");
					}
				}
				// nCount counts distinct relatives with breast, pancreatic or prostate cancer;
				// isInitialSame skips an entry whose Initial, Relationship and ParentSide repeat
				// an earlier one, so one person listed with two cancers counts once. The b62, b63
				// and b64 flags let their rules add at most once.
				int nCount=0;
				boolean b62=true, b63=true, b64=true;
				HistoryInfo prevInfo=null;
				for (int i=0; i<ltHistory.size(); i++) {
					HistoryInfo hyInfo=ltHistory.get(i);
					if ("breast".equalsIgnoreCase(hyInfo.CancerType)) {
						if (!isInitialSame(i, ltHistory))
							nCount++;
						int nDAge = Utilities.getInt(hyInfo.DiagnosisAge, 1000);
						if ((nDAge <= 50)&&(b62)) {
							ltCriteria.add("6-2. Patient diagnosed with breast cancer at any age AND >= 1 close blood relative with breast cancer diagnosed <=50y");
							b62=false;
						}
					}
					if (("ovarian".equalsIgnoreCase(hyInfo.CancerType))||
						("fallopian".equalsIgnoreCase(hyInfo.CancerType))||
						("peritoneal".equalsIgnoreCase(hyInfo.CancerType))) {
						if (b63) {
							ltCriteria.add("6-3. Patient diagnosed with breast cancer at any age AND >= 1 close blood relative with ovarian/fallopian tube/primary peritoneal cancer");
							b63=false;
						}
					}
					// Male relatives are recognised by these exact Relationship names, compared
					// without case.
					if ((("Father".equalsIgnoreCase(hyInfo.Relationship))||
							("Brother".equalsIgnoreCase(hyInfo.Relationship))||
							("Son".equalsIgnoreCase(hyInfo.Relationship))||
							("Uncle".equalsIgnoreCase(hyInfo.Relationship))||
							("Grandfather".equalsIgnoreCase(hyInfo.Relationship))||
							("Half-Brother".equalsIgnoreCase(hyInfo.Relationship))||
							("Nephew".equalsIgnoreCase(hyInfo.Relationship))||
							("GreatUncle".equalsIgnoreCase(hyInfo.Relationship))||
							("First-Cousin-M".equalsIgnoreCase(hyInfo.Relationship))) &&
						(b64)) {
						if ("breast".equalsIgnoreCase(hyInfo.CancerType)) {
							ltCriteria.add("6-4. Patient diagnosed with breast cancer at any age AND >= 1 close male blood relative with breast cancer");
							b64=false;
						}
					}
					if ("pancreatic".equalsIgnoreCase(hyInfo.CancerType)) {
						if (!isInitialSame(i, ltHistory))
							nCount++;
					}else if ("prostate".equalsIgnoreCase(hyInfo.CancerType)) {
						if (!isInitialSame(i, ltHistory))
							nCount++;
					}
					// The test runs after every entry, so 6-1 is appended once for each entry
					// processed while the count stands at exactly two; for breast, prostate and
					// ovarian relatives in that order it is appended after the second and the
					// third.
					if (nCount==2)
						ltCriteria.add("6-1. Patient diagnosed with breast cancer at any age AND >= 2 close blood relatives with breast cancer, pancreatic cancer, and/or prostate cancer with a Gleason score >=7, at any age");
				}
				if ((rtInfo.ccInfo != null) && (rtInfo.ccInfo.Ethnicity==1))
					ltCriteria.add("6-5. Patient diagnosed with breast cancer at any age AND Individual of ethnicity associated with higher mutation frequency, including Ashkenazi Jewish");
			}
			// The ovarian rule lies outside the breast block: OvarianCheck alone gives 1-1, and
			// otherwise an Other diagnosis whose code list holds one of the two listed codes gives
			// 1-2.
			if (rtInfo.ccInfo != null) {
				if (rtInfo.ccInfo.OvarianCheck>0) {
					ltCriteria.add("1-1. Patient diagnosed with epithelial ovarian/fallopian tube/primary peritoneal cancer at any age");
				}else if ((rtInfo.ccInfo.OtherCheck>0)&&(containOneOfThem(rtInfo.ccInfo.OtherCode, "C57.00,C48.2"))) {
					ltCriteria.add("1-2. Patient diagnosed with epithelial ovarian/fallopian tube/primary peritoneal cancer at any age");
				}
			}
			
			// Pancreatic rules reuse the family scan: b21 lets 2-1 fire once for either a breast
			// relative at or under 50 or an ovarian, fallopian or peritoneal relative, and nCount
			// drives 2-4 as in the breast block.
			if ((rtInfo.ccInfo != null) && (rtInfo.ccInfo.PancreatCheck>0)) {
				int nCount=0;
				boolean b21=true;
				for (int i=0; i<ltHistory.size(); i++) {
					HistoryInfo hyInfo=ltHistory.get(i);
					if ("breast".equalsIgnoreCase(hyInfo.CancerType)) {
						int nDAge = Utilities.getInt(hyInfo.DiagnosisAge, 1000);
						if ((nDAge <= 50)&&(b21)) {
							ltCriteria.add("2-1. Patient diagnosed with pancreatic cancer at any age AND >= 1 close relatives with breast cancer <=50y or ovarian/fallopian tube/primary peritoneal cancer at any age");
							b21=false;
						}
					}
					if (("ovarian".equalsIgnoreCase(hyInfo.CancerType))||
						("fallopian".equalsIgnoreCase(hyInfo.CancerType))||
						("peritoneal".equalsIgnoreCase(hyInfo.CancerType)))
						if (b21) {
							ltCriteria.add("2-1. Patient diagnosed with pancreatic cancer at any age AND >= 1 close relatives with breast cancer <=50y or ovarian/fallopian tube/primary peritoneal cancer at any age");
							b21=false;
						}
					if (("breast".equalsIgnoreCase(hyInfo.CancerType))||
						("pancreatic".equalsIgnoreCase(hyInfo.CancerType))||
						("prostate".equalsIgnoreCase(hyInfo.CancerType))) {
						if (!isInitialSame(i, ltHistory))
							nCount++;
						if (nCount==2)
							ltCriteria.add("2-4. Patient diagnosed with pancreatic cancer at any age AND >= 2 close relatives with breast cancer, pancreatic cancer, or prostate cancer (Gleason score >=7) at any age");
					}
				}
				if (hassBrcaWord(rtInfo))
					ltCriteria.add("2-2. Patient diagnosed with pancreatic cancer at any age AND >= 1 close relatives with a previously identified familial pathogenic variant or mutation in BRCA1 or BRCA2");
				if (rtInfo.ccInfo.Ethnicity==1)
					ltCriteria.add("2-3. Patient diagnosed with pancreatic cancer at any age AND An individual of Ashkenazi Jewish ancestry");
			}
			
			// Prostate rules follow the pancreatic pattern for 3-1, 3-4 and 3-2, without an
			// ethnicity rule.
			if ((rtInfo.ccInfo != null) && (rtInfo.ccInfo.ProstateCheck>0)) {
				boolean b31=true;
				int nCount=0;
				for (int i=0; i<ltHistory.size(); i++) {
					HistoryInfo hyInfo=ltHistory.get(i);
					if ("breast".equalsIgnoreCase(hyInfo.CancerType)) {
						int nDAge = Utilities.getInt(hyInfo.DiagnosisAge, 1000);
						if ((nDAge <= 50)&&(b31)) {
							ltCriteria.add("3-1. Patient diagnosed with prostate cancer (Gleason score >=7) at any age AND >= 1 close relatives with breast cancer <=50y or ovarian/fallopian tube/primary peritoneal cancer at any age");
							b31=false;
						}
					}
					if (("ovarian".equalsIgnoreCase(hyInfo.CancerType))||
						("fallopian".equalsIgnoreCase(hyInfo.CancerType))||
						("peritoneal".equalsIgnoreCase(hyInfo.CancerType)))
						if (b31) {
							ltCriteria.add("3-1. Patient diagnosed with prostate cancer (Gleason score >=7) at any age AND >= 1 close relatives with breast cancer <=50y or ovarian/fallopian tube/primary peritoneal cancer at any age");
							b31=false;
						}
					if (("breast".equalsIgnoreCase(hyInfo.CancerType))||
						("pancreatic".equalsIgnoreCase(hyInfo.CancerType))||
						("prostate".equalsIgnoreCase(hyInfo.CancerType))) {
						if (!isInitialSame(i, ltHistory))
							nCount++;
						if (nCount==2)
							ltCriteria.add("3-4. Patient diagnosed with prostate cancer (Gleason score >=7) at any age AND >=2 close relatives with breast cancer, pancreatic cancer or prostate cancer (Gleason score >=7) at any age");
					}
				}
				if (hassBrcaWord(rtInfo))
					ltCriteria.add("3-2. Patient diagnosed with prostate cancer (Gleason score >=7) at any age AND >=1 close relatives with a previously identified familial pathogenic variant or mutation in BRCA1 or BRCA2");
			}
			// Every text so far comes from breast, ovarian, pancreatic or prostate rules, which
			// select LETTER_Breast.
			if (ltCriteria.size()>0)
				rtInfo.glInfo.LetterType = LETTER_Breast;
			
			// cancerSize marks where colorectal rules begin, so the check at the end can tell
			// whether any were added.
			int cancerSize=ltCriteria.size();
			// Colorectal, Endometrial
			if ((rtInfo.ccInfo != null) && (rtInfo.ccInfo.ColorectCheck>0)) {
				if (rtInfo.ccInfo.ColorectResult==1) {
					ltCriteria.add("1-1. Patient has or had colorectal or endometrial cancer AND Patient's colorectal tumor is MSI high or mutation of one of the mismatch repair genes is indicated by failure of IHC staining");
				}
				if (rtInfo.ccInfo.ColorectLynch==1) {
					ltCriteria.add("1-2. Patient has or had colorectal or endometrial cancer AND atient has a close blood relative with a known Lynch syndrome related pathogenic variant");
				}	
				
				// EndometAge and ColorectAge fall back to 1000, so a missing age never passes the
				// <=50 or <=60 tests.
				int nAge=Utilities.getInt(rtInfo.ccInfo.EndometAge, 1000);
				if ((nAge<=50)&&((rtInfo.ccInfo.EndometCheck)>0)) {
					ltCriteria.add("1-3. Patient has or had colorectal or endometrial cancer AND Patient diagnosed with endometrial cancer <=50y");
				}
				nAge=Utilities.getInt(rtInfo.ccInfo.ColorectAge, 1000);
				if ((nAge<=50)) {
					ltCriteria.add("2-1. Patient meets revised Bethesda Criteria as the patient has been diagnosed with colorectal cancer AND Patient diagnosed <=50y");
				}
				// 2-2 is added directly when any of Endometrial, Ovarian or Pancreatic is checked;
				// otherwise it needs an Other diagnosis with one of the listed codes.
				if ((rtInfo.ccInfo.EndometCheck<=0)&&(rtInfo.ccInfo.OvarianCheck<=0)&&(rtInfo.ccInfo.PancreatCheck<=0)) {
					// if any of individual patient had the diagnose for Endometrial, Ovarian, pancreatic cancer then will not to be counted again
					if ((rtInfo.ccInfo.OtherCheck>0)&&(containOneOfThem(rtInfo.ccInfo.OtherCode, "C16.9,C17.9,C24.9,C65.9,C66.9,D23.9,C72.9,L85.8")))
						ltCriteria.add("2-2. Patient meets revised Bethesda Criteria as the patient has been diagnosed with colorectal cancer AND Presence of synchronous or metachronous Lynch syndrome-associated cancers*");
				}else
					ltCriteria.add("2-2. Patient meets revised Bethesda Criteria as the patient has been diagnosed with colorectal cancer AND Presence of synchronous or metachronous Lynch syndrome-associated cancers*");
				if ((nAge<=60)&&((rtInfo.ccInfo.ColorectLynch)==1)) {
					ltCriteria.add("2-3. Patient meets revised Bethesda Criteria as the patient has been diagnosed with colorectal cancer AND has the MSI-H histology diagnosed in a beneficiary who is <60y");
				}
				int nCount = 0;
				for (int i=0; i<ltHistory.size(); i++) {
					HistoryInfo hyInfo=ltHistory.get(i);
					// containOneOfThem matches names exactly and with case, unlike the
					// equalsIgnoreCase tests above; 2-4 is added for each first-degree relative
					// with a listed cancer at or under 50.
					if (containOneOfThem(hyInfo.Relationship, "Mother,Father,Sister,Brother,Daughter,Son")&&
						(containOneOfThem(hyInfo.CancerType,"colorectal,endometrial,ovarian,pancreatic,brain,ureter,renal,biliary,intestine"))) {
						// before the age of 50
						int nDiagAge = Utilities.getInt(hyInfo.DiagnosisAge, 1000);
						if (nDiagAge<=50) {
							// Patient meets revised Bethesda Criteria as the patient has been diagnosed with colorectal cancer AND has >=1 first-degree relatives with a Lynch syndrome-associated cancer,* with one of the cancers being diagnosed <50y
							ltCriteria.add("2-4. Patient meets revised Bethesda Criteria as the patient has been diagnosed with colorectal cancer AND has >=1 first-degree relatives with a Lynch syndrome-associated cancer,* with one of the cancers being diagnosed <50y");
						}
					}
					if (containOneOfThem(hyInfo.Relationship, "Mother,Father,Sister,Brother,Daughter,Son,Aunt,Uncle,Grandmother,Grandfather,Half-sister,Half-brother,Niece,Nephew")&&
						(containOneOfThem(hyInfo.CancerType,"colorectal,endometrial,ovarian,pancreatic,brain,ureter,renal,biliary,intestine"))) {
						// nCount here counts distinct first- and second-degree relatives with a
						// listed cancer, and 2-5 is appended after each entry that leaves it at
						// exactly two.
						if (!isInitialSame(i, ltHistory))
							nCount++;
						if (nCount==2) {
							// Patient meets revised Bethesda Criteria as the patient has been diagnosed with colorectal cancer AND has with >=2 first- or second-degree relatives with Lynch syndrome-associated cancers, regardless of age
							ltCriteria.add("2-5. Patient meets revised Bethesda Criteria as the patient has been diagnosed with colorectal cancer AND has with >=2 first- or second-degree relatives with Lynch syndrome-associated cancers, regardless of age");
						}
					}
				}
				if (rtInfo.ccInfo.ColorectPolyps==1) {
					// Patient with >=20 cumulative colorectal adenomas over a lifetime
					ltCriteria.add("3. Patient with >=20 cumulative colorectal adenomas over a lifetime");
				}
			}
			// Colorectal is chosen only when colorectal rules added text and no breast-family rule
			// had already set the letter type.
			if ((ltCriteria.size()>cancerSize) && (rtInfo.glInfo.LetterType==LETTER_Unknown))
				rtInfo.glInfo.LetterType = LETTER_Colorectal;
		}
		
		return ltCriteria;
	}
	
	/**
	 * Applies family-history rules in two passes over the history list: first breast, ovarian and
	 * related cancers, then the cancers in the comma-separated Lynch list. Most rules need
	 * ccInfo.Cancerhistory equal to 2; 3-1, 3-2 and the second pass's 2-1 do not. LetterType is
	 * not reset here: it becomes Breast when the first pass adds text, and Colorectal only if the
	 * second pass adds text while it is still Unknown.
	 */
	public static List<String> getCancerCriteria2(RequisitionInfo rtInfo)
	{
		List<String> ltCriteria = new ArrayList<String>();
		
		List<HistoryInfo> ltHistory=rtInfo.getHistory(0);
		
		// Flags and counters for the first pass: each bNN flag marks one rule, the counters ending
		// in P grow for Paternal entries and those ending in M for Maternal ones, with Both
		// raising each side.
		boolean b12=false, b13=false, b14=false, b15=false, b16=false;
		int	n21P=0;
		boolean b21AgeP=false;
		int n21M=0;
		boolean b21AgeM=false;
		int n22BP=0, n22OP=0, n22BM=0, n22OM=0;
		boolean b23BP=false, b23OP=false, b23BM=false, b23OM=false;
		boolean b31=false;
		int nPaternal=0, nMaternal=0; 
		for (int i=0; i<ltHistory.size(); i++)
		{
			HistoryInfo hyInfo=ltHistory.get(i);
			// bFirstSecond uses containOneOfThem, so Relationship must match a listed name
			// exactly, case included: 'Half-brother' matches here while 'Half-Brother' does not.
			boolean bFirstSecond=containOneOfThem(hyInfo.Relationship, "Mother,Father,Sister,Brother,Daughter,Son,Aunt,Uncle,Grandmother,Grandfather,Half-sister,Half-brother,Niece,Nephew");
			
			// diagnosed at age 50 or under
			int nDAge = Utilities.getInt(hyInfo.DiagnosisAge, 1000);
			int nDAge2 = 0;
			// Two or more breast cancer diagnoses in the individual 
			HistoryInfo sameInfo = getInitialSame(i, ltHistory);
			boolean bCancers = containOneOfThem(hyInfo.CancerType, "colorectal,endometrial,gastric,ovarian,pancreatic,ureter,renal,brain,intestine,biliary");
			// getInitialSame returns an earlier entry for the same person. b12 then needs two
			// breast entries for that first- or second-degree relative, with this entry at or
			// under 50 or the earlier one under 50. Example: earlier 50 and this one 55 do not set
			// it, while the reverse order does.
			if ((bFirstSecond)&&(sameInfo != null)) {
				if ((bFirstSecond)&&("breast".equalsIgnoreCase(hyInfo.CancerType))&&("breast".equalsIgnoreCase(sameInfo.CancerType))) {
					if (nDAge<=50)
						b12 = true;
					else {
						nDAge2 = Utilities.getInt(sameInfo.DiagnosisAge, 1000);
						if (nDAge2 < 50)
							b12 = true;
					}
				}
			}
			
			if ((bFirstSecond)&&("breast".equalsIgnoreCase(hyInfo.CancerType))&&(nDAge<=45)) {
				b13 =true;
			}
			// b14 needs breast and ovarian entries for the same person in either order, with no
			// degree check.
			if ((sameInfo != null) &&
				((("breast".equalsIgnoreCase(hyInfo.CancerType)) && ("ovarian".equalsIgnoreCase(sameInfo.CancerType)))||
				 (("ovarian".equalsIgnoreCase(hyInfo.CancerType)) && ("breast".equalsIgnoreCase(sameInfo.CancerType))))) {
				b14 = true;
			}
			// ovarian cancer relative
			if ((bFirstSecond)&&("ovarian".equalsIgnoreCase(hyInfo.CancerType))) {
				b15 = true;
			}
			// Male breast cancer
			if ((("Father".equalsIgnoreCase(hyInfo.Relationship))||
					("Brother".equalsIgnoreCase(hyInfo.Relationship))||
					("Son".equalsIgnoreCase(hyInfo.Relationship))||
					("Uncle".equalsIgnoreCase(hyInfo.Relationship))||
					("Grandfather".equalsIgnoreCase(hyInfo.Relationship))||
					("Half-Brother".equalsIgnoreCase(hyInfo.Relationship))||
					("Nephew".equalsIgnoreCase(hyInfo.Relationship))||
					("GreatUncle".equalsIgnoreCase(hyInfo.Relationship))||
					("First-Cousin-M".equalsIgnoreCase(hyInfo.Relationship))) &&
				("breast".equalsIgnoreCase(hyInfo.CancerType))) {
				b16 = true;
			}
			
			
			// Two Breast cancer relative on same side of the family
			if (!isInitialSame(i, ltHistory)) 
			{ 
				// Side counts use only each person's first entry; ParentSide Both counts on both
				// sides, and any other value counts on neither.
				if ((bFirstSecond)&&("breast".equalsIgnoreCase(hyInfo.CancerType))) {
					if ("Paternal".equalsIgnoreCase(hyInfo.ParentSide)) {
						n21P++;
						if (nDAge <= 50)
							b21AgeP = true;
						n22BP++;
					}else if ("Maternal".equalsIgnoreCase(hyInfo.ParentSide)) {
						n21M++;
						if (nDAge <= 50)
							b21AgeM = true;
						n22BM++;
					}else if ("Both".equalsIgnoreCase(hyInfo.ParentSide)) {
						n21P++;
						if (nDAge <= 50)
							b21AgeP = true;
						n21M++;
						if (nDAge <= 50)
							b21AgeM = true;
						n22BP++;
						n22BM++;
					}
				}
				if ((bFirstSecond)&&("ovarian".equalsIgnoreCase(hyInfo.CancerType))) {
					if ("Paternal".equalsIgnoreCase(hyInfo.ParentSide)) {
						n22OP++;
					}else if ("Maternal".equalsIgnoreCase(hyInfo.ParentSide)) {
						n22OM++;
					}else if ("Both".equalsIgnoreCase(hyInfo.ParentSide)) {
						n22OP++;
						n22OM++;
					}
				}
			}
			
			//Breast cancer <= 50 on one relative and pancreatic or prostate on another
			if ((bFirstSecond)&&("breast".equalsIgnoreCase(hyInfo.CancerType))) {
				// b23 pairs a breast relative at or under 50 with a pancreatic or prostate
				// relative on the same side; the pancreatic or prostate entry needs no degree
				// check, and repeat entries for one person still set it.
				if (nDAge<=50) {
					if ("Paternal".equalsIgnoreCase(hyInfo.ParentSide)) {
						b23BP=true;
					}else if ("Maternal".equalsIgnoreCase(hyInfo.ParentSide)) {
						b23BM=true;
					}else if ("Both".equalsIgnoreCase(hyInfo.ParentSide)) {
						b23BP=true;
						b23BM=true;
					}
				}
			}else if ("pancreatic".equalsIgnoreCase(hyInfo.CancerType) || "prostate".equalsIgnoreCase(hyInfo.CancerType)) {
				if ("Paternal".equalsIgnoreCase(hyInfo.ParentSide)) {
					b23OP=true;
				}else if ("Maternal".equalsIgnoreCase(hyInfo.ParentSide)) {
					b23OM=true;
				}else if ("Both".equalsIgnoreCase(hyInfo.ParentSide)) {
					b23OP=true;
					b23OM=true;
				}
			}
			// Ethnicity and Cancer type (ovarian, Breast)
			if ((rtInfo.ccInfo != null) && (rtInfo.ccInfo.Ethnicity==1) && (bFirstSecond) && 
				("breast".equalsIgnoreCase(hyInfo.CancerType)||"ovarian".equalsIgnoreCase(hyInfo.CancerType))) 
			{
				b31 = true;
			}
			//	Three cancer relatives on the same side of family
			if (("breast".equalsIgnoreCase(hyInfo.CancerType))||
				("pancreatic".equalsIgnoreCase(hyInfo.CancerType))||
				("prostate".equalsIgnoreCase(hyInfo.CancerType))||
				("fallopian".equalsIgnoreCase(hyInfo.CancerType))||
				("peritoneal".equalsIgnoreCase(hyInfo.CancerType))
			) 
			{
				if (!isInitialSame(i, ltHistory))
				{
					if ("Paternal".equalsIgnoreCase(hyInfo.ParentSide)) {
						nPaternal++;
					}else if ("Maternal".equalsIgnoreCase(hyInfo.ParentSide)) {
						nMaternal++;
					}else if ("Both".equalsIgnoreCase(hyInfo.ParentSide)) {
						nPaternal++;
						nMaternal++;
					}	
				}
			}
				
		}
		
		// Cancerhistory must equal 2 for the rules in this block; 3-1 and 3-2 below are checked
		// regardless.
		if ((rtInfo.ccInfo != null)&&(rtInfo.ccInfo.Cancerhistory==2))
		{
			if (hassBrcaWord(rtInfo))
				ltCriteria.add("1-1. An individual with no personal history of cancer but with a known mutation in a cancer susceptibility gene within the family.");
			if (b12)
				ltCriteria.add("1-2. An individual with no personal history of cancer but with a first- or second-degree relative with \u22652 breast cancer primaries in a single individual, at least one diagnosed \u226450 years old");
			if (b13)
				ltCriteria.add("1-3. An individual with no personal history of cancer but with a first- or second-degree relative with breast cancer \u226445 years old");
			if (b14)
				ltCriteria.add("1-4. An individual with no personal history of cancer but with a close relative with breast and ovarian cancer");
			if (b15)
				ltCriteria.add("1-5. An individual with no personal history of cancer but with a first- or second-degree relative with ovarian cancer");
			if (b16)
				ltCriteria.add("1-6. An individual with no personal history of cancer but with a close relative with male breast cancer");
			// && binds tighter than ||, so each side is tested on its own: two paternal breast
			// relatives with one at or under 50, or the same on the maternal side; one relative on
			// each side is not enough.
			if ((n21P>=2)&&(b21AgeP)||
			    (n21M>=2)&&(b21AgeM))
				ltCriteria.add("2-1. An individual with no personal history of cancer but with two first- or second-degree blood relatives with breast cancer primaries on the same side of the family with at least one diagnosed \u226450 years old");
			// Needs a breast relative and an ovarian relative counted on the same side.
			if ((n22BP>=1)&&(n22OP>=1)||
				(n22BM>=1)&&(n22OM>=1)) {
				ltCriteria.add("2-2. An individual with no personal history of cancer but with two first- or second-degree blood relatives with breast cancer in one relative and ovarian cancer in another relative");
			}
			if (b23BP&&b23OP || b23BM&&b23OM)
				ltCriteria.add("2-3. An individual with no personal history of cancer but with two first- or second-degree blood relatives with breast cancer \u2264 50 years old in one relative and pancreatic cancer or prostate cancer in another relative");
		}
		
		if ((rtInfo.ccInfo != null) && (rtInfo.ccInfo.Ethnicity == 1) && (b31)) {
			ltCriteria.add("3-1. An individual of Ashkenazi Jewish descent with one or more first degree relatives or two or more second-degree relatives with breast or epithelial ovarian cancer");
		}
		
		// Three counted relatives on one side trigger 3-2, e.g. two Paternal entries and one Both.
		if (nPaternal>=3 || nMaternal>=3)
			ltCriteria.add("3-2. An individual with three or more close blood relatives on the same side of the family with breast cancer, Fallopian tube cancer, primary peritoneal cancer, pancreatic cancer, prostate cancer and/or ovarian cancer");
		// Any first-pass text selects LETTER_Breast, replacing a Colorectal value left by
		// getCancerCriteria1.
		if (ltCriteria.size()>0)
			rtInfo.glInfo.LetterType = LETTER_Breast;
			
		// Second pass: cancerSize marks where the Lynch-list rules start, and b161 comes from the
		// gene words found in test results.
		int cancerSize=ltCriteria.size();
		boolean b11=false;
		int n12=0, n13=0, n14=0, n15=0;
		boolean bl3Age=false;
		boolean b161=hassMUTYHWord(rtInfo);
		boolean b21=false;
		for (int i=0; i<ltHistory.size(); i++)
		{
			HistoryInfo hyInfo=ltHistory.get(i);
			
			int nDAge = Utilities.getInt(hyInfo.DiagnosisAge, 1000);
		
			// Diagnosed with colorectal or endometrial before age 50
			boolean bFirstSecond=containOneOfThem(hyInfo.Relationship, "Mother,Father,Sister,Brother,Daughter,Son,Aunt,Uncle,Grandmother,Grandfather,Half-sister,Half-brother,Niece,Nephew");
			if ((("colorectal".equalsIgnoreCase(hyInfo.CancerType))||("endometrial".equalsIgnoreCase(hyInfo.CancerType)))&&(bFirstSecond)&&(nDAge<=50)) {
				b11 = true;
			}
			// Two or more Lynch Syndrome
			HistoryInfo sameInfo = getInitialSame(i, ltHistory);
			boolean bCancers = containOneOfThem(hyInfo.CancerType, "colorectal,endometrial,gastric,ovarian,pancreatic,ureter,renal,brain,intestine,biliary");
			// n12 rises by 2 when this entry and an earlier one for the same person both have
			// Lynch-list cancers, so one such person already meets n12>=2; there is no degree
			// check.
			if ((bCancers)&&(sameInfo != null)) {
				boolean bCancers2 = containOneOfThem(sameInfo.CancerType, "colorectal,endometrial,gastric,ovarian,pancreatic,ureter,renal,brain,intestine,biliary");
				if (bCancers2)
					n12 += 2;
			}
			// On each person's first entry, n13 and n15 count anyone with a listed cancer and
			// bl3Age notes if that entry is at or under 50, while n14 counts only first- and
			// second-degree relatives. n13 and n15 rise together, so 1-5 differs from 1-3 by
			// needing three people instead of two plus an early diagnosis.
			if (!isInitialSame(i, ltHistory)) {
				if (bCancers) {
					n13++;
					if (nDAge<=50)
						bl3Age = true;
				}
				if (bFirstSecond && bCancers)
					n14++;
				if (bCancers)
					n15++;
			}
			// Endometrial cancer patient with a first-degree Lynch relative
			if ((containOneOfThem(hyInfo.Relationship, "Mother,Father,Sister,Brother,Daughter,Son"))&&(bCancers)
				&&(rtInfo.ccInfo != null)&&(rtInfo.ccInfo.EndometCheck>0)) {
				// b21 needs a first-degree relative with a listed cancer and the patient's own
				// endometrial check; it is applied outside the Cancerhistory block.
				b21 = true;
			}
			
		}
		
		if ((rtInfo.ccInfo != null)&&(rtInfo.ccInfo.Cancerhistory==2))
		{
			if (b11)
				ltCriteria.add("1-1. Patient does not have a personal history of Lynch-syndrome related tumor but with a first- or second-degree relative with colorectal or endometrial cancer before the age of 50");
			if (n12>=2)
				ltCriteria.add("1-2. Patient does not have a personal history of Lynch-syndrome related tumor but with one or more first- or second-degree relative have two  Lynch-syndrome related tumors in the same individual, regardless of age");
			if (n13>=2) {
				if (bl3Age)
					ltCriteria.add("1-3. Patient does not have a personal history of Lynch-syndrome related tumor but with two or more relatives with a Lynch syndrome cancer, and one of which diagnosed before the age of 50");
			}
			if (n14>=2)
				ltCriteria.add("1-4. Patient does not have a personal history of Lynch-syndrome related tumor but with two or more first- or second-degree relatives with Lynch syndrome-associated cancers, regardless of age");
			if (n15>=3)
				ltCriteria.add("1-5. Patient does not have a personal history of Lynch-syndrome related tumor but with three or more relatives with a Lynch syndrome-associated cancer at any age");
			if (b161)
				ltCriteria.add("1-6. Patient does not have a personal history of Lynch-syndrome related tumor but with a previously identified Lynch syndrome or MAP syndrome mutation in the family");
		
		}
		if (b21) {
			ltCriteria.add("2-1. Patients with endometrial cancer and one first-degree relative diagnosed with a Lynch-associated cancer for the diagnosis of Lynch syndrome");
		}
		// Colorectal is set only if the second pass added text and no earlier rule picked a letter
		// type.
		if ((ltCriteria.size()>cancerSize) && (rtInfo.glInfo.LetterType == LETTER_Unknown))
			rtInfo.glInfo.LetterType = LETTER_Colorectal;
		
		return ltCriteria;
	}
	
	/**
	 * True when an earlier entry describes the same person: equal Initial, Relationship and
	 * ParentSide, ignoring case. Only entries before curIndex are compared, so a person's first
	 * entry returns false and later ones true. An earlier entry with a null field never matches,
	 * as equalsIgnoreCase(null) is false.
	 */
	public static boolean isInitialSame(int curIndex, List<HistoryInfo> ltHistory)
	{
		HistoryInfo curInfo=ltHistory.get(curIndex);
		for (int i=0; i<curIndex; i++) {
			HistoryInfo hyInfo=ltHistory.get(i);
			if ((Utilities.getValue(curInfo.Initial).equalsIgnoreCase(hyInfo.Initial))&&
				(Utilities.getValue(curInfo.Relationship).equalsIgnoreCase(hyInfo.Relationship))&&
				(Utilities.getValue(curInfo.ParentSide).equalsIgnoreCase(hyInfo.ParentSide)))
				return true;
		}
		return false;
	}
	
	/**
	 * Same test as isInitialSame, but returns the first matching earlier entry, or null.
	 */
	public static HistoryInfo getInitialSame(int curIndex, List<HistoryInfo> ltHistory)
	{
		HistoryInfo curInfo=ltHistory.get(curIndex);
		for (int i=0; i<curIndex; i++) {
			HistoryInfo hyInfo=ltHistory.get(i);
			if ((Utilities.getValue(curInfo.Initial).equalsIgnoreCase(hyInfo.Initial))&&
				(Utilities.getValue(curInfo.Relationship).equalsIgnoreCase(hyInfo.Relationship))&&
				(Utilities.getValue(curInfo.ParentSide).equalsIgnoreCase(hyInfo.ParentSide)))
				return hyInfo;
		}
		return null;
	}
	
	/**
	 * Scans the test results from getTestResult(ID, 1) for 'BRCA' anywhere in Title or Description
	 * after upper-casing, so 'brca2' also matches.
	 */
	public static boolean hassBrcaWord(RequisitionInfo rtInfo)
	{
		List<TestResultInfo> ltTestResult=rtInfo.getTestResult(rtInfo.glInfo.ID, (byte)1);
		for (int nIndex=0; nIndex<ltTestResult.size(); nIndex++) {
			TestResultInfo ttInfo=ltTestResult.get(nIndex);
			if (Utilities.getValue(ttInfo.Title).toUpperCase().indexOf("BRCA")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Description).toUpperCase().indexOf("BRCA")>=0)
				return true;
		}
		return false;
	}
	
	/**
	 * Same upper-cased substring scan for any of six gene names in Title, then in Description; the
	 * first hit returns true.
	 */
	public static boolean hassMUTYHWord(RequisitionInfo rtInfo)
	{
		List<TestResultInfo> ltTestResult=rtInfo.getTestResult(rtInfo.glInfo.ID, (byte)1);
		for (int nIndex=0; nIndex<ltTestResult.size(); nIndex++) {
			TestResultInfo ttInfo=ltTestResult.get(nIndex);
			if (Utilities.getValue(ttInfo.Title).toUpperCase().indexOf("MUTYH")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Title).toUpperCase().indexOf("APC")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Title).toUpperCase().indexOf("MLH1")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Title).toUpperCase().indexOf("MSH2")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Title).toUpperCase().indexOf("MSH6")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Title).toUpperCase().indexOf("PMS2")>=0)
				return true;
				
			if (Utilities.getValue(ttInfo.Description).toUpperCase().indexOf("MUTYH")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Description).toUpperCase().indexOf("APC")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Description).toUpperCase().indexOf("MLH1")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Description).toUpperCase().indexOf("MSH2")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Description).toUpperCase().indexOf("MSH6")>=0)
				return true;
			if (Utilities.getValue(ttInfo.Description).toUpperCase().indexOf("PMS2")>=0)
				return true;
		}
		return false;
	}
	
	
	/**
	 * Splits sCodes on commas and reports whether any piece is an exact, case-sensitive item of
	 * the comma-separated All. Pieces are not trimmed, so 'Mother, Father' checks ' Father' with a
	 * leading space. Example: ('x,b', 'a,b,c') is true because 'b' is a middle item of All.
	 */
	public static boolean containOneOfThem(String sCodes, String All)
	{
		String[] arCode=Utilities.getValue(sCodes).split(",");
		for (int i=0; i<arCode.length; i++) {
			if (isIncludeIt(All, arCode[i], ","))
				return true;
		}
		return false;
	}
	
	/**
	 * Matches sIt as a whole item of sSelection: the full string, the first item, the last item or
	 * an item between separators. Part of an item does not count: 'b' is not found in 'ab,c'. An
	 * empty sSelection returns false.
	 */
	public static boolean isIncludeIt(String sSelection, String sIt, String sSeparater) {
		if (Utilities.getValueLength(sSelection)>0) {
			if (sSelection.equals(sIt))
				return true;
			
			if ((sSelection.startsWith(sIt+sSeparater)))
				return true;
			if ((sSelection.endsWith(sSeparater+sIt)))
				return true;
				
			if (sSelection.indexOf(sSeparater+sIt+sSeparater)!=-1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Joins the codes of every checked diagnosis that has a code with commas, in fixed order from
	 * breast to other; ccInfo must be non-null.
	 */
	public static String getAllSelectedCode(RequisitionInfo rtInfo) 
	{
		StringBuffer sb = new StringBuffer();
		if ((rtInfo.ccInfo.BreastCheck>0) && (Utilities.getValueLength(rtInfo.ccInfo.BreastCode)>0)) {
			sb.append(rtInfo.ccInfo.BreastCode);
		}
		if ((rtInfo.ccInfo.ColorectCheck>0) && (Utilities.getValueLength(rtInfo.ccInfo.ColorectCode)>0)) {
			if (sb.length()>0) sb.append(",");
			sb.append(rtInfo.ccInfo.ColorectCode);
		}
		if ((rtInfo.ccInfo.EndometCheck>0) && (Utilities.getValueLength(rtInfo.ccInfo.EndometCode)>0)) {
			if (sb.length()>0) sb.append(",");
			sb.append(rtInfo.ccInfo.EndometCode);
		}
		if ((rtInfo.ccInfo.OvarianCheck>0) && (Utilities.getValueLength(rtInfo.ccInfo.OvarianCode)>0)) {
			if (sb.length()>0) sb.append(",");
			sb.append(rtInfo.ccInfo.OvarianCode);
		}
		if ((rtInfo.ccInfo.PancreatCheck>0) && (Utilities.getValueLength(rtInfo.ccInfo.PancreatCode)>0)) {
			if (sb.length()>0) sb.append(",");
			sb.append(rtInfo.ccInfo.PancreatCode);
		}
		if ((rtInfo.ccInfo.ProstateCheck>0) && (Utilities.getValueLength(rtInfo.ccInfo.ProstateCode)>0)) {
			if (sb.length()>0) sb.append(",");
			sb.append(rtInfo.ccInfo.ProstateCode);
		}
		if ((rtInfo.ccInfo.OtherCheck>0) && (Utilities.getValueLength(rtInfo.ccInfo.OtherCode)>0)) {
			if (sb.length()>0) sb.append(",");
			sb.append(rtInfo.ccInfo.OtherCode);
		}
		return sb.toString();
	}
	
	
	/**
	 * Deletes the general row, then rows linked by GeneralID in ApoCancer, ApoPGx, ApoHistory and
	 * ApoConsent. Each row count lands in nRet and is overwritten by the next, so ret reports
	 * success whatever was deleted.
	 */
	public BasicBean.Result delete(int nGeneralId)
	{
		BasicBean.Result ret = new BasicBean.Result();
		
		String sDomainName = getDomainName();
		
		General db = new General();
		
		int nRet;
		String sDeleteSql = "Delete from ApoGeneral where ID="+nGeneralId;
		nRet = db.deleteItem(sDomainName, sDeleteSql);
		
		sDeleteSql = "Delete from ApoCancer where GeneralID="+nGeneralId;
		nRet = db.deleteItem(sDomainName, sDeleteSql);
		
		sDeleteSql = "Delete from ApoPGx where GeneralID="+nGeneralId;
		nRet = db.deleteItem(sDomainName, sDeleteSql);
		
		sDeleteSql = "Delete from ApoHistory where GeneralID="+nGeneralId;
		nRet = db.deleteItem(sDomainName, sDeleteSql);
		
		sDeleteSql = "Delete from ApoConsent where GeneralID="+nGeneralId;
		nRet = db.deleteItem(sDomainName, sDeleteSql);
		
		ret.m_bSuccess=true;
		
		return ret;
	}

	/**
	 * Builds HTML option tags from the comma-separated Options of the creditcard payment setup,
	 * marking the one equal to ctInfo.CreditType, ignoring case, as selected; a null ctInfo
	 * selects none.
	 */
	public String getCreditCardList2(GeneralInfo ctInfo)
	{
		StringBuffer sbMenu = new StringBuffer();
		
		PaymentInfo pyInfo = getPaymentInfo("creditcard");
		String[] arType = pyInfo.Options.split(",");
		for (int i=0; i<arType.length; i++) {
			sbMenu.append("<option value='"+arType[i]+"'");
			if ((ctInfo != null) && (arType[i].equalsIgnoreCase(ctInfo.CreditType))) sbMenu.append(" selected");
			sbMenu.append(">"+arType[i]+"</option>\n");
		}
		
		return sbMenu.toString();
	}

	/**
	 * Same option list, with the selection taken from sType.
	 */
	public String getCreditCardList3(String sType)
	{
		StringBuffer sbMenu = new StringBuffer();
		
		PaymentInfo pyInfo = getPaymentInfo("creditcard");
		String[] arType = pyInfo.Options.split(",");
		for (int i=0; i<arType.length; i++) {
			sbMenu.append("<option value='"+arType[i]+"'");
			if (arType[i].equalsIgnoreCase(sType)) sbMenu.append(" selected");
			sbMenu.append(">"+arType[i]+"</option>\n");
		}
		
		return sbMenu.toString();
	}
	
	/**
	 * Sections of the diagnostic code file keyed by lower-cased header, loaded on first use and
	 * kept for the life of the class.
	 */
	private static  Map<String, List<String>> DiagnostiCode=null;
	
	/**
	 * Reads the file once: a non-empty line without '-' starts a section, and each later line
	 * containing '-' is added to it. Lines with '-' before any header are dropped, and a repeated
	 * header replaces its earlier section.
	 */
	private static void loadDiagnosticCode(String filePathName) {
		if (DiagnostiCode != null) return;
		DiagnostiCode = new HashMap<String, List<String>>();
		List<String> lt = Utilities.getLinesFromFile(filePathName);
		List<String> ltCode=null;
		for (int i=0; i<lt.size(); i++) {
			String line = lt.get(i);
			if (Utilities.getValueLength(line)>0) {
				if (line.indexOf("-")==-1) {
					ltCode = new ArrayList<String>();
					DiagnostiCode.put(line.toLowerCase(), ltCode);
				}else if (ltCode != null) {
					ltCode.add(line);
				}
			}
		}
	}
	
	/**
	 * Returns the entries for cancerType, matched without case; the cached list itself is sorted
	 * in place and returned, while an unknown type gets a new empty list.
	 */
	public static List<String> getDiagnosticCode(String cancerType) {
		loadDiagnosticCode(Manager.getInstance().getDataFilePath()+"/apollogen/cancercode.txt");
		List<String> lt = DiagnostiCode.get(cancerType.toLowerCase());
		if (lt == null) lt = new ArrayList<String>();
		else Collections.sort(lt);
		return lt;
	}
	
	/**
	 * Each entry splits at its first '-': the trimmed left part is the code and the trimmed right
	 * part the description, so 'X1 - First' returns 'First' for code 'x1', compared without case.
	 * Returns an empty string when no code matches.
	 */
	public static String getDiagnosticCodeDesc(String cancerType, String code) {
		List<String> ltCode = getDiagnosticCode(cancerType);
		for (int i=0; i<ltCode.size(); i++) {
			String sCodedesc = ltCode.get(i);
			int nDash = sCodedesc.indexOf("-");
			String sCode = sCodedesc.substring(0, nDash).trim();
			if (sCode.equalsIgnoreCase(code))
				return sCodedesc.substring(nDash+1).trim();
		}
		return "";
	}
	
	/**
	 * Text blocks of the description file keyed by tag, loaded on first use.
	 */
	private static  Map<String, String> DescriptionText=null;
	
	/**
	 * A line starting '<!--|' opens a block whose key runs to '|-->' or the line end, e.g.
	 * '<!--|CONSENT-2|-->' gives CONSENT-2. Following lines are joined with a newline after each,
	 * blank ones included. A block is stored when the next tag or the file end arrives, and only
	 * if its text is not empty.
	 */
	private static void loadDescriptionText(String filePathName) {
		if (DescriptionText != null) return;
		DescriptionText = new HashMap<String, String>();
		List<String> lt = Utilities.getLinesFromFile(filePathName);
		StringBuffer sbText = new StringBuffer();
		String tagKey=null;
		boolean bTagLine=false;
		for (int i=0; i<lt.size(); i++) {
			String line = lt.get(i);
			bTagLine=false;
			if (Utilities.getValueLength(line)>0) {
				if (line.startsWith("<!--|")) {
					bTagLine=true;
					int end=line.indexOf("|-->");
					if (end<=0) end = line.length();
					// The buffer is cleared only when a block is stored, so text before the first
					// tag line stays in it and starts the first block.
					if ((tagKey != null) && (sbText.length()>0)) {
						DescriptionText.put(tagKey, sbText.toString());
						tagKey=null;
						sbText.delete(0, sbText.length());
					}
					tagKey = line.substring(5,end);
				}else
					sbText.append(line);
			}
			if (!bTagLine) sbText.append("\n");
		}
		if ((tagKey != null) && (sbText.length()>0)) {
			DescriptionText.put(tagKey, sbText.toString());
		}
	}
	
	/**
	 * Returns null for an unknown tag.
	 */
	public static String getDescriptionText(String tagKey) {
		loadDescriptionText(Manager.getInstance().getDataFilePath()+"/apollogen/description.txt");
		return DescriptionText.get(tagKey);
	}
	
	/**
	 * Records a payment notification on the requisition from getRequistionInfo. Unless what is
	 * 'notify', a requisition whose PayDetail is already set is left alone and true returned.
	 * Otherwise billing becomes OnlinePay, amounts come from mc_gross and payment_gross, all
	 * parameters are kept as JSON in PayDetail, and Status becomes PATIENTSUBMIT for RequestType 2
	 * or SUBMITTED otherwise. Any exception, such as a missing requisition, is printed and gives
	 * false.
	 */
	public boolean payPalNotify(String what, HttpServletRequest request)
	{
		try {
			RequisitionInfo testInfo = getRequistionInfo(request);
			GeneralInfo glInfo = testInfo.glInfo;
			
			// see is test or real
			if (!"notify".equalsIgnoreCase(what)) {
				if (Utilities.getValueLength(glInfo.PayDetail)!=0)
					return true;
			}
			
			glInfo.BillType=GeneralInfo.ABillType.OnlinePay.GetValue();
			
			glInfo.TotalCharge = Utilities.getFloat(request.getParameter("mc_gross"), 0.0f);
			glInfo.Tax = 0.0f;
			glInfo.Shipping = 0.0f;
			
			// TotalPay prefers payment_gross, then mc_gross, then TotalCharge; a value of zero or
			// less falls through to the next.
			glInfo.TotalPay = Utilities.getFloat(request.getParameter("payment_gross"), 0.0f);
			if (glInfo.TotalPay <= 0)
				glInfo.TotalPay = Utilities.getFloat(request.getParameter("mc_gross"), 0.0f);
			if (glInfo.TotalPay <= 0)
				glInfo.TotalPay = glInfo.TotalCharge;
			glInfo.PayDetail = JsonSerializer.serializeHttpParameter(request);
			if (glInfo.RequestType==2)
				glInfo.Status = RequisitionInfo.AStatus.PATIENTSUBMIT.GetValue();
			else
				glInfo.Status = RequisitionInfo.AStatus.SUBMITTED.GetValue();
			
			// Only the payment fields and Status are copied into a new GeneralInfo with the same
			// ID, which is passed to gl.update; the glInfo read at the start keeps the new values
			// too.
			GeneralInfo newInfo = GeneralInfo.getInstance(true);
			newInfo.ID = glInfo.ID;
			
			newInfo.BillType = glInfo.BillType;
			newInfo.TotalCharge = glInfo.TotalCharge;
			newInfo.Tax = glInfo.Tax;
			newInfo.Shipping = glInfo.Shipping;
			newInfo.TotalPay = glInfo.TotalPay;
			newInfo.PayDetail = glInfo.PayDetail;
			newInfo.Status = glInfo.Status;
			
			General gl = new General();
			boolean bRet = gl.update(getDomainName(), newInfo);
			if (!bRet) {
				System.out.println("Update Failed = "+JsonSerializer.serializeHttpParameter(request));
			}
			return bRet;
		}catch (Exception e) {
			System.out.println("Exception of PayPal = "+JsonSerializer.serializeHttpParameter(request));
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Swaps one signature field, chosen by the 'person' parameter, for the 'vd' value on the
	 * requisition in memory. The old value is deleted from the customer's 'in' folder when it was
	 * non-empty, differs from the new one and is not inline stroke data. Always returns true; an
	 * unknown person changes nothing.
	 */
	public boolean updateSignature(HttpServletRequest request)
	{
		RequisitionInfo testInfo = getRequistionInfo(request);
		if ((testInfo != null) && (testInfo.glInfo != null)) {
			String sFilename="";
			String person = request.getParameter("person");
			if ("Physician".equalsIgnoreCase(person)) {
				sFilename = testInfo.glInfo.Phy_Sign;
				testInfo.glInfo.Phy_Sign = request.getParameter("vd");
			}
			else if ("Patient".equalsIgnoreCase(person)) {
				sFilename = testInfo.glInfo.PatientSign;
				testInfo.glInfo.PatientSign = request.getParameter("vd");
			}
			else if ("Patient2".equalsIgnoreCase(person)) {
				sFilename = testInfo.glInfo.PatientSign2;
				testInfo.glInfo.PatientSign2 = request.getParameter("vd");
			}
			
			if ((Utilities.getValueLength(sFilename)>0)&&(!sFilename.equals(request.getParameter("vd"))) &&
				(sFilename.indexOf("{\"lines\":")<0)) {
				// delete old file
				int nCustomerId = testInfo.glInfo.CustomerID;
				String sUploadFolder=getMemberAreaPath(nCustomerId, "in");
				// Only the file-name part of the old value is kept, so any directories in it are
				// dropped before it is joined to the upload folder.
				String sPathFilename=sUploadFolder+"/"+new File(sFilename).getName();
				try {
					Path path = Paths.get(sPathFilename);
					Files.delete(path);
				}catch(Exception e) { e.printStackTrace(); }
			}
		}
		return true;
	}
	
	/**
	 * Forms a display name from 'Requisition Form', the patient's first and last name and the
	 * first 16 characters of the current date-time text; the letter type starts with
	 * 'Necessity-Letter ' and so has two spaces before 'for'.
	 */
	public static String getReportName(String sType, RequisitionInfo trInfo) {
		String sFilename = "Requisition Form";
		if ("letter".equalsIgnoreCase(sType)) {
			sFilename = "Necessity-Letter ";
		}
		sFilename+=" for "+Utilities.getValue(trInfo.glInfo.FirstName)+" "+Utilities.getValue(trInfo.glInfo.LastName);
		sFilename+=" at "+Utilities.getTodayDateTime().substring(0,16);
		return sFilename;
	}

	/**
	 * Builds the summary download link from a fixed base, adding '/ctr' when getHttpsUrl is
	 * non-null, then the requisition id, the session id and the type as query parameters.
	 */
	public static String getDownloadUrl(String sType, String sSid, RequisitionInfo trInfo) {
		String sUrl = "http://localhost:8080";
		if (getHttpsUrl() != null)
			sUrl += "/ctr";
		sUrl += "/Clinician?action=GetSummary&id="+trInfo.glInfo.ID+"&JSID="+sSid+"&type="+sType;
		return sUrl;
	}

	/**
	 * Emails the requisition form to the comma- or semicolon-separated addresses, attaching a PDF
	 * rendered from the summary link with type 'input'. Returns null on success and the sender's
	 * error text otherwise. load never returns null, so 'not found' is reported only when nothing
	 * is cached and the id parameter is 0 or less.
	 */
	public String emailTo(String emailTo, HttpServletRequest request)
	{
		RequisitionInfo trInfo = getRequistionInfo(request);
		if (trInfo == null) {
			int nId = Utilities.getInt(request.getParameter("id"), 0);
			if (nId > 0)
				trInfo = load(nId, null);
		}
		if (trInfo == null)
			return "The requistion form is not found.";
		
		String sDomainName = getDomainName();
		
		EmailQueue eq = m_Manager.getEmailQueue();
		EmailQueue.EmailPackage ep = eq.newEmailPackage(sDomainName);

		String[] arEmail = emailTo.split("[,;]");
		for (int i=0; i<arEmail.length; i++)
			ep.m_ltTo.add(Utilities.getUnicode(arEmail[i]));
		
		ep.m_sFrom = "Service Support <inquiries@lab.example>";
		ep.m_sSubject = request.getParameter("subject");
		ep.m_sContent = request.getParameter("content");
		ep.m_sReplay = ep.m_sSender;
		ep.m_sCharset = "UTF-8";
		ep.m_sType="text/html";
		
		Manager.getInstance();
		String sTempFolder = Manager.getTempFolder("pdf");
		
		HtmlToPdf pdf = new HtmlToPdf(sTempFolder);
		String sFilename = getReportName("input", trInfo)+".pdf";
		String sUrl = getDownloadUrl("input", request.getParameter("JSID"), trInfo);
		// The link carries the caller's JSID; when no PDF bytes come back the mail is still sent,
		// just without the attachment.
		byte[] btSummary = pdf.getPdfFileContent(sUrl, sFilename);
		if (btSummary != null)
			ep.m_mpAttachment.put(sFilename, btSummary);
		
		String sRet = EmailQueue.sendEmail2(ep);
		if ("0".equals(sRet)) {
			Manager.getInstance().writeToLogFile(sDomainName, 4098, null, "A email is send to "+ep.m_ltTo.get(0)+", Subject="+ep.m_sSubject);
			return null;
		}
		Manager.getInstance().writeToLogFile(sDomainName, 4098, null, "A email is failed to send to "+ep.m_ltTo.get(0)+" from "+ep.m_sSmtpAuth+" with Error="+sRet);
		return sRet;
	}

	/**
	 * Looks up sName in the ClinicPrices section of the code file and prefixes '$'; an unknown
	 * name gives '$' alone, and bShow false gives an empty string.
	 */
	public static String getSinglePrice(String sName, boolean bShow) {
		if (bShow) {
			String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices", sName);
			return "$"+sUnitPrice;
		}
		return "";
	}

	/**
	 * Sums prices for every option bit set in seven glInfo masks. Each group's allowed values are
	 * walked, and a set bit looks up '<Group>_<value>' in ClinicPrices. Example: Comprehensive 5
	 * with values 1 and 4 in the group adds the prices of Comprehensive_1 and Comprehensive_4; a
	 * missing price adds nothing.
	 */
	public static float getPaymentTotal(RequisitionInfo trInfo)
	{
		float fTotal=0;
		GeneralInfo glInfo = trInfo.glInfo;
		for (int i = 0; i < CancerInfo.ACompreh.GetTotal(); i++) {
			int value = CancerInfo.ACompreh.GetValueByIndex(i);
			if ((glInfo.Comprehensive & value) != 0) {
				String sName = "Comprehensive_"+value;
				String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices",sName);
				if (Utilities.getValueLength(sUnitPrice)>0)
					fTotal+=Utilities.getFloat(sUnitPrice,0);
			}
		}
		for (int i = 0; i < CancerInfo.ASpecialty.GetTotal(); i++) {
			int value = CancerInfo.ASpecialty.GetValueByIndex(i);
			if ((glInfo.Specialty & value) != 0) {
				String sName = "Specialty_"+value;
				String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices",sName);
				if (Utilities.getValueLength(sUnitPrice)>0)
					fTotal+=Utilities.getFloat(sUnitPrice,0);
			}
		}
		for (int i = 0; i < CardiologyInfo.AArrhythmia.GetTotal(); i++) {
			int value = CardiologyInfo.AArrhythmia.GetValueByIndex(i);
			if ((glInfo.Arrhythmia & value) != 0) {
				String sName = "Arrhythmia_"+value;
				String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices",sName);
				if (Utilities.getValueLength(sUnitPrice)>0)
					fTotal+=Utilities.getFloat(sUnitPrice,0);
			}
		}
		for (int i = 0; i < CardiologyInfo.ACardiovas.GetTotal(); i++) {
			int value = CardiologyInfo.ACardiovas.GetValueByIndex(i);
			if ((glInfo.Cardiovascular & value) != 0) {
				String sName = "Cardiovascular_"+value;
				String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices",sName);
				if (Utilities.getValueLength(sUnitPrice)>0)
					fTotal+=Utilities.getFloat(sUnitPrice,0);
			}
		}
		for (int i = 0; i < CardiologyInfo.AOther.GetTotal(); i++) {
			int value = CardiologyInfo.AOther.GetValueByIndex(i);
			if ((glInfo.OtherOption & value) != 0) {
				String sName = "OtherOption_"+value;
				String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices",sName);
				if (Utilities.getValueLength(sUnitPrice)>0)
					fTotal+=Utilities.getFloat(sUnitPrice,0);
			}
		}
		for (int i = 0; i < PGxInfo.APharma.GetTotal(); i++) {
			int value = PGxInfo.APharma.GetValueByIndex(i);
			if ((glInfo.Pharmacogenomics & value) != 0) {
				String sName = "Pharmacogenomics_"+value;
				String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices",sName);
				if (Utilities.getValueLength(sUnitPrice)>0)
					fTotal+=Utilities.getFloat(sUnitPrice,0);
			}
		}
		for (int i = 0; i < OphthalmologyInfo.AOphtha.GetTotal(); i++) {
			int value = OphthalmologyInfo.AOphtha.GetValueByIndex(i);
			if ((glInfo.Ophthalmology & value) != 0) {
				String sName = "Ophthalmology_"+value;
				String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices",sName);
				if (Utilities.getValueLength(sUnitPrice)>0)
					fTotal+=Utilities.getFloat(sUnitPrice,0);
			}
		}
		for (int i = 0; i < OtherInfo.AOther.GetTotal(); i++) {
			int value = OtherInfo.AOther.GetValueByIndex(i);
			if ((glInfo.Other & value) != 0) {
				String sName = "Other_"+value;
				String sUnitPrice = getDiagnosticCodeDesc("ClinicPrices",sName);
				if (Utilities.getValueLength(sUnitPrice)>0)
					fTotal+=Utilities.getFloat(sUnitPrice,0);
			}
		}
		return fTotal;
	}

	/**
	 * Answers a poll with JSON: ret turns true once TotalPay is above zero, with the paid amount
	 * and a message of ID and JSID; without a requisition ret is false. The count parameter is
	 * only printed.
	 */
	public void checkIdlePayment(HttpServletRequest request, HttpServletResponse response)
	{
		StringBuffer sbContent = new StringBuffer("{");
		int nCount = Utilities.getInt(request.getParameter("count"), 0);
		System.out.println("SID="+request.getParameter("JSID")+", count="+nCount);
		RequisitionInfo existInfo = getRequistionInfo(request);
		if ((existInfo != null) && (existInfo.glInfo != null)) {
			sbContent.append("\"ret\":"+(existInfo.glInfo.TotalPay > 0)+",\n");
			sbContent.append("\"paid\":"+existInfo.glInfo.TotalPay+",\n");
			sbContent.append("\"message\":\""+existInfo.glInfo.ID+", "+request.getParameter("JSID")+"\"");
		}else {
			sbContent.append("\"ret\":"+false+",\n");
			sbContent.append("\"message\":\"Not finish\"");
		}
		sbContent.append("}");
		outputAjaxContent(sbContent.toString(), response);
	}

	/**
	 * JSON wrapper around leaveMessage; since that method ends by returning true, ret is true
	 * whenever a requisition with glInfo is found.
	 */
	public void leaveMessage(HttpServletRequest request, HttpServletResponse response, String who)
	{
		StringBuffer sbContent = new StringBuffer("{");
		RequisitionInfo existInfo = getRequistionInfo(request);
		if ((existInfo != null) && (existInfo.glInfo != null)) {
			boolean bRet = leaveMessage(existInfo.glInfo, who, request);
			sbContent.append("\"ret\":"+bRet+",\n");
			if (bRet)
				sbContent.append("\"message\":\"<font color='green'>Your message is successfully submitted. Thank you!</font>\"");
			else
				sbContent.append("\"message\":\"<font color='red'>Trying to submit your message is failed. Please try it later.</font>\"");
		}else {
			sbContent.append("\"ret\":"+false+",\n");
			sbContent.append("\"message\":\"Not found requisition form!\"");
		}
		sbContent.append("}");
		outputAjaxContent(sbContent.toString(), response);
	}

	/**
	 * JSON wrapper around removeCardFile; index defaults to 1, the first file. removeCardFile
	 * never returns null, so ret is always true and the message carries the remaining file list. A
	 * cached requisition is required, as its glInfo is read directly.
	 */
	public void RemoveCardFile(HttpServletRequest request, HttpServletResponse response)
	{
		RequisitionInfo trInfo = getRequistionInfo(request);
		String card = request.getParameter("card");
		int index = Utilities.getInt(request.getParameter("index"), 1);
		String newFiles = removeCardFile(trInfo.glInfo, card, index);
		String sJsonMessage = newFiles!=null?newFiles:"<font color=green>The file is remove successfully.</font>";
		StringBuffer sbContent = new StringBuffer("{");
		sbContent.append("\"ret\":"+(newFiles != null)+",\n");
		sbContent.append("\"message\":\""+sJsonMessage+"\"");
		sbContent.append("}");
		outputAjaxContent(sbContent.toString(), response);
	}

	/**
	 * Dispatches on the 'wt' parameter and writes a JSON answer, returning true when it handled
	 * the request and false, with nothing written, for other values. SendEmail sends either a
	 * generic notification or the form through emailTo and always reports ret true with a success
	 * or failure message; UpdatePreAuth saves only the general record.
	 */
	public boolean updateStatus(HttpServletRequest request, HttpServletResponse response)
	{
		String sWhat = request.getParameter("wt");
		if ("SendEmail".equalsIgnoreCase(sWhat)) {
			String sEmailTo = request.getParameter("emailto");
			String sJsonMessage;
			if ("Notification".equalsIgnoreCase(request.getParameter("ty")))
				sJsonMessage = sendGenericEmailTo(request, "Service Support <clientsupport@lab.example>");
			else
				sJsonMessage = emailTo(sEmailTo, request);
			// An empty or null reply from either sender means the mail went out.
			if (Utilities.getValueLength(sJsonMessage)==0)
				sJsonMessage = "<font color=green>The email with attachment file is successfully to send to '<b>"+sEmailTo+"</b>'</font>";
			else
				sJsonMessage = "<font color=red>Sending email is failed, becasue "+sJsonMessage+"</font>";

			StringBuffer sbContent = new StringBuffer("{");
			sbContent.append("\"ret\":"+true+",\n");
			sbContent.append("\"message\":\""+sJsonMessage+"\"");
			sbContent.append("}");
			outputAjaxContent(sbContent.toString(), response);
			return true;
		}else if ("UpdatePreAuth".equalsIgnoreCase(sWhat)) {
			StringBuffer sbContent = new StringBuffer("{");
			RequisitionInfo existInfo = getRequistionInfo(request);
			if ((existInfo != null) && (existInfo.glInfo != null)) {
				// fillObjectInfo2 copies request parameters onto the cached glInfo before the save
				// with the General flag.
				Utilities.fillObjectInfo2(existInfo.glInfo, request);
				BasicBean.Result ret = update(existInfo, NavigationInfo.Navigation.General.GetValue());
				sbContent.append("\"ret\":"+ret.isSuccess()+",\n");
				if (ret.isSuccess())
					sbContent.append("\"message\":\"<font color='green'>You submitted the above information successfully. Thank you!</font>\"");
				else
					sbContent.append("\"message\":\"<font color='red'>Trying to submit the above information is failed. Please try it later.</font>\"");
			}else {
				sbContent.append("\"ret\":"+false+",\n");
				sbContent.append("\"message\":\"Not found requisition form!\"");
			}
			sbContent.append("}");
			outputAjaxContent(sbContent.toString(), response);
			return true;
		}
		return false;
	}

	/**
	 * Prints three description blocks; it relies on Manager.getInstance supplying the data file
	 * path.
	 */
	public static void main(String[] args) {
		String text;
		text = getDescriptionText("ELIGBLITY-1");
		System.out.println("ELIGBLITY-1:\n"+text);
		text = getDescriptionText("ELIGBLITY-2");
		System.out.println("ELIGBLITY-2:\n"+text);
		text = getDescriptionText("CONSENT-2");
		System.out.println("CONSENT-2:\n"+text);
	}
}
