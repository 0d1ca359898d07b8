package com.telvitra.weboffice.fileupload;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Parses a multipart request and hands its fields and files to a FileFieldOutput.
 */
public class UploadFile {

	public interface FileFieldOutput {
		public void start(long nUploadSize, long nMaxSize);
		public void passField(String sFieldName, String sValue);
		public void passFile(FileItem fi);
		public void done();
	}

	public static final int ERROR_SIZELIMIT = 1001;
	public static final int ERROR_CANCELED = 1002;
	public static final int ERROR_UPLOAD = 1003;

	private FileFieldOutput m_Output;
	private UploadProgress m_Progress = new UploadProgress();
	private int m_nLastErrorNo = 0;
	private String m_sLastError;

	public UploadFile(FileFieldOutput output) {
		m_Output = output;
	}

	/**
	 * @param nMaxSize largest request allowed, in bytes
	 * @param nMaxMemorySize files above this size are kept in sTempPath
	 * @return true when all fields and files were passed on; else see getLastErrorNo()
	 */
	public boolean startUpload(HttpServletRequest request, long nMaxSize, int nMaxMemorySize, String sTempPath) {
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory(nMaxMemorySize, new File(sTempPath)));
		upload.setSizeMax(nMaxSize);
		upload.setProgressListener(m_Progress);
		m_Progress.setStatus(UploadProgress.STATUS_STARTED);
		m_Output.start(request.getContentLength(), nMaxSize);
		try {
			List ltItem = upload.parseRequest(request);
			for (int i = 0; i < ltItem.size(); i++) {
				FileItem fi = (FileItem) ltItem.get(i);
				if (fi.isFormField()) {
					m_Output.passField(fi.getFieldName(), fi.getString());
				} else {
					m_Output.passFile(fi);
				}
			}
			m_Output.done();
			m_Progress.setStatus(UploadProgress.STATUS_DONE);
			return true;
		} catch (FileUploadBase.SizeLimitExceededException e) {
			return setError(ERROR_SIZELIMIT, e.getMessage(), UploadProgress.STATUS_FAILED);
		} catch (UploadProgress.UploadCanceledException e) {
			return setError(ERROR_CANCELED, e.getMessage(), UploadProgress.STATUS_CANCELED);
		} catch (Exception e) {
			return setError(ERROR_UPLOAD, e.getMessage(), UploadProgress.STATUS_FAILED);
		}
	}

	private boolean setError(int nErrorNo, String sError, int nStatus) {
		m_nLastErrorNo = nErrorNo;
		m_sLastError = sError;
		m_Progress.setStatus(nStatus);
		return false;
	}

	/** The progress so far; bStop asks the running upload to stop. */
	public UploadProgress.UploadStatus getStatus(boolean bStop) {
		return m_Progress.getStatus(bStop);
	}

	public int getLastErrorNo() {
		return m_nLastErrorNo;
	}

	public String getLastError() {
		return m_sLastError;
	}
}
