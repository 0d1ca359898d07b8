/*
 * Public-field county record (code, state, name) whose CountyID starts at -1; getInstance casts
 * the inherited factory's result.
 */
package com.telvitra.weboffice.model;

public class CountyInfo extends BasicInfo {
	public int CountyID = -1;
	public String CountyCode;
	public String State;
	public String CountyName;

	public static CountyInfo getInstance(boolean bInitial) {
		return (CountyInfo) getInstance(CountyInfo.class, bInitial);
	}
}
