/*
 * Manages members of the current domain for web pages: listing and searching them, loading,
 * adding, editing, deleting, registering after payment, signing up, logging in and out, and
 * sending emails. Database work goes through Member, MemberPlan and Customer objects, and outcomes
 * come back as BasicBean.Result values carrying a success flag, an error or message, and the
 * record to show. State is shared through the HTTP session: the "usersession" attribute holds the
 * logged-in member, and the inherited cache keeps the list and the last loaded record. An edit
 * through update with bAdd false relies on a record already stored by get, getMemberInfo or an
 * earlier add.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Customer;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.MemberAreaItem;
import com.telvitra.weboffice.database.MemberPlan;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.MemberPlanInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/******************************************
 MemberBean is to update and retrieve the member
 information.
 ******************************************/
public class MemberBean extends BasicBean
{
	/**
	 * Session key under which the inherited cache map for this bean is kept.
	 */
	public static final String KEY_CACHEMAP="mb-cachemap";
	/**
	 * Placeholders that getContent replaces in the thank-you page and email templates with the
	 * product name, first name, email, password and login URL.
	 */
	public static final String TAG_PRODUCT="[$ProductDescription$]";
	public static final String TAG_FIRSTNAME = "[$FirstName$]";
	public static final String TAG_EMAIL = "[$UserEmail$]";
	public static final String TAG_PASSWORD = "[$Password$]";
	public static final String TAG_LOGINURL = "[$LoginURL$]";

	private List m_ltAreaItem;

	/**
	 * Sets the inherited id parameter name to "memberid" and the default sort to CreateDate
	 * descending, so the newest members are listed first.
	 */
	public MemberBean(HttpSession Session, int nRowPerPage)
	{
		super(Session, KEY_CACHEMAP);
		KEY_ID="memberid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD="CreateDate";
		DEFAULTSORTASC="desc";
	}

	public int getAll(HttpServletRequest request)
	{
		//get list from DB
		m_hmCache.remove("listcache");
		return getTotalRecords(getDomainName(), "Member", null);
	}
		
	/**
	 * Builds a where clause from the request's member fields plus a CreateDate date range, and
	 * returns the matching count. The page number is reset to 1 so a new search always starts on
	 * its first page.
	 */
	public int getSearchList(HttpServletRequest request)
	{
		MemberInfo info=MemberInfo.getInstance(true);
		Utilities.fillObjectInfo(info, request);
		String sSqlTotal = "select count(MemberID) from Member";
		String sSql = "select * from Member";
		StringBuffer sbCond=new StringBuffer();
		Utilities.buildConditionSql(info, sbCond, true);
		Utilities.getRangeCondition(request, "CreateDate", "date", sbCond);
		String sCondition = " where " + sbCond.toString();
		setPageNo(1);
		return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
	}
	
	public List getPageList(HttpServletRequest request)
	{
		return getPageList(request, "memberlist.jsp?", MemberInfo.class);
	}

	public MemberInfo get(HttpServletRequest request)
	{
		// Takes the record from the cached list when it is there; only otherwise is the memberid
		// parameter read and the row loaded, with a missing or non-numeric id becoming -1.
		MemberInfo info = (MemberInfo)getInfoInList(request);
		if ( info != null )
			return info;
		int nID=Utilities.getInt(request.getParameter(KEY_ID.toLowerCase()), -1);
		Member mb=new Member();
		info = mb.getItem(getDomainName(), nID, null);
		// Only a record that was found is stored as the last info, which update relies on when
		// editing.
		if ( info != null )
			setLastInfo(info);
		return info;
	}

	public MemberInfo getMemberInfo(HttpServletRequest request)
	{
		UserSession userSession=(UserSession)m_Session.getAttribute("usersession");
		// Only a session logged in as a member yields info; admin or customer sessions and
		// anonymous requests return null.
		if ( userSession != null && userSession.getUserType()==UserSession.USAGETYPE_MEMBER )
		{
			setLastInfo(userSession.getObjectInfo());
			return (MemberInfo)userSession.getObjectInfo();
		}
		return null;
	}
	
