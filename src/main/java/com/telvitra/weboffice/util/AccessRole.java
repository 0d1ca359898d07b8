package com.telvitra.weboffice.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AccessRole
{
	//The role's flag
	public static final long ROLE_GRANT = 0x01; //Can grant roles for other users and assign company forward emails
	public static final long ROLE_CONFIG = 0x02; //Can modify store website configuration and settings
	public static final long ROLE_USER = 0x04; //Can add, update and delete user except super admin.
	public static final long ROLE_EMAILBOX = 0x08; //Can send and receive email through service normal email box.
	public static final long ROLE_PRODUCT = 0x10; //Can add, update products, categories and others.
	public static final long ROLE_CUSTOMER = 0x20; //Can view and update customer.
	public static final long ROLE_INCENTIVEPLAN = 0x40; //Can setup incentive plan
	public static final long ROLE_EXPORT = 0x80; //Can export customer, order and other information
	public static final long ROLE_NEWSLETTER = 0x100; //Can send newsletter to members and customers
	public static final long ROLE_ORDER = 0x200; //Can view and handle order information
	public static final long ROLE_SHIPMENT = 0x400; //Can handle shipment
	public static final long ROLE_SALEREPORT = 0x800; //Can view sale report and analysis data
	public static final long ROLE_CHANGERATE = 0x1000; //Can change tax rate and shippment fees
	public static final long ROLE_PUBLICAREA = 0x2000;//Can upload file to website and download file from local
	public static final long ROLE_PRIVATEAREA = 0x4000;//Can upload file to private area and download file from private area
	public static final long ROLE_INFOMATION = 0x8000;//Can edit and update company information
	public static final long ROLE_QUICKBOOK = 0x10000;//Can add, edit and view quick book
	public static final long ROLE_MEMBERAREA = 0x20000;//Can handle member area 
	public static final long ROLE_MEMBERS = 0x40000;//Can view, edit and delete members 
	public static final long ROLE_EMAILCAMPAIGN = 0x80000;//Can Handle Email Campaign and Auto responder
	public static final long ROLE_LIVECHAT_SETTING = 0x100000;//Can Handle Live Chat Settings
	public static final long ROLE_LIVECHAT_USER = 0x200000;//Can Handle Live Chat Users
	public static final long ROLE_FORUM_SETTING = 0x400000;//Can Handle Forum Settings
	public static final long ROLE_FORUM_USER = 0x800000;//Can Handle Forum Users
	public static final long ROLE_STATISTICS = 0x1000000;//Can view statistics and realtime monitor information
	public static final long ROLE_EXAM = 0x2000000;//Can Handle exam section
	public static final long ROLE_COMMUNITY = 0x4000000;
	public static final long ROLE_SEARCHPAGE = 0x8000000;
	
	//Ads role
	public static final long ROLE_ADS_UPDATE = 0x10000000;//Can Update and Delete any Ads
	public static final long ROLE_ADS_PUBLISH = 0x20000000;//Can Publish any Ads.
	public static final long ROLE_ADS_STATISTICS = 0x40000000;//Can view all statistics of any Ads
	/**
	 * The L suffix matters here. Without it 0x80000000 is a negative int, and widening it to long
	 * would set every upper bit as well.
	 */
	public static final long ROLE_ADS_BILLING = 0x80000000L;//Can view all bill history
	
	public static final long ROLE_PORTAL_VIEW = 0x10000000000L;//Can view all request portal form from any customer.
	public static final long ROLE_PORTAL_UPDATE = 0x20000000000L;//Can Approve and Update any customer request portal form
	
	/**
	 * This flag has no row in m_arAccessRoles. So it cannot be looked up by name, is absent from
	 * getAccessRoleList, and is never part of getAllAccessRoleFlags.
	 */
	public static final long ROLE_DATABASE = 0x4000000000000L;//Can access database service
	
	public static final long ROLE_DOMAIN = 0x8000000000000L;//Can manage domain
	public static final long ROLE_DOMAINBILL = 0x10000000000000L;//Can create billing and invoice for each domain
	public static final long ROLE_DOMAINMONITOR = 0x20000000000000L;//Can monitor the activities of all domain websites
	
	/**
	 * This is a non-static inner class, so it can only be created through an AccessRole instance,
	 * as getAccessRoleList does.
	 */
	public class Role
	{
		public long nFlag;
		public String sName;
		public String sDescription;
	}
	
	/**
	 * Each row pairs a one-element long[] holding a single flag bit with its display name. Row
	 * order is the order getAccessRoleList returns. The last three rows must stay the domain
	 * roles, because getAllAccessRoleFlags drops them by position.
	 */
	private static Object[][] m_arAccessRoles = new Object[][]
    {
		{new long[] {ROLE_GRANT}, "Grant"},
		{new long[] {ROLE_CONFIG}, "Config"},
		{new long[] {ROLE_STATISTICS}, "Statistics and Monitor"},
		{new long[] {ROLE_PRODUCT}, "Product"},
		{new long[] {ROLE_ORDER}, "Order"},
		{new long[] {ROLE_SHIPMENT}, "Shipment"},
		{new long[] {ROLE_SALEREPORT}, "Sales Report"},
		{new long[] {ROLE_CHANGERATE}, "Payment, Ship and Tax Rate"},
		{new long[] {ROLE_CUSTOMER}, "Customer"},
		{new long[] {ROLE_EXPORT}, "Export"},
		{new long[] {ROLE_NEWSLETTER}, "Newsletter"},
		{new long[] {ROLE_INCENTIVEPLAN}, "Incentive Plan"},
		{new long[] {ROLE_USER}, "User"},
		{new long[] {ROLE_EMAILBOX}, "Email Box"},
		{new long[] {ROLE_PUBLICAREA}, "WebSite Area"},
		{new long[] {ROLE_PRIVATEAREA}, "Private File Store"},
		{new long[] {ROLE_INFOMATION}, "Information"},
		{new long[] {ROLE_QUICKBOOK}, "Quick Book"},
		{new long[] {ROLE_MEMBERAREA}, "Member Area"},
		{new long[] {ROLE_MEMBERS}, "Members"},
		{new long[] {ROLE_EMAILCAMPAIGN}, "Email Campaign"},
		{new long[] {ROLE_LIVECHAT_SETTING}, "Live Chat Settings"},
		{new long[] {ROLE_LIVECHAT_USER}, "Live Chat User"},
		{new long[] {ROLE_FORUM_SETTING}, "Forum Settings"},
		{new long[] {ROLE_FORUM_USER}, "Forum User"},
		{new long[] {ROLE_EXAM}, "Exam"},
		{new long[] {ROLE_COMMUNITY}, "Community"},
		{new long[] {ROLE_SEARCHPAGE}, "SearchPage"},
		{new long[] {ROLE_ADS_UPDATE}, "Ads Update"},	
		{new long[] {ROLE_ADS_PUBLISH}, "Ads Publish"},
		{new long[] {ROLE_ADS_STATISTICS}, "Ads Statistics"},
		{new long[] {ROLE_ADS_BILLING}, "Ads Billing"},
		{new long[] {ROLE_PORTAL_VIEW}, "Portal View Only"},
		{new long[] {ROLE_PORTAL_UPDATE}, "Portal View and Update"},
		{new long[] {ROLE_DOMAIN}, "Domain Management"},
		{new long[] {ROLE_DOMAINBILL}, "Domain Billing"},
		{new long[] {ROLE_DOMAINMONITOR}, "Domain Monitor"}
    };
	//Please add the descriptions to this structure so that it can get a corresponding description from a given access role
	private static String[][] m_AccessRolesDesc = new String[][]
    {
		{"Grant", "Can grant all knids of roles and assign company forward emails to users."},
		{"Config", "Can modify store website configuration and settings."},
		{"Statistics and Monitor", "Can do website statistics and realtime monitor website activities."},
		{"Product", "Can add and update product, category, sub-category and select products into any category/sub-category."},
		{"Order", "Can view order list and detail information."},
		{"Shipment", "Can handle shipment of customer ordering."},
		{"Sales Report", "Can view all knids of sales report and analysis data with chart."},
		{"Payment, Ship and Tax Rate", "Can change payment options, add, update or delete shipment fees and county tax rate."},
		{"Customer", "Can view, update customer information and send mail to any customer."},
		{"Export", "Can export customer, order and some other information from online system to user's local machine."},
		{"Newsletter", "Can handle customer feedback and send response to her/him and send newsletter to customer also."},
		{"Incentive Plan", "Can setup and modify free shipping, discount rules and manage coupons"},
		{"User", "Can add, update and delete any users (admin user can not be deleted) and E-Mail boxes."},
		{"Email Box", "Have a E-Mail box."},
		{"WebSite Area", "Can upload any file to your websites and download any of them to user local computer."},
		{"Private File Store", "Can upload/download any file to/from the private area in your website. This private area can only be accessed by a user who has this role."},
		{"Information", "Can edit and update company information."},
		{"Quick Book", "Can add, edit and view quick book."},
		{"Member Area", "Can setup, edit and update member area and eownload, upload files and etc."},
		{"Members", "Can view, edit and delete member."},
		{"Email Campaign", "Can manage email campaign and setup auto responsder mail."},
		{"Live Chat Settings", "Can modify live chat settings."},
		{"Live Chat User", "Can communicate with live chat users."},		
		{"Forum Settings", "Can modify forum settings."},
		{"Forum User", "Can list, delete forum users."},
		{"Exam", "Can handle exam section."},
		{"Community", "Can handle Community."},
		{"SearchPage", "Can handle Search Page."},
		{"Ads Update", "Can add/edit/eelete any Ads"},		
		{"Ads Publish", "Can publish Ads"},
		{"Ads Statistics", "Can view statistics report"},
		{"Ads Billing", "Can View bill history of Ads"},
		{"Portal View Only", "Can view any of requisition form from customers"},
		{"Portal View and Update", "Can view, approve and update any of requisition form from customers"},
		{"Domain Management", "Can manage domain and create billing and invoice."},
		{"Domain Billing", "Can create billing and invoice for each domain."},
		{"Domain Monitor", "Can monitor the activities of all the domain website."}
    };	
	private static List m_ltRoles = null;
	
	/**
	 * The loop bound comes from m_arAccessRoles but the rows are read from m_AccessRolesDesc. The
	 * two tables must keep the same length, both 37 rows, or this throws or misses entries.
	 * Matching ignores case. A null or unknown name returns null.
	 */
	public static String getRoleDescripiton(String sRoleName)
	{		
		for(int i=0; i<m_arAccessRoles.length; ++i)
		{
			String sName = m_AccessRolesDesc[i][0];
			if(sName.equalsIgnoreCase(sRoleName))
				return m_AccessRolesDesc[i][1];
		}

		return null;
	}	
	
	/**
	 * Matching ignores case. Returns 0 when no role has the name, including for null.
	 */
	public long getAccessRoleFlag(String sRoleName)
	{
		for(int i=0; i<m_arAccessRoles.length; ++i)
		{
			String sName = (String)m_arAccessRoles[i][1];
			if(sName.equalsIgnoreCase(sRoleName))
				return ((long[])m_arAccessRoles[i][0])[0];
		}

		return 0;
	}
	
	/**
	 * Matches only one exact flag. A value with several bits set returns null.
	 */
	public String getAccessRoleName(long nFlag)
	{
		for(int i=0; i<m_arAccessRoles.length; ++i)
		{
			if(nFlag == ((long[])m_arAccessRoles[i][0])[0])
				return (String)m_arAccessRoles[i][1];
		}
		
		return null;
	}	
	
	/**
	 * Role names are split on commas. The name "Payment, Ship and Tax Rate" contains a comma
	 * itself, so it arrives as two tokens. When a token matches nothing it is held as pending and
	 * retried joined to the next token. For example, "Order,Payment, Ship and Tax Rate" gives
	 * "Order", "Payment" and " Ship and Tax Rate". The last two rejoin to give 0x1000, so the
	 * result is 0x200 | 0x1000 = 0x1200. Tokens are not trimmed, so the space after that comma
	 * must be kept. Unknown names add nothing, an empty string gives 0, and a null string throws.
	 */
	public long getAccessRoleFlags(String sRoleNames)
	{
	    long nFlags = 0L;
	    String sRoleName;

	    StringTokenizer sToken = new StringTokenizer(sRoleNames, ",");
	    String sPending = null;
	    while(sToken.hasMoreTokens()){
	        sRoleName = sToken.nextToken();
	        
	        if(sPending != null){
	            long nJoined = getAccessRoleFlag(sPending + "," + sRoleName);
	            sPending = null;
	            // If the joined name is unknown too, the current token is tried alone below and
	            // may become pending in turn.
	            if(nJoined != 0){
	                nFlags |= nJoined;
	                continue;
	            }
	        }
	        
	        long nFlag = getAccessRoleFlag(sRoleName);
	        // Zero can mean "not found" because no role in the table has flag 0.
	        if(nFlag == 0)
	            sPending = sRoleName;
	        nFlags |= nFlag; 
    	}
	    
	    return nFlags;
	}
	
	//All flags except the last three domain roles
	public static long getAllAccessRoleFlags()
	{
		long nFlags = 0;
		// This loop depends on the domain roles being the last three rows. Adding a row after them
		// would silently drop a different role from the mask.
		for(int i=0; i<m_arAccessRoles.length - 3; ++i)
	        nFlags |= ((long[])m_arAccessRoles[i][0])[0];
	    
	    return nFlags;
	}
	
	/**
	 * The list is built once and stored in a static field, so every caller shares the same list
	 * object. Changes made by one caller are seen by all. Each Role gets only a flag and a name.
	 */
	public List getAccessRoleList()
	{
		if(m_ltRoles == null)
		{
			m_ltRoles  = new ArrayList();
			
			for(int i=0; i<m_arAccessRoles.length; ++i)
			{
				Role rl = new Role();
				rl.nFlag = ((long[])m_arAccessRoles[i][0])[0];
				rl.sName = (String)m_arAccessRoles[i][1];
				m_ltRoles.add(rl);
			}
		}
		
		return m_ltRoles;
	}
	
    //for test only
	public static void main(String arg[]){
		new AccessRole();
		long nFlags = getAllAccessRoleFlags();
	        
        System.out.println("nFlags0="+ nFlags);
        System.out.println("nFlags1="+ (nFlags | AccessRole.ROLE_DOMAIN));
        
        nFlags = AccessRole.ROLE_DOMAIN;
        System.out.println("nFlags2="+ nFlags);

        nFlags = 3377699720585228L;
        System.out.println("nFlags3="+ nFlags);
        
        int nRole = 0x0000e104;
        
        System.out.println("nFlags5="+ nRole);
	}
}
