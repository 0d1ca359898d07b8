/*
 * Builds and checks license serial numbers made of a 17-character first part, a hyphen and a
 * 4-hex-digit checksum. makeSerialNo maps an order's vendor to a product code and turns the order
 * description's comma-separated module names into a bit mask through the per-product tables. It
 * then hands the mask and a key to produceValidSerialNo, which formats the first part and appends
 * makeSecondPart's checksum over it. verifySerialNo recomputes that checksum with a universal key,
 * an order key or both. getCombinedSerialNo ORs the module masks of several serials into one new
 * serial.
 */
package com.telvitra.weboffice.util;

import com.telvitra.weboffice.model.OrderInfo;

import java.util.Formatter;

public class SerialNo {
   
	/**
	 * Upper bound for getMagicNumber, which yields 0 through 99999, so the value fits the
	 * six-digit field of the first part.
	 */
	private final  static int MAGIC_MAXNUMBER = 100000;
	private final  static int SECONDPART_LENGTH = 4;
	/**
	 * Total serial length: 1 version letter + 2 hex product digits + 8 hex module digits + 6
	 * digits + hyphen + 4 checksum digits = 22; verifySerialNo rejects any other length.
	 */
	private final  static int SECURITYKEY_LENGTH = 22;
	
	/**
	 * Gives the leading letter of every serial: 0x10 - 0x0F + 'A' = 'B'.
	 */
	private final  static int SERIALNO_VERSION = 0x10;
	private final  static int PL_SOFTCHEMISTY = 0x10;  // product for SoftChemistry
	private final  static int PL_WATERCALC = 0x20;     // product for WaterCalc
	/**
	 * ORed with a product code to form the product byte, e.g. 0x10 | 0x1 = 0x11, printed as "11".
	 */
	private final  static int VL_STANDARD = 0x1;
		   
	/**
	 * Universal checksum keys, used in place of the order number when that number has '_' at index
	 * 8; key 1 also signs combined serials.
	 */
	private final  static String UNIVERSAL_ASCKEY1 = "MolecularSoft";
	private final  static String UNIVERSAL_ASCKEY2 = "WaterCalc";
	
	private final  static String NAME_FRONTVIEW = "FronView";
	private final  static String NAME_MATHVIEW = "Basic Math";
	private final  static String NAME_ELEMENTTABLE = "Periodic Table";	
	private final  static String NAME_LEWISVIEW = "Chemical Bond";
	private final  static String NAME_EQUTIONVIEW = "Equations";	  
	private final  static String NAME_STOICHIOVIEW = "Stoichiometry";	    
	private final  static String NAME_GASLAWS = "Gas Laws";	  
	private final  static String NAME_THERMOCHEMISTRY = "Thermochemistry";
	private final  static String NAME_SOLUTIONVIEW	= "Solutions";
	private final  static String NAME_THERMODYNAMICS = "Thermodynamics";	     
	private final  static String NAME_CHEMICALKINETICS = "Kinetics";
	private final  static String NAME_EQUILIRIUM = "Equilibrium";	      
	private final  static String NAME_ACIDSBASEVIEW = "Acid and Base";
	private final  static String NAME_OXINUMVIEW = "Redox Reaction";
	private final  static String NAME_ELECTROCHEMISTRY = "Electrochemistry";	     
	private final  static String NAME_NUCLEARCHEMISTRY = "Nuclear Chemistry";
	private final  static String NAME_EQUSERVER = "EquServer";
	
	/**
	 * Module name to bit mask for the first product code; some masks span several bits, e.g. 28 is
	 * 4|8|16, so naming that module also sets the bit of the third entry.
	 */
	private static Object[][] g_SecurityBits1 = {
		{new long[]{1l}, NAME_FRONTVIEW},
	    {new long[]{2l}, NAME_MATHVIEW},
	    {new long[]{4l}, NAME_ELEMENTTABLE},
	    {new long[]{28l}, NAME_LEWISVIEW},
	    {new long[]{524320l}, NAME_EQUTIONVIEW},
	    {new long[]{448l}, NAME_STOICHIOVIEW},
	    {new long[]{512l}, NAME_GASLAWS},
	    {new long[]{1024l}, NAME_SOLUTIONVIEW},
	    {new long[]{2048l}, NAME_ACIDSBASEVIEW},
	    {new long[]{4096l}, NAME_THERMOCHEMISTRY},
	    {new long[]{8192l}, NAME_THERMODYNAMICS},
	    {new long[]{16384l}, NAME_CHEMICALKINETICS},
	    {new long[]{32768l}, NAME_EQUILIRIUM},
	    {new long[]{65536l}, NAME_OXINUMVIEW},
	    {new long[]{131072l}, NAME_ELECTROCHEMISTRY},
	    {new long[]{262144l}, NAME_NUCLEARCHEMISTRY},
	    {new long[]{524288l}, NAME_EQUSERVER}
	};
	
