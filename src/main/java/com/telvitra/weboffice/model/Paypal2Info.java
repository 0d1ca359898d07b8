/*
 * Holds one payment notification record in public fields named in lower case with underscores. It
 * covers the transaction id and type, invoice and item data, payer and receiver details, gross,
 * fee and currency amounts, subscription terms for three numbered periods, the payer's address and
 * a submit date. A boolean m_bInsert travels with the record, and instances come from BasicInfo's
 * generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * Unlike PaypalInfo, PaymentID starts at 0 here, and the record adds subscription and address
 * fields.
 */
public class Paypal2Info extends BasicInfo
{
  /** PaymentID */
  public int                             PaymentID               = 0;

  public String                          txn_id                  = null;
  // single,subscr_cancel,subscr_failed,subscr_payment

  public String                          txn_type                = null;

  public String                          invoice                 = null;

  public String                          item_name               = null;

  public String                          item_number             = null;

  public String                          business                = null;

  public String                          payer_email             = null;

  public String                          payer_id                = null;

  public String                          first_name              = null;

  public String                          last_name               = null;

  public String                          receiver_id             = null;

  public String                          receiver_email          = null;

  /**
   * The gross and fee amounts are floats with about seven significant digits, so 123456.78 is held
   * as 123456.78125; payment_fee and mc_fee are kept apart, and nothing here relates them.
   */
  public float                           payment_gross           = 0;

  public float                           mc_fee                  = 0;

  public float                           mc_gross                = 0;

  /** Tax */
  public float                           tax                     = 0;

  /** ShipFee */
  public float                           shipping                = 0;

  /** Quantity */
  public int                             quantity                = 0;

  public String                          mc_currency             = null;

  public float                           payment_fee             = 0;

  public String                          payment_type            = null;

  public String                          payment_status          = null;

  public String                          custom                  = null;

  public String                          subscr_id               = null;

  /**
   * The amount and period fields come in three numbered sets, each with an mc_ amount, a plain
   * amount and a period string; nothing here checks the sets against each other.
   */
  public float                           mc_amount1              = 0;

  public float                           amount1                 = 0;

  public String                          period1                 = null;

  public float                           mc_amount2              = 0;

  public float                           amount2                 = 0;

  public String                          period2                 = null;

  public float                           mc_amount3              = 0;

  public float                           amount3                 = 0;

  public String                          period3                 = null;

  /**
   * recurring, reattempt and recur_times are ints, and no range is enforced on them here.
   */
  public int                             recurring               = 0;

  public int                             reattempt               = 0;

  public int                             recur_times             = 0;

  public String                          address_name            = null;

  public String                          address_street          = null;

  public String                          address_city            = null;

  public String                          address_state           = null;

  public String                          address_zip             = null;

  public String                          address_country_code    = null;
  // confirmed, unconfirmed

  public String                          address_status          = null;

  /**
   * submit_date and CreateDate are both strings, and this class enforces no format on them.
   */
  public String                          submit_date             = null;

  /** CreateDate */
  public String                          CreateDate              = null;

  /**
   * m_bInsert starts false and uses the m_ prefix, unlike the lower-case fields; its meaning comes
   * from the code that sets it.
   */
  public boolean                         m_bInsert               = false;

  public static Paypal2Info getInstance(boolean bInitial)
  {
    return (Paypal2Info)getInstance(Paypal2Info.class, bInitial);
  }
}
