/*
 * Serves the requisition screens: it counts and pages ApoGeneral records through the inherited
 * list cache, optionally for one customer, and wraps a selected or neighbouring row in a
 * RequisitionInfo. update parses a multipart request, stores uploaded report files in the
 * customer's "out" folder, deletes files whose checkbox is ticked, derives PayDetail and
 * SampleReceive from the status, then writes the record through General. A lazily loaded static
 * template supplies the subject and body of the result-notification email, whose placeholders are
 * filled from a GeneralInfo.
 */
package com.telvitra.weboffice.bean.Apollogen;

import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.bean.FileUploadBean;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Apollogen.General;
import com.telvitra.weboffice.database.Apollogen.model.GeneralInfo;
import com.telvitra.weboffice.database.Apollogen.model.RequisitionInfo;
import com.telvitra.weboffice.database.BookItem;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

public class RequisitionBean extends FileUploadBean {
	public static final String KEY_TEMPINFO = "reqis-tempinfo";
	public static final String KEY_CACHEMAP = "reqis-cachemap";
	public static final String KEY_UPLOADRESULT = "reqis-uploadret";

	public static final int MAX_FILESIZEALLOW = 10 * 1024 * 1024; // 10MB
	public static final int MAX_MEMORYSIZE = 10 * 1024; // 10KB

	/**
	 * Sets the inherited key, default sort and page size, so that listing newest-modified rows
	 * first is the default order.
	 */
	public RequisitionBean(HttpSession session, int nRowPerPage) {
		super(session, KEY_CACHEMAP);
		KEY_ID = "id";
		DEFAULTSORTFIELD = "A.ModifyDate";
		DEFAULTSORTASC = "desc";
		m_nMaxRowsPerPage = nRowPerPage;
	}

	
	/**
	 * Runs getTotalRecords first so the row count and query for this customer are written to the
	 * cache before the page list is built from it.
	 */
	public List getAll(HttpServletRequest request, int nCustomerId) {
		getTotalRecords(nCustomerId);
		return getPageList(request);
	}
	
	public List getPageList(HttpServletRequest request) {
		return getPageList(request, "requisitionlist.jsp?", GeneralInfo.class);
	}
	
	/**
	 * Get total records of the query
	 * @param nCustomerId customer ID
	 * @return total records number
	 */
	private int getTotalRecords(int nCustomerId) {
		// Drops the cached condition so a filter from an earlier listing cannot leak into this
		// one.
		m_hmCache.remove("lastcondition");
		
		General pd = new General();
		
		String sCondition = null;
		if (nCustomerId > 0)
			sCondition = "CustomerID=" + nCustomerId;
		
		// The count is stored as a string under "totalrows"; the full select with the customer
		// name join goes under "lastsql".
		int nTotalRecords = pd.getTotal(getDomainName(), "ApoGeneral", sCondition);
		m_hmCache.put("totalrows", "" + nTotalRecords);
		
		String sSql = "select A.*, B.Yourname as m_Yourname\n" +
			"from ApoGeneral as A\n" +
			"left join Customer as B on B.CustomerID=A.CustomerID";
		if (sCondition != null)
			sSql += " where A." + sCondition;
		m_hmCache.put("lastsql", sSql);
		
		return nTotalRecords;
	}
	
	public RequisitionInfo get(HttpServletRequest request) {
		GeneralInfo glInfo = (GeneralInfo)getInfoInList(request);

		return getRequisitionInfo(glInfo);
	}
	
	/**
	 * sAction is handed to the inherited goTo, which returns the neighbouring row; the result is
	 * wrapped the same way as in get.
	 */
	public RequisitionInfo getPrevOrNext(String sAction) {
		GeneralInfo glInfo = (GeneralInfo)super.goTo(sAction, GeneralInfo.class);
		
		return getRequisitionInfo(glInfo);
	}
	
