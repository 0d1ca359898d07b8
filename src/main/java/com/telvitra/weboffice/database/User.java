package com.telvitra.weboffice.database;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.model.DomainInfo;
import com.telvitra.weboffice.model.EmailBoxInfo;
import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.util.AccessRole;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *   Used for access to table 'CompanyUser'
 */
public class User extends DataCenter {
  public static final String TABLE_NAME="CompanyUser";

  /**
   * Admin password used when addAdminUser gets a null password.
   */
  public static final String DEFAULT_PASSWORD="123456";

  /**
   * Each record is one Domain's user list
   */
  private static Map m_hmAllDomain=Collections.synchronizedMap(new HashMap());

  /**
   * Update or add one record
   *
   * @param sDomainName The name of the domain. For instance, 'demo'.
   * @param urInfo UserInfo The record should be updated.
   * @param bAdd boolean If it's true, it'll add the record to the database;
   *                     Otherwise, it'll update a new record.
   * @return UserInfo The newly added record.
   */
  public UserInfo setItem(String sDomainName, UserInfo urInfo, boolean bAdd) {
    String sCondition;
    if (bAdd)
      sCondition="Username='"+urInfo.Username.replaceAll("'","``")+"'";
    else
      sCondition="UserID="+urInfo.UserID;
    if (!setItem(sDomainName,urInfo,TABLE_NAME,sCondition,bAdd))
      return null;

    // Writes drop only the cached non-virtual list ("-0") so the next getAll reloads it. Virtual
    // users are cached under "-1", which no method here removes.
    m_hmAllDomain.remove(sDomainName+"-0");
    if (bAdd)
      return getItem(sDomainName,-1,urInfo.Username);
    else
      return getItem(sDomainName,urInfo.UserID,null);
  }

  /**
   * Get one UserInfo according to User ID
   * or Username
   *
   * @param sDomainName The name of the domain. For instance, 'demo'.
   * @param nUserID int User's ID
   * @param sUsername String User's Username
   * @return UserInfo The record returned, or null if it doesn't exist.
   */
  public UserInfo getItem(String sDomainName, int nUserID, String sUsername){
    String   sSql;
    // A UserID of -1 means look up by Username, and sUsername must then be non-null.
    if (nUserID!=-1)
      sSql="Select * from CompanyUser where UserID="+nUserID;
    else
      sSql="Select * from CompanyUser where Username='"+sUsername.replaceAll("'","``")+"'";

    UserInfo urInfo=(UserInfo)getItem(sDomainName,sSql,new UserInfo());

    return urInfo;
  }

  /**
   * Get one UserInfo according to  Username
   * password
   * @param sDomainName The name of the domain. For instance, 'demo'.
   * @param sUsername String User's Username
   * @param sPassword String User's Passwrd
   * @return UserInfo The record returned, or null if it doesn't exist.
   */
  public UserInfo login(String sDomainName, String sUsername, String sPassword) {
    // The password is encoded the same way stored passwords are before comparing. VirtualFlag=0
    // keeps virtual users from logging in.
    sPassword=this.encodeData("Password",sPassword);
    String sSql="Select * from CompanyUser where Username='"+(sUsername==null?null:sUsername.replaceAll("'","``"))+"' and Password='"+sPassword+"' and VirtualFlag=0";

    UserInfo urInfo=(UserInfo) getItem(sDomainName,sSql,new UserInfo());
    return urInfo;
  }

  /**
   * Delete a user from table "CompanyUser"
   * @param sDomainName  The name of the domain. For instance, 'demo'.
   * @param urInfo UserInfo   User's info
   * @return boolean  If it has been deleted.
   */
  public boolean deleteItem(String sDomainName,UserInfo urInfo) {
    String sDeleteSql="delete from CompanyUser where UserID="+urInfo.UserID;
    boolean bRet=deleteItem(sDomainName,sDeleteSql)>0;

    if (bRet) {
      //User list changes
      m_hmAllDomain.remove(sDomainName+"-0");
    }

    return bRet;
  }

