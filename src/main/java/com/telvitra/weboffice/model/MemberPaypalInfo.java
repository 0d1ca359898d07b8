/*
 * Public-field payment record whose lowercase fields mirror PayPal payment notification variable
 * names (transaction, payer, receiver, amounts, fees, subscription periods and address), alongside
 * PaymentID, MemberID, PayerID and CreateDate; getInstance narrows the inherited factory's result.
 */
package com.telvitra.weboffice.model;

public class MemberPaypalInfo extends BasicInfo {
	public int PaymentID;
	public int MemberID;
	public int PayerID;
	public String txn_id;
	public String txn_type;
	public String invoice;
	public String item_name;
	public String item_number;
	public String business;
	public String payer_email;
	/**
	 * payer_id is a String while PayerID above is an int; they are two separate fields.
	 */
	public String payer_id;
	public String first_name;
	public String last_name;
	public String receiver_id;
	public String receiver_email;
	public float payment_gross;
	public float mc_fee;
	public float mc_gross;
	public float tax;
	public float shipping;
	public int quantity;
	public String mc_currency;
	public float payment_fee;
	public String payment_type;
	public String payment_status;
	public String custom;
	public String subscr_id;
	/**
	 * Three amount-and-period sets, numbered 1 to 3, each with mc_amount, amount and period.
	 */
	public float mc_amount1;
	public float amount1;
	public String period1;
	public float mc_amount2;
	public float amount2;
	public String period2;
	public float mc_amount3;
	public float amount3;
	public String period3;
	public int recurring;
	public int reattempt;
	public int recur_times;
	public String submit_date;
	public String address_name;
	public String address_street;
	public String address_city;
	public String address_state;
	public String address_zip;
	public String address_country_code;
	public String address_status;
	public String CreateDate;

	public static MemberPaypalInfo getInstance(boolean bInitial) {
		return (MemberPaypalInfo) getInstance(MemberPaypalInfo.class, bInitial);
	}
}
