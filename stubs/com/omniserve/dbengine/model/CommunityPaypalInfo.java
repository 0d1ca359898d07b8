// Stand-in for Omniserve's data library (com.omniserve.dbengine): a row of table CommunityPayPal, a member's PayPal payment.
package com.omniserve.dbengine.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CommunityPaypalInfo extends BasicInfo {
	public int PaymentID;
	public int UserID;
	public String txn_id;
	public String txn_type;
	public String item_name;
	public String payer_email;
	public float mc_gross;
	public String mc_currency;
	public String payment_status;
	public String CreateDate;
}
