/*
 * Links a ProductID to a CategoryID with a name and sequence as public fields.
 */
package com.telvitra.weboffice.model;

import com.telvitra.weboffice.util.Utilities;

public class CategoryProductInfo extends BasicInfo
{
	public int ItemID = -1;
	public int CategoryID;
	public int ProductID;
	public String Name;
	public int Sequence;               
	
	/**
	 * Constructs with new instead of reflection, so it never returns null. Passing true runs
	 * Utilities.initialObject, as bInitial does in the other factories.
	 */
	public static CategoryProductInfo getInstance(boolean bEmpty)
	{
		CategoryProductInfo cpInfo = new CategoryProductInfo();
		if (bEmpty == true)
			Utilities.initialObject(cpInfo);
		return cpInfo;
	}
}
