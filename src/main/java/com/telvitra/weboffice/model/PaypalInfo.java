/*
 * Holds one payment record keyed by PaymentID and an order number, built through BasicInfo's
 * generic factory. It carries item, business, payer and receiver details, gross and fee amounts in
 * two forms, the currency, payment type, pending reason, date and status, plus a first-time flag.
 */
package com.telvitra.weboffice.model;

/**
 * PaymentID starts at -1 here but at 0 in Paypal2Info, so code that tests for an unset id must
 * know which class it holds.
 */
public class PaypalInfo extends BasicInfo
{
  /** PaymentID */
  public int                             PaymentID               = -1;

  /** OrderNo */
  public String                          OrderNo                 = null;

  /** Product Name */
  public String                          item_name               = null;

  /** Product Code */
  public String                          item_number             = null;

  /** Email */
  public String                          business                = null;

  /** payer email */
  public String                          payer_email             = null;

  /** payer id */
  public String                          payer_id                = null;

  /** receiver id */
  public String                          receiver_id             = null;

  /** mc_gross */
  public float                           mc_gross                = 0;

  public float                           payment_gross           = 0;

  public String                          mc_currency             = null;

  public String                          payment_type            = null;

  public String                          pending_reason          = null;

  public String                          payment_date            = null;

  /** mc_fee */
  public float                           mc_fee                  = 0;

  public float                           payment_fee             = 0;

  /** Status */
  // Completed,Pending,Failed,Denied,Refunded,Canceled-Reversal,Reversed
  public String                          payment_status          = null;

  /**
   * m_bFirstTime starts false; its meaning comes only from the code that sets it.
   */
  public boolean                         m_bFirstTime            = false;

  public static PaypalInfo getInstance(boolean bInitial)
  {
    return (PaypalInfo)getInstance(PaypalInfo.class, bInitial);
  }
}
