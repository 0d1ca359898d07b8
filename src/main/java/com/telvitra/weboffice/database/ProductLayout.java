package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ProductLayoutInfo;

import java.util.List;

/**
 * Class ProductLayout is a data access class for the product layout info.
 */
public class ProductLayout extends DataCenter {
  //Constant defines
  //The database table name  'ProductLayout'.
  public static final String TABLE_NAME = "ProductLayout";

  //The product layout information.
  private static List m_ltLayout;

  /**
   * Get All layout information from the database table.
   *
   * @param sDomainName is the host name.
   * @param bReload,indicates if the list is loaded from database.
   * @return a list of ProductLayoutInfo object.
   */
  public List getLayoutList(String sDomainName, boolean bReload) {
    if(bReload || m_ltLayout==null)
    {
      //defines the SQL statement to retrieve all the product layouts.
      String  sSql = "SELECT * FROM " + ProductLayout.TABLE_NAME+" order by name";
      //retrieves all the product layouts from the shared database, and putting them
      //into a list.
      m_ltLayout = getList("manage.telvitra.com", sSql, true, ProductLayoutInfo.class);
    }
    return m_ltLayout;
  }
}
