package com.telvitra.weboffice.util;

public class Errors {
	public final static int ERROR_ITEMEXISTED = 3001;
	public final static int ERROR_ITEMNOTEXISTED = 3002;
	public final static int ERROR_NOANYCHANGE = 3003;
	public final static int ERROR_FILEUPLOAD = 4001;

	private int m_nError = 0;
	private String m_sError;

	/**
	 * Constructor for the Errors object
	 */
	public Errors(int nError, String sError) {
		m_nError = nError;
		m_sError = sError;
	}

	/**
	 * Constructor for the Errors object
	 */
	public Errors(int nError) {
		m_nError = nError;
	}

	/**
	 * Gets the errorNo attribute of the Errors object
	 *
	 *@return    The errorNo value
	 */
	public int getErrorNo() {
		return m_nError;
	}


	/**
	 * Gets the error attribute of the Errors object
	 *
	 *@return    The error value
	 */
	public String getError() {
		return m_sError;
	}
}
