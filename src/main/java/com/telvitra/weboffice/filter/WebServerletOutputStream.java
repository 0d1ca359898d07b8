/*
 * Servlet output stream with two modes fixed at construction: with bUseBuffer it captures every
 * write in memory for later retrieval, otherwise it forwards writes to the original response
 * stream and keeps a running count. reset and close act on whichever target the mode selects.
 */
package com.telvitra.weboffice.filter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class WebServerletOutputStream extends ServletOutputStream {
	private ByteArrayOutputStream m_Out;
	private ServletOutputStream m_origOutput;
	private HttpServletResponse m_origResponse;
	/**
	 * Grows only in pass-through mode; buffered writes are not counted here.
	 */
	private long m_nTotalBytes;
	
	public WebServerletOutputStream(HttpServletResponse response, boolean bUseBuffer) {
		m_origResponse = response;
		try {
			m_origOutput = response.getOutputStream();
		}catch (IOException e) {}
		if (bUseBuffer) m_Out = new ByteArrayOutputStream();
		m_nTotalBytes = 0;
	}

	public long getTotalBytes() { return m_nTotalBytes;}
	public ByteArrayOutputStream getByteArrayStream() { return m_Out;}

	public byte[] getOutputStreamBytes() { 
		// Returns a fresh copy of the captured bytes on each call, or null in pass-through mode,
		// which is how callers tell the modes apart.
		if(m_Out != null) return m_Out.toByteArray();
		return null;
	}
	
	public void write(int b ) throws IOException {
		if (m_Out != null) {
			m_Out.write(b);
		}
		else {
			m_nTotalBytes += 4;
			m_origOutput.write(b);
		}
	}
	
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}
	
	
	public void write (byte[] b, int off, int len) throws IOException {
		if (m_Out != null) {
			m_Out.write(b, off, len);
		}
		else {
			m_nTotalBytes += len;
			m_origOutput.write(b, off, len);
		}
	}
	
	public void reset() throws IOException {
		if (m_Out != null) {
			m_Out.reset();
		}
		else {
			// Without a buffer, resetting clears the whole original response, headers and status
			// included, not just its body.
			m_origResponse.reset();
		}
	}

	public void close() throws IOException {
		if (m_Out != null) {
			m_Out.close();
		}
		else {
			m_origOutput.close();
		}
	}

   
}
