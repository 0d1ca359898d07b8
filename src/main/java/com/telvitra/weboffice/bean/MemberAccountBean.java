/*
 * Runs the member-account actions of a site: sign-up, sign-in and sign-out, profile, password and
 * company edits, account upgrade and cancellation. It also renders a member's web pages, images
 * and category menus as HTML strings. Each action fills a MemberInfo or CompanyInfo from request
 * parameters, saves it through Member or Company, and returns a Result: the success flag,
 * m_UpdateInfo (the saved record, or the entered data on failure) and m_InfoObject (an error or
 * message). update, changePassword, updateCompany, upgradeAccount and cancelAccount all start from
 * getMemberInfo, so they need a signed-in member, and they share session state through the
 * usersession attribute and the cache map. Page rendering flows from getWebContentByRequest or
 * getWebContentByPageId into getWebContent, which sets the fileload-* attributes and then calls
 * getRealContent or getFrame.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.EmailQueue;
import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.Company;
import com.telvitra.weboffice.database.Config;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.database.Template;
import com.telvitra.weboffice.database.WebPage;
import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.WebPageInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;
import com.telvitra.weboffice.web.SiteFileWeb;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Session-scoped bean for member accounts; paging, sorting, caching, logging and session access
 * (m_Session, m_Manager, m_hmCache) come from BasicBean.
 */
public class MemberAccountBean extends BasicBean {
    /*
     *  KEY_CACHEMAP is the session key of the cache map (e.g. the last viewed info).
     */
    public final static String KEY_CACHEMAP = MemberAccountBean.class.getName() + "-cachemap";
    /**
     * Only signUp sets this flag, after its sign-in succeeds; nothing in this class clears it.
     */
    public final static String KEY_JUSTSIGNUP = MemberAccountBean.class.getName() + "-justsignup"; // "Yes" - sign up just happened; null - previous login;

    /**
     * Looks up or creates the one instance kept in this session through BasicBean's class-keyed
     * lookup.
     */
    public static MemberAccountBean getObject(HttpSession session) {
        return (MemberAccountBean) getObject(session, MemberAccountBean.class);
    }

    /**
     * Paging defaults: get reads the record id from the "memberid" parameter, lists show 20 rows,
     * and sorting is newest first by CreateDate.
     */
    public MemberAccountBean() {
        this.KEY_ID = "memberid";
        this.m_nMaxRowsPerPage = 20;
        this.DEFAULTSORTFIELD = "CreateDate";
        this.DEFAULTSORTASC = "desc";
    }

    /**
     * Drops "listcache" so the next page list is rebuilt, then counts every Member row with no
     * condition.
     */
    public int getAll(final HttpServletRequest request) {
        m_hmCache.remove("listcache");
        return getTotalRecords(getDomainName(), "Member", null);
    }

