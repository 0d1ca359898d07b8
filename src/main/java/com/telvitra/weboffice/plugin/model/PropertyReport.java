package com.telvitra.weboffice.plugin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used as the Result object of a property report.
 * In case the XMLSource is not empty, which means possible errors, it can be
 * looked at later.
 */
public class PropertyReport implements Serializable {

	// response information
	public Map mpResponse;
	
	// product list
	public List ltProduct;
	
	// Temporary keep, not losing XML converting errors
	public String XMLSource;	// reports xml source

	public String Description;
	public String ReportNumber;
	public String ReportDate;
	public String Reports;
	public String Prices;
	public int Error;
	
	public PropertyReport() {
		mpResponse = new HashMap();
		ltProduct = new ArrayList();
	}

	
}
