/*
 * Public-field download record linking an order number, product, owner and table name to a count,
 * plus m_ fields for product name, download file, instruction and expiry days.
 */
package com.telvitra.weboffice.model;

public class DownloadInfo extends BasicInfo {
	public int DownloadID = -1;
	public String Name;
	public String OrderNo;
	public int ProductID;
	public int OwnerID;
	public String TableName;
	public int Count;
	public String CreateDate;

	public String m_ProductName;
	public String m_DownloadFile;
	public String m_Instruction;
	public int m_ExpiredDays;

	public static DownloadInfo getInstance(boolean bInitial) {
		return (DownloadInfo) getInstance(DownloadInfo.class, bInitial);
	}
}
