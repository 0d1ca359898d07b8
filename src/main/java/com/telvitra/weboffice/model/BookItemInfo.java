/*
 * Holds one book entry with amount, quantity, who and occurrence date as public fields, linked by
 * BookID and CateID; ItemID starts at -1, and getInstance delegates to BasicInfo.
 */
package com.telvitra.weboffice.model;

public class BookItemInfo extends BasicInfo
{
	public int ItemID = -1;
	public int BookID;
	public String Name;
	public String Description;
	public int CateID;
	public float Amount;
	public short Type;
	public String Who;
	public int Quantity;
	public int UsedCount;
	public String OccurDate;
	public String CreateDate;
	
	public static BookItemInfo getInstance(boolean bInitial)
	{
		return (BookItemInfo)getInstance(BookItemInfo.class, bInitial);
	}
}
