/*
 * Public-field mailbox record with name, password, owning UserID, description, forward address,
 * type and active flag, plus a typed getInstance.
 */
package com.telvitra.weboffice.model;

public class EmailBoxInfo extends BasicInfo {
	public int EmailID;
	public String Name;
	public String Password;
	public int UserID;
	public String Description;
	public String Forward;
	public short Type;
	public short Active;
	public String CreateDate;

	public static EmailBoxInfo getInstance(boolean bInitial) {
		return (EmailBoxInfo) getInstance(EmailBoxInfo.class, bInitial);
	}
}
