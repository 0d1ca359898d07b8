package com.telvitra.weboffice.util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.htmlcleaner.HtmlNode;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.TagNodeVisitor;

/**
 * Prepares a cleaned page for HtmlToPdf: image sources become absolute URLs and linked style sheets
 * are saved into the temp folder (css<n>.css) and linked from there.
 */
public class HtmlTagNode implements TagNodeVisitor {

	private String m_sSiteUrl;
	private String m_sBaseUrl;
	private String m_sTempFolder;
	private boolean m_bAutoRemove;

	public HtmlTagNode(String sSiteUrl, String sBaseUrl, String sTempFolder, boolean bAutoRemove) {
		m_sSiteUrl = sSiteUrl;
		m_sBaseUrl = sBaseUrl;
		m_sTempFolder = sTempFolder;
		m_bAutoRemove = bAutoRemove;
	}

	public boolean visit(TagNode parentNode, HtmlNode htmlNode) {
		if (htmlNode instanceof TagNode) {
			TagNode tag = (TagNode) htmlNode;
			String sSrc = tag.getAttributeByName("src");
			String sHref = tag.getAttributeByName("href");
			if ("img".equalsIgnoreCase(tag.getName()) && sSrc != null) {
				tag.setAttribute("src", getFullUrl(sSrc));
			}
			else if ("link".equalsIgnoreCase(tag.getName()) && sHref != null
					&& "stylesheet".equalsIgnoreCase(tag.getAttributeByName("rel"))) {
				String sCssFile = saveCssFile(getFullUrl(sHref));
				if (sCssFile != null) {
					tag.setAttribute("href", sCssFile);
				}
			}
		}
		return true;
	}

	private String getFullUrl(String sUrl) {
		if (sUrl.startsWith("/") && !sUrl.startsWith("//")) {
			return m_sBaseUrl + sUrl;
		}
		try {
			return new URL(new URL(m_sSiteUrl), sUrl).toString();
		} catch (Exception e) {
			return sUrl;
		}
	}

	// returns the local name of the saved style sheet, or null when it cannot be fetched
	private String saveCssFile(String sCssUrl) {
		String sFilename = "css" + (HtmlToPdf.cssCounter++) + ".css";
		File file = new File(m_sTempFolder, sFilename);
		try (InputStream in = new URL(sCssUrl).openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			return null;
		}
		if (m_bAutoRemove) {
			file.deleteOnExit();
		}
		return sFilename;
	}
}
