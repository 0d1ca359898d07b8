/*
 * Manages one member's products for web pages: it pages the member's product list, loads a product
 * together with its category ids, adds or updates a product from an upload form, removes a single
 * attached file and deletes products. getObject keeps one instance per session, and its methods
 * share the inherited cache map and "last info". update and removeFile work on whatever
 * getLastInfo returns, so that must already hold the product being edited. update stores the
 * uploaded files first and then writes the product row. After that it derives small and medium
 * thumbnails, reconciles the old and new file records and rewrites the category links.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.CategoryProduct;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.graphimage.Thumbnail;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MemberProductBean extends FileUploadBean
{
	public final static String KEY_CACHEMAP = MemberProductBean.class.getName()+ "-cachemap";
	
	/**
	 * Looks up the bean stored in the session under the class name and creates it on first use, so
	 * nRowPerPage only counts on that first call; later calls keep the first page size.
	 */
	public static MemberProductBean getObject(HttpSession session, int nRowPerPage)
	{
		MemberProductBean bean = (MemberProductBean)session.getAttribute(MemberProductBean.class.getName());
		if(bean == null)
		{
			bean = new MemberProductBean(session, nRowPerPage);
			session.setAttribute(MemberProductBean.class.getName(), bean);
		}		
		return bean;
	}
	
	public MemberProductBean(HttpSession session, int nRowPerPage)
	{
		super(session, KEY_CACHEMAP);
		// Sets the inherited paging settings: the request parameter that carries the product id,
		// and a default sort of newest first.
		KEY_ID = "productid";
		m_nMaxRowsPerPage = nRowPerPage;
		DEFAULTSORTFIELD = "CreateDate";
		DEFAULTSORTASC = "desc";
	}

	/**
	 * Counts and selects only the given member's products, then returns the page named by the
	 * "page" parameter; a missing parameter gives -1, which getStartRow interprets.
	 */
	public List getAll(HttpServletRequest request, String sJspFile, int nMemberId)
	{
		String sSqlTotal = "select count(*) from Product";
		String sSql = "select * from Product";
		String sCondition = "where MemberID=" + nMemberId;
		
		getTotalRecords(getDomainName(), sSql, sSqlTotal, sCondition);

		int nPage = Utilities.getInt(request.getParameter("page"), -1);
		return getPageList(request, nPage, sJspFile);
	}
	
	public List getPageList(HttpServletRequest request, int nPage, String sJspFile)
	{
		// Used as the base of the paging links when the caller gives none.
		if(sJspFile == null)
			sJspFile = "productlist.jsp?";
		
		int nStartRow = getStartRow(request, nPage, sJspFile);
		return getPageList(nStartRow, ProductInfo.class);				
	}
	
	public ProductInfo get(HttpServletRequest request)
	{
		ProductInfo pdInfo = (ProductInfo)getInfoInList(request);
		// Category ids are loaded only when the cached info lacks them and are stored on the
		// object, so later reads reuse them.
		if(pdInfo != null && pdInfo.m_sCategoryIds == null)
			pdInfo.m_sCategoryIds = CategoryProduct.getCategoryIds(getDomainName(), pdInfo.ProductID);	
		return pdInfo;
	}
	
	public ProductInfo getPrevOrNext(String sAction)
	{
		ProductInfo pdInfo = (ProductInfo)super.goTo(sAction, ProductInfo.class);
		if(pdInfo != null && pdInfo.m_sCategoryIds == null)
			pdInfo.m_sCategoryIds = CategoryProduct.getCategoryIds(getDomainName(), pdInfo.ProductID);		
		return pdInfo;
	}
	
	public Result update(Result ret, HttpServletRequest request)
	{
		String sAction = getRealAction(ret, request);
		Map hmParameter = (Map) ret.getInfoObject();
		
		ProductInfo pdInfo = ProductInfo.getInstance(true);		
		Utilities.fillObjectInfo(pdInfo, hmParameter);		
		MemberInfo mbInfo = getMemberInfo();
		
		// The loop below assumes the returned list follows the order of these names: 0 large, 1
		// medium, 2 small, 3 download. Only entries with a positive FileID overwrite the product
		// field, so fields with no upload keep what the form parameters supplied.
		List ltFileStorage = saveFiles(ret, mbInfo.MemberID, (byte)127, (byte)2, "large,medium,small,dlfile");	
		FileStorage fsDB = new FileStorage();		
		for(int i=0; i<ltFileStorage.size();i++)
		{
			FileStorageInfo info = (FileStorageInfo)ltFileStorage.get(i);
			if(info.FileID > 0)
			{
				if(i == 0)
					pdInfo.LargeImageID = info.FileID;
				else if(i==1)
					pdInfo.MediumImageID = info.FileID;
				else if(i==2)
					pdInfo.SmallImageID = info.FileID;
				else if(i==3)
					pdInfo.DownloadFileID = info.FileID;
			}
		}
		
		String sNewCategoryIds = (String)hmParameter.get("category");
		// Both flags start true, so an add always writes the row and the category links.
		boolean bCategoryChange = true, bInfoChange = true;
		try
		{
			// Any action text starting with "Add" inserts a new product; any other text updates
			// the product held as last info.
			boolean bAdd = sAction.startsWith("Add");
			
			ProductInfo oldInfo = (ProductInfo)getLastInfo();
			Product pd = new Product(m_hmCache);	
		
			if(bAdd)
			{		
				// A new product is placed one past the current highest sequence, e.g. a maximum of
				// 7 gives 8.
				pdInfo.Sequence = pd.getMaxSequence(getDomainName());
				pdInfo.Sequence ++;
				pdInfo.MemberID = mbInfo.MemberID;
			}//if action is "update"
			else
			{
					bCategoryChange = isCategoryChanged(oldInfo.m_sCategoryIds,  sNewCategoryIds);				
					// bInfoChange is the negation of filterObjectChangedInfo's result. When
					// neither the fields nor the categories differ, nothing is written and error
					// 1017 is returned with the old info for redisplay.
					bInfoChange = !Utilities.filterObjectChangedInfo(pdInfo, oldInfo);
					if( !bInfoChange
						&& !bCategoryChange)
					{
						ret.m_bSuccess = false;
						ret.m_InfoObject = createError(1017, null);
						ret.m_UpdateInfo = oldInfo;						
						return ret;
					}
					
					pdInfo.ProductID = oldInfo.ProductID;
			}
			
			// When only the categories changed, the old info stands in for the saved row, so the
			// steps below still have a product to work with.
			ProductInfo newInfo = oldInfo;
			if(bInfoChange)
				newInfo = pd.setItem(getDomainName(), pdInfo, bAdd);	
			ret.m_bSuccess = newInfo != null;
			if(ret.isSuccess())
			{				
				// A new medium image yields a small one, and a new large image yields small and
				// then medium. On add, the first call fills newInfo.SmallImageID, so the
				// large-to-small call finds a target and skips. On update, both calls test oldInfo
				// instead.
				if(pdInfo.MediumImageID > 0)
					scaleImageFile(newInfo, oldInfo, "medium", "small", bAdd, fsDB, pd);
				
				if(pdInfo.LargeImageID > 0)
				{
					scaleImageFile(newInfo, oldInfo, "large", "small", bAdd, fsDB, pd);
					scaleImageFile(newInfo, oldInfo, "large", "medium", bAdd, fsDB, pd);
				}
				
				//show category selection in UI, so add it into new product information
				newInfo.m_sCategoryIds = sNewCategoryIds;
				
				if(bAdd)
				{
					// Clearing the list cache makes the next listing include the new product;
					// setLastInfo makes it the current product, which is what the copy link relies
					// on.
					m_hmCache.remove("listcache");
					setLastInfo(newInfo);
				}
				else
				{
					//handle asset files
					fsDB.handleFiles(getDomainName(), oldInfo.SmallImageID, newInfo.SmallImageID, oldInfo.Active, newInfo.Active, getFileStoragePath());
					fsDB.handleFiles(getDomainName(), oldInfo.MediumImageID, newInfo.MediumImageID, oldInfo.Active, newInfo.Active, getFileStoragePath());
					fsDB.handleFiles(getDomainName(), oldInfo.LargeImageID, newInfo.LargeImageID, oldInfo.Active, newInfo.Active, getFileStoragePath());
					fsDB.handleFiles(getDomainName(), oldInfo.DownloadFileID, newInfo.DownloadFileID, oldInfo.Active, newInfo.Active, getFileStoragePath());				
					updateCache(newInfo);
				}
				
				if(bCategoryChange)
					CategoryProduct.updateCategory(getDomainName(), newInfo.ProductID, sNewCategoryIds);				
				
				//successful
				ret.m_UpdateInfo = newInfo;				
			}
			else
			{
				//"cause a duplicate entry for field"
				if(3001 == pd.getLastErrorNo())
					ret.m_InfoObject = createError(1002, "product information");
				else
					ret.m_InfoObject = createError(pd.getLastErrorNo(), pd.getLastError());
				
				// A failed add hands back the submitted values so the form can be refilled; a
				// failed update hands back the stored ones.
				if(bAdd)
					ret.m_UpdateInfo = pdInfo;
				else
					ret.m_UpdateInfo = oldInfo;
				
				super.writeToLog(pd.getLastErrorNo(), pd.getLastError(), 4098);								
			}			
		}
		catch(Exception e)
		{
			// An exception is only printed, and ret is returned with whatever had been set on it
			// before the throw.
			e.printStackTrace();
		}
		return ret;
		
	}
	
	/**
	 * Sends a record that carries only the ProductID and one zeroed file field, chosen by
	 * "filetype"; an unknown type zeroes none. The stored file is removed only when "fileid"
	 * matches one of the product's current four file ids.
	 */
	public Result removeFile(HttpServletRequest request)
	{
		Result ret = new Result();
		int nFileId = Utilities.getInt(request.getParameter("fileid"), -1);
				
		ProductInfo oldInfo = (ProductInfo)getLastInfo();
		ProductInfo info = ProductInfo.getInstance(true);
		info.ProductID = oldInfo.ProductID;		
		if("SmallImageID".equalsIgnoreCase(request.getParameter("filetype")))
			info.SmallImageID = 0;
		else if("MediumImageID".equalsIgnoreCase(request.getParameter("filetype")))
			info.MediumImageID = 0;
		else if("LargeImageID".equalsIgnoreCase(request.getParameter("filetype")))
			info.LargeImageID = 0;
		else if("DownloadFileID".equalsIgnoreCase(request.getParameter("filetype")))
			info.DownloadFileID = 0;
		
		Product db = new Product(null);
		ProductInfo newInfo = db.setItem(getDomainName(), info, false);	
		ret.m_bSuccess = newInfo != null;
		if(ret.isSuccess())
		{
			FileStorage fsDB = new FileStorage();
			if(nFileId > 0 && (nFileId == oldInfo.SmallImageID || nFileId == oldInfo.MediumImageID
					|| nFileId == oldInfo.LargeImageID || nFileId == oldInfo.DownloadFileID))
				fsDB.removeItem(getDomainName(), nFileId, getFileStoragePath());
			setLastInfo(newInfo);
			ret.m_UpdateInfo = newInfo;
		}//if successful
		else
		{
			ret.m_InfoObject = createError(db.getLastErrorNo(), db.getLastError());
			ret.m_UpdateInfo = oldInfo;		
			super.writeToLog(db.getLastErrorNo(), db.getLastError(), 4098);			
		}
		
		return ret;
	}
	
	//creates a small/medium thumbnail from the medium or large image when
	//the target image is missing or was itself derived from the source image
	private boolean scaleImageFile(ProductInfo newInfo, ProductInfo oldInfo, String sOriginal, String sNewSize, boolean bAdd, FileStorage fsDB, Product pd)
	{
		short nStatus = 0; //0-- do nothing; 1-- target image missing; 2-- target image derived from source
		
		if(bAdd)	
		{
			int nTargetId;
			if("small".equals(sNewSize))
				nTargetId = newInfo.SmallImageID;
			else
				nTargetId = newInfo.MediumImageID;
			
			if(nTargetId <= 0)//small/medium image does not exist, so create it from the original
				nStatus = 1;		
		}
		else
		{
			int nSourceId;
			if("large".equals(sOriginal))
				nSourceId = oldInfo.LargeImageID;
			else
				nSourceId = oldInfo.MediumImageID;
			
			int nTargetId;	
			if("small".equals(sNewSize))
				nTargetId = oldInfo.SmallImageID;
			else
				nTargetId = oldInfo.MediumImageID;
			
			if(nTargetId <= 0)
				nStatus = 1;
			else
			{
				if(nSourceId > 0)//if original image exists							
				{
					FileStorageInfo info1 = fsDB.getItem(getDomainName(), nSourceId, false);
					FileStorageInfo info2 = fsDB.getItem(getDomainName(), nTargetId, false);
					int nIndex1 = info1.Filename.lastIndexOf("-");
					int nIndex2 = info2.Filename.lastIndexOf("-");
					if(info1.Filename.substring(0, nIndex1).equals(
							info2.Filename.substring(0, nIndex2)))
					{
						//target shares the source's base name, so regenerate it
						nStatus = 2;
					}
				}
			}			
		}
		
		if(nStatus > 0)		
			return createScaledImageFile(newInfo, sOriginal, sNewSize, fsDB, pd);			
		return false;
	}
	
	//writes the scaled image to a file named after the new size and
	//stores it as a new file record linked to the product
	private boolean createScaledImageFile(ProductInfo newInfo, String sOriginal, String sNewSize, FileStorage fsDB, Product pd)
	{				
		int nId;
		if("large".equals(sOriginal))
			nId = newInfo.LargeImageID;
		else
			nId = newInfo.MediumImageID;
		
		int nWidth = 80, nHeight=80;
		if("medium".equals(sNewSize))
		{
			nWidth = 200;
			nHeight = 200;
		}
				
		FileStorageInfo info = fsDB.getItem(getDomainName(), nId, false);
		if(info == null)
			return false;
		
		String sInFilename = FileStorage.getFilePathName(info, getDomainName(), getFileStoragePath());
		//replace orignal image name (medium or large) with thumbnail small or medium
		String sOutFilename = sInFilename.replaceAll(sOriginal, sNewSize);	
		//the scaled image is always written as jpg
		int nIndex = sOutFilename.lastIndexOf(".");
		sOutFilename = sOutFilename.substring(0, nIndex+1) + "jpg";
		// nIndex is reused for the last "/" so that only the base name is stored in the new
		// record.
		nIndex = sOutFilename.lastIndexOf("/");
				
		int[] arWH = Thumbnail.scaleImageFile(sInFilename, sOutFilename, nWidth, nHeight, (byte)0);
		//add a new record to file storage table
		if(arWH != null)
		{
			FileStorageInfo fsInfo = FileStorageInfo.getInstance(true);
			fsInfo.Filename = sOutFilename.substring(nIndex + 1);
			fsInfo.Width = (short)arWH[0];
		    fsInfo.Height = (short)arWH[1];
		    fsInfo.ContentSize = Utilities.getFileSize(sOutFilename);
		    fsInfo.MineType = Utilities.getMimeType(sOutFilename);
		    // Owner, location, key, table type and access mode are copied from the source record,
		    // so the thumbnail is filed like its original.
		    fsInfo.MemberID = info.MemberID;		    
			fsInfo.Location = info.Location;
			fsInfo.KeyID = info.KeyID;
			fsInfo.TableType = info.TableType;
			fsInfo.AccessMode = info.AccessMode;
			fsInfo.LastAccessDate = info.LastAccessDate;
			
			//try to put into database
			int nNewId = fsDB.addItem(getDomainName(), fsInfo, true);
			//then, update mediumImageId/smallImageId of Product
			if(nNewId > 0)
			{
				// Both the in-memory info and the database column are set, so the caller's newInfo
				// matches the stored row.
				if("small".equalsIgnoreCase(sNewSize))
				{					
					newInfo.SmallImageID = nNewId;
					pd.updateRecord(getDomainName(), newInfo.ProductID, "set SmallImageID=" + nNewId);
				}
				else
				{					
					newInfo.MediumImageID = nNewId;
					pd.updateRecord(getDomainName(), newInfo.ProductID, "set MediumImageID=" + nNewId);
				}
			}
			// The result reports whether the image was written; it does not depend on whether the
			// record insert succeeded.
			return true;
		}
		return false;
	}
	
	/**
	 * Two nulls, or two blank strings, count as unchanged. A single null, or a different length,
	 * counts as changed. Otherwise each new id is searched for as a substring of the old list,
	 * e.g. old "3,12" and new "12,3" have the same length and each id is found, so the result is
	 * unchanged.
	 */
	public boolean isCategoryChanged(String sOldOne, String sNewOne)
	{
		if( (sOldOne == null && sNewOne == null) || (sOldOne != null && sNewOne != null && sOldOne.trim().length()==0 && sNewOne.trim().length() == 0) )
			return false;	
		
		if(sNewOne == null || sOldOne == null)
			return true;
		
		if(sOldOne.length() != sNewOne.length())
			return true;
		
		String[] arNewOne = sNewOne.split(",");
		sOldOne = sOldOne + ",";
		for(int i=0; i<arNewOne.length; i++)
		{
			if(sOldOne.indexOf(arNewOne[i]) == -1)
				return true;
		}
		
		return false;
	}
		
	/**
	 * The copy link appears only when a previous product exists and the action is "Add Product" in
	 * any letter case; otherwise a non-breaking space is returned.
	 */
	public String getCopyPreviousLink(String sAction)
	{
		if(super.getLastInfo() != null && "Add Product".equalsIgnoreCase(sAction))
			return  "<a href=\"product.jsp?action=copy\">Copy the previous one</a>";		
		return "&nbsp;";
	}
	
	public Result delete(HttpServletRequest request)
	{
		// Integer.parseInt throws if productid is missing or not numeric.
		int nID = Integer.parseInt(request.getParameter(KEY_ID));//request id should be set
		ProductInfo pdInfo = (ProductInfo)getInfoInList(request);
		
	    Result ret = new Result();
	    Product pd = new Product(m_hmCache);
	    // Deletion goes ahead only when the listed product has the requested id and belongs to the
	    // logged-in member; any other case reports error 1003.
	    if(pdInfo == null || pdInfo.ProductID != nID || pdInfo.MemberID != getMemberInfo().MemberID)
	    {
	    	ret.m_bSuccess = false;
	    	ret.m_InfoObject = createError(1003, "product");
	    	return ret;
	    }
		
	    ret.m_bSuccess = (pd.deleteItem(getDomainName(), nID) > 0);
	    if(!ret.isSuccess())
	    {
    		ret.m_InfoObject = createError(1003, "product");
    		super.writeToLog(pd.getLastErrorNo(), pd.getLastError(), 2);	    		
	    }
	    else
	    {
	    	//remove associated files
	    	FileStorage fsDB = new FileStorage();
	    	// Attached files are removed only after the row delete succeeds, and each one only if
	    	// its id is positive.
	    	if(pdInfo.SmallImageID > 0)
	    		fsDB.removeItem(getDomainName(), pdInfo.SmallImageID, getFileStoragePath());
	    	if(pdInfo.MediumImageID > 0)
	    		fsDB.removeItem(getDomainName(), pdInfo.MediumImageID, getFileStoragePath());
	    	if(pdInfo.LargeImageID > 0)
	    		fsDB.removeItem(getDomainName(), pdInfo.LargeImageID, getFileStoragePath());
	    	if(pdInfo.DownloadFileID > 0)
	    		fsDB.removeItem(getDomainName(), pdInfo.DownloadFileID, getFileStoragePath());				    	
	    	
	    	m_hmCache.remove("listcache");
	    }
	    
	    return ret;
	}
	
	/**
	 * Returns the image size as "(W x H)", or an empty string when no file record is found.
	 */
	public String getFileInfo(int nFileId)
	{
		FileStorage db = new FileStorage();
		FileStorageInfo info = db.getItem(getDomainName(), nFileId, false);
		if(info == null)
			return "";
		return "(" + info.Width + " x " + info.Height + ")";		
	}
	
	/**
	 * Builds checkbox HTML for the member's categories and one level of subcategories taken from
	 * m_object. A box is checked when its id appears in the comma-wrapped list, so ",12," does not
	 * match id 1. A product without category ids gives ",null,", which checks nothing.
	 */
	public String getCategoryList(ProductInfo pdInfo, int nMemberId)
	{
		List ltCategory = Category.getInfoList(getDomainName(), nMemberId);
		String sIds = null;
		if(pdInfo != null)
			sIds = "," + pdInfo.m_sCategoryIds + ",";
		
		StringBuffer sbMenu = new StringBuffer();
		for(int i=0; i<ltCategory.size(); i++)
		{
			CategoryInfo ctInfo = (CategoryInfo)ltCategory.get(i);
			
			// "<br>" is added only between entries, so the first box has none before it.
			if(sbMenu.length() > 0)
				sbMenu.append("<br>");					
			
			sbMenu.append("<input type=\"checkbox\" name=\"cat_"+ ctInfo.CategoryID + "\" value=\"" + ctInfo.CategoryID + "\"");			
			if(sIds != null && sIds.indexOf((","+ ctInfo.CategoryID + ",")) != -1)
				sbMenu.append(" checked");
			sbMenu.append(">" + ctInfo.Name + "\n");
			
			if(ctInfo.m_object != null)
			{
				List ltSub = (List)ctInfo.m_object;
				for(int j=0; j<ltSub.size(); j++)
				{
					ctInfo = (CategoryInfo)ltSub.get(j);
					
					if(sbMenu.length() > 0)
						sbMenu.append("<br>");					
					
					//will display a sub menu
					sbMenu.append("&nbsp;&nbsp;<input type=\"checkbox\" name=\"cat_" 
							+ ctInfo.CategoryID 
							+ "\" value=\"" 
							+ ctInfo.CategoryID + "\"");	
					if(sIds != null && sIds.indexOf(("," + ctInfo.CategoryID + ",")) != -1)
						sbMenu.append(" checked");
					
					sbMenu.append(">" + ctInfo.Name + "\n");						
				}
			}
		}
		
		return sbMenu.toString();
	}
}
