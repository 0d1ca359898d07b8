// Stand-in for Verisign's PayFlow Pro client com.Verisign.payment.PFProAPI (no registry serves it): it reaches no gateway and declines every transaction.
package com.Verisign.payment;

public class PFProAPI
{
  private final static String DECLINED = "RESULT=12&RESPMSG=Declined";

  public void SetCertPath(String sCertPath)
  {
  }

  public void CreateContext(String sHostAddress, int nHostPort, int nTimeout,
      String sProxyAddress, int nProxyPort, String sProxyLogon, String sProxyPassword)
  {
  }

  public String SubmitTransaction(String sParmList)
  {
    return DECLINED;
  }

  public void DestroyContext()
  {
  }
}
