/*
 * Tracks one person's visit to a domain: who they are, their client address, when the current
 * usage period began, when they were last active, and how many bytes moved in and out. The
 * constructor picks the session id, stamps both times, calls the session manager's setGuide and
 * logs the arrival. Callers refresh activity with updateTimer, and isTimeout compares idle time
 * with the limit set by setTimeout. updateCustomer and destroy both write the byte totals as a
 * usage record; updateCustomer then restarts the period for a new identity, while destroy logs the
 * end and clears the HttpSession. m_object must be an HttpSession for setTimeout and destroy,
 * which cast it without checking.
 */
package com.telvitra.weboffice.session;

import com.telvitra.weboffice.bean.LiveChatBean;
import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Usage;
import com.telvitra.weboffice.util.Utilities;

import java.util.Calendar;
import java.util.Enumeration;

import javax.servlet.http.HttpSession;

public class UserSession
{
	/**
	 * Each session holds one of these values, and the class compares whole values with ==, so the
	 * flags are never combined here.
	 */
	public static short USAGETYPE_USER = 0x01;
	public static short USAGETYPE_CUSTOMER = 0x02;
	public static short USAGETYPE_SHOPPINGCART = 0x04;
	public static short USAGETYPE_MEMBER = 0x08;
	public static short USAGETYPE_LIVECHAT = 0x10;
	public static short USAGETYPE_DISKSAPCE = 0x20;
	public static short USAGETYPE_SINGLEACCESS = 0x40;
	public static short USAGETYPE_EMAIL = 0x80;
	public static short USAGETYPE_SUBSCRIBER = 0x100;
	public static short USAGETYPE_COMMUNITYUSER = 0x200;
	public static short USAGETYPE_PROMOTIONUSER = 0x400;
	public static short USAGETYPE_COMMUNITYCLUB = 0x800;
	public static short USAGETYPE_MAILLIST = 0x1000;
		
	private SessionManager m_SessionMan;
	
	private String m_sSid;		//To distinguish one session to others
	
	/**
	 * Epoch milliseconds when the current usage period began; updateCustomer and the shutdown
	 * branch of destroy move it to the current time.
	 */
	private long m_nStartTime;
	/**
	 * Epoch milliseconds of the last updateTimer call; isTimeout measures idle time from here.
	 */
	private long m_nLastAccessTime;
	/**
	 * Idle limit in seconds; with the default of zero, or any negative value, isTimeout always
	 * returns false.
	 */
	private int m_nTimeoutSeconds;
	
	/**
	 * Byte counts for the current period, sent to Usage.writeUsage and reset when a new period
	 * starts.
	 */
	private long m_lTotalInput = 0;
	private long m_lTotalOutput = 0;	
	
	private Object m_object;
	
	private String m_sDomainName;
	
	private String m_sUsername;
	private String m_sRealname;
	private String m_sClientIp;
	/**
	 * Set only when the session starts as a shopping-cart type, and kept after updateCustomer
	 * replaces the username, so that method's log line can still name the earlier visitor.
	 */
	private String m_sShopCartID;
	private int m_nUserID;
	private short m_nUserType;	//0x01=User, 0x02=Customer, 0x04=Visitor, 0x08=Member, 0x10=Live Chat User
	
	/**
	 * For live-chat sessions, destroy passes this object to LiveChatBean.writeToDB.
	 */
	private Object m_objInfo;
	
	/**
	 * Only stored and returned here; no method in this class reads it.
	 */
	private boolean m_bDestroy = false;
	
	public UserSession(SessionManager sessionMan, Object obj, String sDomainName, String sUsername, int nUserID, short nUserType, String sClientIp, String sOutSid)
	{
		m_SessionMan = sessionMan;
		
		m_object = obj;
		
		m_sDomainName = sDomainName;		
				
		m_sUsername = sUsername;
		if(nUserType == UserSession.USAGETYPE_SHOPPINGCART)
			m_sShopCartID = sUsername;
		
		m_nUserID = nUserID;
		m_nUserType = nUserType;
		
		m_sClientIp = sClientIp;
		// A caller-supplied id is reused as given; null produces a new id from
		// Utilities.getUniqueId(8).
		if(sOutSid == null)
			m_sSid = Utilities.getUniqueId(8);
		else
			m_sSid = sOutSid;
		
		// Start and last-access times begin equal, so a new session has no idle time.
		m_nStartTime = Calendar.getInstance().getTime().getTime();
		updateTimer();
		
		m_SessionMan.setGuide(sDomainName, Utilities.getUniqueId(10), m_nUserType);
		
		// One is added because the manager's count is read before this session is counted;
		// shopping-cart arrivals log with code 4097, all other types with 4098.
		if(m_nUserType != UserSession.USAGETYPE_SHOPPINGCART)
			Manager.getInstance().writeToLogFile(sDomainName, 4098, m_sSid, "A "+ getTypeOfUser() +" '"+ sUsername +"' is login from "+ sClientIp +" and total="+ (m_SessionMan.getTotalNumber(sDomainName, nUserType) + 1) );
		else
			Manager.getInstance().writeToLogFile(sDomainName, 4097, m_sSid, "A "+ getTypeOfUser() +" '"+ sUsername +"' is coming from "+ sClientIp +" and total="+ (m_SessionMan.getTotalNumber(sDomainName, nUserType) + 1) );		
	}
	
