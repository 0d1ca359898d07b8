package com.telvitra.weboffice.util;

import com.lowagie.text.Document;

/**
 *Writes content into an open document
 *
 */
public interface DocumentInterface {
	/**
	 *Writes content into the document
	 *
	 *@param document  The open document
	 *@return          true if the content was written
	 */
	public boolean writeDocument(Document document);
}
