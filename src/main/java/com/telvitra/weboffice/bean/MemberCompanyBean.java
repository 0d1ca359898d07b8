/*
 * Bean holding the current member's company record and handling its edit, including the company
 * photo. get loads the record and remembers it with setLastInfo; update and removeFile work
 * against that remembered record, so get must run first. update reads the parsed form fields from
 * the Result it is given, stores uploads through the base class and takes the first stored file as
 * the photo. It saves only when fields changed and deletes the old photo file after a successful
 * save. removeFile clears the photo reference, then deletes the stored file.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Company;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.model.CompanyInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MemberCompanyBean extends FileUploadBean {
    /**
     * Adding the Class object to a string uses its toString, so the key starts with "class "
     * followed by the full class name.
     */
    public static final String KEY_CACHEMAP = MemberCompanyBean.class + "-cachemap";
    
    public MemberCompanyBean(HttpSession session) {
        super(session, KEY_CACHEMAP);
        KEY_ID = "companyid";
    }
    
    public CompanyInfo get(int nMemberId) {
        CompanyInfo info = Company.getInfo(getDomainName(), nMemberId);
        setLastInfo(info);
        return info;
    }
    
    public Result update(Result ret, HttpServletRequest request) {
        // The caller has already parsed the form into a Map held as the Result's info object;
        // fields are read from it, not from the request.
        Map hmParameter = (Map)ret.getInfoObject();

        CompanyInfo oldInfo = (CompanyInfo)getLastInfo();

        // Save images.
        CompanyInfo info = CompanyInfo.getInstance(true);
        Utilities.fillObjectInfo(info, hmParameter);
        
        // Uploads are stored against the member id of the remembered record; a null list skips the
        // photo step.
        List ltFileStorage = saveFiles(ret, oldInfo.MemberID,
            (byte) 127,
            (byte) 5,
            "location");
        FileStorage fsDB = new FileStorage();
        if (ltFileStorage != null) {
            for (int i = 0; i < ltFileStorage.size(); i++) {
                FileStorageInfo fsInfo = (FileStorageInfo) ltFileStorage.get(i);
                
                if (fsInfo.FileID > 0) {
                    // Only the first entry is used, and only when its FileID is positive; any
                    // later files do not change the photo.
                    if (i == 0) {
                        info.PhotoImageID = fsInfo.FileID;
                    }
                }
            }
        }

        // A true result ends the edit with error 1017 and returns the old record unchanged.
        if (Utilities.filterObjectChangedInfo(info, oldInfo)) {
            ret.m_bSuccess = false;
            ret.m_InfoObject = createError(1017, null);
            ret.m_UpdateInfo = oldInfo;
            return ret;
        }
        info.CompanyID = oldInfo.CompanyID;
        
        Company db = new Company();
        CompanyInfo newInfo = db.setItem(getDomainName(), info, false);
        
        ret.m_bSuccess = newInfo != null;
        if (ret.isSuccess()) {
            // The old photo file is removed only after the save succeeds and only when the photo
            // id changed, so a failed save keeps the old file on disk.
            if (oldInfo.PhotoImageID > 0 && oldInfo.PhotoImageID != newInfo.PhotoImageID) {
                fsDB.removeItem(getDomainName(), oldInfo.PhotoImageID, getFileStoragePath());
            }
            setLastInfo(newInfo);

            ret.m_UpdateInfo = newInfo;
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            ret.m_UpdateInfo = oldInfo;
            
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        return ret;
    }
    
    public Result removeFile(HttpServletRequest request) {
        Result ret = new Result();
        
        int nFileId = Utilities.getInt(request.getParameter("fileid"), -1);
        CompanyInfo oldInfo = (CompanyInfo)super.getLastInfo();
        CompanyInfo info = CompanyInfo.getInstance(true);
        // Only the company id and a zero photo id are set, and setItem is called with false, so an
        // existing row is edited.
        info.CompanyID = oldInfo.CompanyID;
        info.PhotoImageID = 0;
        
        Company db = new Company();
        CompanyInfo newInfo = db.setItem(getDomainName(), info, false);
        
        ret.m_bSuccess = newInfo != null;
        if (ret.isSuccess()) {
            FileStorage fsDB = new FileStorage();
            // The file is deleted only after the record no longer points to it; a failed save
            // leaves both the reference and the file.
            fsDB.removeItem(getDomainName(), oldInfo.PhotoImageID, getFileStoragePath());
            super.setLastInfo(newInfo);

            ret.m_UpdateInfo = newInfo;
        } else {
            ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
            ret.m_UpdateInfo = oldInfo;
            
            writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);
        }
        
        return ret;
    }

}
