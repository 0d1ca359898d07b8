/*
 * Loads and saves a domain's site configuration, including four uploaded images, and renders HTML
 * option lists for categories and languages. get loads the record, stores it as the last info and
 * caches a copy under KEY_TEMPINFO. update then needs that last info to detect changes and to find
 * the record id, and falls back to the cached copy when saving fails. A successful save replaces
 * the old image files and regenerates the home page.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.Config;
import com.telvitra.weboffice.database.Language;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.LanguageInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

public class ConfigBean extends FileUploadBean {
  public static final String KEY_TEMPINFO = "cf-tempinfo";
  public static final String KEY_CACHEMAP = "cf-cachemap";
  public static final String KEY_UPLOADRESULT = "cf-uploadret";

  public static final int MAX_MEMORYSIZE  = 10*1024;		// 10K
  /**
   * 10*1024*1024 is 10485760 bytes, ten megabytes.
   */
  public static final int MAX_FILESIZEALLOW = 10*1024*1024;

  public ConfigBean(HttpSession session) {
    // Defaults to one row per page.
    this(session, 1);
  }
  public ConfigBean(HttpSession session, int nRowPerPage) {
    super(session, KEY_CACHEMAP);
    this.KEY_ID = "configid";
    m_nMaxRowsPerPage = nRowPerPage;
  }

  public ConfigInfo get(HttpServletRequest request) {
    ConfigInfo cfInfo = Config.getInfo(getDomainName(), 0);
    setLastInfo(cfInfo);
    ConfigInfo tempInfo = ConfigInfo.getInstance(true);
    // A separate copy is cached so that update can hand back the values as loaded if a save fails.
    Utilities.copyObject(cfInfo, tempInfo);
    m_hmCache.put(KEY_TEMPINFO, tempInfo);
    return cfInfo;
  }

  public ConfigInfo updateContentID(HttpServletRequest request, String sSet) {
    Config cf = new Config();
    cf.updateContent(getDomainName(), sSet);
    // Reloads through get so that the last info and the cached copy reflect the changed content
    // setting.
    return get(request);
  }
  public Result update(HttpServletRequest request) {
    // parseRequest returns the form fields as a Map in the info object and the uploaded FileItems
    // as a List in the update info.
    Result ret = parseRequest(request);
    if (!ret.isSuccess()) return ret;

    Map hmParameter = (Map)ret.getInfoObject();
    ret.m_sAction = (String)hmParameter.get("action");
    ConfigInfo cfInfo = ConfigInfo.getInstance(true);
    Utilities.fillObjectInfo(cfInfo, hmParameter);
    List ltUploadFile = (List)ret.getUpdateInfo();
    for (int i=0; i < ltUploadFile.size(); i++) {
      FileItem fi = (FileItem)ltUploadFile.get(i);
      // Only file inputs with a non-blank filename are stored. An empty file field keeps whatever
      // value the form fields gave that image, and field names other than the four below are
      // ignored.
      if (fi.getName() != null && fi.getName().trim().length() > 0) {
        if ("backtile".equals(fi.getFieldName())) {
          cfInfo.BackImage = storeUploadFile("backtile", fi, null);
        } else if ("title".equals(fi.getFieldName())) {
          cfInfo.TitleImage = storeUploadFile("title", fi, null);
        }	else if ("advertise".equals(fi.getFieldName())) {
          cfInfo.AdvertiseImage = storeUploadFile("advertise", fi, null);
        }	else if ("bottom".equals(fi.getFieldName())) {
          cfInfo.BottomImage = storeUploadFile("bottom", fi, null);
        }
      }
    }
    // Relies on get having run earlier in the session, since the last info supplies both the
    // baseline for the change check and the record id.
    ConfigInfo oldInfo = (ConfigInfo)getLastInfo();
    Config cf = new Config();
    if (Utilities.filterObjectChangedInfo(cfInfo, oldInfo)) {
      ret.m_bSuccess = false;
      ret.m_InfoObject = createError(1017, null);
      ret.m_UpdateInfo = oldInfo;
      return ret;
    }
    // The id comes from the loaded record, not the request, so the update targets the config that
    // get loaded.
    cfInfo.ConfigID = oldInfo.ConfigID;
    ConfigInfo newInfo = cf.setItem(getDomainName(), cfInfo, false);

    ret.m_bSuccess = (newInfo != null);
    if (ret.isSuccess()) {
      // Each call receives the saved filename and the previous filename for one image slot.
      removeUploadFile(newInfo.BackImage, oldInfo.BackImage, false);
      removeUploadFile(newInfo.TitleImage, oldInfo.TitleImage, false);
      removeUploadFile(newInfo.AdvertiseImage, oldInfo.AdvertiseImage, false);
      removeUploadFile(newInfo.BottomImage, oldInfo.BottomImage, false);
      ret.m_UpdateInfo = newInfo;
      ret.m_InfoObject = hmParameter;
      setLastInfo(newInfo);
      createHomePage(request, getDomainName());
    } else {
      ret.m_InfoObject = createError(cf.getLastErrorNo(), cf.getLastError());
      // On failure the form is refilled with the copy cached by get.
      ret.m_UpdateInfo = (ConfigInfo)m_hmCache.get(KEY_TEMPINFO);
      writeToLog(cf.getLastErrorNo(), cf.getLastError(), 2);
    }
    return ret;
  }

  /**
   * get categories and their subcategories as option list
   * @param nCategoryID int
   * @return String
   */
  public String getAllCategoryList(int nCategoryID) {
    // Example: with nCategoryID 0 the first option is "My Content" marked selected. A top-level
    // category 5 yields an option with value "5" and its escaped name, and any subcategories in
    // its m_object list follow it, indented by three non-breaking spaces.
    StringBuffer sbCategory = new StringBuffer();
    sbCategory.append("<option value=\"0\"");
    if (nCategoryID == 0) sbCategory.append(" selected");
    sbCategory.append(">My Content</option>\n");
    List ltArray = Category.getAllActiveList(getDomainName(), null);
    for (int i=0; i < ltArray.size(); i++) {
      CategoryInfo cgInfo = (CategoryInfo)ltArray.get(i);
      sbCategory.append("<option value=\"" + cgInfo.CategoryID + '"');
      if (nCategoryID == cgInfo.CategoryID) sbCategory.append(" selected");
      sbCategory.append('>' + escapeHtml(cgInfo.Name) + "</option>\n");
      if (cgInfo.m_object != null) {
        List ltSub = (List)cgInfo.m_object;
        for (int j=0; j < ltSub.size(); j++) {
          CategoryInfo subInfo = (CategoryInfo)ltSub.get(j);
          sbCategory.append("<option value=\"" + subInfo.CategoryID + '"');
          if (nCategoryID == subInfo.CategoryID) sbCategory.append(" selected");
          sbCategory.append(">&nbsp;&nbsp;&nbsp;" + escapeHtml(subInfo.Name) + "</option>\n");
        }
      }
    }
    return sbCategory.toString();
  }

  public String getLanguageList(String sPropertyFile) {
    List ltLanguage = Language.getList();
    StringBuffer sbMenu = new StringBuffer();
    // list at most five languages
    for (int i=0; i < ltLanguage.size() && i < 5; i++) {
      LanguageInfo lgInfo = (LanguageInfo)ltLanguage.get(i);
      sbMenu.append("<option value=\"" + escapeHtml(lgInfo.PropertyFile) + "\"");
      // Matching ignores case, and a null sPropertyFile selects nothing.
      if (lgInfo.PropertyFile.equalsIgnoreCase(sPropertyFile))
        sbMenu.append(" selected");
      sbMenu.append(">" + escapeHtml(lgInfo.Name) + "</option>\n");
    }
    return sbMenu.toString();
  }

  /**
   * Replaces the five HTML-special characters with entities, so Tom's <b> becomes Tom&#39;s
   * &lt;b&gt;, and null returns null.
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Returns "disabled" when a title image is set, and an empty string when it is null or only
   * whitespace.
   */
  public String getDisableFlag(String sTitleImage) {
    if (sTitleImage == null || sTitleImage.trim().length() == 0) {
      return "";
    }
    return "disabled";
  }
}
