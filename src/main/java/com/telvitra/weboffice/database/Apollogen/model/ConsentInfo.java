/*
 * Holds one consent record as public fields, with ID starting at -1 and a GeneralID integer. The
 * two factories pass this class to the inherited getInstance methods and cast the result.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class ConsentInfo extends BasicInfo
{
	public int 	   	ID					= -1;
	public int		GeneralID;
	public byte		Specimens;
	public String 	PatientName;
	public String 	PatientSign;
	public String 	SignDate;
	public String 	ModifyDate;
	public String 	CreateDate;
		
	public static ConsentInfo getInstance( boolean bInitial )
	{
		return (ConsentInfo) getInstance( ConsentInfo.class, bInitial );
	}
	public static ConsentInfo getInstance2()
	{
		return (ConsentInfo) getInstance2( ConsentInfo.class );
	}	
}
