package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Member;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This bean class manages member personal photo, saves it into database.
 */
public class PhotoBean extends FileUploadBean {
    /**
     * Concatenating a Class uses its toString, "class " plus the full name, so this key differs
     * from keys built with getName().
     */
    public static final String KEY_CACHEMAP = PhotoBean.class + "-cachemap";

    public PhotoBean(HttpSession session) {
        super(session, KEY_CACHEMAP);
        this.KEY_ID = "memberid";
    }

    /**
     * This method returns a copy of the current member info object.
     *
     * @param nMemberId - number of the member ID
     * @return - The MemberInfo object
     */
    public MemberInfo get(int nMemberId) {
        // A copy is cached and returned, so edits to it leave the object from getMemberInfo()
        // untouched. update() compares against this cached copy.
        MemberInfo mcInfo = getMemberInfo();
        MemberInfo info = MemberInfo.getInstance(true);
        Utilities.copyObject(mcInfo, info);
        setLastInfo(info);
        return info;
    }

    /**
     * This method updates the personal photo into database.
     *
     * @param ret     - The Result object which contains the form data
     * @param request - http request object
     * @return - The Result object
     */
    public Result update(Result ret, HttpServletRequest request) {
        Map hmParameter = (Map) ret.getInfoObject();
        MemberInfo oldInfo = (MemberInfo) getLastInfo();
        MemberInfo info = MemberInfo.getInstance(true);
        Utilities.fillObjectInfo(info, hmParameter);

        // Only the first saved file supplies the new photo ID. Later entries, and entries with
        // FileID of 0 or less, are ignored.
        List ltFileStorage = saveFiles(ret, oldInfo.MemberID, (byte) 127, (byte) 1, "photo");
        FileStorage fsDB = new FileStorage();
        if (ltFileStorage != null) {
            for (int i = 0; i < ltFileStorage.size(); i++) {
                FileStorageInfo fsInfo = (FileStorageInfo) ltFileStorage.get(i);
                if (fsInfo.FileID > 0 && i == 0)
                    info.PhotoID = fsInfo.FileID;
            }
        }

        // A true result is reported as error 1017, the code used elsewhere when nothing changed.
        if (Utilities.filterObjectChangedInfo(info, oldInfo)) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1017, null);
            ret.m_UpdateInfo = oldInfo;
            return ret;
        }
        info.MemberID = oldInfo.MemberID;
        Member db = new Member();
        MemberInfo newInfo = db.setItem(getDomainName(), info, false);
        ret.m_bSuccess = newInfo != null;
        // The old photo file is deleted only after the member record points at the new one, and
        // only when the ID changed. A failed save therefore keeps the current file.
        if (ret.isSuccess()) {
            //Remove the old attached photo
            if (oldInfo.PhotoID > 0 && oldInfo.PhotoID != newInfo.PhotoID)
                fsDB.removeItem(getDomainName(), oldInfo.PhotoID, getFileStoragePath());
            setLastInfo(newInfo);
            ret.m_UpdateInfo = newInfo;

            //Save into context user object if the user is logging in.
            final UserSession userSession = (UserSession) m_Session.getAttribute("usersession");
            // Session copies are refreshed so pages show the new photo: the logged-in member's
            // object, and the current-site object when this member owns the site.
            if (userSession != null && userSession.getUserType() == UserSession.USAGETYPE_MEMBER)
                userSession.setObjectInfo(newInfo);

            //In case this is current site.
            final MemberInfo ownerInfo = getSiteOwnerInfo();
            if (ownerInfo.MemberID == newInfo.MemberID)
                m_Session.setAttribute("server-currentsite", newInfo);
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            ret.m_UpdateInfo = oldInfo;
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }

    /**
     * Remove the photo file from database and reset the photoid to 0.
     *
     * @param request - http request object.
     */
    public Result removeFile(HttpServletRequest request) {
        Result ret = new Result();
        int nFileId = Utilities.getInt(request.getParameter("fileid"), -1);
        MemberInfo oldInfo = (MemberInfo) getLastInfo();

        //Remove the attached file
        FileStorage db = new FileStorage();
        // Only the file the cached member currently points to can be removed. A missing or
        // mismatched fileid, or a failed delete, ends in the generic error. The file is deleted
        // before the reference is cleared.
        if (nFileId > 0 && nFileId == oldInfo.PhotoID && db.removeItem(getDomainName(), nFileId, getFileStoragePath())) {
            //Remove the attached photo from info object
            MemberInfo mbInfo = getMemberInfo();
            // Also cleared on the object from getMemberInfo(), so later get() copies carry no
            // photo ID.
            mbInfo.PhotoID = 0; //Reset the photo id
            MemberInfo info = MemberInfo.getInstance(true); //No validation
            info.MemberID = oldInfo.MemberID;
            info.PhotoID = 0;
            Member dbMember = new Member();
            MemberInfo newInfo = dbMember.setItem(getDomainName(), info, false);
            setLastInfo(newInfo);
            ret.m_bSuccess = true;
            ret.m_UpdateInfo = newInfo;
        } else {
            ret.m_bSuccess = false;
            ret.m_InfoObject = new Errors(1000, "File has not been removed for some unknown reason.");
            ret.m_UpdateInfo = oldInfo;
        }
        return ret;
    }
}
