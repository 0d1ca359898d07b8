package com.telvitra.weboffice.plugin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used as the Result object when search property.
 * In case the XMLSource is not empty, which means possible errors, it can be
 * looked at later.
 * The Property member list holds the properties found by the search.
 */
public class PropertyList implements Serializable {

	// response information
	public Map mpResponse;	
	
	// product information
	public Map mpProduct; 
	
	// for keeping of current property information
	public Map mpPropertyInfo;
	
	// Property list = Arraylist
	public List ltProperty;
	
	// Temporary keep, not losing XML converting errors
	public String XMLSource;
	
	public PropertyList() {
		mpResponse = new HashMap();
		mpProduct = new HashMap();
		
		// for keeping of current property information
		mpPropertyInfo = new HashMap();
		// Property list = Arraylist
		ltProperty = new ArrayList();
	}

	
}
