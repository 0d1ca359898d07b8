/*
 * Lists, edits, adds and deletes vertical panels for the current domain, keeping results in the
 * session cache map under KEY_CACHEMAP. The constructor can rebind the bean to a parent session,
 * and getAll and getPageList page through VerticalPanelInfo rows. update and delete write through
 * a VerticalPanel database object, update or clear cached entries, and turn database errors into
 * Result errors. getActions renders the per-row links.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.VerticalPanel;
import com.telvitra.weboffice.model.VerticalPanelInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class VerticalPanelBean extends BasicBean {

    public final static String KEY_CACHEMAP = "verticalpanel-cachemap";
    
    public VerticalPanelBean(HttpSession session, int nRowPerPage, boolean bWeb) {

        super(session, KEY_CACHEMAP);
        
        KEY_ID = "panelid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "Sequence";
        
        // In web mode the session must be non-null. When it holds a 'client-currentsession'
        // attribute, the bean is rebound to that parent session.
        if (bWeb) {
            HttpSession parentSession = (HttpSession)session.getAttribute("client-currentsession");
            if (parentSession != null) {
                setHttpSession(parentSession, null);
            }
        }
    }    
        
    public List getAll(HttpServletRequest request, String sJspPage) {
        
        // The returned count is not used; the call runs before each page list is built.
        getTotalRecords(getDomainName(), "VerticalPanel", null);
        
        return getPageList(request, sJspPage);
    }
    
    public List getPageList(HttpServletRequest request, String sJspPage) {
        
        return super.getPageList(request, sJspPage, VerticalPanelInfo.class);
    }

    public VerticalPanelInfo get(HttpServletRequest request) {
        
        return (VerticalPanelInfo)getInfoInList(request);
    }
    
    public VerticalPanelInfo getPrevOrNext(String sAction) {
        
        return (VerticalPanelInfo)super.goTo(sAction, VerticalPanelInfo.class);
    }
    
    public Result update(HttpServletRequest request, boolean bAdd) {

        Result ret = new Result();
        
        VerticalPanelInfo info = VerticalPanelInfo.getInstance(true);
        
        if (bAdd) {
            Utilities.fillObjectInfo(info, request);
        }
        else {
            VerticalPanelInfo oldInfo = (VerticalPanelInfo)getLastInfo();
            // A true result stops the edit with error 1017 before any database write and returns
            // oldInfo as the update info.
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                
                return ret;
            }

            // The row key comes from the last shown panel, not from the request, so setItem
            // updates that same panel.
            info.PanelID = oldInfo.PanelID;
        }
        
        VerticalPanel db = new VerticalPanel();
        
        VerticalPanelInfo newInfo = db.setItem(getDomainName(), info, bAdd);
        ret.m_bSuccess = ( newInfo != null );
        
        if (ret.isSuccess()) {

            ret.m_UpdateInfo = newInfo;
            
            // A new row changes the list, so the cached list is dropped and the new panel becomes
            // the last info. An edit only replaces its own cache entry, matched by KEY_ID.
            if (bAdd) {
                m_hmCache.remove("listcache");
                setLastInfo(newInfo);
            }
            else {
                updateCache(KEY_ID, newInfo);
            }
        }
        else {
            // 3001: duplicate key
            if (3001 == db.getLastErrorNo()) {
                ret.m_InfoObject = createError(1002, "Vertical Panel");
            }
            else
                ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            
            ret.m_UpdateInfo = info;
            
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        
        return ret;
    }
    
    public Result delete(HttpServletRequest request) {
        
        Result ret = new Result();
        
        // Throws NumberFormatException when panelid is missing or not numeric. deleteItem must
        // report at least one row removed for the delete to succeed.
        int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));

        VerticalPanel db = new VerticalPanel();

        if (db.deleteItem(getDomainName(), nID) > 0) {
            ret.m_bSuccess = true;
        }
        else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        
        return ret;
    }

    public String getActions(VerticalPanelInfo info) {
        
        StringBuffer sbLinks = new StringBuffer();
        
        sbLinks.append("<a href='verticalpanel.jsp?action=Edit&panelid=" +info.PanelID+"'>Edit</a>");
        
        // Delete is offered only when CanDelete is nonzero, and declining the confirm dialog
        // cancels navigation. For PanelID 5 the Edit link points to
        // verticalpanel.jsp?action=Edit&panelid=5.
        if (info.CanDelete != 0) {
            sbLinks.append(" | <a onClick=\"return confirm('Are you sure you want to delete it?');\" " +
                           "href='verticalpanellist.jsp?action=delete&panelid="+info.PanelID+"'>Delete</a>");
        }
        
        return sbLinks.toString();
    }
    
    public List getActiveList() {
        
        return VerticalPanel.getAll(getDomainName(), false);
    }
}
