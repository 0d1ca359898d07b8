/*
 * Public-field member profile with login, name, home and work contact, education, experience,
 * specialty and card details, all as Strings apart from MemberID, which starts at -1; getInstance
 * narrows the inherited class-keyed factory's result.
 */
package com.telvitra.weboffice.model;

public class Member2Info extends BasicInfo {
	public int MemberID = -1;
	public String EMail;
	public String Password;
	public String MemberType;
	public String LastName;
	public String MiddleName;
	public String FirstName;
	public String Address;
	public String City;
	public String State;
	public String Zip;
	public String Country;
	public String HomePhone;
	public String HomeFax;
	public String HomeURL;
	public String Company;
	public String CompanyAddress;
	public String JobTitle;
	public String WorkPhone;
	public String WorkFax;
	public String WorkEMail;
	public String WorkURL;
	public String Education;
	public String Major;
	public String School;
	public String Experiences;
	public String ExperiencesOther;
	public String Specialty;
	public String Remarks;
	public String CardName;
	public String CardType;
	public String CreditNo;
	public String CSid;
	public String ExpiredYear;
	public String ExpiredMonth;
	public String CreateDate;

	/**
	 * The cast throws ClassCastException if the inherited factory returns an object of another
	 * type.
	 */
	public static Member2Info getInstance(boolean bInitial) {
		return (Member2Info) getInstance(Member2Info.class, bInitial);
	}

}
