/*
 * Keeps the rows of the FileStorage table in step with the files on disk, through the inherited
 * DataCenter helpers. A row holds the member, access mode, location and bare filename, and
 * getFilePathName builds the disk path from these. A static synchronized map caches records by
 * domain and FileID. getInfo fills that map, and the update, move and single-ID delete paths evict
 * from it. Removal deletes the row first and touches the disk file only when rows were deleted.
 * Static helpers size images to a bounding box and build or parse the names of cached resized
 * copies.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileStorage extends DataCenter {
	/**
	 * Shared by all instances and threads, keyed as domain + "-" + FileID, e.g. "acme-42". Only
	 * getInfo adds entries, and it stores the fetched object itself, so callers that change it
	 * change the cached copy.
	 */
	private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
	
	public static final String TABLE_NAME	= "FileStorage";
	/**
	 * After an insert, the highest FileID is read back as the new row's ID.
	 */
	public static final String GETID		= "select max(FileID) from " + TABLE_NAME;
	
	public FileStorage() {
	}
	
	/**
	 * Returns how many entries got a positive FileID. Each stored entry gets the key, table type
	 * and new ID written back. Entries with a null Filename are neither stored nor counted.
	 */
	public int addItemList(String sDomainName, List ltFileStorage, byte nTableType, int nKeyId) {
		int nCount = 0;
		for(int i = 0; i < ltFileStorage.size(); i++) {
			FileStorageInfo info = (FileStorageInfo)ltFileStorage.get(i);
			// skips the input tag without setting the file name
			if(info.Filename == null) continue;
			
			info.KeyID = nKeyId;
			info.TableType = nTableType;
			info.FileID = this.addItem(sDomainName, info, true);
			if(info.FileID > 0) {
				nCount ++;
			}
		}
		
		return nCount;
	}
	
	/**
	 * Stamps LastAccessDate, then inserts. Returns -1 when the transaction cannot start or the
	 * insert fails. On success it returns 0 when bReturn is false, or the ID from GETID, which is
	 * also written into info.
	 */
	public int addItem(String sDomainName, FileStorageInfo info, boolean bReturn) {
		info.LastAccessDate = Utilities.getTodayDateTime();
		
		int nFileId = -1;
		// The table name is passed only when the new ID will be read back inside the same
		// transaction.
		if(this.startTransaction(sDomainName, bReturn ? TABLE_NAME : null)) {
			if(this.setItem(sDomainName, info, TABLE_NAME, null, true)) {
				if(bReturn) {
					String sSql = GETID;
					nFileId = this.getTotal(sDomainName, sSql);
					info.FileID = nFileId;
				}
				else {
					nFileId = 0;
				}
			}
			
			// Runs only when startTransaction succeeded, after both the insert and the ID read.
			this.endTransaction();
		}

		return nFileId;
	}
	
	/**
	 * Overwrites the row matched by FileID and resets both CreateDate and LastAccessDate to now.
	 * Returns null if the write fails. Otherwise it returns the reread row when bReturn is set, or
	 * else the given object.
	 */
	public FileStorageInfo updateItem(String sDomainName, FileStorageInfo info, boolean bReturn) {
		String sCondition = "FileID=" + info.FileID;
		info.CreateDate = Utilities.getTodayDateTime();
		info.LastAccessDate = Utilities.getTodayDateTime();
		
		if(!this.setItem(sDomainName, info, TABLE_NAME, sCondition, false)) {
			return null;
		}

		// Evicts the cached copy so the next getInfo reads the updated row.
		m_hmAllDomain.remove(sDomainName + "-" + info.FileID);
		if(bReturn) {
			return getItem(sDomainName, info.FileID);
		}
		else {
			return info;
		}
	}
	
	public FileStorageInfo getItem(String sDomainName, int nId) {
		return this.getItem(sDomainName, nId, false);
	}
	
	/**
	 * With bUpdateAccess, the returned object and the row both get the current LastAccessDate; a
	 * missing row returns null and updates nothing.
	 */
	public FileStorageInfo getItem(String sDomainName, int nId, boolean bUpdateAccess) {
		String sSql = "select * from " + TABLE_NAME + " where FileID=" + nId;
		FileStorageInfo info = (FileStorageInfo)getItem(sDomainName, sSql, new FileStorageInfo());
		if(info != null && bUpdateAccess) {
			info.LastAccessDate = Utilities.getTodayDateTime();
			sSql = "update " + TABLE_NAME + " set LastAccessDate='" + info.LastAccessDate + "' where FileID=" + nId;
			this.doAction(sDomainName, sSql);
		}
		
		return info;
	}
	
	public FileStorageInfo getFileItem(String sDomainName, 
												int nMemberId, String sName, short nAccessMode) {
		// Single quotes in the name are replaced by two backticks before it goes inside the quoted
		// literal.
		String sSql = "select * from " + TABLE_NAME + " where MemberID=" + nMemberId + 
							" and Name='" + sName.replaceAll("'", "``") + "' and AccessMode=" + nAccessMode;
		return (FileStorageInfo)getItem(sDomainName, sSql, new FileStorageInfo());
	}
	
	public FileStorageInfo getFileItem(String sDomainName, 
										int nMemberId, String sName, String sLocation) {
		// Table type 7 is fixed here. A null or empty location matches only rows whose Location is
		// null.
		String sSql = "select * from " + TABLE_NAME + " where MemberID=" + nMemberId + 
								" and Filename='" + sName.replaceAll("'", "``") + "' and TableType=" + 7;
		if(sLocation != null && sLocation.length() > 0) {
			sSql += " and Location='" + sLocation.replaceAll("'", "``") + "'";
		}
		else {
			sSql += " and Location is null";
		}
		return (FileStorageInfo)getItem(sDomainName, sSql, new FileStorageInfo());
	}

	/**
	 * Copies both the disk file and its record under a new unique name. Example:
	 * "/d/acme/a_k1-1.pdf" becomes "/d/acme/a_" + 8-char id + "-1.pdf". The path must contain an
	 * underscore before its last hyphen. Returns null if the source record is missing.
	 */
	public FileStorageInfo getCopyFile(String sDomainName, int nFileId, String sRootFolder) {
		FileStorageInfo oldInfo = getItem(sDomainName, nFileId, false);
		if(oldInfo == null) {
			return null;
		}
		
		FileStorageInfo info = FileStorageInfo.getInstance(true);
		Utilities.copyObject(oldInfo, info);
		// The ID is reset so the copy is inserted as a new row. addItem then stores the new ID, or
		// -1 if the insert failed, and the object is returned either way.
		info.FileID = -1;
		
		String sOldFilename = getFilePathName(oldInfo, sDomainName, sRootFolder);
		int nStart = sOldFilename.lastIndexOf("_");
		int nEnd = sOldFilename.lastIndexOf("-");
		String sNewFilename = sOldFilename.substring(0, nStart + 1) + Utilities.getUniqueId(8) + 
								sOldFilename.substring(nEnd);
		Utilities.copyFile(sOldFilename, sNewFilename);
		
		int nIndex = sNewFilename.lastIndexOf('/');
		// Only the bare name is stored; the folder is rebuilt from member, access mode and
		// location.
		info.Filename = sNewFilename.substring(nIndex + 1);
		info.FileID = addItem(sDomainName, info, true);
		return info;
	}
	
	/**
	 * Called when a reference moves from one file ID to another. A changed, positive old ID
	 * removes the old record and its file. Otherwise, a kept positive new ID whose access mode
	 * changed is moved between folders. Example: old 5 and new 9 removes 5; old 5 and new 5 with
	 * mode 0 to 1 moves 5. Returns true when neither case applies.
	 */
	public boolean handleFiles(String sDomainName, int nOldFileId, int nNewFileId, 
	                           byte nOldAccessMode, byte nNewAccessMode, String sRootFolder) {
		boolean bRet = true;
		if(nOldFileId > 0 && nOldFileId != nNewFileId) {
			bRet = this.removeItem(sDomainName, nOldFileId, sRootFolder);
		}
		else if(nNewFileId > 0 && nOldAccessMode != nNewAccessMode) {
			bRet = this.moveFile(sDomainName, nNewFileId, nNewAccessMode, sRootFolder);
		}
		
		return bRet;
	}
	
	public boolean moveFile(String sDomainName, int nFileId, byte nNewAccessMode, String sRootFolder) {
		FileStorageInfo newInfo = getItem(sDomainName, nFileId, false);
		if(newInfo == null) {
			return false;
		}
		
		// The record still holds the old AccessMode here, so this is the current location on disk.
		String sOldFileName = getFilePathName(newInfo, sDomainName, sRootFolder);
		
		StringBuffer sbNewFileName = new StringBuffer(sRootFolder != null ? sRootFolder : "");
		sbNewFileName.append("/" + getSubFolder(sDomainName, newInfo.MemberID, nNewAccessMode, newInfo.Location));
		sbNewFileName.append("/" + newInfo.Filename);
		
		String sUpdateSql = "update FileStorage set AccessMode=" + nNewAccessMode + 
														" where FileID=" + nFileId;
		// The row is updated and the cache evicted before the rename, which is attempted only
		// after a successful update. The rename result is what is returned.
		boolean bRet = this.updateItem(sDomainName, sUpdateSql) > 0;
		if(!bRet) {
			return false;
		}
		m_hmAllDomain.remove(sDomainName + "-" + nFileId);
		File file = new File(sOldFileName);
		bRet = file.renameTo(new File(sbNewFileName.toString()));
		
		return bRet;
	}

	/**
	 * A positive nId deletes one row and evicts it from the cache if a row went. Otherwise every
	 * row of nMemberId is deleted without touching the cache. Only rows change, never disk files.
	 */
	public int deleteItem(String sDomainName, int nId, int nMemberId) {
		int nRet = 0;
		String sIds = null;
		if(nId > 0) {
			nRet = this.deleteItem(sDomainName, "delete from " + TABLE_NAME + " where FileID=" + nId);
			if(nRet > 0) {
				m_hmAllDomain.remove(sDomainName + "-" + nId);
			}
		}
		else {
			nRet = this.deleteItem(sDomainName, "delete from " + TABLE_NAME + " where MemberID=" + nMemberId);
		}
		
		return nRet;
	}
	
	/**
	 * id can only be the FileID
	 */
	public boolean removeItem(String sDomainName, int nId, String sRootFolder) {
		// The record is read before the delete because its fields are needed to build the disk
		// path afterwards. The -1 member ID below is ignored since nId is positive. The return
		// value reports only the row deletion, not whether the disk file went.
		if(nId <= 0) return false;
		
		FileStorageInfo info = getItem(sDomainName, nId, false);
		if(info == null) {
			return false;
		}
		
		int nRet = this.deleteItem(sDomainName, nId, -1);
		if(nRet > 0) {
			// now remove the file itself
			try {
				File file = new File(getFilePathName(info, sDomainName, sRootFolder));
				file.delete();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return nRet > 0;
	}
	
	/**
	 * remove a web file record by its filename and location,
	 * or all web file records under a location when sName is null
	 */
	public int removeFileItem(String sDomainName, int nMemberId, String sName, String sLocation) {
		// Touches rows only, not disk files. When sName is null, sLocation must be non-null and is
		// used as a prefix, so "docs" also matches "docs/a" and "docsold".
		String sSql = "delete from " + TABLE_NAME + " where MemberID=" + nMemberId + 
						" and TableType=" + 7;
		if(sName != null) {
			sSql += " and Filename='" + sName.replaceAll("'", "``") + "'";
			if(sLocation != null && sLocation.length() > 0) {
				sSql += " and Location='" + sLocation.replaceAll("'", "``") + "'";
			}
			else {
				sSql += " and Location is null";
			}
		}
		else {
			sSql += " and Location like '" + sLocation.replaceAll("'", "``") + "%'";
		}
		
		return this.deleteItem(sDomainName, sSql);
	}
	
	/**
	 * remove the files of an object in a model
	 */
	public int removeItem(String sDomainName, int nMemberId, byte nTableType, int nKeyId,
																String sRootFolder) {
		// Access mode -1 adds no mode filter, and the same where clause is reused for the delete.
		// The list is fetched first so the file paths are still known once the rows are gone.
		// Files are deleted only when rows were deleted, and the row count is returned.
		List ltFile = this.getList(sDomainName, nMemberId, nKeyId, (short)nTableType, (short)-1);
		if(ltFile == null || ltFile.size() == 0) {
			return 0;
		}
		
		String sDeleteSql = "delete from " + TABLE_NAME + " where " + 
								getWhereClause(nMemberId, nKeyId, (short)nTableType, (short)-1, null);
		int nRet = this.deleteItem(sDomainName, sDeleteSql);
		if(nRet > 0) {
			// now remove the file themselves
			for(int i = 0; i < ltFile.size(); i++) {
				FileStorageInfo info = (FileStorageInfo)ltFile.get(i);
				try {
					File file = new File(getFilePathName(info, sDomainName, sRootFolder));
					file.delete();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		return nRet;
	}
	
	/**
	 * Returns null when no record exists for nFileId.
	 */
	public String getFilePathName(String sDomainName, int nFileId, String sRootFolder) {
		FileStorage db = new FileStorage();
		FileStorageInfo info = db.getItem(sDomainName, nFileId, false);
		if(info != null) {
			return getFilePathName(info, sDomainName, sRootFolder);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Counts rows with the same filter that getList uses, leaving the where clause off when the
	 * filter is empty.
	 */
	public int getTotal(String sDomainName, int nMemberId, int nKeyId, short nTableType, short nAccessMode, short nStatus) {
		String sSql = "select count(FileID) from " + TABLE_NAME;
		String sCondition = getWhereClause(nMemberId, nKeyId, nTableType, nAccessMode, null);
		if(sCondition.length() > 0) {
			sSql += " where " + sCondition;
		}
		
		return this.getTotal(sDomainName, sSql);
	}
	
	public List getList(String sDomainName, int nMemberId, int nKeyId, short nTableType,
															short nAccessMode) {
		String sSql = "select * from " + TABLE_NAME;
		String sCondition = getWhereClause(nMemberId, nKeyId, nTableType, nAccessMode, null);
		if(sCondition.length() > 0) {
			sSql += " where " + sCondition;
		}
		
		// Rows are ordered by FileID ascending.
		return this.getList(sDomainName, sSql, "FileID", "ASC", 0, -1, 
										false, FileStorageInfo.class);
	}
	
	/**
	 * A filter is added only for a positive member, table type and access mode, or for a key ID of
	 * zero or more. So access mode 0 cannot be filtered on. Example: (3, -1, 2, 0, null) gives
	 * "MemberID=3 and TableType=2". When no filter applies it returns "", and callers then omit
	 * the where clause.
	 */
	private String getWhereClause(int nMemberId, int nKeyId, short nTableType, short nAccessMode,
																String sSinceDate) {
		String sCondition = "";
		if(nMemberId > 0) {
			sCondition = "MemberID" + "=" + nMemberId;
		}
		
		if(nKeyId >= 0) {
			if(sCondition.length() > 0) sCondition += " and ";
			sCondition += "KeyID" + "=" + nKeyId;
		}
		
		if(nTableType > 0) {
			if(sCondition.length() > 0) sCondition += " and ";
			sCondition += "TableType" + "=" + nTableType;
		}
		
		if(nAccessMode > 0) {
			if(sCondition.length() > 0) sCondition += " and ";
			sCondition += "AccessMode" + "=" + nAccessMode;
		}
		
		if(sSinceDate != null) {
			if(sCondition.length() > 0) sCondition += " and ";
			sCondition += "CreateDate" + ">='" + sSinceDate + "'";
		}
		
		return sCondition;
	}
	
	/**
	 * Example: root "/data", site "Acme", mode 0, location "docs" and file "a.pdf" give
	 * "/data/acme/private/docs/a.pdf". A null root yields a path starting with "/".
	 */
	public static String getFilePathName(FileStorageInfo info, String sDomainName, String sRootFolder) {
		StringBuffer sbFolderName = new StringBuffer(sRootFolder != null ? sRootFolder : "");
		sbFolderName.append("/" + getSubFolder(sDomainName, info.MemberID, 
							info.AccessMode, info.Location));
		sbFolderName.append("/" + info.Filename);
		
		return sbFolderName.toString();
	}
	
	/**
	 * Only mode 0 adds "/private"; other modes sit directly under the lower-cased site name.
	 * Returns null when Config has no entry for the member.
	 */
	public static String getSubFolder(String sDomainName, int nMemberId, byte nAccessMode, String sLocation) {
		ConfigInfo cfInfo = Config.getInfo(sDomainName, nMemberId);
		
		if(cfInfo != null) {
			StringBuffer sbSubFolder = new StringBuffer(cfInfo.SiteName.toLowerCase());
			if(nAccessMode == 0) {
				sbSubFolder.append("/private");
			}
			if(sLocation != null && sLocation.length() > 0) {
				sbSubFolder.append("/" + sLocation);
			}
			
			return sbSubFolder.toString();
		}
		else {
			return null;
		}
	}

	public static int[] getImageBestSize(FileStorageInfo info, int nMaxWidth, int nMaxHeight) {
		return getImageFitSize(info.Width, info.Height, nMaxWidth, nMaxHeight);
	}
	
	/**
	 * An image smaller than the box in both dimensions keeps its own size; otherwise it is scaled
	 * to fit. When the size string starts with "-1", the box size is used, so the result equals
	 * the box.
	 */
	public static int[] getImageLimitedSize(String sFilePathName, int nMaxWidth, int nMaxHeight) {
		String sWH = ImageUtil.getImageWidthHeight(sFilePathName);
		int nWidth = nMaxWidth, nHeight = nMaxHeight;
		// A readable size arrives as "WxH" and is split on "x".
		if(!sWH.startsWith("-1")) {
			String[] arWH = sWH.split("x");
			nWidth = Utilities.getInt(arWH[0], -1);
			nHeight = Utilities.getInt(arWH[1], -1);
		}

		if(nWidth < nMaxWidth && nHeight < nMaxHeight) {
			return new int[] {nWidth, nHeight};
		}
		else {
			return getImageFitSize(nWidth, nHeight, nMaxWidth, nMaxHeight);
		}
	}
	
	public static int[] getImageBestSize(String sFilePathName, int nMaxWidth, int nMaxHeight) {
		String sWH = ImageUtil.getImageWidthHeight(sFilePathName);
		int nWidth = nMaxWidth, nHeight = nMaxHeight;
		if(!sWH.startsWith("-1")) {
			String[] arWH = sWH.split("x");
			nWidth = Utilities.getInt(arWH[0], -1);
			nHeight = Utilities.getInt(arWH[1], -1);
		}
		return getImageFitSize(nWidth, nHeight, nMaxWidth, nMaxHeight);
	}
	
	/**
	 * A non-positive max width means no limit, so the original size is returned. Otherwise the
	 * side that limits is kept and the other is scaled by the image ratio. Example: 800x400 into
	 * 200x200 has box ratio 1 and image ratio 2, so the result is {200, 100}. Smaller images are
	 * scaled up the same way.
	 */
	public static int[] getImageFitSize(int nWidth, int nHeight, int nMaxWidth, int nMaxHeight) {
		if(nMaxWidth <= 0) {
			nMaxWidth = nWidth;
			nMaxHeight = nHeight;
		}
		else {
			double thumbRatio = (double)nMaxWidth / (double)nMaxHeight;
			double imageRatio = (double)nWidth / (double)nHeight;
			if(thumbRatio < imageRatio) {
				nMaxHeight = (int)(nMaxWidth / imageRatio);
			}
			else {
				nMaxWidth = (int)(nMaxHeight * imageRatio);
			}
		}
		
		return new int[] {nMaxWidth, nMaxHeight};
	}

	/**
	 * Example: "photo.jpg", 120, 80 gives "photo-120x80.jpg". The name must contain a dot.
	 */
	public static String getCacheFilename(String sFileName, int nWidth, int nHeight) {
		int nIndex = sFileName.lastIndexOf(".");
		return sFileName.substring(0, nIndex) + "-" + nWidth + "x" + nHeight +
				sFileName.substring(nIndex);
	}
	
	/**
	 * Same pattern with "*" before the extension, e.g. "photo-120x80*.jpg", to match cached copies
	 * that carry an extra suffix.
	 */
	public static String getCacheFilter(String sFileName, int nWidth, int nHeight) {
		int nIndex = sFileName.lastIndexOf(".");
		return sFileName.substring(0, nIndex) + "-" + nWidth + "x" + nHeight + "*" +
				sFileName.substring(nIndex);
	}
	
	/**
	 * Returns the first file that Utilities.getFileArray finds in sFolder for the filter, or null
	 * when there is none.
	 */
	public static String getCacheFilePathName(String sFolder, String sFilename, int nWidth, int nHeight) {
		String sCacheFilter = getCacheFilter(sFilename, nWidth, nHeight);
		String[] arFileName = Utilities.getFileArray(sFolder, sCacheFilter, 3);
		if(arFileName != null && arFileName.length > 0) {
			return arFileName[0];
		}
		else {
			return null;
		}
	}
	
	/**
	 * Reads "WxH" between the last underscore and the last dot. Example: "p-120x80_118x80.jpg"
	 * gives {118, 80}, and unparsable parts fall back to the 0 passed to getInt.
	 */
	public static int[] getCacheFileRealSize(String sCacheFileName) {
		int nStart = sCacheFileName.lastIndexOf("_");
		int nEnd = sCacheFileName.lastIndexOf(".");
		String sWH = sCacheFileName.substring(nStart + 1, nEnd);
		nStart = sWH.indexOf('x');
		return new int[] {Utilities.getInt(sWH.substring(0, nStart), 0), 
							Utilities.getInt(sWH.substring(nStart + 1), 0)};
	}
	
	/**
	 * Non-positive IDs return null without a lookup. A cache miss reads the row, and only found
	 * records are cached.
	 */
	public static FileStorageInfo getInfo(String sDomainName, int nFileId) {
		FileStorageInfo info = null;

		if(nFileId > 0) {
			info = (FileStorageInfo)m_hmAllDomain.get(sDomainName + "-" + nFileId);
			if(info == null) {
				FileStorage db = new FileStorage();
				info = db.getItem(sDomainName, nFileId, false);
				if(info != null) {
					m_hmAllDomain.put(sDomainName + "-" + nFileId, info);
				}
			}
		}
		
		return info;
	}
	
	/**
	 * Drops the folder and the part from the last underscore up to the extension. Example:
	 * "/x/report_ab12.pdf" gives "report.pdf". A name without an underscore is returned as it is.
	 */
	public static String getLocalFilename(String sFilename) {
		int nIndex = sFilename.lastIndexOf("/");
		sFilename = sFilename.substring(nIndex + 1);
		int nStart = sFilename.lastIndexOf("_");
		if(nStart == -1) {
			return sFilename;
		}
		
		int nEnd = sFilename.lastIndexOf(".");
		return sFilename.substring(0, nStart) + sFilename.substring(nEnd);
	}
}
