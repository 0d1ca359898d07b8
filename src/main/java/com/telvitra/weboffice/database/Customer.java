/*
 * Stores customer records in the Customer table and checks logins by matching EMail with the
 * encoded password. A new record is keyed by EMail, and an existing one by CustomerID.
 * convertCustomers imports a semicolon-delimited text export line by line. Each line is split into
 * fields by getFieldValue, mapped onto a new CustomerInfo and inserted through setItem; failures
 * are printed with getLastError. main runs that import for one domain.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.CustomerInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

public class Customer extends DataCenter
{
  public final static String TABLE_NAME="Customer";
  
  public Customer (Map hmCache)
  {
    super(hmCache);
  }
    
  /**
   * An add uses the encoded EMail as its condition and reads the row back by EMail, because the
   * new CustomerID is not yet known. Returns null when the write fails.
   */
  public CustomerInfo setItem (String sDomainName, CustomerInfo ctInfo, boolean bAdd)
	{
    String sCondition;
    if (bAdd)
      sCondition="EMail='"+encodeData("EMail", ctInfo.EMail)+"'";
    else
      sCondition="CustomerID="+ctInfo.CustomerID;
    if (!setItem(sDomainName, ctInfo, TABLE_NAME, sCondition, bAdd))
      return null;      
    if (bAdd)
      return getItem(sDomainName, -1, ctInfo.EMail);
    else
      return getItem(sDomainName, ctInfo.CustomerID, null);
	}

  /**
   * An nCustomerID of -1 selects the lookup by EMail, which goes through encodeData like the other
   * string values in this class.
   */
  public CustomerInfo getItem (String sDomainName, int nCustomerID, String sEMail)
  {
    String sSql;
    if (nCustomerID!=-1)
      sSql="Select * from "+TABLE_NAME+" where CustomerID="+nCustomerID;          
    else
      sSql="Select * from "+TABLE_NAME+" where EMail='"+encodeData("EMail", sEMail)+"'";          
    CustomerInfo ctInfo = (CustomerInfo)( getItem(sDomainName, sSql, new CustomerInfo()));    
    return ctInfo;
  }
  
  public int deleteItem (String sDomainName, int nCustomerID)
  {
    String sDeleteSql="delete from "+TABLE_NAME+" where CustomerID="+nCustomerID;
    return deleteItem(sDomainName, sDeleteSql);
  }
    
  public String getSql (CustomerInfo ctInfo)
  {
    return super.getSql(TABLE_NAME,ctInfo);
  }
  
  /**
   * The pattern has only a leading %, so it matches names that end with sLastName; for example,
   * "Ann Lee" matches "Lee". Results are ordered by Yourname.
   */
  public List getListByLastName (String sDomainName, String sLastName)
  {
    String sSql="Select * from "+TABLE_NAME+" where Yourname Like '%"+encodeData("Yourname", sLastName)+"' order by Yourname";
    return super.getList(sDomainName,sSql,false, (CustomerInfo.class));
  }
  
  /**
   * The password passes through encodeData under the field name Password before the comparison, so
   * the stored value must be in that same encoded form. A non-null result means the pair matched.
   */
  public CustomerInfo logon (String sDomainName, String sEMail, String sPassword)
  {    
    sPassword=this.encodeData("Password", sPassword);
    String sSql="Select * from "+TABLE_NAME+" where EMail='"+encodeData("EMail", sEMail)+"' and Password='"+sPassword+"'";
    CustomerInfo ctInfo = (CustomerInfo)( getItem(sDomainName, sSql, new CustomerInfo()));    
    return ctInfo;
  }
  
  /**
   * Rows are split on CRLF, so a file with bare LF endings arrives as a single row. Each row gets
   * a fresh instance, and Subscribe and Taxable are always set to 1.
   */
  public int convertCustomers (String sDomainName)
  {
    String sCustInfo=Utilities.loadTextFile("C:/MyFolder/samples/webtest/doc/sample.txt");
    String [] arCustomers=sCustInfo.split("\r\n");
    int nError=0;
    for (int i=0;i<arCustomers.length;i++)
    {
      CustomerInfo info=CustomerInfo.getInstance(true);
      // Column indexes follow the export layout: column 15 holds the email, and columns 3 and 4
      // are joined with a space into Yourname.
      info.EMail=this.getFieldValue(arCustomers[i], 15);
      info.Yourname=this.getFieldValue(arCustomers[i], 3)+" "+this.getFieldValue(arCustomers[i], 4);
      info.Address=this.getFieldValue(arCustomers[i], 7);
      info.City=this.getFieldValue(arCustomers[i], 9);
      info.CompanyName=this.getFieldValue(arCustomers[i], 6);
      info.CreateDate=this.getFieldValue(arCustomers[i], 22);
      info.CreditName=this.getFieldValue(arCustomers[i], 17);
      info.CreditNo=this.getFieldValue(arCustomers[i], 18);
      info.CSid=this.getFieldValue(arCustomers[i], 19);
      info.CreditType=this.getFieldValue(arCustomers[i], 16);
      info.ExpiredMonth=this.getFieldValue(arCustomers[i], 20);
      info.ExpiredYear=this.getFieldValue(arCustomers[i], 21);
      info.Country=this.getFieldValue(arCustomers[i], 12);
      // Any non-empty value in column 33 marks the customer as a member.
      String sPrice1=this.getFieldValue(arCustomers[i], 33);
      if (sPrice1.length()>0)
        info.Member=1;
      else
        info.Member=0;      
      // ModifyDate reuses column 22, the same value as CreateDate.
      info.ModifyDate=this.getFieldValue(arCustomers[i], 22);
      info.Password=this.getFieldValue(arCustomers[i], 2);
      info.Phone=this.getFieldValue(arCustomers[i], 13);
      info.Ship_Address=this.getFieldValue(arCustomers[i], 26);
      info.Ship_City=this.getFieldValue(arCustomers[i], 27);
      info.Ship_Country=this.getFieldValue(arCustomers[i], 30);
      info.Ship_State=this.getFieldValue(arCustomers[i], 28);
      info.Ship_Yourname=this.getFieldValue(arCustomers[i], 25);
      info.Ship_ZipCode=this.getFieldValue(arCustomers[i], 29);
      info.State=this.getFieldValue(arCustomers[i], 10);
      info.ZipCode=this.getFieldValue(arCustomers[i], 11);
      info.Subscribe=1;
      info.Taxable=1;
      info.Fax=this.getFieldValue(arCustomers[i], 14);
      info.Option1=this.getFieldValue(arCustomers[i], 1);
      // A null result means the insert failed; the error is printed with a running count, and the
      // loop continues with the next row.
      CustomerInfo newInfo=this.setItem(sDomainName, info,true);
      if (newInfo==null)
      {
        System.out.println("--->Error="+this.getLastError()+"<--->"+(nError++));
      }
      else
      {
        System.out.println(""+i+"="+info.Yourname+", "+info.EMail);
      }
    }
    return 0;
  }
  
  /**
   * Splits on ';' through Utilities.getColumnData, and a missing column yields "". A value that
   * starts with a double quote loses its first and last characters, so "\"Lee\"" becomes Lee,
   * while such a value of two characters or fewer becomes "".
   */
  public String getFieldValue(String sRow, int nCol)
  {
    String sFieldValue=Utilities.getColumnData(sRow, nCol,";");
    if (sFieldValue==null)
      return "";
    if (sFieldValue.charAt(0)=='\"')
    {
      if (sFieldValue.length()>2)
        return sFieldValue.substring(1,sFieldValue.length()-1);
      else
        return "";
    }
    return sFieldValue;
  }
  
  /**
   * Builds the Customer with a null cache map before running the import.
   */
  public static void main(String[] args)
  {
    Customer ct = new Customer(null);
    ct.convertCustomers("www2.shop.example");
  }  
}
