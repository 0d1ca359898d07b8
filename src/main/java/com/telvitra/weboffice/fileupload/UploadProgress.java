package com.telvitra.weboffice.fileupload;

import org.apache.commons.fileupload.ProgressListener;

/**
 * Follows an upload for the status requests of the page (UploadFile.getStatus); a stop request makes
 * the next progress step end the upload.
 */
public class UploadProgress implements ProgressListener {

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_UPLOADING = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_CANCELED = 4;
	public static final int STATUS_FAILED = 5;

	// sent to the page as JSON (public fields)
	public static class UploadStatus {
		public long bytesRead;
		public long contentLength = -1;
		public int items;
		public int currentStatus = STATUS_WAITING;
	}

	static class UploadCanceledException extends RuntimeException {
		UploadCanceledException() {
			super("The upload was canceled.");
		}
	}

	private UploadStatus m_Status = new UploadStatus();
	private volatile boolean m_bStop = false;

	public void update(long nBytesRead, long nContentLength, int nItems) {
		if (m_bStop) {
			throw new UploadCanceledException();
		}
		m_Status.bytesRead = nBytesRead;
		m_Status.contentLength = nContentLength;
		m_Status.items = nItems;
		m_Status.currentStatus = STATUS_UPLOADING;
	}

	UploadStatus getStatus(boolean bStop) {
		if (bStop) {
			m_bStop = true;
		}
		return m_Status;
	}

	void setStatus(int nStatus) {
		m_Status.currentStatus = nStatus;
	}
}
