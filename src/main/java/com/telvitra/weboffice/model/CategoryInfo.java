/*
 * Holds one category's layout, paging, sequence and sort settings as public fields; CategoryID
 * starts at -1.
 */
package com.telvitra.weboffice.model;

public class CategoryInfo extends BasicInfo
{
	public int CategoryID = -1;
	public String Name;
	public String Description;
	public int MemberID;
	public int Reference;
	public int LayoutID;
	public String BackColor;
	public int RowsPerPage;
	public int Sequence;
	public byte Active;
	public String SortFieldName; 
	public byte SortOrder;
	public String ModifyDate;

	/**
	 * An untyped slot for any attached object; readers must cast it back.
	 */
	public Object m_object;
	
	public static CategoryInfo getInstance(boolean bInitial)
	{
		return (CategoryInfo)getInstance(CategoryInfo.class, bInitial);
	}
}
