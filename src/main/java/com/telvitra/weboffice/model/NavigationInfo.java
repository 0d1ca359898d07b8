/*
 * Holds one navigation record that pairs a current page with a previous and a next page, and
 * defines the Navigation enum of page sections, each a display name plus a byte code. The enum's
 * static helpers scan values() in declaration order to look up a constant, its name or its code by
 * position, by code or by a case-insensitive display name. They return null or -1 when nothing
 * matches.
 */
package com.telvitra.weboffice.model;

/**
 * ID starts at -1; the three page fields are plain ints, and nothing here ties them to Navigation
 * codes.
 */
public class NavigationInfo extends BasicInfo
{
	/** ID*/
	public int                             ID                      = -1;

	/** PreviousPage */
	public int                             PreviousPage            = 0;

	/** CurrentPage */
	public int                             CurrentPage             = 0;

	/** NextPage */
	public int                             NextPage                = 0;

	/** ModifyDate */
	public String                          ModifyDate              = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static NavigationInfo getInstance(boolean bInitial)
	{
		return (NavigationInfo)getInstance(NavigationInfo.class, bInitial);
	}

	/**
	 * Only the display name and the byte code identify a constant; the indentation under Ordering,
	 * Clinical and SignUp is layout only, and no method reads any grouping. All codes are
	 * distinct, so each value lookup finds at most one match.
	 */
	public static enum Navigation
	{
		All("All Information",0),
		
		General("Demographic Information",1),
		Ordering("Test Order",10),
		  Cancer("Cancer Test", 11),
		  Cardiology("Cardiology Test", 12),
		  Ophthalmology("Ophthalmology Test", 13),
		  PGx("PGx Test", 14),
		Clinical("Clinical Information",30),
		  Eligibility("Eligibility View", 31),
		  Consent("Informed Consent",32),
		  Summary("Order Summary", 33),
		  Necessity("Necessity Letter", 34),
		  Payment("Payment Option", 35),
		  Transfer("Tranfer Order", 36),
		Status("Status Information",37),

		SignIn("Sign In", 50),
		SignUp("Sign Up", 51),
		  Dashbord("Dashbord", 52),
		  Profile("Profile", 53),
		  CreditCard("CreditCard", 54);
		
		private String name;
		private byte value;

		Navigation(String name, int value)
		{
			this.name = name;
			// The int is narrowed to a byte, which keeps codes up to 127 intact; a code such as
			// 200 would wrap to -56.
			this.value = (byte)value;
		}

		public String GetName()
		{
			return this.name;
		}

		public byte GetValue()
		{
			return this.value;
		}

		public static int GetTotal()
		{
			return Navigation.values().length;
		}

		/**
		 * Positions follow declaration order: index 0 gives "All Information" and index 2 gives
		 * "Test Order"; a negative or too-large index gives null.
		 */
		public static String GetNameByIndex(int index)
		{
			int baseIndex = 0;
			for(Navigation p : Navigation.values())
			{
				if(baseIndex == index) { return p.GetName(); }
				baseIndex++;
			}
			return null;
		}

		public static byte GetValueByIndex(int index)
		{
			int baseIndex = 0;
			for(Navigation p : Navigation.values())
			{
				if(baseIndex == index) { return p.GetValue(); }
				baseIndex++;
			}
			return -1;
		}

		public static String GetNameByValue(byte value)
		{
			for(Navigation p : Navigation.values())
			{
				if(p.GetValue() == value) { return p.GetName(); }
			}
			return null;
		}

		/**
		 * Matches the display name, not the constant name, and ignores case: "test order" gives
		 * 10, but "Ordering" gives -1. A null name matches nothing, since equalsIgnoreCase(null)
		 * is false.
		 */
		public static byte GetValueByName(String name)
		{
			for(Navigation p : Navigation.values())
			{
				if(p.GetName().equalsIgnoreCase(name)) { return p.GetValue(); }
			}
			return -1;
		}

		public static Navigation GetObjectByValue(byte value)
		{
			for(Navigation p : Navigation.values())
			{
				if(p.GetValue() == value) { return p; }
			}
			return null;
		}

		public static Navigation GetObjectByName(String name)
		{
			for(Navigation p : Navigation.values())
			{
				if(p.GetName().equalsIgnoreCase(name)) { return p; }
			}
			return null;
		}
	};

	public static void main(String[] args)
	{
	}
}
