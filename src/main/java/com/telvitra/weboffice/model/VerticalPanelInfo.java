package com.telvitra.weboffice.model;

public class VerticalPanelInfo extends BasicInfo {

	public int PanelID;
	public String Name;
	public String Title;
	public String TitleColor;
	public int TitleSize;
	public String TitleFont;
	public String TitleBKColor;
	public String BodyColor;
	public int MinHeigh;
	public int Layout;
	public short Attribute;
	
	public int ContentID;		//page ID
	public int Sequence;		//show order, in page
	public int Active;			//visible for member
	public int CanDelete;		//user can delete it
	public String CreateDate;	//creation date
	
	public static VerticalPanelInfo getInstance(boolean bInitial)
	{
		return (VerticalPanelInfo) getInstance(VerticalPanelInfo.class, bInitial);
	}
}