	public MemberInfo getPrevOrNext(String sAction)
	{
		return (MemberInfo)super.goTo(sAction, MemberInfo.class);
	}

	/**
	 * save object information to Member table
	 * @param request
	 * @param bAdd whether it's a add or update operation
	 * @return BasicBean.Result object
	 */
	public BasicBean.Result update(HttpServletRequest request, boolean bAdd)
	{
		Result ret = new Result();
		MemberInfo info=MemberInfo.getInstance(true);
		// On an admin edit, the checked "plans" values are joined with a trailing comma, for
		// example 3 and 7 give "3,7,", and placed on the request as "planid" before the info is
		// filled from it. A self-update leaves plans alone.
		if ( !"1".equals(request.getParameter("selftupdate")) )//not self-updating
		{
			String[] sValues=request.getParameterValues("plans");
			StringBuffer sbPlans=new StringBuffer();
			for ( int i=0; sValues!=null && i<sValues.length; i++ )
				sbPlans.append(sValues[i]+",");
			request.setAttribute("planid", sbPlans.toString());
		}
		if ( bAdd )
			Utilities.fillObjectInfo(info, request);
		else 
		{
			MemberInfo oldInfo=(MemberInfo)getLastInfo();
			// Edits compare against the record loaded earlier; on that outcome nothing is written
			// and the caller gets the earlier record back to show again.
			if ( Utilities.fillObjectChangedInfo(info, oldInfo, request) )
			{//something is changed in db
				ret.m_bSuccess=false;
				ret.m_InfoObject=createError(1017, null);
				ret.m_UpdateInfo=oldInfo;
				return ret;
			}
			// The id always comes from the stored record, not from the request.
			info.MemberID=oldInfo.MemberID ;
		}

		Member mb=new Member();
		MemberInfo newInfo=mb.setItem(getDomainName(), info, bAdd);
		
		ret.m_bSuccess=(newInfo != null);
		if ( !ret.isSuccess() )
		{
			ret.m_InfoObject=createError(mb.getLastErrorNo(), mb.getLastError());
			ret.m_UpdateInfo=info;
			writeToLog(mb.getLastErrorNo(), mb.getLastError(), 16386);
		}
		else
		{
			ret.m_UpdateInfo=newInfo;
			
			if ( bAdd )
			{
				// A new row changes list contents and order, so the list cache is dropped; an edit
				// only replaces its own entry in the cache.
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
			}
			else
			{
				updateCache(KEY_ID, newInfo);
			}
			// When members edit their own data, the session copy is replaced so later pages show
			// the saved values.
			if ( "1".equals(request.getParameter("selftupdate")) )
			{
				MemberAreaItem item=new MemberAreaItem();
				UserSession userSession=(UserSession)m_Session.getAttribute("usersession");
				userSession.setObjectInfo(newInfo);
			}
		}
		return ret;
	}
	
