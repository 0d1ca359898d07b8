package com.telvitra.weboffice.model;

public class Temp2Info extends BasicInfo {

	public int Type;	//1:product; 2: invoice
	public int TotalItems;	//total record count
	public float TotalAmount;	//product: price*quantity, Invoice: invoice.Total
	
	public static Temp2Info getInstance(boolean bInitial)
	{
		return (Temp2Info) getInstance(Temp2Info.class, bInitial);
	}
}
