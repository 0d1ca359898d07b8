/*
 * Public-field layout record with name, int Value, type and sample file; LayoutID starts at -1.
 */
package com.telvitra.weboffice.model;

public class LayoutInfo extends BasicInfo {
	public int LayoutID = -1;
	public String Name;
	public int Value;
	public String Type;
	public String SampleFile;
	public String ModifyDate;

	public static LayoutInfo getInstance(boolean bInitial) {
		return (LayoutInfo) getInstance(LayoutInfo.class, bInitial);
	}
}
