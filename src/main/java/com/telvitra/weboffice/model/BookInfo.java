/*
 * Holds one book with an OwnerID and a String of user ids as public fields; BookID starts at -1.
 */
package com.telvitra.weboffice.model;

public class BookInfo extends BasicInfo
{
	public int BookID = -1;
	public String Name;
	public String Description;
	public int OwnerID;
	public String UserIDs;
	public String CreateDate;
	
	public static BookInfo getInstance(boolean bInitial)
	{
		return (BookInfo)getInstance(BookInfo.class, bInitial);
	}
}
