package com.telvitra.weboffice.util;

public class CountyCode {

	// state abbreviation followed by its FIPS state code
	private static final String[] STATE_FIPS = {
		"AL01", "AK02", "AZ04", "AR05", "CA06", "CO08", "CT09", "DE10", "DC11", "FL12", "GA13", "HI15",
		"ID16", "IL17", "IN18", "IA19", "KS20", "KY21", "LA22", "ME23", "MD24", "MA25", "MI26", "MN27",
		"MS28", "MO29", "MT30", "NE31", "NV32", "NH33", "NJ34", "NM35", "NY36", "NC37", "ND38", "OH39",
		"OK40", "OR41", "PA42", "RI44", "SC45", "SD46", "TN47", "TX48", "UT49", "VT50", "VA51", "WA53",
		"WV54", "WI55", "WY56", "AS60", "GU66", "MP69", "PR72", "VI78"};

	/** The 5-digit FIPS county id of a county code such as "CA037" ("06037"); null when unknown. */
	public static String getCountyId(String sCountyCode) {
		if (sCountyCode == null || sCountyCode.length() != 5) {
			return null;
		}
		for (int i = 0; i < STATE_FIPS.length; i++) {
			if (STATE_FIPS[i].regionMatches(true, 0, sCountyCode, 0, 2)) {
				return STATE_FIPS[i].substring(2) + sCountyCode.substring(2);
			}
		}
		return null;
	}

	/** The county code such as "CA037" of a 5-digit FIPS county id ("06037"); null when unknown. */
	public static String getCountyCode(String sCountyId) {
		for (int i = 0; sCountyId != null && sCountyId.length() == 5 && i < STATE_FIPS.length; i++) {
			if (STATE_FIPS[i].startsWith(sCountyId.substring(0, 2), 2)) {
				return STATE_FIPS[i].substring(0, 2) + sCountyId.substring(2);
			}
		}
		return null;
	}
}
