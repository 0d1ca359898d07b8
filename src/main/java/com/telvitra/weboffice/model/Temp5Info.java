/*
 * Holds a contact's names and e-mail and chooses a display name.
 */
package com.telvitra.weboffice.model;

public class Temp5Info extends BasicInfo {

	public int Id;
	public String TypeID;
	public String Name;
	public String LastName;
	public String NickName;
	public String EMail;
	
	public static Temp5Info getInstance(boolean bInitail)
	{
		return (Temp5Info) getInstance(Temp5Info.class, bInitail);
	}
	
	/**
	 * Prefers a non-empty NickName, then Name plus a space plus LastName (Ann and Lee give "Ann
	 * Lee"), else Name, which may be null.
	 */
	public String getDisplayName()
	{
		if ( NickName != null && NickName.length() > 0 )
			return NickName;
		if ( LastName != null && LastName.length() > 0 )
			return Name + " " + LastName;
		return Name;
	}
}
