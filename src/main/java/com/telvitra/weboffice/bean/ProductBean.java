/*
 * Backs the product admin pages. It lists products page by page, opens one product for editing,
 * saves add and edit forms with uploaded images, deletes products, swaps display order and edits
 * which products belong to a category. update parses a multipart request and stores the small,
 * medium and large images. It fills in missing thumbnails and a product code from the large
 * image's name, writes the record, then stores extra "file*" uploads under the saved product id.
 * State is shared through m_hmCache under keys such as "list", "listcache", "totalrows",
 * "startrowno", "pageno", "selectionid" and KEY_TEMPINFO, so changeOrder and updateSelection only
 * see a page after a listing has cached it. Static helpers at the end import artwork images from
 * folders into the database.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.bean.Entity.ArtEntity;
import com.telvitra.weboffice.database.Category;
import com.telvitra.weboffice.database.CategoryProduct;
import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.database.Product;
import com.telvitra.weboffice.model.CategoryInfo;
import com.telvitra.weboffice.model.CategoryProductInfo;
import com.telvitra.weboffice.model.ConfigInfo;
import com.telvitra.weboffice.model.ProductInfo;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

public class ProductBean extends FileUploadBean
{
 	/**
 	 * Cache key for the copy taken when a product is opened through get or getPrevOrNext; when an
 	 * edit fails, update hands that copy back so the form shows the values from before the edit.
 	 */
 	public static final String KEY_TEMPINFO = "pd-tempinfo";
 	/**
 	 * Passed to the base constructor as the key under which this bean's cache map is kept.
 	 */
 	public static final String KEY_CACHEMAP = "pd-cachemap";
 	public static final String KEY_UPLOADRESULT = "pd-uploadret";
 	/**
 	 * 10 * 1024 * 1024 = 10,485,760 bytes.
 	 */
 	public static final int MAX_FILESIZEALLOW = 10*1024*1024; //10M
 	/**
 	 * 1024 * 10 = 10,240 bytes.
 	 */
 	public static final int MAX_MEMORYSIZE = 1024*10;  

 	// public constants
 	public static final byte MOREFILE_MEDIUM = 1;
 	/**
 	 * Selectors for getMoreFileList: MOREFILE_LARGE picks the full-size extra images, and any
 	 * other value picks their "_m" medium copies.
 	 */
 	public static final byte MOREFILE_LARGE = 2;

 	/*****************************************%
	 * constructor 
	 *****************************************/
    public ProductBean(HttpSession session)
        {this(session, 20);}
    /**
     * Sets the request parameter that carries a product id and the default sort column used by the
     * base paging code; the one-argument constructor uses 20 rows per page.
     */
    public ProductBean(HttpSession session, int nRowPerPage)
    {  
        super(session, KEY_CACHEMAP);
        KEY_ID = "productid";
        DEFAULTSORTFIELD = "Sequence";
 		m_nMaxRowsPerPage = nRowPerPage;
     }
    
 	/*****************************************%
     * operation methods       
     *******************************************/ 
    public List getAll(HttpServletRequest request, String sJspFile)
    {
    	// getTotalRecords refreshes "totalrows" and "lastsql" when the list cache is gone, and its
    	// return value is not used here. A missing or non-numeric "page" parameter becomes -1
    	// before it is handed to getStartRow.
    	getTotalRecords();
    	int nPage = Utilities.getInt(request.getParameter("page"), -1);
    	
    	List ltArray = getPageList(request, nPage, sJspFile);
    	return ltArray;
    }
    public List getPageList(HttpServletRequest request, int nPage, String sJspFile)
    {
    	// A null link defaults to the product list page. A link beginning with "javascript:" marks
    	// the selection picker, so the checkboxes of the currently cached page are recorded before
    	// the page changes, which keeps choices made on other pages.
    	if (sJspFile == null) sJspFile = "productlist.jsp?";
      	if (sJspFile.toLowerCase().startsWith("javascript:")) updateSelection(request);

    	// The base class turns the page number into a first row, and the list for that row is
    	// loaded as ProductInfo objects.
    	int nStartRow = getStartRow(request, nPage, sJspFile);
    	
       	List ltArray = getPageList(nStartRow, ProductInfo.class);
    	return ltArray;
    }  
    public ProductInfo get(HttpServletRequest request)
    {
    	// Finds the product named by the request among the cached list. A fresh instance filled by
    	// Utilities.copyObject goes under KEY_TEMPINFO so that a failed update can refill the edit
    	// form with it.
    	ProductInfo pdInfo = (ProductInfo)getInfoInList(request);
    	
    	if (pdInfo != null)
    	{
        	ProductInfo tempInfo = ProductInfo.getInstance(true);
        	Utilities.copyObject(pdInfo, tempInfo);
     		m_hmCache.put(KEY_TEMPINFO, tempInfo);            	
    	}

		return pdInfo;
    }
    public ProductInfo getPrevOrNext(String sAction)
    {
		// The base goTo moves to the previous or next record according to sAction, and the same
		// temp copy is saved as in get.
		ProductInfo pdInfo = (ProductInfo)super.goTo(sAction, ProductInfo.class);

		// save a temp copy      	
		if (pdInfo != null)
    	{
        	ProductInfo tempInfo = ProductInfo.getInstance(true);
        	Utilities.copyObject(pdInfo, tempInfo);
     		m_hmCache.put(KEY_TEMPINFO, tempInfo);            	
     	}
		
		return pdInfo;
    }

	public ProductInfo getInfo(int nPdId)
	{
		// Reads one product straight from the database for the current domain, bypassing the
		// cached list.
		Product pd = new Product(m_hmCache);
		return pd.getItem(getDomainName(), nPdId, null);		
	}
	public BasicBean.Result update(HttpServletRequest request)
    {
		// parseRequest splits the multipart request: its info object is the map of form fields and
		// its update info is the list of uploaded FileItems.
		Result ret = parseRequest(request);
		if (!ret.isSuccess()) return ret;
		
		Map hmParameter = (Map)ret.getInfoObject();	

		// The action "Add Product" (case ignored) selects insert, and any other value is handled
		// as an edit of an existing record.
		ret.m_sAction = (String)hmParameter.get("action"); // add or edit
		
		Product pd = new Product(m_hmCache);   
		ProductInfo oldInfo = null;
		ProductInfo pdInfo = ProductInfo.getInstance(true);
		// For edits, the stored record is read when the form's ProductID is above 0. The "empty in
		// both form and database" checks below then keep existing images and codes from being
		// replaced by derived ones.
		Utilities.fillObjectInfo(pdInfo, hmParameter);
		// get the oldInfo from database if ProdutID > 0
		if (pdInfo.ProductID > 0) oldInfo = pd.getItem(getDomainName(), pdInfo.ProductID, null);	
		
		String sLargeFileName = null;
		String sMediumFileName = null;
		boolean bMoreFile = false;
		List ltUploadFile = (List)ret.getUpdateInfo();
		// First pass: small, medium and large uploads are stored at once under random names.
		// "file*" items only set bMoreFile, because their names must carry the product id, which a
		// new product gets only after it is saved.
		for (int i=0; i<ltUploadFile.size(); i++)
		{
			FileItem fi = (FileItem)ltUploadFile.get(i);	
			String sFieldName = fi.getFieldName();
			// An empty file input still arrives as an item with a blank name, and those items are
			// skipped.
			if (fi.getName() == null || fi.getName().trim().length() == 0) continue;
			
			// get a file name without problem
			int nIndex = fi.getName().lastIndexOf(".");
		   	// The random name is the first 10 characters of an MD5 over a unique id, the client
		   	// name and the current millis, plus the client extension; "photo.jpg" becomes "<10
		   	// chars>.jpg". The field keeps whatever name storeUploadFile returns.
		   	String sFilename = Encrypt.getEncodedMD5(Utilities.getUniqueId(4)+"_"+fi.getName()+Calendar.getInstance().getTimeInMillis(), "iso-8859-1").substring(0, 10);
		   	if (nIndex != -1) sFilename += fi.getName().substring(nIndex);	
			if ("small".equalsIgnoreCase(sFieldName))
			{
				pdInfo.SmallImage = storeUploadFile(sFieldName, fi, sFilename); 
			}
			else if ("medium".equalsIgnoreCase(sFieldName))
			{
				pdInfo.MediumImage = storeUploadFile(sFieldName, fi, sFilename);
				// Client-side names are kept only to pick the derivation branch below and, for the
				// large image, to fill ExternalUrl.
				sMediumFileName = fi.getName();
			}
			else if ("large".equalsIgnoreCase(sFieldName))
			{
				pdInfo.LargeImage = storeUploadFile(sFieldName, fi, sFilename);
				sLargeFileName = fi.getName();
			}
			else if(sFieldName.startsWith("file"))
			{
				bMoreFile = true;
			}
		}

		// check if there is a large file and medium, small inforamtion.
		if (Utilities.getValueLength(sLargeFileName) > 0)
		{
			// The derivations below cut the stored large name at its last '-' and last '.', so
			// they depend on the stored name containing both. With "ab12-800.jpg" the medium
			// becomes "ab12-m.jpg" (size argument 200) and the small becomes "ab12-s.jpg" (size
			// argument 80).
			String sLargePathName = getProductImagePath()+"/"+pdInfo.LargeImage;  
			// set the medium image name to database
			if (Utilities.getValueLength(pdInfo.MediumImage) == 0 && (oldInfo == null||Utilities.getValueLength(oldInfo.MediumImage) == 0))
			{
				int nPeriod = pdInfo.LargeImage.lastIndexOf(".");
				int nDash = pdInfo.LargeImage.lastIndexOf("-");
				String sMediumPathName = getProductImagePath()+"/"+
							pdInfo.LargeImage.substring(0, nDash)+"-m"+pdInfo.LargeImage.substring(nPeriod);
				// Only a positive size from thumbNailImageFile counts as success; otherwise
				// MediumImage stays empty.
				long nSize = ImageUtil.thumbNailImageFile(sLargePathName, sMediumPathName, 200, -1);
				if (nSize > 0)
				{
					// save the medium file name
					int nBackSlash = sMediumPathName.lastIndexOf("/");
					// Only the bare file name is stored, and the folder comes from
					// getProductImagePath when it is used.
					pdInfo.MediumImage = sMediumPathName.substring(nBackSlash+1);
				}
			}
			
			// set the small image name to database
			if (Utilities.getValueLength(pdInfo.SmallImage) == 0 && (oldInfo == null||Utilities.getValueLength(oldInfo.SmallImage) == 0))
			{
				int nPeriod = pdInfo.LargeImage.lastIndexOf(".");
				int nDash = pdInfo.LargeImage.lastIndexOf("-");
				String sSmallPathName = getProductImagePath()+"/"+
								pdInfo.LargeImage.substring(0, nDash)+"-s"+pdInfo.LargeImage.substring(nPeriod);
				long nSize = ImageUtil.thumbNailImageFile(sLargePathName, sSmallPathName, 80, -1);
				if (nSize > 0)
				{
					// save the small file name
					int nBackSlash = sSmallPathName.lastIndexOf("/");
					pdInfo.SmallImage = sSmallPathName.substring(nBackSlash+1);
				}
			}
			
			// set the product code name from the large image file name
			if (Utilities.getValueLength(pdInfo.Code) == 0 && (oldInfo == null||Utilities.getValueLength(oldInfo.Code) == 0))
			{
				int nDash = pdInfo.LargeImage.lastIndexOf("-");
				pdInfo.Code = pdInfo.LargeImage.substring(0, nDash).toUpperCase();
			}	
			
			// set up ExternalUrl field
			if (Utilities.getValueLength(pdInfo.ExternalUrl) == 0) pdInfo.ExternalUrl = sLargeFileName;	
		}
		else if (Utilities.getValueLength(sMediumFileName) > 0)
		{
			String sMediumPathName = getProductImagePath()+"/"+pdInfo.MediumImage;  // set the medium image name to database
			
			// set the small image name to database
			if (Utilities.getValueLength(pdInfo.SmallImage) == 0 && (oldInfo == null||Utilities.getValueLength(oldInfo.SmallImage) == 0))
			{
				int nPeriod = pdInfo.MediumImage.lastIndexOf(".");
				int nDash = pdInfo.MediumImage.lastIndexOf("-");
				String sSmallPathName = getProductImagePath()+"/"+
							pdInfo.MediumImage.substring(0, nDash)+"-s"+pdInfo.MediumImage.substring(nPeriod);
				long nSize = ImageUtil.thumbNailImageFile(sMediumPathName, sSmallPathName, 80, -1);
				if (nSize > 0)
				{
					// save the small file name
					int nBackSlash = sSmallPathName.lastIndexOf("/");
					pdInfo.SmallImage = sSmallPathName.substring(nBackSlash+1);
				}
			}
		}
		else if (Utilities.getValueLength(pdInfo.SmallImage) > 0 && Utilities.getValueLength(pdInfo.MediumImage) == 0 && (oldInfo != null && Utilities.getValueLength(oldInfo.MediumImage) == 0))
		{
			// put code or medium image here
		}
		
		// get a sequence no if there is not an ProductID
		boolean bAdd = false;
		// A new product gets the highest stored Sequence plus one, so it sorts after the rest
		// under the default "Sequence" order. An edit keeps the id of the record read earlier.
		if ("Add Product".equalsIgnoreCase((String)hmParameter.get("action"))) bAdd = true;	// add mode
		if (bAdd)
			pdInfo.Sequence = pd.getMaxSequence(getDomainName()) + 1;
		else
			pdInfo.ProductID = oldInfo.ProductID;	// keep the id of the existing record
				
 		// setItem inserts or updates according to bAdd, and a null result is treated as failure.
 		ProductInfo newInfo = pd.setItem(getDomainName(), pdInfo, bAdd);
	   	ret.m_bSuccess = (newInfo != null);
	   	
	   	if (ret.isSuccess())
	   	{
        	String sImageFolder = getProductImagePath();
 			if (bMoreFile)
			{
 				// store the additional images under the product id
				for (int i=0; i<ltUploadFile.size(); i++)
				{
					FileItem fi = (FileItem)ltUploadFile.get(i);	
					String sFieldName = fi.getFieldName();
					if (fi.getName() == null || fi.getName().trim().length() == 0) continue;
					
					// get a file name without problem
					int nIndex = fi.getName().lastIndexOf(".");
				   	String sFilename = Encrypt.getEncodedMD5(Utilities.getUniqueId(4)+"_"+fi.getName()+Calendar.getInstance().getTimeInMillis(), "iso-8859-1").substring(0, 10);
				   	if (nIndex != -1) sFilename += fi.getName().substring(nIndex);	
				   	if (sFieldName.startsWith("file"))
				   	{
				   		// Extra files go through the "large" field's storage. A medium copy named
				   		// "<id>_<base>_m<ext>" is then made, and the stored file is renamed
				   		// "<id>_<name>". With id 42 and "ab12-800.jpg", that gives "42_ab12_m.jpg"
				   		// and "42_ab12-800.jpg", which are the forms getMoreFileList searches for.
				   		String sMoreFilename = storeUploadFile("large", fi, sFilename);
						// create the medium image for the newly stored file
						int nPeriod = sMoreFilename.indexOf(".");
						int nDash = sMoreFilename.lastIndexOf("-");
						String sMediumName = pdInfo.ProductID+"_"+sMoreFilename.substring(0, nDash)+"_m"+sMoreFilename.substring(nPeriod);
					   	ImageUtil.thumbNailImageFile(sImageFolder+"/"+sMoreFilename, sImageFolder+"/"+sMediumName, 200, -1);
				   	
				    	// create the current image name to a new id_name format 
					    File rnFile = new File(sImageFolder+"/"+sMoreFilename);
					    String sNewFilename = pdInfo.ProductID+"_"+sMoreFilename;
					    rnFile.renameTo(new File(sImageFolder+"/"+sNewFilename));	
				   	}
				}			
			}
 			
			// Dropping "listcache" makes the next getAll recount and reload, so the new product
			// appears. setLastInfo enables the "Copy the previous one" link.
			if (bAdd)
				{
				m_hmCache.remove("listcache");
		    	setLastInfo(newInfo); // set the last info
			}
	    	else
	    	{
	        	boolean bDeleteL = false;
	 			boolean bDeleteM = false;
	 			boolean bDeleteS = false;
           		// Each "delimage_*" form field asks for a deletion. The large, medium and small
           		// keys delete the current file and clear the field. Any other such key names an
           		// extra image in its value, and that image is deleted with its "_m" copy, but only
           		// if isPlainFileName accepts the name.
           		Object[] arKey = hmParameter.keySet().toArray();
           		for (int i=0; i<arKey.length; i++)
           		{
           			String sKey = (String)arKey[i];
           			if (sKey.startsWith("delimage_"))
           			{
           				String sFilename = (String)hmParameter.get(sKey);
           				if (sKey.equalsIgnoreCase("delimage_large"))
            			{
            				File file = new File(sImageFolder+"/"+newInfo.LargeImage);
           	    			file.delete();
           	    			newInfo.LargeImage = null;
           	    			bDeleteL = true;
            			}
            			else if (sKey.equalsIgnoreCase("delimage_medium"))
            			{
            				File file = new File(sImageFolder+"/"+newInfo.MediumImage);
           	    			file.delete();
           	    			newInfo.MediumImage = null;
           	    			bDeleteM = true;
            			}
            			else if (sKey.equalsIgnoreCase("delimage_small"))
            			{
            				File file = new File(sImageFolder+"/"+newInfo.SmallImage);
           	    			file.delete();
           	    			newInfo.SmallImage = null;
           	    			bDeleteS = true;
               			}
           				else if (isPlainFileName(sFilename))
           				{
           					File file = new File(sImageFolder+"/"+sFilename);
           	    			file.delete();	// delete the large file name
           	    			// get medium name and delete it
           	    			int nPeriod = sFilename.indexOf(".");
							int nDash = sFilename.lastIndexOf("-");
							String sMediumName = sFilename.substring(0, nDash)+"_m"+sFilename.substring(nPeriod);
							file = new File(sImageFolder+"/"+sMediumName);
							file.delete();
           				}
           				
            			// Builds SQL that sets only the cleared columns to null. With large and
            			// small flagged it reads "update Product set
            			// LargeImage=null,SmallImage=null where ProductID=42". It is issued after
            			// each delimage key once any flag is set.
            			if (bDeleteL || bDeleteM || bDeleteS)
             			{
            				String sUpdateSql = "update Product set ";
                			if (bDeleteL) sUpdateSql += "LargeImage=null";
                			if (bDeleteM)
                			{
                				if (bDeleteL) sUpdateSql += ","; 
                				sUpdateSql += "MediumImage=null";
                			}
                			if (bDeleteS)
                			{
                				if (bDeleteL||bDeleteM) sUpdateSql += ","; 
                				sUpdateSql += "SmallImage=null";
                			}
                			sUpdateSql += " where ProductID="+pdInfo.ProductID;
                			
                			pd.updateItem(getDomainName(), sUpdateSql);
               			}
           			}
           			
           		}
               	// Each image slot and the download file compare the saved name with the one stored
               	// before the edit, and only DownloadFile passes true. The cached copy is then
               	// refreshed and the home page rebuilt if this product is linked to the home
               	// category.
               	removeUploadFile(newInfo.SmallImage, oldInfo.SmallImage, false);
				removeUploadFile(newInfo.MediumImage, oldInfo.MediumImage, false);
				removeUploadFile(newInfo.LargeImage, oldInfo.LargeImage, false);
				removeUploadFile(newInfo.DownloadFile, oldInfo.DownloadFile, true);
	    		updateCache(newInfo);
				createNewHomePage(request, newInfo.ProductID, -1);
	    	}

	    	ret.m_UpdateInfo = newInfo;
	    	ret.m_InfoObject = hmParameter;
	   	}
	   	else
	   	{
	   		// Product error 3001 is reported as error 1002 for "product", and every other error
	   		// number and text is passed through unchanged.
	   		if (3001 == pd.getLastErrorNo())
	   		{
	   			ret.m_InfoObject = createError(1002, "product");
	   		}
	   		else
	   		{
	   			ret.m_InfoObject = createError(pd.getLastErrorNo(), pd.getLastError());
	    	}
	    	
	    	// On failure the form is refilled: an add gets the submitted values back, and an edit
	    	// gets the copy saved by get or getPrevOrNext.
	    	if (bAdd)
	    		ret.m_UpdateInfo = pdInfo;  // get the original feed information
	    	else
	    		ret.m_UpdateInfo = (ProductInfo)m_hmCache.get(KEY_TEMPINFO);	// then it is original information
	    	
	    	writeToLog(pd.getLastErrorNo(), pd.getLastError(), 4098);
	   	}
	   	
	   	return ret;   	
    }

	public String[] getMoreFileList(ProductInfo pdInfo, byte nFileType)
	{
		return getMoreFileList(pdInfo.ProductID, nFileType);
	}
	/**
	 * Filters are matched against the product image folder. For id 42 the medium filter is
	 * "42_*_m.*" and the large filter is "42_*-*". Medium copies such as "42_ab12_m.jpg" contain
	 * no '-' after the id, so the large filter skips them when the base name has no '-'.
	 */
	public String[] getMoreFileList(int nId, byte nFileType)
	{
		String sFilter = nId + "_*_m.*";
		if (nFileType == MOREFILE_LARGE)
			sFilter = nId + "_*-*"; 
		
		return Utilities.getFileArray(getProductImagePath(), sFilter, 4);
	}
	
	public String getCopyPreviousLink(String sAction)
    {
		// The link appears only in add mode after a product has been saved in this bean, because
		// setLastInfo is called only by a successful add.
		if (super.getLastInfo() != null && "Add Product".equalsIgnoreCase(sAction))
			return "<a href=\"product.jsp?action=copy\">Copy the previous one</a>";
		else 
			return "&nbsp;";
    }
    
    public BasicBean.Result delete(HttpServletRequest request)
    {
	   	// A missing or non-numeric id makes Integer.parseInt throw NumberFormatException. The
	   	// cached ProductInfo supplies the file names to remove once deleteItem reports at least
	   	// one deleted row.
	   	int nID = Integer.parseInt(request.getParameter(KEY_ID));
	   	ProductInfo pdInfo = (ProductInfo)getInfoInList(request);
	  	
    	BasicBean.Result ret = new BasicBean.Result();
    
	   	Product pd = new Product(m_hmCache);   	
	   	ret.m_bSuccess = (pd.deleteItem(getDomainName(), nID) > 0);  	
	   	if (!ret.isSuccess())
			{
				ret.m_InfoObject = createError(1003, "product");
		    	writeToLog(pd.getLastErrorNo(), pd.getLastError(), 2);
			}
	   	else
	   	{             	 		   
			removeFile(pdInfo.SmallImage, false);
			removeFile(pdInfo.MediumImage, false);
			removeFile(pdInfo.LargeImage, false);
			removeFile(pdInfo.DownloadFile, true);

 			// remove list from cache
 			m_hmCache.remove("listcache");
	        	
 			CategoryProduct cp = new CategoryProduct();
 			cp.deleteItemByProduct(getDomainName(), nID);
 				   	
	   		createNewHomePage(request, nID, -1);
	   	}
		
	   	return ret;
    }
	
	public BasicBean.Result changeOrder(HttpServletRequest request, boolean bMoveUp)
	{
	   	// The neighbour's absolute index is the page offset (startrowno - 1) plus i, minus or plus
	   	// 1. For a page starting at row 21 with i = 0 moving up, that is 19, which becomes -1
	   	// relative to the page, so the previous page is loaded and its last item is used. Moving
	   	// down from i = 19 gives 40, which becomes 20 relative to the page, so the next page's
	   	// first item is used.
	   	int nID = Integer.parseInt(request.getParameter(KEY_ID));
		BasicBean.Result ret = new BasicBean.Result();
		ret.m_bSuccess = true;

		List ltArray = (List)m_hmCache.get("list");
		for (int i=0; i<ltArray.size(); i++)
		{
			ProductInfo info = (ProductInfo)ltArray.get(i);
			if (info.ProductID != nID) continue;
			
			int nStartNo = Utilities.getInt((String)m_hmCache.get("startrowno"), 1);
			int nTotalRows = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);
			
			int nSwitchIndex = i-1+(nStartNo-1);  // previous one
			if (!bMoveUp) nSwitchIndex = i+1+(nStartNo-1); // down
			// The first row cannot move up and the last row cannot move down; these cases return
			// success without changes.
			if (nSwitchIndex < 0 || nSwitchIndex > nTotalRows-1) return ret;
					
			List ltNewArray = null;
			nSwitchIndex -= (nStartNo-1);
			ProductInfo switchInfo;
			if (nSwitchIndex >=0 && nSwitchIndex<ltArray.size())
			{
				switchInfo = (ProductInfo)ltArray.get(nSwitchIndex);
			}
			else
			{
				int nPage = Utilities.getInt((String)m_hmCache.get("pageno"), 1)-1;
				if (!bMoveUp) nPage += 2; // the next page
				ltNewArray = getPageList(request, nPage, null);

				if (!bMoveUp) 
					nSwitchIndex = 0; 
				else
					nSwitchIndex = ltNewArray.size()-1;
					
				switchInfo = (ProductInfo)ltNewArray.get(nSwitchIndex);
			}

			Product pd = new Product(m_hmCache);
			// Sequence values are swapped in the database and in the two in-memory objects. The
			// two call results only decide whether the home page is rebuilt, and ret stays
			// successful either way.
			boolean bRet1 = pd.changeSequence(getDomainName(), info.ProductID, switchInfo.Sequence);
			boolean bRet2 = pd.changeSequence(getDomainName(), switchInfo.ProductID, info.Sequence);

			int nSequence = info.Sequence; // switch value
			info.Sequence = switchInfo.Sequence;
			switchInfo.Sequence = nSequence;
			
			// When both products are on the cached page, both slots are swapped so the list shows
			// the new order without a reload. Otherwise only the neighbour page's slot receives
			// the moved product.
			if (ltNewArray == null)
			{
				ltArray.remove(i);
				ltArray.add(i, switchInfo);
				
				ltArray.remove(nSwitchIndex);
				ltArray.add(nSwitchIndex, info);
			}
			else
			{
				ltNewArray.remove(nSwitchIndex);
				ltNewArray.add(nSwitchIndex, info);
			}

			if (bRet1 && bRet2)
				{createNewHomePage(request, info.ProductID, switchInfo.ProductID);}
			
 			break;
		}
		
		return ret;
	}

	public void createNewHomePage(HttpServletRequest request, int nProductID1, int nProductID2)
	{
   		// The home page is rebuilt only when a home category is configured and the first product,
   		// plus the second one when its id is above 0, is linked to that category. Callers pass -1
   		// when there is no second product.
   		ConfigInfo cfInfo = getConfigInfo();
		if (cfInfo.HomeCategoryID > 0)
		{
			String sCondition = "CategoryID="+cfInfo.HomeCategoryID+" and ProductID="+nProductID1;
 			Product pd = new Product(m_hmCache);
			boolean bRet = pd.hasAnyRecords(getDomainName(), "CategoryProductItem", sCondition);
			if (bRet && nProductID2 > 0)
			{
	 			sCondition = "CategoryID="+cfInfo.HomeCategoryID+" and ProductID="+nProductID2;    
				bRet = pd.hasAnyRecords(getDomainName(), "CategoryProductItem", sCondition);
			}
			   	   			
			if (bRet) createHomePage(request, getDomainName());
		}
	}
	
	public BasicBean.Result applySelection(HttpServletRequest request)
	{
		// Replaces every product link of the category. It deletes them all, records the current
		// page's checkboxes, then inserts one link per selected id, reusing the single cpInfo with
		// only ProductID changed. A key that isn't a number becomes -1.
		BasicBean.Result ret = new BasicBean.Result();
		
		CategoryProductInfo cpInfo = new 	CategoryProductInfo();
		cpInfo.CategoryID = Utilities.getInt(request.getParameter("categoryid"), -1);
		
		CategoryProduct cp = new CategoryProduct();
		cp.deleteItem(getDomainName(), cpInfo.CategoryID);
			
		Map mapSelection = updateSelection(request);
		
		Object[] arIDs = mapSelection.keySet().toArray();
		for (int i=0; arIDs != null && i<arIDs.length; i++)
		{
			cpInfo.ProductID = Utilities.getInt((String)arIDs[i], -1);
			cp.insertItem(getDomainName(), cpInfo);
		}
    			
		ret.m_bSuccess = true;
    
    	return ret;
	}
	public Map updateSelection(HttpServletRequest request)
	{
		// Only products on the cached page are updated. A "check_<id>" parameter present adds
		// "<id>" with value "1", and its absence removes that key. Entries for other pages stay as
		// they were, and the result is whatever getSelectionMap(false) returned, null included.
		List ltArray = (List)m_hmCache.get("list");
    			
		Map mapSelection = getSelectionMap(false);
    	if (ltArray != null && mapSelection != null)
    	{
    		for (int i=0; i<ltArray.size(); i++)
    		{
    			ProductInfo pdInfo = (ProductInfo)ltArray.get(i);
    			if (request.getParameter("check_"+pdInfo.ProductID) != null)
    			{
    				mapSelection.put(""+pdInfo.ProductID, "1");
    			}
    			else
    			{    				
    				mapSelection.remove(""+pdInfo.ProductID);
    			}
    		}
    	}
    	
    	return mapSelection;
	}
	public CategoryInfo getSelection(HttpServletRequest request)
	{
    	// A missing category id becomes 0. The id is remembered under "selectionid" for
    	// getCategoryID, and the map from getSelectionMap(true) is seeded with the category's
    	// stored product ids before paging starts.
    	int nID = Utilities.getInt(request.getParameter("categoryid"), 0);
    	
     	// get the selected list from database first
		CategoryProduct cp = new CategoryProduct();
		List ltSelection = cp.getAllList(getDomainName(), nID);
     	m_hmCache.put("selectionid", ""+nID);
     	
    	Map mapSelection = getSelectionMap(true);
    	for (int i=0; i<ltSelection.size(); i++)
    	{
    		CategoryProductInfo cpInfo = (CategoryProductInfo)ltSelection.get(i);
    		mapSelection.put(""+cpInfo.ProductID, "1");
    	}
    	
    	// read category info for showing current selection category
        Category ct = new Category();
        return ct.getInfoByID(getDomainName(), nID, null);
	}
	
	public boolean isSelected(int nProductID)
	{		
		Map mapSelection = getSelectionMap(false);
		// Selection keys are product ids written as decimal strings, matching updateSelection and
		// getSelection.
		return (mapSelection.get(""+nProductID) != null);
	}
	public String getItemChecked(int nProductID)
	{
		if (this.isSelected(nProductID))
			return "CHECKED";
		else
			return "";
	}
	public int getCategoryID()
	{
		return Utilities.getInt((String)m_hmCache.get("selectionid"), 0);
	}
	
	public boolean getFileContent(HttpServletRequest request, HttpServletResponse response)
	{
		// Names containing "..", '/' or '\' are refused with false. The download name is the part
		// after the first '-', so "ab12-manual.pdf" is sent as "manual.pdf"; with no '-', nIndex
		// is -1 and the whole name is used. reset clears anything buffered before the attachment
		// headers are set.
		String sFilename = request.getParameter("filename");
		// only plain file names inside the product folder may be served
		if (sFilename != null && (sFilename.contains("..") || sFilename.indexOf('/') >= 0 || sFilename.indexOf('\\') >= 0))
			return false;
    	int nIndex = sFilename.indexOf('-');
    	String sFilePathName = getOnlineProductPath()+'/'+sFilename;
    	
		response.reset();
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment;filename=\""+sFilename.substring(nIndex+1)+"\"");
    	
		writeOutput(sFilePathName, response);
		return true;
    }
		
	/*****************************************%
     * Private methods        
	 *******************************************/ 
	private int getTotalRecords()
	{
		int nTotalRecords = 0;
    	// A missing "listcache" entry means the list is stale. In that case "lastcondition" is
    	// cleared, the rows are counted, and the total is saved as a string together with the base
    	// SQL under "lastsql" for paging. Otherwise the saved total is reused, with 0 when it is
    	// absent.
    	if (m_hmCache.get("listcache") == null)
    	{
    		// save it to session in order to see if it is the same category for paging.
    		m_hmCache.remove("lastcondition");
			Product pd = new Product(m_hmCache);
			nTotalRecords = pd.getTotal(getDomainName(), "Product", null);
			m_hmCache.put("totalrows", new String(""+nTotalRecords));
			
			String sSql = pd.getSql("Product", null); // save the last condition sql for paging
			m_hmCache.put("lastsql", sSql);  
    	}
    	else
    	{
    		nTotalRecords = Utilities.getInt((String)m_hmCache.get("totalrows"), 0);
    	}
	
		return nTotalRecords;
	}
	
	/**
	 * Rejects null, "..", '/' and '\', so a name taken from a form field resolves directly inside
	 * the product folder.
	 */
	private static boolean isPlainFileName(String sFilename)
	{
		// only plain file names inside the product folder
		return sFilename != null && !sFilename.contains("..")
				&& sFilename.indexOf('/') < 0 && sFilename.indexOf('\\') < 0;
	}

	/**
	 * Returns the bare names of the immediate subfolders. Any exception ends the scan and returns
	 * whatever was gathered, which is an empty list when the folder can't be opened.
	 */
	private static List<String> getSubFolder(String directory) {
	     List<String> folderList = new ArrayList<String>();
	     try {
	          DirectoryStream<Path> directoryStream = Files.newDirectoryStream(Paths.get(directory));
	          for (Path path : directoryStream) {
	               BasicFileAttributes attributes = Files.getFileAttributeView(path, BasicFileAttributeView.class).readAttributes();
	               if (attributes.isDirectory()) {
	                    folderList.add(path.getFileName().toString());
	               }
	          }
	     } catch (Exception e) {
	     }
	     return folderList;
	}

	/**
	 * Does the same as getSubFolder, but for regular files only.
	 */
	private static List<String> getFiles(String directory) {
	     List<String> folderList = new ArrayList<String>();
	     try {
	          DirectoryStream<Path> directoryStream = Files.newDirectoryStream(Paths.get(directory));
	          for (Path path : directoryStream) {
	               BasicFileAttributes attributes = Files.getFileAttributeView(path, BasicFileAttributeView.class).readAttributes();
	               if (attributes.isRegularFile()) {
	                    folderList.add(path.getFileName().toString());
	               }
	          }
	     } catch (Exception e) {
	     }
	     return folderList;
	}
	
	/**
	 * Counter used only to number the console lines printed by addProduct.
	 */
	private static int sequnceNo = 0;
	/**
	 * Builds one product from an ArtEntity: name, author, and description lines for the drawing
	 * size, an optional note (skipped when it is "miss") and the pixel size. The first file is
	 * copied under a random name with "-<size>" before the extension, and "-m" and "-s" thumbnails
	 * are made as in update. The product is inserted with the next sequence and linked to the
	 * entity's category, then the remaining files are copied with the new id as prefix.
	 */
	private static void addProduct(ArtEntity artEntity){
			String productFolder = "T:/ArtImport/productimages";
			System.out.print(++sequnceNo+". ");
			System.out.println(artEntity);
			Product pd = new Product(null);
				ProductInfo pdInfo = ProductInfo.getInstance(true);
				pdInfo.Name = artEntity.getTitle();
				pdInfo.Author = artEntity.getAuthor();
				pdInfo.Description = "照片尺寸: "+artEntity.getDrawsize();
				if(Utilities.getValueLength(artEntity.getOther())>0&&!"miss".equalsIgnoreCase(artEntity.getOther()))
					pdInfo.Description += "\n其它证明: "+artEntity.getOther();
				pdInfo.Active = 1;
				pdInfo.Stock = 1;
				
				String filename = artEntity.getFilename();
				int nIndex = filename.lastIndexOf(".");
			   	String sFilename = Encrypt.getEncodedMD5(Utilities.getUniqueId(4)+"_"+filename+Calendar.getInstance().getTimeInMillis(), "iso-8859-1").substring(0, 10);
			   	if (nIndex != -1) sFilename += filename.substring(nIndex);
			   	// The code is 4 upper-case characters of a second MD5, a dash, and the random name
			   	// with '_' and '-' removed, cut before its first '.' and upper-cased:
			   	// "a1b2c3d4e5.jpg" gives "XXXX-A1B2C3D4E5".
			   	String sExt = sFilename.replaceAll("_", "").replaceAll("\\-", "").trim();
			   	int nPeriod = sExt.indexOf(".");
			   	pdInfo.Code = Encrypt.getEncodedMD5(sFilename+Calendar.getInstance().getTimeInMillis(), "utf-8").substring(0, 4).toUpperCase()+"-"+
			   			sExt.substring(0, nPeriod).toUpperCase();
			   	
			   	String sPathFilename = rootFolder+'/'+artEntity.getCategory()+'/'+artEntity.getFilename();
			   	// When a size string S comes back, it is placed before the extension, so
			   	// "a1b2c3d4e5.jpg" becomes "a1b2c3d4e5-S.jpg", and the same S is added to the
			   	// description.
			   	String sWH = ImageUtil.getImageWidthHeight(sPathFilename);
			   	if(sWH!=null){
			   	 	// append the image size to the file name
			   		nPeriod = sFilename.lastIndexOf(".");
			   		sFilename = sFilename.substring(0, nPeriod)+"-"+sWH+sFilename.substring(nPeriod);
			   		pdInfo.Description += "\n照片像素: "+sWH;
			   	}
			   	
				String sTargetFilename = productFolder+"/"+sFilename;
			   	pdInfo.LargeImage = sFilename;
			   	Utilities.copyFile(sPathFilename, sTargetFilename);
			   	
			   	// The thumbnail names follow update's rule: "a1b2c3d4e5-S.jpg" gives
			   	// "a1b2c3d4e5-m.jpg" (size argument 200) and "a1b2c3d4e5-s.jpg" (size argument
			   	// 80).
			   	nPeriod = pdInfo.LargeImage.lastIndexOf(".");
			   	int nDash = pdInfo.LargeImage.lastIndexOf("-");
			   	String sMediumPathName = productFolder+"/"+
							pdInfo.LargeImage.substring(0, nDash)+"-m"+pdInfo.LargeImage.substring(nPeriod);
			   	long nSize = ImageUtil.thumbNailImageFile(sTargetFilename, sMediumPathName, 200, -1);
			   	if (nSize > 0){
			   			// save the medium file name
			   			int nBackSlash = sMediumPathName.lastIndexOf("/");
			   			pdInfo.MediumImage = sMediumPathName.substring(nBackSlash+1);
			   	}
			   	
			   	String sSmallPathName = productFolder+"/"+
							pdInfo.LargeImage.substring(0, nDash)+"-s"+pdInfo.LargeImage.substring(nPeriod);
			   	nSize = ImageUtil.thumbNailImageFile(sTargetFilename, sSmallPathName, 80, -1);
			   	if (nSize > 0){
			   			// save the small file name
			   			int nBackSlash = sSmallPathName.lastIndexOf("/");
			   			pdInfo.SmallImage = sSmallPathName.substring(nBackSlash+1);
			   	}
				
				pdInfo.Sequence = pd.getMaxSequence("art.example") + 1;
		 		ProductInfo newInfo = pd.setItem("art.example", pdInfo, true);
		 		CategoryProduct cpDB = new CategoryProduct();
				cpDB.insertItem("art.example", artEntity.getCatid(), newInfo.ProductID);
		 		
		 		// Index 0 is the main file, which is already stored. Each other file is copied as
		 		// "<id>_<random>-<size><ext>", with the extension taken from the source name's
		 		// first '.'. Its "_m" copy is made from the source image and named from the
		 		// target's last '-'.
		 		for(int i=1;i<artEntity.getFiles().size();i++){
			 		String sMoreFilename = artEntity.getFiles().get(i);
			 		nPeriod = sMoreFilename.indexOf(".");
			 		sPathFilename = rootFolder+'/'+artEntity.getCategory()+'/'+sMoreFilename;
			 		sWH = ImageUtil.getImageWidthHeight(sPathFilename);
			 		sFilename = newInfo.ProductID+"_"+Encrypt.getEncodedMD5(Utilities.getUniqueId(4)+"_"+sMoreFilename+Calendar.getInstance().getTimeInMillis(), "iso-8859-1").substring(0, 10)+
						"-"+sWH+sMoreFilename.substring(nPeriod);
					// copy original to targetFilename
			 		sTargetFilename = productFolder+"/"+sFilename;
			 		Utilities.copyFile(sPathFilename, sTargetFilename);
			 		
					// create the medium image for the additional file
					nPeriod = sTargetFilename.indexOf(".");
					nDash = sTargetFilename.lastIndexOf("-");
					String sMediumName = sTargetFilename.substring(0, nDash)+"_m"+sTargetFilename.substring(nPeriod);
				   	nSize = ImageUtil.thumbNailImageFile(sPathFilename, sMediumName, 200, -1);
			 	}
	}
	/**
	 * A main file has a '-', an upper-case letter and later a '.'. typeP captures that "-X...."
	 * segment, and pageP finds the first run of digits 1-9, a dash and more digits 1-9, which
	 * marks where the title ends.
	 */
	private static String mainfilePattern = "(.)+(\\-[A-Z](.)*\\.){1,1}(.)*";
	private static Pattern pageP = Pattern.compile("[1-9]+\\-[1-9]+");
	private static Pattern typeP = Pattern.compile("\\-[A-Z](.)*\\.");
	/**
	 * Depends on each main file coming before its extra files in fileList: every main file hands
	 * the previous entity to addProduct and starts a new one. The part before the first "、" is the
	 * author, and the title is the second part up to the pageP match. The drawing size sits
	 * between full-width parentheses, and without them the JVM exits with status 1.
	 */
	private static List<ArtEntity> getFileListByFiles(List<String> fileList, String category){
		List<ArtEntity> arts = new ArrayList<ArtEntity>();
		
		Category db = new Category();
		CategoryInfo cyInfo = db.tryToGenerate("art.example", category, 0);
		
		int no = 0;
		ArtEntity artEntity = null;
		// main files carry a "-<type>" marker before the extension
		for(String filename:fileList){
			boolean mainFile = Pattern.matches(mainfilePattern, filename);
			if(mainFile){
				// new file will be added to previous artEntity
				if(artEntity!=null){ // add product into database
					addProduct(artEntity);
				}
				artEntity = new ArtEntity();
				artEntity.setFilename(filename);
				artEntity.setCategory(category);
				arts.add(artEntity);
				
				String[] arFilename = filename.split("、");
				artEntity.setAuthor(arFilename[0]);
				Matcher pageM = pageP.matcher(arFilename[1]);
				if(pageM.find()){
					artEntity.setTitle(arFilename[1].substring(0, pageM.start()));
				}
				int start = filename.indexOf("（"), end = filename.indexOf("）");
				if(start>0&&end>start){
					artEntity.setDrawsize(filename.substring(start+1, end));
				}
				else{// can not continue
					System.exit(1);
				}
				Matcher typeM = typeP.matcher(filename);
				if(typeM.find()){
					String theType = typeM.group(0);
					// The type token drops its '-' and '.'; with "-AB." the type is "A" and the
					// note "B".
					String type = theType.substring(1, theType.length()-1);
					if(Utilities.getValueLength(type)>1){
						String other = type.substring(1);
						type = type.substring(0, 1);
						artEntity.setOther(other);
					}
					artEntity.setType(type);
				}
				
				// Each author gets a subcategory under the folder's category, created through
				// tryToGenerate, and the entity is linked to it.
				CategoryInfo subInfo = db.tryToGenerate("art.example", artEntity.getAuthor(), cyInfo.CategoryID);
				artEntity.setCatid(subInfo.CategoryID);
			}
			artEntity.getFiles().add(filename);
		}
		if(artEntity!=null){ // add product into database
			addProduct(artEntity);
		}
		
		return arts;
	}
	
	static String rootFolder = "T:/ArtImport/New";
	/**
	 * Switches DataCenter to manual processing and prints a start line and a finish line; it calls
	 * none of the import helpers above.
	 */
	public static void main(String[] args){
		DataCenter.setMannulProcess(true);
		System.out.println("------ Process is starting... -------- ");
		System.out.println("------ Process is completed. -------- ");
	}
}
