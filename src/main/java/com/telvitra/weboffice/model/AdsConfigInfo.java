/*
 * Holds one advertising configuration record as public fields, plus two nested enums, ERotate and
 * EBudget, that pair byte codes with display labels. Both enums use the same static lookups by
 * position, code and label. A failed lookup returns null for a label or -1 for a code instead of
 * throwing. Instances come from getInstance, which delegates to the reflective factory in
 * BasicInfo.
 */
package com.telvitra.weboffice.model;

public class AdsConfigInfo extends BasicInfo
{
	/**
	 * Starts at -1, while the other int fields here start at Java's default 0.
	 */
	public int ConfigID = -1;
	public int UserID;
	public String ImageRootUrl;
	public byte Rotate;
	public String StartDate;
	public String EndDate;
	public byte BudgetType;
	public float BudgetMax;
	public float TotalPoints;
	public float PointsPerAds;
	public float Rate;
	public byte Enable;
	public String ModifyDate;
	public String CreateDate;
	public String m_FirstName;
	public String m_LastName;

    /**
     * Codes 0 to 2 follow declaration order, so a constant's index equals its value.
     * GetValueByIndex(1) and GetValueByName("one by one") both return 1, because label matching
     * ignores case.
     */
    public enum ERotate {
        RANDOM("Randomly", 0),
        ONEBYONE("One by One", 1),
        LIKEMATCH("Like Match", 2);

        private String name;
        /**
         * The constructor narrows its int argument to this byte, which loses nothing for codes 0
         * to 127.
         */
        private byte value;
        ERotate(String name, int value) {
            this.name = name;
            this.value = (byte)value;
        }

        public String GetName() {
            return this.name;
        }

        public byte GetValue() {
            return this.value;
        }

        public static int GetTotal() {
        	return values().length;
        }
        /**
         * Walks values() while counting positions. An index below 0 or at least GetTotal() never
         * matches and yields null.
         */
        public static String GetNameByIndex(int index) {
        	int i = 0;
        	for (ERotate p : values()) {
        		if (i == index)
        			return p.GetName();
        		i++;
        	}
        	return null;
        }
        /**
         * Returns -1 for an out-of-range index, a code no constant uses. A null name in
         * GetValueByName also ends at -1, because equalsIgnoreCase(null) is false.
         */
        public static byte GetValueByIndex(int index) {
        	int i=0; 
        	for (ERotate p : values()) {
        		if (i == index)
        			return p.GetValue();
        		i++;
        	}
        	return -1;
        }
        public static String GetNameByValue(byte value) {
            for (ERotate p : ERotate.values()) {
                if (p.GetValue() == value)
                    return p.GetName();
            }
            return null;
        }
        public static byte GetValueByName(String name) {
            for (ERotate p : ERotate.values()) {
                if (p.GetName().equalsIgnoreCase(name))
                    return p.GetValue();
            }
            return -1;
        }
    }
    /**
     * Eight constants coded 0 to 7 in declaration order. GetNameByValue((byte)5) returns "Three
     * Month", and an unknown code such as 8 returns null.
     */
    public enum EBudget {
        ANYDAY("Any Day", 0),
        ONEDAY("One Day", 1),
        ONEWEEK("One Week", 2),
        TWOWEEK("Two Week", 3),
        ONEMONTH("One Month", 4),
        THREMONTH("Three Month", 5),
        HALFYEAR("Half Year", 6),
        ONEYEAR("One Year", 7);

        private String name;
        private byte value;
        EBudget(String name, int value) {
            this.name = name;
            this.value = (byte)value;
        }

        public String GetName() {
            return this.name;
        }

        public byte GetValue() {
            return this.value;
        }

        public static int GetTotal() {
        	return values().length;
        }
        public static String GetNameByIndex(int index) {
        	int i = 0;
        	for (EBudget p : values()) {
        		if (i == index)
        			return p.GetName();
        		i++;
        	}
        	return null;
        }
        public static byte GetValueByIndex(int index) {
        	int i=0;
        	for (EBudget p : values()) {
        		if (i == index)
        			return p.GetValue();
        		i++;
        	}
        	return -1;
        }
        public static String GetNameByValue(byte value) {
            for (EBudget p : EBudget.values()) {
                if (p.GetValue() == value)
                    return p.GetName();
            }
            return null;
        }
        public static byte GetValueByName(String name) {
            for (EBudget p : EBudget.values()) {
                if (p.GetName().equalsIgnoreCase(name))
                    return p.GetValue();
            }
            return -1;
        }
    }
    
    public static void main(String[] args) {
    	
    }
    
    /**
     * Casts the BasicInfo result; if reflective construction failed, that result is null and the
     * cast passes it through.
     */
    public static AdsConfigInfo getInstance(boolean bInitial)
    {
    	return (AdsConfigInfo)getInstance(AdsConfigInfo.class, bInitial);
    }
}
