/*
 * Holds an e-mail address and a name, built through the inherited class-based factory.
 */
package com.telvitra.weboffice.model;

public class Temp3Info extends BasicInfo {

	public String EMail;
	public String Yourname;
	
	public static Temp3Info getInstance(boolean bInitial)
	{
		return (Temp3Info) getInstance(Temp3Info.class, bInitial);
	}
}
