package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.VerticalPanelInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   Used for access to table 'VerticalPanel' ,
 * Which will be used to separate the whole system range orginaization structure
 */
public class VerticalPanel extends DataCenter {
  public static final String TABLE_NAME="VerticalPanel";

  /**
   * Each record is one domain's panel list
   */
  private static Map m_hmAllDomain=Collections.synchronizedMap(new HashMap());

  /**
   * Update or add one record
   *
   * @param sDomainName WebOffice's database;
   * @param info VerticalPanelInfo
   * @param bAdd boolean if bAdd==true, add new record, otherwise, update an existing record.
   * @return VerticalPanelInfo the updated or new added record; null if failed
   */
  public VerticalPanelInfo setItem(String sDomainName,VerticalPanelInfo info,boolean bAdd){
    String sCondition=null;
    if (bAdd)
      info.Sequence=this.getMaxSequence(sDomainName)+1;
    else
      sCondition="PanelID="+info.PanelID;
    if (!setItem(sDomainName,info,TABLE_NAME,sCondition,bAdd))
      return null;

    VerticalPanelInfo newInfo;
    if (bAdd)
      newInfo=getItem(sDomainName,-1,info.Name);
    else
      newInfo=getItem(sDomainName,info.PanelID,null);

    if (newInfo!=null) {
      if (bAdd)
        addCache((List)m_hmAllDomain.get(sDomainName),"PanelID",newInfo);
      else
        updateCache((List)m_hmAllDomain.get(sDomainName),"PanelID",newInfo);
    }
    return newInfo;
  }

  /**
   * Get the record by id or name ;use one of them
   *
   * @param sDomainName  The name of the domain. For instance, 'demo'.
   * @param nID int  -1 or valid database value
   * @param sName String  null or valid database value
   *
   * @return VerticalPanelInfo null if not exists,the record returned if succeeded.
   */
  public VerticalPanelInfo getItem(String sDomainName,int nID,String sName) {
    String sSql;
    if (nID!=-1)
      sSql="select * from VerticalPanel where PanelID="+nID;
    else
      sSql="select * from VerticalPanel where Name='"+sName.replaceAll("'","``")+"'";

    return (VerticalPanelInfo) getItem(sDomainName,sSql,new VerticalPanelInfo());
  }

  /**
   * Delet a record from the database
   *
   * @param sDomainName  The name of the domain. For instance, 'demo'.
   * @param nId int PanelID 
   * @return int > 0 if deleted.-1 failed; 0 not deleted.
   */
  public int deleteItem(String sDomainName,int nId) {
    String sDeleteSql="delete from VerticalPanel where PanelID="+nId;
    int nRet=this.deleteItem(sDomainName,sDeleteSql);
    if (nRet>0)
      removeCache((List)m_hmAllDomain.get(sDomainName),"PanelID",nId);
    return nRet;
  }

  /**
   * Get max sequence value in the array
   * @param sDomainName  The name of the domain. For instance, 'demo'.
   * @return int The max value
   */
  public int getMaxSequence(String sDomainName) {
    String sSql="select MAX(Sequence) from VerticalPanel";
    return this.getTotal(sDomainName,sSql);
  }

  /**
   * Get array complete list
   * @param sDomainName  The name of the domain. For instance, 'demo'.
   * @param bReload  boolean if it's true, reload list
   * @return List
   */
  public static List getAll(String sDomainName,boolean bReload) {
    List ltArray=(List)m_hmAllDomain.get(sDomainName);
    if (ltArray==null||bReload) {
      VerticalPanel db=new VerticalPanel();
      String sSql="select * from VerticalPanel where Active<>0 order by Sequence";
      ltArray=db.getList(sDomainName, sSql, true, VerticalPanelInfo.class);
      m_hmAllDomain.put(sDomainName,ltArray);
    }
    return ltArray;
  }

}
