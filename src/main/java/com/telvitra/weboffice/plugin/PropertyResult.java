/*
 * Wraps a property search result, meaning a list of property records plus a report bundle per
 * record, and turns raw record values into display text. Field names resolve through a
 * pipe-delimited field file, loaded once into a static map. Each layout names the group map and
 * key that hold a value inside a record, and a type letter that picks formatting in
 * formatFieldData or a compound build in makeCompoundField. moveRecord selects the current record
 * map that getFieldData reads, so a record must be selected before fields are read. Report lookups
 * go through mpReports by record number.
 */
package com.telvitra.weboffice.plugin;

import com.telvitra.weboffice.plugin.model.PropertyList;
import com.telvitra.weboffice.plugin.model.PropertyReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class PropertyResult {
	public boolean Archive = false;
	public String SearchQuery;
	public int Error;
	public String Description;

	public PropertyList pdList;
	public int TempReportCount = 0;
	public float TempTotalCharge = 0;
	public String AllReports;
	public String AllPrices;
	public String ArchivedProducts;
	public String XmlCoverPage;	
	/**
	 * Counts the entries of pdList.ltProperty, or gives 0 when no list has been set.
	 */
	public int getTotalRecords() {
		if (pdList != null) {
			return pdList.ltProperty.size();
		}
		
		return 0;
	}
	/**
	 * Reports are keyed by the record number as a decimal string, and the map is created on the
	 * first addReport. A second report for the same number replaces the first.
	 */
	private Map mpReports;
	
	public void addReport(int nRecNo, PropertyReport pdReport) {
		if (mpReports == null) {
			mpReports = new HashMap();
		}
		
		mpReports.put(Integer.toString(nRecNo), pdReport);
	}
	
	public PropertyReport getReport(int nRecNo) {
		if (mpReports != null) {
			return (PropertyReport) mpReports.get(Integer.toString(nRecNo));
		}
		
		return null;
	}
	
	/**
	 * Counts the products in the record's report, or gives 0 when none is stored.
	 */
	public int getTotalReports(int nRecNo) {
		PropertyReport pr = getReport(nRecNo);
		if (pr == null) {
			return 0;
		}
		else {
			return pr.ltProduct.size();
		}
	}
	
	/**
	 * Gives -1 when no report is stored for the record, and isReportGenerated relies on that
	 * value.
	 */
	public int getReportsError(int nRecNo) {
		PropertyReport pr = getReport(nRecNo);
		if (pr != null) {
			return pr.Error;
		}
		
		return -1;
	}
	
	public String getReportsDesc(int nRecNo) {
		PropertyReport pr = getReport(nRecNo);
		if (pr != null) {
			return pr.Description;
		}
		
		return null;
	}
	
	public String getReportNumber(int nRecNo) {
		PropertyReport pr = getReport(nRecNo);
		if (pr != null) {
			return pr.ReportNumber;
		}
		
		return null;
	}
	
	/**
	 * Keeps the first 16 characters of ReportDate, so a stored date shorter than that throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getReportDate(int nRecNo) {
		PropertyReport pr = getReport(nRecNo);
		if (pr != null) {
			return pr.ReportDate.substring(0, 16);
		}
		
		return null;
	}
	
	public String getReportPrices(int nRecNo) {
		PropertyReport pr = getReport(nRecNo);
		if (pr != null) {
			return pr.Prices;
		}
		
		return null;
	}
	
	public String getReports(int nRecNo) {
		PropertyReport pr = getReport(nRecNo);
		if (pr != null) {
			return pr.Reports;
		}
		
		return null;
	}
	
	/**
	 * False when no report is stored, and also when a stored report carries Error -1.
	 */
	public boolean isReportGenerated(int nRecNo) {
		return getReportsError(nRecNo) != -1;
	}
	
	/**
	 * Builds "_" plus the product's _Status/_ReportType value, the form ReportType.getReportValue
	 * expects. A missing type gives "_null". Gives null when there is no report or the index is
	 * past the list.
	 */
	public String getSingleReportName(int nRecNo, int nIndex) {
		PropertyReport pr = getReport(nRecNo);
		if (pr != null && nIndex < pr.ltProduct.size()) {
			Map mpProduct = (Map) pr.ltProduct.get(nIndex);
			return "_" + getAttributeData(mpProduct, "_Status", "_ReportType");
		}
		
		return null;
	}
	
	/**
	 * Status code "0500" yields 0 if the product map holds an EMBEDDED_FILE map and 1006 if not.
	 * Any other code yields 1005. A missing report or too-large index yields -1.
	 */
	public int getSingleReportError(int nRecNo, int nIndex) {
		PropertyReport pr = getReport(nRecNo);
		if (pr != null && nIndex < pr.ltProduct.size()) {
			Map mpProduct = (Map) pr.ltProduct.get(nIndex);
			String sCode = getAttributeData(mpProduct, "_Status", "_Code");
			if ("0500".equals(sCode)) {
				Map mpEembeddedFile = (Map) mpProduct.get("EMBEDDED_FILE");
				if (mpEembeddedFile != null) {
					return 0;
				}
				else {
					return 1006;
				}
			}
			else {
				return 1005;
			}
		}
		
		return -1;
	}
	
	/**
	 * Error 1006 gets a fixed message. Other cases give the product's _Status/_Description text,
	 * or null when the report or index is missing.
	 */
	public String getSingleReportDesc(int nRecNo, int nIndex) {
		int nError = getSingleReportError(nRecNo, nIndex);
		if (nError == 1006) {
			return "PDF content is not generated.";
		}
		
		PropertyReport pr = getReport(nRecNo);
		if (pr != null && nIndex < pr.ltProduct.size()) {
			Map mpProduct = (Map) pr.ltProduct.get(nIndex);
			return getAttributeData(mpProduct, "_Status", "_Description");
		}
		
		return null;
	}
	
	/**
	 * Two-level lookup: the section map under sSection, then sToken within it. Gives null if the
	 * product, section or token is absent.
	 */
	public static String getAttributeData(Map mpProduct, String sSection, String sToken) {
		if (mpProduct != null) {
			Map mpStatus = (Map) mpProduct.get(sSection);
			if (mpStatus != null) {
				return (String) mpStatus.get(sToken);
			}
		}
		
		return null;
	}
	
	// current record no
	private int m_nRecNo = 0;
	
	// current property map
	private Map m_mpProperty;
	
	// sort field
	private String m_sSortField;
	
	// sort order
	private String m_sSortOrder;
	
	/**
	 * Copy of the report's Reports order string, set by sordReports so its comparator can read it.
	 */
	private String m_sReports;
	
	/**
	 * Clamps nRecNo to the last index, so 7 with 5 records selects 4. A negative number changes
	 * nothing while a list is set. An empty list makes the index -1 and the record map null.
	 * Without a list only the number is stored and the map stays as it was.
	 */
	public void moveRecord(int nRecNo) {
		if (pdList != null) {
			if (nRecNo > -1) {
				if (nRecNo >= pdList.ltProperty.size()) {
					m_nRecNo = pdList.ltProperty.size() - 1;
				}
				else {
					m_nRecNo = nRecNo;
				}
				
				setRecordMap(m_nRecNo > -1 ? (Map) pdList.ltProperty.get(m_nRecNo) : null);
			}
		}
		else {
			m_nRecNo = nRecNo;
		}
	}
	
	public int getRecordNo() {
		return m_nRecNo;
	}
	
	public void setRecordMap(Map mpProperty) {
		m_mpProperty = mpProperty;
	}
	
	/**
	 * Formatted by default.
	 */
	public String getFieldData(String sFieldName) {
		return getFieldData(sFieldName, true);
	}
	
	/**
	 * Resolves the name to a layout, then reads the group map and key from the current record. An
	 * empty string comes back as null so blank and absent look alike. Unknown fields, missing
	 * groups and no selected record all give null.
	 */
	public String getFieldData(String sFieldName, boolean bFormat) {
		String sValue;
		if (m_mpProperty != null) {
			FieldLayout fl = getField(sFieldName);
			if (fl != null) {
				// Type C or c marks a field assembled from other fields according to its Code.
				if (fl.Type == 'C' || fl.Type == 'c') {
					return makeCompoundField(fl);
				}
				else {
					Map mpGroup = (Map) m_mpProperty.get(fl.GroupName);
					if (mpGroup != null) {
						sValue = (String) mpGroup.get(fl.KeyName);
						if (sValue != null && sValue.length() == 0) {
							sValue = null;
						}
						if (bFormat && sValue != null) {
							return formatFieldData(fl, sValue);
						}
						else {
							return sValue;
						}
					}
				}
			}
		}
		
		return null;		
	}
	
	// Compound Fields
	public String makeCompoundField(FieldLayout fl) {
		// Appends each piece only when that field is non-null, and an unknown Code appends
		// nothing, so the result is null. For code 200, OWNER_NAME_1 "A" and OWNER_NAME_2 "B" give
		// "A/B".
		StringBuffer strRetBuf = new StringBuffer();
		try {
			switch (fl.Code) {
			case 110: { //situs/full situs
				String strTemp = getFieldData("C_ADDRESS80", true);
				// Without an address line the buffer starts with a bare comma. A ZIP4 is added
				// only after a ZIP.
				if (strTemp != null) {
					strRetBuf.append(strTemp + ", ");
				}
				else {
					strRetBuf.append(",");
				}
				strTemp = getFieldData("CITY");
				if (strTemp != null) {
					strRetBuf.append(" " + strTemp + " ");
				}
				strTemp  = getFieldData("STATE");
				if (strTemp != null) {
					strRetBuf.append(strTemp + " ");
				}
				strTemp = getFieldData("SITUS_ZIP");
				if (strTemp != null) {
					strRetBuf.append(strTemp);
					strTemp = getFieldData("SITUS_ZIP4");
					if (strTemp != null) {
						strRetBuf.append("-" + strTemp);
					}
				}
				break;
			}
			case 200: //owner
			{
				String strTemp = getFieldData("OWNER_NAME_1", true);
				if (strTemp != null) {
					strRetBuf.append(strTemp);
					strTemp = getFieldData("OWNER_NAME_2");
					if (strTemp != null) {
						strRetBuf.append("/" + strTemp);
					}
				}
				break;
			}
			case 220: //full addr
			{
				String strTemp;
				strTemp = getFieldData("MAILING_ADDRESS");
				if (strTemp != null) {
					strRetBuf.append(strTemp);
					strTemp = getFieldData("MAILING_CITY_STATE");
					if (strTemp != null) {
						strRetBuf.append(", " + strTemp);
					}
					strTemp = getFieldData("MAILING_ZIP");
					if (strTemp != null) {
						strRetBuf.append(" " + strTemp);
					}
					strTemp = getFieldData("MAILING_ZIP4");
					// ifAllZeros treats null, and strings of only zeros, dots and spaces, as
					// empty, so "0000" adds no suffix.
					if (!ifAllZeros(strTemp)) {
						strRetBuf.append("-" + strTemp);
					}
					strTemp = getFieldData("MAILING_CARRIER_ROUTE");
					if (strTemp != null) {
						strRetBuf.append(" " + strTemp + " ");
					}
					strTemp = getFieldData("MAILING_CAREOF_NAME");
					if (strTemp != null) {
						strRetBuf.append(" C/O " + strTemp);
					}
				}
				break;
			}
			case 240: //unit address and #
			{
				String strTemp;
				strTemp = getFieldData("HOUSE_NO");
				// A zero house number is left out. A non-numeric one throws, and the catch below
				// ends the build. Nothing has been appended yet, so the method returns null.
				if (strTemp != null && Integer.parseInt(strTemp) != 0)
					strRetBuf.append(strTemp);
				strTemp = getFieldData("SITUS_HOUSE_SFX_CD");
				if (strTemp != null) {
					strRetBuf.append(strTemp);
				}
				strTemp = getFieldData("HOUSE_ALPHA");
				if (strTemp != null) {
					strRetBuf.append("-" + strTemp);
				}
				strTemp = getFieldData("DIRECTION_LEFT");
				if (strTemp != null) {
					strRetBuf.append(" " + strTemp );
				}
				strTemp = getFieldData("STREET_NAME");
				if (strTemp != null) {
					strRetBuf.append(" " + strTemp );
				}
				strTemp = getFieldData("SUFFIX");
				if (strTemp != null) {
					strRetBuf.append(" " + strTemp );
				}
				strTemp = getFieldData("DIRECTION_RIGHT");
				if (strTemp != null) {
					strRetBuf.append(" " + strTemp );
				}
				strTemp = getFieldData("UNIT_NO");
				if (strTemp != null) {
					strRetBuf.append(" " + strTemp );
				}
				break;
			}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (strRetBuf.length() > 0) {
			return strRetBuf.toString();
		}
		else {
			return null;
		}
	}
	
	// Format field
	public String formatFieldData(FieldLayout fl, String strNativeData) {
		// Maps the raw value to display text by fl.Type. On any exception the stack trace is
		// printed and null is returned, as with a null value for types 8 or D.
		String strRet = null;
		try {
			//local word-buffers for string magic operations
			int iVal = 0;
			
			//based on type, procerss it different ways
			switch(fl.Type) {
			
			case 'P':
				//Percent type
				strRet = strNativeData;
				strRet += "%";
				break;
			case 'N':
				//Large Number, no decimals
				strRet = makeNumberFormat (fl.Type, 0, strNativeData);              
				break;
			case 'H':
				//Full Number, no decimals
				strRet= makeNumberFormat (fl.Type, 0, strNativeData);
				break;
			case 'T':
				//Simple Text, parse out and Replaces all Comma's with Semecolons.
				if ( strNativeData != null && strNativeData.length() > 0) 
				{
					// StringTokenizer skips empty tokens, so "a,,b" becomes "a;b", not "a;;b".
					StringTokenizer sToken = new StringTokenizer(strNativeData, ",");
					strRet = "";
					while (sToken.hasMoreTokens()) {
						//Replace all commas with ;
						if (strRet.length() > 0) {
							strRet += ';';
						}
						strRet += sToken.nextToken();
					}                    
				}       
				break;
			case 'n':
				//Simple Text, No formatting.
				strRet = strNativeData;
				break;
			case '$':
				//Dollar Type, no decimals
			case 'Y':
				//Dynamic Display($ or *) type.
				//*And Dollar Type*
				strRet = makeNumberFormat (fl.Type, 0, strNativeData);      
				// For Y the formatted amount is discarded and the result is always " *".
				if (fl.Type == 'Y') {
					//Dynamic Display 
					strRet=" *";
				}
				break;
			case '2':
				//2-decimal Dollar Type
				strRet= makeNumberFormat (fl.Type, 2, strNativeData);               
				break;
			case '8':
				//MM/DD/YYYY
				iVal = strNativeData.length();
				if (iVal == 6) {
					strRet = (strNativeData.substring(4)+ "/01/" + strNativeData.substring(0, 4)); 
				}
				else if (iVal == 8) {
					strRet =  (strNativeData.substring(4, 6) + "/" + strNativeData.substring(6, 8) + "/" + strNativeData.substring(0,4));
				}
				else {
					strRet = strNativeData;
				}
				break;
			case 'D':  //Date Type,MM/DD/YYYY;MM/YYYY
				// "199905" gives "05/1999". An eight-digit value with day 00, such as "19990500",
				// also drops the day. Other lengths pass through.
				iVal = strNativeData.length();
				//MM/YYYY
				if (iVal == 6) {
					strRet = (strNativeData.substring(4)+ "/" + strNativeData.substring(0, 4));
				}
				//MM/DD/YYYY
				else if (iVal == 8) {
					//MM/YYYY
					if ("00".equalsIgnoreCase(strNativeData.substring(6, 8))) {
						strRet = (strNativeData.substring(4, 6) + "/"+ strNativeData.substring(0,4));
					}
					else {
						//MM/DD/YYYY
						strRet =(strNativeData.substring(4, 6) + "/"+ strNativeData.substring(6, 8) + "/" + strNativeData.substring(0,4));
					}
				}
				else {
					strRet = strNativeData;
				}                   
				break;
			case 'p':
				//format phone number
				if(strNativeData != null) {
					// Only values longer than ten characters are trimmed. Exactly ten characters
					// then become "(555) 123-4567" from "5551234567", and other lengths pass
					// through.
					if (strNativeData.length() > 10) {
						strNativeData = strNativeData.trim();
					}
					if (strNativeData.length() == 10){
						strRet = "(" + strNativeData.substring(0, 3) + ")";
						strRet += " " + strNativeData.substring(3, 6) + "-";
						strRet += strNativeData.substring(6);
					}
					else {
						strRet = strNativeData;
					}
				}                   
				break;
			default:
				strRet = strNativeData;
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return strRet;
	}
	
	//local User routine for specific Decimal Points in Number
	public String makeNumberFormat(char nType, int nDecimal, String strNativeData) {
		// Type D only cuts off everything from the first dot. Other types parse as a double, and a
		// null or unparseable value gives null. $, 2 and Y use US currency format and the rest use
		// the default-locale number format, both capped at nDecimal fraction digits. So N with
		// "1234567.8" gives "1,234,568" in an English default locale.
		if (nType == 'D' && strNativeData != null) {
			int nIndex = strNativeData.indexOf('.');
			if (nIndex != -1) {
				return strNativeData.substring(0, nIndex);
			}
			else {
				return strNativeData;
			}
		}
		
		NumberFormat nfFormat;
		Double oDoubleDecimal; 
		try {
			oDoubleDecimal = new Double(strNativeData);
		}
		catch(Exception ex) {
			return null;
		}
		
		if ((nType == '$') || (nType == '2') || (nType == 'Y')) {
			nfFormat = NumberFormat.getCurrencyInstance(Locale.US);
		}
		else {
			nfFormat = NumberFormat.getNumberInstance();
		}
		nfFormat.setMaximumFractionDigits(nDecimal);
		return nfFormat.format(oDoubleDecimal.doubleValue());   
	}
	/*
	 * Sort route.
	 */
	public void sordPropertyList(String sSortField, String sSortOrder) {
		// Sorts pdList.ltProperty in place by the unformatted value of sSortField, so pdList must
		// be set. "desc" in any case reverses the order, and anything else sorts ascending.
		m_sSortField = sSortField;
		m_sSortOrder = sSortOrder;
		Collections.sort(pdList.ltProperty, new Comparator() {
			public int compare(Object o1, Object o2) {
				// The comparator reads values by switching the current record map. After sorting,
				// that map is whichever record was compared last, so call moveRecord before
				// reading fields again.
				setRecordMap((Map) o1);
				String sValue1 = getFieldData(m_sSortField, false);
				setRecordMap((Map) o2);
				String sValue2 = getFieldData(m_sSortField, false);
				
				if (sValue1 != null && sValue2 != null) {
					if ("desc".equalsIgnoreCase(m_sSortOrder)) {
						return compareSortValues(sValue2, sValue1);
					}
					else {
						return compareSortValues(sValue1, sValue2);
					}
				}
				else if (sValue1 != null) {
					if ("desc".equalsIgnoreCase(m_sSortOrder)) {
						return -1;
					}
					else {
						return 1;
					}
				}
				else if (sValue2 != null) {
					if ("desc".equalsIgnoreCase(m_sSortOrder)) {
						return 1;
					}
					else {
						return -1;
					}
				}
				else {
					return 0;
				}
			}
		});
	}

	/*
	 * Sort Reports based on orders
	 */
	public void sordReports(int nRecNo) {
		// Orders products by where "code," first appears in the Reports string. With Reports
		// "20,10," a type-10 product (index 3) follows a type-20 one (index 0). Codes not found
		// get index -1 and sort ahead. A report must be stored for nRecNo.
		final PropertyReport pr = getReport(nRecNo);
		m_sReports = pr.Reports;
		Collections.sort(pr.ltProduct, new Comparator() {
			public int compare(Object o1, Object o2) {
				ReportType rt = new ReportType();
				Map pd1 = (Map) o1;
				Map status1 = (Map) pd1.get("_Status");
				String sName1 = "_" + status1.get("_ReportType");
				int nReport1 = rt.getReportValue(sName1);
				int nIndex1 = m_sReports.indexOf("" + nReport1 + ",");
				
				Map pd2 = (Map) o2;
				Map status2 = (Map) pd2.get("_Status");
				String sName2 = "_" + status2.get("_ReportType");
				int nReport2 = rt.getReportValue(sName2);
				int nIndex2 = m_sReports.indexOf("" + nReport2 + ",");
				return nIndex1-  nIndex2;
			}
		});
	}
	
	// compare the raw sort values as numbers for a number, currency or percent field, else as text (raw dates are YYYYMM[DD])
	private int compareSortValues(String s1, String s2) {
		// With a numeric layout type, "9" sorts before "10". If either value fails to parse, plain
		// string order applies, and "10" comes before "9".
		FieldLayout fl = getField(m_sSortField);
		if (fl != null && "NH$Y2P".indexOf(fl.Type) != -1) {
			try {
				return Double.compare(Double.parseDouble(s1.trim()), Double.parseDouble(s2.trim()));
			}
			catch (NumberFormatException e) {
			}
		}
		return s1.compareTo(s2);
	}
	
	//local, outside string test routine 
	private boolean ifAllZeros(String strTest) {
		// Null counts as all zeros, so a missing ZIP4 suffix is skipped.
		if (strTest == null) {
			return true;
		}
		
		for(int i = 0; i < strTest.length(); i++) {
			if (((strTest.charAt(i) != (char)32)&&(strTest.charAt(i) != '.')&&(strTest.charAt(i) != '0'))) {
				return false;
			}
		}
		return true;
	}
	//local, outside string test routine 
	private boolean ifAllSpaces(String strTest) {
		// True for null or for a string of only spaces and semicolons.
		if (strTest == null) {
			return true;
		}
		
		for (int i = 0; i < strTest.length(); i++) {
			if ((strTest.charAt(i) != (char)32)&&(strTest.charAt(i) != ';')) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the TokenNum-th comma-separated piece, counting from 1. For "a,b,c" and 2, the comma
	 * at 1 sets iStart and the next comma stops the scan at 3. The leading comma is then skipped
	 * to give "b". A null input, or a TokenNum past the last piece, gives "".
	 */
	private String isolateToken(String Token, int TokenNum) {       
		if (Token == null) {
			return "";
		}
		
		char delim = ',';
		int i = 0, iStart = 0, TrackTokNum = 1;
		for (; i < Token.length(); i++) {
			if (Token.charAt(i) == delim) {
				if (++TrackTokNum == TokenNum) {
					iStart = i;
				}
				else if (TrackTokNum > TokenNum) {
					break;
				}
			}
		}
		
		if((i == iStart) || (TrackTokNum< TokenNum)) {
			Token="";
		}
		else {
			if (Token.charAt(iStart) == delim)
				iStart++;
			Token = Token.substring(iStart,i);
		}
		return Token;
	}	
	
	/**
	 * One field-file row: id|name|type|code|group|key|desc. Type picks the formatting, Code the
	 * compound build, and GroupName/KeyName locate the raw value in a record.
	 */
	public static class FieldLayout {
		public int Id;
		public String FieldName;
		public char Type;
		public String GroupName;
		public String KeyName;
		public int Code;
		public String Desc;
	}
	
	/**
	 * Read only on the first field lookup, so setFieldFile must run before that to take effect.
	 */
	private static String m_sFieldFileName = "C:/MyFolder/RealQuest/test/fieldlist.txt";
	public static void setFieldFile(String sFilename) {
		m_sFieldFileName = sFilename;
	}
	
	// all search fields
	private static Map m_mpFields;
	/**
	 * Installs a fresh map before reading, so a missing file leaves it empty rather than null and
	 * no later lookup retries. Rows with fewer than seven pipe columns are skipped. A later row
	 * with the same name replaces an earlier one.
	 */
	public static synchronized void loadAllFields() {
		BufferedReader br = null;
		String sLine;
		String[] arCol;
		FieldLayout fl;
		
		m_mpFields = new HashMap();
		
		try {
			br = new BufferedReader(new FileReader(m_sFieldFileName));
			while ((sLine = br.readLine()) != null) {
				arCol = sLine.split("\\|");
				if (arCol != null && arCol.length > 6) {
					fl = new FieldLayout();
					// A non-numeric id or an empty type column throws out of the method, leaving
					// only the rows read so far.
					fl.Id = Integer.parseInt(arCol[0]);
					fl.FieldName = arCol[1];
					fl.Type = arCol[2].charAt(0);
					try {
						// A non-numeric code is stored as -1.
						fl.Code = Integer.parseInt(arCol[3]);
					}
					catch (Exception e) {
						fl.Code = -1;
					}
					if (arCol[4] != null) {
						fl.GroupName = arCol[4].trim();
					}
					if (arCol[5] != null) {
						fl.KeyName = arCol[5].trim();
					}
					
					fl.Desc = arCol[6];
					m_mpFields.put(fl.FieldName, fl);
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (br != null) {
				try {
					br.close();
				} 
				catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Loads the field file on first use. Unknown names give null.
	 */
	private static FieldLayout getField(String sFieldName) {
		if (m_mpFields == null) {
			loadAllFields();
		}
		
		if (m_mpFields != null) {
			return (FieldLayout) m_mpFields.get(sFieldName);
		}
		else {
			return null;
		}
	}
	
	//--- test
	public static void main(String[] args) {
		// Loads the field file from a fixed path without using the result.
		setFieldFile("C:/MyFolder/RealQuest/fieldlist.txt");
		loadAllFields();
	}
}
