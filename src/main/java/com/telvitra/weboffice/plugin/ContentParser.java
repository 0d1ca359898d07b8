/*
 * Turns XML property-search or property-report responses into PropertyList or PropertyReport
 * results by serving as the SAX callback for XmlSaxParser. propertyList and reports set m_Action,
 * create a fresh result and start the parse. The parser then calls handleAttributes for each
 * element, which routes attributes by m_Action and by m_Where, the last section seen. Status codes
 * gathered during the parse are checked afterwards to set Error and Description. All this state
 * lives in instance fields, so an instance handles one parse at a time.
 */
package com.telvitra.weboffice.plugin;

import com.telvitra.weboffice.plugin.model.PropertyList;
import com.telvitra.weboffice.plugin.model.PropertyReport;
import com.telvitra.weboffice.util.XmlSaxParser;

import java.util.HashMap;
import java.util.Map;

public class ContentParser implements XmlSaxParser.XmlInterface {

	/**
	 * Last section opened: RESPONSE, _PRODUCT, PROPERTY or _PROPERTY; it decides where later
	 * elements are stored.
	 */
	private String m_Where;
	private String m_Action;
	
	private Map m_Property;
	private Map m_Product;
	private PropertyReport m_PdReports;
	private PropertyList m_PdList;
	
	/**
	 * Error 0 needs response code 0400 plus product code 0500 or 0310. Code 0400 with any other
	 * product code gives 1002, any other response code gives 1003, and a failed parse gives 1001
	 * with pdList left unset.
	 */
	public PropertyResult propertyList(String sXMLContent)
	{
		PropertyResult ret = new PropertyResult();
		m_PdList = new PropertyList();
		m_PdList.XMLSource = sXMLContent;
		m_Action = "subject-search";
		
		XmlSaxParser xmlp = new XmlSaxParser(this);
		boolean rcode = xmlp.startParseContent(sXMLContent);
		if ( !rcode ) {
			ret.Error = 1001;
			ret.Description = "The XML parser is failed to parse the response.";
		}
		else {
			String sStatusCode = (String) m_PdList.mpResponse.get("_Code");
			if ( "0400".equals(sStatusCode) ) {
				sStatusCode = (String) m_PdList.mpProduct.get("_Code");
				if ( "0500".equals(sStatusCode) || "0310".equals(sStatusCode) ) {
					ret.Error = 0;
				}
				else {
					ret.Error = 1002;
				}
				ret.Description = (String) m_PdList.mpProduct.get("_Description");
			}
			else {
				ret.Error = 1003;
				ret.Description = (String) m_PdList.mpResponse.get("_Description");
			}
			ret.pdList = m_PdList;
		}
		return ret;
	}
	
	/**
	 * Success needs only response code 0400; otherwise Error is 1003, or 1001 on parse failure.
	 */
	public PropertyReport reports(String sXmlContent)
	{
		m_PdReports = new PropertyReport();
		m_PdReports.XMLSource = sXmlContent;
		m_Action = "subject-report";
		
		XmlSaxParser xmlp = new XmlSaxParser(this);
		boolean rcode = xmlp.startParseContent(sXmlContent);
		if ( !rcode ) {
			m_PdReports.Error = 1001;
			m_PdReports.Description = "The XML parser is failed to parse the response.";
		}
		else {
			String sStatusCode = (String) m_PdReports.mpResponse.get("_Code");
			if ( "0400".equals(sStatusCode) ) {
				m_PdReports.Error = 0;
				m_PdReports.Description = (String) m_PdReports.mpResponse.get("_Description");
			}
			else {
				m_PdReports.Error = 1003;
				m_PdReports.Description = (String) m_PdReports.mpResponse.get("_Description");
			}
		}
		return m_PdReports;
	}
	
	@Override
	public void handleNode(String sName, String sValue)
	{
		// An EMBEDDED_FILE element under a report product stores its attribute map in m_Product,
		// and DOCUMENT text is added to that map.
		if ( "DOCUMENT".equalsIgnoreCase(sName) ) {
			Map mpEmbedded = (Map) m_Product.get("EMBEDDED_FILE");
			if ( mpEmbedded != null ) {
				mpEmbedded.put(sName, sValue);
			}
		}
	}

	@Override
	public void handleAttributes(String sName, String sValue, Map mpAttrs)
	{
		// A suffix test: "subject-report" is not a suffix of "subject-search", so reports take the
		// else branch.
		if ( "subject-search".endsWith(m_Action) ) {
			if ( "RESPONSE".equals(sName) ) {
				m_PdList.mpResponse.putAll(mpAttrs);
				m_Where = "RESPONSE";
			}
			else if ( "STATUS".equals(sName) ) {
				// A STATUS element feeds whichever section came last, so one after _PRODUCT
				// supplies the product code checked in propertyList.
				if ( "RESPONSE".equals(m_Where) ) {
					m_PdList.mpResponse.putAll(mpAttrs);
				}
				else if ( "_PRODUCT".equals(m_Where) ) {
					m_PdList.mpProduct.putAll(mpAttrs);
				}
			}
			else if ( "_PRODUCT".equals(sName) ) {
				m_PdList.mpProduct.putAll(mpAttrs);
				m_Where = "_PRODUCT";
			}
			else if ( "_PROPERTY_INFORMATION".equals(sName) ) {
				m_PdList.mpPropertyInfo.putAll(mpAttrs);
			}
			else if ( "PROPERTY".equals(sName) ) {
				// Each PROPERTY starts a new map in ltProperty, with its own attributes under
				// _ADDRESS and later elements under their names.
				m_Property = new HashMap<String, Map>();
				m_PdList.ltProperty.add(m_Property);
				m_Property.put("_ADDRESS", mpAttrs);
				m_Where = "PROPERTY";
			}
			else if ( "PROPERTY".equals(m_Where) ) {
				m_Property.put(sName, mpAttrs);
			}
		}
		else {
			if ( "RESPONSE".equals(sName) ) {
				m_PdReports.mpResponse.putAll(mpAttrs);
				m_Where = "RESPONSE";
			}
			else if ( "STATUS".equals(sName) ) {
				if ( "RESPONSE".equals(m_Where) ) {
					m_PdReports.mpResponse.putAll(mpAttrs);
				}
				else if ( "_PRODUCT".equals(m_Where) ) {
					Map mpStatus = (Map) m_Product.get("_Status");
					mpStatus.putAll(mpAttrs);
				}
			}
			else if ( "_PRODUCT".equals(sName) ) {
				// Each _PRODUCT appends a new map whose _Status entry later STATUS and
				// _PROPERTY_INFORMATION attributes merge into.
				m_Where = "_PRODUCT";
				m_Product = new HashMap<String, Map>();
				m_Product.put("_Status", mpAttrs);
				m_PdReports.ltProduct.add(m_Product);
			}
			else if ( "_PROPERTY_INFORMATION".equals(sName) ) {
				m_Where = "_PROPERTY";
				Map mpStatus = (Map) m_Product.get("_Status");
				mpStatus.putAll(mpAttrs);
			}
			else if ( "_PROPERTY".equals(m_Where) ) {
				if ( "PROPERTY".equals(sName) )
				{
					m_Product.put("_ADDRESS", mpAttrs);
				}
				else {
					m_Product.put(sName, mpAttrs);
				}
			}
		}
	}
}