	private final static String NAME_FRONTVIEW2 = "FronView";
	private final static String NAME_MATHVIEW2 = "Basic Math";
	private final static String NAME_ELEMENTTABLE2 = "Basic Chemistry";
	private final static String NAME_WATERCALCULATION2 = "Basic Water Calculation";
	private final static String NAME_CHLORINATIONVIEW2 = "Disinfection Calculation";
	private final static String NAME_FILTRATIONVIEW2 = "Filtration Calculation";
	
	/**
	 * Module table for every product code other than the first, one bit per name.
	 */
	private static Object[][] g_SecurityBits2 = {
		{new long[]{ (long)1 }, NAME_FRONTVIEW2},
	    {new long[]{ (long)2 }, NAME_MATHVIEW2},
	    {new long[]{ (long)4 }, NAME_ELEMENTTABLE2},
	    {new long[]{ (long)8 }, NAME_WATERCALCULATION2},
	    {new long[]{ (long)16 }, NAME_CHLORINATIONVIEW2},
	    {new long[]{ (long)32 }, NAME_FILTRATIONVIEW2}
	};
	
	public static String makeSerialNo(OrderInfo orInfo){
		int nVersionNo = SERIALNO_VERSION;
		int cProductNo;
		// Any other vendor string, compared ignoring case, selects the second product code.
		if(orInfo.Vendor.equalsIgnoreCase("SoftChemistry")) cProductNo = PL_SOFTCHEMISTY;
		else cProductNo = PL_WATERCALC;
		
		int nVersionLevel = VL_STANDARD;
		int nPD = cProductNo | nVersionLevel;
		
		String sKey = orInfo.OrderNo;
		// An order number whose first '_' sits at index 8 is signed with its product's universal
		// key instead of the order number itself.
		if(sKey.indexOf("_") == 8){
			if(orInfo.Vendor.equalsIgnoreCase("SoftChemistry")) sKey = UNIVERSAL_ASCKEY1;
			else sKey = UNIVERSAL_ASCKEY2;
		}
		// Underscores become spaces and the list is split on commas with surrounding whitespace,
		// so "Gas_Laws , Kinetics" yields "Gas Laws" and "Kinetics".
		String sModuleNames = orInfo.Description.replaceAll("_", " ");
		String[] arModuleName = sModuleNames.split("\\s*,\\s*");
		
		// Starts from the front-view bit so every serial carries it; unrecognised names add 0.
		long lModules = getFreeModuleBits(cProductNo);
		for(int i=0; i<arModuleName.length; i++){
			lModules |= getModuleBits(arModuleName[i], cProductNo);
		}
		
		// Passed as the number field, but produceValidSerialNo draws its own random number
		// whenever the product byte has a nonzero low nibble, as 0x11 and 0x21 both do.
		String sDTBits =  ""+getMagicNumber();
		return produceValidSerialNo(nVersionNo, nPD, lModules, sKey, sDTBits );
	}
	
	/**
	 * Mask granted to every serial of a product: the front-view entry's bit, 1 in either table.
	 */
	public static long getFreeModuleBits(int cProductNo){
		long lModules = getModuleBits(NAME_FRONTVIEW, cProductNo);
		return lModules;
	}
	
	/**
	 * Linear, case-insensitive search of the table chosen by product code; returns the first
	 * match's mask, or 0 when the name is absent.
	 */
	private static long getModuleBits(String sModuleName, int cProductNo){
		Object[][] objSecurity;
		if(cProductNo == PL_SOFTCHEMISTY) objSecurity = g_SecurityBits1;
		else objSecurity = g_SecurityBits2;
		
		for(int i=0; i<objSecurity.length; i++){
			if(sModuleName.equalsIgnoreCase((String)objSecurity[i][1])){
				return ((long[])objSecurity[i][0])[0];
			}
		}
		return 0;
	}

	/**
	 * Formats the first part as letter, 2-digit hex product byte, 8-digit hex module mask and
	 * 6-character number, then appends a hyphen and the checksum of that part under lpAsckey.
	 */
	public static String produceValidSerialNo(int nVersion, int nPD, long lModules, String lpAsckey, String lpDTBits )
	{
		Formatter fr = new Formatter();
		
		String strFirstPart;

		// The random field is regenerated unless the product byte's low nibble is zero or the
		// version is 0x0E; only in those cases is lpDTBits used.
		if( ( nPD & 0xF ) != 0 && nVersion != 0x0E ){
			strFirstPart = fr.format("%c%2x%8x%6d",
	       	   nVersion - 0x0F + 'A',
	           nPD,
	           lModules, getMagicNumber()).toString();
		}else{
			strFirstPart = fr.format("%c%2x%8x%6s",
			 	   nVersion - 0x0F + 'A',
			       nPD,
			       lModules, lpDTBits).toString();			
		}
		// Format widths pad with spaces, and turning them into zeros gives fixed-width fields,
		// e.g. mask 0x8003f becomes "0008003f".
		strFirstPart = strFirstPart.replaceAll(" ", "0");
		
		// The checksum is taken over the zero-padded text, so verification must see exactly these
		// characters.
		String strSecondPart = makeSecondPart( strFirstPart, lpAsckey );
		
		Formatter fr2 = new Formatter();
		String strSerialNo = fr2.format("%s-%s",
			strFirstPart,
			strSecondPart ).toString();
		return strSerialNo;
	}

