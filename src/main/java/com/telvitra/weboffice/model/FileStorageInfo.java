/*
 * Public-field stored-file record with filename, title, dimensions, MineType, size, location,
 * owner, key and table type, access mode, download count and dates, plus a typed getInstance.
 */
package com.telvitra.weboffice.model;

public class FileStorageInfo extends BasicInfo {
	public int FileID;
	public String Filename;
	public String Title;
	public String Description;
	public short Width;
	public short Height;
	public String MineType;
	public long ContentSize;
	public int MemberID;
	public String Location;
	public int KeyID;
	public byte TableType;
	public byte AccessMode;
	public int DownloadCount;
	public String LastAccessDate;
	public String CreateDate;

	/**
	 * Marked transient, so default Java serialization skips m_bRet.
	 */
	public transient boolean m_bRet;

	public static FileStorageInfo getInstance(boolean bInitial) {
		return (FileStorageInfo) getInstance(FileStorageInfo.class, bInitial);
	}
}
