/*
 * Reads and writes rows of the Configuration table for each domain through the DataCenter helpers,
 * and keeps a process-wide cache of each member's current site configuration. getInfo serves from
 * that cache and loads the AutoPublish=0 row on a miss. When the main member (ID below 2) has no
 * row, getInfo builds a default configuration, first inserting home page, news and policy content
 * rows so it can store their content IDs. setItem and deleteItem remove the cached entry after
 * certain writes, so the next getInfo reads the table again.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.ContentInfo;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.LinkPageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Config extends DataCenter {

	public static final String TABLE_NAME  = "Configuration";

	/**
	 * Cache of current configurations keyed as domain name, a hyphen, then member ID, so domain d
	 * and member 5 give key "d-5"; the synchronized wrapper serializes each get, put and remove
	 * made by the static and instance methods.
	 */
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

	/**
	 * Highest ConfigID in the table; after an insert it is read inside the same transaction to
	 * learn the new row's ID.
	 */
	public static final String GETID = "select max(ConfigID) from " + TABLE_NAME;
	public static final int SITETYPE_ONLINESTORE = 1;
	public static final int SITETYPE_MEMBERSHIP = 2;
	public static final int SITETYPE_EXAM = 3;

	public static final short PUBLISHTYPE_CURRENT = 0;
	public static final short PUBLISHTYPE_AUTOPUBLISH = 1;
	public static final short PUBLISHTYPE_MANUALPUBLISH = 2;

	public static final short CHANGESTATUS_UPDATED  = 0;
	public static final short CHANGESTATUS_CHANGED  = 1;



	public ConfigInfo setItem(String sDomainName, ConfigInfo info, boolean bAdd)
	{
		ConfigInfo newInfo = null;
        String sCondition = null;
        // An add matches on MemberID and AutoPublish, and an update matches on ConfigID; the
        // condition and bAdd are handed to the base-class setItem.
        if(bAdd)
			sCondition = "MemberID=" + info.MemberID + " and AutoPublish=" + info.AutoPublish;
        else
			sCondition = "ConfigID=" + info.ConfigID;

		// Only adds pass the table name to startTransaction; the write and the ID lookup both run
		// before endTransaction.
		if(this.startTransaction(sDomainName, bAdd?TABLE_NAME:null))
		{
			if(this.setItem(sDomainName, info, TABLE_NAME, sCondition, bAdd))
			{
				if(bAdd)
				{
					newInfo = info;
					// The new row's ID is taken as the table's maximum ConfigID through GETID.
					newInfo.ConfigID = getTotal(sDomainName, GETID);
				}
				else
					newInfo = getItem(sDomainName, info.ConfigID, null);
			}


			this.endTransaction();
		}

		// Only a saved row whose Publish is PUBLISHTYPE_CURRENT evicts its member's cache entry,
		// so the next getInfo reloads that member from the table.
		if(newInfo != null && newInfo.Publish == PUBLISHTYPE_CURRENT)
		{
			m_hmAllDomain.remove(sDomainName + "-" + newInfo.MemberID);

		}
		return newInfo;
	}


	/**
	 * Returns true only when a non-empty SiteName is already held by a different member; a name
	 * held by the same member, or no match, gives false.
	 */
	public boolean isSiteNamExist(String sDomainName, ConfigInfo info)
	{
		if(info.SiteName != null && info.SiteName.length() > 0)
		{
			ConfigInfo siteInfo = this.getItem(sDomainName, -1, info.SiteName);
			if(siteInfo != null && info.MemberID != siteInfo.MemberID)
				return true;
		}

		return false;
	}



	public ConfigInfo getItem(String sDomainName, int nConfigId, String sSiteName)
	{
		String sSql = "select * from " + TABLE_NAME + " where ";
		// A non-negative ID selects by ConfigID and ignores sSiteName; callers pass -1 to look up
		// by site name, which is passed through encodeData first.
		if(nConfigId >= 0)
        {
            sSql += "ConfigID=" + nConfigId;
        }
        else
        {
			sSql += "SiteName='" + encodeData("SiteName", sSiteName) + "'";
        }

		return (ConfigInfo )getItem(sDomainName, sSql, new ConfigInfo());
	}

	/**
	 * Reads a published copy rather than the current site row, and bypasses the cache.
	 */
	public static ConfigInfo getItemByMember(String sDomainName, int nMemberId)
	{
		Config db = new Config();
		// AutoPublish: 0 - current website, 1 - auto-published, 2 -manual published.
		String sSql = "select * from " + TABLE_NAME + " where AutoPublish>0 and MemberID=" + nMemberId;
		return (ConfigInfo )db.getItem(sDomainName, sSql, new ConfigInfo());
	}

	public boolean updateContent(String sDomainName, String sSet)
	{
		// sSet is placed after "set" as given and adds no where clause, so it must carry any
		// condition itself; the result is true when at least one row changes.
		String sUpdateSql = "update " + TABLE_NAME + " set " + sSet;
        return this.updateItem(sDomainName, sUpdateSql) > 0;

	}

	public boolean updatePublishStatus(String sDomainName, int nId, short nStatus)
	{
		String sUpdateSql = "update " + TABLE_NAME + " set Publish=" + nStatus + " where ConfigID="+nId;
        return this.updateItem(sDomainName, sUpdateSql) > 0;

	}

	public boolean updateAdsExpiredDate(String sDomainName, int nMemberId, String sExpiredDate)
	{
		// Sets the expiry date on every row of the member and turns AdvertiseBar off; the cache is
		// not updated, so a cached getInfo result keeps its older values.
		String sUpdateSql = "update " + TABLE_NAME + " set AdsExpiredDate='" + sExpiredDate + "', AdvertiseBar=0 where MemberId=" + nMemberId;

        return this.updateItem(sDomainName, sUpdateSql) > 0;
	}



	public int deleteItem(String sDomainName,  int nId, int nMemberId)
	{
		String sDeleteSql;
		// A positive nId deletes that one row, otherwise every row of nMemberId is deleted; the
		// cache key always uses nMemberId, so it must be passed even when deleting by ID.
		if(nId > 0)
			sDeleteSql = "delete from " + TABLE_NAME + " where ConfigID="+nId;
		else
			sDeleteSql = "delete from " + TABLE_NAME + " where MemberID="+nMemberId;

		int nRet = this.deleteItem(sDomainName, sDeleteSql);
		if(nRet > 0)
		{
			m_hmAllDomain.remove(sDomainName + "-" + nMemberId);
		}
		return nRet;

	}


	public static ConfigInfo getInfoBySiteName(String sDomainName, String sSiteName) {
		Config db = new Config();
		return db.getItem(sDomainName, -1, sSiteName);
	}


	/**
	 * Cached current configuration of a member; creates the default site
	 * configuration when none exists for the main member.
	 */
	public static ConfigInfo getInfo(String sDomainName, int nMemberId) {
		// A cache hit returns the cached object itself, so a caller that changes it also changes
		// what later callers receive.
		ConfigInfo cfInfo = (ConfigInfo )m_hmAllDomain.get(sDomainName + "-" + nMemberId);
		if(cfInfo != null)
			return cfInfo;

		Config cf = new Config();
		String sSql;
		// Member IDs 0 and 1 both read the main site's row through MemberID<2, so getInfo(d, 0)
		// and getInfo(d, 1) load the same row but cache it under two keys.
		if(nMemberId > 1)
        {
			sSql = "select * from " + TABLE_NAME + " where AutoPublish=0 and MemberID=" + nMemberId;
        	cfInfo = (ConfigInfo )cf.getItem(sDomainName, sSql, new ConfigInfo());
        }
        else
        {
			sSql = "select * from " + TABLE_NAME + " where AutoPublish=0 and MemberID<2";
        	cfInfo = (ConfigInfo )cf.getItem(sDomainName, sSql, new ConfigInfo());
        }
        if(cfInfo != null)
        {
            m_hmAllDomain.put(sDomainName + "-" + nMemberId, cfInfo);
            return cfInfo;
        }

        // Only the main member gets a default configuration; any other member without a row gets
        // null, and nothing is cached.
        if(nMemberId > 1)
        	return null;

        // Now find out, it may be a new site, need to add the site initial data
		DomainInfo dmInfo = Domain.getInfo(sDomainName);

		Company cp = new Company();
		CompanyInfo cyInfo = cp.getItem(sDomainName, dmInfo.DomainID, -1);

		// Reached only for member IDs below 2; fills a fresh ConfigInfo with default layout, text
		// and colours before inserting it.
		cfInfo = ConfigInfo.getInstance(true);
		if(nMemberId > 1)
			cfInfo.Language = "en_US";
		else
			cfInfo.Language = "iso-8859-1";
		cfInfo.SiteType = SITETYPE_ONLINESTORE;
		cfInfo.BackColor = "#ffffff";
		cfInfo.TopBar = 1;
		cfInfo.LayoutID=1;
		// A fixed title is used when the company has no name, while the phone is appended to the
		// customer-service text as it is.
		if(cyInfo.CompanyName != null)
			cfInfo.Title = cyInfo.CompanyName;
		else
			cfInfo.Title = "Company Name";
		cfInfo.TitleColor = "#4279bd";
		cfInfo.TitleSize = 3;
		cfInfo.TitleFont = "Arial, Helvetica, san";
		cfInfo.Slogan = "Dedicated to Providing perfect products.";
		cfInfo.SloganColor = "#9999cc";
		cfInfo.SloganSize = 3;
		cfInfo.SloganFont = "Times New Roman, Times, serif";
		cfInfo.DomainContent = "Customer Service: " + cyInfo.Phone;
		cfInfo.DomainColor = "#ffffff";
		cfInfo.DomainSize = 3;
		cfInfo.DomainFont = "Arial, Helvetica, san";
		cfInfo. ProductSearch = 1;
		cfInfo.WebTitle = sDomainName;
		cfInfo.MetaDescription = "Company or products description here";

		cfInfo.VerticalBarSide = 0;
		cfInfo.HomeCategoryID = 0;
		cfInfo.CategoryMenuID = 1;

		// Each getDefault call inserts a content row now and stores its ContentID, or -1 if that
		// insert failed.
		cfInfo.HomePageID = Config.getDefaultHomePage(sDomainName, 0);
		cfInfo.HomeCategoryID = 0;
		cfInfo.NewArrivals = 0;
		cfInfo.NewName="New Products";
		cfInfo.HotProducts = 0;
		cfInfo.HotName = "Hot Items";
		cfInfo.BestSellers = 0;
		cfInfo.BestName = "Best Sellers";
		cfInfo.Membership = 0;
		cfInfo.MemberAreaName = "Memeber Login";

		cfInfo.NewsArea = 1;
		cfInfo.NewsTitle = "Site News";
		cfInfo.NewsAreaScroll = 1;
		cfInfo.NewsAreaID = Config.getDefaultNews(sDomainName, 0);
		cfInfo.NewsLetter = 1;
		cfInfo.TellFriendID = Config.getDefaultContent("TellFriendID", cyInfo.CompanyName, dmInfo.DomainName, dmInfo.EmailDomain);

		cfInfo.BottomBar = 1;
		cfInfo.ShowCounter = 1;
		cfInfo.Security = 1;
		cfInfo.SecurityID = Config.getDefaultContent("SecurityID", cyInfo.CompanyName, dmInfo.DomainName, dmInfo.EmailDomain);
		cfInfo.Privacy = 1;
		cfInfo.PrivacyID = Config.getDefaultContent("PrivacyID", cyInfo.CompanyName, dmInfo.DomainName, dmInfo.EmailDomain);
		cfInfo.Legal =1;
		cfInfo.LegalID = Config.getDefaultContent("LegalID", cyInfo.CompanyName, dmInfo.DomainName, dmInfo.EmailDomain);
		cfInfo.CategoryShow = 1;
		cfInfo.LinkPage = 1;
		cfInfo.LinkPageTitle = "More...";

		// The insert assigns ConfigID; setItem returns null when it fails, and that null is what
		// gets stored and returned.
		cfInfo = cf.setItem(sDomainName, cfInfo, true);
        m_hmAllDomain.put(sDomainName + "-" + nMemberId, cfInfo);
		return cfInfo;
	}

	/**
	 * Inserts a placeholder home-page content row for the member and returns its ContentID, or -1
	 * when the insert fails.
	 */
	public static int getDefaultHomePage(String sDomainName, int nMemberId) {
		ContentInfo ctInfo = ContentInfo.getInstance(true);

		ctInfo.Name = "HomePageID";
		ctInfo.Title = "Home Page";
		ctInfo.Text = "<p align=\"center\"><b><font color=\"#0000FF\" size=\"5\">The website is under construction.</font></b></p>";
		ctInfo.MemberID = nMemberId;
		Content ct = new Content();
		ContentInfo newInfo = ct.setItem(sDomainName,ctInfo, true);
		if(newInfo != null)
			return newInfo.ContentID;
		return -1;
	}

	/**
	 * Inserts a news content row whose text includes the domain name and returns its ContentID, or
	 * -1 on failure.
	 */
	public static int getDefaultNews(String sDomainName, int nMemberId) {
		ContentInfo ctInfo = ContentInfo.getInstance(true);

		ctInfo.Name = "NewsAreaID";
		ctInfo.Title = "Site News";
		ctInfo.Text = "The website is coming soon.\n\n" + sDomainName + "\n";
		ctInfo.MemberID = nMemberId;
		Content ct = new Content();
		ContentInfo newInfo = ct.setItem(sDomainName,ctInfo, true);
		if(newInfo != null)
			return newInfo.ContentID;
		return -1;
	}

	public static int getDefaultContent(String sName, String sCompanyName, String sDomainName, String sEmailDomain) {
		return getDefaultContent(sName, sCompanyName, sDomainName, sEmailDomain, 0);

	}

	/**
	 * Copies a named template content row from a fixed management domain, fills its placeholders
	 * and inserts the result into sDomainName for nMemberId.
	 */
	public static int getDefaultContent(String sName, String sCompanyName, String sDomainName, String sEmailDomain, int nMemberId)
	{

		Content ct = new Content();
		ContentInfo ctInfo = Content.getInfo("manage.telvitra.com", -1, sName, 0);
		if(sCompanyName == null)
			sCompanyName = "";
		if(sEmailDomain == null)
			sEmailDomain = "";

		// The placeholders <%s%>, <%s0%> and <%s1%> become company name, domain name and email
		// domain; nulls were turned into empty strings, so a null email domain just removes
		// "<%s1%>".
		ctInfo.Text = Utilities.replaceContent(ctInfo.Text, "<%s%>", sCompanyName, false);
        ctInfo.Text = Utilities.replaceContent(ctInfo.Text, "<%s0%>", sDomainName, false);
        ctInfo.Text = Utilities.replaceContent(ctInfo.Text, "<%s1%>", sEmailDomain, false);

		// The template's own ContentID is reset, so it is not carried into the inserted copy.
		ctInfo.ContentID = -1;
		ctInfo.MemberID = nMemberId;
		ctInfo.Name = sName;
		ContentInfo newInfo = ct.setItem(sDomainName,ctInfo, true);
		if(newInfo != null)
			return newInfo.ContentID;
		return -1;
	}

	/**
	 * Fills the same placeholders in the named template and writes the text to the "Tell-Friends"
	 * link page of sDomainName; no content row is created.
	 */
	public void updateFriendEmail(String sName, String sCompanyName, String sDomainName, String sEmailDomain)
	{
		new Content();
		ContentInfo ctInfo = Content.getInfo("manage.telvitra.com", -1, sName, 0);
		if(sCompanyName == null)
			sCompanyName = "";
		if(sEmailDomain == null)
			sEmailDomain = "";

		ctInfo.Text = Utilities.replaceContent(ctInfo.Text, "<%s%>", sCompanyName, false);
        ctInfo.Text = Utilities.replaceContent(ctInfo.Text, "<%s0%>", sDomainName, false);
        ctInfo.Text = Utilities.replaceContent(ctInfo.Text, "<%s1%>", sEmailDomain, false);

		LinkPageInfo info = LinkPageInfo.getInstance(true);
		info.Name = "Tell-Friends";
		info.Content = ctInfo.Text;
		LinkPage db = new LinkPage();
		db.updateItem(sDomainName, info);

	}


}