	public BasicBean.Result register(HttpServletRequest request, String sDomainName)
	{
		Result ret = new Result();
		String sEmail = request.getParameter("email1");
		// With no email1 parameter the call still reports success, returning a fixed thank-you
		// page and only logging that no registration data arrived.
		if ( sEmail == null )
		{
			ret.m_bSuccess = true;
			String sMsg = "<html>\n";
			sMsg += "<head>\n";
			sMsg += "<title>Thank you!</title>\n";
			sMsg += "<meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1'>\n";
			sMsg += "</head>\n";
			sMsg += "<body bgcolor='#F9FADA'>\n";
			sMsg += "<div align='center'>";	
			sMsg += "Your paypment has been submitted. The order is now being verified and processed. You should soon receive the access information. For paypal orders, it might take up to a few hours to process. Thank you for your patience.";
			sMsg += "</div>\n</body>\n</html>";
			ret.m_UpdateInfo = sMsg;
			
			writeToLog(5000, "There are no data information in your registration!", 2);
			return ret;
		}

		// find the plan associated with each product
		MemberPlan mp = new MemberPlan(null);
		StringBuffer sbPlans = new StringBuffer();
		String sPlanName = request.getParameter("product1");
		int nCount = 1;
		// Reads product1, product2 and so on until the first missing index. Each name is looked up
		// as a plan and created if unknown, and its id is added to a list such as "3,7," for two
		// products.
		while ( sPlanName != null )
		{
			MemberPlanInfo mpInfo = mp.getItem(sDomainName, -1, sPlanName);
			if ( mpInfo == null )
			{//new member plan found
				mpInfo = MemberPlanInfo.getInstance(true);
				mpInfo.Name = sPlanName;
				mpInfo = mp.setItem(sDomainName, mpInfo, true);
			}
			sbPlans.append(mpInfo.PlanID+",");
			nCount++;
			sPlanName = request.getParameter("product"+nCount);
		}
		
		String sOrderId = request.getParameter("orderID");
		String sGrandTotal = request.getParameter("grandTotal");
		Member mb = new Member();
		MemberInfo info = mb.getItem(sDomainName, -1, sEmail);
		MemberInfo newInfo = null;
		// An existing email keeps its stored data and only gets a new expiry; a new email is
		// filled from the request with the collected plan ids.
		boolean bNewMember=(info == null);
		if ( bNewMember )
		{
			info = (MemberInfo) MemberInfo.getInstance(true);
			request.setAttribute("planid", sbPlans.toString());
			Utilities.fillObjectInfo(info, request);
			info.EMail = sEmail;
		}
		// Expiry is set one year ahead on both paths, whether the member is new or existing.
		info.ExpiredDate=(Utilities.getExpiredDateByYear(1));

		newInfo = mb.setItem(sDomainName, info, bNewMember);
		ret.m_bSuccess=(newInfo!=null);
		if ( ret.isSuccess() )
		{
			// The thank-you page uses the link form of the login URL and escapes the product name.
			ret.m_UpdateInfo = getContent(request, info, getSettingInfo("thankhtml").Content, true);
			if ( bNewMember )
				m_Manager.writeToLogFile(sDomainName, 4098, null, 
					"A new member '"+newInfo.EMail+"' is registered.");
			else
				m_Manager.writeToLogFile(sDomainName, 4098, null, 
					"A member '"+newInfo.EMail+"' added new plan(s).");

			if ( getSettingInfo("thankemail").Flag != 0 )//send email
			{
				EmailQueue eq=m_Manager.getEmailQueue();
				EmailQueue.EmailPackage ep=eq.newEmailPackage(getDomainName());
				ep.m_ltTo.add(newInfo.EMail);
				String sThanksEmail=Utilities.getValue(getSettingInfo("thankemail").Content);
				if ( sThanksEmail == null )
					sThanksEmail = "<!!> <!!>customerservice@"+getEmailDomain();
				// The "thankemail" setting is split on "<!!>" into subject, body and an optional
				// sender. The built-in default splits into three parts, so its third part becomes
				// both sender and CC.
				String[] arThanks=sThanksEmail.split("<!!>");
				ep.m_sSubject = getContent(request, info, arThanks[0], false);
				ep.m_sContent = getContent(request, info, arThanks[1], false);
				// With only subject and body given, the sender and CC fall back to the customer
				// service address of the email domain.
				if ( arThanks.length < 3 )
				{
					ep.m_sFrom = "Customer Service <customerservice@"+getEmailDomain()+">";
					ep.m_ltCC.add("customerservice@"+getEmailDomain());
				}
				else
				{
					ep.m_sFrom = arThanks[2];
					ep.m_ltCC.add(arThanks[2]);
				}
				m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
			}
		}
		else
		{
			ret.m_InfoObject=createError(mb.getLastErrorNo(), mb.getLastError());
			ret.m_UpdateInfo=info;
			writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
		}
		return ret;
	}
	
	/**
	 * Plain insert from the request fields, with no plan lookup, expiry date, log entry or email.
	 */
	public BasicBean.Result Signup(HttpServletRequest request, String sDomainName)
	{
		Result ret = new Result();
		MemberInfo info=MemberInfo.getInstance(true);
		Utilities.fillObjectInfo(info, request);
		Member mb=new Member();
		MemberInfo newInfo=mb.setItem(sDomainName, info, true);
		
		ret.m_bSuccess=(newInfo != null);
		if ( ret.isSuccess() )
		{
			ret.m_UpdateInfo=newInfo;
		}
		else
		{
			ret.m_InfoObject=createError(mb.getLastErrorNo(), mb.getLastError());
			ret.m_UpdateInfo=info;
		}
		return ret;
	}

