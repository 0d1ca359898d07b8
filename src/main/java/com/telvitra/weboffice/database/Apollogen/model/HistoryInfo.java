/*
 * Holds one history row as public string fields, next to an ID that starts at -1 and a GeneralID
 * integer. The two factories pass this class to the inherited getInstance methods and cast the
 * result.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class HistoryInfo extends BasicInfo
{
	public int 	   ID					= -1;
	public int		GeneralID;
	public String 	Relationship;
	public String 	Initial;
	public String 	ParentSide;
	public String 	CancerType;
	public String	OtherType;
	public String 	DiagnosisAge;
	public String 	ModifyDate;
	public String 	CreateDate;
		
	public static HistoryInfo getInstance( boolean bInitial )
	{
		return (HistoryInfo) getInstance( HistoryInfo.class, bInitial );
	}
	public static HistoryInfo getInstance2()
	{
		return (HistoryInfo) getInstance2( HistoryInfo.class );
	}
		

	
}
