/*
 * Holds a cardiology record keyed by ID and GeneralID, with modify and create timestamps, built
 * through the inherited BasicInfo factory methods. It nests five enums that label cardiovascular
 * panel choices. Each enum gives a display name and a power-of-two code and answers lookups by
 * position, by code and by name, signalling a miss with null or -1. Because the bits are distinct,
 * several panels from one enum can be combined into a single mask value.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class CardiologyInfo extends BasicInfo {

	/**
	 * Defaults to -1 before any ID is assigned.
	 */
	public int ID = -1;
	public int GeneralID;


	public String ModifyDate; //最后一次对数据进行处理的时间（最后修改数据的时间）
	public String CreateDate; //首次录入该记录的时间

	  /**
	   * Passes this class as the type token to the BasicInfo factory along with bInitial, then
	   * casts the result back.
	   */
	  public static CardiologyInfo getInstance(boolean bInitial){
		return (CardiologyInfo) getInstance(CardiologyInfo.class, bInitial);
	}

	/**
	 * Same delegation through the factory variant that takes only the class token.
	 */
	public static CardiologyInfo getInstance2(){
		return (CardiologyInfo) getInstance2(CardiologyInfo.class);
	}


	/**
	 * Cardiovascular panel codes 1, 2 and 4; choosing all three gives the mask 7.
	 */
	public static  enum ACardiovas {
		// 定义枚举的各个变量值
		Igene("iGene Cancer", 1),
		Arrhythmia("Comprehensive Arrhythmia Cancer", 1<<1),
		Pan("Pan-Cardio Panel", 1<<2);
		

		// 声明变量
		private String name;
		private int value;

		// 私有构造方法
		private ACardiovas(String name, int value) {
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

		/**
		 * Position follows declaration order: index 0 is Igene and index 2 is Pan; any other index
		 * returns null.
		 */
		public static String GetNameByIndex(int index) {
			int baseIndex = 0;
			for (ACardiovas p : ACardiovas.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		/**
		 * Same walk, returning the code at that position; e.g. index 1 gives 2, and out-of-range
		 * positions give -1.
		 */
		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (ACardiovas p : ACardiovas.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		/**
		 * Exact code match only; a mask such as 3 matches no constant and yields null.
		 */
		public static String GetNameByValue(byte value) {
			for (ACardiovas p : ACardiovas.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		/**
		 * Case-insensitive; "pan-cardio panel" gives 4, while an unknown or null name gives -1.
		 */
		public static int GetValueByName(String name) {
			for (ACardiovas p : ACardiovas.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		public static ACardiovas GetObjectByValue(byte value) {
			for (ACardiovas p : ACardiovas.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}

	/**
	 * Cardiomyopathy panels coded 1, 2 and 4.
	 */
	public static  enum ACardiomy {
		// 定义枚举的各个变量值
		Dilated("Dilated Cardiomyopathy", 1),
		Hypertro("Hypertrophic Cardiomyopathy", 1<<1),
		Compreh("Comprehensive Cardiomyopathy", 1<<2);
		
		// 声明变量
		private String name;
		private int value;

		// 私有构造方法
		private ACardiomy(String name, int value) {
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
			return ACardiovas.values().length;
		}

		public static String GetNameByIndex(int index) {
			int baseIndex = 0;
			for (ACardiomy p : ACardiomy.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		/**
		 * Reads the code at a declaration position; e.g. index 1 gives 2 for Hypertro, and -1 is
		 * returned when the index is out of range.
		 */
		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (ACardiomy p : ACardiomy.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		public static String GetNameByValue(byte value) {
			for (ACardiomy p : ACardiomy.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		/**
		 * Case-insensitive; "dilated cardiomyopathy" gives 1, and a null name gives -1 because
		 * equalsIgnoreCase(null) is false.
		 */
		public static int GetValueByName(String name) {
			for (ACardiomy p : ACardiomy.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		/**
		 * Returns the constant for an exact code, so one lookup reaches both name and value; null
		 * on a miss.
		 */
		public static ACardiomy GetObjectByValue(byte value) {
			for (ACardiomy p : ACardiomy.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}

	/**
	 * Arrhythmia panels coded 1 to 8, one bit each; e.g. Atrial plus Long gives 2|4 = 6.
	 */
	public static  enum AArrhythmia {
			// 定义枚举的各个变量值
		Arrhythmias("Arrhythmias", 1),
		Atrial("Atrial Fibrillation", 1<<1),
		Long("Long QT Syndrome", 1<<2),
		Sudden("Sudden Death Syndrome", 1<<3);
		
		// 声明变量
		private String name;
		private int value;

		// 私有构造方法
		private AArrhythmia(String name, int value) {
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

		/**
		 * E.g. index 3 returns "Sudden Death Syndrome", and index 4 or any negative index returns
		 * null.
		 */
		public static String GetNameByIndex(int index) {
			int baseIndex = 0;
			for (AArrhythmia p : AArrhythmia.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (AArrhythmia p : AArrhythmia.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		/**
		 * Compares each int code with the byte argument after widening; e.g. 8 gives "Sudden Death
		 * Syndrome", and a combined value such as 6 gives null.
		 */
		public static String GetNameByValue(byte value) {
			for (AArrhythmia p : AArrhythmia.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		public static int GetValueByName(String name) {
			for (AArrhythmia p : AArrhythmia.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		public static AArrhythmia GetObjectByValue(byte value) {
			for (AArrhythmia p : AArrhythmia.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}

	/**
	 * Aortopathy panels coded 1 and 2, so both together make the mask 3.
	 */
	public static  enum AAortopathy {
			// 定义枚举的各个变量值
		Marfan("Marfan Syndrome", 1),
		Connective("Connective Tissue", 1<<1);
		
		// 声明变量
		private String name;
		private int value;

		// 私有构造方法
		private AAortopathy(String name, int value) {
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
			for (AAortopathy p : AAortopathy.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (AAortopathy p : AAortopathy.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		public static String GetNameByValue(byte value) {
			for (AAortopathy p : AAortopathy.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		/**
		 * E.g. "marfan syndrome" gives 1; a name with no matching constant gives -1.
		 */
		public static int GetValueByName(String name) {
			for (AAortopathy p : AAortopathy.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		public static AAortopathy GetObjectByValue(byte value) {
			for (AAortopathy p : AAortopathy.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}

	/**
	 * Remaining cardiovascular panels coded 1, 2 and 4.
	 */
	public static  enum AOther {
			// 定义枚举的各个变量值
		Familial("Familial Hypercholesterolemia", 1),
		Pulmonary("Pulmonary Hypertension", 1<<1),
		Thrombophilia("Thrombophilia", 1<<2);
		
		// 声明变量
		private String name;
		private int value;

		// 私有构造方法
		private AOther(String name, int value) {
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

		/**
		 * A linear scan with a running counter, equivalent to values()[index] except that an
		 * out-of-range position returns null instead of throwing.
		 */
		public static String GetNameByIndex(int index) {
			int baseIndex = 0;
			for (AOther p : AOther.values()) {
				if (baseIndex == index) {
					return p.GetName();
				}

				baseIndex++;
			}

			return null;
		}

		public static int GetValueByIndex(int index) {
			int baseIndex = 0;
			for (AOther p : AOther.values()) {
				if (baseIndex == index) {
					return p.GetValue();
				}

				baseIndex++;
			}

			return -1;
		}

		public static String GetNameByValue(byte value) {
			for (AOther p : AOther.values()) {
				if (p.GetValue() == value) {
					return p.GetName();
				}
			}

			return null;
		}

		public static int GetValueByName(String name) {
			for (AOther p : AOther.values()) {
				if (p.GetName().equalsIgnoreCase(name)) {
					return p.GetValue();
				}
			}

			return -1;
		}

		/**
		 * Returns the constant whose code equals the argument exactly, e.g. 4 gives Thrombophilia;
		 * any other value gives null.
		 */
		public static AOther GetObjectByValue(byte value) {
			for (AOther p : AOther.values()) {
				if (p.GetValue() == value) {
					return p;
				}
			}

			return null;
		}
	}

}
