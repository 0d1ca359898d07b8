/*
 * Holds a product layout's id, name, sample file and modification date, and builds itself without
 * BasicInfo, calling Utilities.initialObject when asked.
 */
package com.telvitra.weboffice.model;

import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;

public class ProductLayoutInfo implements Serializable
{
	/** LayoutID */
	public int                            LayoutID               = -1;

	/** Name */
	public String                         Name                   = null;

	/** SampleFile */
	public String                         SampleFile             = null;

	/** ModifyDate */
	public String                         ModifyDate             = null;

	public static ProductLayoutInfo getInstance(boolean bInit)
	{
		ProductLayoutInfo plInfo = new ProductLayoutInfo();
		// With bInit false, LayoutID stays -1 and the strings stay null.
		if (bInit)
		{
			Utilities.initialObject(plInfo);
		}
		return plInfo;
	}
}
