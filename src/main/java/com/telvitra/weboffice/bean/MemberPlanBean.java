/*
 * Session bean that pages, edits and deletes member plans and manages which member areas and exam
 * sections each plan includes. Paging uses base-class helpers with "planlist.jsp?" as the link
 * base. Plan-to-area links are stored through MemberAreaItem; isSelected caches one plan's links
 * in m_ltAreaItem, keyed by m_nAreaItemPlanID. updateSelection clears that cache after adding or
 * removing links, so the next getAreaList call reloads them. getAreaList builds HTML options for
 * either the linked side or the unlinked side, with exam sections given negative ids.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.ExamSection;
import com.telvitra.weboffice.database.MemberArea;
import com.telvitra.weboffice.database.MemberAreaItem;
import com.telvitra.weboffice.database.MemberPlan;
import com.telvitra.weboffice.model.ExamSectionInfo;
import com.telvitra.weboffice.model.MemberAreaInfo;
import com.telvitra.weboffice.model.MemberAreaItemInfo;
import com.telvitra.weboffice.model.MemberPlanInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Session scope JavaBean for MemberPlan.
 */
public class MemberPlanBean extends BasicBean {
    /**
     * Fixed key under which the base class keeps this bean's cache map in the session.
     */
    public static final String KEY_CACHEMAP = "mp-cachemap";
    
    /**
     * Link rows of one plan, cached for isSelected; null means they must be reloaded.
     */
    private List m_ltAreaItem;
    /**
     * Plan whose links m_ltAreaItem currently holds; a different plan id forces a reload.
     */
    private int m_nAreaItemPlanID;
    
    public MemberPlanBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        KEY_ID = "planid";
        
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "Name";
    }
    
    public List getAll(HttpServletRequest request) {
        // A null condition counts every row of MemberPlan with no filter.
        getTotalRecords(getDomainName(), "MemberPlan", null);
        return getPageList(request);
    }
    
    public List getPageList(HttpServletRequest request) {
        return getPageList(request, "planlist.jsp?", MemberPlanInfo.class);
    }
    
    public MemberPlanInfo get(HttpServletRequest request) {
        return (MemberPlanInfo)getInfoInList(request);
    }
    
    public MemberPlanInfo getPrevOrNext(String sAction) {
        return (MemberPlanInfo)super.goTo(sAction, MemberPlanInfo.class);
    }
    
    public Result update(HttpServletRequest request, boolean bAdd) {
        Result ret = new Result();

        MemberPlanInfo info = MemberPlanInfo.getInstance(true);

        if (bAdd) {
            Utilities.fillObjectInfo(info, request);
        } else {
            MemberPlanInfo oldInfo = (MemberPlanInfo)getLastInfo();
            if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            info.PlanID = oldInfo.PlanID;
        }
        
        MemberPlan ma = new MemberPlan(null);
        
        MemberPlanInfo newInfo = ma.setItem(getDomainName(), info, bAdd);
        
        ret.m_bSuccess = newInfo != null;
        if (ret.isSuccess()) {
            ret.m_UpdateInfo = newInfo;
            
            if (bAdd) {
                m_hmCache.remove("listcache");
                setLastInfo(newInfo);
            } else {
                // An edit keeps the list order, so only the cached entry matching KEY_ID is
                // replaced.
                super.updateCache(KEY_ID, newInfo);
            }
        } else {
            ret.m_InfoObject = createError(ma.getLastErrorNo(), ma.getLastError());
            ret.m_UpdateInfo = info;

            writeToLog(ma.getLastErrorNo(), ma.getLastError(), 2);
        }
        return ret;
    }
    
    public Result delete(HttpServletRequest request) {
        Result ret = new Result();
        
        // Lower-casing leaves "planid" unchanged, so this reads the same parameter updateSelection
        // uses; a missing or non-numeric value throws NumberFormatException.
        int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));
        MemberPlan mp = new MemberPlan(null);
        if (mp.deleteItem(getDomainName(), nID) > 0) {
            ret.m_bSuccess = true;
        } else {
            ret.m_InfoObject = createError(mp.getLastErrorNo(), mp.getLastError());

            writeToLog(mp.getLastErrorNo(), mp.getLastError(), 2);
        }
        return ret;
    }
    
    public MemberPlanInfo updateSelection(HttpServletRequest request, boolean bAdd) {
        int nID = Integer.parseInt(request.getParameter(KEY_ID));
        MemberAreaItem mai = new MemberAreaItem();
        
        if (bAdd) {
            // Ids chosen from the unlinked list are linked to the plan; the null check in the loop
            // covers a form with nothing chosen.
            String[] sValues = request.getParameterValues("available");
            for (int i = 0; sValues != null && i < sValues.length; i++) {
                // 0 is the getInt default for a value that cannot be read.
                mai.insertItem(getDomainName(), Utilities.getInt(sValues[i], 0), nID);
            }
        } else {
            // Ids chosen from the linked list are unlinked from the plan.
            String[] sValues = request.getParameterValues("selection");
            for (int i = 0; sValues != null && i < sValues.length; i++) {
                mai.deleteItem(getDomainName(), Utilities.getInt(sValues[i], 0), nID);
            }
        }
        // Clears the cache, because the links just changed and isSelected would otherwise report
        // the old state.
        m_ltAreaItem = null;
        
        return get(request);
    }
    
    public String getAreaList(int nPlanID, boolean bSelected) {
        List ltArray= MemberArea.getAll(getDomainName());
        StringBuffer sbMenu = new StringBuffer();

        for (int i = 0; i < ltArray.size(); i++) {
            MemberAreaInfo info = (MemberAreaInfo)ltArray.get(i);
            // With bSelected true only linked entries are listed, and with false only unlinked
            // ones, so two calls split every area between the two lists.
            if (bSelected == isSelected(info.AreaID, nPlanID)) {
                sbMenu.append("<option value=\"" + info.AreaID + "\"");
                sbMenu.append(">" + Utilities.escapeXMLData(info.Name) + "</option>\n");
            }
        }

        // Exam sections are listed with ids mapped below -100.
        List ltSection = ExamSection.getAll(getDomainName(), false);
        for (int i = 0; i < ltSection.size(); i++) {
            ExamSectionInfo info = (ExamSectionInfo)ltSection.get(i);
            // SectionID 7 gives option value -107, the same value isSelected compares against the
            // stored AreaID of a link.
            int nId = -100 - info.SectionID;
            if (bSelected == isSelected(nId, nPlanID)) {
                sbMenu.append("<option value=\"" + nId + "\"");
                sbMenu.append(">" + Utilities.escapeXMLData(info.Name) + "</option>\n");
            }
        }
        
        return sbMenu.toString();
    }
    
    /**
     * The first call for a plan loads its links from the database; later calls for the same plan
     * scan the cached list until the plan changes or updateSelection clears it.
     */
    public boolean isSelected(int nAreaID, int nPlanID) {
        if (m_ltAreaItem == null || m_nAreaItemPlanID != nPlanID) {
            MemberAreaItem mai = new MemberAreaItem();
            m_ltAreaItem = mai.getItemList(getDomainName(), nPlanID);
            m_nAreaItemPlanID = nPlanID;
        }
        for (int i = 0; i < m_ltAreaItem.size(); i++) {
            MemberAreaItemInfo info = (MemberAreaItemInfo)m_ltAreaItem.get(i);
            if (info.AreaID == nAreaID) {
                return true;
            }
        }
        return false;
    }
}
