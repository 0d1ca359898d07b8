/*
 * Holds one user's credentials and AccessFlags as Serializable public fields; it does not extend
 * BasicInfo and has no getInstance factory.
 */
package com.telvitra.weboffice.model;

import java.io.Serializable;

public class CompanyUser implements Serializable
{
	public int UserID = -1;
	public String Username;
	public String Password;
	public String RealName;
	public long AccessFlags = 0;	
	public String ModifyDate;
}
