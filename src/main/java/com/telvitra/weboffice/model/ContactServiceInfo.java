/*
 * Public-field record for a contact service's name, description, phone, fax and email, with a
 * getInstance that casts the inherited factory's result to this type.
 */
package com.telvitra.weboffice.model;

public class ContactServiceInfo extends BasicInfo {
	public int ServiceID;
	public String Name;
	public String Description;
	public String Phone;
	public String Fax;
	public String Email;
	/**
	 * CanDelete and Active both start at 1 on construction rather than at the short default of 0.
	 */
	public short CanDelete = 1;
	public short Active = 1;
	public String CreateDate;

	public static ContactServiceInfo getInstance(boolean bInitial) {
		return (ContactServiceInfo) getInstance(ContactServiceInfo.class, bInitial);
	}
}
