/*
 * Manages one member's web pages from a session-scoped bean: paged listing, loading or creating a
 * page, saving form edits with uploaded files, removing an attachment, deleting, and building
 * menu-link HTML. update saves the page through WebPage, then adds or deletes PageSequence rows
 * for each placement bit that changed, and re-renders the home page when the home page or a menu
 * changed. get, update and removeFile share the page kept by setLastInfo/getLastInfo, so an
 * existing page must be loaded before it is updated or has its file removed. A static per-language
 * map, filled by loadAdminMenu, holds resource messages and admin pseudo-pages; it must be loaded
 * before getPropertyValue, getAdminWebPage or getAdminMenuLink are called.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Config;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.PageSequence;
import com.telvitra.weboffice.database.WebPage;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.PageSequenceInfo;
import com.telvitra.weboffice.model.WebPageInfo;
import com.telvitra.weboffice.util.ResourceMessage;
import com.telvitra.weboffice.util.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebPageBean  extends FileUploadBean
{
    /**
     * Returns the instance that BasicBean.getObject finds for this class in the given session.
     */
    public static WebPageBean getObject(HttpSession session)
    {
        return (WebPageBean) BasicBean.getObject(session, WebPageBean.class);
    }

    /**
     * Pages through the list 24 rows at a time by default.
     */
    public WebPageBean()
    {
        this(24);
    }
    /**
     * KEY_ID is the request parameter that delete reads (lowercased), and lists sort by PageID,
     * newest first.
     */
    public WebPageBean(int nRowPerPage)
    {
        KEY_ID = "pageid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "PageID";
        DEFAULTSORTASC = "desc";
    }

    /**
     * When WebPage.checkNewFeature reports an addition for the member's site, the cached list is
     * dropped so that getPageList reloads it. getTotalRecords runs first, limited to the member's
     * rows, so the paging count matches the list that follows.
     */
    public List getAll(HttpServletRequest request, String sJspPage, int nMemberId)
    {
        ConfigInfo cfInfo = Config.getInfo(getDomainName(), nMemberId);
        String sSiteName = getSiteUrl(cfInfo);
        boolean bNewAdded = WebPage.checkNewFeature(getDomainName(), nMemberId, sSiteName);
        if (bNewAdded)
        {
            m_hmCache.remove("listcache");
        }
        String sCondition = "where MemberID=" + nMemberId;

        getTotalRecords(getDomainName(), "WebPage", sCondition);
        return getPageList(request, sJspPage);
    }

    /**
     * Passes WebPageInfo so that each row of the list is built as that type.
     */
    public List getPageList(HttpServletRequest request, String sJspPage)
    {
        List lt = getPageList(request, sJspPage, WebPageInfo.class);
        return lt;
    }

    /**
     * Calls WebPage.getInfoList with member 0 and place -1 and discards the result; the request is
     * not read.
     */
    public void checkNewfFeature(HttpServletRequest request)
    {
        new WebPage();
        WebPage.getInfoList(getDomainName(), 0, -1);
    }

    /**
     * Takes the page from the current list first. Only when it is not there and the action starts
     * with "Load" does it use the database: a positive pid loads that page, and any other pid
     * creates and saves a new page from the default template named by the fieldname parameter.
     * Either result becomes the last info that update and removeFile later read.
     */
    public WebPageInfo get(HttpServletRequest request)
    {
        WebPageInfo info = (WebPageInfo)getInfoInList(request);
        MemberInfo mbInfo = getMemberInfo();
        if (info == null && getRealAction(request).startsWith("Load"))
        {
            // A missing or non-numeric pid gives -1, which leads to the create branch.
            int nPageId = Utilities.getInt(request.getParameter("pid"), -1);
            WebPage db = new WebPage();
            if (nPageId > 0)
            {
                info = db.getItem(getDomainName(), nPageId);
            }
            else
            {
                info = WebPageInfo.getInstance(true);
                WebPageInfo defInfo = WebPage.getDefaultInfo(getDomainName(), request.getParameter("fieldname"));
                if (defInfo != null)
                {
                    // Copies the template, then sets the current member as owner and PageID -1 so
                    // that the insert assigns a new id.
                    Utilities.copyObject(defInfo, info);
                    info.MemberID  = mbInfo.MemberID;
                    info.PageID  = -1;
                }
                // true makes setItem insert rather than update.
                WebPageInfo newInfo = db.setItem(getDomainName(), info, true);
                if (newInfo != null)
                {
                    // Writes the new PageID into the in-memory site config cached by
                    // SiteSettingBean, in the field named by fieldname; no config row is saved
                    // here.
                    ConfigInfo cfInfo = (ConfigInfo)getCacheMap(SiteSettingBean.KEY_CACHEMAP).get("lastinfo");
                    if (cfInfo != null)
                    {
                        Utilities.setFieldValue(cfInfo, request.getParameter("fieldname"), "" + newInfo.PageID);
                    }
                }
            }
            setLastInfo(info);
        }
        return info;
    }

    public WebPageInfo getPrevOrNext(HttpServletRequest request, String sAction)
    {
        return (WebPageInfo)super.goTo(request, sAction, WebPageInfo.class);
    }

    /**
     * Builds a WebPageInfo from the parsed form map held in ret. It stores uploads, checks the
     * edit against the last loaded page, saves the page, and then reconciles menu sequence rows.
     * On failure, ret carries the error and the values to show again in the form.
     */
    public Result update(Result ret, HttpServletRequest request)
    {
        String sAction = FileUploadBean.getRealAction(ret, request);
        Map hmParameter = (Map)ret.getInfoObject();
        WebPageInfo info = WebPageInfo.getInstance(true);
        Utilities.fillObjectInfo(info, hmParameter);
        MemberInfo mbInfo = getMemberInfo();

        // Only list entry 0 can set UploadFileID, and only when its FileID is positive. For
        // example, uploads with ids [0, 7] leave UploadFileID unset, because id 7 sits at index 1.
        List ltFileStorage = saveFiles(ret, mbInfo.MemberID, (byte)0, (byte)6, "page");
        FileStorage fsDB = new FileStorage();
        if (ltFileStorage != null)
        {
            for (int i = 0; i < ltFileStorage.size(); ++i)
            {
                FileStorageInfo fsInfo = (FileStorageInfo)ltFileStorage.get(i);
                if (fsInfo.FileID > 0)
                {
                    if (i == 0)
                    {
                        info.UploadFileID = fsInfo.FileID;
                    }
                }
            }
        }
        WebPageInfo oldInfo = (WebPageInfo)getLastInfo();
        boolean bAdd = sAction.startsWith("Add");
        // Feature pages of types 11 to 13 take their content from the description parameter, not
        // from the field filled above.
        if (oldInfo != null && oldInfo.Type >= 11 && oldInfo.Type <= 13)
        {
            info.Content = (String)hmParameter.get("description");
        }
        if (!bAdd)
        {
            // When filterObjectChangedInfo returns true, the save is refused with error code 1017.
            // The exception is a page whose menu link was shown before and whose form lacks the
            // showmenulink checkbox: that form is taken as an unchecked box, and the save goes on
            // with ShowMenuLink 0.
            if (Utilities.filterObjectChangedInfo(info, oldInfo))
            {
                if (oldInfo.ShowMenuLink == 1 && hmParameter.get("showmenulink") == null)
                {
                    info.ShowMenuLink = 0;
                }
                else
                {
                    ret.m_bSuccess = false;
                    ret.m_InfoObject = createError(1017, null);
                    ret.m_UpdateInfo = oldInfo;
                    return ret;
                }
            }
            // Keeps the id of the edited record so that setItem updates it instead of inserting.
            info.PageID = oldInfo.PageID;
        }
        else
        {
            // Only new pages get an owner set; an edit keeps the stored owner.
            info.MemberID = mbInfo.MemberID;
        }
        WebPage db = new WebPage();
        WebPageInfo newInfo = db.setItem(getDomainName(), info, bAdd);
        ret.m_bSuccess = (newInfo != null);
        boolean bMenuLinkUpdate = false;
        if (!ret.isSuccess())
        {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            if (bAdd)
            {
                ret.m_UpdateInfo = info;
            }
            else
            {
                // For an edit, the form is rebuilt from the raw parameters alone, so the
                // UploadFileID, description content and PageID set above are not carried back.
                info = WebPageInfo.getInstance(true);
                Utilities.fillObjectInfo(info, hmParameter);
                ret.m_UpdateInfo = info;
            }
            this.writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        else
        {
            int nPlace = 0;
            PageSequence psDB = new PageSequence();
            if (oldInfo != null)
            {
                // Lets FileStorage reconcile the old and new attachment ids and access modes after
                // the row is saved.
                fsDB.handleFiles(getDomainName(), oldInfo.UploadFileID, newInfo.UploadFileID, oldInfo.AccessMode, newInfo.AccessMode, getFileStoragePath());

                if (oldInfo.Place != newInfo.Place)
                {
                    // nWorkBits clears the bits set in both old and new Place, so placements kept
                    // by both sides keep their sequence rows and positions. Example: old 3 (1|2),
                    // new 6 (2|4) gives ~2; place 1 is deleted below, place 4 is added, and place
                    // 2 is untouched.
                    int nWorkBits = ~( oldInfo.Place &  newInfo.Place);
                    for (int j = 0; j < m_arPlace.length; ++j)
                    {
                        if ( (oldInfo.Place & m_arPlace[j] & nWorkBits) != 0)
                        {
                            psDB.deleteItem(getDomainName(), mbInfo.MemberID, newInfo.PageID, m_arPlace[j]);
                            bMenuLinkUpdate = true;
                        }
                    }
                    for (int j = 0; j < m_arPlace.length; ++j)
                    {
                        if ( (newInfo.Place & m_arPlace[j] & nWorkBits) != 0)
                        {
                            nPlace |= m_arPlace[j];
                        }
                    }
                }
            }
            else
            {
                // With no last info, every placement bit of the saved page counts as new and gets
                // a sequence row.
                nPlace = newInfo.Place;
            }
            // The saved record becomes the last info, so a further edit compares against it.
            setLastInfo(newInfo);
            ret.m_UpdateInfo = newInfo;
            if (nPlace > 0)
            {
                // Adds a sequence row for each new placement bit found in m_arPlace.
                for (int j = 0; j < m_arPlace.length; ++j)
                {
                    if ( (nPlace & m_arPlace[j]) != 0)
                    {
                        psDB.addItem(getDomainName(), mbInfo.MemberID, newInfo.PageID, m_arPlace[j]);
                        bMenuLinkUpdate = true;
                    }
                }
            }

            ConfigInfo cfInfo = getSiteConfig(request);
            // Re-renders the home page when the saved page is the home page or when any sequence
            // row was added or deleted.
            if (cfInfo.HomePageID == newInfo.PageID  || bMenuLinkUpdate)
            {
                getHomePage(request, cfInfo);
            }
        }
        return ret;
    }

    /**
     * Saves the last loaded page with UploadFileID 0 first, and removes the stored file only after
     * that save succeeds, so a failed save leaves both the row and the file as they were.
     */
    public Result removeFile(HttpServletRequest request)
    {
        Result ret = new Result();
        int nFileId = Utilities.getInt(request.getParameter("fileid"), -1);
        WebPageInfo oldInfo = (WebPageInfo)getLastInfo();
        WebPageInfo info = WebPageInfo.getInstance(true);
        info.PageID = oldInfo.PageID;
        info.UploadFileID = 0;
        WebPage db = new WebPage();

        WebPageInfo newInfo = db.setItem(getDomainName(), info, false);
        ret.m_bSuccess = (newInfo != null);
        if (ret.isSuccess())
        {
            FileStorage fsDB = new FileStorage();
            fsDB.removeItem(getDomainName(), oldInfo.UploadFileID, getFileStoragePath());
            setLastInfo(newInfo);
            ret.m_UpdateInfo = newInfo;
        }
        else
        {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            ret.m_UpdateInfo = oldInfo;
            this.writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }

    /**
     * The id comes from the pageid parameter; Integer.parseInt throws NumberFormatException when
     * it is missing or not numeric. Only a deleteItem result above zero counts as success, and
     * only success drops the cached list.
     */
    public Result delete(HttpServletRequest request)
    {
        Result ret = new Result();
        int nId = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));

        WebPage db = new WebPage();
        if (db.deleteItem(getDomainName(), nId, getMemberInfo().MemberID, getFileStoragePath()) > 0)
        {
            ret.m_bSuccess = true;
            m_hmCache.remove("listcache");
        }
        else
        {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            this.writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }

    /**
     * Tests the bits in the order 1, 2, 16, 4, 8 and returns the first match, so 20 (16|4) gives
     * the inside-page label, not the bottom bar.
     */
    public String getPositionName(int nPosition)
    {
        if ( (nPosition&1) != 0)
        {
            return getLabel("wp-topbar");
        }
        else if ( (nPosition&2) != 0)
        {
            return getLabel("wp-verticalpanel");
        }
        else if ( (nPosition&16) != 0)
        {
            return getLabel("wp-insidepage");
        }
        else if ( (nPosition&4) != 0)
        {
            return getLabel("wp-bottombar");
        }
        else if ( (nPosition&8) != 0)
        {
            return getLabel("wp-footerplace");
        }
        return getLabel("wp-otherplace");
    }

    /**
     * refid and moveid are indexes into the place's current sequence list; a positive move drops
     * the item after the reference, so refid is raised by one. A move of 0 removes the moved item
     * from that place. Either way, the menu is returned again in drag mode.
     */
    public String swapMenuLink(HttpServletRequest request)
    {
        byte nPlace = Utilities.getByte(request.getParameter("place"), (byte)0);
        String sPrefix = request.getParameter("prifix");
        int move = Utilities.getInt(request.getParameter("move"), 0);
        int nRefId = Utilities.getInt(request.getParameter("refid"), 0);
        int nMoveId = Utilities.getInt(request.getParameter("moveid"), 0);
        if (move > 0)
        {
            nRefId++;
        }
        MemberInfo mbInfo = getMemberInfo();
        List ltSequence = PageSequence.getInfoList(getDomainName(), mbInfo.MemberID, nPlace);
        PageSequence db = new PageSequence();
        if (move != 0)
        {
            // Rebuild the whole sequence with the moved item inserted at the reference position
            db.deleteItem(getDomainName(), mbInfo.MemberID, -1, nPlace);
            for (int i = 0; i < ltSequence.size(); ++i)
            {
                if (i == nRefId)
                {
                    PageSequenceInfo info = (PageSequenceInfo)ltSequence.get(nMoveId);
                    db.addItem(getDomainName(), mbInfo.MemberID, info.PageID, nPlace);
                }
                if (i != nMoveId)
                {
                    PageSequenceInfo info = (PageSequenceInfo)ltSequence.get(i);
                    db.addItem(getDomainName(), mbInfo.MemberID, info.PageID, nPlace);
                }
            }
            // A reference past the last index appends the moved item at the end.
            if (nRefId >= ltSequence.size())
            {
                PageSequenceInfo info = (PageSequenceInfo)ltSequence.get(nMoveId);
                db.addItem(getDomainName(), mbInfo.MemberID, info.PageID, nPlace);
            }
        }
        else
        {
            PageSequenceInfo info = (PageSequenceInfo)ltSequence.get(nMoveId);
            db.deleteItem(getDomainName(), mbInfo.MemberID, info.PageID, info.Place);
        }
        return getMenuLinks(mbInfo.MemberID, nPlace, sPrefix, true);
    }

    /**
     * In drag mode, the sequence rows are first updated with the page list just read.
     * Vertical-panel links become li items; other places join their links with " | ".
     */
    public String getMenuLinks(int nMemberId, byte nPlace, String sPrefix, boolean bDragMode)
    {
        List ltWebPage = this.getWebPageList(nMemberId, nPlace);
        if (bDragMode)
        {
            PageSequence db = new PageSequence();
            db.updateItemList(getDomainName(), nMemberId, ltWebPage, nPlace);
        }
        StringBuffer sbLinks = new StringBuffer();
        int  nCount = 0;
        for (int i = 0; i < ltWebPage.size(); ++i)
        {
            WebPageInfo info = (WebPageInfo)ltWebPage.get(i);
            String sLink;
            if (bDragMode)
            {
                sLink = getDragableLink(info, i, sPrefix, nPlace);
            }
            else
            {
                sLink = getDislayLink(info, nMemberId);
            }
            if (nPlace == WebPage.PLACE_VERTICALPANEL)
            {
                if (sLink != null)
                {
                    sbLinks.append("<li>" + sLink + "</li>");
                }
            }
            else
            {
                if (sLink != null)
                {
                    // nCount counts only links that were produced, so hidden pages do not leave
                    // doubled separators.
                    if (nCount > 0)
                    {
                        sbLinks.append(" | ");
                    }
                    sbLinks.append(sLink);
                    ++nCount;
                }
            }
        }
        return sbLinks.toString();
    }

    public List getWebPageList(int nMemberId, byte nPlace)
    {
        return  WebPage.getInfoList(getDomainName(), nMemberId, nPlace);
    }

    /**
     * Returns null, which getMenuLinks skips, unless the page shows its menu link or
     * canAccessIt(AccessMode) is 10 or more. ShowWay 0 or a positive CategoryID routes through
     * index.jsp. Example: Type 12, ShowWay 1, CategoryID 0, PageID 5, member 9 gives
     * feature/tellfriend.jsp?action=Load_TellFriend&rl=1&mid=9&pid=5, opened with target _blank.
     */
    public String getDislayLink(WebPageInfo info, int nMemberId)
    {
        if (info.ShowMenuLink > 0 || canAccessIt(info.AccessMode) >= 10)
        {
            StringBuffer sbLink = new StringBuffer();
            if (info.Type < 11)
            {
                if (info.ShowWay == 0 || info.CategoryID > 0)
                {
                    sbLink.append("index.jsp");
                }
                else
                {
                    sbLink.append("util/popupcontent.jsp");
                }
                sbLink.append("?action=Show_WebContent");
            }
            else
            {
                if (info.ShowWay == 0 || info.CategoryID > 0)
                {
                    sbLink.append("index.jsp");
                }
                else
                {
                    if (info.Type == 11)
                    {
                        sbLink.append("feature/feedback.jsp");
                    }
                    else if (info.Type == 12)
                    {
                        sbLink.append("feature/tellfriend.jsp");
                    }
                    else if (info.Type == 13)
                    {
                        sbLink.append("feature/messagelist.jsp");
                    }
                    else if (info.Type == 14)
                    {
                        sbLink.append("feature/contactus.jsp");
                    }
                }
                if (info.Type == 11)
                {
                    sbLink.append("?action=Load_Feedback");
                }
                else if (info.Type == 12)
                {
                    sbLink.append("?action=Load_TellFriend");
                }
                else if (info.Type == 13)
                {
                    sbLink.append("?action=Load_OnlineMessageList");
                }
                else if (info.Type == 14)
                {
                    sbLink.append("?action=Load_ContactUs");
                }
            }
            sbLink.append("&rl=1&mid=" + nMemberId);
            sbLink.append("&pid=" + info.PageID);

            // A linked-URL page (type 3) with a non-zero ShowWay uses its LinkUrl directly; every
            // other page uses the encoded internal URL built above.
            String sHref = (info.ShowWay != 0 && info.Type == 3)?info.LinkUrl:encodedUrl(sbLink.toString());
            // The buffer is emptied and reused for the anchor markup.
            sbLink.delete(0, sbLink.length());
            // ShowWay 2 or more without a category opens the link through the page's
            // showRegularFile script, not a plain anchor.
            if (info.ShowWay >= 2 && info.CategoryID <= 0)
            {
                sbLink.append("<a href='javascript:showRegularFile(\"View File\",\"View\",\"");
                sbLink.append(sHref + "\")'");
                sbLink.append(">");
                sbLink.append(info.Name + "</a>");
            }
            else
            {
                sbLink.append("<A href='" + sHref + "'");
                // A Style of -1 leaves out the Tlink class.
                if (info.Style != -1)
                {
                    sbLink.append(" class='Tlink'");
                }
                if (info.ShowWay != 0 && info.CategoryID == 0)
                {
                    sbLink.append(" target='_blank'");
                }
                sbLink.append(">" + info.Name + "</A>");
            }

            return sbLink.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Each anchor id is the sanitized prefix plus the list index. Vertical-panel items put "[-]"
     * inside the drag anchor; other places add a second anchor that calls onDelete with the page
     * name and that id.
     */
    public String getDragableLink(WebPageInfo info, int nIndex, String sPrefix, byte nPlace)
    {
        StringBuffer sbLink = new StringBuffer();
        sPrefix = toSafeId(sPrefix);
        sbLink.append("<a id=" + sPrefix + nIndex);
        sbLink.append(" style='position: relative; left:0; top:0; cursor: move' title='Drag and drop to change its position.' href='#;'>");
        if (nPlace == WebPage.PLACE_VERTICALPANEL)
        {
            sbLink.append(info.Name + " [-]</a>");
        }
        else
        {
            sbLink.append(info.Name + "</a>");
            sbLink.append(" <a href=\"#;\" title=\"Click it to remove '" + info.Name + "' from this menu.\"  onClick=\"onDelete('" + info.Name + "','" + sPrefix + nIndex + "');\">[-]</a>");
        }
        return sbLink.toString();
    }

    /**
     * Keeps only letters, digits, '_' and '-'; a null input goes through String.valueOf and
     * becomes "null". For example, "m x!" gives "mx".
     */
    private static String toSafeId(String sValue)
    {
        String s = String.valueOf(sValue);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); ++i)
        {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-')
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Type 14, which getDislayLink handles, has no branch here and gets the wp-unknown label.
     */
    public String getSourceTypeName(byte nType)
    {
        if (nType == 0)
        {
            return getLabel("wp-editplace");
        }
        else if (nType == 1)
        {
            return getLabel("wp-embedcode");
        }
        else if (nType == 2)
        {
            return getLabel("wp-uploadfile");
        }
        else if (nType == 3)
        {
            return getLabel("wp-linkurl");
        }
        else if (nType == 4)
        {
            return getLabel("mt-filestorage");
        }
        else if (nType == 11)
        {
            return getLabel("wp-feedback");
        }
        else if (nType == 12)
        {
            return getLabel("wp-tellfriend");
        }
        else if (nType == 13)
        {
            return getLabel("wp-onlinemsg");
        }
        else
        {
            return getLabel("wp-unknown");
        }
    }


    /**
     * Static and shared by all sessions. "<locale>-1" maps to that locale's ResourceMessage, and
     * "<locale>-2" maps to its admin pages keyed by "-<number>".
     */
    private static Map m_mpMultipleLanguage = new HashMap();
    /**
     * The Languages setting is a comma-separated list of "locale|label" entries and defaults to
     * en_US|English. In each locale, every message key starting with "ml-" holds
     * "number|action|name[|title]". Example: "7|SomeAction|Label" becomes PageID -7, stored under
     * "-7". A value with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public static void loadAdminMenu(String sResourceFolder)
    {
        String[] arLanguages = Manager.getConfigFileValue("Languages", "en_US|English").split(",");
        for (int k = 0; k < arLanguages.length; ++k)
        {
            String[] arOption = arLanguages[k].split("\\|");

            ResourceMessage rm = new ResourceMessage(arOption[0], sResourceFolder);

            Map mpAdminWebPage = new HashMap();
            m_mpMultipleLanguage.put(arOption[0] + "-1", rm);
            m_mpMultipleLanguage.put(arOption[0] + "-2", mpAdminWebPage);

            Map mapMessage = rm.getPropertiesMap();
            Object[] objKeys = mapMessage.keySet().toArray();
            for (int i = 0; objKeys != null && i < objKeys.length; ++i)
            {
                String sKey = (String) objKeys[i];
                if (sKey.startsWith("ml-"))
                {
                    String[] arValue = ((String) mapMessage.get(objKeys[i])).split("\\|");
                    WebPageInfo wpInfo = WebPageInfo.getInstance(true);
                    wpInfo.PageID = -Utilities.getInt(arValue[0], 0);
                    wpInfo.m_Action = arValue[1];
                    wpInfo.Name = arValue[2];
                    if (arValue.length > 3)
                    {
                        wpInfo.Title = arValue[3];
                    }
                    // Admin pages -101 and -102 get AccessMode 127; all others get 0.
                    if (wpInfo.PageID == -101 || wpInfo.PageID == -102)
                    {
                        wpInfo.AccessMode = 127;
                    }
                    else
                    {
                        wpInfo.AccessMode = 0;
                    }
                    wpInfo.ShowWay = 0;
                    wpInfo.ShowMenuLink = 1;
                    wpInfo.Place = WebPage.PLACE_ADMINAREA;
                    wpInfo.Type = WebPage.SOURCETYPE_ADMINFUNCTION;
                    mpAdminWebPage.put("-" + arValue[0], wpInfo);
                }
            }
        }
    }

    /**
     * Uses the config's language and falls back to en_US when the config is null or that language
     * was not loaded. It returns the key itself when the message is missing or empty.
     */
    public static String getPropertyValue(String sKey, ConfigInfo cfInfo)
    {
        ResourceMessage rm = null;
        if (cfInfo != null)
        {
            rm = (ResourceMessage)m_mpMultipleLanguage.get(cfInfo.Language + "-1");
        }
        if (rm == null)
        {
            rm = (ResourceMessage)m_mpMultipleLanguage.get("en_US" + "-1");
        }
        String sValue= rm.getMessage(sKey, false);
        if (sValue != null && sValue.length() > 0)
        {
            return sValue;
        }
        return sKey;
    }
    /**
     * The lookup key is the id as text, so callers pass the negative id. For example, -7 gives
     * "-7", which matches what loadAdminMenu stored.
     */
    public static WebPageInfo getAdminWebPage(String sLocalRegion, int nPageId)
    {
        Map mpAdminWebPage = (Map)m_mpMultipleLanguage.get(sLocalRegion + "-2");
        if (mpAdminWebPage == null)
        {
            mpAdminWebPage = (Map)m_mpMultipleLanguage.get("en_US" + "-2");
        }
        return (WebPageInfo)mpAdminWebPage.get("" + nPageId);
    }
    /**
     * Returns "" for an unknown admin page. -112 omits mid, -103 omits pid, -101 adds type=direct,
     * -113 adds workarea=127, and -114 adds workarea=8. Example: -113 for member 42 gives
     * index.jsp?action=<action>&rl=1&mid=42&pid=-113&workarea=127.
     */
    public static String getAdminMenuLink(int nPageId,  ConfigInfo cfInfo, BasicBean mcBean)
    {
        WebPageInfo wpInfo = WebPageBean.getAdminWebPage(cfInfo.Language, nPageId);
        if (wpInfo == null)
        {
            return "";
        }
        StringBuffer sbLink = new StringBuffer("index.jsp");
        sbLink.append("?action=" + wpInfo.m_Action);
        sbLink.append("&rl=1");
        if (nPageId != -112)
        {
            sbLink.append("&mid=" + cfInfo.MemberID);
        }
        if (nPageId != -103)
        {
            sbLink.append("&pid=" + wpInfo.PageID);
        }
        if (nPageId == -101)
        {
            sbLink.append("&type=direct");
        }
        else if (nPageId == -113)
        {
            sbLink.append("&workarea=127");
        }
        else if (nPageId == -114)
        {
            sbLink.append("&workarea=8");
        }

        // -101 is drawn as a bold content link, -102 as a button, and the rest as plain anchors.
        if (nPageId == -101)
        {
            return "<a class='content' style='font-weight:bold' href='" + mcBean.encodedUrl(sbLink.toString()) + "'>" + wpInfo.Name + "</a>";
        }
        else if (nPageId == -102)
        {
            return "<a class='button' href='" + mcBean.encodedUrl(sbLink.toString()) + "'>" + wpInfo.Name + "</a>";
        }
        else
        {
            return "<a href='" + mcBean.encodedUrl(sbLink.toString()) + "'>" + wpInfo.Name + "</a>";
        }
    }
}
