/*
 * One test result row of a requisition, tied to it by GeneralID and split by Type.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class TestResultInfo extends BasicInfo
{
	public int 	   ID					= -1;
	public int		GeneralID;
	public byte		Type;			// TestResult.TYPE_TESTRESULT, TYPE_SPECIALFIND
	public String 	Title;
	public String 	Description;
}
