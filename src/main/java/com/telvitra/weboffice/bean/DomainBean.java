/*
 * Manages hosted domain records for an admin web interface: it lists and pages them, signs up paid
 * or free domains along with their company record, edits, backs up and deletes them. Signup and
 * edit methods fill a DomainInfo from request parameters and compute derived fields such as the
 * email domain, fees and role flags. They then write through Domain.setItem, followed by
 * Company.setItem for signups, and report the outcome in a Result. All methods share the base
 * class's session cache map: a successful add drops "listcache" so the next listing recounts, and
 * signup results are stored under KEY_SIGNUP for getInfoObject to read.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Company;
import com.telvitra.weboffice.database.Domain;
import com.telvitra.weboffice.graphimage.CaptchaService;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.util.AccessRole;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DomainBean extends BasicBean 
{	

	/**
	 * KEY_CACHEMAP names the session cache map handed to the base class; KEY_SIGNUP is the entry
	 * in that map holding the last signup's two-element array (domain info, company info).
	 */
	public static final String KEY_CACHEMAP = "dm-cachemap";
	public static final String KEY_SIGNUP 	= "dm-signup";
	
	private static final String RESERVER_NAMES = "www,ftp,smpt,mail,pop3,store,news,";
	private static final String SUBDOMAIN = ".sites.example";
    /**
     * Create a bean to access domain data.
     * @param session  
     * @param nRowPerPage, the max row numbers per page
     */
    public DomainBean(HttpSession session, int nRowPerPage)
    {
        // The base class fields are set after super: KEY_ID names the request parameter carrying
        // the record id, and listings default to newest first by CreateDate.
        super(session, DomainBean.KEY_CACHEMAP);
        KEY_ID			= "domainid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD  = "CreateDate";
        DEFAULTSORTASC    = "desc";
    }
    
    /**
     * Get all list without defining page numbers.
     * @param request
     * @return
     */
    public List getAll(HttpServletRequest request)
    {
    	// The count is loaded before paging; when "listcache" is already present, getTotalRecords
    	// only reads the cached "totalrows" value, and its return is not used here.
    	getTotalRecords();
    	return getPageList(request);
    }
    
    /**
     * Get the page list.
     * @param request
     * @return
     */
    public List getPageList(HttpServletRequest request)
    {
    	// Listings always run against the central domain's database, whatever domain the session
    	// belongs to.
    	m_sCurDomainName = "manage.telvitra.com";
    	return getPageList(request, "domainlist.jsp?", DomainInfo.class);
    }
    
    public DomainInfo get(HttpServletRequest request)
    {
    	return (DomainInfo) getInfoInList(request);
    }
    
    public DomainInfo getPrevOrNext(String sAction)
    {
    	return (DomainInfo) super.goTo(sAction, DomainInfo.class);
    } 
    
    /**
     * Suggest the method to do sign up operations, two table info will be generated,
     * 1. The domain info object.	
     * 2. The company info object.
     * @param request  to collect parameters,such as Domain Name, Price plan,
     * 				company Name, company description, contact name, phone number
     * 				and email address.
     * @return Result of great operations.
     */
    public Result signup(HttpServletRequest request)
    {
    	
    	Result ret = new Result();
    	DomainInfo dmInfo = DomainInfo.getInstance(true);
    	// fillObjectInfo copies matching request parameters into the object; the next line assumes
    	// a DomainName parameter was supplied.
    	Utilities.fillObjectInfo(dmInfo, request);
    	dmInfo.DomainName = dmInfo.DomainName.trim().toLowerCase();
    	
    	int nIndex = dmInfo.DomainName.indexOf('.');
        if (nIndex != -1)
        	dmInfo.EmailDomain = dmInfo.DomainName.substring(nIndex + 1);
    	
        dmInfo.WebsitePath = getConfigValue("html") + '/' + dmInfo.DomainName;
        // Fees are read per plan, e.g. plan 2 reads "SetupFee-2" and "MonthCharge-2", with 200 and
        // 50 as the fallback values.
        dmInfo.SetupFee = Utilities.getFloat(m_Manager.getConfigFileValue("SetupFee-" + dmInfo.PricePlan, "200"), 200f);
        dmInfo.MonthCharge =  Utilities.getFloat(m_Manager.getConfigFileValue("MonthCharge-" + dmInfo.PricePlan, "50"), 50f);
        // Starts from every role flag and then clears bits: one mask for plan 1, one when the
        // forum option is off, and one in every case.
        dmInfo.RoleFlags = AccessRole.getAllAccessRoleFlags();
        if(dmInfo.PricePlan == 1)
        {
        	//restricted features for price plan 1
        	dmInfo.RoleFlags &= ~0x390840L;
        }
        
        // With forum=1 the forum charge is added, so a 50 plan with the default forum charge of 20
        // comes to 70 a month.
        if("1".equalsIgnoreCase(request.getParameter("forum")))
        {
        	dmInfo.MonthCharge += + Utilities.getFloat(m_Manager.getConfigFileValue("MonthCharge-Forum", "20"), 20f);
        }
        else
        {
        	dmInfo.RoleFlags &= ~0xc00000L;
        }
        //remove the flags.
        dmInfo.RoleFlags &= ~0x6000000L;
        
    	CompanyInfo cpInfo = CompanyInfo.getInstance(true);
    	Utilities.fillObjectInfo(cpInfo, request);
        // Slot 0 holds the domain info and slot 1 the company info; the array goes back in the
        // Result and is also cached, so a form can redisplay what was entered.
        Object[] updateInfos = new Object[2];
        ret.m_UpdateInfo = updateInfos;
    	
        Domain domain = new Domain(null);
		// Passing true inserts a new row; null means failure, and error 3001 is reported as 1002
		// while any other error number is passed through.
		DomainInfo newInfo = domain.setItem(dmInfo, true);
		ret.m_bSuccess = (newInfo != null);
		if(ret.isSuccess() == false)
    	{
			if(3001 == domain.getLastErrorNo())	
    			ret.m_InfoObject = createError(1002, "Compamy Domain");
    		else
    			ret.m_InfoObject = createError(domain.getLastErrorNo(), domain.getLastError());
			writeToLog(domain.getLastErrorNo(), domain.getLastError(), 2);
    		
    		
    		// On failure the unsaved input objects are returned so the form can be refilled.
    		updateInfos[0] = dmInfo;
    		updateInfos[1] = cpInfo;
    		return ret;
    	}
        newInfo.m_sPricePlanDesc = request.getParameter("priceplandesc");
    	Company company = new Company();
    	// The company row takes the id of the newly created domain, linking the two records.
    	cpInfo.CompanyID = newInfo.DomainID;
    	CompanyInfo newCpInfo = company.setItem("manage.telvitra.com", cpInfo, true);
		// When the company insert fails, the domain row stays, the input objects are cached, and
		// the email below is still queued.
		ret.m_bSuccess = (newCpInfo != null);
		if(ret.isSuccess() == false)
    	{
			if(3001 == domain.getLastErrorNo())	
    			ret.m_InfoObject = createError(1002, "Compamy Domain");
    		else
    			ret.m_InfoObject = createError(domain.getLastErrorNo(), domain.getLastError());
			writeToLog(domain.getLastErrorNo(), domain.getLastError(), 2);
    		updateInfos[0] = dmInfo;
    		updateInfos[1] = cpInfo;
    	}
		else
		{
			updateInfos[0] = newInfo;
    		updateInfos[1] = newCpInfo;
    		// Dropping "listcache" makes the next listing recount rows from the database.
    		m_hmCache.remove("listcache");
		}
		m_hmCache.put(KEY_SIGNUP, updateInfos);
		
		//send email
		EmailQueue emailQueue = m_Manager.getEmailQueue();
		// The mail goes to the company email with the configured sender copied; its HTML body is
		// produced by requesting a local response page, and the package is queued through
		// doBackGroundJob.
		EmailQueue.EmailPackage emailPackage = emailQueue.newEmailPackage();
		emailPackage.m_ltTo.add(cpInfo.EMail);
		emailPackage.m_ltCC.add(m_Manager.getConfigFileValue("smpt-emailfrom", "support@mail.example"));
		emailPackage.m_sFrom = m_Manager.getConfigFileValue("smpt-emailfrom", "Customer Service <support@mail.example>");
		emailPackage.m_sSubject = "The signup information for your Website and Online Store is received.";
		// The password is URL-encoded so characters such as & or = cannot split the query string.
		String sRelativeUrl = "/admin/response/res-signup.jsp?domainname=" + dmInfo.DomainName +
								"&emaildomain=" + newInfo.EmailDomain + "&password=" + Utilities.getUrlEncode(cpInfo.Password) +
								"&priceplan=" + newInfo.m_sPricePlanDesc;
		emailPackage.m_sContent = getLocalContent(request, sRelativeUrl);
		emailPackage.m_sType = "text/html";
		m_Manager.doBackGroundJob(-2, getDomainNameSid(), emailPackage, 1);
		
		super.writeInfoToLog("A new domain '" + newInfo.DomainName + 
				"' is signup, which is from " + request.getRemoteAddr(), 2);
		return ret;
    }
    
    /**
     * Serves two callers: a web request, where the captcha is checked and fields come from
     * parameters, or a null request from createFreeWebsites with a prepared CompanyInfo whose
     * m_DomainName gives the site name. Any exception thrown along the way is reported as error
     * 5002.
     */
    public Result freeSignup(HttpServletRequest request, CompanyInfo cpInfo)
    {
    	Result ret = new Result();
    	try
    	{
	    	DomainInfo dmInfo = DomainInfo.getInstance(true);
	    	if(request != null)
	    	{
		    	// The captcha answer is checked against the session id before anything is read or
		    	// written.
		    	boolean bRet = CaptchaService.validateInput(request.getSession().getId(), request.getParameter("input"));
		    	if(bRet == false)
		    	{
		    		ret.m_bSuccess = false;
		    		ret.m_InfoObject = createError(5002, "You need to enter the correct code shown to verify your registration.");
		    		return ret; 
		    	}
	    		Utilities.fillObjectInfo(dmInfo, request);
	    	}
	    	else
	    	{
	    		dmInfo.DomainName = cpInfo.m_DomainName;
	    	}
	    	dmInfo.DomainName = dmInfo.DomainName.trim().toLowerCase();
	    	if(dmInfo.DomainName.indexOf(" ") != -1)
	    	{
	    		ret.m_InfoObject = new Errors(30001, "The website name can not contain any spaces. Please input a different one without spaces.");
	    		return ret;
	    	}
	    	Domain domain = new Domain(null);
	    	// escape the name before it goes into the SQL condition
	    	String sSafeName = dmInfo.DomainName.replace("\\", "\\\\").replace("'", "''");
	    	// Duplicate names are rejected with error 1002 before any insert is attempted.
	    	if(domain.hasAnyRecords("manage.telvitra.com", 
	        		"Domain", "DomainName='" + sSafeName + "'"))
	        {
	        	ret.m_InfoObject = createError(1002, dmInfo.DomainName);
	        	return ret;
	        }
	    	dmInfo.EmailDomain = dmInfo.DomainName.substring(4);
	    	
	        dmInfo.WebsitePath = getConfigValue("html") + '/' + dmInfo.DomainName;
	        // Free sites get zero fees and plan 0, and are marked as set up, test and active,
	        // expiring after the configured evaluation-days (30 when unset or unparsable).
	        dmInfo.SetupFee = 0.00f;
	        dmInfo.MonthCharge =  0.00f;
	        dmInfo.PricePlan = 0;
	        dmInfo.RoleFlags = AccessRole.getAllAccessRoleFlags();
	        //remove flags.
        	dmInfo.RoleFlags &= ~0x6c00000L;
        	dmInfo.Setup = 1;
        	dmInfo.TestFlag = 1;
        	dmInfo.Active = 1;
        	dmInfo.ExpiredDate = Utilities.getExpiredDateByDays(
	        				Utilities.getInt(getConfigValue("evaluation-days"), 30));
	        
	        if(request != null)
	        {
		        // With a request, the passed-in company object is replaced by one filled from
		        // parameters; the name and description are placeholders either way.
		        cpInfo = CompanyInfo.getInstance(true);
		    	Utilities.fillObjectInfo(cpInfo, request);
	        }
	        cpInfo.CompanyName = "[The company name]";
	        cpInfo.CompanyDesc = "The company description here.";
	        Object[] updateInfos = new Object[2];
	        ret.m_UpdateInfo = updateInfos;
	        
			DomainInfo newInfo = domain.setItem(dmInfo, true);
			ret.m_bSuccess = (newInfo != null);
			if(ret.isSuccess() == false)
	    	{
				if(3001 == domain.getLastErrorNo())	
	    			ret.m_InfoObject = createError(1002, "Compamy Domain");
	    		else
	    			ret.m_InfoObject = createError(domain.getLastErrorNo(), domain.getLastError());
				writeToLog(domain.getLastErrorNo(), domain.getLastError(), 2);
	    		
	    		
	    		updateInfos[0] = dmInfo;
	    		updateInfos[1] = cpInfo;
	    		return ret;
	    	}
	    	Company company = new Company();
	    	cpInfo.CompanyID = newInfo.DomainID;
	    	CompanyInfo newCpInfo = company.setItem("manage.telvitra.com", cpInfo, true);
			ret.m_bSuccess = (newCpInfo != null);
			if(ret.isSuccess() == false)
	    	{
				if(3001 == domain.getLastErrorNo())	
	    			ret.m_InfoObject = createError(1002, "Compamy Domain");
	    		else
	    			ret.m_InfoObject = createError(domain.getLastErrorNo(), domain.getLastError());
				writeToLog(domain.getLastErrorNo(), domain.getLastError(), 2);
	    		updateInfos[0] = dmInfo;
	    		updateInfos[1] = cpInfo;
	    	}
			else
			{
				updateInfos[0] = newInfo;
	    		updateInfos[1] = newCpInfo;
	    		m_hmCache.remove("listcache");
			}
			m_hmCache.put(KEY_SIGNUP, updateInfos);
			// Unlike signup, a failed company insert stops here, before initial setup, home page
			// creation and the email.
			if(ret.isSuccess() == false)
				return ret;
			// initialSetup gets the plain password and whether this came from a web request; the
			// home page is created afterwards.
			domain.initialSetup(newInfo, cpInfo, cpInfo.Password, request != null);
			createHomePage(request, newInfo.DomainName);
			
			//send email
			EmailQueue emailQueue = m_Manager.getEmailQueue();
			EmailQueue.EmailPackage emailPackage = emailQueue.newEmailPackage();
			emailPackage.m_ltTo.add(cpInfo.EMail);
			emailPackage.m_ltCC.add(m_Manager.getConfigFileValue("smpt-emailfrom", "support@mail.example"));
			emailPackage.m_sFrom = m_Manager.getConfigFileValue("smpt-emailfrom", "Customer Service <support@mail.example>");
			emailPackage.m_sSubject = "The signup information for your free Website and Online Store is received.";
			String sRelativeUrl = "/admin/response/res-signup.jsp?domainname=" + dmInfo.DomainName +
									"&emaildomain=" + newInfo.EmailDomain + "&password=" + Utilities.getUrlEncode(cpInfo.Password) +
									"&testflag=1";
			emailPackage.m_sContent = getLocalContent(request, sRelativeUrl);
			emailPackage.m_sType = "text/html";
			m_Manager.doBackGroundJob(-2, getDomainNameSid(), emailPackage, 1);
			if(request != null)
			{
				// Batch-created sites have no request, so the log records the loopback address
				// instead.
				super.writeInfoToLog("A new free test domain '" + newInfo.DomainName + 
						"' is signup, which is from " + request.getRemoteAddr(), 2);
			}
			else
			{
				super.writeInfoToLog("A new free test domain '" + newInfo.DomainName + 
						"' is signup, which is from 127.0.0.1", 2);
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		ret.m_bSuccess =  false;
    		ret.m_InfoObject = createError(5002, "There is an exception in creating your website, Please try it later.");
    	}
		return ret;
    }
    
    public Object[] getInfoObject()
    {
    	// Returns null if no signup has been stored in this session's cache map.
    	return (Object[])m_hmCache.get(KEY_SIGNUP);
    }
    
    public Result setup(HttpServletRequest request)
    {
    	// Applies a posted setup form to the last domain shown, marks it set up, and then runs the
    	// same initial setup and home page creation as a free signup.
    	Result ret = new Result();
    	DomainInfo info = DomainInfo.getInstance(true);
    	
    	//Check all check boxes
    	long nAccessFlags = 0;
    	AccessRole accessRole = new AccessRole();
    	List ltAllRole = accessRole.getAccessRoleList();
    	AccessRole.Role role;
    	// Each role sets its bit when the parameter "cb_" plus the lowercased role name is "1"; a
    	// role named "Forum" is read from cb_forum. The total is exposed to later steps as the
    	// request attribute "roleflags" in decimal.
    	for(int i = 0; i < ltAllRole.size(); i++)
    	{
    		role = (AccessRole.Role) ltAllRole.get(i);
    		if("1".equalsIgnoreCase(request.getParameter("cb_" + role.sName.toLowerCase())))
        	{
        		nAccessFlags |= role.nFlag;
        	}
    	}
    	request.setAttribute("roleflags", "" + nAccessFlags);
    	
    	DomainInfo oldInfo = (DomainInfo)getLastInfo();
    	// Unlike update, the return value of this change comparison does not stop setup.
    	if(Utilities.fillObjectChangedInfo(info, oldInfo, request))
    	{
    	}
    	info.DomainID = oldInfo.DomainID;
    	info.Setup = 1;
    	Domain domain = new Domain(null);
    	// Passing false updates the existing row identified by the copied DomainID.
    	DomainInfo newInfo = domain.setItem(info, false);
    	ret.m_bSuccess = (newInfo != null);
    	if(ret.isSuccess() == false)
    	{
    		if(3001 == domain.getLastErrorNo())	
    			ret.m_InfoObject = createError(1002, "Compamy Domain");
    		else
    			ret.m_InfoObject = createError(domain.getLastErrorNo(), domain.getLastError());
    		ret.m_UpdateInfo = info;
    		writeToLog(domain.getLastErrorNo(), domain.getLastError(), 2);
    		return ret;
    	}
    	ret.m_UpdateInfo = newInfo;
    	// Replaces the cached list entry whose KEY_ID matches the updated domain.
    	updateCache(KEY_ID, newInfo);
    	
    	Company company = new Company();
    	// Loads the company sharing the domain's id; the next line dereferences it, so the company
    	// row must exist.
    	CompanyInfo cpInfo = company.getItem("manage.telvitra.com", newInfo.DomainID, -1);
    	domain.initialSetup(newInfo, cpInfo, cpInfo.Password, true);
    	createHomePage(request, newInfo.DomainName);
    	return ret;
    }
    /**
     * The bAdd true--create a new domain.
     * 		 false-- to update an existing domain.
     * @param request
     * @param bAdd
     * @return
     */
    public Result update(HttpServletRequest request, boolean bAdd)
    {
    	Result ret = new Result();
    	Domain domain = new Domain(null);
    	DomainInfo info = DomainInfo.getInstance(true);
    	
    	//Check all check boxes
    	long nAccessFlags = 0;
    	AccessRole accessRole = new AccessRole();
    	List ltAllRole = accessRole.getAccessRoleList();
    	AccessRole.Role role;
    	for(int i = 0; i < ltAllRole.size(); i++)
    	{
    		role = (AccessRole.Role) ltAllRole.get(i);
    		if("1".equalsIgnoreCase(request.getParameter("cb_" + role.sName.toLowerCase())))
        	{
        		nAccessFlags |= role.nFlag;
        	}
    	}
    	request.setAttribute("roleflags", "" + nAccessFlags);
    	
    	// A new domain without a path defaults to "/home/" plus its name with dots turned to
    	// underscores: "shop.example" gives "/home/shop_example".
    	if(bAdd)
    	{
    		Utilities.fillObjectInfo(info, request);
        	if(info.WebsitePath == null ||  info.WebsitePath.trim().length() == 0)
        	{
        		info.WebsitePath = "/home/" + info.DomainName.replace('.', '_');
        	}
        	info.CreateDate = Utilities.getTodayDateTime();
    	}	
        else
        {
        	DomainInfo oldInfo = (DomainInfo)getLastInfo();
        	// A true result stops the edit with error 1017 and returns the old info, without
        	// writing anything.
        	if(Utilities.fillObjectChangedInfo(info, oldInfo, request))
        	{	
        		ret.m_bSuccess = false;
        		ret.m_InfoObject = createError(1017, null);
        		ret.m_UpdateInfo = oldInfo;
        		return ret;
        	}
        	info.DomainID = oldInfo.DomainID;
        }
    	DomainInfo newInfo = domain.setItem(info, bAdd);
    	ret.m_bSuccess = (newInfo != null);
    	if(ret.isSuccess())
    	{
    		ret.m_UpdateInfo = newInfo;
    		if(bAdd)
    		{
    			// A new domain gets initial setup without a company or password, the list count is
    			// dropped, and it becomes the last info for later edits.
    			domain.initialSetup(newInfo, null, null, true);
    			m_hmCache.remove("listcache");
    			//Set last update info
    			setLastInfo(newInfo);
    		}
    		else
    		{
    			updateCache("DomainID", newInfo);
    		}
    			
    	}
    	else
    	{
    		if(3001 == domain.getLastErrorNo())	
    			ret.m_InfoObject = createError(1002, "Compamy Domain");
    		else
    			ret.m_InfoObject = createError(domain.getLastErrorNo(), domain.getLastError());
    		ret.m_UpdateInfo = info;
    		writeToLog(domain.getLastErrorNo(), domain.getLastError(), 2);
    	}
    	return ret;
    }
    
    public Result backup(HttpServletRequest request)
    {
    	boolean bRet = false;
    	String sDomainName;
    	/*
    	 * A "Target" parameter backs up the central domain.
    	 */
    	if(request.getParameter("Target") == null)
    	{
    		// The domain is the one selected by the request's id parameter; the result message is
    		// HTML for direct display.
    		DomainInfo dmInfo = get(request);
    		bRet = m_Manager.backupSingleDomain(null, dmInfo, true);
    		sDomainName = dmInfo.DomainName;
    	}
    	else
    	{
    		bRet = m_Manager.backupSingleDomain("manage.telvitra.com", null, true);
    		sDomainName = "manage.telvitra.com";
    	}
    	Result ret = new Result();
    	ret.m_bSuccess = bRet;
    	if(bRet)
    	{
    		ret.m_InfoObject = "It is successfully to backup the domain of <b>" + sDomainName + "</b>.";
    	}
    	else
    	{
    		ret.m_InfoObject = "It is failed to backup the domain of <b>" + sDomainName + "</b>.";
    	}
    	return ret;
    }
    
    public Result delete(HttpServletRequest request, String sDomainName)
    {
    	Result ret = new Result();
    	DomainInfo dmInfo;
    	// With a request the domain comes from the listing; otherwise it is looked up by name, and
    	// an unknown name returns failure with no message.
    	if(request != null)
    	{
    		dmInfo = get(request);
    	}
    	else
    	{
    		dmInfo = null;
    		Domain domain = new Domain(null);
    		dmInfo = domain.getItem(-1, sDomainName);
    		if(dmInfo == null)
    		{
    			ret.m_bSuccess = false;
    			return ret;
    		}
    	}
    	List ltBatch = new ArrayList();
    	// Four removal scripts run as one batch for the domain, with every argument passed through
    	// getShellQuote; cached domain data and the domain's session map are then dropped.
    	ltBatch.add("rmallmail.sh " + Utilities.getShellQuote(dmInfo.EmailDomain) + " deldata");
    	ltBatch.add("rmemaildomain.sh " + Utilities.getShellQuote(dmInfo.EmailDomain));
    	ltBatch.add("rmvirtualhost.sh " + Utilities.getShellQuote(dmInfo.DomainName) + " deldata");
    	ltBatch.add("rmdatabase.sh " + Utilities.getShellQuote(dmInfo.DomainName));
    	m_Manager.doBatchJob(dmInfo.DomainName, ltBatch.toArray());
    	Domain.removeInfo(dmInfo.DomainName);
    	m_Manager.getSessionManager().removeMap(dmInfo.DomainName);
    	// Mail and web services are reloaded only for single deletions from the web;
    	// deleteFreeWebsites calls with a null request and skips this.
    	if(request != null)
    	{
    		ltBatch.clear();
    		ltBatch.add("/etc/init.d/postfix reload");
    		ltBatch.add("/etc/init.d/httpd reload");
    		m_Manager.doBackGroundJob(-1, dmInfo.DomainName, ltBatch.toArray(), 5);
    	}
    	ret.m_InfoObject = "It is successfully to delete the domain of <b>" + dmInfo.DomainName + "</b>.";
    	ret.m_bSuccess = true;
    	return ret; 
    }
    
    public List getAllRoles()
    {
        // getDomainInfo is called first; its return value is not used.
        getDomainInfo();
        AccessRole accessRole = new AccessRole();
        return accessRole.getAccessRoleList();
    }
    
    public String getCheckFlag(long nRoleFlag, long nDomainFlag)
    {
    	// Any shared bit counts, e.g. role 0x4 against domain flags 0x6 gives "CHECKED".
    	if((nRoleFlag & nDomainFlag) != 0)
    		return "CHECKED";
    	return "";
    }
    
    public String getDomainNameAccount(DomainInfo info)
    {
    	// Domains with no provider, or the provider "none", show "N/A" instead of account details.
    	if(info.Provider == null || "none".equalsIgnoreCase(info.Provider))
    		return "N/A";
    	StringBuffer sbInfo = new StringBuffer();
    	sbInfo.append("The provider: <b>" + info.Provider);
    	sbInfo.append("</b>, account is: <b>" + info.Account);
    	sbInfo.append("</b> and password is:<b>" + info.Passwd + "</b>");
    	return sbInfo.toString();
    }
    
    /**
     * The actions: edit, backup, delete 
     * @param info
     * @return
     */
    public String getActions(DomainInfo info)
    {
    	StringBuffer sbActions = new StringBuffer();
    	sbActions.append("<a href='domain.jsp?action=edit&domainid=" + info.DomainID + "'>Edit</a>");
    	sbActions.append(" | <a href='domainlist.jsp?action=Backup&domainid=" + info.DomainID + "'>Backup</a>");
    	// The Delete link, with a confirm prompt, appears only for inactive test domains.
    	if (info.Active == 0 &&
    			info.TestFlag == 1)
    	{
    		sbActions.append(" | <a href='domainlist.jsp?action=Delete&domainid=" + info.DomainID +
    					"' onClick=\"return confirm('Are you sure you want to delete this domain.');\">Delete</a>");
    	}
    	return sbActions.toString();
    }
    
    private int getTotalRecords()
    {
        // Without "listcache" the count runs through the base class on the central database with
        // no condition; otherwise the cached "totalrows" string is parsed, giving 0 if it is
        // unparsable.
        if(super.m_hmCache.get("listcache") == null)
        {
        	String sSqlTotal = "select count(*) from Domain"; 
	        String sSql = "select * from Domain";
	        String sCondition = "";
	        return super.getTotalRecords("manage.telvitra.com", sSql, sSqlTotal, sCondition);
        }
        return Utilities.getInt((String)super.m_hmCache.get("totalrows"), 0);
    }
    
    public int createFreeWebsites()
    {
    	String sFilename = m_Manager.getDataFilePath() + "/freesites.txt";
    	System.out.println("FileName=" + sFilename);
    	List ltLines = Utilities.loadFileLines(sFilename);
    	String sLine; 
    	String[] arWebInfo;
    	int nCount = 0;
    	CompanyInfo cpInfo;
    	// Each line must read name,yourname,phone,email,password; blank lines are skipped, and
    	// lines with fewer than five fields are printed and skipped.
    	for(int i = 0; i < ltLines.size(); i++)
    	{
    		sLine = (String) ltLines.get(i);
    		if(sLine.trim().length() == 0)
    			continue;
    		arWebInfo = sLine.split(",");
    		if(arWebInfo == null || arWebInfo.length < 5)
    		{
    			System.out.println(sLine);
    			continue;
    		}
    		super.writeInfoToLog("Start to create website = " + arWebInfo[0] + SUBDOMAIN, 2);
    		cpInfo = CompanyInfo.getInstance(true);
        	cpInfo.m_DomainName = "www." + arWebInfo[0] + SUBDOMAIN;
        	cpInfo.Yourname = arWebInfo[1];
        	cpInfo.Phone = arWebInfo[2];
        	cpInfo.EMail = arWebInfo[3];
        	cpInfo.Password = arWebInfo[4];
        	// The signup result is ignored, so the returned count includes lines whose signup
        	// failed.
        	freeSignup(null, cpInfo);
        	nCount++;
    	}
    	List ltBatch = new ArrayList();
    	// Services are reloaded once after the whole batch rather than once per site.
    	ltBatch.add("/etc/init.d/postfix reload");
		ltBatch.add("/etc/init.d/httpd reload");
		m_Manager.doBackGroundJob(-1, "manage.telvitra.com", ltBatch.toArray(), 5);
    	return nCount;
    }
    
    public int deleteFreeWebsites()
    {
    	String sFilename = m_Manager.getDataFilePath() + "/freesites.txt";
    	List ltLines = Utilities.loadFileLines(sFilename);
    	String sLine; 
    	String[] arWebInfo;
    	int nCount = 0;
    	for(int i = 0; i < ltLines.size(); i++)
    	{
    		sLine = (String) ltLines.get(i);
    		if(sLine.trim().length() == 0)
    			continue;
    		arWebInfo = sLine.split(",");
    		if(arWebInfo == null || arWebInfo.length < 5)
    		{
    			System.out.println(sLine);
    			continue;
    		}
    		super.writeInfoToLog("Start to delete website = " + arWebInfo[0] + SUBDOMAIN, 2);
    		// The name is built the same way as in createFreeWebsites, so the same file removes
    		// the sites it created.
    		delete(null, "www." + arWebInfo[0] + SUBDOMAIN);
        	nCount++;
    	}
    	return nCount;
    }
    
    public static void main(String[] args)
    {
    	// Prints each line of a fixed local copy of the free-sites file.
    	String sFilename = "C:/MyFolder/samples/webtest/websites/datafiles/freesites.txt";
    	List ltLines = Utilities.loadFileLines(sFilename);
    	for(int i = 0; i < ltLines.size(); i++)
    	{
    		System.out.println(ltLines.get(i));
    	}
    }
    
}
