/*
 * Holds one advertisement record as public fields, together with six nested enums that pair byte
 * codes with display labels. Each enum follows one pattern: its constructor narrows an int code to
 * a byte, GetTotal counts the constants, and static lookups convert between position, code and
 * label, returning null or -1 when nothing matches. AOption adds GetNameByEnum, which returns the
 * constant itself and falls back to EVERYDAY instead of null. getInstance builds instances through
 * the reflective factory inherited from BasicInfo.
 */
package com.telvitra.weboffice.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class AdsInfo extends BasicInfo
{
	/**
	 * Initialized to -1, while the other int fields start at Java's default 0.
	 */
	public int AdsID = -1;
	public int UserID;
	public String Slot;
	public String Title;
	public String Description;
	public String Code;
	public String Category;
	/**
	 * Width and Height are shorts, so neither can exceed 32767.
	 */
	public short Width;
	public short Height;
	public byte Border;
	public String BorderColor;
	public byte BorderStyle;
	public String BackColor;
	public byte Orientation;
	public byte ContentType;
	public String Filename;
	public String ContentUrl;
	public String LinkUrl;
	public byte ShowWay;
	public byte OnDevice;
	public byte Available;
	public String StartTime;
	public String EndTime;
	/**
	 * ViewCount and ClickCount are long, so they can pass 2147483647 without wrapping.
	 */
	public long ViewCount;
	public long ClickCount;
	public String RegionArea;
	public float Price;
	public byte Active;
	public byte Deleted;
	public String ModifyDate;
	public String CreateDate;

	public boolean m_Dirty;

	/**
	 * Returns null when BasicInfo.getInstance cannot construct the object, because the cast passes
	 * null through.
	 */
	public static AdsInfo getInstance(boolean bInitial)
	{
		return (AdsInfo)getInstance(AdsInfo.class, bInitial);
	}

	/**
	 * Codes 0 to 2 match declaration positions, so GetValueByIndex(2) and GetNameByValue((byte)2)
	 * both resolve to VERTICAL.
	 */
	public enum AOrientation
	{
	    ALLDIRECTION("Both of Direction", 0),
	    HORIZONTAL("Horizontal Only", 1),
	    VERTICAL("Vertical Only", 2);
	    
	    private String name;
	    private byte value;
	    AOrientation(String name, int value) {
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
	     * A linear scan over values(). An index outside 0 to GetTotal()-1 returns null.
	     */
	    public static String GetNameByIndex(int index) {
	    	int i = 0;
	    	for (AOrientation p : values()) {
	    		if (i == index)
	    			return p.GetName();
	    		i++;
	    	}
	    	return null;
	    }
	    /**
	     * Returns -1 for an out-of-range index; no constant uses -1, so the result cannot be
	     * mistaken for a real code.
	     */
	    public static byte GetValueByIndex(int index) {
	    	int i=0; 
	    	for (AOrientation p : values()) {
	    		if (i == index)
	    			return p.GetValue();
	    		i++;
	    	}
	    	return -1;
	    }
	    public static String GetNameByValue(byte value) {
	        for (AOrientation p : values()) {
	            if (p.GetValue() == value)
	                return p.GetName();
	        }
	        return null;
	    }
	    /**
	     * Matching ignores case, so "horizontal only" yields 1. A null or unknown label yields -1.
	     */
	    public static byte GetValueByName(String name) {
	        for (AOrientation p : values()) {
	            if (p.GetName().equalsIgnoreCase(name))
	                return p.GetValue();
	        }
	        return -1;
	    }
	}
	/**
	 * Four styles coded 0 to 3. GetNameByValue((byte)4) finds nothing and returns null.
	 */
	public enum ABorderStyle
	{
	    SOLID("Solid", 0),
	    DASHED("Dashed", 1),
	    DOTTED("Dotted", 2),
	    DOUBLE("Double", 3);
	    
	    private String name;
	    private byte value;
	    ABorderStyle(String name, int value) {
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
	    	for (ABorderStyle p : values()) {
	    		if (i == index)
	    			return p.GetName();
	    		i++;
	    	}
	    	return null;
	    }
	    public static byte GetValueByIndex(int index) {
	    	int i=0; 
	    	for (ABorderStyle p : values()) {
	    		if (i == index)
	    			return p.GetValue();
	    		i++;
	    	}
	    	return -1;
	    }
	    public static String GetNameByValue(byte value) {
	        // Compares the stored byte code, so callers holding an int must cast, for example
	        // (byte)3 for DOUBLE.
	        for (ABorderStyle p : values()) {
	            if (p.GetValue() == value)
	                return p.GetName();
	        }
	        return null;
	    }
	    public static byte GetValueByName(String name) {
	        for (ABorderStyle p : values()) {
	            if (p.GetName().equalsIgnoreCase(name))
	                return p.GetValue();
	        }
	        return -1;
	    }
	}
	/**
	 * Five content kinds coded 0 to 4. GetValueByName needs the full label, slash included, so
	 * "image file/url" returns 2 while "image" returns -1.
	 */
	public enum AContentType
	{
	    PLAINTEXT("Plain Text", 0),
	    HTMLCODE("Html Code", 1),
	    IMAGEPHOTO("Image File/Url", 2),
	    AUDIO("Audio File/Url", 3),
	    VIDEO("Video File/Url", 4);
	    
	    private String name;
	    private byte value;
	    AContentType(String name, int value) {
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
	    	for (AContentType p : values()) {
	    		if (i == index)
	    			return p.GetName();
	    		i++;
	    	}
	    	return null;
	    }
	    public static byte GetValueByIndex(int index) {
	    	int i=0; 
	    	for (AContentType p : values()) {
	    		if (i == index)
	    			return p.GetValue();
	    		i++;
	    	}
	    	return -1;
	    }
	    public static String GetNameByValue(byte value) {
	        for (AContentType p : values()) {
	            if (p.GetValue() == value)
	                return p.GetName();
	        }
	        return null;
	    }
	    public static byte GetValueByName(String name) {
	        for (AContentType p : values()) {
	            if (p.GetName().equalsIgnoreCase(name))
	                return p.GetValue();
	        }
	        return -1;
	    }
	}
	/**
	 * Three codes 0 to 2 with case-insensitive label lookup, so "popup window" returns 2.
	 */
	public enum AShowWay
	{
	    ANOTHERTAB("Another Window Tab", 0),
	    SAMETAB("Same Windows Tab", 1),
	    POPUP("Popup Window", 2);

	    private String name;
	    private byte value;
	    AShowWay(String name, int value) {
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
	    	for (AShowWay p : values()) {
	    		if (i == index)
	    			return p.GetName();
	    		i++;
	    	}
	    	return null;
	    }
	    public static byte GetValueByIndex(int index) {
	    	int i=0; 
	    	for (AShowWay p : values()) {
	    		if (i == index)
	    			return p.GetValue();
	    		i++;
	    	}
	    	return -1;
	    }
	    public static String GetNameByValue(byte value) {
	        for (AShowWay p : values()) {
	            if (p.GetValue() == value)
	                return p.GetName();
	        }
	        return null;
	    }
	    public static byte GetValueByName(String name) {
	        for (AShowWay p : values()) {
	            if (p.GetName().equalsIgnoreCase(name))
	                return p.GetValue();
	        }
	        return -1;
	    }
	}
	/**
	 * Codes skip 6: BLACKBERRY sits at index 6 but carries value 7. So GetValueByIndex(6) returns
	 * 7 and GetNameByValue((byte)6) returns null. Index and code cannot be swapped for one another
	 * in this enum.
	 */
	public enum AOnDevice
	{
	    ALLDEVICE("All Devices", 0),
	    COMPUTER("Computer Only", 1),
	    MOBILE("Mobile Device Only", 2),
	    IPHONE("iPhone Only", 3),
	    ANDROID("Android only", 4),
	    WINDOWSPHONE("Windows Phone/App only", 5),
	    BLACKBERRY("Blackberry only", 7);

	    private String name;
	    private byte value;
	    AOnDevice(String name, int value) {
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
	    	for (AOnDevice p : values()) {
	    		if (i == index)
	    			return p.GetName();
	    		i++;
	    	}
	    	return null;
	    }
	    /**
	     * Returns the code stored at the given position, not the position itself; at index 6 that
	     * is 7.
	     */
	    public static byte GetValueByIndex(int index) {
	    	int i=0; 
	    	for (AOnDevice p : values()) {
	    		if (i == index)
	    			return p.GetValue();
	    		i++;
	    	}
	    	return -1;
	    }
	    public static String GetNameByValue(byte value) {
	        for (AOnDevice p : values()) {
	            if (p.GetValue() == value)
	                return p.GetName();
	        }
	        return null;
	    }
	    public static byte GetValueByName(String name) {
	        for (AOnDevice p : values()) {
	            if (p.GetName().equalsIgnoreCase(name))
	                return p.GetValue();
	        }
	        return -1;
	    }
	}
	/**
	 * Ten day options coded 0 to 9 in declaration order, so index and code coincide.
	 */
	public enum AOption
	{
	    EVERYDAY("Every Day", 0),
	    WEEKDAY("WeekDay", 1),
	    WEEKEND("Weekend", 2),
	    MONDAY("Monday", 3),
	    TUESDAY("Tuesday", 4),
	    WEDNESDAY("Wednesday", 5),
	    THURSDAY("Thursday", 6),
	    FRIDAY("Friday", 7),
	    SATUDAY("Saturday", 8),
	    SUNDAY("Sunday", 9);

	    private String name;
	    private byte value;
	    AOption(String name, int value) {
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
	    	for (AOption p : values()) {
	    		if (i == index)
	    			return p.GetName();
	    		i++;
	    	}
	    	return null;
	    }
	    public static byte GetValueByIndex(int index) {
	    	int i=0; 
	    	for (AOption p : values()) {
	    		if (i == index)
	    			return p.GetValue();
	    		i++;
	    	}
	    	return -1;
	    }
	    /**
	     * Unlike the other lookups, an unknown code falls back to EVERYDAY:
	     * GetNameByEnum((byte)12) returns EVERYDAY. The result therefore cannot tell a missing
	     * code from code 0.
	     */
	    public static AOption GetNameByEnum(byte value) {
	        for (AOption p : values()) {
	            if (p.GetValue() == value)
	                return p;
	        }
	        return EVERYDAY;
	    }
	    /**
	     * Returns null for an unknown code, so this method and GetNameByEnum give different
	     * answers for a code such as 12.
	     */
	    public static String GetNameByValue(byte value) {
	        for (AOption p : values()) {
	            if (p.GetValue() == value)
	                return p.GetName();
	        }
	        return null;
	    }
	    public static byte GetValueByName(String name) {
	        for (AOption p : values()) {
	            if (p.GetName().equalsIgnoreCase(name))
	                return p.GetValue();
	        }
	        return -1;
	    }
	}

    public static void main(String[] args) {
    	File jsonInputFile = new File("/Users/demo/jsonInput.txt");
        InputStream is;
		try {
			is = new FileInputStream(jsonInputFile);
	        JsonReader reader = Json.createReader(is);
	        JsonObject empObj = reader.readObject();
	        reader.close();
	        System.out.println("Emp Name: "+empObj.getString("emp_name"));
	        System.out.println("Emp Id: "+empObj.getInt("emp_id"));
	        JsonObject addrObj = empObj.getJsonObject("address");
	        System.out.println("City: "+addrObj.getString("city"));
		} catch (Exception e) {
			e.printStackTrace();
		} 


    }
}
