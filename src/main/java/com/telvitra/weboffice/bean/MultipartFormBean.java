package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class MultipartFormBean extends BasicBean {
	public static final int MAX_FILESIZEALLOW	= 50 * 1024 * 1024; // the maximum size allowed to upload
	public static final int MAX_MEMORYSIZE		= 50 * 1024; // the maximum size in memory

	public MultipartFormBean(HttpSession session) {
		super(session, null);
	}
	
	public MultipartFormBean(HttpSession session, String sCacheKey) {
		super(session, sCacheKey);
	}
	
	public boolean isMultiPartForm(HttpServletRequest request) {
		String contentType = request.getHeader("Content-type");
		if ((null != contentType) && (contentType.startsWith("multipart/"))) {
			return true;
		}
		return false;
	}
	
	public Result parseRequest(HttpServletRequest request, String sFolder) {
		Result ret = new Result();
		try {
			// Create a factory for disk-based file items
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// maximum size that will be stored in memory
			factory.setSizeThreshold(MAX_MEMORYSIZE);
			// the location for saving data that is larger than getSizeThreshold()
			if (request.getContentLength() > MAX_MEMORYSIZE) {
				File file = new File(m_Manager.getRootPath() + "/temp");
				try {
					if (!file.exists()) file.mkdirs();
				} catch (Exception e) {}

				factory.setRepository(file);
			}
			
			// Create a new file upload handler
			ServletFileUpload dfu = new ServletFileUpload(factory);
			// maximum size before a FileUploadException will be thrown
			dfu.setSizeMax(MAX_FILESIZEALLOW);        
			// Parse the request
			List fileItems = dfu.parseRequest(request);
			Iterator it = fileItems.iterator();

			// This first pass finds "subdir" before any file is written, so files land in the
			// right folder whatever the field order.
			String sSubFolder = getSubFolder(it);
		    
			// The iterator is used up by getSubFolder, so the second pass needs a new one.
			it = fileItems.iterator(); // reset the iterator
			String sPathFilename = sFolder;
			if (sSubFolder != null && sSubFolder.length() > 0) {
				sPathFilename += '/' + sSubFolder;
				// Canonical paths resolve "..". The appended separator also rejects siblings that
				// share a prefix, such as "upload2" next to "upload".
				if (!new File(sPathFilename).getCanonicalPath().startsWith(new File(sFolder).getCanonicalPath() + File.separator)) {
					throw new Exception("Invalid sub-folder: " + sSubFolder);
				}

				try {
					File file = new File(sPathFilename);
					if (!file.exists()) file.mkdirs();
				} catch (Exception e) {}
				
				sSubFolder += '/';
			} else {
				sSubFolder = "";
			}
			
			FileItem fi;
			Map hmParameter = new HashMap();
			int nFileCount = 0;
			while (it.hasNext()) {
				fi = (FileItem) it.next();
				if (fi.isFormField()) {
					// Handle Normal data
					String sFieldName = fi.getFieldName();
					String sValue = fi.getString();
					// A repeated field name keeps only its last value.
					if (sValue != null) hmParameter.put(sFieldName, sValue);
				} else {
					// Handle Uploaded files.
					if (fi.getName()!=null && fi.getName().trim().length()>0) {
						String sFilename = getUploadFilename(fi.getName());
						Utilities.storeBinaryFile(sPathFilename + '/' + sFilename, fi.get());
						
						// Keys run filename-0, filename-1, ... in upload order. Values are
						// relative to sFolder, with the subfolder prefix.
						hmParameter.put("filename-" + nFileCount, sSubFolder + sFilename);
						nFileCount++;
					}
				}
			}
			
			ret.m_bSuccess		= true;
			ret.m_InfoObject	= hmParameter;
		} catch (Exception e) {
			String sError	= e.getMessage();
			// Size-limit failures are found by their message text and reported as 1045 with the
			// readable limit.
			if (sError != null && sError.indexOf("size exceeds") != -1) {
				ret.m_InfoObject = createError(1045, Utilities.convertFileSize(MAX_FILESIZEALLOW));
			} else {
				ret.m_InfoObject = new Errors(4001, sError);
			}
			
			writeToLog(4001, sError, 16386);
		}
	    
		return ret;
	}
	
	private String getSubFolder(Iterator it) {
		while (it.hasNext()) {
			FileItem fi = (FileItem) it.next();
			if (fi.isFormField()) {
				// Handle Normal data
				String sFieldName = fi.getFieldName();
				if ("subdir".equalsIgnoreCase(sFieldName)) {
					return fi.getString();
				}
			}
		}
		return null;
	}

	/**
	 * Create a unique upload filename.
	 * 
	 * @param  sFilename  the upload filename
	 * @return the saved filename
	 */
	protected String getUploadFilename(String sFilename) {
		// Browsers may send a full client path. A backslash is tried first, and '/' only when no
		// backslash is present.
		int nIndex = sFilename.lastIndexOf('\\');
		if (nIndex == -1) nIndex= sFilename.lastIndexOf('/');
		
		if (nIndex != -1) {
			// remove logical drive and file path
			sFilename= sFilename.substring(nIndex + 1);
		}
		
		nIndex= sFilename.lastIndexOf('.');
		if (nIndex == -1) return (sFilename + '-' + Utilities.getUniqueId(8));
		
		// For example, "C:\docs\a.b.png" becomes "a.b-" plus a unique id plus ".png". Only the
		// last extension is kept after the id.
		return (sFilename.substring(0, nIndex) + '-' + Utilities.getUniqueId(8) + sFilename.substring(nIndex));
	}
	
	/**
	 * Remove the upload old file.
	 * If the new upload file name is different with old one, we will remove the old file first.
	 * 
	 * @param sNewFilename - new upload file name
	 * @param sOldFilename - old upload file name
	 */
	protected void removeUploadFile(String sNewFilename, String sOldFilename, String sFolder) {
		if (sOldFilename == null || sOldFilename.trim().length() == 0 || sOldFilename.equalsIgnoreCase(sNewFilename)) {
			return;
		}
		removeFile(sOldFilename, sFolder);
	}
	
	/**
	 * Remove the old File 
	 */
	
	protected void removeFile(String sOldFilename, String sFolder) {
		if (sOldFilename != null && sOldFilename.trim().length() > 0) {
			// Cuts off the "!!" width/height suffix that getFilename appends, leaving the real
			// file name.
			int nIndex = sOldFilename.indexOf("!!");
			if (nIndex != -1) {
				sOldFilename = sOldFilename.substring(0, nIndex);
			}
			
			String sFilePathname = sFolder + '/' + sOldFilename;
			try {
				File file = new File(sFilePathname);
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected String getFilename(String sFolder, String fName) {
		// The extension check is case-sensitive, so ".JPG" gets no size suffix.
		if (fName.endsWith(".jpg") || fName.endsWith(".jpeg") || fName.endsWith(".jpe")
				|| fName.endsWith(".gif") || fName.endsWith(".png")) {
			String sWH = ImageUtil.getImageWidthHeight(sFolder+'/'+fName);
			if (!sWH.startsWith("-1")) { // It's image
				fName += "!!" + sWH;
			}
		}
		return fName;
	}
	

}