	/**
	 * replace the tags in the content with the member's information
	 * @param bLink whether the login url is inserted as a link
	 */
	private String getContent(HttpServletRequest request, MemberInfo info, String sContent, boolean bLink)
	{
		// With bLink true, for the HTML page, the product is XML-escaped and the login URL becomes
		// a link carrying the member's email as a query parameter. With bLink false, for email
		// text, both are inserted as they are.
		sContent = Utilities.replaceContent(sContent, TAG_PRODUCT, bLink ? Utilities.escapeXMLData(request.getParameter("product1")) : request.getParameter("product1"));
		sContent = Utilities.replaceContent(sContent, TAG_FIRSTNAME, getPatialName(info.FirstName, 1));
		sContent = Utilities.replaceContent(sContent, TAG_EMAIL, info.EMail);
		sContent = Utilities.replaceContent(sContent, TAG_PASSWORD, info.Password);
		if ( bLink )
		{
			String sLinks = Utilities.getRegularLink(getSettingInfo("loginurl").Content, getSettingInfo("loginurl").Content+"?email="+info.EMail);
			sContent = Utilities.replaceContent(sContent, TAG_LOGINURL, sLinks);
		}
		else
			sContent = Utilities.replaceContent(sContent, TAG_LOGINURL, getSettingInfo("loginurl").Content);
		return sContent;
	}
	/**
	 * delete a Member information from specified database.
	 * @param request
	 * @return BasicBean.Result object
	 */
	public BasicBean.Result delete(HttpServletRequest request)
	{
		Result ret = new Result();
		
		int nMemberId = Integer.parseInt(request.getParameter( KEY_ID.toLowerCase() ));
		// The member's root folder path is resolved first so removeItem can remove it along with
		// the row.
		String sFolderPath = getMemberRoot(nMemberId, (byte) 0, null);
		ret.m_bSuccess = true;
		Member db = new Member();
		db.removeItem(getDomainName(), nMemberId, sFolderPath);

		return ret;
	}
	
	public BasicBean.Result forgotPassword(HttpServletRequest request)
	{
		String sEMail=request.getParameter("email");
		Member mb=new Member();
		// The member is looked up by the email parameter; when none matches, error 1023 names that
		// email.
		MemberInfo info=mb.getItem(getDomainName(), -1, sEMail);
		Result ret=new Result();
		ret.m_bSuccess=(info != null);
		if ( !ret.isSuccess() )
		{
			ret.m_InfoObject=createError(1023, sEMail);
			writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
		}
		else
		{
			//send email
			EmailQueue eq=m_Manager.getEmailQueue();
			EmailQueue.EmailPackage ep=eq.newEmailPackage(getDomainName());
			ep.m_ltTo.add(info.EMail);
			ep.m_sFrom = "Customer Support <support@"+getEmailDomain()+">";
			ep.m_sSubject = "Login Information for member login at "+getDomainName();
			ep.m_sContent = "Hi, "+info.FirstName+":";
			ep.m_sContent += "\n\nBelow is the login information you have requested from "+getDomainName();
			ep.m_sContent += "\nIf you have any other questions, feel free to contact us by replying to this email.";
			ep.m_sContent += "\n\n     Your E-Mail: "+sEMail;
			ep.m_sContent += "\n       Password: "+info.Password;
			ep.m_sContent += "\n\nThank you and you can use this information to login to your account.";
			m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
			// The confirmation text comes from message 1024, with each %s replaced by the email.
			ret.m_InfoObject=DisplayMessage.getMessage(1024, null).replaceAll("%s", sEMail);
		}
		return ret;
	}
	
	public List getTotalOnlineUsers(short nUserType)
	{
		return m_Manager.getSessionManager().getUserList(getDomainName(), nUserType);
	}
	
