/*
 * Wraps an HTTP response for requests that SpecialTask claims, so servlet output goes into a
 * WebServerletOutputStream built over the original response. Callers write through getWriter or
 * getOutputStream and must then call finishResponse, which closes what was opened and hands the
 * stream and original response to SpecialTask.
 */
package com.telvitra.weboffice.filter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class WebServletResponseWrapper extends HttpServletResponseWrapper {
	private HttpServletResponse m_origResponse;
	private WebServerletOutputStream m_stream;
	private PrintWriter m_writer;
	private SpecialTask m_specialTask;
	
	
	/**
	 * Other requests keep their own response unchanged, so only claimed requests are wrapped; the
	 * cast assumes an HTTP response.
	 */
	public static ServletResponse getServletResponseObject(ServletRequest request,
			ServletResponse response) {
		if (SpecialTask.isYourTask(request)) {
			return new WebServletResponseWrapper(request, (HttpServletResponse)response);
		}
		return response;
	}
	
	public static void serverShutdown() {
		SpecialTask.serverShutdown();
	}
	
	public WebServletResponseWrapper(ServletRequest request, HttpServletResponse response) {
		super(response);
		m_origResponse = response;
		m_specialTask = new SpecialTask(request);
	}
	
	
	/**
	 * Closing the writer first pushes its encoded characters into the stream before doYourTask
	 * runs; m_stream stays null if the servlet never asked for output.
	 */
	public void finishResponse() {
		try {
			if (m_writer != null) {
				m_writer.close();
			}
			else if (m_stream != null) {
				m_stream.close();
			}
			m_specialTask.doYourTask(m_stream, m_origResponse);
			if (m_stream != null) m_stream.close();
		}catch (IOException e) { e.printStackTrace();}
	}
	
	public PrintWriter getWriter() throws IOException {
		if (m_writer == null) {
			
			// Built on getOutputStream, so m_stream is set too and both views share one stream.
			m_writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()));
		}
		return m_writer;
	}
	
	public ServletOutputStream getOutputStream() throws IOException {
		if (m_stream == null)
			m_stream = new WebServerletOutputStream(m_origResponse, true);
		return m_stream;
	}
	
	/**
	 * Only the writer is flushed; the wrapped response is not flushed here.
	 */
	public void flushBuffer() throws IOException {
		if (m_writer != null) m_writer.flush();
	}

}
