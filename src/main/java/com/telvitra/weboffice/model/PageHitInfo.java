/*
 * Holds a hit counter for a named page, with a short type code, a creation date and two extra
 * fields, built through BasicInfo's generic factory.
 */
package com.telvitra.weboffice.model;

public class PageHitInfo extends BasicInfo
{
	/** HitID */
	public int                             HitID                   = -1;

	/** Name */
	public String                          Name                    = null;

	/** Hits */
	public int                             Hits                    = 0;

	/** Type */
	public short                           Type                    = 0;
	
	/** CreateDate */
	public String                          CreateDate              = null;

	public int                             m_Total                = 0;
	/**
	 * m_Object is typed Object, so a reader must cast it to whatever type the writer stored there.
	 */
	public Object                          m_Object                = null;

	public static PageHitInfo getInstance(boolean bInitial)
	{
		return (PageHitInfo)getInstance(PageHitInfo.class, bInitial);
	}
}
