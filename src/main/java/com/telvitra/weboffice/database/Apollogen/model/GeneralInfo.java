/*
 * Defines the general record as a flat set of public fields, plus five nested enums that map
 * display labels to small codes. Each enum has the same set of lookups: by position in declaration
 * order, by code, and by case-insensitive display label. Each lookup is a linear scan that returns
 * null or -1 when nothing matches. AEnthic and AReportMethod number their codes 0, 1, 2 in
 * declaration order, while ASampleType, ABillType and ATestType use powers of two, so several
 * choices can be OR-ed into one number. Instances come from the two static factories, which defer
 * to the inherited class-keyed getInstance methods.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class GeneralInfo extends BasicInfo
{
	/**
	 * Ethnicity codes: each constant pairs a display label with a byte code, and the codes run 0
	 * to 7 in declaration order, so index lookups and code lookups give the same number here.
	 */
	public enum AEnthic
	{
        Unknown("Unknown", 0),
        African("African American", 1),
        Asian("Asian/Pacific Islander", 2),
        Caucasian("Caucasian", 3),
        Hispanic("Hispanic", 4),
        Mediterranean("Mediterranean", 5),
        American("Native American", 6),
        Other("Other", 7);
        
        /**
         * Display label; the lookups by name compare against this text, not against the constant
         * identifier.
         */
        private 		String 	name 	= "";
        private 		byte 	value 	= 0;
        
        /**
         * The int argument is narrowed to byte, so a code must stay within -128..127 to be stored
         * unchanged.
         */
        AEnthic( String Name, int nValue )
        { 
            name = Name; 
            value = (byte) nValue;
        }
        
        public String 	GetName() 	{ return name; }
        public byte 	GetValue() 	{ return value; }
        
        public static int GetTotal()
        {
        	// Number of constants, 8 here; valid indexes for the by-index lookups run from 0 to
        	// this count minus one.
        	return AEnthic.values().length;
        }
        
        // get by index
    	public static String GetNameByIndex( int nIndex )
        {
    		// Walks values() in declaration order, counting positions until nI reaches nIndex; for
    		// example, index 2 returns "Asian/Pacific Islander".
    		int nI = 0;
            
            for( AEnthic p : AEnthic.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetName();
                }
                	
            	nI++;
            }
            
            // Reached when nIndex is negative or not below GetTotal(), so callers must check for
            // null.
            return null;
        }
        
    	public static byte GetValueByIndex( int nIndex )
        {
    		// Same positional walk as GetNameByIndex but returns the code; index 7 yields 7.
    		int nI = 0;
            
            for( AEnthic p : AEnthic.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetValue();
                }
                	
            	nI++;
            }
            
            // -1 marks an out-of-range index; no ethnicity code is negative, so it cannot be
            // mistaken for a real one.
            return -1;
        }

    	// get name by value    	
        public static String GetNameByValue( byte byValue )
        {
            // Linear scan comparing each constant's code with byValue; the codes are distinct, so
            // at most one constant matches.
            for( AEnthic p : AEnthic.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p.GetName();
                }
            }
            
            // No constant carries this code, e.g. 8 or -1.
            return null;
        }
        
    	// get value by name    	
        public static byte GetValueByName( String sz )
        {
            // Matches display labels ignoring case, so "african american" gives 1 while the
            // identifier "African" gives -1.
            for( AEnthic p : AEnthic.values() )
            {
            	// equalsIgnoreCase returns false for a null argument, so a null name falls through
            	// to -1 instead of throwing.
            	if( p.GetName().equalsIgnoreCase(sz) )
                {
                	return p.GetValue();
                }
            }
            
            return -1;
        }
        
        /**
         * Returns the constant itself rather than its label, or null when the code is unknown.
         */
        public static AEnthic GetObjectByValue( byte byValue )
        {
            for( AEnthic p : AEnthic.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p;
                }
            }
            
            return null;
        }
	}
	
	/**
	 * Report delivery methods, coded 0 to 4 in declaration order, with the same lookups as
	 * AEnthic.
	 */
	public enum AReportMethod
	{
        Portal("Portal Website", 0),
        PostMail("Post Mail", 1),
        EMail("E-Mail", 2),
		Fax( "Fax", 3 ),
        Phone("Phone", 4);
        	        	
        private 		String 	name 	= "";
        private 		byte 	value 	= 0;
        
        AReportMethod( String Name, int nValue )
        { 
            name = Name; 
            value = (byte) nValue;
        }
        
        public String 	GetName() 	{ return name; }
        public byte 	GetValue() 	{ return value; }
        
        public static int GetTotal()
        {
        	return AReportMethod.values().length;
        }
        
        // get by index
    	public static String GetNameByIndex( int nIndex )
        {
    		// Positional walk; index 4 returns "Phone", while index 5 or any negative index
    		// returns null.
    		int nI = 0;
            
            for( AReportMethod p : AReportMethod.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetName();
                }
                	
            	nI++;
            }
            
            return null;
        }
        
    	public static byte GetValueByIndex( int nIndex )
        {
    		// Index 2 yields code 2 (E-Mail); out-of-range indexes give -1.
    		int nI = 0;
            
            for( AReportMethod p : AReportMethod.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetValue();
                }
                	
            	nI++;
            }
            
            return -1;
        }

    	// get name by value    	
        public static String GetNameByValue( byte byValue )
        {
            for( AReportMethod p : AReportMethod.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p.GetName();
                }
            }
            
            return null;
        }
        
    	// get value by name    	
        public static byte GetValueByName( String sz )
        {
            for( AReportMethod p : AReportMethod.values() )
            {
            	// Compares with labels such as "Portal Website" or "E-Mail", not with identifiers
            	// like PostMail, and ignores case.
            	if( p.GetName().equalsIgnoreCase(sz) )
                {
                	return p.GetValue();
                }
            }
            
            return -1;
        }
        
        public static AReportMethod GetObjectByValue( byte byValue )
        {
            // Gives the constant for a code, e.g. 3 returns Fax; any code above 4 returns null.
            for( AReportMethod p : AReportMethod.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p;
                }
            }
            
            return null;
        }
	}
	
	/**
	 * Sample kinds with single-bit codes 1, 2 and 4, so several kinds can be combined into one
	 * byte with OR; codes here no longer equal declaration positions.
	 */
	public enum ASampleType
	{
    	Blood("Blood (EDTA purple-top tube)", 1 ),
    	Saliva("Saliva",	2 ),
    	DNA("DNA", 4 );
    	
        private 		String 	name 	= "";
        private 		byte 	value 	= 0;
        
        ASampleType( String Name, int nValue )
        { 
            name = Name; 
            value = (byte) nValue;
        }
        
        public String 	GetName() 	{ return name; }
        public byte 	GetValue() 	{ return value; }
        
        public static int GetTotal()
        {
        	return ASampleType.values().length;
        }
        
        // get by index
    	public static String GetNameByIndex( int nIndex )
        {
    		// Index 0 returns the Blood label; index 3 or more returns null.
    		int nI = 0;
            
            for( ASampleType p : ASampleType.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetName();
                }
                	
            	nI++;
            }
            
            return null;
        }
        
    	public static byte GetValueByIndex( int nIndex )
        {
    		// Position and code differ here: index 1 yields 2 (Saliva) and index 2 yields 4 (DNA).
    		int nI = 0;
            
            for( ASampleType p : ASampleType.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetValue();
                }
                	
            	nI++;
            }
            
            return -1;
        }

    	// get name by value    	
        public static String GetNameByValue( byte byValue )
        {
            // Matches one exact code only; a combined value such as 3 finds nothing and returns
            // null, and GetNamesByValue is the decoder for such values.
            for( ASampleType p : ASampleType.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p.GetName();
                }
            }
            
            return null;
        }
        
    	// get value by name    	
        public static byte GetValueByName( String sz )
        {
            for( ASampleType p : ASampleType.values() )
            {
            	// The label must match in full, including the parenthesised tube text for Blood;
            	// "Blood" alone returns -1.
            	if( p.GetName().equalsIgnoreCase(sz) )
                {
                	return p.GetValue();
                }
            }
            
            return -1;
        }
        
        public static ASampleType GetObjectByValue( byte byValue )
        {
            // Exact single-code match; a combined value returns null.
            for( ASampleType p : ASampleType.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p;
                }
            }
            
            return null;
        }
        
        // get names based on value 1, 3, 7, etc
        public static String GetNamesByValue( byte byValue )
        {
        	// Decodes a bit set into a comma-separated label list in declaration order: 5 (1|4)
        	// gives "Blood (EDTA purple-top tube), DNA", 7 gives all three, and 0 gives an empty
        	// string.
        	StringBuffer sbBuffer = new StringBuffer();
        	
        	for( ASampleType p : ASampleType.values() )
            {
        		// A constant is included when its bit is set in byValue; bits other than 1, 2 and
        		// 4 are ignored.
        		if( (p.GetValue() & byValue) != 0 )
        		{
        			// A separator is added only after the first label, so the result never starts
        			// or ends with a comma.
        			if( sbBuffer.length() > 0 )
        			{
        				sbBuffer.append( ", " );
        			}
        			
        			sbBuffer.append( p.GetName() );
        		}
            }
            
            return sbBuffer.toString();
        }
    }
	
	/**
	 * Billing options coded as single bits from 1 (0x01) to 32, held in an int but passed through
	 * a byte cast in the constructor.
	 */
	public enum ABillType
	{
        Institution("Institutional Billing", 0x01 ),
        Medicare("Medicare", 			2 ),
        Insurance("Private Insurance Billing", 		4 ),
        OnlinePay("Self-payment Online", 8 ),
        CheckPay("Self-payment via Check", 16 ),
        CreditCardPayment("Self-Payment by CreditCard", 32 );
        	        	
        private 		String 	name 	= "";
        private 		int 	value 	= 0;
        
        ABillType( String Name, int nValue )
        { 
            name = Name; 
            // The byte cast leaves 1..32 unchanged, but a new code of 128 or more would be stored
            // as a negative number and upset the bit arithmetic in GetTotalValueFlag.
            value = (byte) nValue;
        }
        
        public String 	GetName() 	{ return name; }
        public int 	GetValue() 	{ return value; }
        
        public static int GetTotal()
        {
        	return ABillType.values().length;
        }
        
        // get by index
    	public static String GetNameByIndex( int nIndex )
        {
    		// Index 5 returns "Self-Payment by CreditCard"; out-of-range indexes return null.
    		int nI = 0;
            
            for( ABillType p : ABillType.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetName();
                }
                	
            	nI++;
            }
            
            return null;
        }
        
    	public static int GetValueByIndex( int nIndex )
        {
    		// Index 3 yields 8 (OnlinePay); an out-of-range index gives -1.
    		int nI = 0;
            
            for( ABillType p : ABillType.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetValue();
                }
                	
            	nI++;
            }
            
            return -1;
        }

    	// get name by value    	
        public static String GetNameByValue( int byValue )
        {
            // Takes an int, matching the int code; combined flags such as 3 return null because
            // only exact single codes match.
            for( ABillType p : ABillType.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p.GetName();
                }
            }
            
            return null;
        }
        
    	// get value by name    	
        public static int GetValueByName( String sz )
        {
            for( ABillType p : ABillType.values() )
            {
            	// Compares against full labels such as "Medicare" or "Self-payment Online",
            	// ignoring case.
            	if( p.GetName().equalsIgnoreCase(sz) )
                {
                	return p.GetValue();
                }
            }
            
            return -1;
        }
        
        public static ABillType GetObjectByValue( byte byValue )
        {
            // The byte argument widens to int for the comparison; 16 returns CheckPay.
            for( ABillType p : ABillType.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p;
                }
            }
            
            return null;
        }
        
        public static int GetTotalValueFlag( int nOffFlag )
        {
            // Starts empty and ORs in every code, building 1|2|4|8|16|32 = 63.
            int nFlag = 0;
        	
            for( ABillType p : ABillType.values() )
            {
            	nFlag |= p.GetValue();
            }
            
            // Clears the caller's bits from the full set: nOffFlag 2 gives 63 & ~2 = 61, nOffFlag
            // 0 returns 63, and bits outside the set have no effect.
            return nFlag&(~nOffFlag);
        }
	}

	/**
	 * Test categories coded as bits 1 to 16 in a byte, with the same lookups as the other enums;
	 * position and code differ, e.g. index 3 is PGx with code 8.
	 */
	public enum ATestType
	{
    	Cancer("Cancer", 1 ),
    	Cardiology("Cardiology", 2 ),
    	Ophthalmology("Ophthalmology", 4 ),
    	PGx("PGx", 8 ),
    	Other("Others", 16 );
    	
        private 		String 	name 	= "";
        private 		byte 	value 	= 0;
        
        ATestType( String Name, int nValue )
        { 
            name = Name; 
            value = (byte)nValue;
        }
        
        public String 	GetName() 	{ return name; }
        public byte 	GetValue() 	{ return value; }
        
        public static int GetTotal()
        {
        	return ATestType.values().length;
        }
        
        // get by index
    	public static String GetNameByIndex( int nIndex )
        {
    		int nI = 0;
            
            for( ATestType p : ATestType.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetName();
                }
                	
            	nI++;
            }
            
            return null;
        }
        
    	public static byte GetValueByIndex( int nIndex )
        {
    		int nI = 0;
            
            for( ATestType p : ATestType.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetValue();
                }
                	
            	nI++;
            }
            
            return -1;
        }

    	// get name by value    	
        public static String GetNameByValue( byte byValue )
        {
            for( ATestType p : ATestType.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p.GetName();
                }
            }
            
            return null;
        }
        
    	// get value by name    	
        public static byte GetValueByName( String sz )
        {
            for( ATestType p : ATestType.values() )
            {
            	// The label for Other is "Others", so "Other" returns -1 while "others" returns
            	// 16.
            	if( p.GetName().equalsIgnoreCase(sz) )
                {
                	return p.GetValue();
                }
            }
            
            return -1;
        }
        
        public static ATestType GetObjectByValue( byte byValue )
        {
            // Exact single-code match; a combined value like 9 returns null.
            for( ATestType p : ATestType.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p;
                }
            }
            
            return null;
        }
    }
	
	/**
	 * Defaults to -1 instead of the 0 that an int field would otherwise get.
	 */
	public int 			ID				= -1;
	public int			CustomerID;
	public String 		LastName;
	public String 		MiddleName;
	public String 		FirstName;
	public byte 		Gender;			
	public String 		BirthDay;	
	public byte 		Ethnicity;
	public String 		EthnicOther;		
	public String 		MemberID;
	public String 		Address;
	public String 		City;
	public String 		State;
	public String 		Zip;
	public String 		Country;
	public String 		Phone;
	public String 		EMail;
	public String 		DateCollect;
	public byte 		SampleReceive;			// 1 this year, 2 < 3 months
	public String 		HolderDOB;
	public String 		MedicareNo;
	public String 		MedicareState;
	public String 		MedicareCard;
	
	public String 		PolicyName;
	
	public String 		Recipient;
	public String 		HolderPhone;
	public String 		Volume;
	public String 		GroupNo;
	public String 		ProviderNpi;
	public String 		InsuranceCard;
	public String 		InsureanceCo;
	public String 		InsName;
	public String 		InsContact;		
	public String 		Institution;
	public String 		CreditName;
	public String 		CreditType;
	public String 		CreditNo;
	public String 		CSid;		
	public String 		ExpireYear;
	public String 		ExpireMonth;		
	public byte 		PayWay;				// Bill Type
	public String 		PayDetail;
	public float 		TotalPay;
	
	public float 		TotalCharge;
	public float 		Shipping;
	public float 		Tax;
	/**
	 * A byte, the same type that AReportMethod.GetObjectByValue accepts.
	 */
	public byte 		ReportMethod;
			
	/**
	 * A byte is wide enough for any OR of the ASampleType bits (at most 7), and GetNamesByValue
	 * can turn such a value into labels.
	 */
	public byte 		SampleType;			// blood checker, DNA checkbox
	/**
	 * An int, like the ABillType codes and the mask that GetTotalValueFlag returns.
	 */
	public int 			BillType;			// Billing type
	public byte 		Narrow;				// Narrow: boolean	choice:0: No; 1: YES;
	public byte 		Transfusion;		// Transfusion boolean	choice:0: No; 1: YES;
	public byte 		FamilypRegnant;		// Family /Pregnant	boolean	choice:0: No; 1: YES;
	public String 		PatientSign;
	public String 		SignDate;
	public String 		PatientSign2;
	public String 		SignDate2;
	public String 		Phy_Name;
	public String 		Phy_Address;
	public String 		Phy_City;
	public String 		Phy_State;
	public String 		Phy_Zip;
	public String 		Phy_Phone;
	public String 		Phy_Fax;
	public String 		Phy_Email;
	public String 		Phy_Sign;
	public String 		Phy_SignDate;
	
	/**
	 * A byte, the same type that ATestType's by-value lookups take; OR-ed ATestType bits reach at
	 * most 31.
	 */
	public byte 		TestType;
	
	public int 			Specialty;				// Apoq Model
	public int 			Comprehensive;			// Smap 100 model
	public int 			Cardiovascular;
	public int 			Cardiomyopathy;
	public int 			Arrhythmia;
	public int 			Aortopathy;
	public int 			OtherOption;

	public int 			Pharmacogenomics;
	
	public int 			Ophthalmology;
	
	public int 			Other;				//other 

	public String		Indications;      // indications
	
	public int 			CancerPanel;			// 0: None, 1: Breast, 2: Ovary etc.
	
	public int 			DrugSensitivity;		// 0: No, 1 Yes
	
	public int 			OtherRisk;			// 0: No, 1 Yes
	
	public byte 		Status;				// 0: uninitial, 1: first step, 2: after second step, 3: third step, 0xff: finished, or canceled, rejected
	
	public String 		Description;

	public int 			UserID;
	public String 		ReportFiles;		// multi path: ","分隔
	
	public String 		RequestCode;
	public byte			RequestType;		//表明invoice PO类型 0：shipping，1：onlinepay，2：Letter Type	
	public byte			LetterType;			//客服添加Letter类型，一般为0，若取值type=1，则再次发给客户invoice时为online-pay，若type=2则再次发给客户invoice时为check-pay	
	public String 		DocFiles;			// multi path: ","分隔
	
	public byte			PreAuth;			// 是否需要Pre-Authorization (1: Yes; 0: No).
	public String 		PreAuthEmail;
	
	public String 		ModifyDate;
	public String 		CreateDate;
	
	// join item
	public String	 	m_Yourname;
	public String	 	m_Username;
	public String	 	m_RealName;
	
	/**
	 * Passes GeneralInfo.class and bInitial to the inherited class-keyed getInstance and casts the
	 * returned object back; what bInitial changes is decided there.
	 */
	public static GeneralInfo getInstance( boolean bInitial )
	{
		return (GeneralInfo) getInstance( GeneralInfo.class, bInitial );
	}
	
	/**
	 * Same delegation without the flag, through the inherited getInstance2.
	 */
	public static GeneralInfo getInstance2()
	{
		return (GeneralInfo) getInstance2( GeneralInfo.class );
	}
	
}
