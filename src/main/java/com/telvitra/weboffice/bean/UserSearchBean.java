/*
 * Searches for members the site owner can still invite, pages through the results and records
 * invitations. searchUsers builds a SQL condition from the optional firstname, lastname and email
 * request parameters and asks BasicBean for the matching count. The page and navigation methods
 * read results through the session cache map named by KEY_CACHEMAP. invite adds a Relationship row
 * for the member in the memberid parameter, then adjusts the cached 'totalrows' and 'listcache'
 * entries to match.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Relationship;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.RelationshipInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserSearchBean extends BasicBean {

    public final static String KEY_CACHEMAP = UserSearchBean.class.getName()+"-cachemap";
    
    public static UserSearchBean getObject(HttpSession session) {

        return (UserSearchBean) BasicBean.getObject(session, UserSearchBean.class);
    }
    
    public UserSearchBean() {
        this(null, 20);
    }

    public UserSearchBean(HttpSession session, int nRowPerPage) {

        super(session, KEY_CACHEMAP);
        
        // KEY_ID names the request parameter that invite reads the member id from.
        KEY_ID = "memberid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "FirstName";
        DEFAULTSORTASC = "asc";
    }    
        
    /**
     * @return Total number of members found.
     */
    public int searchUsers(HttpServletRequest request, MemberInfo ownerInfo) {
     
        StringBuffer sbQuery = new StringBuffer();

        // Each filter is added only when its parameter is non-blank after trimming. First and last
        // name match as prefixes, and email matches anywhere in the address.
        if (Utilities.getValue(request.getParameter("firstname")).trim().length() > 0) {
            sbQuery.append("firstname like '"+escapeSql(request.getParameter("firstname").trim())+"%'");
        }

        if (Utilities.getValue(request.getParameter("lastname")).trim().length() > 0) {
            if (sbQuery.length() > 0) {
                sbQuery.append(" and ");
            }
            sbQuery.append("lastname like '"+escapeSql(request.getParameter("lastname").trim())+"%'");
        }

        if (Utilities.getValue(request.getParameter("email")).trim().length() > 0) {
            if (sbQuery.length() > 0) {
                sbQuery.append(" and ");
            }
            sbQuery.append("email like '%"+escapeSql(request.getParameter("email").trim())+"%'");
        }
        
        StringBuffer sbCondition = new StringBuffer();
        // Worked example: owner 7 with firstname 'Jo' and email 'gm' gives "where MemberID<>7 and
        // MemberID not in (select MemberID from Relationship where OwnerID=7) and firstname like
        // 'Jo%' and email like '%gm%'".
        sbCondition.append("where MemberID<>"+ownerInfo.MemberID);       // exclude myself
        // exclude members that have been joined
        sbCondition.append(" and MemberID not in (select MemberID from Relationship where OwnerID="+ownerInfo.MemberID+")");
        
        if (sbQuery.length() > 0) {
            sbCondition.append(" and "+sbQuery.toString());
        }
        
        int nTotalRecords = getTotalRecords(getDomainName(), "Member", sbCondition.toString());
        
        return nTotalRecords;
    }
    
    // Escapes a value for use inside a single-quoted SQL string literal
    private static String escapeSql(String sValue) {
        // Doubles backslashes and single quotes, so O'Brien becomes O''Brien and a\b becomes a\\b.
        return sValue.replace("\\", "\\\\").replace("'", "''");
    }
    
    public List getAll(HttpServletRequest request, String sJspPage) {

        // Returns null rather than an empty list when the cached 'totalrows' count is missing or
        // not positive.
        int nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);;
        if (nTotalRecords > 0 )
            return getPageList(request, sJspPage);
        else
            return null;
    }
    
    public List getPageList(HttpServletRequest request, String sJspPage) {
        
        return super.getPageList(request, sJspPage, MemberInfo.class);
    }

    public MemberInfo get(HttpServletRequest request) {
        
        return (MemberInfo)getInfoInList(request);
    }
    
    public MemberInfo getPrevOrNext(HttpServletRequest request, String sAction) {
        
        return (MemberInfo)super.goTo(request, sAction, MemberInfo.class);
    }
    
    public RelationshipInfo getRelationship(int nMemberId) {
        
        Relationship rsDB = new Relationship();
        MemberInfo ownerInfo = super.getSiteOwnerInfo();
        
        return rsDB.getItem(super.getDomainName(), ownerInfo.MemberID, nMemberId);
    }
    
    public Result invite(HttpServletRequest request) {

        Result ret = new Result();
        
        MemberInfo ownerInfo = getSiteOwnerInfo();
        
        int nOwnerId = ownerInfo.MemberID;
        // Throws NumberFormatException when the memberid parameter is missing or not numeric.
        int nMemberId = Integer.parseInt(request.getParameter(KEY_ID));
        
        byte nJoinType = 11;
        Relationship db = new Relationship();
        
        // A joinMember result of 0 counts as success, and any other value as failure.
        ret.m_bSuccess = ( db.joinMember(getDomainName(), nOwnerId, nMemberId, nJoinType, null) == 0 );
        if (ret.m_bSuccess) {
            
            // The invited member now has a Relationship row and no longer passes the search
            // condition. The cached count therefore drops by one, so "5" becomes "4", and the
            // cached page list is removed.
            int nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 0) - 1;
            m_hmCache.put("totalrows", nTotalRecords + "");
            m_hmCache.remove("listcache");
            
            // On success, the name parameter is handed back as the update info.
            ret.m_UpdateInfo = request.getParameter("name");
        }
        else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            
            // Log error
            writeToLog(db.getLastErrorNo(), db.getLastError(), 2);
        }
        
        return ret;
            
    }
}