	/**
	 * Copies the row's ID into the wrapper so callers can read it without going through glInfo.
	 */
	private RequisitionInfo getRequisitionInfo(GeneralInfo glInfo) {
		RequisitionInfo trInfo = new RequisitionInfo();
		trInfo.glInfo = glInfo;
		trInfo.ID = glInfo.ID;
		
		return trInfo;
	}

	
	/**
	 * Always return Result object.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return Result
	 */
	public BasicBean.Result update(HttpServletRequest request) {
		BasicBean.Result ret = parseRequest(request);
		if (!ret.isSuccess()) {
			return ret;
		}

		// After a successful parse the info object holds the form fields and the update info holds
		// the uploaded FileItems.
		Map hmParameter = (Map) ret.getInfoObject();

		General pd = new General();
		GeneralInfo glInfo = GeneralInfo.getInstance(true);
		Utilities.fillObjectInfo(glInfo, hmParameter);
		
		// update files
		String sUploadFolder = getMemberAreaPath(glInfo.CustomerID, "out");
		Utilities.makeDirs(sUploadFolder);
		String sUploadFiles = null;
		List ltUploadFile = (List) ret.getUpdateInfo();
		for (int i = 0; i < ltUploadFile.size(); i++) {
			FileItem fi = (FileItem) ltUploadFile.get(i);
			// File inputs left empty arrive with a blank name and are skipped, so they add nothing
			// to ReportFiles.
			if (fi.getName() == null || fi.getName().trim().length() == 0)
				continue;

			String sFilename = fi.getName();
			// Prefixing the record ID ties the stored file to this requisition; for ID 7 the name
			// becomes "7_" followed by whatever getUploadFilename returns.
			sFilename = glInfo.ID + "_" + getUploadFilename(sFilename);
			
			String sPathFilename = sUploadFolder + '/' + sFilename;
			Utilities.storeBinaryFile(sPathFilename, fi.get());

			if (sUploadFiles == null)
				sUploadFiles = sFilename;
			else
				sUploadFiles += ',' + sFilename;
		}
		
		// remove old files marked for deletion
		if (Utilities.getValueLength(glInfo.ReportFiles) > 0)
		{
			// Each kept name is appended back in order; entries that are empty are dropped.
			// Example: ID 7, ReportFiles "a.pdf,b.pdf" and parameter rf7_1=1 deletes b.pdf and
			// leaves "a.pdf".
			String[] arFilename = glInfo.ReportFiles.split(",");
			glInfo.ReportFiles = "";
			
			for (int i=0; i<arFilename.length; i++) {
				// The checkbox name uses the file's position in the stored list, so the form must
				// number files in the same order as ReportFiles.
				String sCheckName = "rf" + glInfo.ID + "_" + i;
				boolean bDelete = Utilities.getInt((String)hmParameter.get(sCheckName), 0) > 0;
				if (bDelete) {
					File file = new File(sUploadFolder + '/' + arFilename[i]);
					// A stored name such as "../x" could point outside the folder; only files
					// whose canonical path lies inside it are deleted.
					if (isInsideFolder(sUploadFolder, file))
						file.delete();
				} else if (Utilities.getValueLength(arFilename[i]) > 0) {
					if (Utilities.getValueLength(glInfo.ReportFiles) == 0)
						glInfo.ReportFiles = arFilename[i];
					else
						glInfo.ReportFiles += "," + arFilename[i];
				}
			}
		}
		// New uploads go after the kept names, e.g. "a.pdf" plus "7_c.pdf" gives "a.pdf,7_c.pdf".
		if (sUploadFiles != null) {
			if (Utilities.getValueLength(glInfo.ReportFiles) == 0)
				glInfo.ReportFiles = sUploadFiles;
			else
				glInfo.ReportFiles += "," + sUploadFiles;
		}
		
		// For every bill type other than online payment, PayDetail is rebuilt from Status; a
		// status that matches none of the three branches leaves it empty.
		if (glInfo.BillType != GeneralInfo.ABillType.OnlinePay.GetValue()) {
			glInfo.PayDetail = "";
			if (glInfo.Status == RequisitionInfo.AStatus.PENDING.GetValue())
				glInfo.PayDetail = ("Pending");
			else if (glInfo.Status == RequisitionInfo.AStatus.REJECTED.GetValue())
				glInfo.PayDetail = ("Rejected");
			else if (glInfo.Status >= RequisitionInfo.AStatus.AGREE.GetValue())
				glInfo.PayDetail = ("Approved");
		}
		
		if (glInfo.Status >= RequisitionInfo.AStatus.RUNNING.GetValue())
			glInfo.SampleReceive = 1;
		
		// update existing
		boolean bAdd = false;
		// bAdd is false, so setItem updates the existing row; the branch for adding below is not
		// reached here.
		GeneralInfo newInfo = pd.setItem(getDomainName(), glInfo, bAdd);
		ret.m_bSuccess = newInfo != null;

		if (ret.isSuccess()) {
			ret.m_UpdateInfo = newInfo;
			ret.m_InfoObject = hmParameter;
		} else {
			// Error 3001 is reported to the user as error 1002 with a fixed label; other errors
			// pass the database number and text through.
			if (3001 == pd.getLastErrorNo())
				ret.m_InfoObject = createError(1002, "General Information");
			else
				ret.m_InfoObject = createError(pd.getLastErrorNo(), pd
						.getLastError());

			if (bAdd)
				ret.m_UpdateInfo = glInfo;
			else {
				// On a failed update the record held in the cache under KEY_TEMPINFO is returned,
				// so the caller gets the stored copy instead of the submitted values.
				ret.m_UpdateInfo = (GeneralInfo) (m_hmCache.get(KEY_TEMPINFO));
			}

			writeToLog(pd.getLastErrorNo(), pd.getLastError(), 4098);
		}

		return ret;
	}
	