  /**
   * Generate Update or Insert SQL statement
   *
   * @param uInfo  UserInfo
   * @return String   SQL statement
   */
  public String getSql(UserInfo uInfo) {
    return super.getSql(TABLE_NAME,uInfo);
  }


  /**
   * Get company's virtual user list
   *
   * @param sDomainName The name of the domain. For instance, 'demo'.
   * @return List A users' list they are virtual.
   */
  public static List getVirtualList(String sDomainName) {
    List lt=(List)m_hmAllDomain.get(sDomainName+"-1");
    if (lt==null) {
      User ur=new User();
      String sSql="select * from CompanyUser where VirtualFlag=1";
      lt=ur.getList(sDomainName,sSql,true,UserInfo.class);
      m_hmAllDomain.put(sDomainName+"-1",lt);
    }
    return lt;
  }

  /**
  * Get the whole company's user list
  * @param sDomainName The name of the domain. For instance, 'demo'.
  * @return List
  */
 public static List getAll(String sDomainName) {
   List lt=(List)m_hmAllDomain.get(sDomainName+"-0");
   // A cached empty list is treated like a cache miss and queried again. getVirtualList keeps an
   // empty result.
   if (lt==null||lt.size()==0) {
   User ur=new User();
     String sSql="select * from CompanyUser where VirtualFlag=0";
     lt=ur.getList(sDomainName,sSql,true,UserInfo.class);
     m_hmAllDomain.put(sDomainName+"-0",lt);
   }
   return lt;
 }

  /**
   * Add Admin User, and virtual users.
   *
   * @param dmInfo DomainInfo Company's profile
   * @param sYourname String admin's real name
   * @param sPassword String admin's password
   * @return UserInfo The admin's profile
   */
  public UserInfo addAdminUser(DomainInfo dmInfo,String sYourname,String sPassword) {
    //Add admin's account
    UserInfo adminInfo = new UserInfo(); //Super user
    adminInfo.Username = m_Manager.getConfigFileValue("admin-user", "admin");
    if (sPassword!=null )
      adminInfo.Password=sPassword;
    else
      adminInfo.Password=DEFAULT_PASSWORD;

      adminInfo.RealName=sYourname;
      adminInfo.AccessFlags=AccessRole.getAllAccessRoleFlags();
      if (dmInfo.EmailDomain!=null)
        adminInfo.EMail=adminInfo.Username + '@' + dmInfo.EmailDomain;

    // Returns the stored record with its new UserID, or null. On null nothing else is created.
    adminInfo = this.setItem(dmInfo.DomainName, adminInfo, true);
    if (adminInfo==null) {
      return null;
    }
    // Relations collects virtual user IDs as a comma list with a trailing comma. IDs 12 and 13
    // give "12,13,".
    adminInfo.Relations="";
    List ltBatch=new ArrayList();
    if (dmInfo.EmailDomain!=null) {
      ltBatch.add("addmail.sh " + Utilities.getShellQuote(adminInfo.Username) + " " +
                    Utilities.getShellQuote(adminInfo.Password) + " " + Utilities.getShellQuote(dmInfo.EmailDomain)+" notload");

      // Type 1 is a personal box tied to the user and its password.
      EmailBoxInfo boxInfo = EmailBoxInfo.getInstance(true);
      boxInfo.Name = adminInfo.Username;
      boxInfo.Password = adminInfo.Password;
      boxInfo.UserID=adminInfo.UserID;
      boxInfo.Type = 1;
      boxInfo.Active = 1;
      EmailBox db=new EmailBox();
      db.setItem(dmInfo.DomainName,boxInfo, true);
    }


    UserInfo urInfo=new UserInfo();
    // Virtual users take sPassword as given, without the DEFAULT_PASSWORD fallback used for the
    // admin.
    urInfo.Password=sPassword;
    urInfo.RealName=sYourname;
    urInfo.AccessFlags=0l; //No role ID means it's a virtual user.
    urInfo.VirtualFlag=1;
    //Add virtual users for the company
    String sVirturlUsers = m_Manager.getConfigFileValue("virtual-users", "staff");
    if (sVirturlUsers!=null) {
      StringTokenizer sToken=new StringTokenizer(sVirturlUsers,",");
      UserInfo newInfo;
      while (sToken.hasMoreTokens()) {
        // The same UserInfo is reused for every name, and only Username changes. Each add is
        // matched by that name.
        urInfo.Username=sToken.nextToken();
        newInfo=setItem(dmInfo.DomainName,urInfo,true);
        if (newInfo==null) {
          // A failed add keeps its error and the loop goes on. That user gets no Relations entry,
          // but its forwarding mailbox is still queued.
          this.setLastError(this.getLastErrorNo(),this.getLastError());
        } else {
          adminInfo.Relations += ""+newInfo.UserID+",";//Remember all related members
        }

        if (dmInfo.EmailDomain!=null) {
          ltBatch.add("addforwardmail.sh " + urInfo.Username + " " +
                             adminInfo.Username + " " + dmInfo.EmailDomain+" notload");


          // Type 0 boxes have UserID 0 and forward to the admin's address.
          EmailBoxInfo boxInfo = EmailBoxInfo.getInstance(true);
          boxInfo.Name = urInfo.Username;
          boxInfo.UserID = 0;
          boxInfo.Type = 0;
          boxInfo.Active = 1;
          boxInfo.Forward = adminInfo.Username + "@" + dmInfo.EmailDomain;
          EmailBox db=new EmailBox();
          db.setItem(dmInfo.DomainName,boxInfo, true);
        }
      }
    }
    //We have to update admin's relationships because admin was created before
    if (dmInfo.EmailDomain!=null)
      m_Manager.doBatchJob(dmInfo.DomainName,ltBatch.toArray());

    // Only UserID and Relations are set, so this update writes the admin's relations gathered
    // above.
    UserInfo adminNew=UserInfo.getInstance(true);
    adminNew.UserID=adminInfo.UserID;
    adminNew.Relations=adminInfo.Relations;
    // Returns the admin re-read after the update, or null if the update fails.
    return setItem(dmInfo.DomainName,adminNew,false);
  }

