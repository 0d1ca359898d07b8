/*
 * Public-field member record with contact, profile, slogan styling, status and expiry fields, plus
 * helpers that derive an email name, display names and a phone number from those fields without
 * changing them. Two factories delegate to inherited ones, one taking a flag and one not.
 */
package com.telvitra.weboffice.model;

public class MemberInfo extends BasicInfo {
	public int MemberID = -1;
	public String EMail;
	public String Password;
	public String FirstName;
	public String LastName;
	public String NickName;
	public String Company;
	public String Address1;
	public String Address2;
	public String City;
	public String State;
	public String Zip;
	public String Country;
	public String WorkPhone;
	public String HomePhone;
	public String Fax;
	public String CellPhone;
	public String Occupation;
	public byte Type;
	public int ReferenceID;
	public byte Gender;
	public byte SecurityQuestion;
	public String Answer;
	public int PhotoID;
	public String Slogan;
	public String SloganColor;
	public byte SloganSize;
	public String SloganFont;
	public String SloganBkColor;
	public byte SloganStyle;
	public byte Status;
	public String Description;
	public String ActionDate;
	public int MaxDiskspace;
	public String ExpiredDate;
	public String CreateDate;

	public byte m_RelationType;
	public String m_MemershipExpiredDate;
	public String m_ActionDate;

	public static MemberInfo getInstance(boolean bInitial) {
		return (MemberInfo) getInstance(MemberInfo.class, bInitial);
	}

	public static MemberInfo getInstance2() {
		return (MemberInfo) getInstance2(MemberInfo.class);
	}

	/**
	 * Joins FirstName's first char to LastName, e.g. Ann and Lee give ALee, or alee when
	 * lowercased; FirstName must be non-null and non-empty or charAt throws.
	 */
	public String getEmailName(boolean bLowerCase) {
		String sEmailName = FirstName.charAt(0) + LastName;

		if (bLowerCase)
			return sEmailName.toLowerCase();
		return sEmailName;
	}

	/**
	 * A null or whitespace-only NickName falls back to FirstName; otherwise NickName is returned
	 * untrimmed.
	 */
	public String getPersonalName() {
		if (NickName == null || NickName.trim().length() == 0)
			return FirstName;
		return NickName;
	}

	public String getFullName() {
		return FirstName + ' ' + LastName;
	}

	/**
	 * An empty WorkPhone counts as missing, but one of only spaces is returned as is.
	 */
	public String getPhoneNo() {
		if (WorkPhone != null && WorkPhone.length() > 0)
			return WorkPhone;
		return HomePhone;
	}
}
