/*
 * Reads auto-response letters by group name and letter name through AutoResponseLetter.getInfo and
 * returns their subject or content after Utilities.convertHtml. The getContent overload that takes
 * a variable map always reads from the fixed group "Templates". It then replaces each map key,
 * such as the VERIABLE_ tokens, with that key's value in the text.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.AutoResponseLetterInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @see 存放模板信息
 * 
 * <pre>
 * 表的名字：AutoResponse
 * 表的作用：管理自动回复信函的所有组及其子数据项目所对应的数据库
 * 
 * 子数据库信息：
 * 	表的名字：AutoResponseLetter
 * 	表的作用：存放信函的具体内容
 * </pre>
 */
public class Template extends DataCenter
{
    public static final String TABLE_NAME = "AutoResponse";
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
    
    //模板的名字(组的名字)
    public static final String TEMPLATE_ADDNEWACCOUT = "AddNewAccount";
    public static final String TEMPLATE_ADDNEWMEMBER = "AddNewMember";
    public static final String TEMPLATE_SHAREFILE    = "ShareFile";
    
    public static final String VERIABLE_NAME         = "[$name$]";      // 用户名字
    public static final String VERIABLE_OWNER        = "[$owner$]";     // 拥有者的名字
    public static final String VERIABLE_SITEURL      = "[$siteurl$]";   // 批发商的网站的主页
    public static final String VERIABLE_SITENAME     = "[$sitename$]";  // 批发商的网站的名字
    public static final String VERIABLE_EMAIL        = "[$email$]";     // 用户的电子邮件
    public static final String VERIABLE_PASSWORD     = "[$password$]";  // 用户的密码
    public static final String VERIABLE_SHARELINK    = "[$filesharelink$]";//链接用户共享的文件的URL
    public static final String VERIABLE_DESCRIPTION  = "[$description$]";//邮件的内容被替换
    public static final String VERIABLE_USERINPUT    = "[$userinput$]"; //用户输入的信息
    
    /**
     * The placeholders [$name$] and [$groupname$] pick a letter by its name inside the
     * AutoResponse group with that name, so both must be substituted before the query is run.
     */
    private static final String TEMPLATE_QUERY       = "SELECT Content FROM AutoResponseLetter" +
    		                                           " where Name='[$name$]'" +
    		                                           " and AutoID = (select AutoID from AutoResponse where Name='[$groupname$]')";
    
    /**
     * @see 根据名字从数据库中读取相应的模板
     */
    public static String getContent(String sDomainName, String sName, Map mpVariable)
    {
        // A missing template and an empty one both give an empty string rather than null, so
        // callers of this overload need no null check. mpVariable must not be null, since its key
        // set is read next.
        String sTemplate = getContent(sDomainName, "Templates", sName);
        if (sTemplate == null || sTemplate.length() == 0)
        {
            return "";
        }
        
        Object[] arKey = mpVariable.keySet().toArray();
        for (int i=0; arKey != null && i<arKey.length; i++)
        {
            // Keys are replaced one at a time in the map's key order. If a value itself contains
            // another token, whether that token also gets replaced depends on that order.
            sTemplate = Utilities.replaceContent(sTemplate, (String)arKey[i], (String)mpVariable.get(arKey[i]));
        }
        return sTemplate;
    }
    
    /**
     * @see 取信函的主题
     */
    public static String getSubject(String sDomainName, String sGroupName, String sName)
    {
        AutoResponseLetterInfo info = AutoResponseLetter.getInfo(sDomainName, sGroupName, sName);
        if (info != null)
        {
            return Utilities.convertHtml(info.Subject, false);
        }
        // Unlike the variable-substituting getContent, null here means no letter was found for the
        // group and name.
        return null;
    }
    
    /**
     * @see 取信函的内容
     */
    public static String getContent(String sDomainName, String sGroupName, String sName)
    {
        AutoResponseLetterInfo info = AutoResponseLetter.getInfo(sDomainName, sGroupName, sName);
        if (info != null)
        {
            return Utilities.convertHtml(info.Content, false);
        }
        return null;
    }
    

}