	//lpUniAscKey: universal key, checked first when given
	public static boolean verifySerialNo(String strSerialNo, String lpAsckey, String lpUniAscKey){
		// Length is checked before the hyphen search; a hyphen at index 0, or none at all, also
		// fails.
		if( strSerialNo.length() != SECURITYKEY_LENGTH ) return false;
		
		int nPos = strSerialNo.indexOf('-');
		if( nPos > 0 ) {
			String strFirstPart = strSerialNo.substring(0, nPos);
			String strSecondPart = strSerialNo.substring(nPos+1);
			
			// The universal key is tried first, and if it does not match, the order key decides
			// the result.
			if(lpUniAscKey != null){
				String strEncrpted = makeSecondPart( strFirstPart, lpUniAscKey );
				// Hex digits are compared ignoring case, so "6F00" matches "6f00".
				if( strSecondPart.equalsIgnoreCase(strEncrpted)) return true;
			}
			
			String strEncrpted = makeSecondPart( strFirstPart, lpAsckey );
			return (strSecondPart.equalsIgnoreCase(strEncrpted));
		}
		return false;
	}

	/**
	 * Sums, for each first-part character, char * 16 * (position + 2) * key char at position mod
	 * key length * (that key index + 2) into a long; the first term is char0 * 16 * 2 * key0 * 2.
	 */
	public static String makeSecondPart( String lpFirstPart, String strAsckey )
	{
		int dwSize = lpFirstPart.length();
		
		long lSecondNum = 0;
		int nLen = strAsckey.length();
		for(int i=0; i<dwSize; i++){
			int j = i % nLen;
			lSecondNum += (lpFirstPart.charAt(i) * 0x10) * (i+2) * (strAsckey.charAt(j) * (j+2));
		}
		
		Formatter fr = new Formatter();
		// Printed as hex at least 8 wide, and only the last 4 digits are kept, so sums that differ
		// only in higher digits give the same checksum.
		String strSecondPart = fr.format("%8x", lSecondNum).toString();
		strSecondPart = strSecondPart.substring(strSecondPart.length()-SECONDPART_LENGTH);
		return strSecondPart;
	}
	
	//Same checksum as makeSecondPart, but returns all hex digits
	public static String makeSignature( String lpFirstPart, String strAsckey )
	{
		int dwSize = lpFirstPart.length();
		
		long lSecondNum = 0;
		int nLen = strAsckey.length();
		for(int i=0; i<dwSize; i++){
			int j = i % nLen;
			lSecondNum += (lpFirstPart.charAt(i) * 0x10) * (i+2) * (strAsckey.charAt(j) * (j+2));
		}
		
		Formatter fr = new Formatter();
		// Unlike makeSecondPart, the result is not cut, so its length grows with the sum, 8
		// characters at minimum.
		String strSecondPart = fr.format("%8x", lSecondNum).toString();
		return strSecondPart;
	}
	
	/**
	 * Math.random() lies in [0, 1), so the value before truncation lies in [0.5, 99999.5) and the
	 * result is 0 to 99999.
	 */
	public static int getMagicNumber(){
		
		int nNo = (int) (Math.random()*(MAGIC_MAXNUMBER-1) + .5);
		return nNo;
		
	}
	
	/**
	 * A single entry comes back unchanged; otherwise each entry longer than 11 characters
	 * contributes its 8 mask digits, and the union is issued as a new serial for the first product
	 * code under universal key 1.
	 */
	public static String getCombinedSerialNo(String sSerialNos){
		String[] arSerialNo = sSerialNos.split(",");
		if(arSerialNo.length == 1) return arSerialNo[0];
		
		long lModules = 0;
		for(int i=0; i<arSerialNo.length; i++){
			if(arSerialNo[i].length() > 11){
				// Digits 3-6 supply the upper 16 bits of the mask and digits 7-10 the lower, hence
				// the multiplication by 65536 below.
				String sLowBits = arSerialNo[i].substring(3, 7);
				String sHighBits = arSerialNo[i].substring(7, 11);
				
				long nDecimal1 = Utilities.getInt(BaseConvertor.hexToDec(sLowBits), 0);
				long nDecimal2 = Utilities.getInt(BaseConvertor.hexToDec(sHighBits), 0);
				// For the sample in main, "0008" and "003f" give 524351 and "0000" and "05c3" give
				// 1475; ORed together they make 0x805ff.
				lModules |= (nDecimal1 * 256 * 256) + nDecimal2;
			}
		}
		String sDTBits =  (""+getMagicNumber());
		return produceValidSerialNo(SERIALNO_VERSION, (PL_SOFTCHEMISTY | VL_STANDARD), lModules, UNIVERSAL_ASCKEY1, sDTBits );
	}
	
	/**
	 * Prints a combined serial for two sample serials; its last 10 characters change between runs
	 * because of the random field.
	 */
	public static void main(String[] args) {
		String sSerialNos = "B110008003f047903-6f00,B11000005c3067252-4360";
		String sNewNo = getCombinedSerialNo(sSerialNos);
		System.out.println("New Serail No="+sNewNo);
		
	}
}
