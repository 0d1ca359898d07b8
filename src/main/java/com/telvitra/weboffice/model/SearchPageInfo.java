/*
 * Holds one search page entry: a keyword, a title, a description, a byte type, and modification
 * and creation dates, built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

/**
 * PageID starts at 0 here, unlike the ids that start at -1 in some other classes of this package.
 */
public class SearchPageInfo extends BasicInfo
{
	/** PageID */
	public int                             PageID                  = 0;

	/** Keyword */
	public String                          Keyword                 = null;

	/** Title */
	public String                          Title                   = null;

	/** Description */
	public String                          Description             = null;

	/** Type */
	public byte                            Type                    = 0;

	/** ModifyDate */
	public String                          ModifyDate              = null;

	/** CreateDate */
	public String                          CreateDate              = null;

	public static SearchPageInfo getInstance(boolean bInitial)
	{
		return (SearchPageInfo)getInstance(SearchPageInfo.class, bInitial);
	}
}
