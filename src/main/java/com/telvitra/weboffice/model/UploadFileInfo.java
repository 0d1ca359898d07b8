/*
 * Holds an uploaded file's name, folder, MIME type and pixel size; getInstance delegates to the
 * inherited class-based factory.
 */
package com.telvitra.weboffice.model;

public class UploadFileInfo extends BasicInfo {

	public int FileID = -1;
	public short Type;
	public String Name;
	public String Folder;
	public String MineType;
	public int Width;
	public int Height;
	public String CreateDate;
	
	public static UploadFileInfo getInstance(boolean bInitial)
	{
		return (UploadFileInfo) getInstance(UploadFileInfo.class, bInitial);
	}
}