	/**
	 * The usage so far is written under the old user id and type before those fields change;
	 * reversing the order would credit the earlier bytes to the new identity.
	 */
	public void updateCustomer(String sEmail, int nID, short nUserType)
	{
		Usage.writeUsage(m_sDomainName, m_nUserID, m_sClientIp, m_sSid, m_lTotalInput, m_lTotalOutput, m_nUserType, m_nStartTime, Calendar.getInstance().getTime().getTime(), 1);
		m_lTotalInput = 0;
		m_lTotalOutput = 0;
		
		m_nStartTime = Calendar.getInstance().getTime().getTime();
		m_nLastAccessTime = m_nStartTime;
		
		// setGuide is called twice, first with the old type and then with the new one, before
		// m_nUserType is updated.
		m_SessionMan.setGuide(m_sDomainName, Utilities.getUniqueId(10), m_nUserType);
		m_SessionMan.setGuide(m_sDomainName, Utilities.getUniqueId(10), nUserType);
		
		m_sUsername = sEmail;
		m_nUserID = nID;
		m_nUserType = nUserType;		
				
		//Write the login info to the login records log
		Manager.getInstance().writeToLogFile(m_sDomainName, 4097, m_sSid, "The visitor '"+ m_sShopCartID +"' is login as a customer/member ("+ m_sUsername +") from "+ m_sClientIp);
	}
	
	public String getDomainName()
	{
		return m_sDomainName;
	}
	
	public String getSid()
	{
		return m_sSid;
	}	
	
	public Object getObject()
	{
		return m_object;
	}
	
	public void setObject(Object obj)
	{
		m_object = obj;
	}
	
	public String getRealName()
	{
		return m_sRealname;
	}
	
	public void setRealname(String sRealname)
	{
		m_sRealname = sRealname;
	}
	
	public String getUsername()
	{
		return m_sUsername;
	}
	
	public int getUserID()
	{
		return m_nUserID;
	}
	
	public String getClientIp()
	{
		return m_sClientIp;
	}
	
	public short getUserType()
	{
		return m_nUserType;
	}

	public String getShopCartID() {
		return m_sShopCartID;
	}	
	
	public void setObjectInfo(Object obj)
	{
		m_objInfo = obj;
	}
	
	public Object getObjectInfo()
	{
		return m_objInfo;
	}
		
	public String getTypeOfUser()
	{
		// Shopping-cart sessions and any value not listed here are reported as Visitor.
		if(m_nUserType == UserSession.USAGETYPE_USER)
			return "User";
		else if(m_nUserType == UserSession.USAGETYPE_CUSTOMER)
			return "Customer";
		else if(m_nUserType == UserSession.USAGETYPE_MEMBER)
			return "Member";
		else if(m_nUserType == UserSession.USAGETYPE_LIVECHAT)
			return "Live Chat User";
		else
			return "Visitor";
	
	}
	
	public long getStartTime()
	{
		return m_nStartTime;
	}
	
	public String getLoginTime()
	{
		return Utilities.getDateTime(m_nStartTime);
	}
	
	public String getLastUpdateTime()
	{
		return Utilities.getDateTime(m_nLastAccessTime);
	}
	
	/**
	 * For example, 600 seconds gives the HttpSession an inactivity interval of 2400 seconds.
	 */
	public void setTimeout(int nSeconds)
	{
		m_nTimeoutSeconds = nSeconds;
		HttpSession session = (HttpSession)m_object;
		session.setMaxInactiveInterval(nSeconds + 1800); //the httpSession lives 1800 seconds longer than this session's own timeout
	}
	
	public int getTimeout()
	{
		return m_nTimeoutSeconds;
	}
	
	public void setDestroy(boolean bDestroy)
	{
		m_bDestroy = bDestroy;
	}
	
	public boolean getDestroy()
	{
		return m_bDestroy;
	}
	
	public void updateTimer()
	{
		m_nLastAccessTime = Calendar.getInstance().getTime().getTime();
	}
	
	/**
	 * Example: with a 600-second limit, 601 seconds idle gives 601000 > 600000 and returns true;
	 * exactly 600 seconds returns false.
	 */
	public boolean isTimeout()
	{
		if(m_nTimeoutSeconds > 0)
			return (Calendar.getInstance().getTime().getTime() - m_nLastAccessTime) > (m_nTimeoutSeconds * 1000);
		else
			return false;
	}

	/**
	 * A zero at either bound turns the filter off; otherwise both ends are inclusive.
	 */
	public boolean isInDateFrame(long nStart, long nEnd)
	{
		if(nStart == 0 || nEnd == 0)
			return true;
		
		return m_nStartTime >= nStart && m_nStartTime <= nEnd;
	}	
	
