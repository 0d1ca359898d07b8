/*
 * Submits a sale transaction to the PayFlow Pro service and keeps the returned result code and
 * message. setConnectionInfo fills static host, proxy, account and certificate settings that every
 * instance shares, so it must run first. submitTransaction then joins the account info, fixed
 * transaction fields and caller billing data into one name=value request. It opens a context,
 * submits the request and destroys the context. The result code and message are stored per
 * instance for getLastError.
 */
package com.telvitra.weboffice.verisign;

import com.Verisign.payment.PFProAPI;
import com.telvitra.weboffice.util.Utilities;

public class PayFlowPro
{
  private final static String RQDATASOURCE = "JNDI_RQDataSource";

  private static String HostAddress = "test-payflow.verisign.com";
  private static int HostPort = 443;
  private static String ProxyAddress = "";
  private static int ProxyPort = 0;
  private static String ProxyLogon = "";
  private static String ProxyPassword = "";
  
  private final static String TRANSCTION_INFO = "&TRXTYPE=S&TENDER=C&COMMENT1=RealQuest&"; 
  private static String AccountInfo = "";
  
  // Certificate Information
  public static String CertsPath;    
  
  // Error Information
  private int m_nErrorNo;
  private String m_sError;    
  
  public static void setConnectionInfo(String sServerUrl, String sProxyInfo, 
      String sAccountInfo, String sCertsPath)
  {
    if (sServerUrl == null)
    {
      return;
    }
    
    // Server and proxy strings are "host:port", so "test-payflow.verisign.com:443" gives that host
    // and port 443. A null server returns early and leaves every setting unchanged.
    String[] arServer = sServerUrl.split(":");

    HostAddress = arServer[0];
    HostPort = Integer.parseInt(arServer[1]);
    
    if(sProxyInfo!=null)
    {
	    String[] arProxy = sProxyInfo.split(":");        
	    ProxyAddress = arProxy[0];
	    ProxyPort = Integer.parseInt(arProxy[1]);        
    }
    else
    {
      // A null proxy clears any proxy set by an earlier call.
      ProxyAddress = "";
      ProxyPort = 0;
    }

    // Account info uses colons in place of equals signs, so "USER:u&PWD:p" becomes "USER=u&PWD=p".
    AccountInfo = sAccountInfo.replaceAll(":", "=");
    CertsPath = sCertsPath;    
  }
  
  public int submitTransaction(String sBillInfo, int nTimeoutSeconds)
  {
    if (HostAddress == null)
    {
      m_nErrorNo = 1000;
      m_sError = "Host URL is not assigned.";
      
      return m_nErrorNo;
    }

    PFProAPI pn = new PFProAPI();

    // Set the Certificate Path     
    pn.SetCertPath(CertsPath);
    System.out.println("CertsPath=" + CertsPath);    
    
    // Create a new context to be used for
    // Communications with PayFlow Pro
    pn.CreateContext(HostAddress, HostPort, nTimeoutSeconds,
      ProxyAddress, ProxyPort, ProxyLogon, ProxyPassword);
    
    // TRANSCTION_INFO starts and ends with '&', which joins the account fields and billing fields
    // into one query-style string.
    String sInput = AccountInfo + TRANSCTION_INFO + sBillInfo + "";
    // Password and card number are masked in the log
    System.out.println("Request:" + sInput.replaceAll("(PWD|ACCT)=[^&]*", "$1=****"));
    
    String sResponse = pn.SubmitTransaction(sInput);
    System.out.println("Response:" + sResponse);
    
    // Release the context
    pn.DestroyContext();
    
    // A reply without a RESULT field counts as error 1001. Otherwise RESULT is parsed with 1001 as
    // the fallback, and that number is returned to the caller.
    if ((sResponse == null) || (sResponse.indexOf("RESULT=") == -1))
    {
      m_nErrorNo = 1001;
      m_sError = "An unknown error occured =" + sResponse;
    }
    else
    {
      m_nErrorNo = Utilities.getInt(Utilities.getCGIFieldValue(sResponse, "RESULT"), 1001);
      m_sError = Utilities.getCGIFieldValue(sResponse, "RESPMSG");
    }
    
    return m_nErrorNo;
  }
  
  public String getLastError()
  {
    return m_sError;
  }  
  
  public static void main(String[] args)
  {
    System.out.println("Begin testing...");
    PayFlowPro pfPro = new PayFlowPro();
    
    String sServerUrl = "test-payflow.verisign.com:443";
    String sProxyInfo = null;
    String sAccountInfo = "USER:<USER>&VENDOR:<VENDOR>&PARTNER:verisign&PWD:<PASSWORD>";
    String sCertsPath = "C:/MyFolder/RealQuest/RealQuestApp/datafiles/certs";
    
    setConnectionInfo(sServerUrl, sProxyInfo, sAccountInfo, sCertsPath);
    
    String sBillInfo = "ACCT=5555555555554444&EXPDATE=1209&AMT=123.69&FIRSTNAME=JOHN&LASTNAME=DOE&" +
        "COMPANYNAME=Sample Company&EMAIL=john.doe@example.com&PHONENUM=(555)555-0100&" +
        "STREET=100 Main St&CITY=Springfield&STATE=CA&ZIP=90000&REPORTS=129";
    
    int nErrorNo = pfPro.submitTransaction(sBillInfo, 30);
    
    // Zero is treated as success, and any positive result code is printed with its message.
    if(nErrorNo>0)
    {
      System.out.println("An error occur: " + pfPro.getLastError());
    }
    System.out.println("End of testing...");
  }
}
