/*
 * Holds one record of cancer history, diagnoses, medication and test answers as public fields on a
 * BasicInfo subclass, plus four nested enums that pair display labels with integer codes. The two
 * static factories pass this class to the Class-taking getInstance and getInstance2 overloads and
 * cast the returned object back. Each enum offers the same lookups: by position in declaration
 * order, by exact numeric value, and by label compared ignoring case. A miss returns null or -1.
 * ASpecialty and ACompreh values are distinct powers of two, so several choices can share one int
 * through bitwise OR.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CancerInfo extends BasicInfo {

	/**
	 * Starts at -1, while every other int field here starts at Java's default of 0.
	 */
	public int ID = -1;
	public int GeneralID;
	public byte Cancerhistory;
	public byte BreastCheck;
	public String Breastage;
	public byte BreastNegative;
	public byte Breast2nd;
	public byte Ethnicity;
	public String BreastCode;

	public byte ColorectCheck;
	public String ColorectAge;
	public byte ColorectPolyps;
	public byte ColorectResult;
	public byte ColorectLynch;
	public String ColorectCode;

	public byte EndometCheck;
	public String EndometAge;
	public String EndometCode;

	public byte OvarianCheck;
	public String OvarianAge;
	public String OvarianCode;

	public byte PancreatCheck;
	public String PancreatAge;
	public String PancreatCode;

	public byte ProstateCheck;
	public String ProstateAge;
	public byte GleasonScore;
	public String ProstateCode;

	public byte OtherCheck;
	public String OtherAge;
	public String OtherCode;
	public String OtherMore;
	
	public String Medication;
	public String MedOther;

	public String IcdCode;
	public String IcdOther;
	public String CardDiagnosis;
	public String CardiOther;
	public byte ParentRelated;
	public String OphDiagnosis;
	public String OphFamily;
	public String OthDiagnosis;
	public String OthFamily;

	/**
	 * Byte-typed like the AClinicalFor codes 1, 2 and 4, which all fit in it.
	 */
	public byte ClinicalFor;
	public String TypeUsed;
	public String WeekTreat;
	public String Test1;
	public String Result1;
	public String Test2;
	public String Result2;

	public String ModifyDate; //最后一次对数据进行处理的时间（最后修改数据的时间）
	public String CreateDate; //首次录入该记录的时间

	  /**
	   * Passes bInitial through unchanged and casts the result, so the overload must return a
	   * CancerInfo for this class argument.
	   */
	  public static CancerInfo getInstance(boolean bInitial){
		return (CancerInfo) getInstance(CancerInfo.class, bInitial);
	}

	public static CancerInfo getInstance2(){
		return (CancerInfo) getInstance2(CancerInfo.class);
	}

	/**
	 * Ten entries valued 1<<0 through 1<<9, which is 1 to 512, each with its own bit. For example,
	 * Breast | Colorectal1 gives 2 | 8 = 10.
	 */
	public static  enum ASpecialty {
		// 定义枚举的各个变量值
		BRCA("BRCA", 1),
		Breast("Breast Cancer", 1<<1),
		Gynecologic("Breast and Gynecologic", 1<<2),
		Colorectal1("Colorectal Cancer Core", 1<<3),
		Colorectal2("Colorectal Cancer Expanded", 1<<4),
		Melanoma("Melanoma Panel", 1<<5),
		Lung("Lung Cancer", 1<<6), 
		Pancreatic("Pancreatic Cancer", 1<<7),
		Prostate("Prostate Cancer", 1<<8),
		Paraganglioma("Paraganglioma-Pheochromocytoma", 1<<9);
		

		// 声明变量
		private String name;
		private int value;

		// 私有构造方法
		private ASpecialty(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public String GetName() {
			return name;
		}

		public int GetValue() {
			return value;
		}

		/**
		 * Counts the declared constants, here 10, which bounds the valid indexes for the ByIndex
		 * lookups.
		 */
		public static int GetTotal() {
			return values().length;
		}

		/**
		 * Walks values() in declaration order and counts up to the requested position. Index 2
		 * gives "Breast and Gynecologic". A negative index or one of 10 or more falls through to
		 * null.
		 */
		public static String GetNameByIndex(int index) {
			int baseIndex = 0;
			for (ASpecialty p : ASpecialty.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		/**
		 * Index 3 yields 8. The -1 miss result can't collide with a real value, because every
		 * value is positive.
		 */
		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (ASpecialty p : ASpecialty.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		/**
		 * Matches only a single exact value. A combined mask such as 10 (Breast plus Colorectal1)
		 * matches no constant and returns null.
		 */
		public static String GetNameByValue(int value) {
			for (ASpecialty p : ASpecialty.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		/**
		 * Compares labels, not constant names, ignoring case. "breast cancer" returns 2, while
		 * "Breast" (the constant name) returns -1. A null name never matches.
		 */
		public static int GetValueByName(String name) {
			for (ASpecialty p : ASpecialty.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		/**
		 * Returns the constant itself rather than its label, or null when no single value equals
		 * the argument.
		 */
		public static ASpecialty GetObjectByValue(int value) {
			for (ASpecialty p : ASpecialty.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}

	/**
	 * Two entries valued 1 and 2, following the same one-bit-per-entry pattern as ASpecialty.
	 */
	public static  enum ACompreh {
		// 定义枚举的各个变量值
		IGENE("iGene Cancer", 1),
		Hereditary("Comprehensive Hereditary Cancer", 1<<1);
		

		// 声明变量
		private String name;
		private int value;

		// 私有构造方法
		private ACompreh(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public String GetName() {
			return name;
		}

		public int GetValue() {
			return value;
		}

		public static int GetTotal() {
			return values().length;
		}

		public static String GetNameByIndex(int index) {
			int baseIndex = 0;
			for (ACompreh p : ACompreh.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (ACompreh p : ACompreh.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		/**
		 * The byte argument is widened to int for the comparison, so (byte)2 finds "Comprehensive
		 * Hereditary Cancer".
		 */
		public static String GetNameByValue(byte value) {
			for (ACompreh p : ACompreh.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		public static int GetValueByName(String name) {
			for (ACompreh p : ACompreh.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		public static ACompreh GetObjectByValue(byte value) {
			for (ACompreh p : ACompreh.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}

	/**
	 * Codes 1 and 2 are written as plain literals. Any further entry would need 4 to keep the
	 * single-bit pattern.
	 */
	public static  enum APharma {
		// 定义枚举的各个变量值
		PHARMA("Comprehensive Pharmacogenomics", 1),
		PAIN("Pain Management PGx", 2);
		

		// 声明变量
		private String name;
		private int value;

		// 私有构造方法
		private APharma(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public String GetName() {
			return name;
		}

		public int GetValue() {
			return value;
		}

		public static int GetTotal() {
			return values().length;
		}

		public static String GetNameByIndex(int index) {
			int baseIndex = 0;
			for (APharma p : APharma.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (APharma p : APharma.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		public static String GetNameByValue(int value) {
			for (APharma p : APharma.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		public static int GetValueByName(String name) {
			for (APharma p : APharma.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		public static APharma GetObjectByValue(int value) {
			for (APharma p : APharma.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}

	/**
	 * Codes are stored as bytes (1, 2 and 4) but GetValue returns them widened to int.
	 */
	public static  enum AClinicalFor {
		// 定义枚举的各个变量值
		BASELINE("Pre-treatment Baseline Determination", (byte)1),
		MONITOR("Post-treatment Monitoring",(byte)2),
		WANT("Just Want More Information", (byte)4);

		// 声明变量
		private String name;
		private byte value;

		// 私有构造方法
		private AClinicalFor(String name, byte value) {
			this.name = name;
			this.value = value;
		}

		public String GetName() {
			return name;
		}

		public int GetValue() {
			return value;
		}

		public static int GetTotal() {
			return values().length;
		}

		public static String GetNameByIndex(int index) {
			int baseIndex = 0;
			for (AClinicalFor p : AClinicalFor.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (AClinicalFor p : AClinicalFor.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		/**
		 * Byte argument compared after widening, e.g. (byte)4 returns "Just Want More
		 * Information". A value of 3 matches nothing and gives null.
		 */
		public static String GetNameByValue(byte value) {
			for (AClinicalFor p : AClinicalFor.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		/**
		 * Returns the code as an int, or -1 when no label matches ignoring case.
		 */
		public static int GetValueByName(String name) {
			for (AClinicalFor p : AClinicalFor.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		public static AClinicalFor GetObjectByValue(byte value) {
			for (AClinicalFor p : AClinicalFor.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}
}
