/*
 * Holds one book category keyed by CateID and linked by BookID as public fields; CateID starts at
 * -1.
 */
package com.telvitra.weboffice.model;

public class BookCategoryInfo extends BasicInfo
{
	public int CateID = -1;
	public String Name;
	public int BookID;
	public String ForeColor;
	public int Type;
	public String CreateDate;
	
	public static BookCategoryInfo getInstance(boolean bInitial)
	{
		return (BookCategoryInfo)getInstance(BookCategoryInfo.class, bInitial);
	}
}