	public String getDuration(long lLogin)
	{
		// Elapsed time from the login timestamp, in milliseconds, to the current time.
		long lNow=Calendar.getInstance().getTime().getTime();
		return Utilities.getDuration(lLogin, lNow);
	}
	
	/**
	 * Builds the Edit and Delete links for one list row; Delete asks for confirmation in the
	 * browser first.
	 */
	public String getActions(MemberInfo info)
	{
		StringBuffer sbActions=new StringBuffer();
		sbActions.append("<a href='member.jsp?action=Edit&memberid="+info.MemberID+"&return=memberlist.jsp&display=Member List'>Edit</a>");
		sbActions.append(" | <a onClick=\"return confirm('Are you sure you want to delete this member?');\" href=\"memberlist.jsp?action=delete&memberid="+info.MemberID+"\">Delete</a>");
		return sbActions.toString();
	}
	
	public String getPaymentInfo(MemberInfo info)
	{
		StringBuffer sbInfo=new StringBuffer();
		return sbInfo.toString();
	}

	/**
	 * get plan name
	 * @param sPlanID
	 * @return the plan name, or an empty string if not found
	 */
	public String getPlanName(String sPlanID)
	{
		if ( sPlanID != null )
		{
			List ltArray=MemberPlan.getAll(getDomainName());
			for ( int i=0; i<ltArray.size(); i++ )
			{
				MemberPlanInfo info=(MemberPlanInfo)ltArray.get(i);
				if ( sPlanID.equalsIgnoreCase(""+info.PlanID) )
					return info.Name;
			}
		}
		return "";
	}

	public String getAllPlans()
	{
		// One option element per plan, with the PlanID as value and the XML-escaped name as label.
		List ltArray=MemberPlan.getAll(getDomainName());
		StringBuffer sbMenu=new StringBuffer();
		for ( int i=0; i<ltArray.size(); i++ )
		{
			MemberPlanInfo info=(MemberPlanInfo)ltArray.get(i);
			sbMenu.append("<option value=\""+info.PlanID+"\"");
			sbMenu.append(">"+Utilities.escapeXMLData(info.Name)+"</option>\n");
		}
		return sbMenu.toString();
	}
	
	public BasicBean.Result login(HttpServletRequest request, String sDomainName)
	{
		String sEmail=request.getParameter("email");
		// Email and password are trimmed before the check, so surrounding spaces in the form do
		// not cause a failed login.
		if ( sEmail != null )
			sEmail=sEmail.trim();
		String sPassword=request.getParameter("password");
		if ( sPassword != null )
			sPassword=sPassword.trim();
		Member mb=new Member();
		MemberInfo info=mb.login(sDomainName, sEmail, sPassword);
		Result ret=new Result();
		ret.m_bSuccess=(info != null);
		if ( !ret.isSuccess() )
		{
			// A failed login writes two log entries, the database error and the domain and email
			// tried, and the caller gets error 1028.
			m_Manager.writeToLogFile(sDomainName, 16386, 
					null, mb.getLastError());
			m_Manager.writeToLogFile(sDomainName, 16386, 
					null, "Login Info="+sDomainName+","+sEmail);
			ret.m_InfoObject=createError(1028, null);
			return ret;
		}
		MemberAreaItem item=new MemberAreaItem();
		
		UserSession userSession=m_Manager.getSessionManager().newSession(sDomainName, 
			m_Session, info.EMail, info.MemberID, 
			UserSession.USAGETYPE_MEMBER, getClientIp(request), null);
		// The "member-timeout" value is in minutes and defaults to 10, so the session timeout
		// becomes 600 seconds.
		int nTimeoutSeconds=Utilities.getInt(getConfigValue("member-timeout"), 10)*60;
		userSession.setTimeout(nTimeoutSeconds);
		userSession.setObjectInfo(info);
		userSession.setRealname(info.FirstName);
		// Storing the session under "usersession" is what getMemberInfo, update and logout1 read
		// later.
		m_Session.setAttribute("usersession", userSession);
		ret.m_InfoObject=getFirstPageUrl(request, sDomainName, info);
		return ret;
	}