	/**
	 * Zero and negative counts are ignored, and each value is widened to long before it is added.
	 */
	public void addInputOutputBytes(int nInput, int nOutput)
	{
		if(nInput > 0)
			m_lTotalInput += (long)nInput;
		
		if(nOutput > 0)
			m_lTotalOutput += (long)nOutput;
	}
	
	/**
	 * nType selects the log message: 1 logout, 2 timeout kick-out, 3 browser close, 4 forced
	 * disconnect, any other value shutdown; 5 also skips removal from the session manager.
	 */
	public void destroy(short nType)
	{
		if(nType != 5)
			m_SessionMan.removeUserSession(m_sDomainName, getSid());
		
		HttpSession session = (HttpSession)m_object;
	
		// Usage is written for every nType, using the counters as they stand before any reset
		// below.
		Usage.writeUsage(m_sDomainName, m_nUserID, m_sClientIp, m_sSid, m_lTotalInput, m_lTotalOutput, m_nUserType, m_nStartTime, Calendar.getInstance().getTime().getTime(), 1);

		if(m_nUserType == UserSession.USAGETYPE_LIVECHAT)
			LiveChatBean.writeToDB(m_sDomainName, getObjectInfo());
		
		// Live-chat sessions save their info object instead of calling setGuide.
		if(m_nUserType != UserSession.USAGETYPE_LIVECHAT)
			m_SessionMan.setGuide(m_sDomainName, Utilities.getUniqueId(10), m_nUserType);
		
		//Write the logout info to website activity logs
		if(nType == 1)
			Manager.getInstance().writeToLogFile(m_sDomainName, 4098, m_sSid, getTypeOfUser() +" '"+ m_sUsername +"' is logout with total="+ m_SessionMan.getTotalNumber(m_sDomainName, m_nUserType));
		else if(nType == 3)
		{
			// 4096 plus nSiteType gives 4098 for user-site sessions and 4097 for shopping-cart
			// ones, the same codes the constructor uses.
			int nSiteType = 2; //User site
			if(m_nUserType == UserSession.USAGETYPE_SHOPPINGCART)
				nSiteType = 1; //Shopping Cart site
			
			if(m_nUserType != UserSession.USAGETYPE_SHOPPINGCART)
				Manager.getInstance().writeToLogFile(m_sDomainName, 4096 + nSiteType, m_sSid, getTypeOfUser() +" '"+ m_sUsername +"' is logout with the browser window close and total="+ m_SessionMan.getTotalNumber(m_sDomainName, m_nUserType));
			else
				Manager.getInstance().writeToLogFile(m_sDomainName, 4096 + nSiteType, m_sSid, getTypeOfUser() +" '"+ m_sUsername +"' is gone with the browser window close and total="+ m_SessionMan.getTotalNumber(m_sDomainName, m_nUserType));
		}
		else if(nType == 2)
			Manager.getInstance().writeToLogFile(m_sDomainName, 4098, m_sSid, getTypeOfUser() +" '"+ m_sUsername +"' is kick out in "+ (m_nTimeoutSeconds / 60) +" minutes with total="+ m_SessionMan.getTotalNumber(m_sDomainName, m_nUserType));		
		else if(nType == 4)
			Manager.getInstance().writeToLogFile(m_sDomainName, 4098, m_sSid, getTypeOfUser() +" '"+ m_sUsername +"' is forced to disconnect with total="+ m_SessionMan.getTotalNumber(m_sDomainName, m_nUserType));
		else
		{
			Manager.getInstance().writeToLogFile(m_sDomainName, 4098, m_sSid, getTypeOfUser() +" '"+ m_sUsername +"' is shutdown with total="+ m_SessionMan.getTotalNumber(m_sDomainName, m_nUserType) );

			// Only the shutdown branch restarts the period, so the next usage write counts from
			// zero.
			m_lTotalInput = 0;
			m_lTotalOutput = 0;
			m_nStartTime = Calendar.getInstance().getTime().getTime(); //To start from now
		}
		
		//Remove all attached settings except the domain, site and request ones
		try{
		    // Attribute names are matched ignoring case; lasturl is kept along with the domain,
		    // site and request entries.
		    Enumeration names = session.getAttributeNames();
		    while(names.hasMoreElements()){
		        String sName = (String)names.nextElement();
		        
		        if(sName.equalsIgnoreCase("domainname") ||
		        	sName.equalsIgnoreCase("server-currentsite") ||
		        	sName.equalsIgnoreCase("lasturl") ||
		        	sName.equalsIgnoreCase("server-currentrequest"))
		        	continue;
		        
		        session.removeAttribute(sName);//remove it
		    }
		    
		    // The timeout flag is set only for nType 2 and removed otherwise, so it reflects only
		    // the latest destroy.
		    if(nType == 2)
		    	session.setAttribute("server-timeoutflag", "1");
		    else
		    	session.removeAttribute("server-timeoutflag");

		}
		catch(Exception e){
		    // An exception here, such as IllegalStateException from an HttpSession that is already
		    // invalidated, is printed rather than thrown, so the usage record and log entry above
		    // still stand.
		    e.printStackTrace();
		}	
	}
	
	//for test only
	public static void main(String arg[]){
	}		
}