  /**
   * Transfer all users' E-Mail info to E-Mail boxes
   */
  public void transferEmailBoxes(String sDomainName) {
    Manager.getInstance();
    DomainInfo dmInfo=Domain.getInfo(sDomainName);
    EmailBox db=new EmailBox();
    //Import virtual users'
    UserInfo urInfo;
    EmailBoxInfo boxInfo;
    List ltVUser=getVirtualList(sDomainName);
    for (int i=0;i<ltVUser.size();i++) {
      urInfo=(UserInfo)ltVUser.get(i);
      boxInfo = EmailBoxInfo.getInstance(true);
      boxInfo.Name = urInfo.Username;
      boxInfo.UserID = 0;
      boxInfo.Type = 0;
      boxInfo.Active = 1;
      // Virtual boxes forward to the literal "admin@" address, whatever "admin-user" is configured
      // to.
      boxInfo.Forward = "admin@"+dmInfo.EmailDomain;
      boxInfo.Description="Company's forwarded E-Mail.";
      db.setItem(dmInfo.DomainName,boxInfo, true);
    }

    //Import personal accounts
    List ltUser=getAll(sDomainName);
    for (int i=0;i<ltUser.size();i++) {
      urInfo=(UserInfo)ltUser.get(i);
      boxInfo = EmailBoxInfo.getInstance(true);
      boxInfo.Name = urInfo.Username;
      boxInfo.Password = urInfo.Password;
      boxInfo.UserID = urInfo.UserID;
      boxInfo.Type = 1;
      boxInfo.Active = 1;
      boxInfo.Description="The personal E-Mail box for user "+urInfo.Username;
      db.setItem(dmInfo.DomainName,boxInfo, true);
    }
  }

   public static void main(String arg[]) {
    User user = new User();
    System.out.println("Start to transfer.");
    user.transferEmailBoxes("www.sample.office.example");
    System.out.println("End of transfer.");
  }

}