	/**
	 * Adding a trailing separator stops "/data/out" from matching "/data/outside/f"; if a path
	 * cannot be resolved the result is false and nothing is deleted.
	 */
	private static boolean isInsideFolder(String sFolder, File file) {
		try {
			String sBase = new File(sFolder).getCanonicalPath();
			if (!sBase.endsWith(File.separator))
				sBase += File.separator;
			return file.getCanonicalPath().startsWith(sBase);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * The row is read from the list before deleting so it can be returned in UpdateInfo whether or
	 * not the delete succeeds.
	 */
	public BasicBean.Result delete(HttpServletRequest request) {
		int nID = Utilities.getInt(request.getParameter(KEY_ID), 0);
		GeneralInfo gdInfo = (GeneralInfo)getInfoInList(request);

		BasicBean.Result ret = new BasicBean.Result();

		General pd = new General();
		ret.m_bSuccess = pd.deleteItem(getDomainName(), nID) > 0;
		if (!ret.isSuccess()) {
			ret.m_InfoObject = createError(1003, "Requisition");

			writeToLog(pd.getLastErrorNo(), pd.getLastError(), 2);
		} else
			m_hmCache.remove("listcache");

		ret.m_UpdateInfo = gdInfo;

		return ret;
	}

	/**
	 * Looks names up only while m_Username is empty; it returns true whenever the lookup ran and
	 * false when the names were already present.
	 */
	public boolean getNames(GeneralInfo glInfo) {
		boolean bFound = false;
		if (Utilities.getValueLength(glInfo.m_Username) == 0) {

			General pd = new General();
			GeneralInfo newInfo = pd.getNames(getDomainName(), glInfo.ID);
			if (newInfo != null) {
				glInfo.m_Yourname = newInfo.m_Yourname;
				glInfo.m_Username = newInfo.m_Username;
				glInfo.m_RealName = newInfo.m_RealName;
			}
			bFound = true;
		}
		
		return bFound;
	}
	
	public List getLeftMessage(int nId) {
		BookItem db = new BookItem(null);
		
		return db.getBookItemList(getDomainName(), nId);
	}

	/////////////////////////////////////////
	// about notification templates
	
	private static String EMAIL_SUBJECT = null;
	/**
	 * Both template values are filled once by loadNotificationTemplate and kept for the life of
	 * the class.
	 */
	private static String EMAIL_CONTENT = null;
	
	/**
	 * load the subject and content of the notification template and keep the values in static
	 */
	private static void loadNotificationTemplate() {
		List<String> lt = Utilities.getLinesFromFile(
				Manager.getInstance().getDataFilePath()
				+ "/apollogen/result-notification-email.txt");
		StringBuffer sb = null;
		for (int i=0; i<lt.size(); i++)
		{
			String line = lt.get(i);
			
			// Appending comes before the marker check, so the "Content:" line starts the buffer
			// without being part of it.
			if (sb != null) {
				if (sb.length() > 0)
					sb.append("\n");
				sb.append(line);
			}
			
			if (Utilities.getValueLength(line) > 0) {
				if (line.startsWith("Subject:"))
					EMAIL_SUBJECT = line.substring(8).trim();
				else if (line.startsWith("Content:")) {
					sb = new StringBuffer();
				}
			}
		}
		
		if (sb != null) {
			EMAIL_CONTENT = sb.toString();
		}
	}

	/**
	 * Get the subject of notification from template
	 * @return subject
	 */
	private static String getRowSubject() {
		// The template is loaded on first use; a missing "Subject:" line leaves EMAIL_SUBJECT
		// null, so each call tries the load again.
		if (EMAIL_SUBJECT == null)
			loadNotificationTemplate();
		
		return Utilities.getValue(EMAIL_SUBJECT);
	}
	
	/**
	 * Get the content of notification from template
	 * @return content
	 */
	private static String getRowContent() {
		if (EMAIL_SUBJECT == null)
			loadNotificationTemplate();
		
		return Utilities.getValue(EMAIL_CONTENT);
	}
	
	/**
	 * replaceFirst fills only the first occurrence of each placeholder. ${firstinit} becomes the
	 * first letter of the first name, e.g. "Anna" gives "A", or empty when there is no first name.
	 */
	public static String getNotificationSubject(GeneralInfo glInfo) {
		String sSubject = getRowSubject()
		.replaceFirst("\\$\\{lastname\\}", Utilities.getValue(glInfo.LastName))
		.replaceFirst("\\$\\{firstname\\}", Utilities.getValue(glInfo.FirstName))		
		.replaceFirst("\\$\\{requestcode\\}", Utilities.getValue(glInfo.RequestCode));
		
		String sFirstInit = Utilities.getValue(glInfo.FirstName);
		if (sFirstInit.length() > 0)
			sFirstInit = sFirstInit.substring(0, 1);
		sSubject = sSubject.replaceFirst("\\$\\{firstinit\\}", sFirstInit);
		
		return sSubject;
	}
	
	public static String getNotificationContent(GeneralInfo glInfo) {
		String sContent = getRowContent()
		.replaceFirst("\\$\\{physician\\}", Utilities.getValue(glInfo.Phy_Name))
		.replaceFirst("\\$\\{firstname\\}", Utilities.getValue(glInfo.FirstName))		
		.replaceFirst("\\$\\{lastname\\}", Utilities.getValue(glInfo.LastName))		
		.replaceFirst("\\$\\{requestcode\\}", Utilities.getValue(glInfo.RequestCode));
		
		String sFirstInit = Utilities.getValue(glInfo.FirstName);
		if (sFirstInit.length() > 0)
			sFirstInit = sFirstInit.substring(0, 1);
		sContent = sContent.replaceFirst("\\$\\{firstinit\\}", sFirstInit);
		
		// ${orderlink} is replaced with a clinician link carrying the request code as a query
		// parameter.
		String sLink = "https://www.labclinic.example/Clinician?action=GetRequisition&requestcode="
			+ glInfo.RequestCode;
		sContent = sContent.replaceFirst("\\$\\{orderlink\\}", sLink);
		
		return sContent;
	}
	
	public static void main(String[] args) {

	}
}
