package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.UserInfo;
import com.telvitra.weboffice.model.UserRelationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *   Used for access to table 'UserRelation'
 */
public class UserRelation extends DataCenter {
  public static final String TABLE_NAME="UserRelation";

  public UserRelation() {
  }

   /**
   * Set one related user for the specific user
   * @param sDomainName  The name of the domain. For instance, 'demo'.
   * @param sUsername String
   * @param sRelatedName String
   * @return boolean
   */
  public boolean setRelation(String sDomainName,String sUsername,String sRelatedName) {
    User ur=new User();
    UserInfo urInfo=ur.getItem(sDomainName,-1,sUsername);
    if (urInfo==null) {
      this.m_nLastErrorNo=ur.getLastErrorNo();
      this.m_sLastError=ur.getLastError();
      return false;
    }

    UserInfo relInfo=ur.getItem(sDomainName,-1,sRelatedName);
    if (relInfo==null) {
      this.m_nLastErrorNo=ur.getLastErrorNo();
      this.m_sLastError=ur.getLastError();
      return false;
    }

   return setRelation(sDomainName, urInfo, relInfo.UserID);
  }

  /**
   * Set one related user for the specific user
   *
   * @param sDomainName  The name of the domain. For instance, 'demo'.
   * @param urInfo UserInfo
   * @param nRelatedID
   * @return boolean
   */
  public boolean setRelation(String sDomainName,UserInfo urInfo, int nRelatedID) {
    UserRelationInfo urrInfo=UserRelationInfo.getInstance(true);
    urrInfo.UserID=urInfo.UserID;
    urrInfo.Username=urInfo.Username;
    urrInfo.RelatedID=nRelatedID;
    return insertItem(sDomainName,urrInfo,TABLE_NAME,null,true);
  }

  /**
   * Get a related users list from the specific database
   *
   * @param sDomainName  The name of the domain. For instance, 'demo'.
   * @param nRelatedID int
   *
   * @return List
   */
  public List getList(String sDomainName, int nRelatedID) {
    String sSql="select * from UserRelation where RelatedID="+nRelatedID;
    return super.getList(sDomainName,sSql,false,UserRelationInfo.class);
  }

  /**
   * See if the user has one related user
   * @param sDomainName The name of the domain. For instance, 'demo'.
   * @param nUserID int
   * @param nRelatedID int
   * @return boolean
   */
  public boolean hasRelation(String sDomainName,int nUserID,int nRelatedID) {
    return this.hasAnyRecords(sDomainName,TABLE_NAME,"UserID="+nUserID+" and RelatedID="+nRelatedID);
  }

  /**
   * Delete all relationship for one user
   * @param sDomainName The name of the domain. For instance, 'demo'.
   * @param relInfo UserInfo
   * @return boolean
   */
  public boolean deleteItem(String sDomainName,UserInfo relInfo) {
      //Get the relationships to be removed
      List ltDeleteRelation=getList(sDomainName,relInfo.UserID);
      //Delete from user relation list of database
      String sDeleteSql="delete from "+TABLE_NAME+" where RelatedID="+relInfo.UserID;
      int nRet=deleteItem(sDomainName,sDeleteSql);

      if (nRet>0) {//Update complete
        List ltBatch = new ArrayList();
        for (int i=0;i<ltDeleteRelation.size();i++) {//Add users to delete list
          UserRelationInfo urrInfo = (UserRelationInfo) ltDeleteRelation.get(i);
          ltBatch.add("rmforwardmail.sh " + urrInfo.Username + " " + relInfo.Username +
                      " " + sDomainName);
        }
        //Update O/S
        Object[] arCmd = ltBatch.toArray();
        m_Manager.doBatchJob(sDomainName, arCmd); //Bakcgrond job's notification
        return true;
      } else
        return false;
  }

  /**
   * Update related user list
   *
   * @param sDomainName The name of the domain. For instance, 'demo'.
   * @param ltDeleteRelation List
   * @param ltNewVirtualUsers List
   * @param relInfo UserInfo
   * @return boolean
   */
  public boolean updateRelation(String sDomainName,List ltDeleteRelation,List ltNewVirtualUsers,
                                 UserInfo relInfo) {
    UserRelationInfo urrInfo;
    String sDeleteSql;
    //Delete old relations
    List ltBatch = new ArrayList();
    for (int i=0;ltDeleteRelation!=null&&i<ltDeleteRelation.size();i++){ //Loop delete user's relationship
      urrInfo = (UserRelationInfo) ltDeleteRelation.get(i);
      //Delete records from user relation list
      sDeleteSql = "delete from "+TABLE_NAME+" where UserID=" + urrInfo.UserID +
          " and RelatedID=" + relInfo.UserID;
      int nRet = super.deleteItem(sDomainName, sDeleteSql);
      if (nRet > 0) {
        ltBatch.add("rmforwardmail.sh " + urrInfo.Username + " " + relInfo.Username +
                    " " + sDomainName);
      }
    }

    //Insert new related users' list
    UserInfo vurInfo;
    for (int i=0;i<ltNewVirtualUsers.size();i++) {//Loop insert user's replationship
      vurInfo=(UserInfo)ltNewVirtualUsers.get(i);
      boolean bRet = setRelation(sDomainName, vurInfo, relInfo.UserID); // Insert record to user relation list
      if (bRet)
        ltBatch.add("addforwardmail.sh " + vurInfo.Username + " " + relInfo.Username +
                    " " + sDomainName);
    }

    Object []arCmd=ltBatch.toArray();
    m_Manager.doBatchJob(sDomainName,arCmd);
    return true;
  }

}
