/*
 * Maps report-type names to the numeric codes in its REPORT_ constants and back, in both
 * directions by reflection over those constants. getReportValue turns a name such as "_LoanIQ"
 * into 19, and getReportName turns 19 back into "_LoanIQ". PropertyResult.sordReports uses the
 * numeric value to find each product's position in a report order string, and getSingleReportName
 * supplies names in this underscore-prefixed form.
 */
package com.telvitra.weboffice.plugin;

import java.lang.reflect.Field;

public class ReportType {
	/* usage:
	Example:
			_ReportType = "ShortSubjectReport" is looked up as "REPORT" + "_ShortSubjectReport",
			i.e. the constant REPORT_ShortSubjectReport below.   */

	//// constants definition
	//Standard Reports
	public static final int REPORT_ShortSubjectReport = 10;
	/**
	 * The text after REPORT, underscore included, is the lookup key. All values are distinct, so
	 * each code maps back to exactly one name.
	 */
	public static final int REPORT_StandardSubjectReport =  20;
	public static final int REPORT_DetailedSubjectReport = 30;
	public static final int REPORT_ShortComparableReport =  11;
	public static final int REPORT_StandardComparableReport =  21;
	public static final int REPORT_DetailedComparableReport =  31;
	public static final int REPORT_ShortCompFarmReport =  12;
	public static final int REPORT_StandardCompFarmReport =  22;
	public static final int REPORT_DetailedCompFarmReport =  32;
	public static final int REPORT_NeighborhoodReport =  13;
	public static final int REPORT_InstantTransactionHistory =  14;
	public static final int REPORT_LegalAndVestingReport =  15;
	public static final int REPORT_VoluntaryLienReport =  16;
	public static final int REPORT_InstantLandV =  96;
	public static final int REPORT_FastLandV =  97;
	public static final int REPORT_DocumentImage_Sale =  70;
	public static final int REPORT_DocumentImage_Mortgage =  71;

	//Assessor
	public static final int REPORT_AssessorMap =  17;
	public static final int REPORT_ValuePoint4 =  18;
	//Specialty
	public static final int REPORT_LoanIQ =  19;

	//AVM
	public static final int REPORT_BasisPASS =  72;
	public static final int REPORT_BasisPASSLite =  73;
	public static final int REPORT_BasisPASSPrequal =  74;
	public static final int REPORT_BasisHPA_2000 =  75;
	public static final int REPORT_BasisHPALite =  76;
	public static final int REPORT_BasisHPA_2000Prequal =  77;
	public static final int REPORT_PowerBase =  78;
	public static final int REPORT_PowerBaseLite =  79;
	public static final int REPORT_PowerBasePrequal =  80;
	public static final int REPORT_ValueWizard =  81;
	public static final int REPORT_VeroValue =  82;
	public static final int REPORT_IVAL =  83;
	public static final int REPORT_AVMax =  84;
	public static final int REPORT_CASA =  85;
	public static final int REPORT_CMV =  86;
	public static final int REPORT_HVE =  87;
	public static final int REPORT_ValuePoint =  88;
	public static final int REPORT_ValuePointPlus =  89;
	public static final int REPORT_ValuePointLite =  90;
	public static final int REPORT_CascadingAVM =  91;
	public static final int REPORT_InsuredLoanIQ =  92;
	public static final int REPORT_SafeCheck =  93;
	public static final int REPORT_FraudMark =  94;
	public static final int REPORT_ValueSure =  95;
	  
	public String getReportName(int nValue) {
		// Scans public int fields whose names start with REPORT_ and returns the name from its
		// sixth character on, keeping the underscore. So 10 gives "_ShortSubjectReport", and a
		// code with no matching constant gives null.
		Object obj = this;
		Field[] publicFields = obj.getClass().getFields();
		
		for (int i = 0; i < publicFields.length; i++) {
			String fieldType = publicFields[i].getType().getName();
			String fieldName = publicFields[i].getName();
			if (fieldType == "int" && fieldName.startsWith("REPORT_")) {
				try {
					if (nValue == publicFields[i].getInt(obj)) {
						return fieldName.substring(6);
					}
				}
				catch (IllegalAccessException e) {}
			}
		}
		
		return null;
	}
	
	/**
	 * Report codes in the same groups as the constants above.
	 */
	private static final int[] REPORTSARRAY =  {
			REPORT_ShortSubjectReport,
			REPORT_StandardSubjectReport,
			REPORT_DetailedSubjectReport,
			REPORT_ShortComparableReport,
			REPORT_StandardComparableReport,
			REPORT_DetailedComparableReport,
			REPORT_ShortCompFarmReport,
			REPORT_StandardCompFarmReport,
			REPORT_DetailedCompFarmReport,
			REPORT_NeighborhoodReport,
			REPORT_InstantTransactionHistory,
			REPORT_LegalAndVestingReport,
			REPORT_VoluntaryLienReport,
			REPORT_InstantLandV,
			REPORT_FastLandV,
			REPORT_DocumentImage_Sale,
			REPORT_DocumentImage_Mortgage,
			REPORT_AssessorMap,
			REPORT_LoanIQ,
			REPORT_ValuePoint4,
			REPORT_BasisPASS,
			REPORT_BasisPASSLite,
			REPORT_BasisPASSPrequal,
			REPORT_BasisHPA_2000,
			REPORT_BasisHPALite,
			REPORT_BasisHPA_2000Prequal,
			REPORT_PowerBase,
			REPORT_PowerBaseLite,
			REPORT_PowerBasePrequal,
			REPORT_ValueWizard,
			REPORT_VeroValue,
			REPORT_IVAL,
			REPORT_AVMax,
			REPORT_CASA,
			REPORT_CMV,
			REPORT_HVE,
			REPORT_ValuePoint,
			REPORT_ValuePointPlus,
			REPORT_ValuePointLite,
			REPORT_CascadingAVM,
			REPORT_SafeCheck,
			REPORT_FraudMark,
			REPORT_ValueSure
	};

	public int getReportValue (final String sName) {
		// Prefixes sName with REPORT, so the name must already start with an underscore: "_CMV"
		// finds REPORT_CMV and returns 86. A name with no matching field returns -1.
		try {
			// getDeclaredField looks only at this class's own fields, public or not, and getInt
			// reads the static value, so the instance passed is not consulted.
			final Field field = getClass().getDeclaredField("REPORT" + sName);
			return field.getInt(this);
		} 
		catch (NoSuchFieldException |
	            IllegalAccessException e) {
	        return -1;
	    }
	}
}
