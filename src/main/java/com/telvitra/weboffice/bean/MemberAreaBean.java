/*
 * Manages the current domain's member areas. Each area is a database record with a matching folder
 * under the member area path. Paging and navigation are delegated to BasicBean's list and cache.
 * An update writes through MemberArea.setItem and then creates or renames the folder. A delete
 * removes the record and then the folder tree. Edits compare against getLastInfo, so the record
 * being edited must have been loaded by an earlier get or list call.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.MemberArea;
import com.telvitra.weboffice.model.MemberAreaInfo;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MemberAreaBean extends BasicBean{
	public static final String KEY_CACHEMAP = "ma-cachemap";	

	public MemberAreaBean(HttpSession session, int nRowPerPage){
		super(session, KEY_CACHEMAP);
	    KEY_ID = "areaid";
	    m_nMaxRowsPerPage = nRowPerPage;	    
	    DEFAULTSORTFIELD = "Name";
	}
	
	/**
	 * Both paths are made canonical, so a name such as "../x" that resolves outside the root is
	 * rejected. The trailing separator also rejects a name that resolves to the root itself. Any
	 * exception counts as outside the root.
	 */
	private boolean isUnderAreaRoot(String sName) {
		try {
			String sRoot = new File(getMemberAreaPath()).getCanonicalPath();
			String sPath = new File(sRoot, sName).getCanonicalPath();
			return sPath.startsWith(sRoot + File.separator);
		} catch (Exception e) {
			return false;
		}
	}
	
	public List getAll(HttpServletRequest request) {
		getTotalRecords(getDomainName(),"MemberArea", null);		
		return getPageList(request);
	}
	
	public List getPageList(HttpServletRequest request) {
		return getPageList(request, "arealist.jsp?", MemberAreaInfo.class);
	}
	
	public MemberAreaInfo get(HttpServletRequest request) {		
		return (MemberAreaInfo)getInfoInList(request);			
	}
			
	public MemberAreaInfo getPrevOrNext(String sAction) {		
		return (MemberAreaInfo)super.goTo(sAction, MemberAreaInfo.class);			
	}
	
	public Result update(HttpServletRequest request, boolean bAdd){
		Result ret = new Result();
		MemberAreaInfo info = MemberAreaInfo.getInstance(true);
		if (bAdd) {			
			Utilities.fillObjectInfo(info, request);
		}else {                            
			MemberAreaInfo oldInfo = (MemberAreaInfo)getLastInfo();			
			// When fillObjectChangedInfo returns true, the update stops with error 1017, and the
			// old record is returned so it can be shown again.
			if (Utilities.fillObjectChangedInfo(info, oldInfo, request)) {
				ret.m_bSuccess = false;
				ret.m_InfoObject = createError(1017, null);
				ret.m_UpdateInfo = oldInfo;
				return ret;
			}
			// Keeping the stored ID makes setItem update the existing row instead of adding a new
			// one.
			info.AreaID = oldInfo.AreaID;
		}
		
		MemberArea ma = new MemberArea(null);
		MemberAreaInfo newInfo = ma.setItem(getDomainName(), info, bAdd);
		ret.m_bSuccess = (newInfo != null);
		if (ret.isSuccess()){			
			ret.m_UpdateInfo = newInfo;			

			//Create new member separate area, setup for the newly added member area
			String sFolder = getMemberAreaPath()+"/"+newInfo.Name;
			try {
				File file = new File(sFolder);
				// On add, the folder is created if it is missing. On edit, it is created only when
				// the old area's folder is missing; otherwise the rename below moves the existing
				// folder.
				if (!file.exists() && isUnderAreaRoot(newInfo.Name) && (bAdd || !new File(getMemberAreaPath()+"/"+((MemberAreaInfo)getLastInfo()).Name).exists()))
					file.mkdirs();
			}catch(Exception e) {
			}
			
			if (bAdd) {			
				// Dropping the list cache makes the next listing reload and include the new area.
				m_hmCache.remove("listcache");
				setLastInfo(newInfo);
				
			}else {
				MemberAreaInfo oldInfo = (MemberAreaInfo)getLastInfo();
				
				//Rename member separate area
				if (!oldInfo.Name.equals(newInfo.Name) && isUnderAreaRoot(oldInfo.Name) && isUnderAreaRoot(newInfo.Name))
					try {
						File file = new File(getMemberAreaPath()+"/"+oldInfo.Name);
						file.renameTo(new File(getMemberAreaPath()+"/"+newInfo.Name));	
					}catch (Exception e){
						e.printStackTrace();
					}
					
				updateCache(KEY_ID, newInfo);
			}
		}else {
			ret.m_InfoObject = createError(ma.getLastErrorNo(),ma.getLastError());
			ret.m_UpdateInfo = info;
			writeToLog(ma.getLastErrorNo(), ma.getLastError(), 2);
		}
		return ret;
	}
	
	public Result delete(HttpServletRequest request) {
		Result ret = new Result();
		// A missing or non-numeric id parameter throws NumberFormatException before anything is
		// deleted.
		int nID = Integer.parseInt(request.getParameter(KEY_ID.toLowerCase()));		
		
		MemberArea ma = new MemberArea(null);		
		// The record is read before deletion so its name is still known for locating the folder.
		MemberAreaInfo info = ma.getItem(getDomainName(), nID, null);
		if (ma.deleteItem(getDomainName(), nID) > 0) {

			//Delete member separate area, children before their folders
			File file = new File(getMemberAreaPath()+"/"+info.Name);
			List ltFiles = new ArrayList();
			if (isUnderAreaRoot(info.Name))
				ltFiles.add(file);
			// The list grows while it is walked, so each directory's children are appended after
			// it, e.g. [area, area/a, area/a/f].
			for (int i = 0; i < ltFiles.size(); i++) {
				file = (File)ltFiles.get(i);
				if (file.isDirectory()) {
					File[] fs = file.listFiles();
					for (int n = 0; n < fs.length; n++) {
						ltFiles.add(fs[n]);
					}
				}
			}
			// Walking backwards deletes files before their parent folders. Failures are only
			// printed and do not change the success result.
			for (int i = ltFiles.size()-1; i >=0; i--) {
				file = (File)ltFiles.get(i);
				if (!file.canWrite() || !file.delete()) {
					System.out.println("Cannot delete " + file.getAbsolutePath());
				}
			}
			
			ret.m_bSuccess = true;
		}
		else {
			ret.m_InfoObject = createError(ma.getLastErrorNo(),ma.getLastError());
			writeToLog(ma.getLastErrorNo(), ma.getLastError(), 2);
		}
			
		return ret;
	}
}