    /**
     * Builds a search from whichever MemberInfo fields the request filled, plus a CreateDate date
     * range, and shares one where-clause between the select and the count statements.
     */
    public int getSearchList(final HttpServletRequest request) {
        MemberInfo info = MemberInfo.getInstance(true);
        Utilities.fillObjectInfo(info, request);
        String sSqlTotal = "select count(MemberID) from Member";
        String sSql = "select * from Member";
        StringBuffer sbCond = new StringBuffer();
        Utilities.buildConditionSql(info, sbCond, true);
        Utilities.getRangeCondition(request, "CreateDate", "date", sbCond);

        String sCondition = " where " + sbCond.toString();
        // A new search always restarts at page 1, so it never opens on a page past its own,
        // possibly smaller, result count.
        setPageNo(1); // get 1st page

        return getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);
    }

    public List getPageList(final HttpServletRequest request) {
        return getPageList(request, "memberlist.jsp?", MemberInfo.class);
    }

    /**
     * Tries the cached list first; only on a miss does it load by id and remember the record as
     * the last viewed info.
     */
    public MemberInfo get(final HttpServletRequest request) {
        MemberInfo info = (MemberInfo) getInfoInList(request);
        if (info != null)
            return info;
        // A missing or non-numeric memberid becomes -1 and is passed to getItem as the id.
        int nID = Utilities.getInt(request.getParameter(KEY_ID.toLowerCase()), -1);
        Member mb = new Member();
        info = mb.getItem(getDomainName(), nID, null);
        if (info != null)
            setLastInfo(info);
        return info;
    }

    public MemberInfo getPrevOrNext(String sAction) {
        return (MemberInfo) super.goTo(sAction, MemberInfo.class);
    }

    /**
     * Signs up a new member referred by the site owner, signs them in on success, and queues a
     * welcome email; on failure it returns the entered data so the form can be refilled.
     */
    public Result signUp(final HttpServletRequest request) {
        Result ret = new Result();
        MemberInfo info = MemberInfo.getInstance(true);
        Utilities.fillObjectInfo(info, request);
        // refered by the owner of the site;
        MemberInfo ownerInfo = getSiteOwnerInfo();
        // Every self sign-up is recorded as referred by the current site owner.
        info.ReferenceID = ownerInfo.MemberID;
        Member mb = new Member();
        // The true flag makes setItem insert a new record; update and changePassword pass false
        // for an existing one.
        MemberInfo newInfo = mb.setItem(getDomainName(), info, true);
        ret.m_bSuccess = (newInfo != null);

        if (ret.isSuccess()) // login now
        {
            ret.m_UpdateInfo = newInfo;
            // signIn reads "email" and "password" from this same request, so the sign-up form must
            // post them under those names; its Result is not checked here.
            signIn(request);
            m_Session.setAttribute(KEY_JUSTSIGNUP, "Yes");

            String sApplyMembership = request.getParameter("applymembership");
            // Only the value "1" (any case) files a membership application, passing 1 as the
            // status to RelationshipBean.apply.
            if ("1".equalsIgnoreCase(sApplyMembership)) {
                RelationshipBean rsBean = RelationshipBean.getObject(m_Session);
                rsBean.apply(request, 1); // approved status
            }
            // send an email
            EmailQueue eq = m_Manager.getEmailQueue();
            EmailQueue.EmailPackage ep = eq.newEmailPackage();
            MemberInfo onInfo = getSiteOwnerInfo();
            ConfigInfo siteInfo = Config.getInfo(getDomainName(), onInfo.MemberID);
            // The sender is the owner's first name followed by the owner's address in angle
            // brackets.
            ep.m_sFrom = onInfo.FirstName + " <" + onInfo.EMail + ">";
            ep.m_sSubject = getTemplateSubject("SignUp-Welcome");
            ep.m_sType = "text/html";
            ep.m_ltTo.add(newInfo.EMail);
            // These placeholders are substituted into the SignUp-Welcome template; the password
            // placeholder is filled with asterisks, so the message never carries the real
            // password.
            Map mpVariable = new HashMap();
            mpVariable.put("[$name$]", newInfo.FirstName);
            mpVariable.put("[$sitename$]", siteInfo.SiteName);
            mpVariable.put("[$siteurl$]", getDomainName());
            mpVariable.put("[$email$]", newInfo.EMail);
            mpVariable.put("[$password$]", "********");
            ep.m_sContent = Template.getContent(getDomainName(), "SignUp-Welcome", mpVariable);
            // The email goes to the manager's background job queue, so sign-up does not wait for
            // delivery.
            m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
        } else {
            // Member error 3001 gets the duplicate-account message; any other error number is
            // mapped through createError.
            if (mb.getLastErrorNo() == 3001) {
                ret.m_InfoObject = new Errors(mb.getLastErrorNo(),
                        "Your account name (Email Address) is existing in our online system.");
            } else {
                ret.m_InfoObject = createError(mb.getLastErrorNo(), mb.getLastError());
            }
            ret.m_UpdateInfo = info;
            writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
        }
        return ret;
    }

    /**
     * Saves profile edits for the signed-in member and refreshes the session copies of that
     * member.
     */
    public Result update(final HttpServletRequest request) {
        Result ret = new Result();
        MemberInfo info = MemberInfo.getInstance(true);
        MemberInfo oldInfo = getMemberInfo();

        // A true result from fillObjectChangedInfo stops here with error 1017 and hands back the
        // stored record untouched.
        if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1017, null);
            ret.m_UpdateInfo = oldInfo;
            return ret;
        }
        // The id always comes from the session's member, never from the request, so only the
        // signed-in account is written.
        info.MemberID = oldInfo.MemberID;
        Member mb = new Member();
        MemberInfo newInfo = mb.setItem(getDomainName(), info, false);
        ret.m_bSuccess = (newInfo != null);

        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            UserSession userSession = (UserSession) m_Session.getAttribute("usersession");
            // The session's cached record is replaced only when the session belongs to a
            // member-type user.
            if (userSession != null && userSession.getUserType() == UserSession.USAGETYPE_MEMBER)
                userSession.setObjectInfo(newInfo);

            if (info.Type >= 0) {
            }
            // check site owner changed
            MemberInfo ownerInfo = getSiteOwnerInfo();
            // When the edited member owns the site, "server-currentsite" is replaced so site pages
            // show the new details.
            if (ownerInfo.MemberID == newInfo.MemberID)
                m_Session.setAttribute("server-currentsite", newInfo);
        } else {
            ret.m_InfoObject = createError(mb.getLastErrorNo(), mb.getLastError());
            ret.m_UpdateInfo = info;
            writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
        }
        return ret;
    }

    /**
     * Signs in by email and password, reusing the existing usersession when there is one, and sets
     * its display name and timeout.
     */
    public Result signIn(final HttpServletRequest request) {
        String sEmail = request.getParameter("email");
        // Both fields are trimmed, so surrounding spaces typed in the form do not cause a failed
        // login.
        if (sEmail != null)
            sEmail = sEmail.trim();
        String sPassword = request.getParameter("password");
        if (sPassword != null)
            sPassword = sPassword.trim();
        Member mb = new Member();
        MemberInfo info = mb.login(getDomainName(), sEmail, sPassword);
        Result ret = new Result();
        ret.m_bSuccess = (info != null);
        if (!ret.isSuccess()) {
            // The failure reason and the attempted email are written to the log under code 16386,
            // while the caller always gets error 1028 with one generic message, whatever the
            // cause.
            m_Manager.writeToLogFile(getDomainName(), 16386, null, mb.getLastError());
            m_Manager.writeToLogFile(getDomainName(), 16386, null, "Login Info=" + sEmail);
            ret.m_InfoObject = new Errors(1028, "Incorrect email/password combination.");
            return ret;
        }
        ret.m_UpdateInfo = info;
        UserSession userSession = (UserSession) m_Session.getAttribute("usersession");
        // An existing session (for example, from browsing before login) is converted to a member
        // session in place; otherwise the session manager creates one with the client IP.
        if (userSession != null) {
            userSession.updateCustomer(sEmail, info.MemberID, UserSession.USAGETYPE_MEMBER);
            m_Session.setAttribute("usersession", userSession);
        } else {
            userSession = m_Manager.getSessionManager().newSession(getDomainName(), m_Session, info.EMail, info.MemberID,
                    UserSession.USAGETYPE_MEMBER, getClientIp(request), null);
            m_Session.setAttribute("usersession", userSession);
        }
        userSession.setObjectInfo(info);
        userSession.setRealname(info.FirstName);
        // The "member-timeout" config is read in minutes and converted to seconds: "45" gives
        // 2700; a missing or non-numeric value falls back to 30, giving 1800.
        int nTimeoutSeconds = Utilities.getInt(getConfigValue("member-timeout"), 30) * 60;
        userSession.setTimeout(nTimeoutSeconds);
        // flush navigation;
        clearNavigation();

        return ret;
    }

    /**
     * Log out and remove the cached last info
     * 
     */
    public boolean signOut(final HttpServletRequest request) {
        // Cached state is cleared only when the base logout reports success.
        boolean bRet = super.logout(request);
        if (bRet) {
            // The cache map may never have been created in this session, hence the null check.
            Map hmCache = (Map) m_Session.getAttribute(KEY_CACHEMAP);
            if (hmCache != null)
                hmCache.remove("lastinfo");
            clearLastUrl();
        }
        return bRet;
    }

    /**
     * Changes the password only when "opassword" equals the stored password exactly, case
     * included.
     */
    public Result changePassword(final HttpServletRequest request) {
        Result ret = new Result();
        String sOldPassword = request.getParameter("opassword");
        MemberInfo oldInfo = getMemberInfo();
        if (!oldInfo.Password.equals(sOldPassword)) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = new Errors(1023, "The old password you entered is not correct.");
            return ret;
        }
        // The update record carries only the member id and the new "password" parameter, and is
        // saved with the update flag.
        MemberInfo info = MemberInfo.getInstance(true);
        info.MemberID = oldInfo.MemberID;
        info.Password = request.getParameter("password");

        Member mb = new Member();
        MemberInfo newInfo = mb.setItem(getDomainName(), info, false);
        ret.m_bSuccess = (newInfo != null);

        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            UserSession userSession = (UserSession) m_Session.getAttribute("usersession");
            if (userSession != null && userSession.getUserType() == UserSession.USAGETYPE_MEMBER)
                userSession.setObjectInfo(newInfo);
        } else {
            ret.m_InfoObject = createError(mb.getLastErrorNo(), mb.getLastError());
            ret.m_UpdateInfo = info;
            writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
        }
        return ret;
    }

    /**
     * Looks up the member by the posted email and queues a plain-text email with that account's
     * login details.
     */
    public Result forgotPassword(final HttpServletRequest request) {
        String sEMail = request.getParameter("email");
        Member mb = new Member();
        // An id of -1 makes the lookup go by email alone.
        MemberInfo info = mb.getItem(getDomainName(), -1, sEMail);
        Result ret = new Result();
        ret.m_bSuccess = (info != null);
        if (!ret.isSuccess()) {
            // An unknown email becomes error 1023 carrying the address that was entered.
            ret.m_InfoObject = createError(1023, sEMail);
            writeToLog(mb.getLastErrorNo(), mb.getLastError(), 2);
        } else {
            EmailQueue eq = m_Manager.getEmailQueue();
            EmailQueue.EmailPackage ep = eq.newEmailPackage();
            ep.m_ltTo.add(info.EMail);
            // The sender address is built on the site's email domain from getEmailDomain.
            ep.m_sFrom = "Customer Support <support@" + getEmailDomain() + ">";
            ep.m_sSubject = "Login Information for member login at " + getDomainName();
            ep.m_sContent = "Hi, " + info.FirstName + ":";
            ep.m_sContent += "\n\nBelow is the login information you have requested from " + getDomainName();
            ep.m_sContent += "\nIf you have any other questions, feel free to contact us by replying to this email.";
            ep.m_sContent += "\n\n     Your E-Mail: " + sEMail;
            ep.m_sContent += "\n       Password: " + info.Password;
            ep.m_sContent += "\n\nThank you and you can use this information to login to your account.";
            m_Manager.doBackGroundJob(-2, getDomainNameSid(), ep, 1);
            // set message
            ret.m_InfoObject = DisplayMessage.getMessage(1024, null).replaceAll("%s", sEMail);
        }
        return ret;
    }

    /**
     * Returns the member's company record, creating an empty one on first access; the result is
     * whatever setItem returns.
     */
    public CompanyInfo getCompany(int nMemberId) {
        CompanyInfo cpInfo = Company.getInfo(getDomainName(), nMemberId);
        if (cpInfo == null) {
            Company db = new Company();
            cpInfo = CompanyInfo.getInstance(true);
            cpInfo.MemberID = nMemberId;
            cpInfo = db.setItem(getDomainName(), cpInfo, true);
        }
        return cpInfo;
    }

    /**
     * Saves company edits for the signed-in member, using the same changed-field check and error
     * 1017 as update.
     */
    public Result updateCompany(final HttpServletRequest request) {
        Result ret = new Result();
        MemberInfo mbInfo = getMemberInfo();
        CompanyInfo oldInfo = Company.getInfo(getDomainName(), mbInfo.MemberID);
        CompanyInfo info = CompanyInfo.getInstance(true);
        if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1017, null);
            ret.m_UpdateInfo = oldInfo;
            return ret;
        }

        // The stored CompanyID is copied in so setItem updates that row rather than inserting a
        // new one.
        info.CompanyID = oldInfo.CompanyID;
        Company db = new Company();
        CompanyInfo newInfo = db.setItem(getDomainName(), info, false);
        ret.m_bSuccess = (newInfo != null);

        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            ret.m_UpdateInfo = info;
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        return ret;
    }

    /**
     * Raises the signed-in member's type in the database and, the first time only, sets up a
     * default website and home page.
     */
    public Result upgradeAccount(final HttpServletRequest request) {
        MemberInfo mbInfo = getMemberInfo();
        Result ret = new Result();
        Member db = new Member();
        ret.m_bSuccess = db.updateType(getDomainName(), mbInfo.MemberID);
        if (ret.m_bSuccess) {
            // The in-memory record is set to type 2 to match the database change.
            mbInfo.Type = 2;
            // set default website and home page
            if (Config.getItemByMember(getDomainName(), mbInfo.MemberID) == null) {
                setDefaultWebSite(mbInfo);
                copyDefaultWebPage(mbInfo);
            }
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            ret.m_UpdateInfo = mbInfo;
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        return ret;
    }

    /**
     * Deletes the signed-in member, together with the storage folder named from the member id,
     * then signs out and clears the email cookie.
     */
    public Result cancelAccount(final HttpServletRequest request, HttpServletResponse response) {
        MemberInfo info = getMemberInfo();
        int nMemberId = info.MemberID;
        // The id, folder path and domain are captured first, so they are still available after
        // signOut runs.
        String sFolderPath = getFileStoragePath() + "/" + Utilities.getIdString(nMemberId, 10);
        String sDomainName = getDomainName();
        Result ret = new Result();
        ret.m_bSuccess = true;
        MemberInfo ownerInfo = getSiteOwnerInfo();
        // If the departing member owns the site, ownership falls back to the member found by the
        // domain's site name before the record is removed.
        if (ownerInfo.MemberID == info.MemberID) {
            ownerInfo = Member.getItemBySiteName(sDomainName, sDomainName); // reset back to default
            setSiteOwnerInfo(ownerInfo);
        }
        signOut(request);
        Member db = new Member();
        db.removeItem(sDomainName, nMemberId, sFolderPath);
        // clear the email cookie
        setCookieId(response, sDomainName + "_email", "", 0);
        return ret;
    }

    /**
     * get the photo image HTML from MemberInfo.PhotoID
     */
    public String getPhotoImageHtml(MemberInfo mbInfo, int nMaxWidth, int nMaxHeight) {
        // Returns the member's stored photo tag when there is one; otherwise builds a default head
        // image.
        String sUrl = getImageFileHtml(mbInfo.PhotoID, nMaxWidth, nMaxHeight);
        if (sUrl == null)
        {
            // Gender 1 gets the male default and any other value the female one; the default is
            // drawn at exactly the maximum width and height.
            if (mbInfo.Gender == 1)
                sUrl = "/staticfile/web/images/photo_default_m_head.gif";
            else
                sUrl = "/staticfile/web/images/photo_default_f_head.gif";
            return "<img src='" + sUrl + "' width='" + nMaxWidth + "' height='" + nMaxHeight + "' border='1'>";
        }
        return sUrl;
    }

    /**
     * get image file HTML based on file id and maximum width, height
     */
    public String getImageFileHtml(int nFileId, int nMaxWidth, int nMaxHeight) {
        // Returns null when no storage record exists for the id; callers use that to choose a
        // fallback.
        FileStorageInfo fsInfo = FileStorage.getInfo(getDomainName(), nFileId);
        if (fsInfo != null) {
            String sUrl = FileStorage.getFilePathName(fsInfo, getDomainName(), getFileStorageWebUrl());
            // arWH[0] is the width and arWH[1] the height, fitted by getImageBestSize within the
            // given limits.
            int[] arWH = FileStorage.getImageBestSize(fsInfo, nMaxWidth, nMaxHeight);
            return "<img src='" + sUrl + "' width='" + arWH[0] + "' height='" + arWH[1] + "' border='1'>";
        }
        return null;
    }

    /**
     * get the file storage info of the member's photo
     */
    public FileStorageInfo getPhotoInfo(MemberInfo mbInfo) {
        // Null when the member has no stored photo.
        FileStorageInfo fsInfo = FileStorage.getInfo(getDomainName(), mbInfo.PhotoID);
        return fsInfo;
    }

    /*
     * get the background style
     */
    public String getBackgroundStyle(ConfigInfo info) {
        // Returns img/body-style attributes, not CSS: a color "#ffffff" with BackImageID 0 gives "
        // bgcolor='#ffffff'", and neither set gives "".
        if (Utilities.getValue(info.BackColor).length() == 0 && info.BackImageID <= 0) {
            return "";
        }
        StringBuffer sbStyle = new StringBuffer();
        if (Utilities.getValue(info.BackColor).length() > 0) {
            sbStyle.append(" bgcolor='" + info.BackColor + "'");
        }
        if (info.BackImageID > 0) {
            FileStorageInfo fsInfo = FileStorage.getInfo(getDomainName(), info.BackImageID);
            // An image id that has no storage record adds no background attribute; any color is
            // still kept.
            if (fsInfo != null)
                sbStyle.append(" background='" + FileStorage.getFilePathName(fsInfo, getDomainName(), getFileStorageWebUrl()) + "'");
        }
        return sbStyle.toString();
    }

    /**
     * Builds the logo tag at the width and height stored with the file; an empty string when there
     * is no logo.
     */
    public String getLogoImage(ConfigInfo info, int nMaxWidth, int nMaxHeight) {
        FileStorageInfo fsInfo = FileStorage.getInfo(getDomainName(), info.LogoImageID);
        if (fsInfo != null) {
            String sUrl = FileStorage.getFilePathName(fsInfo, getDomainName(), getFileStorageWebUrl());
            return "<IMG SRC='" + sUrl + "' width=" + fsInfo.Width + " height=" + fsInfo.Height + " alt=\"\" border=\"0\">";
        }
        return "";
    }

    /**
     * Builds option tags for a home-page select list of the member's pages.
     */
    public String getHomePageSelections(int nMemberId, int nHomePageId) {
        List ltWebPage = WebPage.getInfoList(getDomainName(), nMemberId, -1);
        StringBuffer sbMenu = new StringBuffer();
        WebPageInfo info = null;
        for (int i = 0; i < ltWebPage.size(); i++) {
            info = (WebPageInfo) ltWebPage.get(i);
            // Only pages whose AccessMode is exactly 0x7f are offered as choices.
            if (info.AccessMode == 0x7f) {
                sbMenu.append("<option value=\"" + info.PageID + "\"");
                if (info.PageID == nHomePageId)
                    sbMenu.append(" selected");
                sbMenu.append(">" + info.Name + "</option>\n");
            }
        }
        return sbMenu.toString();
    }

    /**
     * Takes the page id from getPageID; the overload below reads the "pid" parameter instead (0
     * when missing) and also passes a file name within a folder page.
     */
    public Result getWebContentByRequest(final HttpServletRequest request, int nMemberId) {
        int nPageId = getPageID(request);
        return getWebContentByPageId(nMemberId, nPageId, null);
    }

    public Result getWebContentByRequest(final HttpServletRequest request, int nMemberId, String sFilename) {
        int nPageId = Utilities.getInt(request.getParameter("pid"), 0);
        return getWebContentByPageId(nMemberId, nPageId, sFilename);
    }
    
    /**
     * Falls back to a not-found message holding the page id, so callers always get a string.
     */
    public String getWebPageTitleByPageId(int nMemberId, int nPageId)
    {
        WebPageInfo wpInfo = getWebPageByPageId(nMemberId, nPageId);
        if (wpInfo != null) {
            return Utilities.getValue(wpInfo.Title);
        }
        return "Web Page Information was not found = " + nPageId;
    }

    /**
     * A page not found yields a failed Result with the message in m_UpdateInfo, the same field a
     * found page uses for its content.
     */
    public Result getWebContentByPageId(int nMemberId, int nPageId, String sFilename) {
        WebPageInfo wpInfo = WebPage.getInfo(getDomainName(), nMemberId, nPageId, true);
        if (wpInfo != null) {
            return getWebContent(wpInfo, sFilename);
        }
        Result ret = new Result();
        ret.m_bSuccess = false;
        ret.m_UpdateInfo = "Web Page Information was not found = " + nPageId;
        return ret;
    }

    /*
     * get the HTML value of based on the URL provided;
     */
    public Result getWebContent(WebPageInfo info, String sFilename) {
        Result ret = new Result();
        ret.m_InfoObject = info;
        // m_nStatus carries the page's category id; a request for a specific file inside a folder
        // resets it to 0.
        ret.m_nStatus = info.CategoryID; // set category id
        ret.m_bSuccess = true;
        // set attribute;
        setAttribute("fileload-webinfo", info);
        // This URL has no landing file; the folder branch recomputes it once the landing file is
        // known.
        String sUrl = getStortageFileUrl(info, null);
        String sFilePathName = null;
        String sLandingFile = null;
        if (info.Type != 4) // not folder type
        {
            // Upload pages resolve their file on local disk through the storage record, and fail
            // when the record is gone.
            if (info.Type == 2) // upload file
            {
                FileStorage db = new FileStorage();
                FileStorageInfo fsInfo = db.getItem(getDomainName(), info.UploadFileID, false);
                if (fsInfo == null) {
                    ret.m_bSuccess = false;
                    ret.m_UpdateInfo = "Upload file could not find = " + info.UploadFileID;
                    return ret;
                }
                sFilePathName = FileStorage.getFilePathName(fsInfo, getDomainName(), getFileStoragePath());
                setAttribute("fileload-rootdir", sFilePathName);
            }
            ret.m_UpdateInfo = getRealContent(info, true, sFilePathName, sUrl);
            // For framed or new-window pages, m_InfoObject becomes the frame or bare URL, while
            // m_UpdateInfo still holds the rendered content.
            if ((info.ShowWay != 0 || info.UseFrame != 0) && info.Type > 0) {
                ret.m_InfoObject = getFrame(sUrl, info.ShowWay);
            }
        } else {
            // Folder pages sit under the member's "file" subfolder in both the storage path and
            // the website temporary path.
            String sRootFolder = getFileStoragePath() + "/"
                    + FileStorage.getSubFolder(getDomainName(), info.MemberID, (byte) 0, "file");
            String sTempFolder = getWebsiteTemporaryPath() + '/'
                    + FileStorage.getSubFolder(getDomainName(), info.MemberID, (byte) 0, "file");

            File file = new File(sRootFolder + "/" + info.FileStorage);
            // When the page's FileStorage names a directory, later file loads are rooted inside
            // it; when it names a single file, they are rooted at the member folder.
            if (file.isDirectory()) {
                setAttribute("fileload-rootdir", sRootFolder + "/" + info.FileStorage);
                setAttribute("fileload-tempdir", sTempFolder + "/" + info.FileStorage);
            } else {
                setAttribute("fileload-rootdir", sRootFolder);
                setAttribute("fileload-tempdir", sTempFolder);
            }
            if (sFilename == null) {
                // Folder pages in a category show a file listing from SiteFileWeb instead of a
                // landing page.
                if (info.CategoryID > 0) // show the file list
                {
                    SiteFileWeb fileweb = SiteFileWeb.getObject(m_Session);
                    ret.m_UpdateInfo = fileweb.setFileList(info, FileStorage.getSubFolder(getDomainName(), info.MemberID,
                            (byte) 0, "file"));
                    return ret;
                }
                // to set up the landing page
                Result ret2 = getLandingFile(sRootFolder, info.FileStorage);
                if (ret2.isSuccess())
                    sLandingFile = (String) ret2.getInfoObject();
                else {
                    ret.m_bSuccess = false;
                    ret.m_UpdateInfo = ret2.getUpdateInfo();
                    return ret;
                }
            } else {
                sLandingFile = sFilename;
                ret.m_nStatus = 0;
            }
            sUrl = getStortageFileUrl(info, sLandingFile);
            if (info.ShowWay == 0 && info.UseFrame == 0) {
                // Inline folder pages build the disk path as root, then FileStorage when it is a
                // directory, then the landing file: for example, root/docs/index.htm.
                sFilePathName = sRootFolder + "/";
                if (info.FileStorage != null && info.FileStorage.length() > 0 && file.isDirectory())
                    sFilePathName += info.FileStorage + "/";
                sFilePathName += sLandingFile;
                ret.m_UpdateInfo = getRealContent(info, true, sFilePathName, sUrl);
            } else
                ret.m_UpdateInfo = getFrame(sUrl, info.ShowWay);
        }
        return ret;
    }

    /**
     * Returns the "Term of Service" page of the member whose config is keyed by this domain as its
     * site name, rendered inline; an empty string when the page is missing.
     */
    public String getSignUpTerms() {
        ConfigInfo cfInfo = Config.getInfoBySiteName(getDomainName(), getDomainName());
        WebPageInfo wpInfo = WebPage.getInfo(getDomainName(), cfInfo.MemberID, "Term of Service", true);
        if (wpInfo == null)
            return "";
        return getRealContent(wpInfo, true, null, null);
    }

    /*
     * get HTML content based on info;
     */
    static public String getRealContent(WebPageInfo info, boolean bSameBroswer, String sFilePathName, String sUrl) {
        if (info.Type >= 11 || info.Type == 0)
        {
            return info.Content;
        } else if (info.Type == 1) {
            return "<div align='center'>" + info.EmbedCode + "</div>";
        } else if (info.Type == 3) // in case of external link
        {
            // Links whose host resolves to a local or private address, or fails to resolve at all,
            // render as an empty string and are not fetched.
            if (isInternalAddress(info.LinkUrl))
                return "";
            HttpConnection hc = new HttpConnection();
            String sContent = hc.getHttpContent(info.LinkUrl, true, 180000);
            // Inline display keeps only the body element of the fetched page; otherwise the whole
            // document is returned.
            if (bSameBroswer)
                return Utilities.getNodeValue(sContent, "body");
            return sContent;
        } else
        {
            String sMineType = Utilities.getMimeType(sFilePathName);
            // Inline images are scaled within 756x700. When bSameBroswer is false an image is not
            // text either, so for example an image/png falls through to an inline iframe.
            if (bSameBroswer && sMineType.startsWith("image/")) {
                int[] arWH = FileStorage.getImageLimitedSize(sFilePathName, 756, 700);
                return "<div align='center'><img src='" + sUrl + "' width='" + arWH[0] + "' height='" + arWH[1]
                        + "' border='1'></div>";
            } else if (sMineType.startsWith("text/")) {
                String sContent = Utilities.loadTextFile(sFilePathName);
                // Plain text and HTML files are shown as their body (or whole) content;
                // source-code files are wrapped in a PRE block and highlighted by showcode.js.
                if (!Utilities.isSourceCodeFile(sFilePathName))
                {
                    if (bSameBroswer)
                        return Utilities.getNodeValue(sContent, "body");
                    return sContent;
                } else {
                    StringBuffer sbContent = new StringBuffer();
                    sbContent.append("\n<PRE class=js title=code>\n");
                    sbContent.append(sContent);
                    sbContent.append("\n</PRE>");
                    sbContent.append("\n<SCRIPT src=\"/staticfile/web/scripts/showcode.js\" type=text/javascript></SCRIPT>\n");
                    return sbContent.toString();
                }
            } else
                return getFrame(sUrl, (byte) 0);
        }
    }

    /**
     * Resolves every address of the URL's host and returns true when any one is loopback,
     * site-local, link-local or the wildcard address.
     */
    private static boolean isInternalAddress(String sUrl) {
        try {
            String sHost = new URL(sUrl).getHost();
            InetAddress[] arAddr = InetAddress.getAllByName(sHost);
            for (int i = 0; i < arAddr.length; i++) {
                InetAddress addr = arAddr[i];
                if (addr.isLoopbackAddress() || addr.isSiteLocalAddress() || addr.isLinkLocalAddress()
                        || addr.isAnyLocalAddress())
                    return true;
            }
            return false;
        } catch (Exception e) {
            // A malformed URL or an unresolvable host also counts as internal, so getRealContent
            // renders nothing for it.
            return true;
        }
    }

    /**
     * ShowWay 0 wraps the URL in a 600-pixel inline iframe; any other value returns the bare URL
     * for the page to open elsewhere.
     */
    private static String getFrame(String sUrl, byte nShowWay) {
        if (nShowWay == 0) // not new window
        {
            return "<iframe src='" + sUrl
                    + "' name='vFrame' id='vFrame' width='100%' height='600' marginwidth='0' marginheight='0' frameborder='0' scrolling='auto'></iframe>\n";
        } else
            return sUrl;
    }

    // get web page content by file name provided;
    // assume the file is under info.FileStorage folder;
    public String getWebFileContent(WebPageInfo info, File file) {
        // Unlike getWebContent, both folders here always include info.FileStorage, so file must
        // lie inside that folder.
        String sRootFolder = getFileStoragePath() + "/"
                + FileStorage.getSubFolder(getDomainName(), info.MemberID, (byte) 0, "file") + "/" + info.FileStorage;
        String sTempFolder = getWebsiteTemporaryPath() + "/"
                + FileStorage.getSubFolder(getDomainName(), info.MemberID, (byte) 0, "file") + "/" + info.FileStorage;
        String sLandingFile = file.getName();
        setAttribute("fileload-rootdir", sRootFolder);
        setAttribute("fileload-tempdir", sTempFolder);
        String sUrl = getStortageFileUrl(info, sLandingFile);
        // New-window pages get just the URL.
        if (info.ShowWay != 0) // only support inline show;
            return sUrl;
        String sMinType = Utilities.getMimeType(sLandingFile);
        // Framed pages, and any file that is neither image nor text, get a 1000-pixel scrolling
        // iframe rather than getFrame's 600-pixel one.
        if (info.UseFrame != 0 || !(sMinType.startsWith("image/") || sMinType.startsWith("text/"))) {
            return "<iframe src='"
                    + sUrl
                    + "' name='vFrame' id='vFrame' width='100%' height='1000' marginwidth='0' marginheight='0' frameborder='0' scrolling='yes'></iframe>";
        }
        if (sMinType.startsWith("image/")) {
            // Images are fitted within 700x700 from the file on disk.
            int[] arWH = FileStorage.getImageBestSize(sRootFolder + "/" + sLandingFile, 700, 700);
            return "<div align='center'><img src='" + sUrl + "' width='" + arWH[0] + "' height='" + arWH[1]
                    + "' border='0'></div>";
        } else {
            String sFilePathName = sRootFolder + "/" + sLandingFile;
            String sContent = Utilities.loadTextFile(sFilePathName);
            return Utilities.getNodeValue(sContent, "body");
        }
    }

    /**
     * Finds the named entry in the root folder, ignoring case; a folder resolves to its index page
     * and a plain file to itself.
     */
    public Result getLandingFile(String sRootFolder, String sFileOrFolder) {
        Result ret = new Result();
        File files[] = MemberFileBean.getFilesByFolder(sRootFolder, 1, 1, true);
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().equalsIgnoreCase(sFileOrFolder))
                continue;
            // Index names are tried in a fixed order: index.html, index.htm, default.htm,
            // Default.htm, DEFAULT.HTM. Only the index name is returned, since getWebContent adds
            // the folder path itself.
            if (files[i].isDirectory()) {
                String sIndexFile = "index.html";
                File file = new File(sRootFolder + "/" + sFileOrFolder + "/" + sIndexFile);
                if (!file.exists()) {
                    sIndexFile = "index.htm";
                    file = new File(sRootFolder + "/" + sFileOrFolder + "/" + sIndexFile);
                }
                if (!file.exists()) {
                    sIndexFile = "default.htm";
                    file = new File(sRootFolder + "/" + sFileOrFolder + "/" + sIndexFile);
                }
                if (!file.exists()) {
                    sIndexFile = "Default.htm";
                    file = new File(sRootFolder + "/" + sFileOrFolder + "/" + sIndexFile);
                }
                if (!file.exists()) {
                    sIndexFile = "DEFAULT.HTM";
                    file = new File(sRootFolder + "/" + sFileOrFolder + "/" + sIndexFile);
                }
                if (file.exists()) {
                    ret.m_bSuccess = true;
                    ret.m_InfoObject = sIndexFile;
                } else {
                    ret.m_bSuccess = false;
                    // Setting m_InfoObject even on failure keeps the check below from replacing
                    // this folder-specific message.
                    ret.m_InfoObject = sFileOrFolder + "/index.html";
                    ret.m_UpdateInfo = "A file (index.html,index.htm,default.htm,Default.htm or DEFAULT.HTM) is not found in the folder -- "
                            + sFileOrFolder;
                }
            } else {
                ret.m_bSuccess = true;
                ret.m_InfoObject = sFileOrFolder;
            }
            break;
        }
        // An empty InfoObject means no entry matched, or the folder listing returned null.
        if (ret.m_InfoObject == null) {
            ret.m_bSuccess = false;
            ret.m_UpdateInfo = "The folder/file '" + sFileOrFolder
                    + "' does not existing int the root folder of the file storage.";
        }
        return ret;
    }

    /**
     * Each CategoryInfo's m_object holds either null or a List of subcategories, as
     * getCategoryLinks expects.
     */
    public List getCategoryList(int nMemberId) {
        return Category.getInfoList(getDomainName(), nMemberId);
    }

    /**
     * Builds the category menu: a category without subcategories is one line, and one with
     * subcategories adds an expandable parent/child pair.
     */
    public String getCategoryLinks(int nMemberId) {
        List ltCategory = getCategoryList(nMemberId);
        StringBuffer sbLinks = new StringBuffer("");
        for (int i = 0; i < ltCategory.size(); i++) {
            CategoryInfo cgInfo = (CategoryInfo) ltCategory.get(i);

            // A null m_object means the category has no subcategory list.
            if (cgInfo.m_object == null) {
                sbLinks.append("&nbsp;<img src=\"/staticfile/web/images/plus0.gif\" width=22 height=22 align=absMiddle border=0>");
                sbLinks.append(getCategoryLink(cgInfo));
                sbLinks.append("<br>\n");
            } else {
                sbLinks.append("&nbsp;<img src=\"/staticfile/web/images/plus0.gif\" width=22 height=22 align=absMiddle border=0>");
                sbLinks.append(getCategoryLink(cgInfo));
                sbLinks.append("<br>\n");// collapsable start
                List ltSub = (List) cgInfo.m_object;
                // The ids pair with the expandIt call: category 7 gives CAT7Parent and CAT7Child,
                // and expandIt('CAT7') is bound to the parent's link.
                sbLinks.append("<div class=parent id=CAT" + cgInfo.CategoryID + "Parent>");
                sbLinks.append("&nbsp;<a onFocus=this.blur() onClick=\"expandIt('CAT" + cgInfo.CategoryID
                        + "'); return false\" href=\"#\">");
                sbLinks.append("&nbsp;<img src=\"/staticfile/web/images/plus1.gif\" width=22 height=22 " + "align=absMiddle border=0>"
                        + getCategoryLink(cgInfo));
                sbLinks.append("</div>");
                sbLinks.append("<div class=child id=CAT" + cgInfo.CategoryID + "Child>");

                for (int j = 0; j < ltSub.size(); j++) {
                    CategoryInfo subInfo = (CategoryInfo) ltSub.get(j);
                    // A line break goes between subcategory links only, so the child block neither
                    // starts nor ends with one.
                    if (j > 0)
                        sbLinks.append("<br>\n");
                    sbLinks.append("&nbsp;&nbsp;&nbsp;<img src=\"/staticfile/web/images/plus2.gif\" width=30 height=17 "
                            + "align=absMiddle>&nbsp;");
                    sbLinks.append(getCategoryLink(subInfo));
                }
                sbLinks.append("</div>");
            }
        }
        return sbLinks.toString();
    }

    /**
     * Links to the category product list, passing category id, member id, the Active value as
     * accessby, rl=1 and the name as pt, through getHttpLink.
     */
    private String getCategoryLink(CategoryInfo cgInfo) {
        return "<a onFocus=this.blur() href=\""
                + getHttpLink("index.jsp?action=Show_CatProductList&cid=" + cgInfo.CategoryID + "&mid=" + cgInfo.MemberID
                        + "&accessby=" + cgInfo.Active + "&rl=1&pt=" + cgInfo.Name) + "\">" + cgInfo.Name + "</a>";
    }
}
