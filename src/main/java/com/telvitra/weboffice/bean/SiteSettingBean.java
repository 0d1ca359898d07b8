/*
 * Keeps a member's site configuration behind a session bean. It lists auto-published
 * configurations page by page, builds language choices from the "Languages" setting, saves edits
 * with uploaded background and logo images, and publishes. update fills a ConfigInfo from request
 * parameters, vets the site name, stores images and the record, deletes replaced images, and calls
 * publish when AutoPublish is 1. publish writes a second copy with both flags cleared and creates
 * or renames the site's storage folder. get, update, publish and removeFile share the bean's
 * last-info record, so an edit or file removal expects get to have loaded it first.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.Config;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SiteSettingBean extends FileUploadBean {
 public static final String KEY_CACHEMAP = SiteSettingBean.class.getName()+"-cachemap";
 private static final String CATEGGORY_FOLDER = "site";

/**
 * Get the site setting bean object of the session
 *
 *@param session HTTP session object
 *@return site setting bean object
 */
 public static SiteSettingBean getObject(HttpSession session) {
   return (SiteSettingBean) BasicBean.getObject(session,SiteSettingBean.class);
 }

 /**
  * Sets the paging defaults inherited from the base bean: rows are keyed by the configid
  * parameter, 20 per page, newest CreateDate first.
  */
 public SiteSettingBean() {
   KEY_ID = "configid";
   m_nMaxRowsPerPage = 20;
   DEFAULTSORTFIELD = "CreateDate";
   DEFAULTSORTASC = "desc";
 }

 /**
  * The count and the joined select share the AutoPublish>0 condition, so copies written by
  * publish, which carry AutoPublish 0, are left out; the join supplies the owner's name and email.
  */
 public List getAll(HttpServletRequest request,String sJspPage,int nOwnerId) {
  String sSqlTotal = "SELECT count(*) FROM Configuration C";
  String sSql = "SELECT ConfigID,C.MemberID,Language,SiteType,SiteName,WebTitle,HomePageID,C.CreateDate,M.FirstName as m_FirstName,M.LastName as m_LastName,M.Email as m_Email FROM Configuration C INNER JOIN Member M ON M.MemberID=C.MemberID";
  String sCondition = "where AutoPublish>0";

  getTotalRecords(getDomainName(),sSql,sSqlTotal,sCondition);
  return getPageList(request, sJspPage);
 }

 public List getPageList(HttpServletRequest request, String sJspPage) {
  return getPageList(request,sJspPage, ConfigInfo.class);
 }

 public ConfigInfo getPrevOrNext(HttpServletRequest request,String sAction) {
  return (ConfigInfo) super.goTo(request,sAction,ConfigInfo.class);
 }

 /**
  * Entries are comma separated as locale|name. For example "en_US|English" with selected value
  * "EN_US" yields an English option marked selected, because the match ignores case. Each entry
  * needs a pipe, or arOption[1] is out of range.
  */
 public String getLanguageOption(String sSelectedValue) {
  StringBuffer sbLanguage = new StringBuffer();
  String[] arLanguages = Manager.getConfigFileValue("Languages","en_US|English").split(",");

  for(int i=0;i<arLanguages.length;i++) {
   String[] arOption = arLanguages[i].split("\\|");
   sbLanguage.append("<option value=\""+arOption[0]+'"');
   if(arOption[0].equalsIgnoreCase(sSelectedValue)) {
    sbLanguage.append(" selected");
   }
   sbLanguage.append(">"+arOption[1]+"</option>\n");
  }

  return sbLanguage.toString();
 }

 /**
  * The loop overwrites the name on every pass, so an unmatched locale returns the last entry's
  * name. With "en_US|English,fr_FR|French" and "de_DE" the result is French.
  */
 public String getLanguageName(String sLocal) {
  String[] arLanguages = Manager.getConfigFileValue("Languages","en_US|English").split(",");
  String sLanguageName = "English";

  for(int i=0;i<arLanguages.length;i++) {
   String[] arOption = arLanguages[i].split("\\|");
   sLanguageName = arOption[1];
   if(arOption[0].equalsIgnoreCase(sLocal)) {
    break;
   }
  }

  return sLanguageName;
 }


 public String getOwnerName(ConfigInfo info) {
  return info.m_FirstName+' '+info.m_LastName;
 }

 /**
  * Stored as the last info so update, publish and removeFile can compare against or build on it.
  */
 public ConfigInfo get(HttpServletRequest request,int nMemberId) {
  ConfigInfo info = Config.getItemByMember(getDomainName(),nMemberId);
  setLastInfo(info);

  return info;
 }

 public Result update(BasicBean.Result ret,HttpServletRequest request) {
  getRealAction(ret,request);

  Map hmParameter = (Map)ret.getInfoObject();
  ConfigInfo info = ConfigInfo.getInstance(true);
  Utilities.fillObjectInfo(info,hmParameter);

  Config db = new Config();
  MemberInfo mbInfo = getMemberInfo();
  ConfigInfo oldInfo = (ConfigInfo) getLastInfo();

  // The duplicate-name check runs only when an earlier record is held, and it is given the current
  // member's ID.
  if(oldInfo!=null) {
   info.MemberID = mbInfo.MemberID; 
   if(db.isSiteNamExist(getDomainName(),info)) {
    ret.m_bSuccess = false;
    ret.m_InfoObject = createError(1044,"The sitename '"+info.SiteName+"' is existing in our system already. Please try to use a different name.");
    ret.m_UpdateInfo = info;
    return ret;
   }
  }

  // the site name is the name of one folder in the file storage
  if(Utilities.getValueLength(info.SiteName)>0 && !new File(getFileStoragePath(),info.SiteName.toLowerCase()).toPath().normalize().getParent()
     .equals(new File(getFileStoragePath()).toPath().normalize())) {
   // Reached when the normalized folder's parent is not the storage root. For example "a/b" has
   // parent root/a and "../x" climbs above it, so neither can be a single site folder.
   ret.m_bSuccess = false;
   ret.m_InfoObject = createError(1044,"The sitename '"+info.SiteName+"' cannot be used as a folder name. Please try to use a different name.");
   ret.m_UpdateInfo = info;
   return ret;
  }

  // Taken before the images, filtering and save, and read at the end to decide whether publish
  // runs.
  short nAutoPublish = (short) info.AutoPublish;

  // Saves uploads from the bgimage and lgimage fields as file-storage items for this member.
  List ltFileStorage = saveFiles(ret,mbInfo.MemberID,(byte)127, (byte)4, "bgimage,lgimage");
  FileStorage fsDB = new FileStorage(); 

  if(ltFileStorage!=null) {

   for(int i=0;i<ltFileStorage.size();i++) {
    FileStorageInfo fsInfo = (FileStorageInfo) ltFileStorage.get(i);

    if(fsInfo.FileID>0) {
     // A saved file whose name contains "-lgimage." becomes the logo; any other saved file becomes
     // the background image.
     if(fsInfo.Filename.indexOf("-lgimage.")==-1) {
      info.BackImageID = fsInfo.FileID; 
     } else {
      info.LogoImageID = fsInfo.FileID;
     }
    }
   }

  }

  boolean bAdd = oldInfo==null;
  if(!bAdd) {
   // A true result stops the save with error 1017 and hands back the old record unchanged.
   if(Utilities.filterObjectChangedInfo(info,oldInfo)) {
    ret.m_bSuccess = false;
    ret.m_InfoObject = createError(1017,null);
    ret.m_UpdateInfo = oldInfo;
    return ret;
   }

   info.ConfigID = oldInfo.ConfigID;
  }

  info.MemberID = mbInfo.MemberID;
  // The edited record is saved with Publish 1; publish later sets it back to 0.
  info.Publish = 1;

  ConfigInfo newInfo = db.setItem(getDomainName(),info,bAdd);
  ret.m_bSuccess = newInfo!=null;
  if(!ret.isSuccess()) {
   ret.m_InfoObject = createError(db.getLastErrorNo(),db.getLastError());
   if(bAdd) {
    ret.m_UpdateInfo = info;
   } else {
    ret.m_UpdateInfo = oldInfo;
   }

   writeToLog(db.getLastErrorNo(),db.getLastError(),4098);
   return ret;
  } 

  // Replaced images are deleted only after a successful save, so a failed save keeps the old
  // files.
  if(oldInfo!=null) {
   if(oldInfo.BackImageID>0&&oldInfo.BackImageID != newInfo.BackImageID) {
    fsDB.removeItem(getDomainName(),oldInfo.BackImageID,getFileStoragePath());
   }

   if(oldInfo.LogoImageID>0&&oldInfo.LogoImageID != newInfo.LogoImageID) {
    fsDB.removeItem(getDomainName(),oldInfo.LogoImageID,getFileStoragePath());
   }

  }

  setLastInfo(newInfo);
  ret.m_UpdateInfo = newInfo;

  // Only an AutoPublish value of exactly 1 goes on to publish.
  if(nAutoPublish!=1)
   return ret;

  return publish(request,newInfo,oldInfo);

 }


 public Result publish(HttpServletRequest request,ConfigInfo newInfo,ConfigInfo oldInfo) {
  Result ret = new Result();
  Config db = new Config();
  new FileStorage();
  MemberInfo mbInfo = getMemberInfo();

  if(null==newInfo) {
   newInfo = get(request,mbInfo.MemberID);
  }

  // This lookup uses Config.getInfo, not getItemByMember. If it finds a record, that record's
  // ConfigID is reused and updated; otherwise the copy is inserted with ConfigID -1.
  ConfigInfo currInfo = Config.getInfo(getDomainName(),mbInfo.MemberID);

  ConfigInfo info = ConfigInfo.getInstance(true);
  Utilities.copyObject(newInfo,info);
  boolean bAdd;

  if(currInfo!=null) {
   Utilities.filterObjectChangedInfo(info,currInfo);
   info.ConfigID = currInfo.ConfigID;
   bAdd = false;
  } else {
   bAdd = true;
   info.ConfigID = -1;
  }

  // Clearing both flags keeps the written copy out of getAll's AutoPublish>0 listing.
  info.AutoPublish = 0;
  info.Publish = 0;

  ConfigInfo newInfo2 = db.setItem(getDomainName(),info,bAdd);
  ret.m_bSuccess = newInfo2!=null;

  if(ret.isSuccess()) {
    newInfo.Publish = 0;
    db.updatePublishStatus(getDomainName(),newInfo.ConfigID,(short)newInfo.Publish);

    // With no earlier record, the lowercased site folder is created. On a name change, the old
    // folder is moved to the new name, or the new folder is created if the old one is gone.
    if(oldInfo==null) {
     String sSitePath = getFileStoragePath()+"/"+newInfo.SiteName.toLowerCase();
     File file = new File(sSitePath);
     if(!file.exists())
      file.mkdirs();
    } else if(!oldInfo.SiteName.equalsIgnoreCase(newInfo.SiteName)) {
     String sOldPath = getFileStoragePath()+"/"+oldInfo.SiteName.toLowerCase();
     String sNewPath = getFileStoragePath()+"/"+newInfo.SiteName.toLowerCase();

     File file1 = new File(sOldPath); 
     File file2 = new File(sNewPath);

     if(file1.exists()) {
      file1.renameTo(file2);
     } else {
      file2.mkdirs();
     }
    }

    setSiteOwnerInfo(mbInfo);
    getHomePage(request,newInfo2);

  } else {
   ret.m_InfoObject = createError(db.getLastErrorNo(),db.getLastError());
   writeToLog(db.getLastErrorNo(),db.getLastError(),4098);
  }

  // The edited record becomes the last info even when the write failed.
  setLastInfo(newInfo);
  ret.m_UpdateInfo = newInfo;

  return ret;
 }

 /**
  * Needs the last info loaded by get. The fileid parameter is replaced by the ID held in that
  * record. A filetype of "LogoImageID" clears the logo; any other value clears the background. The
  * stored file is deleted only after the record is saved.
  */
 public Result removeFile(HttpServletRequest request) {
  Result ret = new Result();

  int nFileId = Utilities.getInt(request.getParameter("fileid"),-1);
  ConfigInfo oldInfo = (ConfigInfo) getLastInfo();
  ConfigInfo info = ConfigInfo.getInstance(true);
  info.ConfigID = oldInfo.ConfigID;

  if("LogoImageID".equalsIgnoreCase(request.getParameter("filetype"))) {
   info.LogoImageID = 0;
   nFileId = oldInfo.LogoImageID;
  } else {
   info.BackImageID = 0;
   nFileId = oldInfo.BackImageID;
  }

  info.Publish = 1;

  Config db = new Config();

  ConfigInfo newInfo = db.setItem(getDomainName(),info,false);
  ret.m_bSuccess = newInfo!=null;

  if(ret.isSuccess()) {
   FileStorage fsDB = new FileStorage();

   fsDB.removeItem(getDomainName(),nFileId,getFileStoragePath());
   setLastInfo(newInfo);
   ret.m_UpdateInfo = newInfo;
  } else {
   ret.m_InfoObject = createError(db.getLastErrorNo(),db.getLastError());
   ret.m_UpdateInfo = oldInfo;
   writeToLog(db.getLastErrorNo(),db.getLastError(),4098);
  }


  return ret;
 }

}
