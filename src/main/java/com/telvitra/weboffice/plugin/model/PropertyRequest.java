/*
 * Holds the input of a property lookup and turns it into a SQL condition string. getSearchQuery
 * always tests Reports is null, City, and Zip, adds State when set, and adds a group of fields
 * chosen by SearchMode. toString joins the non-blank values and sets blank ones to null, so
 * calling it first turns blank fields into is null tests.
 */
package com.telvitra.weboffice.plugin.model;

import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Used as the query request or order request object for property.
 * The searchMode decides which fields build the search query: address,
 * advanced, owner, otherwise the APN.
 */
public class PropertyRequest implements Serializable {

	// Common Information
	public String SearchMode;	// apn, address, advanced, owner
	public String State;
	public String City;
	public String Zip;
	
	// Address
	public String Street;
	
	// Advanced Search
	public String HouseNo;
	public String PreDir;
	public String StreetName;
	public String PostDir;
	public String Suffix;
	public String UnitNo;
	
	// Owner 
	public String FirstName;
	public String LastName;

	// APN: Assessors Parcel Number
	public String APN;
	public String CountyFip;
	
	// Escapes single quotes for use inside a SQL string literal
	private static String sqlValue(String sValue) {
		// Doubling each quote keeps the value inside the literal, e.g. O'Brien becomes O''Brien;
		// callers pass only non-null values.
		return sValue.replace("'", "''");
	}
	
	/**
	 * Appends " and " clauses after the fixed first clause. Each non-null value becomes an
	 * equality test on escaped text, and for most fields a null becomes an is null test, so an
	 * unset field narrows the match.
	 */
	public String getSearchQuery() {
		StringBuffer sbSql = new StringBuffer("Reports is null");
		
		// City and State
		if (City != null)
			sbSql.append(" and City='" + sqlValue(City) + "'");
		else
			sbSql.append(" and City is null");
		// Unlike City, a null State adds no clause, so any state matches.
		if (State != null)
			sbSql.append(" and State='" + sqlValue(State) + "'");

		// Modes match case-insensitively; a null or unknown SearchMode falls through to the APN
		// branch.
		if ("address".equalsIgnoreCase(SearchMode)) {	// Address
	        // The free-text Street is split by parseFullAddress and each part is read back by key;
	        // a part that comes back null is tested as is null.
	        String sCgiAddress = Utilities.parseFullAddress(Street);
		    String sHouseNo 	= Utilities.getCGIFieldValue(sCgiAddress, "HSE");
		    String sPreDir 	= Utilities.getCGIFieldValue(sCgiAddress, "DIR");
		    String sStreetName 	= Utilities.getCGIFieldValue(sCgiAddress, "STR");
		    String sPostDir 	= Utilities.getCGIFieldValue(sCgiAddress, "RDIR");
		    String sSuffix = Utilities.getCGIFieldValue(sCgiAddress, "SFX");
			if (sHouseNo != null)
				sbSql.append(" and HouseNo='" + sqlValue(sHouseNo) + "'");
			else
				sbSql.append(" and HouseNo is null");
			if (sPreDir != null)
				sbSql.append(" and PreDir='" + sqlValue(sPreDir) + "'");
			else
				sbSql.append(" and PreDir is null");
				
			if (sStreetName != null)
				sbSql.append(" and StreetName='" + sqlValue(sStreetName) + "'");
			else
				sbSql.append(" and StreetName is null");
			if (sPostDir != null)
				sbSql.append(" and PostDir='" + sqlValue(sPostDir) + "'");
			else
				sbSql.append(" and PostDir is null");
				
			if (sSuffix != null)
				sbSql.append(" and Suffix='" + sqlValue(sSuffix) + "'");
			else
				sbSql.append(" and Suffix is null");
		} else if ("advanced".equalsIgnoreCase(SearchMode)) {
			if (HouseNo != null)
				sbSql.append(" and HouseNo='" + sqlValue(HouseNo) + "'");
			else
				sbSql.append(" and HouseNo is null");
			if (PreDir != null)
				sbSql.append(" and PreDir='" + sqlValue(PreDir) + "'");
			else
				sbSql.append(" and PreDir is null");
				
			if (StreetName != null)
				sbSql.append(" and StreetName='" + sqlValue(StreetName) + "'");
			else
				sbSql.append(" and StreetName is null");
			// A null PostDir adds no clause here, unlike the address branch.
			if (PostDir != null)
				sbSql.append(" and PostDir='" + sqlValue(PostDir) + "'"); 
			if (Suffix != null)
				sbSql.append(" and Suffix='" + sqlValue(Suffix) + "'");
			else
				sbSql.append(" and Suffix is null");
				
			// Only the advanced mode filters on UnitNo.
			if (UnitNo != null)
				sbSql.append(" and UnitNo='" + sqlValue(UnitNo) + "'");
			else
				sbSql.append(" and UnitNo is null");
		} else if ("owner".equalsIgnoreCase(SearchMode)) {
			if (FirstName != null)
				sbSql.append(" and FirstName='" + sqlValue(FirstName) + "'");
			else
				sbSql.append(" and FirstName is null");
			if (LastName != null)
				sbSql.append(" and LastName='" + sqlValue(LastName) + "'");
			else
				sbSql.append(" and LastName is null");
		} else {
			// A null APN adds nothing, leaving only the City, State and Zip tests.
			if (APN != null)
				sbSql.append(" and APN='" + sqlValue(APN) + "'");
		}

		// Zip is tested in every mode.
		if (Zip != null)
			sbSql.append(" and Zip='" + sqlValue(Zip) + "'");
		else
			sbSql.append(" and Zip is null");
		return sbSql.toString();
	}
	
	/**
	 * Concatenates the non-blank field values into a string in the order
	 * of the fields; blank fields are set to null.
	 */
	public String toString() {
		StringBuffer sbQuery = new StringBuffer();
		
		// getFields returns the public fields, and all of these are String, which the cast on each
		// value relies on.
		Field declaredFields[] = getClass().getFields();
		for (int fld = 0; fld < declaredFields.length; fld++) {
			String sType = declaredFields[fld].getType().getName();
			String sName = declaredFields[fld].getName();
			try {
				String sValue = (String)declaredFields[fld].get(this);
				if (sValue != null) {
					// E.g. State "CA" and Zip "  " give "CA-" and leave Zip null; each kept value,
					// the last one too, ends with "-".
					if (sValue.trim().length() > 0)
						sbQuery.append(sValue + "-");
					else {	// clean the field
						// This changes the object, so later getSearchQuery calls see null here.
						declaredFields[fld].set(this, null);
					}
				}
			} catch (IllegalAccessException iae) {
			}
		}
		
		return sbQuery.toString();	
	}
	
}
