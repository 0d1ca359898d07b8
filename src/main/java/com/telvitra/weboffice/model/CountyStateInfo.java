/*
 * Public-field county-and-state record; unlike CountyInfo, its CountyId has no -1 initializer and
 * so starts at 0.
 */
package com.telvitra.weboffice.model;

public class CountyStateInfo extends BasicInfo {
	public int CountyId;
	public String State;
	public String CountyName;
	public String CountyCode;

	public static CountyStateInfo getInstance(boolean bInitial) {
		return (CountyStateInfo) getInstance(CountyStateInfo.class, bInitial);
	}
}
