/*
 * Backs the user-administration pages for one domain. It pages through company users, reads and
 * writes single user records through User, keeps per-user share lists and access-role checkboxes,
 * and creates or removes a user's email box through EmailBoxBean. State passes between calls
 * through the cache map, under the keys "listcache", "lastinfo", "totalrows", "lastsql" and
 * "lastcondition", and through the session attribute "companyuser", which holds the signed-in
 * user. getAll fills the count and SQL cache before paging, and add and delete drop "listcache" so
 * the next listing rebuilds. User ID 1 is treated as the default admin in several checks.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.EmailBox;
import com.telvitra.weboffice.database.User;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.EmailBoxInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.AccessRole;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserBean extends BasicBean {

    public final static String KEY_CACHEMAP = "ur-cachemap";
    
    /**
     * Sets "userid" as the request key that identifies a row, matching the parameter getDeleteLink
     * writes, and sets the page size and the default sort of Username ascending.
     */
    public UserBean(HttpSession session, int nRowPerPage) {
        super(session, KEY_CACHEMAP);
        
        KEY_ID = "userid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "Username";
        DEFAULTSORTASC = "asc";
    }    
        
    /**
     * Passing null to getTotalRecords restricts the count and list SQL to non-virtual users
     * (VirtualFlag=0), but only when "listcache" is absent; otherwise the cached count is reused.
     */
    public List getAll(HttpServletRequest request) {
        
        getTotalRecords(null);
        
        return getPageList(request);
    }
    
    public List getPageList(HttpServletRequest request) {
        
        return super.getPageList(request, "userlist.jsp?", UserInfo.class);
    }

    public UserInfo get(HttpServletRequest request) {
        
        UserInfo urInfo = (UserInfo)getInfoInList(request);
        
        return urInfo;
    }
    
    public UserInfo getPrevOrNext(String sAction) {
        
        return (UserInfo)super.goTo(sAction, UserInfo.class);
    }

    /**
     * Records the signed-in user as the last info so that a following update with bAdd false
     * compares the request against this record.
     */
    public UserInfo getMyInfo(HttpServletRequest request) {

        UserInfo info = (UserInfo)m_Session.getAttribute("companyuser");
        setLastInfo(info);
        
        return info;
    }

    /**
     * Adds a user, or changes the one held under "lastinfo", from request parameters. It returns a
     * Result carrying either the stored record or an error object plus the data to redisplay.
     */
    public BasicBean.Result update(HttpServletRequest request, boolean bAdd) {
    
        UserInfo urInfo = UserInfo.getInstance(true);

        // When "passwordupdate" is present, role flags and relations are not collected.
        if (request.getParameter("passwordupdate") == null) {
            
            long nAccessFlags = 0;
            AccessRole ar = new AccessRole();

            List ltAllRole = ar.getAccessRoleList();
            for (int i=0; i<ltAllRole.size(); i++) {
                AccessRole.Role rl = (AccessRole.Role)ltAllRole.get(i);
                // Each role whose checkbox cb_<lowercase name> equals "1" ORs its flag in; ticking
                // roles with flags 1 and 8 gives accessflags "9".
                if ("1".equalsIgnoreCase(request.getParameter("cb_"+rl.sName.toLowerCase()))) {
                    nAccessFlags |= rl.nFlag;
                }
            }
            
            // Set as a request attribute before the request is copied into urInfo below.
            request.setAttribute("accessflags", ""+nAccessFlags);
            
            // Each virtual user whose relation_<id> parameter is present adds that value plus a
            // comma; values "5" and "7" give "5,7,".
            if (hasEmailDomain()) {
                StringBuffer sbRelations = new StringBuffer();
                List ltVirtualUsers = getVirtualUsers();
                for (int i=0; i<ltVirtualUsers.size(); i++) {
                    UserInfo vurInfo = (UserInfo)ltVirtualUsers.get(i);
                    String sValue = request.getParameter("relation_"+vurInfo.UserID);
                    if (sValue != null) {
                        sbRelations.append(sValue+",");
                    }
                }
                request.setAttribute("relations", sbRelations.toString());
            }
        }
        
        Result ret = new Result();

        // The previous record comes from "lastinfo"; in edit mode it must be non-null, since its
        // UserID is read below.
        UserInfo oldInfo = (UserInfo)m_hmCache.get("lastinfo");
        
        if (bAdd) {
            Utilities.fillObjectInfo(urInfo, request);
            urInfo.ModifyDate = Utilities.getTodayDateTime();
        }
        else {
            // A true result ends with error 1017 and no database write; applyShare uses the same
            // code when the share list is unchanged.
            if (Utilities.fillObjectChangedInfo(urInfo, oldInfo, request)) {
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError(1017, null);
                ret.m_UpdateInfo = oldInfo;
                
                return ret;
            }

            // Carries the cached record's ID so setItem writes to that existing row.
            urInfo.UserID = oldInfo.UserID;
        }
        
        User ur = new User();
        
        // setItem returns null on failure, and the User object's last error number and text then
        // build the error result.
        UserInfo newInfo = ur.setItem(getDomainName(), urInfo, bAdd);
        ret.m_bSuccess = ( newInfo != null );
        
        if (ret.isSuccess()) {
            
            ret.m_UpdateInfo = newInfo;
            
            setLastInfo(newInfo);

            // After an add, the dropped list cache makes the next listing include the new user,
            // and a mailbox is created only when emailbox=1.
            if (bAdd) {
                m_hmCache.remove("listcache");
                
                if ("1".equalsIgnoreCase(request.getParameter("emailbox"))) {
                    addEmailBox(newInfo);
                }
            }
            else {
                // After an edit, the cached list entry is refreshed by UserID. If the edited user
                // is the signed-in one, the session copy is replaced so later role and share
                // checks see the new values.
                updateCache("UserID", newInfo);
                
                UserInfo myInfo = (UserInfo)m_Session.getAttribute("companyuser");
                if (myInfo.UserID == newInfo.UserID) {
                    m_Session.setAttribute("companyuser", newInfo);
                }
            }
        }
        else {
            // 3001: duplicate key
            if (3001 == ur.getLastErrorNo()) {
                ret.m_InfoObject = createError(1002, "user");
            }
            else
                ret.m_InfoObject = createError(ur.getLastErrorNo(), ur.getLastError());
            
            ret.m_UpdateInfo = urInfo;
            
            writeToLog(ur.getLastErrorNo(), ur.getLastError(), 2);
        }
        
        return ret;
    }
    
    /**
     * Finds the target in the cached list. On success it drops the list cache and removes the
     * mailbox owned by that user ID; on failure it returns error 1003.
     */
    public BasicBean.Result delete(HttpServletRequest request) {

        User ur = new User();
        
        Result ret = new Result();
        
        UserInfo urInfo = (UserInfo)getInfoInList(request);
        ret.m_bSuccess = ur.deleteItem(getDomainName(), urInfo);
        if (!ret.isSuccess()) {
            ret.m_InfoObject = createError(1003, "user");
            
            writeToLog(ur.getLastErrorNo(), ur.getLastError(), 2);
        }
        else {
            m_hmCache.remove("listcache");
            removeEmailBox(urInfo);
        }
        
        return ret;
    }

    public List getAllUsers() {

        return User.getAll(getDomainName());
    }

    /**
     * Returns the signed-in user first, then every other user whose ShareUsers contains the
     * signed-in ID, or all other users when the signed-in ID is 1.
     */
    public List getShareUsers() {

        // First, get current user and all shared users
        UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
        
        List ltShareUsers = new ArrayList();
        ltShareUsers.add(urInfo);
        
        String sShareFlag = "" + urInfo.UserID + ",";
        
        List ltArray = User.getAll(getDomainName());
        
        for (int i=0; i<ltArray.size(); i++) {
            
            UserInfo info = (UserInfo)ltArray.get(i);
            
            if (info.ShareUsers == null) {
                info.ShareUsers = "";
            }
            if (info.UserID != urInfo.UserID) {
                // Prefixing a comma makes the match exact. For ID 2, "12,2," becomes ",12,2," and
                // contains ",2,", but "12," becomes ",12," and does not.
                if (urInfo.UserID== 1 || ("," + info.ShareUsers).indexOf("," + sShareFlag) != -1) {
                    ltShareUsers.add(info);
                }
            }
        }
        
        return ltShareUsers;
    }
    
    /**
     * User 1 and the signed-in user are always shown checked and locked. Other IDs are checked
     * when they appear in the signed-in user's ShareUsers, using the same comma-wrapped test.
     */
    public String getAcceckCheckFlag(int nUserID) {

        UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");

        if (nUserID == 1 || (urInfo.UserID == nUserID) ) {
            return "CHECKED disabled";
        }

        String sShareFlag = "" + nUserID + ",";

        if (urInfo.ShareUsers != null) {
            if (("," + urInfo.ShareUsers).indexOf("," + sShareFlag) != -1) {
                return "CHECKED";
            }
        }
      
        return "";
    }
    
    /**
     * Falls back to the username when the real name is null or blank; only user 1 gets the admin
     * suffix, and only when a real name exists.
     */
    public String getRealName(UserInfo info) {
        if (info.RealName == null || info.RealName.trim().length() == 0) {
            return info.Username;
        }
        else {
            if (info.UserID == 1)     // default admin user
                return info.RealName + " (Admin User)";
            else
                return info.RealName;
        }
    }
    
    public String getFolderName(UserInfo info) {
        UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");

        if (info.UserID == urInfo.UserID)
            return "my folder";
        
        return info.Username;
    }
    
    /**
     * Builds a comma-terminated ID list, such as "3,5,", from check_<id>=1 parameters, in the
     * order getAllUsers returns them. If it equals the session user's ShareUsers string exactly,
     * error 1017 is returned without a write.
     */
    public Result applyShare(HttpServletRequest request) {

        StringBuffer sbShares = new StringBuffer();
        List ltArray = getAllUsers();
        
        for (int i=0; i<ltArray.size(); i++) {
            
            UserInfo urInfo = (UserInfo)ltArray.get(i);
            
            String sValue = request.getParameter("check_"+urInfo.UserID);
            if ("1".equalsIgnoreCase(sValue)) {
                sbShares.append(""+urInfo.UserID+",");
            }
        }
        
        UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
        
        Result ret = new Result();
        
        if (sbShares.toString().equals(urInfo.ShareUsers)) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1017, null);
            return ret;
        }
        
        // Only UserID and ShareUsers are filled, so the write touches the sharing field of the
        // signed-in user.
        UserInfo info = UserInfo.getInstance(true);

        info.UserID = urInfo.UserID;
        info.ShareUsers = sbShares.toString();
        
        User ur = new User();
        
        UserInfo newInfo = ur.setItem(getDomainName(), info, false);
        ret.m_bSuccess = ( newInfo != null );
        if (ret.isSuccess()) {
            // The session object is updated in place, so getAcceckCheckFlag and getShareUsers see
            // the new list at once.
            urInfo.ShareUsers = newInfo.ShareUsers;
        }
        else {
            ret.m_InfoObject = createError(ur.getLastErrorNo(), ur.getLastError());
            ret.m_UpdateInfo = urInfo;
            
            writeToLog(ur.getLastErrorNo(), ur.getLastError(), 2);
        }
        
        return ret;
    }
    
    // helper functions
    private int getTotalRecords(UserInfo urInfo) {
        
        int nTotalRecords;

        // Queries only when no list is cached. A filter record produces a condition that is kept
        // under "lastcondition"; without one the condition is "VirtualFlag=0". The count is cached
        // as a string under "totalrows", and the list SQL under "lastsql".
        if (m_hmCache.get("listcache") == null) {
            
            User ur = new User();
            
            String sCondition=null;
            
            m_hmCache.remove("lastcondition");
            
            if (urInfo != null) {
                sCondition = ur.buildConditionSql(urInfo);
                m_hmCache.put("lastcondition", sCondition);
            }
            else {    
                sCondition = "VirtualFlag=0";
            }
            
            // Get total records
            nTotalRecords = ur.getTotal(getDomainName(), "CompanyUser", sCondition);
            m_hmCache.put("totalrows", new String(""+nTotalRecords));
            
            String sSql = ur.getSql(null);
            if (urInfo != null) {
                sSql += " and VirtualFlag=0";
            }
            else {    
                sSql += " where VirtualFlag=0";
            }
            m_hmCache.put("lastsql", sSql);
        }
        else {
            // Reuses the cached count, with 0 as the fallback passed to Utilities.getInt.
            nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);;
        }
        
        return nTotalRecords;
    }
    
    /**
     * Role 1 with user flags 9 and user ID 1 gives "CHECKED disabled", role 8 with flags 9 gives
     * "CHECKED", and role 2 with flags 9 gives "".
     */
    public String getCheckFlag(long nRoleFlag, long nUserFlag, int nUserID) {

        if ( (nRoleFlag & nUserFlag) != 0) {
            if (nUserID == 1 && (nRoleFlag&1L) != 0) {
                return "CHECKED disabled";  // Default Admin User id is always 1
            }
            return "CHECKED";
        }
            
        return "";
    }

    /**
     * For roles the domain does not permit, which get no visible checkbox, but which the user
     * already holds, emits hidden cb_<name>=1 inputs. update reads cb_ parameters for every role,
     * so these flags survive a save.
     */
    public String getHideCheckedRoles(long nUserFlag) {
        
        StringBuffer sbHideFields = new StringBuffer(" ");
        
        List ltRole = getAllPermitedRoles(false);   // Get all non-permited roles to the domain
        
        for (int i=0; i<ltRole.size(); i++) {
            AccessRole.Role rl = (AccessRole.Role)ltRole.get(i);
            if ( (rl.nFlag & nUserFlag) == 0) {
                continue;
            };
            
            // append user permited roles into a string
            sbHideFields.append("<input type=\"hidden\" name=\"");
            sbHideFields.append("cb_" + rl.sName.toLowerCase() + "\" ");
            sbHideFields.append("value=\"1\">\n");
        }
        
        return sbHideFields.toString();
    }
    
    /**
     * User 1 gets the plain text "Admin" instead of a delete link.
     */
    public String getDeleteLink(UserInfo urInfo) {
        
        if (urInfo.UserID != 1) {
            return "<a onClick=\"return confirm('Are you sure you want to delete it?');\" href=\"userlist.jsp?action=delete&userid="
                                                    + urInfo.UserID + "\">Delete</a>";
        }
        else {
            return "Admin";
        }
    }
    
    public List getVirtualUsers() {
        
        return User.getVirtualList(getDomainName());
    }
    
    /**
     * Returns "id," for the virtual user whose username matches case-insensitively, ready for
     * hasForward's comma test, or null if there is none.
     */
    public String getRelationFlag(String sUsername) {
        
        List ltVirtualUsers = getVirtualUsers();
        
        for (int i=0; i<ltVirtualUsers.size(); i++) {
            UserInfo vurInfo = (UserInfo)ltVirtualUsers.get(i);
            if (vurInfo.Username.equalsIgnoreCase(sUsername)) {
                return ""+vurInfo.UserID+',';
            }
        }
        
        return null;
    }
    
    /**
     * With bDisplay true, returns roles whose flag is set in the domain's RoleFlags; with false,
     * returns the roles whose flag is not set.
     */
    public List getAllPermitedRoles(boolean bDisplay) {
        
        DomainInfo dmInfo = getDomainInfo();
        
        List ltRole = new ArrayList();
        
        AccessRole ar = new AccessRole();

        List ltAllRole = ar.getAccessRoleList();
        for (int i=0; i<ltAllRole.size(); i++) {
            
            AccessRole.Role rl = (AccessRole.Role)ltAllRole.get(i);
            
            if (bDisplay) {
                if ( (dmInfo.RoleFlags & rl.nFlag) != 0) {
                    ltRole.add(rl);
                }
            }
            else {
                if ( (dmInfo.RoleFlags & rl.nFlag) == 0) {
                    ltRole.add(rl);
                }
            }
        }
        
        return ltRole;
    }

    /**
     * Tests bit 1 of the signed-in user's flags, the same role bit that getCheckFlag locks for
     * user 1.
     */
    public boolean hasGrantRight() {

        UserInfo urInfo = (UserInfo)m_Session.getAttribute("companyuser");
        return (urInfo.AccessFlags & 1L) != 0;
    }
    
    public String getRelationCheckFlag(String sRelations, int nVirtualID) {
        if (hasForward(sRelations, nVirtualID))
            return "CHECKED";
        
        return "";
    }
    
    /**
     * A null or blank EmailDomain counts as none, and update then skips collecting relations.
     */
    public boolean hasEmailDomain() {
        
        DomainInfo dmInfo = getDomainInfo();
        
        if (dmInfo.EmailDomain == null || dmInfo.EmailDomain.trim().length() == 0)
            return false;
        
        return true;
    }

    /**
     * Bit 8 must be set in both the domain's RoleFlags and the user's AccessFlags.
     */
    public boolean hasEmailBox(UserInfo info) {
        
        DomainInfo dmInfo = getDomainInfo();

        return ( (dmInfo.RoleFlags & 8L & info.AccessFlags) != 0L );
    }

    /**
     * Builds name@domain from the mailbox owned by this user ID, or returns "" when the user owns
     * none.
     */
    public String getEmail(UserInfo urInfo) {
        EmailBox db = new EmailBox();

        EmailBoxInfo info = db.getItemByOwnerId(getDomainName(), urInfo.UserID);
        if (info != null) {
            return info.Name+'@'+ getEmailDomain();
        }
        
        return "";
    }
    
    /**
     * A null relation string means no forward; otherwise the same comma-wrapped match as the share
     * checks applies.
     */
    private boolean hasForward(String sRelations, int nVirtualID) {

        if (sRelations != null && ("," + sRelations).indexOf(","+nVirtualID+',') != -1)
            return true;
        
        return false;
    }
    
    private void addEmailBox(UserInfo info) {
        // Add an email box for the given user.
        EmailBoxInfo ebInfo = EmailBoxInfo.getInstance(true);
        
        // The new mailbox takes the user's name, password and owner ID, with Type 1 and Active 1.
        ebInfo.Name = info.Username;
        ebInfo.Password = info.Password;
        ebInfo.UserID = info.UserID;
        
        ebInfo.Type = 1;
        ebInfo.Active = 1;
        
        EmailBoxBean bean = new EmailBoxBean(m_Session, 20);
        
        bean.addEmailBox(ebInfo);
    }

    private void updateEmailBox(UserInfo newInfo, UserInfo oldInfo) {
        
    }
    
    /**
     * Removes the mailbox by owner user ID, matching how getEmail finds it.
     */
    private void removeEmailBox(UserInfo info) {
        
        EmailBoxBean bean = new EmailBoxBean(m_Session, 20);
        bean.removeEmailBox(info.UserID);
    }
    
    private void updateForwardEmails(UserInfo info, List ltRemove, List ltAdd, List ltBatch) {
        
    }
}