	public String getFirstPageUrl(HttpServletRequest request, String sDomainName, MemberInfo info)
	{
		// Redirect order: a non-blank prevuri parameter, then a non-blank "firsturl" setting, then
		// the fixed member area index page.
		String sRedirUrl=request.getParameter("prevuri");
		if ( sRedirUrl != null && sRedirUrl.trim().length() > 0 )
			return sRedirUrl;
		sRedirUrl=getSettingInfo("firsturl").Content;
		if ( sRedirUrl != null && sRedirUrl.trim().length() > 0 )
			return sRedirUrl;
		return "/ctr/memberarea/common/index.html";
	}

	public BasicBean.Result customerLogon(String sEmail, String sPassword)
	{
		Customer ct=new Customer(null);
		// Three outcomes: logon failure gives error 1019, a customer marked as member is switched
		// into the session and stored as last info, and any other customer gives error 1037.
		CustomerInfo ctInfo=ct.logon(getDomainName(), sEmail, sPassword);
		Result ret=new Result();
		ret.m_bSuccess=(ctInfo != null);
		if ( !ret.isSuccess() )
		{
			ret.m_InfoObject=createError(getDomainName(), 1019, null);
			writeToLog(ct.getLastErrorNo(), ct.getLastError(), 16385);
		}
		else if ( ctInfo.Member > 0 )//a member
		{
			UserSession userSession=(UserSession)m_Session.getAttribute("usersession");
			if ( userSession != null )
			{
				userSession.updateCustomer(sEmail, ctInfo.CustomerID, UserSession.USAGETYPE_CUSTOMER);
				userSession.setObjectInfo(ctInfo);
			}
			setLastInfo(ctInfo);
		}
		else
		{
			ret.m_bSuccess=false;
			ret.m_InfoObject=createError(getDomainName(), 1037, null);
			writeToLog(ct.getLastErrorNo(), ct.getLastError(), 16385);
		}
		return ret;
	}
	
	public BasicBean.Result stop(HttpServletRequest request)
	{
		// Ends the session whose id is given by the sid parameter in the current domain.
		UserSession userSession=
			m_Manager.getSessionManager().removeUserSession(
					getDomainName(),
					request.getParameter("sid")
					);
		userSession.destroy((short) 4);
		return null;
	}
	
	public String logout1(HttpServletRequest request)
	{
		String sDomainName=getDomainName();
		UserSession userSession=(UserSession)m_Session.getAttribute("usersession");
		if ( userSession != null )
		{
			// A window-close logout is destroyed with a different code from a normal logout, and
			// returns null so no redirect follows.
			if ( "windowclose".equalsIgnoreCase(request.getParameter("type")) )
				userSession.destroy((short) 3);
			else
				userSession.destroy((short) 1);
		}
		if ( "windowclose".equalsIgnoreCase(request.getParameter("type")) )
			return null;
		String sRedirUrl = getSettingInfo("loginurl").Content;
		// Without a "loginurl" setting the domain itself is used. The domain name is appended with
		// "&" when the URL already has a query, for example "/login.jsp?x=1" gives
		// "/login.jsp?x=1&domainname=d", and with "?" otherwise.
		if ( sRedirUrl == null )
			sRedirUrl = "http://"+sDomainName;
		if ( sRedirUrl.indexOf('?') != -1 )
			return sRedirUrl+"&domainname="+sDomainName;
		else
			return sRedirUrl+"?domainname="+sDomainName;
	}

	public String getLoginPage(int nCol)
	{
		String sLoginSetting=Utilities.getValue(getSettingInfo("loginpage").Content);
		// When the "loginpage" setting is empty, column 0 falls back to the colour "#FFFFFF" and
		// every other column to null.
		if ( sLoginSetting == null || sLoginSetting.length() == 0 )
		{
			if ( nCol == 0 )
				return "#FFFFFF";
			return null;
		}
		// The setting holds several values separated by "<!!>", and nCol selects one of them.
		String[] arSetting=sLoginSetting.split("<!!>");
		return arSetting[nCol];
	}
	
}
