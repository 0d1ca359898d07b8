/*
 * Receives browser file uploads for a session and writes the uploaded files to disk. parseRequest
 * runs an UploadFile that feeds a MyFileField collector, and it stores the UploadFile in the
 * session first, so that polling requests to updateStatus can report progress as JSON. The parsed
 * fields and FileItems come back in a Result. getParamter and saveFiles read that Result, and
 * saveFiles writes each file under a member folder, adding a FileStorage record when the table
 * type is positive. The fileUpload variants skip progress tracking and parse directly with
 * commons-fileupload. The remaining helpers build unique stored names and resize or rename stored
 * images.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.controller.Manager;
import com.telvitra.weboffice.database.FileStorage;
import com.telvitra.weboffice.fileupload.UploadFile;
import com.telvitra.weboffice.fileupload.UploadProgress;
import com.telvitra.weboffice.graphimage.ImageRotate;
import com.telvitra.weboffice.model.FileStorageInfo;
import com.telvitra.weboffice.util.Errors;
import com.telvitra.weboffice.util.ImageUtil;
import com.telvitra.weboffice.util.JsonSerializer;
import com.telvitra.weboffice.util.Utilities;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileUploadBean extends BasicBean
{	
	/**
	 * 100*1024*1024 = 104,857,600 bytes; this is the fallback cap in parseRequest and the total
	 * request limit for the direct fileUpload variants.
	 */
	public static final int MAX_FILESIZEALLOW = 100*1024*1024;
	/**
	 * 512,000 bytes; DiskFileItemFactory keeps smaller items in memory and spools larger ones to
	 * its repository folder.
	 */
	public static final int MAX_MEMORYSIZE = 500*1024;
	
	/**
	 * Stored in Result.m_nStatus; getParamter uses it to decide whether the info object is the raw
	 * request (COMMON) or a field map (MULTIPLEPARTS).
	 */
	public static final int FORMTYPE_COMMON = 1;
	public static final int FORMTYPE_MULTIPLEPARTS = 2;
	
	/**
	 * Session attribute key: parseRequest stores the active UploadFile here, and updateStatus
	 * reads it and removes it once the upload finishes.
	 */
	private final String FILEUPLOAD_OBJECT = "FILEUPLOAD_OBJECT";
	public final static String FILEUPLOAD_RESULT = "FILEUPLOAD_RESULT";
	
	/**
	 * UploadFile callback sink that puts form fields into a map and FileItems into a list in
	 * arrival order; saveFiles pairs list index i with fields such as file_name_i.
	 */
	public class MyFileField implements UploadFile.FileFieldOutput
	{
		private Map m_hmParameter;
		private List m_ltUploadFile;

		public MyFileField()
		{
			m_hmParameter = new HashMap();
			m_ltUploadFile = new ArrayList();
		}
		
		public Map getParameterMap() { return m_hmParameter; }
		
		public List getUploadFileList()	{ return m_ltUploadFile; }
		
		@Override
		public void start(long nUploadSize, long nMaxSize) {}
		
		@Override
		public void passField(String sFieldName, String sValue) 
		{
			// Null values are dropped; if a field name repeats, the later value replaces the
			// earlier one.
			if(sValue != null) m_hmParameter.put(sFieldName, sValue);
		}
		
		@Override
		public void passFile(FileItem fi) { m_ltUploadFile.add(fi); }
		
		public void passFile(String sFileName, byte[] btContent) {}
		
		@Override
		public void done() {}
	}
	
	public FileUploadBean() { }
	public FileUploadBean(HttpSession session) { super(session, null); }
	public FileUploadBean(HttpSession session, String sCacheKey)
	{
		super(session, sCacheKey);
	}

	public static boolean isMultiPartForm(HttpServletRequest request)
	{
		return ServletFileUpload.isMultipartContent(request);
	}

	/**
	 * Polling endpoint. The headers stop caching so every poll reaches the server, and the body is
	 * either the JSON status or the literal false when no upload is registered in the session.
	 */
	public void updateStatus(HttpServletRequest request, HttpServletResponse response)
	{
		try 
		{
			response.addHeader("Expires","0");
			response.addHeader("Cache-Control","no-store, no-cache, must-revalidate");
			response.addHeader("Cache-Control","post-check=0, pre-check=0");
			response.addHeader("Pragma","no-cache");
			PrintWriter writer = response.getWriter();
			
			UploadFile upload = (UploadFile)m_Session.getAttribute(FILEUPLOAD_OBJECT);
			if(upload != null)
			{
				// A stop parameter equal to yes, in any case, is passed to getStatus as true.
				UploadProgress.UploadStatus status = upload.getStatus("Yes".equalsIgnoreCase(request.getParameter("stop")));
			
				JsonSerializer.serialize(writer, status, false);
				// Once currentStatus reaches 3 or more the attribute is dropped, so later polls
				// get false instead of a stale status.
				if(status.currentStatus >= 3) m_Session.removeAttribute(FILEUPLOAD_OBJECT);
			}
			else
				writer.print("false");
	
			writer.close();
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Clears the tracked upload without waiting for a final status, which makes the next
	 * updateStatus poll print false.
	 */
	public void remvoeProcessStatus()
	{
		m_Session.removeAttribute(FILEUPLOAD_OBJECT);
	}
	
	/**
	 * Passing -1 makes parseRequest take its limit from the maxsize parameter, or from
	 * MAX_FILESIZEALLOW.
	 */
	public Result parseRequest(HttpServletRequest request)
	{
		return parseRequest(request, -1);
	}

	/**
	 * Lets callers treat both form types alike: a non-multipart request is wrapped as a successful
	 * FORMTYPE_COMMON Result, so getParamter reads straight from request.getParameter.
	 */
	public Result parseAnyFormRequest(HttpServletRequest request, long nMaxAllowFileSize)
	{
		Result ret = null;
		
		if(isMultiPartForm(request))
		{
			ret = parseRequest(request, nMaxAllowFileSize);
		}
		else
		{
			ret = new Result();
			ret.m_bSuccess = true;
			ret.m_nStatus = FORMTYPE_COMMON;
			ret.m_InfoObject = request;
		}
		
		return ret;
	}

	/**
	 * Lookup order: action from the Result, then action1, then the single-argument getRealAction
	 * on the request.
	 */
	public static String getRealAction(Result ret, HttpServletRequest request)
	{
		String sAction = getParamter(ret, "action");
		if(sAction == null) sAction = getParamter(ret, "action1");
		if(sAction != null) return sAction;
		
		return getRealAction(request);
	}

	/**
	 * Returns null for a null or failed Result; any status other than FORMTYPE_COMMON is read as
	 * the field map that MyFileField collected.
	 */
	public static String getParamter(Result ret, String sFieldName)
	{
		if(ret == null || ret.isSuccess() == false) return null;
		
		if(ret.m_nStatus == FORMTYPE_COMMON)
		{
			HttpServletRequest request = (HttpServletRequest)ret.getInfoObject();
			return request.getParameter(sFieldName);
		}
		
		Map hmParameters = (Map)ret.getInfoObject();
		return (String)hmParameters.get(sFieldName);
	}
	
	public Result parseRequest(HttpServletRequest request, long nMaxAllowFileSize)
	{
		Result ret = new Result();
		MyFileField ff = new MyFileField();	
		UploadFile upload = new UploadFile(ff);
		
		// Registered before startUpload so that concurrent updateStatus polls can see progress
		// while the body is still being read.
		m_Session.setAttribute(FILEUPLOAD_OBJECT, upload);

		if(nMaxAllowFileSize <= 0)
		{
			// maxsize is in kilobytes, so maxsize=2048 gives 2,097,152 bytes; a missing or
			// non-positive value gives a non-positive product and falls back to 100 MB.
			nMaxAllowFileSize = Utilities.getInt(request.getParameter("maxsize"), -1)*1024;
			if(nMaxAllowFileSize <= 0)
				nMaxAllowFileSize = MAX_FILESIZEALLOW;
		}
			
		ret.m_bSuccess = upload.startUpload(request, nMaxAllowFileSize, MAX_MEMORYSIZE, getWebsiteTemporaryPath(null, true));
		ret.m_nStatus = FORMTYPE_MULTIPLEPARTS;
		if(ret.m_bSuccess)
		{
			ret.m_InfoObject = ff.getParameterMap();
			ret.m_UpdateInfo = ff.getUploadFileList();
		}
		else
		{
			// A size-limit failure becomes error 1045 with a readable limit; every other failure
			// is reported as the cancel error 1013. The raw message is always logged.
			int nError = upload.getLastErrorNo();
			String sError = upload.getLastError();
			if(nError == UploadFile.ERROR_SIZELIMIT) 
				ret.m_InfoObject = createError(1045, Utilities.convertFileSize(nMaxAllowFileSize));
			else
				ret.m_InfoObject = new Errors(1013, "The file was not uploaded successfully, because you canceled this process.");
				
			writeToLog(4001, sError, 2);
		}

		return ret;
	}

	/**
	 * Same as the full saveFiles with key id 0.
	 */
	public List saveFiles(Result ret, int nMemberId, byte nAccessMode, byte nTableType, String sPrefixNames)
	{
		return saveFiles(ret, nMemberId, nAccessMode, nTableType, 0, sPrefixNames);
	}

	/**
	 * Returns null when nothing was uploaded; otherwise returns one FileStorageInfo per file with
	 * a non-blank client name, where m_bRet tells whether the write succeeded.
	 */
	public List saveFiles(Result ret, int nMemberId, byte nAccessMode, byte nTableType, int nKeyId, String sPrefixNames)
	{
		List ltUploadFile = (List)ret.getUpdateInfo();
		if(ltUploadFile == null || ltUploadFile.size() == 0) return null;

		String sFolderPath = getMemberFilePath(nMemberId, nAccessMode, getParamter(ret, "subdir"));
		try 
		{
			File file = new File(sFolderPath);
			// mkdirs failures are ignored here; they show up later as m_bRet false when the write
			// fails.
			if (!file.exists()) file.mkdirs();
		}
		catch(Exception e) {}

		String[] arPrefix = null;
		// Comma-separated prefixes are matched to files by position.
		if(sPrefixNames != null) arPrefix = sPrefixNames.split(",");
		Map hmParameter = (Map)ret.getInfoObject();
		FileStorageInfo fsInfo;
		FileItem fi;
		List ltFileStorage = new ArrayList();
		FileStorage db = new FileStorage();	
		String sFilename;
		
		for(int i=0; i<ltUploadFile.size(); i++)
		{
			fsInfo = FileStorageInfo.getInstance(true);
			fi = (FileItem)ltUploadFile.get(i);
			sFilename = fi.getName();
			// Blank names, such as empty file inputs, are skipped, but i still advances, so the _i
			// field suffixes stay aligned with form positions.
			if(sFilename == null || sFilename.trim().length() <= 0) continue;

			if(hmParameter.get("file_name_"+i) != null)
			{
				// An explicit file_name_i is re-decoded from ISO-8859-1 to UTF-8 and is used
				// without a unique id being added.
				fsInfo.Filename = Utilities.convertCharset((String)hmParameter.get("file_name_"+i), "iso-8859-1", "UTF-8");
			}
			else
			{
				// Turns Windows client paths into slash form so getUploadFilename can strip the
				// directory part.
				sFilename = sFilename.replaceAll("\\\\", "/");
				// A prefix applies only if the array has an element i; with "a,b", a third file
				// gets an empty prefix.
				if(arPrefix != null && arPrefix.length-1 >= i)
					fsInfo.Filename = getUploadFilename(sFilename, "-"+arPrefix[i], nKeyId);
				else
					fsInfo.Filename = getUploadFilename(sFilename, "", nKeyId);
			}
			fsInfo.Filename = Utilities.convertFilename(fsInfo.Filename, true);

			fsInfo.MemberID = nMemberId;
			fsInfo.AccessMode = nAccessMode;
			fsInfo.ContentSize = fi.getSize();
			fsInfo.Title = getParamter(ret, "file_title_"+i);
			fsInfo.Description = getParamter(ret, "file_description_"+i);
			// The MIME type comes from the client's name, not the stored name.
			fsInfo.MineType = Utilities.getMimeType(sFilename);
			fsInfo.TableType = nTableType;
			fsInfo.Location = getParamter(ret, "subdir");
			// For table type 7, the first five characters of subdir are dropped, so "12345photos"
			// becomes "photos" and anything of five characters or fewer becomes null; the key is
			// nKeyId if positive, else senderid, else the member id.
			if(nTableType == 7)
			{
				if(fsInfo.Location.length() > 5)
					fsInfo.Location = fsInfo.Location.substring(5);
				else
					fsInfo.Location = null;

				if(nKeyId > 0)
					fsInfo.KeyID = nKeyId;
				else
					fsInfo.KeyID = Utilities.getInt(getParamter(ret, "senderid"), nMemberId);
			}
			else
				fsInfo.KeyID = nKeyId;

			// fi.get() loads the whole file content into memory before the write.
			fsInfo.m_bRet = Utilities.storeBinaryFile(sFolderPath+"/"+fsInfo.Filename, fi.get());

			if(fsInfo.m_bRet)
			{
				if(Utilities.isImageFile(fsInfo.Filename))
				{
					String sWH = ImageUtil.getImageWidthHeight(sFolderPath+"/"+fsInfo.Filename);
					// Dimensions are expected as WIDTHxHEIGHT, so "640x480" gives Width 640 and
					// Height 480; a result starting with -1 leaves both fields unset.
					if(!sWH.startsWith("-1"))
					{
						String[] arWH = sWH.split("x");
						fsInfo.Width = Utilities.getShort(arWH[0], (short)-1);
						fsInfo.Height = Utilities.getShort(arWH[1], (short)-1);
					}
				}

				// Only positive table types get a database row, and FileID takes the id that
				// addItem returns.
				if(nTableType > 0)
				{
					fsInfo.FileID = db.addItem(getDomainName(), fsInfo, true);
				}
			}
			
			// Failed writes are still added, so callers must check m_bRet.
			ltFileStorage.add(fsInfo);
		}

		return ltFileStorage;
	}

	/**
	 * Simpler variant with no unique id and no database record: files keep the client's base name,
	 * optionally in sLocalFolder.
	 */
	public List saveFiles(Result ret, int nMemberId, byte nAccessMode, String sLocalFolder)
	{
		List ltUploadFile = (List)ret.getUpdateInfo();
		if(ltUploadFile == null || ltUploadFile.size() == 0) return null;

		String sFolderPath;
		if(sLocalFolder != null && sLocalFolder.length() > 0)
			sFolderPath = sLocalFolder;
		else
			sFolderPath = getMemberFilePath(nMemberId, nAccessMode, getParamter(ret, "subdir"));

		try 
		{
			File file = new File(sFolderPath);
			if (!file.exists()) file.mkdirs();
		}
		catch(Exception e) {}

		Map hmParameter = (Map)ret.getInfoObject();
		FileStorageInfo fsInfo;
		FileItem fi;
		List ltFileStorage = new ArrayList();
		String sFilename;
		int nIndex;
			
		for(int i=0; i<ltUploadFile.size(); i++)
		{
			fsInfo = FileStorageInfo.getInstance(true);
			fi = (FileItem)ltUploadFile.get(i);
			sFilename = fi.getName();
			if(sFilename == null || sFilename.trim().length() <= 0) continue;

			// A filefolder field sets the stored name, but only when exactly one item was
			// uploaded.
			if(ltUploadFile.size() == 1 && hmParameter.get("filefolder") != null) 
			{
				fsInfo.Filename = Utilities.convertCharset((String)hmParameter.get("filefolder"), "iso-8859-1", "UTF-8");
			}
			else
			{
				sFilename = sFilename.replaceAll("\\\\", "/");
				// "C:\dir\a.txt" becomes "C:/dir/a.txt", then "a.txt"; a name without a slash
				// gives index -1 and is kept whole.
				nIndex = sFilename.lastIndexOf('/');
				fsInfo.Filename = sFilename.substring(nIndex+1);
			}
			fsInfo.Filename = Utilities.convertFilename(fsInfo.Filename, true);

			fsInfo.MemberID = nMemberId;
			fsInfo.AccessMode = nAccessMode;
			fsInfo.ContentSize = fi.getSize();
			fsInfo.Description = getParamter(ret, "file_description_"+i);
			fsInfo.MineType = Utilities.getMimeType(sFilename);
			fsInfo.Location = getParamter(ret, "subdir");
			try 
			{
				File file = new File(sFolderPath+"/"+fsInfo.Filename);
				// Any write exception is caught and recorded as m_bRet false, and the loop goes on
				// to the next file.
				fi.write(file);
				fsInfo.m_bRet = true;
			}
			catch(Exception e) { fsInfo.m_bRet = false; }
			
			ltFileStorage.add(fsInfo);
		}

		return ltFileStorage;
	}

	/**
	 * Parses the request directly and stores every file under the product image path with a unique
	 * prefix. m_UpdateInfo holds the form fields plus filename-0, filename-1 and so on, holding
	 * full stored paths.
	 */
	public Result fileUpload(HttpServletRequest request)
	{
		Result ret = new Result();
		
		try
		{
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// maximum size that will be stored in memory
			factory.setSizeThreshold(MAX_MEMORYSIZE);
			// the location for save the data that is larger than getSizeThreshold()
			factory.setRepository(new File(""));
	
			// Create a new file upload handler
			ServletFileUpload dfu = new ServletFileUpload(factory);
			// maximum file sizeto be uploaded.
			dfu.setSizeMax(MAX_FILESIZEALLOW);
	
			// Parse the request to get file items.
			List fileItems = dfu.parseRequest(request);
	
			// Process the uploaded file items
			FileItem fi;
			Iterator it = fileItems.iterator();
			Map hmParameter = new HashMap();
			int nFileCount = 0;
			String sFieldName, sValue, sFilename, sPathFilename;
			while (it.hasNext())
			{
				fi = (FileItem)it.next();
				if(fi.isFormField())
				{
					sFieldName = fi.getFieldName();
					sValue = fi.getString();
					if(sValue != null) hmParameter.put(sFieldName, sValue);
				}
				else
				{
					sFilename = fi.getName();
					sFilename = getUploadFilename(sFilename);
					sPathFilename = getProductImagePath() + '/' + sFilename;
					
					Utilities.storeBinaryFile(sPathFilename, fi.get());
					hmParameter.put("filename-" + nFileCount, getProductImagePath() + '/' + sFilename);
					// Counts file items only, so form fields do not leave gaps in the filename-N
					// keys.
					nFileCount++;
				}
			}
			
			ret.m_bSuccess = true;
			ret.m_UpdateInfo = hmParameter;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On any exception the Result carries an Errors 4001 with the exception message
			// instead of the field map.
			ret.m_InfoObject = new Errors(4001, e.getMessage());
			writeToLog(1000,  e.getMessage(), 16386);
		}

		return ret;
	}

	/**
	 * Stores files in sUploadFolder as nId + "_" + unique name; with nId 42 and "a.png" this gives
	 * "42_<id>-a.png". The Result holds the list of paths in m_InfoObject and the fields in
	 * m_UpdateInfo.
	 */
	public Result fileUpload(HttpServletRequest request, int nId, String sUploadFolder)
	{
		Result ret = new Result();
		
		try
		{
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// maximum size that will be stored in memory
			factory.setSizeThreshold(MAX_MEMORYSIZE);
			// the location for save the data that is larger than getSizeThreshold()
			factory.setRepository(new File(Manager.getInstance().getTempFolder("upload")));
	
			// Create a new file upload handler
			ServletFileUpload dfu = new ServletFileUpload(factory);
			// maximum file sizeto be uploaded.
			dfu.setSizeMax(MAX_FILESIZEALLOW);
	
			// Parse the request to get file items.
			List fileItems = dfu.parseRequest(request);
	
			// Process the uploaded file items
			FileItem fi;
			Iterator it = fileItems.iterator();
			Map<String, String> hmParameter = new HashMap<>();
			List<String> ltFile = new ArrayList<>();
			String sFieldName, sValue, sFilename, sPathFilename;
			while (it.hasNext())
			{
				fi = (FileItem)it.next();
				if(fi.isFormField())
				{
					sFieldName = fi.getFieldName();
					sValue = fi.getString();
					if(sValue != null) hmParameter.put(sFieldName, sValue);
				}
				else
				{
					sFilename = fi.getName();
					sFilename = nId+"_"+getUploadFilename(sFilename);
					sPathFilename = sUploadFolder + '/' + sFilename;
					
					// writeToFile2 returns 0 on failure without throwing, so the path is added to
					// the list even if nothing was written.
					writeToFile2(sPathFilename, fi);
					
					ltFile.add(sPathFilename);
				}
			}
			
			ret.m_bSuccess = true;
			ret.m_InfoObject = ltFile;
			ret.m_UpdateInfo = hmParameter;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret.m_InfoObject = new Errors(4001, e.getMessage());
			writeToLog(1000,  e.getMessage(), 16386);
		}

		return ret;
	}

	/**
	 * Stores files under the website path, in the folder named by the subdir field if present, and
	 * returns site-relative names as filename-N.
	 */
	public Result fileUploadFile(HttpServletRequest request)
	{
		Result ret = new Result();
		
		try
		{
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// maximum size that will be stored in memory
			factory.setSizeThreshold(MAX_MEMORYSIZE);
			// the location for save the data that is larger than getSizeThreshold()
			factory.setRepository(new File(""));
	
			// Create a new file upload handler
			ServletFileUpload dfu = new ServletFileUpload(factory);
			// maximum file sizeto be uploaded.
			dfu.setSizeMax(MAX_FILESIZEALLOW);
	
			// Parse the request to get file items.
			List fileItems = dfu.parseRequest(request);
	
			// Process the uploaded file items
			FileItem fi;
			Iterator it = fileItems.iterator();
			it = fileItems.iterator();
			// scan with a separate iterator so the loop below still sees every item
			String sSubFolder = getSubFolder(fileItems.iterator());
			
			String sPathFilename = getWebsitePath();
			if(sSubFolder != null && sSubFolder.length() > 0)
			{
				sPathFilename += '/' + sSubFolder;
				try 
				{
					File file = new File(sPathFilename);
					if (!file.exists()) file.mkdirs();
				}
				catch(Exception e) {}
				
				// The trailing slash lets the returned names be built as "/" + sSubFolder + name.
				sSubFolder += "/";
			}
			else
				sSubFolder = "";
			
			Map hmParameter = new HashMap();
			int nFileCount = 0;
			String sFieldName, sValue, sFilename;
			while (it.hasNext())
			{
				fi = (FileItem)it.next();
				if(fi.isFormField())
				{
					sFieldName = fi.getFieldName();
					sValue = fi.getString();
					if(sValue != null) hmParameter.put(sFieldName, sValue);
				}
				else
				{
					sFilename = fi.getName();
					sFilename = getUploadFilename(sFilename);
					String sFilePathname = sPathFilename + '/' + sFilename;
					
					Utilities.storeBinaryFile(sFilePathname, fi.get());
					// With subdir "docs" this records "/docs/<id>-a.pdf"; with no subdir it
					// records "/<id>-a.pdf".
					hmParameter.put("filename-" + nFileCount, '/' + sSubFolder + sFilename);
					nFileCount++;
				}
			}
			
			ret.m_bSuccess = true;
			ret.m_UpdateInfo = hmParameter;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret.m_InfoObject = new Errors(4001, e.getMessage());
			writeToLog(1000,  e.getMessage(), 16386);
		}

		return ret;
	}

	/**
	 * Returns the value of the first form field named subdir, in any case, or null; it consumes
	 * the iterator it is given.
	 */
	private String getSubFolder(Iterator it)
	{
		FileItem fi;
		String sFieldName;

		while (it.hasNext())
		{
			fi = (FileItem)it.next();
			if(fi.isFormField())
			{
				sFieldName = fi.getFieldName();
				if("subdir".equalsIgnoreCase(sFieldName))
					return fi.getString();
			}
		}
		
		return null;
	}
	
	/**
	 * Writes the file to the product image folder, named by sUnicodeName or by an encoded unique
	 * name. Images are then thumbnailed, rotated or renamed with their dimensions, depending on
	 * sImageSize.
	 */
	protected String storeUploadFile(String sImageSize, FileItem fi, String sUnicodeName)
	{
		// create web site picture path
		try 
		{
			File file = new File(getProductImagePath());
			if (!file.exists()) file.mkdirs();
		}
		catch(Exception e) {}

		String sFilename = fi.getName();
		if(Utilities.getValueLength(sUnicodeName) > 0)
			sFilename = sUnicodeName;
		else
			sFilename = Utilities.getEncodeFilename(getUploadFilename(sFilename));

		String sPathFilename = getProductImagePath() + '/' + sFilename;
		try { Utilities.storeBinaryFile(sPathFilename, fi.getInputStream()); } catch (Exception e) {}
		
		String sWH = null;
		int nWidth = 0, nHeight = 0;
		String fName = sFilename.toLowerCase();
		// Only these extensions are measured; other files keep width 0 and a null sWH, so neither
		// the thumbnail nor the dimension rename applies.
		if(fName.endsWith(".jpg") || fName.endsWith(".jpeg") || fName.endsWith(".jpe") || fName.endsWith(".gif") || fName.endsWith(".png"))
		{
			sWH = ImageUtil.getImageWidthHeight(sPathFilename);
			String[] arWH = sWH.split("x");
			nWidth = Utilities.getInt(arWH[0], 0);
			nHeight = Utilities.getInt(arWH[1], 0);						
		}
			
		// For "samll" with a width over 80, the file is thumbnailed to 80 wide and renamed with
		// -s, so x.jpg becomes x-s.jpg; the returned name stays the unsuffixed one.
		if("samll".equalsIgnoreCase(sImageSize))
		{	// create samll product picture file
			if(nWidth > 80)
			{
				long nNewSize = ImageUtil.thumbNailImageFile(sPathFilename, 80, -1);
				if(nNewSize > 0)
				{
					int nPeriod= sPathFilename.lastIndexOf(".");
					File rnFile = new File(sPathFilename);

					String sNewName = sPathFilename.substring(0, nPeriod) + "-s" + sPathFilename.substring(nPeriod);
					rnFile.renameTo(new File(sNewName));
				}
			}
			// Cleared so that the dimension rename below is skipped for small and medium sizes.
			sWH = null;
		}
		else if("medium".equalsIgnoreCase(sImageSize))
		{
			if(nWidth > 200)
			{
				long nNewSize = ImageUtil.thumbNailImageFile(sPathFilename, 200, -1);
				if(nNewSize > 0)
				{
					int nPeriod= sPathFilename.lastIndexOf(".");
					File rnFile = new File(sPathFilename);
					
					String sNewName = sPathFilename.substring(0, nPeriod) + "-m" + sPathFilename.substring(nPeriod);
					rnFile.renameTo(new File(sNewName));
				}
			}
			sWH = null;
		}
		else if("large".equalsIgnoreCase(sImageSize) || sWH != null)
		{
			if(fi.getSize() > 2048*1024+48*1024 && !sPathFilename.toLowerCase().endsWith(".png"))
				sWH = ImageRotate.rotateImage(sPathFilename, 2014, -1);
		}
		
		// The dimensions are inserted before the extension, so /p/abc.jpg with "640x480" becomes
		// /p/abc-640x480.jpg; the returned name changes only if the rename succeeds.
		if(sWH != null)
		{	// append the image dimensions to the file name
			int nPeriod= sPathFilename.lastIndexOf(".");
			File rnFile = new File(sPathFilename);
			String sNewName = sPathFilename.substring(0, nPeriod) + "-" + sWH + sPathFilename.substring(nPeriod);
			if(rnFile.renameTo(new File(sNewName)))
			{
				int nBackSlash = sNewName.lastIndexOf("/");
				sFilename = sNewName.substring(nBackSlash+1);
			}
		}
			
		return sFilename;
	}

	/**
	 * Writes the file to the online product folder under a unique name and returns that name.
	 */
	protected String storeOnlineFile(String sProductName, FileItem fi)
	{
		// create web site picture path
		try 
		{
			File file = new File(getOnlineProductPath());
			if (!file.exists()) file.mkdirs();
		}
		catch(Exception e) {}
			
		String sFilename = getUploadFilename(fi.getName());
		String sPathFilename = getOnlineProductPath() + '/' + sFilename;
		Utilities.storeBinaryFile(sPathFilename, fi.get());
			
		return sFilename;
	}

	/**
	 * Strips the path at the last backslash, or else at the last slash, and prepends a unique id
	 * with a dash, so "C:\a\b.png" becomes "<id>-b.png".
	 */
	public String getUploadFilename(String sFilename)
	{
		int nIndex = sFilename.lastIndexOf('\\');
		if(nIndex == -1) nIndex = sFilename.lastIndexOf('/');
		return Utilities.getUniqueId(8) + '-' + sFilename.substring(nIndex+1);
	}

	/**
	 * Puts "_" + id + prefix before the extension. A positive key prepends "-key" to the prefix,
	 * and a non-empty prefix drops the id's first four characters: "report.pdf" with key 5 and
	 * prefix "-x" gives "report_<shortened id>-5-x.pdf". With key 0 and no prefix it gives
	 * "report_<id>.pdf".
	 */
	public static String getUploadFilename(String sFilename, String sPrefix, int nKeyId)
	{
		if(nKeyId > 0) sPrefix = "-"+nKeyId+sPrefix;

		String sIdentity = Utilities.getUniqueId(8);
		if(sPrefix.length() > 0) sIdentity = sIdentity.substring(4);
		
		int nIndex = sFilename.lastIndexOf('/');
		// nIndex > 0 means a slash at position 0 is kept, and a name starting with a dot is
		// treated as having no extension.
		if(nIndex > 0) sFilename = sFilename.substring(nIndex+1);
		nIndex = sFilename.lastIndexOf('.');
		if(nIndex > 0)
			return sFilename.substring(0, nIndex) + "_" + sIdentity + sPrefix + sFilename.substring(nIndex);
		else
			return sFilename + "_" + sIdentity + sPrefix;
	}

	/**
	 * Removes an 8-character suffix placed after the last underscore, so "report_ab12cd34.pdf"
	 * becomes "report.pdf"; any other gap, or a name without a dot, is returned unchanged.
	 */
	public static String getLocalFilename(String sFilename)
	{
		int nStart = sFilename.lastIndexOf("_");
		if(nStart == -1) return sFilename;

		int nEnd = sFilename.lastIndexOf(".");
		if((nEnd - nStart) != 9) return sFilename; // Filename_8chars.pdf
	
		return sFilename.substring(0, nStart) + sFilename.substring(nEnd);
	}

	protected void removeUploadFile(String sNewFilename, String sOldFilename, boolean bOnlineFile)
	{
		if(sOldFilename == null || sOldFilename.trim().length() == 0) return;
		// Returns early if the old name matches the new one, ignoring case.
		if(sOldFilename.equalsIgnoreCase(sNewFilename)) return;
		removeFile(sOldFilename, bOnlineFile);
	}

	protected void removeFile(String sOldFilename, boolean bOnlineFile)
	{
		if(sOldFilename == null || sOldFilename.trim().length() <= 0) return;

		int nIndex = sOldFilename.indexOf("!!");
		// Text from "!!" onward is dropped, so "a.jpg!!x" deletes a.jpg.
		if(nIndex != -1) sOldFilename = sOldFilename.substring(0, nIndex);
		
		String sFilePathname = getProductImagePath() + '/' + Utilities.getEncodeFilename(sOldFilename);
		// Online files use the raw name, while product images use the encoded name.
		if(bOnlineFile) sFilePathname = getOnlineProductPath() + '/' + sOldFilename;

		try 
		{
			File file = new File(sFilePathname);
			// The boolean result of delete is ignored, so a missing file is silently skipped.
			file.delete();
		}
		catch(Exception e) { e.printStackTrace(); }
	}
	
	public static long writeToFile(String sFilePathName, FileItem fi)
	{
		try 
		{
			// The response is expected as "code:size"; any code other than "0" returns 0,
			// otherwise the size part is returned.
			String sResponse = Utilities.storeBinaryFileByStream(sFilePathName, fi.getInputStream());
			String[] arResponse = sResponse.split(":");
			if(!arResponse[0].equals("0")) return 0;
			return Utilities.getInt(arResponse[1], 0);  // file size
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	public static long writeToFile2(String sFilePathName, FileItem fi)
	{
		try 
		{
			Path path = Paths.get(sFilePathName);
	        // Files.copy without options throws if the target already exists, and this method then
	        // returns 0.
	        Files.copy(fi.getInputStream(), path);

	        return Files.size(path);  // file size
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}
}
